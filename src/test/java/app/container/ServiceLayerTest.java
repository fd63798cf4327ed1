/*
 * Exercises the service layer end to end under Robolectric, with a PortalServer started fresh
 * before each test and stopped after it. The call helper loads a named service, fills its settings
 * bag from key/value pairs, sends it with a main-looper handler and pumps that looper until the
 * first reply arrives. Tests then check both the mapped reply nodes and what the server recorded
 * in its received list. They cover demo-region replies that never touch the network, cookie
 * headers and session expiry, checksum helpers, certificate trust by region, configuration errors,
 * required request fields and replies that no handler accepts.
 */
package app.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.api.Node;
import app.api.Request;
import app.api.Session;
import app.http.client.FieldMap;
import app.http.client.HtmlResponseHandler;
import app.http.client.RequestTransform;
import app.http.client.ResponseInfo;
import app.http.client.ScreenFragment;
import app.http.client.Result;
import app.http.client.SettingsBag;

import backend.PortalServer;

import com.solteto.netxinvestor.nxcore.BaseApp;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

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
public class ServiceLayerTest {
    /**
     * Recreated for every test, so its received list holds only the current test's requests, with
     * index 0 being the first.
     */
    PortalServer server;
    BaseApp app;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // The cast holds only while the test application class is BaseApp or a subclass.
        app = (BaseApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the region, then gives the base and mobile URLs the same local address, so a service
     * reaches this server whichever URL it builds on.
     */
    void pointAtServer(String region) {
        app.setRegion(region);
        app.baseUrl = app.mobileUrl = server.url();
    }

    /** Runs a service the way the screens do and waits for the reply on the main looper. */
    public static Request call(BaseApp app, String service, String... values) throws InterruptedException {
        // Passes a null screen, so the session has no screen to show alerts on.
        return call(app, null, service, values);
    }

    /**
     * Fails the test at once if the service cannot be created, before anything is sent.
     */
    public static Request call(BaseApp app, ScreenFragment screen, String service, String... values) throws InterruptedException {
        Result result = new Result();
        Session session = app.loadService(service).createService(service, result);
        assertFalse(result.reason, result.isError());
        session.setScreen(screen);
        SettingsBag bag = session.getSettingsBag();
        // Reads the values as alternating key and value. For example, "APP_NAME", "NetXInvestor",
        // "DEVICE_MODEL", "robolectric" puts two entries. An odd count makes the last key read
        // past the array and throw.
        for (int i = 0; i < values.length; i += 2) {
            bag.values.put(values[i], values[i + 1]);
        }
        // A one-element array lets the anonymous handler hand back the reply, because a captured
        // local must be effectively final.
        Request[] reply = new Request[1];
        session.send(bag, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Keeps only the first message, so a later message from the same send cannot
                // replace the reply being checked.
                if (reply[0] == null) reply[0] = (Request) msg.obj;
            }
        });
        // Polls up to 500 times at 10 ms, about five seconds, and runs queued main-looper tasks
        // each round so the handler gets its message.
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no reply from " + service, reply[0]);
        return reply[0];
    }

    @Test
    public void serviceCallReachesTheServerAndMapsTheReply() throws Exception {
        pointAtServer("QA");
        Request reply = call(app, "BaseCheckService", "APP_NAME", "NetXInvestor", "DEVICE_MODEL", "robolectric");
        // Here a mapped reply is not ready. The failing replies in later tests (302, 404, SSL) are
        // ready, so the context's reason doubles as the failure message.
        assertFalse(reply.getRequestContext().reason, reply.isReady());
        assertEquals("0", reply.getValue("RETURN_CODE"));
        // The server's list has three reason items, and the third carries the "More.."
        // description.
        ArrayList<Node> reasons = (ArrayList<Node>) reply.getNode("REASON_CODE_MORE").getItems();
        assertEquals(3, reasons.size());
        assertEquals("More..", reasons.get(2).getValue("FULL_DESCRIPTION"));
        assertEquals("03", ((ArrayList<Node>) reply.getNode("REASON_CODE_DEFAULT").getItems()).get(2).getValue("SOURCE_CODE"));
        // The loaded configuration text must name RETURN_CODE as a target and contain no '#'.
        String config = app.loadService("BaseCheckService").loadServiceConfig("BaseCheckService", new Result());
        assertTrue(config.contains("target=\"RETURN_CODE\""));
        assertFalse(config.contains("#"));
        // Each received map holds the request path and its sent values by name, for example the
        // deviceModel taken from DEVICE_MODEL.
        Map<String, String> sent = server.received.get(0);
        assertEquals("/nxcmobile/rcd/baseCheck.do", sent.get("path"));
        assertEquals("robolectric", sent.get("deviceModel"));

        // An account the server does not know gives return code 1 and a message that echoes the
        // number.
        Request unknown = call(app, "VerifyAccountService", "ACCOUNT_NUMBER", "NOPE");
        assertEquals("1", unknown.getValue("RETURN_CODE"));
        assertEquals("Account NOPE was not found.", unknown.getValue("DETAILED_MESSAGE"));
    }

    @Test
    public void jsonServiceListsTheAccounts() throws Exception {
        pointAtServer("QA");
        Request reply = call(app, "AccountService", "USER_ID", "u1");
        ArrayList<Node> accounts = (ArrayList<Node>) reply.getNode("ACCOUNTS").getItems();
        assertEquals(3, accounts.size());
        assertEquals("Closed Trust", accounts.get(2).getValue("ACCOUNT_SHORT_NAME"));
        assertEquals("true", accounts.get(2).getValue("RESTRICTED"));
    }

    @Test
    public void demoRegionAnswersFromTheBundledResponses() throws Exception {
        app.setRegion("DEMODATA");
        // Port 1 on the loopback address has no listener, so any real request would fail. Passing
        // replies here therefore come from the bundled demo responses.
        app.baseUrl = app.mobileUrl = "http://127.0.0.1:1/";
        Request reply = call(app, "VerifyAccountService", "ACCOUNT_NUMBER", "ANY");
        assertEquals("0", reply.getValue("RETURN_CODE"));
        assertEquals("DEMO00001", ((ArrayList<Node>) reply.getNode("ACCOUNT").getItems()).get(0).getValue("ACCOUNT_NUMBER"));
        Request accounts = call(app, "AccountService");
        assertEquals(2, accounts.getNode("ACCOUNTS").getItems().size());
        // Confirms that neither call reached the running server.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void sessionCookiesGoWithEveryCallAndLogoutEndsTheSession() throws Exception {
        pointAtServer("QA");
        // The header sent puts cookies in the order they were added, joined by ";" without spaces.
        app.addCookie("JSESSIONID=abc123; Path=/", false);
        app.addCookie("site=nxi");
        assertEquals("0", call(app, "KeepAliveService").getValue("RETURN_CODE"));
        assertEquals("JSESSIONID=abc123;site=nxi", server.received.get(0).get("Cookie"));
        // The sync manager is created before the WebView cookie manager is used. A cookie set
        // there for the base URL is appended after the app's own cookies in the next request.
        CookieSyncManager.createInstance(app);
        CookieManager.getInstance().setCookie(app.getBaseUrl(), "portal=web1");
        call(app, "VerifyAccountService", "ACCOUNT_NUMBER", "ABC123456");
        assertEquals("JSESSIONID=abc123;site=nxi;portal=web1", server.received.get(1).get("Cookie"));

        assertEquals("0", call(app, "LogoutService").getValue("RETURN_CODE"));
        // The expired-session alert needs a shown screen, so an activity is built and a
        // ScreenFragment is attached to it.
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        ScreenFragment screen = new ScreenFragment();
        screen.currentScreen = "CheckDepositScreen";
        screen.show(activity.getSupportFragmentManager(), "screen");
        // Runs the fragment transaction so the screen is showing before the call.
        ShadowLooper.idleMainLooper();
        Request expired = call(app, screen, "VerifyAccountService", "ACCOUNT_NUMBER", "ABC123456");
        assertEquals("Your last session is no longer valid.", expired.getValue("MESSAGE"));
        // The alert is shown by a posted task, which has to run before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Your last session is no longer valid.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After logout the keep-alive gets a 302. It comes back as a ready reply carrying that
        // status code.
        Request keepAlive = call(app, "KeepAliveService");
        assertTrue(keepAlive.isReady());
        assertEquals(302, keepAlive.getRequestContext().statusCode);
    }

    @Test
    public void checksumHelpersHashTheSortedValuesAndTime() throws Exception {
        // TreeMap orders the keys, so the values join as a=1 then b=2, giving "1|2", followed by
        // "==" and a number the helper derives from the time stamp.
        Map<String, String> query = new TreeMap<>();
        query.put("b", "2");
        query.put("a", "1");
        assertEquals("1|2==1704121200", app.buildQuery(query, "01-01-2024,10:00:00"));
        String hash = app.sha256("1|2==1704121200");
        // 64 characters is 256 bits written as hex, four bits per character.
        assertEquals(64, hash.length());
        // computeHash returns 1 when the given hash matches, and the upper-case form is accepted.
        // It returns 2 when the time stamp differs by a second.
        assertEquals(1, app.computeHash(query, "01-01-2024,10:00:00", hash.toUpperCase()));
        assertEquals(2, app.computeHash(query, "01-01-2024,10:00:01", hash));
        try {
            // A stamp not in the form used above makes buildQuery throw ParseException rather than
            // return.
            app.buildQuery(query, "2024-01-01");
            throw new AssertionError("a bad time stamp must throw");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void productionCallsTrustOnlyTheBundledCertificate() throws Exception {
        // A separate HTTPS server is used, and the finally block stops it even when an assertion
        // fails.
        PortalServer secure = PortalServer.startSecure();
        try {
            app.setRegion("PROD");
            // PROD gets an SSL context built for the app, so the handshake with this server
            // succeeds.
            assertNotNull(app.getSslContext());
            app.baseUrl = app.mobileUrl = secure.url();
            assertEquals("0", call(app, "VerifyAccountService", "ACCOUNT_NUMBER", "ABC123456").getValue("RETURN_CODE"));

            app.setRegion("QA");
            // QA has no such context, so the same server's certificate is refused. The reply is
            // ready, with a reason that mentions SSL.
            assertNull(app.getSslContext());
            app.baseUrl = app.mobileUrl = secure.url();
            Request refused = call(app, "VerifyAccountService", "ACCOUNT_NUMBER", "ABC123456");
            assertTrue(refused.isReady());
            assertTrue(refused.getRequestContext().reason, refused.getRequestContext().reason.contains("SSL"));
        } finally {
            secure.stop();
        }
    }

    @Test
    public void configurationErrorsAreReportedNotThrown() {
        pointAtServer("QA");
        Result result = new Result();
        // An unknown service gives null and an error in the result instead of an exception.
        assertNull(app.loadService("NoSuchService").createService("NoSuchService", result));
        assertTrue(result.isError());

        ServiceManager manager = new ServiceManager();
        // The root element's name attribute must be ServiceManager. Both a wrong name and text
        // that is not XML are reported through the result.
        manager.init(app, "<?xml version=\"1.0\"?><servicemanager name=\"Other\"/>", result);
        assertEquals("ServiceManager configuration name attribute does not equal ServiceManager", result.reason);
        manager.init(app, "not xml", result);
        assertTrue(result.isError());

        // A reply without the service's root object, and no second map to try.
        result = new Result();
        ServiceRequest baseCheck = (ServiceRequest) app.loadService("BaseCheckService").createService("BaseCheckService", result);
        // The first response transformer gets a reply whose root is not the service's object. It
        // returns null and flags the result.
        assertNull(baseCheck.transformers.get(0).handleResponse("<?xml version=\"1.0\"?><Other returnCode=\"0\"/>", result));
        assertTrue(result.isError());
    }

    @Test
    public void requiredFieldWithoutValueFailsTheRequest() {
        // The field is repeatable but neither required nor defaulted.
        ResponseInfo field = new ResponseInfo();
        field.key = "ACCOUNT_NUMBER";
        field.value = "accountNumber";
        field.repeatable = "YES";
        FieldMap map = new FieldMap();
        map.fields.put(field.key, field);
        RequestTransform transform = new RequestTransform();
        transform.configure(map);
        Result result = new Result();
        // The bag is empty, so the field has no value and createResult returns null with the
        // reason naming the key.
        assertNull(transform.createResult(app, new SettingsBag(), result));
        assertEquals("ACCOUNT_NUMBER: field is required but no value was set. Either set default or set a value", result.reason);
        field.required = "YES";
        // With a default of App.NAME, the sent value resolves to the app name "Investor App".
        field.defaultValue = "App.NAME";
        result = new Result();
        assertEquals("Investor App", transform.createResult(app, new SettingsBag(), result).items.get(0).getValue());
    }

    @Test
    public void repliesNoHandlerTakesFailAndHtmlBecomesAFailureRecord() throws Exception {
        pointAtServer("QA");
        // The service is loaded while the base URL still points at the server root.
        app.loadService("KeepAliveService");
        // A path the server does not serve gives a ready reply with status 404.
        app.baseUrl = server.url() + "nowhere/";
        Request missing = call(app, "KeepAliveService");
        assertTrue(missing.isReady());
        assertEquals(404, missing.getRequestContext().statusCode);
        // Points the base URL at the crash upload path, whose body no configured transformer
        // accepts, so the reply carries the "No transformation was found" reason.
        app.baseUrl = server.url() + "nxcmobile/crashUpload.do?from=";
        Request plain = call(app, "KeepAliveService");
        assertEquals("Response could not be interpreted. No transformation was found.", plain.getRequestContext().reason);

        HtmlResponseHandler html = new HtmlResponseHandler();
        // A whole HTML document is accepted, but a bare "<HTML>" tag is not. handleResponse still
        // turns "<html>" into a record with return code 1.
        assertTrue(html.accepts("<html><body>Sign in</body></html>"));
        assertFalse(html.accepts("<HTML>"));
        Request page = html.handleResponse("<html>", new Result());
        assertEquals("1", page.getValue("RETURN_CODE"));
    }
}
