package app.checkdeposit;

import static app.checkdeposit.SingleDepositTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backend.PortalServer;

import com.fscequipt.netxinvestor.R;
import com.solteto.netxinvestor.nxcore.BaseApp;
import com.solteto.netxinvestor.views.CheckDepositWebActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WebDepositTest.PostingWebView.class)
public class WebDepositTest {
    /** Robolectric's WebView, which also keeps what a page was posted. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both stay null until the page calls `postUrl`; each later post overwrites them.
         */
        public String postedUrl;
        public String postedBody;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            postedUrl = url;
            // The body bytes are turned back into text with the platform default charset.
            postedBody = new String(body);
        }
    }

    PortalServer server;
    BaseApp app;
    CheckDepositWebActivity activity;
    WebCheckDepositFragment page;
    WebViewClient bridge;

    @Before
    public void setUp() throws Exception {
        app = (BaseApp) RuntimeEnvironment.getApplication();
        server = SingleDepositTest.startLocal(app);
        // Stored before the activity is built, because the post made when the screen opens carries
        // this session id as nxmSessionId.
        app.getSettings().getStore().put("NXM_SESSION_ID", "S-42");
        activity = Robolectric.buildActivity(CheckDepositWebActivity.class).setup().get();
        page = (WebCheckDepositFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerLayout);
        // The client installed on the fragment's WebView; every bridge call in these tests goes
        // through it.
        bridge = shadowOf(page.webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the client's decision: true means the app handled the URL itself, false lets the
     * WebView load it. The request claims a user gesture and has no headers.
     */
    boolean call(String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        return bridge.shouldOverrideUrlLoading(page.webView, request);
    }

    String lastScript() {
        // Callback scripts may be posted to the main looper, so it is drained before the last one
        // is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(page.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageIsPostedAndAnswersTheCameraBridge() throws Exception {
        PostingWebView web = Shadow.extract(page.webView);
        // The form goes to the server's "rcdmobile/" path; the body joins app name, product code,
        // session id and app version as form fields.
        assertEquals(server.url() + "rcdmobile/", web.postedUrl);
        assertEquals("appName=Investor AppAndroid&productCode=NXI&nxmSessionId=S-42&nativeAppVersion=1.0.4.0", web.postedBody);

        // isAvailable is answered with "true" on the same callBackId.
        assertTrue(call("native://Camera?serviceName=isAvailable&callBackId=c1"));
        assertEquals("MobileNative.nativeCallback(\"Camera\",\"isAvailable\",\"c1\",\"true\");", lastScript());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(call("native://Camera?serviceName=takePicture&callBackId=c2&inputData=%7B%22side%22%3A0%7D"));
        // A simulated capture result makes the page's callback carry a base64 PNG data URI, with
        // its slash escaped as "\/" inside the script.
        SingleDepositTest.shoot(activity, true);
        String script = lastScript();
        assertTrue(script.startsWith("MobileNative.nativeCallback(\"Camera\",\"takePicture\",\"c2\",\"data:image\\/png;base64,"));
    }

    @Test
    public void keepAliveFromThePageLogsOutOnARedirect() throws Exception {
        // The shared holder needs a WebView, because a logout is loaded into it.
        app.getWebViewHolder().webView = new WebView(activity);
        assertTrue(call("native://Navigation?serviceName=mobileKeepAlive"));
        // A keep-alive call goes to the server's keepAlive.do; after a normal answer the screen
        // stays open.
        waitFor(() -> server.received.stream().anyMatch(r -> r.get("path").endsWith("keepAlive.do")));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        // With the server reporting a logout, the next keep-alive redirect makes the screen finish
        // and load the portal logout URL into the holder's WebView.
        server.loggedOut = true;
        assertTrue(call("native://Navigation?serviceName=mobileKeepAlive"));
        waitFor(() -> activity.isFinishing());
        assertEquals(server.url() + "c/portal/logout", shadowOf(app.getWebViewHolder().webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeCallsPickTheSideAndIgnoreMalformedRequests() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(call("native://Camera?serviceName=takePicture&callBackId=c3&inputData=%7B%22side%22%3A1%7D"));
        // The c3 request starts the capture activity for a result, passing EXTRA_CHECK_SIDE 2.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("EXTRA_CHECK_SIDE", 0));
        // Non-JSON inputData and a serviceName with no value are still consumed (true) but start
        // no activity.
        assertTrue(call("native://Camera?serviceName=takePicture&callBackId=c4&inputData=notjson"));
        assertTrue(call("native://Camera?serviceName"));
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        // An ordinary server URL is not intercepted, so the WebView loads it itself.
        assertFalse(call(server.url() + "rcdmobile/next"));
    }

    @Test
    public void backWalksTheWebHistoryAndCloseEndsTheScreen() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(page.webView).setCanGoBack(false);
        // With no web history, back is not consumed and falls through to the activity.
        assertFalse(new BackKeyListener(page).onKey(page.webView, KeyEvent.KEYCODE_BACK, back));
        shadowOf(page.webView).setCanGoBack(true);
        // With history, back is consumed and calls `goBack` exactly once.
        assertTrue(new BackKeyListener(page).onKey(page.webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        // A close broadcast goes through the close button of the live screen only.
        CheckDepositWebActivity closed = Robolectric.buildActivity(CheckDepositWebActivity.class).setup().pause().stop().destroy().get();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new android.content.Intent("solteto.close"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertFalse(closed.isFinishing());
    }
}
