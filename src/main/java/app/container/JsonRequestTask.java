package app.container;

import android.os.Handler;
import android.os.Message;

import app.api.Manager;
import app.api.Request;
import app.http.client.HttpRequester;
import app.http.client.Result;
import app.http.client.ServiceData;
import app.http.client.TransformResult;
import app.labels.UrlCheck;
import app.util.AppUtils;

import com.solteto.netxinvestor.nxcore.SimpleJSONService;

import app.http.client.SettingsBag;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class prepares and dispatches a service request using the configured <code>SimpleJSONService</code>.  This
 * instance will pull apart the request and configure the http request object using the provided parameters.
 */
public class JsonRequestTask implements Runnable {
    public final SimpleJSONService jsonService;
    public final SettingsBag request;
    public final Handler uiHandler;


    public JsonRequestTask(SimpleJSONService handler, SettingsBag bag, Handler uiHandler) {
        this.jsonService = handler;
        this.request = bag;
        this.uiHandler = uiHandler;
    }

    /**
     * Runs on a worker thread, and every path ends by sending a Message to uiHandler whose obj is
     * either the transformation or a ServiceData carrying code and reason.
     */
    @Override
    public void run() {
        /*
         * Makes the request using the configured parameters and passes the outcome back to the controller
         * via a Message.
         */
        Message message = Message.obtain();
        Result outcome = new Result();
        InputStream inStream = null;
        String serviceResponse;
        Request transformer = null;

        try {
            /*
             * Prepare the request, then read the response and apply the first matching transformation.
             */
            TransformResult tBag = jsonService.processor.createResult(jsonService.appContext, request, outcome);

            // A failure while preparing the request stops here, before any asset or network
            // access.
            if (outcome.isError()) {
                ServiceData data = new ServiceData();
                data.result.code = outcome.code;
                data.result.reason = outcome.reason;
                message.obj = data;
                uiHandler.sendMessage(message);
                return;
            }

            // Simulator mode reads a canned response named after the service, so a service named
            // Quote opens responses/Quote_Response.json; the stream is closed in finally.
            if (jsonService.enabled) {
                inStream = jsonService.appContext.getAssets().open("responses/" + jsonService.serviceId + "_Response.json");
                serviceResponse = AppUtils.readStream(inStream);
                serviceResponse = jsonService.wrapContent(serviceResponse);
            } else {
                HttpRequester requester = new HttpRequester();

                // The request label overrides the service path
                if (request.label != null) {
                    // This assignment stays on the shared service, so later requests without a
                    // label keep the last label's path.
                    jsonService.url = request.label;
                }

                String path = jsonService.url;
                if (UrlCheck.isHttpUrl(path)) {
                    path = jsonService.name + jsonService.url;
                }
                requester.config = jsonService.appContext;
                requester.url = path;
                // Any method other than exactly "GET", including null, is sent as a POST.
                if("GET".equals(request.key)) {
                    serviceResponse = requester.getRequest(tBag, outcome);
                } else {
                    serviceResponse = requester.postRequest(tBag, outcome);
                }
                serviceResponse = jsonService.wrapContent(serviceResponse);
            }

            // Failures the requester records in outcome are forwarded before any transformation is
            // tried.
            if (outcome.isError()) {
                ServiceData data = new ServiceData();
                data.result.code = outcome.code;
                data.result.reason = outcome.reason;
                message.obj = data;
                uiHandler.sendMessage(message);
                return;
            }

            Object result = null;
            // Only the first manager whose accepts accepts the response is used, so list order sets
            // priority; an error from handleResponse ends the search without trying later managers.
            for (Manager handler : jsonService.interceptors) {
                if (!handler.accepts(serviceResponse)) {
                    continue;
                }
                Object transformation = handler.handleResponse(serviceResponse, outcome);
                if (outcome.isError()) {
                    break;
                }
                result = transformation;
                // A transformation that is not a Request throws here and is reported through the
                // catch block.
                transformer = (Request)transformation;
                break;
            }

            if (outcome.isError()) {
                ServiceData data = new ServiceData();
                data.result.code = outcome.code;
                data.result.reason = outcome.reason;
                message.obj = data;
                uiHandler.sendMessage(message);
                return;
            }

            // With no matching manager the receiver still gets a Request, an empty ServiceData
            // marked as failure with a reason.
            if (result == null) {
                outcome.setFailure();
                outcome.reason = "Response could not be interpreted. No transformation was found.";
                transformer = new ServiceData();
                result = transformer;
            } else {
                outcome.setSuccess();
            }

            transformer.apply(outcome);
            message.obj = result;
            uiHandler.sendMessage(message);
            message = null;
            // The response is already sent before this check; the expired-session navigation then
            // runs separately on the activity's UI thread, matched case-insensitively.
            String message2 = transformer.getValue("MESSAGE");
            if (message2 != null) {
                if (message2.equalsIgnoreCase("Your last session is no longer valid.")) {
                    jsonService.responseHandler.activity.runOnUiThread(new JsonSessionExpiredTask(jsonService));
                }
            }

        } catch (Exception e) {
            // Once the reply is sent, its message is the receiver's: a later failure is not sent.
            if (message == null) return;
            // Any exception, such as a missing asset, a failed cast or a transformer error,
            // becomes a ServiceData failure holding the exception in outcome.
            ServiceData data = new ServiceData();
            outcome.setFailure();
            outcome.setException(e);
            data.result.code = outcome.code;
            data.result.reason = outcome.reason;
            message.obj = data;
            uiHandler.sendMessage(message);
        } finally {
            if(inStream != null) {
                try{ inStream.close(); } catch (IOException ignore) { }
            }
        }
    }
}
