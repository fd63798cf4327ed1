/*
 * Hosts the portal page in a WebView built in code, with a progress spinner over it, and routes
 * each link the page opens through handleUrl, which runs the first registered filter that matches
 * and keeps the WebView from loading that link. onCreate must run first: it reads the stored
 * region, sets portalUrl, registers the filters in order and only then loads the portal. The
 * SharedPreferences file "MyPrefs" holds the biometric flags and the token read by the touch-ID
 * methods, which mirror their state to the page through cookies on portalUrl. Inner classes handle
 * service replies, calls from page script and the production certificate check.
 */
package com.solteto.netxinvestor.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.Request;
import app.container.ContainerActivity;
import app.http.client.SessionStore;
import app.util.AppUtils;
import app.web.PageHandler;
import app.web.base.BaseTab;
import app.web.base.PdfDownloadTask;
import app.webfilter.DocumentUrlFilter;
import app.webfilter.Environment;
import app.webfilter.ExternalUrlFilter;
import app.webfilter.LoginActionUrlFilter;
import app.webfilter.MailtoUrlFilter;
import app.webfilter.MobileDepositUrlFilter;
import app.webfilter.PdfUrlFilter;
import app.webfilter.SessionTimeoutUrlFilter;
import app.webfilter.TelUrlFilter;
import app.webfilter.TouchIdUrlFilter;
import app.webview.CancelOnClickListener;
import app.webview.DialogDismissListener;
import app.webview.FcmTokenListener;
import app.webview.FinishOnClickListener;
import app.webview.PopupDismissListener;

import biometric.BiometricManager;

import com.fscequipt.netxinvestor.R;
import com.solteto.netxinvestor.utils.UserLoggedinAction;

import push.PushTokenService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The launcher: shows the portal in a WebView and hands each link the page opens to the first URL
 * filter that takes it, whose handler acts on it instead of the WebView.
 */
public class NXIWebViewActivity extends ContainerActivity {

    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Base URL for the stored region, read once in onCreate; every site cookie is set against it.
     */
    public String portalUrl;
    public String appName;
    public String appLabel;
    public BiometricManager biometricManager;
    public boolean biometricFace;
    public SharedPreferences storedValues;
    /**
     * Filters in registration order; handleUrl stops at the first one that matches.
     */
    public List<BaseTab> matchers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CookieSyncManager.createInstance(this);
        storedValues = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The region falls back to "PROD" when none is stored, and it is set before portalUrl is
        // read, so portalUrl is the base URL as it stands once the stored region is applied.
        application.setRegion(storedValues.getString("Region", "PROD"));
        portalUrl = application.getBaseUrl();
        appName = getString(R.string.app_name);
        appLabel = appName;
        biometricManager = new BiometricManager(this);

        // PdfUrlFilter and DocumentUrlFilter both lead to PdfPageAction; a URL that an earlier
        // filter takes never reaches ExternalUrlFilter or LoginActionUrlFilter.
        addMatcher(new TelUrlFilter(), "PhoneNumberAction");
        addMatcher(new MailtoUrlFilter(), "EmailAction");
        addMatcher(new TouchIdUrlFilter(), "TouchIdAction");
        addMatcher(new SessionTimeoutUrlFilter(), "TimeOutAction");
        addMatcher(new MobileDepositUrlFilter(), "RDCAction");
        addMatcher(new PdfUrlFilter(), "PdfPageAction");
        addMatcher(new DocumentUrlFilter(), "PdfPageAction");
        addMatcher(new ExternalUrlFilter(), "DeadendPageAction");
        addMatcher(new LoginActionUrlFilter(), "UserAction");

        FrameLayout layout = new FrameLayout(this);
        webView = new WebView(this);
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        layout.addView(webView);
        // Added after the WebView, so the FrameLayout draws the spinner on top of the page,
        // centered.
        layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(layout);

