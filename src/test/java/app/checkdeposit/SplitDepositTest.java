/*
 * Robolectric tests for the split-check deposit flow of CheckDepositActivity, each against a fresh
 * local PortalServer whose `received` requests and `depositedChecks` the assertions read. A test
 * photographs both sides of the check and opens the distribution screen. It fills two splits
 * through list pickers and then uses the same review button twice: once to review, once to
 * deposit. The helpers build on each other: `openDistribution` needs the camera permission granted
 * in `setUp`, and `distribute` continues on the screen it returns. `capture` and `waitFor` come
 * from SingleDepositTest.
 */
package app.checkdeposit;

import static app.checkdeposit.SingleDepositTest.capture;
import static app.checkdeposit.SingleDepositTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.util.SlideDateTimeDialog;

import backend.PortalServer;

import com.fscequipt.netxinvestor.R;
import com.solteto.netxinvestor.nxcore.BaseApp;
import com.solteto.netxinvestor.views.CheckDepositActivity;

import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplitDepositTest {
    /**
     * Rebuilt by `setUp` for every test; `split` is the split-deposit fragment held by the
     * container fragment, and every later fragment is looked up through it.
     */
    PortalServer server;
    BaseApp app;
    CheckDepositActivity activity;
    SplitDepositFragment split;

    @Before
    public void setUp() throws Exception {
        app = (BaseApp) RuntimeEnvironment.getApplication();
        // Local server that records each request as a map with its "path" plus the posted fields;
        // it is stopped in `tearDown`.
        server = SingleDepositTest.startLocal(app);
        activity = Robolectric.buildActivity(CheckDepositActivity.class).setup().get();
        // The split fragment is reached through the CheckDepositFragment placed in
        // containerLayout, so the activity must be fully set up first.
        split = ((CheckDepositFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerLayout)).splitFragment;
        // Granted before any test calls `capture`, which needs the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pickers appear asynchronously, so this first waits until the tagged child fragment exists
     * and its list has an adapter. It then clicks the row through a view built by the adapter,
     * passing the row as both position and id. Idling the main looper lets the selection handler
     * run before the caller reads the result.
     */
    void pick(Fragment owner, String tag, int row) throws InterruptedException {
        waitFor(() -> owner.getChildFragmentManager().findFragmentByTag(tag) != null && list(owner.getChildFragmentManager().findFragmentByTag(tag)) != null && list(owner.getChildFragmentManager().findFragmentByTag(tag)).getAdapter() != null);
        ListView list = list(owner.getChildFragmentManager().findFragmentByTag(tag));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only the reason picker and the accounts picker are expected; any other fragment fails the
     * cast with a ClassCastException.
     */
    static ListView list(Fragment picker) {
        return picker instanceof ReasonPickerFragment ? ((ReasonPickerFragment) picker).listView : ((CheckDepositAccountsFragment) picker).listView;
    }

    /**
     * Same as the three-argument form, with a legible check.
     */
    SplitCheckFragment distribute(String firstAmount, String secondAmount) throws InterruptedException {
        return distribute(firstAmount, secondAmount, true);
    }

    /** Photographs the check, opens the distribution and picks the first split's account. */
    SplitCheckFragment openDistribution(boolean legible) throws InterruptedException {
        // Shoots sides 1 and 2; with `legible` false the check number can't be read, which the
        // last test relies on.
        capture(activity, split, 1, legible);
        capture(activity, split, 2, legible);
        split.continueButton.performClick();
        ShadowLooper.idleMainLooper();
        // After continue, the distribution screen is found by tag in the split fragment's own
        // fragment manager, not in the activity's.
        SplitCheckFragment distribution = (SplitCheckFragment) split.fragmentManager.findFragmentByTag("distributionScreen");
        distribution.accountText.performClick();
        // The first split's account is row 1 of the "checkDeposit" picker, which the submitted
        // account1 later reflects.
        pick(distribution, "checkDeposit", 1);
        return distribution;
    }

    SplitCheckFragment distribute(String firstAmount, String secondAmount, boolean legible) throws InterruptedException {
        SplitCheckFragment distribution = openDistribution(legible);
        distribution.amountText.setText(firstAmount);
        // With a valid amount this moves to split 2, as the field-rule test shows through the
        // "Split 2 of 2" label.
        distribution.actionButton.performClick();
        distribution.accountText.performClick();
        // The second split takes account row 0 and reason row 1; the first split gets no reason
        // from a picker.
        pick(distribution, "checkDeposit", 0);
        distribution.reasonText.performClick();
        pick(distribution, "reasoncode", 1);
        distribution.amountText.setText(secondAmount);
        // On the last split the button reads CONTINUE and opens the "splitCheckReview" fragment.
        distribution.actionButton.performClick();
        ShadowLooper.idleMainLooper();
        return distribution;
    }

    @Test
    public void checkSplitOverTwoAccountsIsReviewedAndDeposited() throws Exception {
        // The date field's click handler is called directly with the date view to open the slide
        // date dialog.
        split.onClick(split.dateText);
        ShadowLooper.idleMainLooper();
        SlideDateTimeDialog picker = (SlideDateTimeDialog) split.getActivity().getSupportFragmentManager().findFragmentByTag("tagSlideDateTimeDialogFragment");
        ((android.widget.DatePicker) picker.getView().findViewById(R.id.datePicker)).updateDate(2026, Calendar.DECEMBER, 14);
        picker.getView().findViewById(R.id.okButton).performClick();
        // The chosen day is shown in month/day/year form with two-digit month and day.
        assertEquals("12/14/2026", split.dateText.getText().toString());

        distribute("100.00", "25.00");
        SplitCheckReviewFragment review = (SplitCheckReviewFragment) split.fragmentManager.findFragmentByTag("splitCheckReview");
        assertNotNull(review);
        review.submitButton.performClick();
        // The first submit sends the review call; the button reading SUBMIT again marks that the
        // call finished.
        waitFor(() -> "SUBMIT".equals(review.submitButton.getText().toString()));
        // Only the first request whose path ends in submitCheck.do is checked.
        Map<String, String> submitted = server.received.stream().filter(r -> r.get("path").endsWith("submitCheck.do")).findFirst().get();
        // Split 1 carries the row-1 account and split 2 the row-0 account, each with the amount
        // typed for it.
        assertEquals("ABC654321", submitted.get("account1"));
        assertEquals("100.00", submitted.get("amount1"));
        assertEquals("ABC123456", submitted.get("account2"));
        assertEquals("25.00", submitted.get("amount2"));
        assertEquals("2", submitted.get("splitCount"));
        // The second split's picked reason is sent both as text and as a code; the first split's
        // code comes without a pick.
        assertEquals("CSR", submitted.get("reasonCodeChar1"));
        assertEquals("Prior year contribution", submitted.get("reasonCode2"));
        assertEquals("02", submitted.get("reasonCodeChar2"));
        assertEquals("Deposits received after 4:00 PM ET will be processed the next business day.", review.cutoffTimeLabel.getText().toString());

        // The second press of the same button deposits the reviewed check.
        review.submitButton.performClick();
        waitFor(() -> review.getChildFragmentManager().findFragmentByTag("SplitCheckConfirmationFragment") != null);
        assertEquals(1, server.depositedChecks.size());
        SplitCheckConfirmationFragment confirmation = (SplitCheckConfirmationFragment) review.getChildFragmentManager().findFragmentByTag("SplitCheckConfirmationFragment");
        ShadowLooper.idleMainLooper();
        // The deposit request repeats the second split's reason code sent at review.
        assertEquals("02", server.received.stream().filter(r -> r.get("path").endsWith("depositCheck.do")).findFirst().get().get("reasonCodeChar2"));
        // Making another deposit resets the flow: the front image is cleared and both the
        // distribution and the review fragments are removed.
        confirmation.makeAnotherDepositLabel.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(split.checkData.frontImageData);
        assertNull(split.fragmentManager.findFragmentByTag("distributionScreen"));
        assertNull(split.fragmentManager.findFragmentByTag("splitCheckReview"));
    }

    @Test
    public void splitNeedsEveryFieldAndAnAmountAboveZero() throws Exception {
        SplitCheckFragment distribution = openDistribution(true);
        // An empty amount keeps the screen on split 1.
        distribution.actionButton.performClick();
        assertEquals("Split 1 of 2", distribution.splitLabel.getText().toString());
        distribution.amountText.setText("0.00");
        distribution.actionButton.performClick();
        assertEquals("Split 1 of 2", distribution.splitLabel.getText().toString());
        // A lone decimal point is rejected like zero.
        distribution.amountText.setText(".");
        distribution.actionButton.performClick();
        assertEquals("Split 1 of 2", distribution.splitLabel.getText().toString());
        // NEXT then DONE on the amount field formats its "." text as a dollar amount of zero.
        distribution.amountText.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        distribution.amountText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("$0.00", distribution.amountText.getText().toString());
        // The amount dialog's confirm puts the amount back as formatted.
        distribution.amountText.setText("40");
        SplitCheckFragment.showAlertDialog(distribution, app.getAppName(), "Please confirm the amount.", true, "OK", null, null);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("40.00", distribution.amountText.getText().toString());
        // Now that the amount is valid, the screen moves on; the last split's button reads
        // CONTINUE.
        distribution.actionButton.performClick();
        assertEquals("Split 2 of 2", distribution.splitLabel.getText().toString());
        assertEquals("CONTINUE", distribution.actionButton.getText().toString());
    }

    @Test
    public void splitsAboveTheLimitAreDepositedOnceTheViolationIsAcknowledged() throws Exception {
        // Amounts with thousands separators are accepted; this pair makes the deposit call answer
        // with a violation.
        distribute("9,000.00", "2,000.00");
        SplitCheckReviewFragment review = (SplitCheckReviewFragment) split.fragmentManager.findFragmentByTag("splitCheckReview");
        review.submitButton.performClick();
        waitFor(() -> "SUBMIT".equals(review.submitButton.getText().toString()));
        // The deposit call returns a violation, so the test waits for the ViolationView fragment
        // to have a view before pressing its acknowledge-and-submit button.
        review.submitButton.performClick();
        waitFor(() -> review.getChildFragmentManager().findFragmentByTag("ViolationView") != null && review.getChildFragmentManager().findFragmentByTag("ViolationView").getView() != null);
        review.getChildFragmentManager().findFragmentByTag("ViolationView").getView().findViewById(R.id.ack_and_sub).performClick();
        waitFor(() -> review.getChildFragmentManager().findFragmentByTag("SplitCheckConfirmationFragment") != null);
        // `reduce` keeps the last depositCheck.do request, the one resent after the
        // acknowledgement, which carries allowViolation "Y".
        assertEquals("Y", server.received.stream().filter(r -> r.get("path").endsWith("depositCheck.do")).reduce((a, b) -> b).get().get("allowViolation"));
    }

    @Test
    public void unreadableCheckNumberIsEnteredAndTheReviewRetried() throws Exception {
        // An illegible capture makes the review ask for the check number in an alert dialog.
        distribute("30.00", "20.00", false);
        SplitCheckReviewFragment review = (SplitCheckReviewFragment) split.fragmentManager.findFragmentByTag("splitCheckReview");
        review.submitButton.performClick();
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.Button retry = ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // Retry stays disabled until the dialog's input holds text.
        assertEquals(false, retry.isEnabled());
        ((android.widget.TextView) ask.findViewById(R.id.editTextDialogUserInput)).setText("7788");
        assertEquals(true, retry.isEnabled());
        // Retry reruns the review, and the typed number ends up on the review's check.
        retry.performClick();
        waitFor(() -> "SUBMIT".equals(review.submitButton.getText().toString()));
        assertEquals("7788", review.check.checkNumber);
    }
}
