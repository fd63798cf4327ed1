/*
 * Robolectric tests that drive the single check deposit flow of CheckDepositActivity against a
 * local PortalServer. setUp starts the server and points the app at it, and only then builds the
 * activity, so the activity's requests go to that server; tearDown stops it after each test. Tests
 * act on the SingleDepositFragment through helpers: fillForm picks an account and a reason, takes
 * both photos through capture and shoot, and sets the amount, and review opens the review screen.
 * The server records each request in received as a map with its "path" and parameters, and counts
 * completed deposits in depositedChecks.
 */
package app.checkdeposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.deposit.adapters.ReasonItem;
import app.http.client.ProgressDialog;

import backend.PortalServer;

import com.fscequipt.netxinvestor.R;
import com.google.android.material.snackbar.Snackbar;
import com.solteto.netxinvestor.nxcore.BaseApp;
import com.solteto.netxinvestor.views.CheckDepositActivity;
import com.solteto.nxcheckdeposit.views.SingleFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleDepositTest {
    PortalServer server;
    BaseApp app;
    ActivityController<CheckDepositActivity> controller;
    CheckDepositActivity activity;
    CheckDepositFragment deposit;
    SingleDepositFragment single;

    @Before
    public void setUp() throws Exception {
        app = (BaseApp) RuntimeEnvironment.getApplication();
        server = startLocal(app);
        // setup runs the activity through create, start and resume, so the fragments and their
        // views exist before the fields below are read.
        controller = Robolectric.buildActivity(CheckDepositActivity.class).setup();
        activity = controller.get();
        deposit = (CheckDepositFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerLayout);
        // Most tests act on this child of the CheckDepositFragment in containerLayout.
        single = deposit.singleFragment;
    }

    @After
    public void tearDown() {
        // Each test gets a new server in setUp, so state such as loggedOut or cleared reasonCodes
        // never carries over.
        server.stop();
    }

    /** Starts the stand-in server and points the app at it through a region of its own. */
    public static PortalServer startLocal(BaseApp app) throws java.io.IOException {
        PortalServer server = PortalServer.start();
        // Both URL fields get the same address; the logout test appends "c/portal/logout" directly
        // to it.
        app.baseUrl = app.mobileUrl = server.url();
        app.setRegion("LOCAL");
        return server;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart, so about ten seconds plus looper work; each pass
        // idles the main looper so that callbacks posted by background requests run. A condition
        // that is already true skips both the loop and the idle.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more, so a condition met on the last pass still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A photo as the camera hands it over; noise keeps the JPEG legible-sized. */
    public static byte[] photo(int width, int height, boolean detailed) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        // Seeded with the width, so two photos of the same size are the same image; the duplicate
        // test relies on that.
        Random random = new Random(width);
        // Without detail the image stays plain white; with it, every fourth pixel in each
        // direction gets a random colour, 400 by 300 = 120000 pixels for 1600 by 1200.
        for (int y = 0; detailed && y < height; y += 4) {
            for (int x = 0; x < width; x += 4) {
                // The OR sets the alpha byte to full, so every noise pixel is opaque.
                bitmap.setPixel(x, y, random.nextInt() | 0xFF000000);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Takes one side through the camera screen and hands its result back to the deposit screen. */
    public static void capture(Activity host, AbsCheckDepositFragment form, int side, boolean detailed) {
        (side == 1 ? form.frontImageView : form.backImageView).performClick();
        // Side 1 clicks the front image and any other value the back.
        shoot(host, detailed);
    }

    /** Runs the camera screen the host started: a picture is taken and saved, and the result handed back. */
    public static void shoot(Activity host, boolean detailed) {
        // Takes the camera intent the click started; without camera permission nothing is started
        // and this lookup fails, which is why fillForm grants CAMERA first.
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SingleFragmentActivity.CheckDepositCameraActivity.class.getName(), camera.getComponent().getClassName());
        SingleFragmentActivity.CheckDepositCameraActivity cameraScreen =
                Robolectric.buildActivity(SingleFragmentActivity.CheckDepositCameraActivity.class, camera).setup().get();
        CheckCameraFragment shooter = (CheckCameraFragment) cameraScreen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Feeds a 1600 by 1200 synthetic JPEG straight into the fragment's picture callback in
        // place of a camera frame.
        shooter.pictureCallback.onPictureTaken(photo(1600, 1200, detailed), shooter.camera);
        cameraScreen.findViewById(R.id.save_image).performClick();
        assertTrue(cameraScreen.isFinishing());
        // Hands the camera screen's result code and intent back to the host, as returning from
        // that screen would.
        shadowOf(host).receiveResult(camera, shadowOf(cameraScreen).getResultCode(), shadowOf(cameraScreen).getResultIntent());
    }

    void chooseAccount(int row) throws InterruptedException {
        single.accountText.performClick();
        // The picker is ready once its fragment exists and its list has an adapter, that is, once
        // the accounts have arrived.
        waitFor(() -> single.getChildFragmentManager().findFragmentByTag("checkDeposit") != null
                && ((CheckDepositAccountsFragment) single.getChildFragmentManager().findFragmentByTag("checkDeposit")).listView.getAdapter() != null);
        CheckDepositAccountsFragment picker = (CheckDepositAccountsFragment) single.getChildFragmentManager().findFragmentByTag("checkDeposit");
        ListView list = picker.listView;
        // Row 0 hides its info icon and row 2 shows it; these checks run on every call.
        assertEquals(android.view.View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.infoicon).getVisibility());
        assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.infoicon).getVisibility());
        // Position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
    }

    void fillForm(String amount, boolean detailedImages) throws InterruptedException {
        // Granted before capture, which needs the camera screen to start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        chooseAccount(0);
        single.reasonText.performClick();
        waitFor(() -> single.getChildFragmentManager().findFragmentByTag("reasoncode") != null && ((ReasonPickerFragment) single.getChildFragmentManager().findFragmentByTag("reasoncode")).listView != null);
        ListView reasons = ((ReasonPickerFragment) single.getChildFragmentManager().findFragmentByTag("reasoncode")).listView;
        // The server offers three reason codes; index 2 is Rollover, which the first test sees
        // sent as reasonCodeChar1 "03".
        assertEquals(3, reasons.getAdapter().getCount());
        reasons.performItemClick(reasons.getAdapter().getView(2, null, reasons), 2, 2);
        assertEquals("Rollover", ((ReasonItem) reasons.getAdapter().getItem(2)).label);
        reasons.performItemClick(reasons.getAdapter().getView(2, null, reasons), 2, 2);
        capture(activity, single, 1, detailedImages);
        capture(activity, single, 2, detailedImages);
        // The amount is entered last, after both photos are in.
        single.amountText.setText(amount);
    }

    CheckDepositReviewFragment review() throws InterruptedException {
        // Reaching the review screen already sends submitCheck.do, before any submit click.
        single.reviewButton.performClick();
        waitFor(() -> single.getChildFragmentManager().findFragmentByTag("reviewScreen") != null);
        return (CheckDepositReviewFragment) single.getChildFragmentManager().findFragmentByTag("reviewScreen");
    }

    @Test
    public void checkIsReviewedAndDepositedThenAlertsSubscribed() throws Exception {
        // A push token is stored up front; after the deposit the test waits for a subscribe.do
        // request.
        app.getSettings().getStore().put("fcmtoken", "token-1");
        fillForm("125.00", true);
        assertEquals("Smith IRA (ABC123456)", single.accountText.getText().toString());
        assertEquals("Rollover", single.reasonText.getText().toString());
        assertNotNull(single.checkData.frontImageDrawable);

        CheckDepositReviewFragment review = review();
        // account1 is the number inside the chosen label "Smith IRA (ABC123456)".
        Map<String, String> submitted = server.received.stream().filter(r -> r.get("path").endsWith("submitCheck.do")).findFirst().get();
        assertEquals("ABC123456", submitted.get("account1"));
        assertEquals("125.00", submitted.get("amount1"));
        assertEquals("03", submitted.get("reasonCodeChar1"));

        review.submitButton.performClick();
        // After submit the same fragment relabels itself "Confirmation"; the hold period of "5"
        // comes from the server's reply.
        waitFor(() -> "Confirmation".equals(review.reviewLabel.getText().toString()));
        assertEquals("5", single.checkData.holdPeriod);
        waitFor(() -> server.received.stream().anyMatch(r -> r.get("path").endsWith("subscribe.do")));
        review.makeAnotherDepositLabel.performClick();
        // Make another deposit clears the captured front image.
        assertNull(single.checkData.frontImageData);
    }

    @Test
    public void progressClosesOnceTheAccountListArrives() throws Exception {
        chooseAccount(0);
        // getShownDialogs also lists dismissed dialogs, which is how a closed dialog is found
        // here.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof ProgressDialog).findFirst().get();
        assertEquals("Loading accounts...", loading.message);
        assertFalse(loading.isShowing());
        // Closed and released: not showing and no longer referenced by the activity.
        assertNull(activity.progressDialog);
    }

    @Test
    public void depositAboveTheLimitNeedsTheViolationAcknowledged() throws Exception {
        // The comma-grouped amount is above the deposit limit, so submit leads to the violation
        // view.
        fillForm("12,500.00", true);
        CheckDepositReviewFragment review = review();
        review.submitButton.performClick();
        waitFor(() -> review.getChildFragmentManager().findFragmentByTag("ViolationView") != null && ((ViolationFragment) review.getChildFragmentManager().findFragmentByTag("ViolationView")).getView() != null);
        ViolationFragment violations = (ViolationFragment) review.getChildFragmentManager().findFragmentByTag("ViolationView");
        assertNull(activity.getCurrentFocus());
        // A down touch at (5, 5) with downTime and eventTime 0 and no meta state.
        violations.violationsTouchFrame.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        violations.getView().findViewById(R.id.ack_and_sub).performClick();
        waitFor(() -> server.received.stream().anyMatch(r -> "Y".equals(r.get("allowViolation"))));
        // The acknowledged deposit still completes, exactly once.
        waitFor(() -> server.depositedChecks.size() == 1);
    }

    @Test
    public void repeatedCheckNeedsTheDuplicateConfirmed() throws Exception {
        // Same amount and same seeded photos both times, so the server sees the second check as a
        // repeat.
        fillForm("125.00", true);
        CheckDepositReviewFragment first = review();
        first.submitButton.performClick();
        waitFor(() -> server.depositedChecks.size() == 1);
        first.makeAnotherDepositLabel.performClick();
        // Idled so the cleared form is in place before it is filled again.
        ShadowLooper.idleMainLooper();
        fillForm("125.00", true);
        CheckDepositReviewFragment second = review();
        second.submitButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog duplicate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming resubmits with allowDuplication "true".
        duplicate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.received.stream().anyMatch(r -> "true".equals(r.get("allowDuplication"))));
        waitFor(() -> "Confirmation".equals(second.reviewLabel.getText().toString()));
    }

    @Test
    public void keepAliveAfterLogoutLoadsTheLogoutPageAndCloses() throws Exception {
        // A fresh WebView in the holder lets its shadow report the URL loaded after logout.
        app.getWebViewHolder().webView = new WebView(activity);
        server.loggedOut = true;
        // From here on every request meets a logged-out server, and opening the reason picker
        // makes one.
        single.reasonText.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && activity.isFinishing());
        assertEquals("Your last session is no longer valid.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(server.url() + "c/portal/logout", shadowOf(app.getWebViewHolder().webView).getLastLoadedUrl());
    }

    @Test
    public void returningFromTheBackgroundKeepsTheSessionAlive() throws Exception {
        android.app.ActivityManager manager = (android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningAppProcessInfo process =
                new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        // Cached importance makes the process look backgrounded, so the pause and resume count as
        // a return from the background.
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(java.util.Collections.singletonList(process));
        controller.pause().resume();
        waitFor(() -> server.received.stream().anyMatch(r -> r.get("path").endsWith("keepAlive.do")));
    }

    @Test
    public void reviewNeedsEveryFieldAndAnAmountOfAtLeastOneCent() throws Exception {
        single.reviewButton.performClick();
        assertEquals("Please make sure all fields are properly filled before reviewing the deposit.", snackbar());
        // 0.001 is below one cent, so it counts as zero.
        single.amountText.setText("0.001");
        single.reviewButton.performClick();
        assertEquals("Amount value should be greater than zero.", snackbar());
        // A bare "." also counts as zero: review rejects it after IME_ACTION_NEXT, and
        // IME_ACTION_DONE then reformats the field to "$0.00".
        single.amountText.setText(".");
        single.amountText.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        single.reviewButton.performClick();
        assertEquals("Amount value should be greater than zero.", snackbar());
        single.amountText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("$0.00", single.amountText.getText().toString());
        single.amountText.setText("10.00");
        single.reviewButton.performClick();
        // With a valid amount the check falls to the missing account, reason and photos; this
        // message's wording differs from the first one and is matched exactly.
        assertEquals("Please make sure all fields properly filled before reviewing deposit.", snackbar());
        // None of the rejected reviews reached the server.
        assertTrue(server.received.stream().noneMatch(r -> r.get("path").endsWith("submitCheck.do")));
    }

    String snackbar() {
        // Idles first so that a snackbar posted by the click is on screen, then reads the text of
        // whichever snackbar is showing.
        ShadowLooper.idleMainLooper();
        TextView text = single.getView().getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText().toString();
    }

    @Test
    public void amountTheCheckDoesNotCarryAsksToContinueWithTheCheckAmount() throws Exception {
        fillForm("125.00", true);
        review().submitButton.performClick();
        waitFor(() -> server.depositedChecks.size() == 1);
        // After a first deposit of 125.00 the form is reviewed again with 130.00, which differs
        // from the amount read from the check.
        single.amountText.setText("130.00");
        single.reviewButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog mismatch = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The amount entered does not match the amount on the check (125.00).", shadowOf(mismatch).getMessage().toString());
        // Continuing takes the check's amount, 125.00, and opens the review screen.
        mismatch.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> single.getChildFragmentManager().findFragmentByTag("reviewScreen") != null);
        assertEquals("125.00", single.checkData.checkAmount);
    }

    @Test
    public void unreadableCheckNumberIsAskedFor() throws Exception {
        // Plain white photos carry no readable check number, so review asks for one.
        fillForm("60.00", false);
        single.reviewButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // OK stays disabled until a number is typed.
        assertTrue(!ask.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((TextView) ask.findViewById(R.id.editTextDialogUserInput)).setText("4321");
        assertTrue(ask.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> single.getChildFragmentManager().findFragmentByTag("reviewScreen") != null);
        assertEquals("4321", single.checkData.checkNumber);
    }

    @Test
    public void photoThatCannotBeReadLeavesTheSideToTakeAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        single.frontImageView.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // No camera screen is run; a result naming "never-saved.jpg", a file that was never
        // written, is handed back for the front side.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_PHOTO_FILENAME", "never-saved.jpg").putExtra("EXTRA_CHECK_SIDE", 1));
        // The unreadable file leaves both the photo and its data null, so the front can be taken
        // again.
        assertNull(single.checkData.frontPhoto);
        assertNull(single.checkData.frontImageData);
    }

    @Test
    public void cameraIsAskedForOnceThenExplained() {
        single.frontImageView.performClick();
        // No permission was granted, so the first click requests CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Marking CAMERA as "DENIED" in the session store makes the next click explain instead of
        // asking.
        activity.getSessionStore().put(Manifest.permission.CAMERA, "DENIED");
        single.frontImageView.performClick();
        assertEquals("In order to work properly, NetX360 needs permission to access your Camera.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void closeBroadcastFinishesTheScreen() {
        // A second activity is destroyed before the broadcast; only the live one reacts to
        // "solteto.close".
        CheckDepositActivity closed = Robolectric.buildActivity(CheckDepositActivity.class).setup().pause().stop().destroy().get();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("solteto.close"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertFalse(closed.isFinishing());
    }

    @Test
    public void otherFlavourSearchesAndVerifiesTheAccount() throws Exception {
        AccountSearchFragment search = new AccountSearchFragment();
        search.checkDepositFragment = single;
        // Both links are set by hand before show, because the dialog is opened directly rather
        // than from a click.
        single.selectedAccountView = single.accountText;
        search.show(single.getChildFragmentManager(), "checkDeposit");
        ShadowLooper.idleMainLooper();
        search.searchInput.setText("joint");
        // Searching "joint" must narrow the results to exactly one account.
        waitFor(() -> search.resultsList.getAdapter() != null && search.resultsList.getAdapter().getCount() == 1);
        ListView results = search.resultsList;
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        waitFor(() -> "Smith Joint (ABC654321)".equals(single.accountText.getText().toString()));
        // Choosing the account also fills the reason with "Check Deposit".
        assertEquals("Check Deposit", single.reasonText.getText().toString());
        // The chosen account is verified with the server through verifyAccount.do.
        assertEquals("ABC654321", server.received.stream().filter(r -> r.get("path").endsWith("verifyAccount.do")).findFirst().get().get("accountNumber"));
    }

    @Test
    public void noReasonCodesSaysSo() throws Exception {
        // With no reason codes on the server, the picker shows an alert instead of a list.
        server.reasonCodes.clear();
        chooseAccount(0);
        single.reasonText.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("There are no results available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void camera2IsUsedWhenThePreferenceAsksForIt() {
        // commit writes synchronously, so the preference is set before the camera screen reads it.
        app.getSharedPreferences("defaultPrefs", android.content.Context.MODE_PRIVATE).edit().putString("cameraType", "Camera2").commit();
        Intent camera = new Intent(app, SingleFragmentActivity.CheckDepositCameraActivity.class).putExtra("EXTRA_CHECK_SIDE", 2);
        SingleFragmentActivity.CheckDepositCameraActivity screen =
                Robolectric.buildActivity(SingleFragmentActivity.CheckDepositCameraActivity.class, camera).setup().get();
        CameraFragment shooter = (CameraFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Camera2 mode yields a CameraFragment; savePhoto is called directly with a 320 by 240
        // JPEG.
        shooter.savePhoto(photo(320, 240, true));
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(2, result.getIntExtra("EXTRA_CHECK_SIDE", 0));
        // The side comes back unchanged, and the named file exists with content in the app's files
        // directory.
        assertTrue(app.getFileStreamPath(result.getStringExtra("EXTRA_PHOTO_FILENAME")).length() > 0);
    }
}