        AppUtils.configureWebView(webView);
        // Page script reaches JsBridge as window.NXIBridge; only methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JsBridge(), "NXIBridge");
        webView.setWebViewClient(new PortalClient());
        // Shared through the application so code outside this activity can load pages into the
        // same WebView.
        application.getWebViewHolder().webView = webView;
        // Configured before loadUrl, so it is in place before the first page can hand a link to
        // handleUrl.
        Environment.configure(application.getRegion(), portalUrl);
        if ("PROD".equals(application.getRegion())) {
            // Runs only in the production region; execute returns at once, so the portal starts
            // loading while the certificate check runs.
            new CertificateDownloadTask(this).execute();
        }
        webView.loadUrl(portalUrl);
    }

    public void addMatcher(BaseTab matcher, String action) {
        matcher.name = action;
        // For example "TouchIdAction" gives "com.solteto.netxinvestor.utils.TouchIdAction".
        matcher.className = "com.solteto.netxinvestor.utils." + action;
        matchers.add(matcher);
    }

    /**
     * Hands the URL to the first filter that takes it; false lets the WebView load it.
     */
    public boolean handleUrl(String url) {
        for (BaseTab matcher : matchers) {
            if (matcher.matches(url)) {
                // A fresh handler is made for each matched URL and gets every setter before
                // performAction, since the action may use any of them.
                PageHandler handler = matcher.createHandler();
                handler.setContext(this);
                handler.setActivity(this);
                handler.setMatcher(matcher);
                handler.setUrl(url);
                handler.setWebView(webView);
                handler.setProgressBar(progressBar);
                handler.performAction();
                // true stops the WebView from loading the URL itself; when no filter matches,
                // false lets it load normally.
                return true;
            }
        }
        return false;
    }

    public class PortalClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // Runs for every finished page, not only for matched ones; unlike the handlers in
            // handleUrl, it gets only the context and the URL.
            UserLoggedinAction landing = new UserLoggedinAction();
            landing.setContext(NXIWebViewActivity.this);
            landing.setUrl(url);
            landing.performAction();
        }
    }

    /** Storage granted at the prompt (request 0): downloads the link saved before asking. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as after a cancelled prompt, or a denial leaves the download
        // undone.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new PdfDownloadTask(this, this, progressBar).execute(getStoredValue("URL"));
        }
    }

    /** A link a filter took and will not load: the page stays as it is. */
    public void onNonMatchingUrl() {
        progressBar.setVisibility(View.GONE);
    }

    public String getStoredValue(String key) {
        // A missing key gives an empty string, never null.
        return storedValues.getString(key, "");
    }

    public void putStoredValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getStoredValue already sees the change.
        storedValues.edit().putString(key, value).apply();
    }

    public void removeStoredValue(String key) {
        storedValues.edit().remove(key).apply();
    }

    public SessionStore getValueStore() {
        return application.getSettings().getStore();
    }

    /** Lets the welcome popup offer biometric sign-in again, as to a new user. */
    public void resetWelcomeScreen() {
        // Leaves the stored token and touchidpwdsaved as they are; clearTouchIdSetup is what drops
        // them.
        putStoredValue("welcomeScreenShown", "NO");
        putStoredValue("touchidenabled", "NO");
        removeStoredValue("dontshowtouchidAd");
    }

    /**
     * Changes local state only; disableTouchId adds the cookie so the page sees the change too.
     */
    public void clearTouchIdSetup() {
        putStoredValue("touchidenabled", "NO");
        putStoredValue("touchidpwdsaved", "NO");
        removeStoredValue("token");
    }

    public void disableTouchId() {
        clearTouchIdSetup();
        setSiteCookie("isTouchIdAlreadyEnabled", "false");
    }

    public void enableBiometrics() {
        // touchidenabled becomes YES even when no token is stored; saveTouchIdCredentials then
        // records touchidpwdsaved as NO in that case.
        putStoredValue("touchidenabled", "YES");
        setSiteCookie("isTouchIdAlreadyEnabled", "true");
        saveTouchIdCredentials();
    }

    /** Keeps the credential token stored at login for biometric sign-in. */
    public void saveTouchIdCredentials() {
        // Example: a stored token "abc" gives touchidpwdsaved YES and an audit with isSuccess true
        // and "Credentials saved"; no token gives NO, isSuccess false and "No credentials to
        // save".
        boolean saved = !TextUtils.isEmpty(getStoredValue("token"));
        putStoredValue("touchidpwdsaved", saved ? "YES" : "NO");
        Map<String, Object> audit = new java.util.HashMap<>();
        audit.put("featureId", "REGTOUCH");
        audit.put("isSuccess", saved);
        audit.put("message", saved ? "Credentials saved" : "No credentials to save");
        sendAuditBroadcast(audit);
    }

    /** Tells the page whether the next sign-in asks for the biometric instead of the password. */
    public void checkBiometricLogin() {
        // && binds tighter than ?:, so "true" needs both biometric support and touchidpwdsaved
        // YES; touchidenabled is not consulted.
        setFingerprintRequired(hasBiometricSupport() && "YES".equals(getStoredValue("touchidpwdsaved")) ? "true" : "false");
    }

    public void setFingerprintRequired(String required) {
        setSiteCookie("fingerPrintRequired", required);
    }

    public boolean hasBiometricSupport() {
        // True when the device reports at least one supported biometric type.
        return !biometricManager.getSupportedBiometrics().isEmpty();
    }

    public void sendAuditBroadcast(Map<String, Object> auditData) {
        Intent intent = new Intent("solteto.push_for_audit");
        // A missing message or featureId becomes an empty string.
        intent.putExtra("message", String.valueOf(auditData.getOrDefault("message", "")));
        intent.putExtra("featureId", String.valueOf(auditData.getOrDefault("featureId", "")));
        // params must be an Object array when present; a missing one gives an empty array, and
        // {"a", 1} joins to "a,1".
        Object[] params = (Object[]) auditData.getOrDefault("params", new Object[0]);
        intent.putExtra("params", TextUtils.join(",", params));
        // Only an explicit Boolean.FALSE reports failure; a missing or non-Boolean isSuccess
        // counts as success.
        intent.putExtra("isSuccess", !Boolean.FALSE.equals(auditData.get("isSuccess")));
        // Local broadcast: only receivers registered in this app process get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void resetCookies() {
        // Clears cookies for every site, not just the portal; with a null callback nothing is told
        // when it finishes.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void setSiteCookie(String name, String value) {
        // Written as a bare "name=value" pair with no expiry, e.g. "fingerPrintRequired=true", so
        // it is a session cookie for portalUrl.
        CookieManager.getInstance().setCookie(portalUrl, name + "=" + value);
    }

    /** Gets this installation's push token; FcmTokenListener keeps it as "fcmtoken". */
    public void registerAlerts() {
        PushTokenService.requestToken(this, new FcmTokenListener(this));
    }

    /**
     * Receives a service reply for the portal. A BaseCheckService reply opens check deposit, on the
     * web when the server says so; an error is shown with an OK button.
     */
    public class ServiceResponseHandler extends Handler {
        public final String serviceName;

        public ServiceResponseHandler(String serviceName) {
            this.serviceName = serviceName;
        }

        @Override
        public void handleMessage(Message msg) {
            Request reply = (Request) msg.obj;
            // Opening check deposit needs RETURN_CODE "0" on a reply that is not ready; a ready
            // reply always falls through to the error dialog.
            if (!reply.isReady() && "0".equals(reply.getValue("RETURN_CODE"))) {
                // DEPOSIT_MODE "web" in any letter case opens the web screen; any other value, or
                // none, opens the native one.
                boolean web = "WEB".equalsIgnoreCase(reply.getValue("DEPOSIT_MODE"));
                startActivity(new Intent(NXIWebViewActivity.this, web ? CheckDepositWebActivity.class : CheckDepositActivity.class));
                return;
            }
            // A ready reply shows the request context's reason and other replies show
            // DETAILED_MESSAGE; a null or empty message gets the generic text.
            String message = reply.isReady() ? reply.getRequestContext().reason : reply.getValue("DETAILED_MESSAGE");
            new AlertDialog.Builder(NXIWebViewActivity.this)
                    .setTitle(appName)
                    .setMessage(TextUtils.isEmpty(message) ? "The system is not available at this time. Please try again later." : message)
                    .setPositiveButton("OK", new DialogDismissListener(NXIWebViewActivity.this))
                    .show();
        }
    }

    /** What the portal page may ask of the app. */
    public class JsBridge {
        @JavascriptInterface
        public void showMessage(final String message) {
            // Bridge methods are called on a WebView background thread, so the dialog is built on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Offers only a Cancel button.
                    new AlertDialog.Builder(NXIWebViewActivity.this)
                            .setTitle(appName)
                            .setMessage(message)
                            .setNegativeButton("Cancel", new CancelOnClickListener(JsBridge.this))
                            .show();
                }
            });
        }
    }

    /**
     * Loads the pinned production certificate; without it no secure connection can be made, so the
     * screen closes after telling the user.
     */
    public static class CertificateDownloadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Kept as a field because the class is static and has no implicit outer reference.
         */
        public final NXIWebViewActivity activity;

        public CertificateDownloadTask(NXIWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public Boolean doInBackground(Void... nothing) {
            // Runs off the UI thread; success means only that the application produced an SSL
            // context.
            return activity.application.getSslContext() != null;
        }

        @Override
        public void onPostExecute(Boolean loaded) {
            // onPostExecute runs on the UI thread, so the dialog can be shown here; a loaded
            // certificate shows nothing.
            if (!loaded) {
                new AlertDialog.Builder(activity)
                        .setTitle(activity.appName)
                        .setMessage("A secure connection could not be set up.")
                        .setPositiveButton("OK", new FinishOnClickListener(this))
                        .setNegativeButton("Dismiss", new PopupDismissListener(activity))
                        .show();
            }
        }
    }
}
