/*
 * Drives NXIWebViewActivity through the WebViewClient it installs. Each test starts with a fresh
 * local PortalServer, a stored LOCAL region, both URLs pointing at the server, and a built
 * activity. The open helper passes a URL to shouldOverrideUrlLoading as the web view would, where
 * true means the app handled the link itself. Tests then check started intents, dialogs, popups,
 * stored values and the server's received requests. Work finished off the main thread is waited
 * for by pumping the main looper in short polls.
 */
package com.solteto.netxinvestor.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.webview.PopupWebViewFragment;

import backend.PortalServer;

import com.fscequipt.netxinvestor.R;
import com.solteto.netxinvestor.nxcore.BaseApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    PortalServer server;
    BaseApp app;
    /**
     * Built anew in each setUp, after the region and URLs are in place.
     */
    NXIWebViewActivity activity;
    WebViewClient client;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        app = (BaseApp) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("Region", "LOCAL").commit();
        app.baseUrl = app.mobileUrl = server.url();
        activity = Robolectric.buildActivity(NXIWebViewActivity.class).setup().get();
        // The client the activity installed on its web view, used to feed it links and page events
        // directly.
        client = shadowOf(activity.webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    boolean open(String url) {
        return client.shouldOverrideUrlLoading(activity.webView, url);
    }

    /**
     * Idles the looper before each check so posted work can start an activity, and polls up to 500
     * times, about five seconds. getNextStartedActivity consumes the intent it returns.
     */
    Intent waitForStartedActivity() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(10);
        }
        throw new AssertionError("nothing was started");
    }

    /** Waits for a dialog other than the one given to be shown. */
    void waitForDialogAfter(android.app.Dialog earlier) throws InterruptedException {
        // Gives up silently after about three seconds. The caller's assertion on the latest dialog
        // then reports the failure.
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == earlier; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void withoutAStoredRegionTheProductionPortalLoads() {
        // With the stored region cleared, a new activity falls back to PROD and loads the
        // production portal address.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        NXIWebViewActivity prod = Robolectric.buildActivity(NXIWebViewActivity.class).setup().get();
        assertEquals("PROD", app.region);
        assertEquals("https://portal.example/", shadowOf(prod.webView).getLastLoadedUrl());
    }

    @Test
    public void phoneLinkOpensTheDialer() {
        assertTrue(open("tel:8005551234"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        // The dial intent carries the tel URL unchanged.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8005551234", dial.getDataString());
    }

    @Test
    public void mailLinkComposesToTheDecodedAddress() {
        // "%40" is decoded, so the address in EXTRA_EMAIL holds a plain "@".
        assertTrue(open("mailto:service%40brokerage.example"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"service@brokerage.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** The shared Downloads collection of the device: files under the test's cache folder. */
    public static class DownloadsProvider extends ContentProvider {
        /**
         * Returns true to report the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned URI ends with the display name, and openFile uses that last segment as
            // the file name.
            return Uri.withAppendedPath(uri, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Files land in the app's cache folder, opened with the mode string parsed by
            // ParcelFileDescriptor, for example "w" for writing.
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries return no cursor, and delete and update change nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void documentLinkDownloadsAndOffersAViewer() throws Exception {
        // Registered under the MediaStore authority so that inserts into the Downloads collection
        // reach this provider.
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        assertTrue(open(server.url() + "docs/CONFIRMS/view"));
        // Nothing is fetched until storage permission is granted, so the first visible effect is
        // the permission request activity.
        assertTrue(server.received.isEmpty());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand with request code 0 after the grant, as the system would
        // do after the prompt.
        activity.onRequestPermissionsResult(0, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = waitForStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Takes the first cache file, which relies on the download being the only file there.
        File saved = new File(app.getCacheDir().getPath()).listFiles()[0];
        assertTrue(saved.getName().startsWith("CONFIRMS("));
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("CONFIRMS"));
        assertEquals("/docs/CONFIRMS/view", server.received.get(0).get("path"));

        // The INSERTS document gives an unavailable-service dialog. Waiting after null accepts any
        // dialog being shown.
        assertTrue(open(server.url() + "docs/INSERTS/view"));
        waitForDialogAfter(null);
        assertEquals("Service is temporarily unavailable at this time",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void storagePermissionIsAskedOnceThenExplained() {
        // The first PDF link asks for storage permission.
        assertTrue(open(server.url() + "statement.pdf"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Storing DENIED under the permission's name makes the next PDF link show the explanation
        // dialog instead of asking again.
        activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString(Manifest.permission.WRITE_EXTERNAL_STORAGE, "DENIED").commit();
        assertTrue(open(server.url() + "statement.pdf"));
        assertEquals("In order to work properly, NetXInvestor needs permission to access your Storage.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void outsideLinkOpensInAPopupOverHttps() throws Exception {
        // An outside site opens in a popup fragment, with the http link loaded over https.
        assertTrue(open("http://www.finra.org/rules"));
        ShadowLooper.idleMainLooper();
        PopupWebViewFragment popup = (PopupWebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("NXIPopupDialogFragment");
        assertNotNull(popup);
        assertEquals("https://www.finra.org/rules", shadowOf(popup.webView).getLastLoadedUrl());
        // The spinner beside the popup's web view stays visible until onPageFinished hides it.
        android.view.View spinner = ((android.view.View) popup.webView.getParent()).findViewById(R.id.progress_circle);
        assertEquals(android.view.View.VISIBLE, spinner.getVisibility());
        WebViewClient popupClient = shadowOf(popup.webView).getWebViewClient();
        popupClient.onPageFinished(popup.webView, "https://www.finra.org/rules");
        assertEquals(android.view.View.INVISIBLE, spinner.getVisibility());

        // A PDF the page fetches, storage refused before: the explanation shows on the screen's thread.
        activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString(Manifest.permission.WRITE_EXTERNAL_STORAGE, "DENIED").commit();
        // The web view calls shouldInterceptRequest on a non-main thread. Running it on its own
        // thread checks that the dialog is posted to the main looper, and idling after join shows
        // it.
        Thread webThread = new Thread(() -> popupClient.shouldInterceptRequest(popup.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://www.finra.org/rules.pdf"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }));
        webThread.start();
        webThread.join();
        ShadowLooper.idleMainLooper();
        assertEquals("In order to work properly, NetXInvestor needs permission to access your Storage.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Back closes the popup, and it leaves the screen.
        popup.getDialog().cancel();
        // Cancelling the dialog removes the fragment once the looper runs the transaction.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NXIPopupDialogFragment"));
    }

    @Test
    public void linksNoFilterTakesLoadInThePage() {
        // False leaves the link for the web view to load itself.
        assertFalse(open(server.url() + "accounts/summary"));
    }

    @Test
    public void sessionTimeOutReloadsWithTheEnvironmentQuery() {
        assertTrue(open(server.url() + "login?sessionTimedOut=true"));
        // The URL already has a query, so the environment parameter is appended with "&".
        assertEquals(server.url() + "login?sessionTimedOut=true&source=mobile", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void mobileDepositLinkOpensCheckDepositAfterTheServiceReply() throws Exception {
        // The deposit link first calls a service, sending deviceCategory DROID. Its reply starts
        // the native deposit screen.
        assertTrue(open(server.url() + "mobile-deposit"));
        assertEquals(CheckDepositActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertEquals("DROID", server.received.get(0).get("deviceCategory"));

        // With the server's webDeposit flag set, the same link starts the web deposit screen
        // instead.
        server.webDeposit = true;
        assertTrue(open(server.url() + "mobile-deposit"));
        assertEquals(CheckDepositWebActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());

        server.loggedOut = true;
        assertTrue(open(server.url() + "mobile-deposit"));
        waitForDialogAfter(null);
        // The session reply itself reaches the screen, not the failure of the expiry step after it.
        assertEquals("The system is not available at this time. Please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loginStoresTheCredentialTokenAndTheWelcomePopupEnablesBiometrics() {
        List<String> audits = new ArrayList<>();
        // Records the featureId of each local broadcast on the audit action.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                audits.add(intent.getStringExtra("featureId"));
            }
        }, new IntentFilter("solteto.push_for_audit"));

        // The login save stores the user id and ibd upper-cased and a token longer than 16
        // characters.
        assertTrue(open("mpajaxhandler://save?action=login&userId=jdoe&password=s3cret&ibd=abc&digitalFingerprint=fp&digitalFingerprintHash=fph"));
        assertEquals("JDOE", activity.getStoredValue("userid"));
        assertEquals("ABC", activity.getStoredValue("ibd"));
        assertTrue(activity.getStoredValue("token").length() > 16);

        // Reporting a fingerprint feature lets the welcome popup be offered.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.fingerprint", true);
        assertTrue(open("touchid://isTouchIdPromptRequired=true"));
        PopupWindow welcome = shadowOf(app).getLatestPopupWindow();
        assertTrue(welcome.isShowing());
        // Enabling biometrics closes the popup, sets both flags to YES and sends the two audit
        // features.
        welcome.getContentView().findViewById(R.id.enableBiometric).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(welcome.isShowing());
        assertEquals("YES", activity.getStoredValue("touchidenabled"));
        assertEquals("YES", activity.getStoredValue("touchidpwdsaved"));
        assertTrue(audits.contains("FLOWTOUCH"));
        assertTrue(audits.contains("REGTOUCH"));

        // Disabling sets the flag to NO and empties the stored token.
        assertTrue(open("touchid://isDisabledTouchId=true"));
        assertEquals("NO", activity.getStoredValue("touchidenabled"));
        assertEquals("", activity.getStoredValue("token"));
    }

    @Test
    public void welcomePopupCanBeDeclinedOrSkipped() {
        // Only face hardware is reported, and a token is stored beforehand so the prompt has one.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.biometrics.face", true);
        activity.putStoredValue("token", "t");
        assertTrue(open("touchid://isTouchIdPromptRequired=true"));
        PopupWindow welcome = shadowOf(app).getLatestPopupWindow();
        assertTrue(activity.biometricFace == false);
        welcome.getContentView().findViewById(R.id.doNotAskButton).performClick();
        assertEquals("YES", activity.getStoredValue("dontshowtouchidAd"));

        // Resetting the welcome screen lets the popup show again after "do not ask".
        activity.resetWelcomeScreen();
        assertTrue(open("touchid://isTouchIdPromptRequired=true"));
        welcome = shadowOf(app).getLatestPopupWindow();
        // Skipping stores NO for welcomeScreenShown and empties the token.
        welcome.getContentView().findViewById(R.id.skipButton).performClick();
        assertEquals("NO", activity.getStoredValue("welcomeScreenShown"));
        assertEquals("", activity.getStoredValue("token"));
    }

    @Test
    public void loggedInLandingPageRegistersForAlerts() {
        // A finished landing page with lp=true registers for alerts. It stores a push token and
        // enables alert subscription.
        client.onPageFinished(activity.webView, server.url() + "home?lp=true");
        assertNotNull(activity.getValueStore().get("fcmtoken"));
        assertTrue(app.isAlertSubscriptionEnabled());
    }

    @Test
    public void portalDialogsCloseByTheirButtons() throws Exception {
        ((NXIWebViewActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("NXIBridge")).showMessage("Statements are ready");
        // The bridge posts the dialog, so the looper must run before the dialog is read.
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog message = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Statements are ready", shadowOf(message).getMessage().toString());
        message.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(message.isShowing());

        // A missing mobile path makes the deposit base check fail with a 404 whose message names
        // the full URL. Waiting after the first dialog skips it.
        app.mobileUrl = server.url() + "missing/";
        assertTrue(open(server.url() + "mobile-deposit"));
        waitForDialogAfter(message);
        android.app.AlertDialog failure = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("HTTP 404 from " + server.url() + "missing/nxcmobile/rcd/baseCheck.do", shadowOf(failure).getMessage().toString());
        failure.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(failure.isShowing());

        // onPostExecute(false) is called directly on the main thread. The dialog's positive button
        // finishes the activity.
        new NXIWebViewActivity.CertificateDownloadTask(activity).onPostExecute(false);
        android.app.AlertDialog insecure = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        insecure.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
