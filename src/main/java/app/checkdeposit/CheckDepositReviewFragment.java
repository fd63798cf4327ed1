/*
 * Shows a review screen for one check deposit, sends it to the deposit service, and on success
 * turns the same view into a confirmation screen. onCreateView fills the view from checkDeposit
 * and account, so both must be set before the view is created. Submit runs submitDeposit, whose
 * DepositSubmitHandler uses RETURN_CODE to do one of four things: copy server values and call
 * showConfirmation, offer a resubmit that allows duplicates, open a ViolationFragment, or show an
 * alert. onClick and the dialog's back handler read reviewLabel's text to tell the review state
 * from the confirmation state.
 */
package app.checkdeposit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fscequipt.netxinvestor.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.api.Controller;
import app.api.Node;
import app.api.Request;
import app.api.Session;
import app.deposit.adapters.AccountItem;
import app.deposit.adapters.CheckDepositData;
import app.http.client.Result;
import app.http.client.ScreenIntent;
import app.http.client.SettingsBag;
import app.money.Money;

/**
 * Acts as the click listener for every view it wires in onCreateView and showConfirmation.
 */
public class CheckDepositReviewFragment extends AbsCheckDepositFragment implements View.OnClickListener {
    public Button submitButton;
    public View rootView;

    public TextView makeAnotherDepositLabel;
    public TextView statusLabel;
    public Button cancelButton;
    public TextView  transactionIdText, dateTimeText, reviewLabel;
    public TextView regionLabel;
    public LinearLayout checkReceivedLayout;

    public LinearLayout checkLayout;
    /**
     * Compared with "true", ignoring case, in onCreateView to show checkLayout; any other value,
     * null included, hides it, so it must be set before the view is created.
     */
    public String checkReceivedFlag;

    public TextView accountText, amountText, reasonText, receivedDateText;
    public ImageView navigateBackImage, frontImageView2, backImageView2;
    public TextView cutoffTimeLabel, disclaimerText, holdPeriodText;
    public SharedPreferences prefs;
    public String region;
    /**
     * Replaced by a new instance each time showViolations runs.
     */
    public ViolationFragment  violationFragment;

    /**
     * Read directly in onCreateView and submitDeposit, so it and account must be assigned before
     * the fragment is shown.
     */
    public CheckDepositData checkDeposit;
    public AccountItem account;
    /**
     * Gets sendKeepAlive on every click when non-null, and resetForms when the user leaves the
     * confirmation state.
     */
    public CheckDepositFragment parentListener;

    /**
     * Receives the reply to subscribeAlert and only ends the progress state and logs it, so the
     * subscription result never changes the screen.
     */
    public class SubscribeAlertHandler extends Handler {

        public SubscribeAlertHandler(String name) { }

        @Override public void handleMessage(Message msg) {
            try {
                onScreenStop();
                Request r = (Request)msg.obj;
                // As in DepositSubmitHandler, a ready request carries a Result context with a
                // reason; here that context is only logged.
                if(r.isReady()) {
                    Result context = r.getRequestContext();
                    logResult("handleMessage()", context);
                    return;
                }
        } catch (Exception e) { logException("handleMessage()", e); }
    }
    }

    /**
     * Handles the reply to submitDeposit; the Request arrives as msg.obj.
     */
    public class DepositSubmitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // onScreenStop() runs first so it happens on every outcome, including errors and
                // exceptions thrown later.
                onScreenStop();
                Request r = (Request)msg.obj;
                // When isReady() is true, the request's Result context is treated as a failure:
                // its reason goes to a snackbar and nothing else runs.
                if(r.isReady()) {
                    Result context = r.getRequestContext();
                    logResult("handleMessage()", context);
                    // A reason containing "Connection timed out" is also logged as a timeout
                    // feature event before the same snackbar is shown.
                    if (context.reason != null && context.reason.contains("Connection timed out")) {
                        logFeature("RCDDEPTIMOUT", "CheckDeposit submit failed - Single check deposit", "Success", "");
                        showSnackbar(context.reason,
                              rootView, null);
                    } else  {
                        showSnackbar(context.reason,
                       rootView, null);
                    }
                    return;
                }

