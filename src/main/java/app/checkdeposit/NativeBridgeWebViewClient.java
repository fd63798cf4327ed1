package app.checkdeposit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import org.json.JSONObject;

public class NativeBridgeWebViewClient extends WebViewClient {
	public final WebCheckDepositFragment webFragment;
	public NativeBridgeWebViewClient(WebCheckDepositFragment webFragment) {
		super();
		this.webFragment = webFragment;
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Pairs with the requestScreenData call in onPageStarted.
		this.webFragment.onScreenStop();
    }
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		System.out.println("URL is is ...."+url);
		this.webFragment.requestScreenData("Verifying...");
		if (this.webFragment.pending) {
			
		}
	
    }
	
	@Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);

    }
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		
		Uri uri = request.getUrl();
		
		// native://<plugin>?serviceName=...&callBackId=...&inputData=... calls from the web page
		if(request.getUrl().toString().startsWith("native://")) {
			 // Called before parsing, so the "Verifying..." state from onPageStarted ends even
			 // when the bridge request turns out to be malformed.
			 this.webFragment.onScreenStop();
			 try {
				String pluginName = uri.getHost();
				String queryString = uri.getQuery();
		 		String serviceName = "";
		 		String callbackId = "";
		 		String inputData = "";
		 		// With no query all three values stay empty, so no service name matches and
		 		// nothing is dispatched.
		 		if(queryString != null) {
		 			String[] parameters = queryString.split("&");
		 			int len = parameters.length;
		 			String extraDataStr = "";
		 			for(int i=0; i<len; i++) {
		 				String pair = parameters[i];
		 				// A pair without "=" gives -1 here, and substring then throws; the catch
		 				// below swallows it, so later pairs are not read and no plugin runs. Keys
		 				// match ignoring case, and a repeated key keeps its last value.
		 				int idx = pair.indexOf("=");
		 				String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
		 				
		 				if("serviceName".equalsIgnoreCase(key)) {
		 					serviceName = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
		 					extraDataStr += " serviceName: "+serviceName;
		 				}
		 				else if("callBackId".equalsIgnoreCase(key)) {
		 					callbackId = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
		 					extraDataStr += " callbackId: "+callbackId;
		 				}
		 				else if("inputData".equalsIgnoreCase(key)) {
		 					inputData = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
		 					extraDataStr += " inputData: "+inputData;
		 				}
		 			}
		 		}
				
		 		// A URL without a host leaves pluginName null, and the NullPointerException here
		 		// is swallowed by the same catch.
		 		if(pluginName.equals("Camera")) {
		 			if(serviceName.equals("isAvailable")) {
			 			JSONObject jsonResp = new JSONObject();
			 			jsonResp.put("callbackId", callbackId);
			 			jsonResp.put("serviceName", serviceName);
			 			jsonResp.put("pluginName", pluginName);
			 			jsonResp.put("inputData", inputData);
			 			jsonResp.put("responseData", "true");
			 			jsonResp.put("isFailure", false);
			 			
			 			// isAvailable always answers "true" with isFailure false, echoing the
			 			// request's ids and input.
			 			this.webFragment.sendNativeCallback(jsonResp);
		 			} else if(serviceName.equals("takePicture")) {
			 			// Unlike isAvailable, the response is only started here and kept on the
			 			// fragment; no responseData or isFailure is set yet.
			 			this.webFragment.responseJson = new JSONObject();
			 			this.webFragment.responseJson.put("callbackId", callbackId);
			 			this.webFragment.responseJson.put("serviceName", serviceName);
			 			this.webFragment.responseJson.put("pluginName", pluginName);
			 			this.webFragment.responseJson.put("inputData", inputData);
			 			
			 			// inputData must be JSON with an integer "side"; otherwise the
			 			// JSONException is caught and the camera is not opened, but responseJson
			 			// has already been replaced.
			 			JSONObject inputDataObj = new JSONObject(inputData);
			 			// Any side other than 0 maps to 2, e.g. side 0 gives launchCheckCamera(1)
			 			// and side 1 gives launchCheckCamera(2).
			 			int side = inputDataObj.getInt("side");
			 			// side 0 is the front of the check
			 			this.webFragment.launchCheckCamera(side == 0 ? 1 : 2);
			 		}
		 		}
		 		else if(pluginName.equals("Navigation")) {
		 			if(serviceName.equals("mobileKeepAlive")) {
		 				this.webFragment.syncSessionCookies();
		 			}
		 		}
			} catch (Exception e) {
				// malformed bridge requests are ignored
			}
		 	return true;
		}
		// Ordinary URLs keep the WebView's default loading.
		return super.shouldOverrideUrlLoading(view, request);
    }
	
}
