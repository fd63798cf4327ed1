/*
 * Runs one service request for a ServiceRequest owner and reports back to a Handler as a Message.
 * It builds the request through the owner's requestTransform, reads the reply from a bundled asset
 * or over HTTP, and gives the text to the first of the owner's transformers that accepts it. The
 * Message then carries either that transformation or a ServiceData with the failure code and
 * reason. It reads fields the owner sets in configure, setUrlPrefix and setScreen, and may clear
 * owner.useLocalResponses. If the reply's MESSAGE reports an expired session, it posts an
 * XmlSessionExpiredTask to the screen's activity.
 */
package app.container;

import android.os.Handler;
import android.os.Message;

import app.api.Manager;
import app.api.Request;
import app.http.client.HttpRequester;
import app.http.client.Result;
import app.http.client.ServiceData;
import app.http.client.SettingsBag;
import app.http.client.TransformResult;
import app.labels.UrlCheck;
import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class prepares and dispatches a service request using the configured <code>ServiceRequest</code>.  This
 * instance will pull apart the request and configure the http request object using the provided parameters.
 */
public class XmlRequestTask implements Runnable {
    public final ServiceRequest owner;
    public final SettingsBag request;
    public final Handler uiHandler;


    public XmlRequestTask(ServiceRequest owner, SettingsBag bag, Handler handler) {
        this.owner = owner;
        this.request = bag;
        uiHandler = handler;
    }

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
            TransformResult tBag = owner.requestTransform.createResult(owner.appContext, request, outcome);

            // Stops before any asset or network read when the request could not be built.
            if (outcome.isError()) {
                ServiceData data = new ServiceData();
                data.result.code = outcome.code;
                data.result.reason = outcome.reason;
                message.obj = data;
                uiHandler.sendMessage(message);
                return;
            }

            if (owner.useLocalResponses) {
                // Local mode reads an asset named after the service, e.g.
                // responses/GetVersionsService_Response.xml for GetVersionsService.
                inStream = owner.appContext.getAssets().open("responses/" + owner.serviceName + "_Response.xml");
                serviceResponse = AppUtils.readStream(inStream);
                // Clearing the flag after the GetVersionsService reply sends later requests
                // through this owner over HTTP, until configure or setUseLocalResponses sets it
                // again.
                if("GetVersionsService".equals(owner.serviceName)) {
                    owner.useLocalResponses = false;
                }
            } else {
                HttpRequester requester = new HttpRequester();

                String path = owner.servicePath;
                // When isHttpUrl holds, urlPrefix is put in front of servicePath; otherwise the
                // path is used as it is.
                if (UrlCheck.isHttpUrl(path)) {
                    path = owner.urlPrefix + owner.servicePath;
                }
                requester.config = owner.appContext;
                requester.url = path;
                // Only an exact, case-sensitive "GET" key uses getRequest; any other key,
                // including null, posts.
                if("GET".equals(request.key)) {
                    serviceResponse = requester.getRequest(tBag, outcome);
                } else {
                    serviceResponse = requester.postRequest(tBag, outcome);
                }
            }

            if (outcome.isError()) {
                ServiceData data = new ServiceData();
                data.result.code = outcome.code;
                data.result.reason = outcome.reason;
                // Unlike the other error replies, this one also carries the status code from the
                // requester.
                data.result.statusCode = outcome.statusCode;
                message.obj = data;
                uiHandler.sendMessage(message);
                return;
            }

            Object result = null;
            // Only the first transformer whose accepts accepts the response is used, so list order
            // sets priority; an error from handleResponse stops the search.
            for (Manager handler : owner.transformers) {
                if (!handler.accepts(serviceResponse)) {
                    continue;
                }
                Object transformation = handler.handleResponse(serviceResponse, outcome);
                if (outcome.isError()) {
                    break;
                }
                result = transformation;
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

            // No transformer gave a result, so the reply becomes a ServiceData marked as failed;
            // this way transformer is never null at apply.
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
            // The session check runs only after the reply is sent. A MESSAGE equal to the expiry
            // text, ignoring case, posts XmlSessionExpiredTask to the UI thread; this relies on
            // setScreen having run.
            String message2 = transformer.getValue("MESSAGE");
            if (message2 != null) {
                if (message2.equalsIgnoreCase("Your last session is no longer valid.")) {
                    owner.screenNavigator.activity.runOnUiThread(new XmlSessionExpiredTask(owner));
                }
            }

        } catch (Exception e) {
            // Once the reply is sent, its message is the receiver's: a later failure is not sent.
            if (message == null) return;
            // An exception thrown before sending, such as a missing asset or a transformation that
            // is not a Request, becomes a failed ServiceData that holds the exception through
            // setException.
            ServiceData data = new ServiceData();
            outcome.setFailure();
            outcome.setException(e);
            data.result.code = outcome.code;
            data.result.reason = outcome.reason;
            message.obj = data;
            uiHandler.sendMessage(message);
        } finally {
            // Runs on every path, early returns included, so an opened asset stream is always
            // closed; close errors are ignored.
            if(inStream != null) {
                try{ inStream.close(); } catch (IOException ignore) { }
            }
        }
    }
}
