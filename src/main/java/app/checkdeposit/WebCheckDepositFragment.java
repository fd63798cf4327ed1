/*
 * Hosts a web check-deposit page in a WebView and connects it to the native camera. onCreateView
 * posts the app name, version and stored session id to the rcdmobile/ page. launchCheckCamera
 * checks the camera permission and starts the capture activity. onActivityResult turns the saved
 * photo into a data URL in responseJson, and sendNativeCallback runs the matching MobileNative
 * script on the main thread. sendNativeCallback also reads pluginName, serviceName and callbackId
 * from that same object, so they must already be in it when a capture returns. syncSessionCookies
 * copies WebView cookies to the app host and sends a keep-alive, and LogoutHandler logs out when
 * that call answers with a redirect.
 */
package app.checkdeposit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fscequipt.netxinvestor.R;
import com.solteto.nxcheckdeposit.views.SingleFragmentActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.AppHost;
import app.api.Controller;
import app.api.Request;
import app.api.Session;
import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.util.LogFormatter;
import app.util.AppUtils;

public class WebCheckDepositFragment extends ScreenFragment {
    public WebView webView = null;
    public View rootView = null;
    public String baseUrl;
    public LinearLayout loadingLayout = null;
    public Boolean pending = false;
    public AppHost appApplication = null;
    public String sessionToken;
    public CookieManager cookieManager;
    /**
     * Appended directly to the base URL by LogoutHandler, with no separator added.
     */
    public String logoutPath = "c/portal/logout";
    /**
     * onActivityResult writes responseData and isFailure into this object; the other keys that
     * sendNativeCallback reads must already be present, or getString throws and nothing is sent.
     */
    public JSONObject responseJson;
    /**
     * Kept in a field so the Runnable posted to the main thread can read the script built just
     * before it.
     */
    public String pendingScript;

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        String stringExtra;
        int intValue;
        File fileStreamPath;
        byte[] bArr;
        String str;
        super.onActivityResult(i, i2, intent);
        // Only RESULT_OK (-1) continues, so a cancelled capture sends nothing back to the page.
        if (i2 != -1) {
            return;
        }
        if (i == 2) {
            try {
                stringExtra = intent.getStringExtra("EXTRA_PHOTO_FILENAME");
                intValue = intent.getIntExtra("EXTRA_CHECK_SIDE",0);
                // Side 0 is the default when the extra is missing, so such results are ignored; a
                // side other than 1 or 2 logs nothing but still sends the image.
                if (stringExtra != null && intValue != 0) {
                    if (intValue == 1) {
                        str = "CHK_FRONT";
                        logFeature(str, "Front check image taken", "S", "Success");
                    } else if (intValue == 2) {
                        str = "CHK_BACK";
                        logFeature(str, "Back check image taken", "S", "Success");
                    }
                    // The file name is resolved inside the app's private files directory.
                    fileStreamPath = getActivity().getFileStreamPath(stringExtra);
                    File file = new File(fileStreamPath.getAbsolutePath());
                    // The buffer is sized from the file length, and a single read call fills it.
                    bArr =new byte[(int) file.length()];
                    try {
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                        bufferedInputStream.read(bArr, 0, bArr.length);
                        bufferedInputStream.close();
                    } catch (IOException e) {
                    }
                    // Flag 2 is Base64.NO_WRAP, so the text has no line breaks; URL encoding then
                    // escapes '+', '/' and '=', for example "a+b/=" becomes "a%2Bb%2F%3D".
                    String baseImageStr = "data:image/png;base64," + URLEncoder.encode(Base64.encodeToString(bArr, 2), "UTF-8");
                    responseJson.put("responseData", baseImageStr);
                    responseJson.put("isFailure", false);
                    sendNativeCallback(responseJson);
                    // The photo is deleted only after the callback is queued; an exception earlier
                    // leaves it on disk.
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
    }



    /**
     * camSide 1 is the front of the check and 2 is the back, matching the sides read in
     * onActivityResult.
     */
    public void launchCheckCamera(final int camSide){
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            final Activity activity = getActivity();
            // A rationale is offered after an earlier denial, so DENIED is stored before asking
            // again; when a later call gets no rationale while DENIED is stored, the dialog is
            // shown instead of a request.
            if (activity.shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                ((Controller) this.activity).getSessionStore().putValue("android.permission.CAMERA", "DENIED");
                requestPermissions(new String[]{"android.permission.CAMERA"}, 0);
                return;
            } else if ("DENIED".equalsIgnoreCase(((Controller) this.activity).getSessionStore().getValue("android.permission.CAMERA"))) {
                final String deviceId = this.appApplication.getProductName();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(deviceId);
                builder.setMessage("In order to work properly, NetX360 needs permission to access your Camera.");
                builder.setNegativeButton("OK",new CancelClickListener(this));
                builder.show();
                return;
            } else {
                requestPermissions(new String[]{"android.permission.CAMERA"}, 0);
                return;
            }
        }
        final Activity activity = getActivity();

        this.appApplication.isPhone();

        Intent intent = new Intent(activity, SingleFragmentActivity.CheckDepositCameraActivity.class);

        intent.putExtra("EXTRA_CHECK_SIDE", camSide);
        // The tablet flag is the inverse of isPhone.
        intent.putExtra("EXTRA_IS_TABLET", !this.appApplication.isPhone());
        // Request code 2 must match the check at the top of onActivityResult, or the captured image is never
        // sent.
        activity.startActivityForResult(intent, 2);


    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.check_deposit_webview, viewGroup, false);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.rcd_weblayout);
        // Hidden here and shown again below once the WebView is set up.
        loadingLayout.setVisibility(View.GONE);
        this.webView = (WebView) rootView.findViewById(R.id.rcd_webview);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The application object must be an AppHost; baseUrl and the cookie header come from it.
        this.appApplication = (AppHost) activity.getApplication();
        baseUrl = appApplication.getBaseUrl();
        loadingLayout.setVisibility(View.VISIBLE);
        this.sessionToken = this.appApplication.getCookieHeader();
        this.cookieManager = CookieManager.getInstance();
        this.cookieManager.setAcceptCookie(true);
        AppUtils.configureWebView(this.webView);
        this.webView.setWebViewClient(new NativeBridgeWebViewClient(this));
        this.webView.setOnKeyListener(new BackKeyListener(this));
        baseUrl = appApplication.getBaseUrl();
        // The session id is read from the activity's session store, so the host activity must be a
        // Controller.
        String str = ((Controller)activity).getSessionStore().getValue("NXM_SESSION_ID");
        PackageInfo packageInfo;
        String appName = null;
        String appVersion = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        // When package info can't be read, a fixed app name and an empty version are sent.
        if (packageInfo != null) {
            appVersion = packageInfo != null ? packageInfo.versionName : "";
            appName = appApplication.getProductName() + "Android";
        } else {
            appName = "NETXInvestorAndroid";
            appVersion = "";
        }
        String urlParameters =  "appName=" + appName + "&productCode=NXI&nxmSessionId=" + str + "&nativeAppVersion=" + appVersion;
        // The parameters form the body of a POST request to the rcdmobile/ page built from
        // baseUrl.
        this.webView.postUrl(LogFormatter.buildString(new StringBuilder(), baseUrl, "rcdmobile/"), urlParameters.getBytes());
        return rootView;
    }


    // Opens the logout page and closes the screen when the keep-alive call answers with a redirect
    public class LogoutHandler extends Handler {
        @Override // android.os.Handler
        public void handleMessage( Message message) {
            try {
                Request request = (Request) message.obj;
                // Only a finished keep-alive answered with HTTP 302 triggers logout; other answers
                // leave the screen open.
                if (request.isReady() && request.getRequestContext().statusCode == 302) {
                    String userId = appApplication.getBaseUrl();
                    // The logout page loads in the app-wide WebView from getWebViewHolder, not in
                    // this fragment's webView.
                    appApplication.getWebViewHolder().webView.loadUrl(userId + logoutPath);
                    getActivity().finish();
                }
            } catch ( Exception e) {
                logException("handleMessage()", e);
            }
        }
    }

    /**
     * Pushes the WebView cookies into the app's HTTP client, then starts the keep-alive call whose
     * reply LogoutHandler checks.
     */
    public void syncSessionCookies() {
        CookieManager instance = CookieManager.getInstance();
        String defaultUrl = ((Controller)activity).getSessionStore().getValue("baseurl");
        String ssoUrl = ((Controller)activity).getSessionStore().getValue("ssobaseurl");

        // The SSO base URL wins when it is set; otherwise cookies come from the plain base URL.
        String cookies = instance.getCookie(!TextUtils.isEmpty(ssoUrl) ? ssoUrl : defaultUrl);
        if (cookies != null) {
            // Splitting on ';' keeps the leading space of later entries, so "a=1; b=2" gives "a=1"
            // and " b=2".
            String[] cookielist = cookies.split(";");
            for (int i = 0; i < cookielist.length; i++) {
                this.appApplication.addCookie(cookielist[i]);
            }
            CookieSyncManager.getInstance().sync();
        }

        Result createResult = new Result();
        Session session = this.appContext.loadService("KeepAliveService").createService("KeepAliveService", createResult);
        session.setScreen(this);
        // The session has already received setScreen. On error the keep-alive is not resumed,
        // and the reason is shown instead.
        if (createResult.isError()) {
            logResult("onClick()", createResult);
            showSnackbar(createResult.reason, this.getView(), null);
            return;
        }
        session.send(session.getSettingsBag(), new LogoutHandler());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Shows the fragment without a frame in the Holo Light theme.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    // Hands the result back to the page through its MobileNative callbacks
    public void sendNativeCallback(final JSONObject respJson) {
        try {

                String responseDataStr = respJson.getString("responseData");
                Boolean isFailure = respJson.getBoolean("isFailure");
                // isFailure picks the success or failure callback; both get the same four
                // arguments.
                if(!isFailure){
                    // JSONObject.quote wraps each value in quotes and escapes it, so it forms a
                    // valid JavaScript string literal.
                    pendingScript = "MobileNative.nativeCallback("+JSONObject.quote(respJson.getString("pluginName"))+","+JSONObject.quote(respJson.getString("serviceName"))+","+JSONObject.quote(respJson.getString("callbackId"))+","+JSONObject.quote(respJson.getString("responseData"))+");";
                }
                else{
                    pendingScript = "MobileNative.nativeFailureCallback("+JSONObject.quote(respJson.getString("pluginName"))+","+JSONObject.quote(respJson.getString("serviceName"))+","+JSONObject.quote(respJson.getString("callbackId"))+","+JSONObject.quote(respJson.getString("responseData"))+");";
                }
                // The script is posted to the main looper, since evaluateJavascript must run on
                // the WebView's UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(pendingScript, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object s) {
                                // The value returned by the script is ignored.
                                String response = (String) s;
                            }
                        });
                    }
                });
        } catch (JSONException e) {

        }

    }
}
