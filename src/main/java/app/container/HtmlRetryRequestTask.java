/*
 * Makes the same three-stage service call as HtmlRequestTask: optional request transform, then
 * transport, then the first accepting Manager. The difference is that the network path uses
 * HttpRequester.postSecureRequest. The result goes back through one pooled Message on the Handler,
 * either as the parsed reply or as a ServiceData holding the failure code and reason. After the
 * reply is sent, a "session no longer valid" message consults the session flag and may post
 * HtmlSessionExpiredTask to the UI thread.
 */
package app.container;

import android.os.Handler;
import android.os.Message;

import app.api.AppHost;
import app.api.Manager;
import app.api.Request;
import app.http.client.HttpRequester;
import app.http.client.Result;
import app.http.client.ServiceData;
import app.http.client.SettingsBag;
import app.http.client.TransformResult;
import app.labels.UrlCheck;
import app.util.AppUtils;

import com.solteto.netxinvestor.nxcore.SimpleHTMLService;

public class HtmlRetryRequestTask implements Runnable {

	public final SimpleHTMLService service;
	public final SettingsBag request;
	public final Handler handler;

	public HtmlRetryRequestTask(SimpleHTMLService service, SettingsBag request,
			Handler handler) {
		this.service = service;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The pooled Message is sent exactly once; each failure branch returns right after sending
		// it.
		Message m = Message.obtain();

		Result result = new Result();

		Request response = null;
		try {
			TransformResult dataBag = new TransformResult();
			// pre processor
			if (service.transformer != null) {
				dataBag = service.transformer.createResult(
						service.appContext, request, result);
				// The request's text goes to standard output after it is transformed.
				System.out.println("$$$$$$ Request is "+request);
				if (result.isError()) {
					ServiceData failure = new ServiceData();
					failure.result.code = result.code;
					failure.result.reason = result.reason;
					m.obj = failure;
					handler.sendMessage(m);
					return;
				}
			}
			
			// transport
			String markup = null;
			// Debug mode skips the network and reads a canned reply from assets, named after
			// service.serviceName.
			if (service.debug) {
				markup = AppUtils.readStream(service.appContext.getAssets()
						.open("responses/" + service.serviceName + "_Response.xml"));
			} else {
				HttpRequester requester = new HttpRequester();
				// service.name is put in front of the URL only when UrlCheck.isHttpUrl accepts
				// service.url; otherwise service.url is used as given.
				String url = (UrlCheck.isHttpUrl(service.url)) ? service.name
						+ service.url : service.url;
				requester.config = service.appContext;
				requester.url = url;
				markup = requester.postSecureRequest(dataBag, result);
				if (result.isError()) {
					ServiceData failure = new ServiceData();
					failure.result.code = result.code;
					failure.result.reason = result.reason;
					m.obj = failure;
					handler.sendMessage(m);
					return;
				}
			}

			// processor
			for (Manager m1 : service.alternateHandlers) {
				// The first interceptor whose accepts accepts the reply handles it; later ones are
				// not tried.
				if (!m1.accepts(markup))
					continue;
				response = m1.handleResponse(markup,
						result);
				if (result.isError()) {
					ServiceData failure = new ServiceData();
					failure.result.code = result.code;
					failure.result.reason = result.reason;
					m.obj = failure;
					handler.sendMessage(m);
					return;
				}
				break;
			}

			// When no manager accepted the reply, a blank ServiceData goes out marked failed, with
			// a fixed reason.
			if (response == null) {
				result.setFailure();
				result.reason = "Response could not be interpreted. No transformation was found.";
				response = new ServiceData();
			} else {
				result.setSuccess();
			}
			
			response.apply(result);

			m.obj = response;
			handler.sendMessage(m);
			// A null m means the handler already owns this Message.
			m = null;
			
			String displayMsg = response.getValue("MESSAGE");
			if (displayMsg != null
					&& displayMsg
							.equalsIgnoreCase("Your last session is no longer valid.")) {
				
				AppHost host = service.appContext;
				ComponentHolder bag = host.getSettings();
				// The flag is read as a Boolean, so anything other than "true" counts as invalid.
				// Whether or not the expired-session task was posted, the flag is then set to
				// "true".
				String isSessionValid = bag.getStore().get("isSessionValid");
				service.active = Boolean.valueOf(isSessionValid);
				if(!service.active){
					service.responseHandler.activity.runOnUiThread(new HtmlSessionExpiredTask(service));
				}
				bag.getStore().put("isSessionValid", "true");

			}

		} catch (Exception e) {
			// Once the reply is sent, its message is the receiver's: a later failure is not sent.
			if (m == null) return;
			ServiceData failure = new ServiceData();
			result.setFailure();
			result.setException(e);
			failure.result.code = result.code;
			failure.result.reason = result.reason;
			m.obj = failure;
			handler.sendMessage(m);
		}
	}

}