                // Handle the successful scenario
                String status = (String)r.getValue("RETURN_CODE");
                String detailedMessage = (String)r.getValue("DETAILED_MESSAGE");
                r.getRoot().getAttributes();
                // RETURN_CODE "0" copies the server's check fields into checkDeposit; the two
                // duplicate codes offer a resubmit; "40006" lists the rule violations; any other
                // code shows DETAILED_MESSAGE with only an OK button.
                if (status.equals("0")) { //success case
                    checkDeposit.abaNumber = (String)r.getValue("ABANUMBER");
                    checkDeposit.checkAccountNumber = (String)r.getValue("CHECK_ACCOUNT_NUMBER");
                    checkDeposit.checkAmount = (String)r.getValue("CHECK_AMOUNT");
                    checkDeposit.checkNumber = (String)r.getValue("CHECK_NUMBER");
                    checkDeposit.holdPeriod = (String)r.getValue("CHECK_HOLD_PERIOD");
                    // showConfirmation reads checkDeposit.holdPeriod, so the server fields must be
                    // copied before this call.
                    showConfirmation();
                    // The alert subscription starts only after the confirmation is shown, and only
                    // when the app context enables it.
                    if (appContext.isAlertSubscriptionEnabled()) {
                        subscribeAlert();
                    }
                } else if (status.equals("20020") || status.equals("20007") ) { //special codes to duplicate warning dialog box
                    // With duplicateCheck true, the dialog's Continue button calls
                    // submitDeposit(true), which adds ALLOW_DUPLICATION to the request.
                    showAlertDialog(CheckDepositReviewFragment.this, appContext.getAppName(), detailedMessage, true, "Continue", "Cancel");
                } else if (status.equals("40006")) { //special code for rule violations
                    showViolations(CheckDepositReviewFragment.this,r);
                } else {
                    showAlertDialog(CheckDepositReviewFragment.this, appContext.getAppName(), detailedMessage, false, "OK", null);
                }
            } catch (Exception e) { logException("handleMessage()", e); }
        }
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup container, Bundle b) {
        // All view fields come from this one inflated layout; showConfirmation later changes these
        // same views instead of inflating a new layout.
        this.rootView = lf.inflate(R.layout.review_confirmation_view, container, false);
        prefs =  getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // A missing key gives an empty region label.
        region = prefs.getString("Region1", "");
        regionLabel =  rootView.findViewById(R.id.RegionLabel);
        regionLabel.setText(region);
        submitButton = rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener((View.OnClickListener)this);
        cancelButton= rootView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener((View.OnClickListener)this);

        currentScreen = "CheckDepositScreen";
        // For this app name the cancel button is hidden with INVISIBLE, so it still takes up its
        // space in the layout.
        if (appContext.getAppName().equals("NetX360")) {
            cancelButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        navigateBackImage = rootView.findViewById(R.id.review_navigateback);
        navigateBackImage.setOnClickListener(this);

        statusLabel = rootView.findViewById(R.id.status_label);
        statusLabel.setOnClickListener(this);

        makeAnotherDepositLabel = rootView.findViewById(R.id.make_another_deposit);
        makeAnotherDepositLabel.setOnClickListener(this);
        frontImageView2 = rootView.findViewById(R.id.front_imageView);
        frontImageView2.setVisibility(View.VISIBLE);
        frontImageView2.setOnClickListener(this);

        backImageView2= rootView.findViewById(R.id.back_imageView);
        backImageView2.setVisibility(View.VISIBLE);
        backImageView2.setOnClickListener(this);

        accountText = rootView.findViewById(R.id.account_text);
        accountText.setText(account.accountName);
        amountText = rootView.findViewById(R.id.amount);
        String amt = account.amount;
        // The amount is shown only when it is non-blank: currency text is stripped, the rest is
        // parsed as a double and then reformatted. Text that still fails Double.parseDouble throws
        // NumberFormatException out of onCreateView.
        if (amt != null && !amt.trim().equals("")) {
            amt = Money.stripCurrency(amt);
            double value = Double.parseDouble(amt);
            amt = Money.formatAmount(value);
            amountText.setText("$" + amt);
        }
        reasonText =  rootView.findViewById(R.id.reason);
        reasonText.setText(account.reasonCode);
        checkReceivedLayout = rootView.findViewById(R.id.checkRcvdField);
        receivedDateText = rootView.findViewById(R.id.chkReceived_date);
        // The received-date row shows only when this session flag equals "true" (ignoring case)
        // and the app name matches. submitDeposit uses the same test to decide whether to send
        // CHECK_RECEIVED_DATE.
        String checkReceivedEnabledStd = ((Controller)activity).getSessionStore().getString("ENABLE_CHECK_RECEIVED_DATE");
        if ((!"true".equalsIgnoreCase(checkReceivedEnabledStd) || !appContext.getAppName().equals("NetX360"))) {
            checkReceivedLayout.setVisibility(View.GONE);
        } else {
            receivedDateText.setText(account.receivedDate);
            checkReceivedLayout.setVisibility(View.VISIBLE);

        }
        cutoffTimeLabel =  rootView.findViewById(R.id.cutofftime_label);
        // Replaces the @CUTOFFTIME token with checkDeposit.checkProcessCutoffTime and passes "3 PM
        // EST" as the alternative value.
        Money.replaceInText(cutoffTimeLabel, "@CUTOFFTIME", checkDeposit.checkProcessCutoffTime, "3 PM EST", null);
        disclaimerText =  rootView.findViewById(R.id.deposit_disclaimer_text);
        reviewLabel =  rootView.findViewById(R.id.review_label);


        checkLayout = rootView.findViewById(R.id.chklayout);
        if ("true".equalsIgnoreCase(checkReceivedFlag) ){
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.GONE);
        }
        // This view shows checkDeposit.checkNumber in the chkNum field.
        holdPeriodText = rootView.findViewById(R.id.chkNum);

        holdPeriodText.setText(checkDeposit.checkNumber);

        // Argument 1 sets the front image and 2 the back image; any other value does nothing.
        setPreviewImage(1);
        setPreviewImage(2);
        return this.rootView;
    }

    private void setPreviewImage(int img) {
        // On an emulator, as detected by isEmulator, both image views keep whatever the layout
        // gives them.
        if (!isEmulator()) {
            if (img == 1) {
                frontImageView2.setImageDrawable(checkDeposit.frontImageDrawable);
            } else if (img == 2) {
                backImageView2.setImageDrawable(checkDeposit.backImageDrawable);
            }
        }
    }

    @Override
    public int getCheckRequestCode() {
        return 0;
    }

    @Override
    public void onClick( View v ) {

        // Every click counts as activity: the parent gets a keep-alive and the session timer is
        // reset before the click itself is handled.
        CheckDepositFragment pfrag = this.parentListener;
        if(pfrag != null) pfrag.sendKeepAlive();
        appContext.resetSessionTimer();
        int id = v.getId();
        // submitDeposit(false) sends without ALLOW_DUPLICATION; duplicates are allowed only after
        // the user confirms in showAlertDialog.
        if (id == R.id.submit_button) {
            submitDeposit(false);
        }

        // These are independent ifs, not an else chain. If a fragment tagged "AccountFullProfile"
        // is present, it receives dismiss() on every click, including submit.
        DialogFragment profileFragment = (DialogFragment)getParentFragmentManager().findFragmentByTag("AccountFullProfile");
        if (profileFragment != null) {
            profileFragment.dismiss();
        }
        if (id == R.id.review_navigateback) {
            if (!appContext.getAppName().equals("NetX360")) {
                    getActivity().finish();
            } else {
                 // For this app, closing from the confirmation state (label no longer "REVIEW")
                 // also clears the parent's forms; closing from review keeps the entered data.
                 if (!reviewLabel.getText().toString().equalsIgnoreCase("REVIEW") ) {
                     parentListener.resetForms();
                 }
                dismiss();
            }
        }
        if (id == R.id.status_label) {
            String accountNumber = account.accountNumber;
            // A null account number is sent as an empty string; any other value is trimmed first.
            verifyAccount(accountNumber == null ? "" : accountNumber.trim());
        }
        if (id == R.id.make_another_deposit) {
            parentListener.resetForms();
            dismiss();
        }
        if (id == R.id.review_label) {
            if (!appContext.getAppName().equals("NetX360")) {
                getActivity().finish();
            } else {
                navigateTo("DashBoardScreen", null, new Result());
            }
        }
        if (id == R.id.cancel_button) {
            getActivity().finish();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // In the confirmation state, back clears the parent's forms and dismisses, the same as
        // make_another_deposit; in any other state the default back behaviour runs.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (reviewLabel.getText().toString().equalsIgnoreCase("confirmation")) {
                    parentListener.resetForms();
                    dismiss();
                } else {
                    super.onBackPressed();
                }
            }
        };
    }

    @Override
    public boolean isEmulator() {
        // An emulator is recognised when Build.PRODUCT equals "sdk" or contains "_sdk" or "sdk_".
        // For example, "sdk_gphone_x86" matches and "sdkfoo" does not.
        return android.os.Build.PRODUCT != null && (android.os.Build.PRODUCT.equals("sdk")
                || android.os.Build.PRODUCT.contains("_sdk")
                || android.os.Build.PRODUCT.contains("sdk_"));
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // getTheme() in onCreateDialog returns the theme set here, so the custom Dialog uses this
        // frameless Holo Light style.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    /**
     * Switches the review layout to the confirmation layout in place. It hides the photos and the
     * submit button, shows the transaction id, date and disclaimer rows, and sets reviewLabel to
     * "Confirmation", which onClick and the back handler then read.
     */
    public void showConfirmation() {


        ((LinearLayout) rootView.findViewById(R.id.photo_frame_layout)).setVisibility(View.GONE);
        ((LinearLayout) rootView.findViewById(R.id.transaction_id_layout)).setVisibility(View.VISIBLE);
        ((LinearLayout) rootView.findViewById(R.id.deposit_disclaimer_layout)).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.transaction_id_layout_seperator).setVisibility(View.VISIBLE);
        ((LinearLayout) rootView.findViewById(R.id.date_time_layout)).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.date_time_layout_seperator).setVisibility(View.VISIBLE);

        transactionIdText = rootView.findViewById(R.id.transaction_id_text);
        transactionIdText.setText(checkDeposit.enterpriseId);

        dateTimeText =  rootView.findViewById(R.id.date_time_text);
        // The time shown is the device clock at the moment the reply is handled, and it is stored
        // back into checkDeposit.receivedDate.
        checkDeposit.receivedDate = new Date();
        dateTimeText.setText(checkDeposit.dateFormat.format(checkDeposit.receivedDate).toString());

        submitButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.INVISIBLE);
        makeAnotherDepositLabel = (TextView)rootView.findViewById(R.id.make_another_deposit);
        makeAnotherDepositLabel.setVisibility(View.VISIBLE);
        statusLabel = (TextView)rootView.findViewById(R.id.status_label);
        if (!appContext.getAppName().equals("NetX360")) {
            statusLabel.setVisibility(View.INVISIBLE);
        } else {
            statusLabel.setVisibility(View.VISIBLE);
        }

        makeAnotherDepositLabel.setVisibility(View.VISIBLE);
        reviewLabel.setText("Confirmation");
        // The back arrow becomes a cancel icon, but its clicks are still handled by the
        // review_navigateback branch in onClick.
        navigateBackImage.setImageResource(R.drawable.ic_action_cancel);
        navigateBackImage.setOnClickListener(this);

        LinearLayout depositHeader = (LinearLayout)rootView.findViewById(R.id.deposit_header_layout);
        depositHeader.setBackgroundColor(Color.parseColor("#a7ffeb"));
        depositHeader.setGravity(Gravity.CENTER);
        ((TextView)rootView.findViewById(R.id.deposit_header_text)).setVisibility(View.GONE);
        ((TextView)rootView.findViewById(R.id.deposit_submitted_text)).setVisibility(View.VISIBLE);

        cutoffTimeLabel.setVisibility(View.GONE);
        String holdPeriod = checkDeposit.holdPeriod;
        // Fills @HOLDPERIOD in the disclaimer with the hold period copied from the server reply,
        // passing "5" as the alternative value.
        Money.replaceInText(disclaimerText, "@HOLDPERIOD",  holdPeriod, "5", null);
        logFeature("RCDCONFIRMSC", "Check deposit confirmation screen - Single check deposit Enterprise ID: " + checkDeposit.enterpriseId, "Success", "");

    }

    /**
     * duplicateCheck true adds ALLOW_DUPLICATION; only the Continue button of the duplicate
     * warning passes true.
     */
    public void submitDeposit(boolean duplicateCheck) {

        Result context = new Result();
        Session session = appContext.loadService("DepositCheckService").createService("DepositCheckService", context);

        session.setScreen(this);
        // If creating the service fails, the error is shown before any progress state starts, so
        // there is nothing for onScreenStop to end.
        if (context.isError()) {
            logResult("onClick()", context);
            showSnackbar(context.reason,
                    rootView, null);
            return;
        }

        // Starts the progress state that DepositSubmitHandler ends with onScreenStop.
        requestScreenData("Verifying...");

        SettingsBag sb = session.getSettingsBag();
        sb.values.put("ACCOUNT_1", account.accountNumber);
        sb.values.put("AMOUNT_1", account.amount);
        sb.values.put("REASON_CODE_1", account.reasonCode);
        sb.values.put("REASON_CODE_CHAR_1", account.reasonCodeChar);
        sb.values.put("CHECK_NUMBER", checkDeposit.checkNumber);
        sb.values.put("CHECK_AMOUNT", checkDeposit.checkAmount);
        // TOTAL_AMOUNT repeats the check amount because the request carries a single check.
        sb.values.put("TOTAL_AMOUNT", checkDeposit.checkAmount);
        sb.values.put("ENTERPRISE_ID", checkDeposit.enterpriseId);
        sb.values.put("ABANUMBER", checkDeposit.abaNumber);
        sb.values.put("SESSION_ID", checkDeposit.sessionId);
        sb.values.put("IQAIMAGE", "true");
        String checkReceivedEnabledStd = ((Controller)activity).getSessionStore().getString("ENABLE_CHECK_RECEIVED_DATE");
        if ("true".equalsIgnoreCase(checkReceivedEnabledStd) && appContext.getAppName().equals("NetX360") ) {
            sb.values.put("CHECK_RECEIVED_DATE", account.receivedDate);
        }

        if (appContext.getAppName().equals("NetX360")) {
            sb.values.put("IBD_ID", ((Controller) activity).getSessionStore().getString("ibdId"));
            sb.values.put("RR_NUM", ((Controller) activity).getSessionStore().getString("rrNum"));
        }
        sb.values.put("CHECK_ACCOUNT_NUMBER", checkDeposit.checkAccountNumber);
        if (duplicateCheck) {
            sb.values.put("ALLOW_DUPLICATION", "true");
        }

        // Images are attached only when both byte arrays exist. The prepared frontImage and
        // backImage strings are used when both are non-empty; otherwise both byte arrays are
        // Base64-encoded with DEFAULT flags, which insert line breaks.
        if (checkDeposit.frontImageData != null && checkDeposit.backImageData != null)
        {
            if (checkDeposit.frontImage != null && !checkDeposit.frontImage.equalsIgnoreCase("")
                    && checkDeposit.backImage != null && !checkDeposit.backImage.equalsIgnoreCase("")) {
                sb.values.put("FRONT_IMAGE", checkDeposit.frontImage);
                sb.values.put("BACK_IMAGE", checkDeposit.backImage);
            } else {
                sb.values.put("FRONT_IMAGE", Base64.encodeToString(checkDeposit.frontImageData, Base64.DEFAULT));
                sb.values.put("BACK_IMAGE", Base64.encodeToString(checkDeposit.backImageData, Base64.DEFAULT));
            }
        }
        // The reply reaches DepositSubmitHandler as a Message.
        session.send(sb, new DepositSubmitHandler());
    }

    /**
     * Subscribes the deposit's account to deposit alerts; it is called only after a successful
     * deposit.
     */
    public void subscribeAlert() {
        Result context = new Result();
        Session session = appContext.loadService("SubscribeAlertService").createService("SubscribeAlertService", context);

        session.setScreen(this);


        if (context.isError()) {
            logResult("onClick()", context);
            showSnackbar(null, rootView, null);
            return;
        }

        // Setup input parameters
        SettingsBag sb = session.getSettingsBag();
        String userId = ((Controller)activity).getSessionStore().getString("USER_ID");
        String sessionId =  ((Controller)activity).getSessionStore().getString("SESSION_ID");
        String accountNum = account.accountNumber;
        sb.key = "POST";
        sb.values.put("USER_ID",userId);
        sb.values.put("IBD_ID",((Controller)activity).getSessionStore().getString("IBD"));
        sb.values.put("PRODUCT_CODE","NXP");
        sb.values.put("DEVICE_CATEGORY", "AND");
        sb.values.put("SITE_ID", "NT123456");
        sb.values.put("ALERT_CODE", "chkDpst");
        sb.values.put("SUB_STATUS", "S");
        sb.values.put("SESSION_ID", sessionId);
        sb.values.put("STATUSCDLIST", "DPX");
        sb.values.put("ACCOUNT_NUMBER", accountNum);
        // Requested only after session creation succeeded; SubscribeAlertHandler calls onScreenStop().
        requestScreenData("Verifying...");
        session.sendWithRetry(sb,  new SubscribeAlertHandler("SubscribeAlertService"));
    }


    /**
     * Static, so the dialog buttons call back into the given fragment. With duplicateCheck true,
     * okay is a positive button that resubmits with duplicates allowed and cancel only closes the
     * dialog. Otherwise okay is a negative button that only closes it, and cancel is ignored.
     */
    public static void showAlertDialog(final CheckDepositReviewFragment fragment,
                                       String title, String message, boolean duplicateCheck, String okay, String cancel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        if (duplicateCheck) {
            alertDialogBuilder.setPositiveButton(okay, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                    fragment.submitDeposit(true);
                }
            });
            alertDialogBuilder.setNegativeButton(cancel,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                }
            });
        } else {
            alertDialogBuilder.setNegativeButton(okay,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                }
            });
        }
        alertDialogBuilder.show();
    }
    /**
     * Turns each VIOLATION node into a map with keys level, code and description. The list goes to
     * a new ViolationFragment through the extras of a ScreenIntent, under "violationList".
     */
    public static void showViolations(CheckDepositReviewFragment fragment, Request r) {
        List data = new LinkedList();
        String[] from = { "level", "code", "description"};

        String allowableDeposit = r.getValue("ALLOWABLE_DEPOSIT");
        // submitMode is true only when ALLOWABLE_DEPOSIT equals "Y", ignoring case.
        boolean allowableDepositFlag = allowableDeposit.equalsIgnoreCase("Y");
        ArrayList<Node> nodeList = (ArrayList<Node>) r.getItem("VIOLATIONS").getChild("VIOLATION").getItems();
        HashMap<String,String> violationItems = new HashMap<String,String>();

        for (int i = 0; i < nodeList.size(); i++) {
            Node n = (Node) nodeList.get(i);
            HashMap<String, String> violationItem = new HashMap<String, String>();
            // RULE_LEVEL "S" maps to "Severe" and "A" to "Approval Required", ignoring case; any
            // other value, null included, maps to "Warning". For example, "a" gives "Approval
            // Required".
            String violationLevel = "S".equalsIgnoreCase(n.getValue("RULE_LEVEL")) ?
                    "Severe" : "A".equalsIgnoreCase(n.getValue("RULE_LEVEL")) ? "Approval Required" : "Warning";
            String[] rowValue = { violationLevel, n.getValue("RULE_CODE"), n.getValue("RULE_MESSAGE")};
            for (int j =0; j < from.length; j++) {
                violationItem.put(from[j], rowValue[j]);
            }
            data.add(violationItem);
            System.out.println(data);
        }

        fragment.violationFragment = new ViolationFragment();

        fragment.violationFragment.currentScreen = fragment.currentScreen;

        ScreenIntent screenIntent = (ScreenIntent) fragment.createScreenIntent();

        HashMap<String,Object> extras = new HashMap<String,Object>();

        extras.put("violationList", data);

        screenIntent.extras = extras;

        fragment.violationFragment.violationMessage = "Your request has certain Violations";
        fragment.violationFragment.submitMode = allowableDepositFlag;
        // Shown with the child fragment manager, so the violation dialog belongs to this fragment.
        FragmentManager ft = fragment.getChildFragmentManager();
        fragment.violationFragment.screenIntent = screenIntent;
        fragment.violationFragment.singleScreen = fragment;

            fragment.violationFragment.show(ft,"ViolationView");

    }
}
