/*
 * Drives the split-check deposit review screen: it shows the captured check images and the list of
 * splits, then runs a two-step exchange with the server. Pressing the submit button while it reads
 * "REVIEW" posts each split to SubmitCheckService. ReviewResultHandler then copies the returned
 * check fields into the shared check model and switches to review mode with a "SUBMIT" label.
 * Pressing again calls submitCheck, which posts those server-filled fields to DepositCheckService;
 * SubmitResultHandler then opens the confirmation, a duplicate prompt or a violations list, and
 * may subscribe to alerts. Button and header label texts double as the screen's state. check and
 * splits must be set before the view is created.
 */
package app.checkdeposit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fscequipt.netxinvestor.R;
import com.solteto.nxcheckdeposit.views.SingleFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.money.Money;
import app.deposit.adapters.AccountItem;
import app.deposit.adapters.CheckDepositData;
import app.deposit.adapters.SplitAdapter;
import app.api.Controller;
import app.api.Node;
import app.api.Request;
import app.http.client.ScreenIntent;
import app.api.Session;
import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.SettingsBag;
import app.util.DateTimePickerBuilder;
import app.util.OnDateSetListener;

public class SplitCheckReviewFragment extends ScreenFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DialogInterface.OnShowListener {

    /**
     * Pattern shared by the date listener, which formats picked dates, and by the received-date
     * click handler, which parses the shown text back, so both sides depend on this one pattern.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    public TextView editLabel;
    public TextView reviewLabel;
    public TextView cutoffTimeLabel;
    public ImageView navigateBackButton;
    public ImageView editFrontImageView;
    public ImageView editBackImageView;
    public ImageView frontImageView;
    public ImageView backImageView;
    public ListView listView;
    public View rootView;
    public Button submitButton;
    public Button cancelButton;
    public TextView totalAmountText;
    /**
     * Shared check model: onCreateView reads its total, the review response fills its identifiers
     * and cutoff time, and submitCheck sends them back; it must be non-null before the view is
     * built.
     */
    public CheckDepositData check;
    /**
     * Split entries in display order; list position i becomes the numeric suffix i+1 on the
     * ACCOUNT_, AMOUNT_, REASON_CODE_ and REASON_CODE_CHAR_ keys of both requests.
     */
    public List<AccountItem> splits;
    /**
     * Owning deposit fragment, used to reset forms on CLEAR, to look up its child fragment by name
     * and to hand reason codes to the split editor.
     */
    public CheckDepositFragment splitFragment;
    /**
     * Holds the submit button label in force before edit mode replaced it with "CLEAR", so leaving
     * edit mode through the edit label can put it back.
     */
    public String submitButtonText;
    public LinearLayout checkLayout;
    public LinearLayout editImageLayout;
    public LinearLayout imageLayout;
    public TextView checkNumText;
    /**
     * When blank, showReview hides the check-number row; otherwise it shows the row, filled with
     * the check number from the model rather than with this value.
     */
    public String checkNumberValue;
    /**
     * True while the splits are editable: list taps open the split editor only then, and the
     * adapter shows chevrons to match.
     */
    public boolean isEditing = false;
    public ViolationFragment violationFragment;
    /**
     * Set to the first split's account when the review request is built and sent later as
     * ACCOUNT_NUMBER by subscribeAlert, so it stays null unless a review request has been built
     * first.
     */
    public String accountNumber = null;
    public String region;
    public SharedPreferences prefs;
    public TextView regionLabel;
    public TextView dateReceivedText;
    public LinearLayout checkReceivedField;
    /**
     * The date picker listener to change the date in the UI.
     */
    public OnDateSetListener dateListener = new OnDateSetListener() {
        @Override
        public void onDateSet(Date date) {
            String formattedDate = dateFormat.format(date);
            dateReceivedText.setText(formattedDate);
            // The field is read back from the view, so receivedDate holds the same formatted text
            // the user sees.
            receivedDate = dateReceivedText.getText().toString();
        }
    };
    /**
     * Received date text in MM/dd/yyyy form; the caller seeds it for display, and both requests
     * send it as CHECK_RECEIVED_DATE when the received-date feature is on.
     */
    public String receivedDate;

    /**
     * Builds an alert with the given title. With isRetryPossible it offers positive and negative
     * buttons whose listeners get this screen and the request. Without it, only a negative button
     * is shown, labelled with the positive text, so callers passing "OK" and a null negative label
     * get a single OK button.
     */
    public static void showDialog(SplitCheckReviewFragment splitCheckReviewScreen, String notificationTitle,
                                  String message, boolean isRetryPossible, String postiveButton,
                                  String negativeButton, final Request response) {
        // 1. Show meaningful messages to the user.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(splitCheckReviewScreen.getActivity());
        builder1.setTitle(notificationTitle);
        // When the response carries return code 20026 and no message was given, the fixed
        // amount-mismatch text below is used; for any other case the given message is shown as is,
        // even if empty.
        if (response != null && response.getValue("RETURN_CODE").equals("20026")
                && (message == null || message.equalsIgnoreCase(""))) {
            builder1.setMessage("The amount you entered does not match the amount on the check. Enter the amount on check to continue");
        } else {
            builder1.setMessage(message);
        }
        if (isRetryPossible) {
            builder1.setPositiveButton(postiveButton, new ResultApplyListener(splitCheckReviewScreen,
                    response));
            builder1.setNegativeButton(negativeButton, new ReturnCancelListener(splitCheckReviewScreen));
        } else {
            builder1.setNegativeButton(postiveButton, new ReturnDismissListener(splitCheckReviewScreen));
        }
        builder1.show();
    }

    /**
     * Prompts for a check number in a dialog holding an edit field. A default message is used when
     * none is given, and a leading newline is added in both cases to set the text apart from the
     * title. With isRetryPossible the dialog can't be cancelled by back press or an outside touch,
     * and Continue hands the edit field and request to the confirm listener.
     */
    public static void showCheckNumberDialog(SplitCheckReviewFragment splitCheckReviewScreen, String notificationTitle,
                                             String message, boolean isRetryPossible, String postiveButton,
                                             String negativeButton, final Request response) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(splitCheckReviewScreen.getActivity());

        final LayoutInflater inflater = LayoutInflater.from(splitCheckReviewScreen.getActivity());
        final View view = inflater.inflate(R.layout.fragment_custom_alert, null);
        final EditText editText = (EditText) view.findViewById(R.id.editTextDialogUserInput);

        builder1.setView(view);
        builder1.setTitle(notificationTitle);
        if (message == null || message.equalsIgnoreCase("")) {
            message = "\nWe are unable to read the check number from the image. Please enter the check number manually or skip to proceed further without the check number.";
        } else {
            message = "\n" + message;
        }
        builder1.setMessage(message);

        if (isRetryPossible) {
            builder1.setCancelable(false);
            builder1.setPositiveButton(postiveButton, new ViolationConfirmListener(splitCheckReviewScreen,
                    editText, response));
            builder1.setNegativeButton(negativeButton, new DismissAfterCancelListener(splitCheckReviewScreen));
        } else {
            builder1.setNegativeButton(postiveButton, new DialogCancelListener(splitCheckReviewScreen));
        }

        // create and show are separate calls because AlertDialog buttons exist only after show;
        // getButton returns null before that.
        final AlertDialog alert = builder1.create();
        alert.show();
        // Continue starts disabled; the text watcher below receives the dialog, which gives it a
        // way to reach that button as the user types.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        editText.addTextChangedListener(new RetryInputWatcher(splitCheckReviewScreen, alert));
    }

    /**
     * Turns the VIOLATION children of the response's VIOLATIONS node into maps for
     * ViolationFragment and shows that fragment as a child dialog.
     */
    @SuppressWarnings("unchecked")
    public static void showViolations(SplitCheckReviewFragment splitCheckReviewScreen, Request request) {
        List<HashMap<String, String>> violationList = new LinkedList<HashMap<String, String>>();
        // Keys pair by index with the value array built per violation: level, code and description
        // map to the level label, RULE_CODE and RULE_MESSAGE.
        final String[] resultKeys = {"level", "code", "description"};
        // ALLOWABLE_DEPOSIT of "Y" in any case turns submitMode on; any other value leaves it off.
        boolean submitMode = request.getValue("ALLOWABLE_DEPOSIT").equalsIgnoreCase("Y");

        ArrayList<Node> violations = (ArrayList<Node>) request.getItem("VIOLATIONS").getChild("VIOLATION").getItems();
        HashMap<String, String> resultsMap;
        for (int index = 0; index < violations.size(); index++) {
            resultsMap = new HashMap<String, String>();
            Node datum = violations.get(index);
            // RULE_LEVEL "S" becomes "Severe" and "A" becomes "Approval Required", ignoring case;
            // any other level, including a missing one, falls to "Warning".
            final String[] resultValues = {(("S").equalsIgnoreCase(datum.getValue("RULE_LEVEL")) ? "Severe"
                    : (("A").equalsIgnoreCase(datum.getValue("RULE_LEVEL")) ? "Approval Required" : "Warning")), datum.getValue("RULE_CODE"), datum.getValue("RULE_MESSAGE")};
            for (int index2 = 0; index2 < resultKeys.length; index2++) {
                resultsMap.put(resultKeys[index2], resultValues[index2]);
            }
            violationList.add(resultsMap);
            System.out.println(violationList);
        }

        // The fragment receives the current screen, an intent carrying the list under
        // "violationList", the message, submit mode and this screen before show, so all are in
        // place when it is displayed.
        splitCheckReviewScreen.violationFragment = new ViolationFragment();
        splitCheckReviewScreen.violationFragment.currentScreen = splitCheckReviewScreen.currentScreen;
        ScreenIntent screenIntent = (ScreenIntent) splitCheckReviewScreen.createScreenIntent();
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("violationList", violationList);
        screenIntent.extras = extras;
        splitCheckReviewScreen.violationFragment.violationMessage = "Your request has certain Violations";
        splitCheckReviewScreen.violationFragment.submitMode = submitMode;
        FragmentManager ft = splitCheckReviewScreen.getChildFragmentManager();
        splitCheckReviewScreen.violationFragment.screenIntent = screenIntent;
        splitCheckReviewScreen.violationFragment.multiScreen = splitCheckReviewScreen;
        splitCheckReviewScreen.violationFragment.multiViolation = true;
        splitCheckReviewScreen.violationFragment.show(ft, "ViolationView");
    }

    /**
     * Builds the view, registers this fragment as click listener on each control and fills the
     * controls from check, splits and shared preferences. It starts in the non-editing layout:
     * edit image row hidden, plain image row shown, check-number row hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_split_check_review, container, false);

        editLabel = (TextView) rootView.findViewById(R.id.edit_label);
        editLabel.setOnClickListener(this);

        reviewLabel = (TextView) rootView.findViewById(R.id.split_screen_review_label);

        navigateBackButton = (ImageView) rootView.findViewById(R.id.review_navigateback);
        // Preferences file "MyPrefs" in private mode; a missing "Region1" entry gives an empty
        // region label.
        prefs = getActivity().getSharedPreferences("MyPrefs", 0);

        region = prefs.getString("Region1", "");
        regionLabel = (TextView) rootView.findViewById(R.id.RegionLabel);
        regionLabel.setText(region);
        navigateBackButton.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        Resources resource = getActivity().getResources();
        boolean isTablet = resource.getBoolean(R.bool.isTablet);
        if (!isTablet) {
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Let the parent keep intercepting touch events so the page still scrolls.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });
        }

        editImageLayout = (LinearLayout) rootView.findViewById(R.id.edit_image_layout);
        imageLayout = (LinearLayout) rootView.findViewById(R.id.image_layout);
        RelativeLayout submitButtonLayout = (RelativeLayout) rootView.findViewById(R.id.submit_button_layout);
        totalAmountText = (TextView) rootView.findViewById(R.id.total_amount_text);
        // Shown as stored on check, currency formatting included; a null check fails here.
        totalAmountText.setText(check.totalAmount);

        editFrontImageView = (ImageView) rootView.findViewById(R.id.edit_front_imageView);
        editFrontImageView.setVisibility(ImageView.VISIBLE);
        editFrontImageView.setOnClickListener(this);
        editBackImageView = (ImageView) rootView.findViewById(R.id.edit_back_imageView);
        editBackImageView.setVisibility(ImageView.VISIBLE);
        editBackImageView.setOnClickListener(this);
        frontImageView = (ImageView) rootView.findViewById(R.id.front_imageView);
        frontImageView.setVisibility(ImageView.VISIBLE);
        frontImageView.setOnClickListener(this);
        backImageView = (ImageView) rootView.findViewById(R.id.back_imageView);
        backImageView.setVisibility(ImageView.VISIBLE);
        backImageView.setOnClickListener(this);

        editImageLayout.setVisibility(LinearLayout.GONE);
        imageLayout.setVisibility(LinearLayout.VISIBLE);

        // With three splits the header reads "SPLIT DEPOSIT : 3 SPLITS"; a null or empty list
        // leaves the bare "SPLIT DEPOSIT".
        String depositHeader = "SPLIT DEPOSIT";
        if (splits != null && splits.size() > 0) {
            depositHeader += " : " + splits.size() + " SPLITS";
        }
        TextView text = (TextView) rootView.findViewById(R.id.deposit_header_text);
        text.setText(depositHeader);

        // Side 1 is the front and side 2 the back, matching the sides the edit-image click sends
        // to the camera.
        loadCheckImage(1);
        loadCheckImage(2);
        imageLayout.setVisibility(LinearLayout.VISIBLE);
        // The adapter's chevrons follow isEditing, so a caller that opens the screen in edit mode
        // gets them from the start.
        SplitAdapter adapter = new SplitAdapter(getActivity(), splits);
        adapter.showChevron = isEditing;
        listView.setAdapter(adapter);
        // On phones the list sits inside a scrolling page, so its height is set to the sum of its
        // rows. Each row is rendered by the adapter, reusing the previous row view, and measured;
        // a height spec of 0 is UNSPECIFIED, so each row takes its natural height. For three rows
        // of 60 px and a 2 px divider the height becomes 180 + 2 × 2 = 184.
        if (!isTablet) {
            // Expand fully to the content size.
            ListView li = listView;
            SplitAdapter listAdapter = (SplitAdapter) li.getAdapter();
            if (listAdapter != null) {
                int items = listAdapter.getCount();
                int totalHeight = 0;

                View listItem = null;
                int widthSpec = View.MeasureSpec.makeMeasureSpec(li.getWidth(), View.MeasureSpec.UNSPECIFIED);
                for (int i = 0; i < items; i++) {
                    listItem = listAdapter.getView(i, listItem, li);
                    if (i == 0) {
                        listItem.setLayoutParams(new ViewGroup.LayoutParams(widthSpec,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    listItem.measure(widthSpec, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = li.getLayoutParams();
                // Dividers sit only between rows, hence count minus one; a single row adds no
                // divider.
                params.height = totalHeight + (li.getDividerHeight() * (listAdapter.getCount() - 1));
                li.setLayoutParams(params);
            }
        }

        submitButton = (Button) rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        // The label as laid out is saved so that leaving edit mode can restore it.
        submitButtonText = submitButton.getText().toString();

        cancelButton = (Button) rootView.findViewById(R.id.split_review_cancel_button);
        cancelButton.setOnClickListener(this);

        cutoffTimeLabel = (TextView) rootView.findViewById(R.id.split_review_cutofftime_label);

        // For one app name the cancel button is hidden but keeps its space; other app names show
        // it, and pressing it finishes the activity.
        if (appContext.getAppName().equals("NetX360")) {
            cancelButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        checkReceivedField = (LinearLayout) rootView.findViewById(R.id.checkRcvdField);
        dateReceivedText = (TextView) rootView.findViewById(R.id.dateReceived);

        // The received-date row appears only when the session store flag
        // ENABLE_CHECK_RECEIVED_DATE is "true" in any case and the app name check passes. Its date
        // text starts without a click listener; entering edit mode adds one.
        String enableChkDate = ((Controller) activity).getSessionStore().getValue("ENABLE_CHECK_RECEIVED_DATE");

        if ("true".equalsIgnoreCase(enableChkDate) && appContext.getAppName().equals("NetX360")) {
            dateReceivedText.setText(receivedDate);
            checkReceivedField.setVisibility(View.VISIBLE);
            dateReceivedText.setOnClickListener(null);
        } else {
            checkReceivedField.setVisibility(View.GONE);
        }

        checkNumText = (TextView) rootView.findViewById(R.id.chkNum);
        checkLayout = (LinearLayout) rootView.findViewById(R.id.chklayout);
        // The check-number row stays hidden until showReview finds a non-blank checkNumberValue.
        checkLayout.setVisibility(LinearLayout.GONE);
        return rootView;
    }

    /**
     * Sends the final deposit to DepositCheckService with the splits, totals and the identifiers
     * the review response wrote into check, so it must follow a successful review.
     * allowDuplication true adds ALLOW_DUPLICATION; the duplicate dialog's Continue button makes
     * that second call. The reply goes to SubmitResultHandler.
     */
    public void submitCheck(boolean allowDuplication) {
        Result result = new Result();

        Session session = appContext.loadService("DepositCheckService")
                .createService("DepositCheckService", result);

        session.setScreen(this);

        // If the service can't be created, the reason is logged and shown as a snackbar, and
        // nothing is sent and no busy indicator starts.
        if (result.isError()) {
            logResult("onClick()", result);
            showSnackbar(result.reason, getView(), null);
            return;
        }
        // Starts the busy indicator; each result handler calls onScreenStop first to end it.
        requestScreenData("Verifying...");

        SettingsBag model = session.getSettingsBag();

        // Indices 0 to 6 fill keys with suffixes 1 to 7; there is no case for an eighth split, so
        // such a split adds no keys. The local accountNumber here leaves the field untouched,
        // unlike the review request.
        for (int i = 0; i < splits.size(); i++) {
            AccountItem item = splits.get(i);
            String accountNumber = item.accountNumber;
            String amount = Money.stripCurrency(item.amount);
            String reasonCode = item.reasonCode;
            String reasonCodeCharacteristic = item.reasonCodeChar;

            switch (i) {
                case 0:
                    model.values.put("ACCOUNT_1", accountNumber);
                    model.values.put("AMOUNT_1", amount);
                    model.values.put("REASON_CODE_1", reasonCode);
                    model.values.put("REASON_CODE_CHAR_1", reasonCodeCharacteristic);
                    break;
                case 1:
                    model.values.put("ACCOUNT_2", accountNumber);
                    model.values.put("AMOUNT_2", amount);
                    model.values.put("REASON_CODE_2", reasonCode);
                    model.values.put("REASON_CODE_CHAR_2", reasonCodeCharacteristic);
                    break;
                case 2:
                    model.values.put("ACCOUNT_3", accountNumber);
                    model.values.put("AMOUNT_3", amount);
                    model.values.put("REASON_CODE_3", reasonCode);
                    model.values.put("REASON_CODE_CHAR_3", reasonCodeCharacteristic);
                    break;
                case 3:
                    model.values.put("ACCOUNT_4", accountNumber);
                    model.values.put("AMOUNT_4", amount);
                    model.values.put("REASON_CODE_4", reasonCode);
                    model.values.put("REASON_CODE_CHAR_4", reasonCodeCharacteristic);
                    break;
                case 4:
                    model.values.put("ACCOUNT_5", accountNumber);
                    model.values.put("AMOUNT_5", amount);
                    model.values.put("REASON_CODE_5", reasonCode);
                    model.values.put("REASON_CODE_CHAR_5", reasonCodeCharacteristic);
                    break;
                case 5:
                    model.values.put("ACCOUNT_6", accountNumber);
                    model.values.put("AMOUNT_6", amount);
                    model.values.put("REASON_CODE_6", reasonCode);
                    model.values.put("REASON_CODE_CHAR_6", reasonCodeCharacteristic);
                    break;
                case 6:
                    model.values.put("ACCOUNT_7", accountNumber);
                    model.values.put("AMOUNT_7", amount);
                    model.values.put("REASON_CODE_7", reasonCode);
                    model.values.put("REASON_CODE_CHAR_7", reasonCodeCharacteristic);
                    break;
            }
        }

        // The total with currency stripped by Money.stripCurrency goes into both CHECK_AMOUNT and
        // TOTAL_AMOUNT.
        String totalAmount = check.totalAmount;
        totalAmount = Money.stripCurrency(totalAmount);

        String enableChkDate = ((Controller) activity).getSessionStore().getValue("ENABLE_CHECK_RECEIVED_DATE");

        if ("true".equalsIgnoreCase(enableChkDate) && appContext.getAppName().equals("NetX360")) {
            String dateReceived = receivedDate;
            model.values.put("CHECK_RECEIVED_DATE", dateReceived);
        }

        // Check number, enterprise id, ABA number, session id and check account number come from
        // the review response stored on check.
        String checkNumber = check.checkNumber;
        model.values.put("CHECK_NUMBER", checkNumber);
        model.values.put("CHECK_AMOUNT", totalAmount);
        String enterpriseId = check.enterpriseId;
        model.values.put("ENTERPRISE_ID", enterpriseId);
        String abaNumber = check.abaNumber;
        model.values.put("ABANUMBER", abaNumber);
        String sessionID = check.sessionId;
        model.values.put("SESSION_ID", sessionID);
        model.values.put("IQAIMAGE", "true");
        model.values.put("TOTAL_AMOUNT", totalAmount);
        String checkAccountNumber = check.checkAccountNumber;
        model.values.put("CHECK_ACCOUNT_NUMBER", checkAccountNumber);
        // For the one app name, IBD_ID and RR_NUM are copied from the session store keys ibdId and
        // rrNum.
        if (appContext.getAppName().equals("NetX360")) {
            String ibd = ((Controller) activity).getSessionStore().getValue("ibdId");
            model.values.put("IBD_ID", ibd);
            String rrNum = ((Controller) activity).getSessionStore().getValue("rrNum");
            model.values.put("RR_NUM", rrNum);
        }

        if (allowDuplication) {
            model.values.put("ALLOW_DUPLICATION", "true");
        }

        // Images are sent only when both raw byte arrays exist. If the review response returned
        // both image strings non-empty, those strings are reused; if either is null or empty, both
        // sides are Base64-encoded from the raw bytes, so front and back come from the same
        // source.
        if (check.frontImageData != null && check.backImageData != null) {
            String frontImage = "";
            String backImage = "";
            if (check.frontImage == null || check.frontImage.equalsIgnoreCase("")
                    || check.backImage == null || check.backImage.equalsIgnoreCase("")) {
                frontImage = Base64.encodeToString(check.frontImageData, Base64.DEFAULT);
                model.values.put("FRONT_IMAGE", frontImage);
                backImage = Base64.encodeToString(check.backImageData, Base64.DEFAULT);
            } else {
                frontImage = check.frontImage;
                model.values.put("FRONT_IMAGE", frontImage);
                backImage = check.backImage;
            }

            model.values.put("BACK_IMAGE", backImage);
        }
        session.send(model, new SubmitResultHandler());
    }

    /**
     * Opens the confirmation as a child dialog, handing it the check model, splits, owning
     * fragment, received date and, as the string "true" or "false", whether the check-number row
     * was visible. The edit label is shown again and the confirmation is logged with the
     * enterprise id.
     */
    public void showConfirmation() {
        SplitCheckConfirmationFragment depositFragment = new SplitCheckConfirmationFragment();
        depositFragment.depositModel = check;
        depositFragment.splits = splits;
        depositFragment.splitFragment = splitFragment;
        depositFragment.dateReceivedText = receivedDate;
        depositFragment.currentScreen = "CheckDepositScreen";
        depositFragment.checkNumberVisible = checkLayout.getVisibility() == LinearLayout.VISIBLE ? "true" : "false";

        depositFragment.show(getChildFragmentManager(),
                "SplitCheckConfirmationFragment");
        editLabel.setVisibility(View.VISIBLE);

        logFeature("RCDCONFIRMSC", "Check deposit confirmation screen - Split check deposit Enterprise ID: " + check.enterpriseId, "Success", "");

    }

    /**
     * Does nothing on an emulator; otherwise side 1 puts the front drawable and side 2 the back
     * drawable into both the review and the edit image views, and any other side is ignored.
     */
    public void loadCheckImage(int checkSide) {
        if (!isEmulator()) {
            if (checkSide == 1) {
                frontImageView.setImageDrawable(check.frontImageDrawable);
                editFrontImageView.setImageDrawable(check.frontImageDrawable);
            } else if (checkSide == 2) {
                backImageView.setImageDrawable(check.backImageDrawable);
                editBackImageView.setImageDrawable(check.backImageDrawable);
            }
        }
    }

    /**
     * Enters review mode after a successful review response: header "Review", plain images shown,
     * button "SUBMIT" so the next press reaches submitCheck, and the edit label hidden so edit
     * mode can't be entered from this state.
     */
    public void showReview() {
        reviewLabel.setText("Review");
        editImageLayout.setVisibility(LinearLayout.GONE);
        imageLayout.setVisibility(LinearLayout.VISIBLE);
        submitButton.setText("SUBMIT");
        editLabel.setVisibility(View.GONE);
        String tips = checkNumberValue;

        if (tips == null || tips.trim().equalsIgnoreCase("")) {
            checkLayout.setVisibility(LinearLayout.GONE);
        } else {
            checkLayout.setVisibility(LinearLayout.VISIBLE);
            checkNumText.setText(check.checkNumber);
        }

        // The cutoff statement resource, the "@CUTOFFTIME" placeholder, the cutoff time the server
        // returned and a fallback time text are passed to Money.replaceInText, which writes the
        // result into the label.
        String displayText = getResources().getString(R.string.cutOffTimeStmt);
        String cutOffTime = check.checkProcessCutoffTime;
        Money.replaceInText(cutoffTimeLabel, "@CUTOFFTIME", cutOffTime, "3 PM EST", displayText);
        cutoffTimeLabel.setVisibility(TextView.VISIBLE);
    }


    /**
     * Registers the deposit alert for the account held in accountNumber through
     * SubscribeAlertService, using USER_ID, SESSION_ID and IBD from the session store. In this
     * screen it runs only after a successful submit; it sends with retry, and the reply goes to
     * SubscribeAlertHandler.
     */
    public void subscribeAlert() {
        Result result = new Result();
        Session session = appContext.loadService("SubscribeAlertService").createService("SubscribeAlertService", result);
        session.setScreen(this);

        if (result.isError()) {
            logResult("onClick()", result);
            showSnackbar(null, getView(), null);
            return;
        }
        SettingsBag settings = session.getSettingsBag();

        String userID = ((Controller) activity).getSessionStore().getValue("USER_ID");
        String sessionID = ((Controller) activity).getSessionStore().getValue("SESSION_ID");
        settings.key = "POST";
        settings.values.put("USER_ID", userID);

        String ibd = ((Controller) activity).getSessionStore().getValue("IBD");

        settings.values.put("IBD_ID", ibd);
        settings.values.put("PRODUCT_CODE", "NXP");
        settings.values.put("DEVICE_CATEGORY", "AND");
        settings.values.put("SITE_ID", "NT123456");
        settings.values.put("ALERT_CODE", "chkDpst");
        settings.values.put("SUB_STATUS", "S");
        settings.values.put("SESSION_ID", sessionID);
        settings.values.put("STATUSCDLIST", "DPX");
        // accountNumber is filled only when a review request was built, so this value depends on
        // that earlier step.
        settings.values.put("ACCOUNT_NUMBER", accountNumber);

        requestScreenData("Verifying...");


        session.sendWithRetry(settings, new SubscribeAlertHandler("SubscribeAlertService"));

    }


    /**
     * Dispatches by view id and, for the submit button and back arrow, by the current label text.
     * Every click resets the session timer, and a fresh adapter over splits is built so the
     * chevrons match isEditing whenever the list is reset.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        SplitAdapter adapter = new SplitAdapter(getActivity(), splits);
        appContext.resetSessionTimer();
        // The edit label toggles: "EDIT" enters edit mode and shows "DONE"; pressing "DONE" leaves
        // it, restores the saved button label and shows the cutoff label again if it has text.
        if (id == R.id.edit_label) {
            if (isEditing == true) {
                isEditing = false;
                editLabel.setText("EDIT");
                reviewLabel.setText("Split Deposit");
                editImageLayout.setVisibility(LinearLayout.GONE);
                imageLayout.setVisibility(LinearLayout.VISIBLE);
                if (cutoffTimeLabel.getText() != null && !cutoffTimeLabel.getText().equals("")) {
                    cutoffTimeLabel.setVisibility(TextView.VISIBLE);
                }

                submitButton.setText(submitButtonText);
                String enableChkDate = ((Controller) activity).getSessionStore().getValue("ENABLE_CHECK_RECEIVED_DATE");
                if ("true".equalsIgnoreCase(enableChkDate) && appContext.getAppName().equals("NetX360")) {
                    dateReceivedText.setOnClickListener(null); // remove listener
                }

            } else {
                editLabel.setText("DONE");
                reviewLabel.setText("Edit Splits");

                isEditing = true;
                editImageLayout.setVisibility(LinearLayout.VISIBLE);
                imageLayout.setVisibility(LinearLayout.GONE);
                cutoffTimeLabel.setVisibility(TextView.GONE);
                // The current label is saved before "CLEAR" replaces it, so leaving edit mode
                // returns whichever label was shown, "REVIEW" or "SUBMIT".
                submitButtonText = submitButton.getText().toString();

                submitButton.setText("CLEAR");
                String enableChkDate = ((Controller) activity).getSessionStore().getValue("ENABLE_CHECK_RECEIVED_DATE");
                if ("true".equalsIgnoreCase(enableChkDate) && appContext.getAppName().equals("NetX360")) {
                    // In edit mode, tapping the received date opens the date picker; outside it
                    // the date text ignores taps.
                    dateReceivedText.setOnClickListener(this); // add listener
                } else {
                    dateReceivedText.setOnClickListener(null); // remove listener
                }
            }

            adapter.showChevron = isEditing;
            listView.setAdapter(adapter);
        } else if (id == R.id.submit_button) {
            // The label is the state: "REVIEW" sends the splits for checking, "CLEAR" discards
            // them, and any other label, such as "SUBMIT", calls submitCheck(false).
            String tag = submitButton.getText().toString();
            if (tag.equals("REVIEW")) {

                Result result = new Result();

                Session session = appContext.loadService("SubmitCheckService")
                        .createService("SubmitCheckService", result);

                session.setScreen(this);

                if (result.isError()) {
                    logResult("onClick()", result);
                    // Unlike submitCheck, a failed service creation here also calls onScreenStop
                    // before the snackbar.
                    onScreenStop();
                    showSnackbar(result.reason, getView(), null);
                    return;
                }
                requestScreenData("Verifying...");

                SettingsBag model = session.getSettingsBag();

                for (int i = 0; i < splits.size(); i++) {
                    AccountItem item = splits.get(i);
                    String accountNumber = item.accountNumber;
                    String amount = Money.stripCurrency(item.amount);
                    String reasonCode = item.reasonCode;
                    String reasonCodeCharacteristic = item.reasonCodeChar;


                    switch (i) {
                        case 0:
                            model.values.put("ACCOUNT_1", accountNumber);
                            model.values.put("AMOUNT_1", amount);
                            model.values.put("REASON_CODE_1", reasonCode);
                            model.values.put("REASON_CODE_CHAR_1", reasonCodeCharacteristic);
                            // Only the first split's account is kept on the field, for the later
                            // alert subscription.
                            this.accountNumber = accountNumber;
                            break;
                        case 1:
                            model.values.put("ACCOUNT_2", accountNumber);
                            model.values.put("AMOUNT_2", amount);
                            model.values.put("REASON_CODE_2", reasonCode);
                            model.values.put("REASON_CODE_CHAR_2", reasonCodeCharacteristic);
                            break;
                        case 2:
                            model.values.put("ACCOUNT_3", accountNumber);
                            model.values.put("AMOUNT_3", amount);
                            model.values.put("REASON_CODE_3", reasonCode);
                            model.values.put("REASON_CODE_CHAR_3", reasonCodeCharacteristic);
                            break;
                        case 3:
                            model.values.put("ACCOUNT_4", accountNumber);
                            model.values.put("AMOUNT_4", amount);
                            model.values.put("REASON_CODE_4", reasonCode);
                            model.values.put("REASON_CODE_CHAR_4", reasonCodeCharacteristic);
                            break;
                        case 4:
                            model.values.put("ACCOUNT_5", accountNumber);
                            model.values.put("AMOUNT_5", amount);
                            model.values.put("REASON_CODE_5", reasonCode);
                            model.values.put("REASON_CODE_CHAR_5", reasonCodeCharacteristic);
                            break;
                        case 5:
                            model.values.put("ACCOUNT_6", accountNumber);
                            model.values.put("AMOUNT_6", amount);
                            model.values.put("REASON_CODE_6", reasonCode);
                            model.values.put("REASON_CODE_CHAR_6", reasonCodeCharacteristic);
                            break;
                        case 6:
                            model.values.put("ACCOUNT_7", accountNumber);
                            model.values.put("AMOUNT_7", amount);
                            model.values.put("REASON_CODE_7", reasonCode);
                            model.values.put("REASON_CODE_CHAR_7", reasonCodeCharacteristic);
                            break;
                    }
                }
                // SPLIT_COUNT is the list size as text, e.g. "3" for three splits. This request
                // sends no check identifiers; they come back in the response and are stored on
                // check.
                String splitCount = String.valueOf(splits.size());
                model.values.put("SPLIT_COUNT", splitCount);
                String enableChkDate = ((Controller) activity).getSessionStore().getValue("ENABLE_CHECK_RECEIVED_DATE");

                if ("true".equalsIgnoreCase(enableChkDate) && appContext.getAppName().equals("NetX360")) {
                    String dateReceived = receivedDate;
                    model.values.put("CHECK_RECEIVED_DATE", dateReceived);
                }

                String totalAmount = check.totalAmount;
                totalAmount = Money.stripCurrency(totalAmount);
                model.values.put("TOTAL_AMOUNT", totalAmount);
                model.values.put("IQAIMAGE", "true");
                if (appContext.getAppName().equals("NetX360")) {
                    String ibd = ((Controller) activity).getSessionStore().getValue("ibdId");
                    model.values.put("IBD_ID", ibd);
                    String rrNum = ((Controller) activity).getSessionStore().getValue("rrNum");
                    model.values.put("RR_NUM", rrNum);
                }
                // The review request always encodes both sides from the raw bytes, and only when
                // both exist.
                if (check.frontImageData != null && check.backImageData != null) {
                    String frontImage = Base64.encodeToString(check.frontImageData, Base64.DEFAULT);
                    String backImage = Base64.encodeToString(check.backImageData, Base64.DEFAULT);

                    model.values.put("FRONT_IMAGE", frontImage);
                    model.values.put("BACK_IMAGE", backImage);
                }
                session.send(model, new ReviewResultHandler());
            } else if (tag.equals("CLEAR")) {
                // CLEAR resets the owning fragment's forms, dismisses any split editor and review
                // dialog found by tag, and brings the split deposit fragment's view to the front
                // when it is found.
                splitFragment.resetForms();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                DialogFragment singleFragment = (DialogFragment) fragmentManager.findFragmentByTag("distributionScreen");
                DialogFragment splitReviewFragment = (DialogFragment) fragmentManager.findFragmentByTag("splitCheckReview");
                if (singleFragment != null) {
                    singleFragment.dismiss();
                }
                if (splitReviewFragment != null) {
                    splitReviewFragment.dismiss();
                }

                Fragment checkDepositFrag = splitFragment.findFragmentByName("SplitDepositFragment");
                if (checkDepositFrag != null) {
                    checkDepositFrag.getView().bringToFront();
                }
            } else {
                submitCheck(false);
            }
        } else if (id == R.id.split_review_cancel_button) {
            // Cancel closes the hosting activity, not just this screen.
            getActivity().finish();
        } else if (id == R.id.review_navigateback) {

            // The back arrow reads the header as state: "Split Deposit" or "Review Split Deposit"
            // dismisses this screen, "Edit Splits" leaves edit mode, and "Review" goes back to the
            // pre-review state.
            if (reviewLabel.getText().toString().equals("Split Deposit") || reviewLabel.getText().toString().equalsIgnoreCase("Review Split Deposit")) {
                dismiss();
            } else if (reviewLabel.getText().toString().equals("Edit Splits")) {
                isEditing = false;
                adapter.showChevron = isEditing;
                editLabel.setText("EDIT");
                reviewLabel.setText("Split Deposit");
                editImageLayout.setVisibility(LinearLayout.GONE);
                imageLayout.setVisibility(LinearLayout.VISIBLE);
                // Back from edit mode sets "REVIEW" directly instead of restoring the saved label.
                submitButton.setText("REVIEW");
                checkLayout.setVisibility(LinearLayout.GONE);

                String enableChkDate = ((Controller) activity).getSessionStore().getValue("ENABLE_CHECK_RECEIVED_DATE");
                if ("true".equalsIgnoreCase(enableChkDate) && appContext.getAppName().equals("NetX360")) {
                    dateReceivedText.setOnClickListener(this); // add listener
                } else {
                    dateReceivedText.setOnClickListener(null); // remove listener
                }

                listView.setAdapter(adapter);

            } else if (reviewLabel.getText().toString().equals("Review")) {
                isEditing = false;
                adapter.showChevron = isEditing;
                editLabel.setText("EDIT");
                editLabel.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(LinearLayout.GONE);
                reviewLabel.setText("Split Deposit");
                // Returning from review resets the button to "REVIEW", so the server check has to
                // run again before a submit.
                submitButton.setText("REVIEW");

                listView.setAdapter(adapter);

                String enableChkDate = ((Controller) activity).getSessionStore().getValue("ENABLE_CHECK_RECEIVED_DATE");
                if ("true".equalsIgnoreCase(enableChkDate) && appContext.getAppName().equals("NetX360")) {
                    dateReceivedText.setOnClickListener(null); // remove listener
                }
            }
        } else if (id == R.id.edit_front_imageView || id == R.id.edit_back_imageView) {
            // On a device, the view's tag picks the side: "FRONT" in any case gives 1, any other
            // tag 2. The camera is started from the activity with request code 2, so its result is
            // delivered to the activity, not to this fragment.
            if (!isEmulator()) {
                String tag = v.getTag().toString();
                int checkSide = (tag != null && tag.equalsIgnoreCase("FRONT") ? 1 : 2);
                ComponentActivity activity = getActivity();
                Intent intent = new Intent(activity, SingleFragmentActivity.CheckDepositCameraActivity.class);
                intent.putExtra("EXTRA_CHECK_SIDE", checkSide);
                intent.putExtra("EXTRA_IS_TABLET", !appContext.isPhone());

                activity.startActivityForResult(intent, 2);
            }
        } else if (id == R.id.dateReceived) {
            // When the date text is set, the picker opens at that date parsed with dateFormat;
            // with empty text it opens with no start date. Both wire dateListener, which writes
            // the chosen date back.
            String chkRcvdTxt = dateReceivedText.getText().toString();
            if (chkRcvdTxt != null && !chkRcvdTxt.equalsIgnoreCase("")) {
                Date startDate;
                try {
                    startDate = dateFormat.parse(chkRcvdTxt);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    OnDateSetListener listener = dateListener;

                    DateTimePickerBuilder builder = new DateTimePickerBuilder(fragmentManager);
                    builder.listener = (listener);
                    builder.startDate = (null);
                    builder.minDate = (null);
                    builder.maxDate = (null);
                    builder.is24Hour = (false);
                    builder.is24Hour = true;
                    builder.dateOnly = false;
                    builder.themeResource = 0;
                    builder.indicatorColor = 0;
                    builder.showWithDate(startDate);
                } catch (ParseException e) {
                    // An unparsable date leaves the picker closed.
                }
            } else {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                OnDateSetListener listener = dateListener;

                DateTimePickerBuilder builder = new DateTimePickerBuilder(fragmentManager);
                builder.listener = (listener);
                builder.startDate = (null);
                builder.minDate = (null);
                builder.maxDate = (null);
                builder.is24Hour = (false);
                builder.is24Hour = true;
                builder.dateOnly = false;
                builder.themeResource = 0;
                builder.indicatorColor = 0;
                builder.show();
            }
        }
    }

    /**
     * Only in edit mode, tapping a row opens SplitCheckFragment for that position under the
     * "distributionScreen" tag. Any dialog already under that tag is dismissed first, so at most
     * one editor is open. The editor receives the same splits list and check model objects as this
     * screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (isEditing == true) {

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            DialogFragment singleFragment = (DialogFragment) fragmentManager.findFragmentByTag("distributionScreen");
            if (singleFragment != null) {
                singleFragment.dismiss();
            }
            SplitCheckFragment splitCheckFragment = new SplitCheckFragment();
            splitCheckFragment.splitCount = splits.size();
            splitCheckFragment.reasonCodes = splitFragment.reasonCodes;
            splitCheckFragment.defaultReasonCodes = null;
            splitCheckFragment.depositFragment = splitFragment.splitFragment;
            splitCheckFragment.splits = splits;
            splitCheckFragment.hasSavedSplits = true;
            splitCheckFragment.amountSummary = check;
            splitCheckFragment.savedSplitIndex = position;
            splitCheckFragment.reasonEnabled = true;
            splitCheckFragment.show(fragmentManager, "distributionScreen");
        }
    }

    /**
     * setStyle takes effect only when called before the dialog is created, which is why it is in
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

    }

    /**
     * Treats the build as an emulator when Build.PRODUCT equals "sdk" or contains "_sdk" or
     * "sdk_". For example "google_sdk" matches through "_sdk" and "sdk_gphone_x86" through "sdk_",
     * while a product name without "sdk" does not. On an emulator image loading and the camera are
     * skipped.
     */
    public boolean isEmulator() {
        String model = Build.PRODUCT;
        return model != null
                && (model.equals("sdk") || model.contains("_sdk") || model
                .contains("sdk_"));
    }

    /**
     * Shows a titled message dialog whose buttons depend on tag: "ALLOW_DUPLICATION" adds
     * Continue, which resubmits with duplication allowed, next to Cancel; "OK" replaces Cancel
     * with OK, because a later setNegativeButton overrides the earlier one; any other tag leaves
     * only Cancel.
     */
    public void showDuplicateDialog(String notificationTitle,
                                    String message, String tag) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());

        builder1.setTitle(notificationTitle);

        builder1.setMessage(message);

        if (tag.equalsIgnoreCase("ALLOW_DUPLICATION")) {
            builder1.setPositiveButton("Continue",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The dialog is closed before the resubmit starts its own busy
                            // indicator.
                            submitCheck(true);
                        }
                    });
        }

        builder1.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        if (tag.equalsIgnoreCase("OK")) {
            builder1.setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }

        builder1.show();

    }


    /**
     * Colours both buttons of the shown dialog black; the cast expects an AlertDialog, and
     * getButton returns null for a button that was never set.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        final AlertDialog alert = (AlertDialog) dialog;
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Handles the review response. A request flagged ready carries a Result whose reason is
     * logged, recorded as a feature event when it mentions a connection timeout, and shown in an
     * OK dialog. Otherwise RETURN_CODE picks the path, and any exception ends in a generic OK
     * dialog.
     */
    public class ReviewResultHandler extends Handler {

        @Override
        public void handleMessage(Message message) {

            try {
                onScreenStop();
                Request request = (Request) message.obj;

                if (request.isReady()) {
                    Result result = request.getRequestContext();
                    logResult("handleMessage()", result);

                    if (result.reason != null && result.reason.contains("Connection timed out")) {
                        logFeature("RCDDEPTIMOUT", "CheckDeposit review failed - Split check deposit", "Success", "");
                    }

                    showDialog(SplitCheckReviewFragment.this,
                            appContext.getAppName(),
                            result.reason, false, "OK",
                            null, null);

                } else {
                    String returnCode = request.getValue("RETURN_CODE");
                    String detailedMessage = request.getValue("MESSAGE");
                    // Code "0" copies the server's check fields, including cutoff time and image
                    // strings, into check and enters review mode; submitCheck later sends these
                    // values back.
                    if (returnCode.equals("0")) {

                        check.abaNumber = request.getValue("ABANUMBER");
                        check.enterpriseId = request.getValue("ENTERPRISE_ID");
                        check.checkAccountNumber = request.getValue("CHECK_ACCOUNT_NUMBER");
                        check.checkAmount = request.getValue("CHECK_AMOUNT");
                        check.checkNumber = request.getValue("CHECK_NUMBER");
                        check.sessionId = request.getValue("SESSION_ID");
                        check.checkProcessCutoffTime = request.getValue("CHECK_PROCESS_CUTOFF_TIME");
                        check.frontImage = request.getValue("FRONT_IMAGE");
                        check.backImage = request.getValue("BACK_IMAGE");
                        showReview();
                    } else if (returnCode.equals("20007") || returnCode.equals("20008")) {
                        showDialog(SplitCheckReviewFragment.this, appContext.getAppName(),
                                request.getValue("DETAILED_MESSAGE"), true,
                                "Continue", "Cancel", request);


                    } else if (returnCode.equals("20025") || returnCode.equals("20026")) {

                        showCheckNumberDialog(SplitCheckReviewFragment.this, appContext.getAppName(), request.getValue("EMPTY_CHK_MESSAGE"), true,
                                "Continue", "Cancel", request);
                    } else {
                        // Other codes are logged with the MESSAGE value, but the user sees
                        // DETAILED_MESSAGE, or, when it is blank, a generic text ending in the
                        // code, e.g. "(Code 500)" for code 500.
                        Result result = new Result();
                        result.setFailure();
                        result.reason = "Received unsuccessful returnCode: "
                                + returnCode + " message:" + detailedMessage;
                        logResult("handleMessage()", result);
                        detailedMessage = request.getValue("DETAILED_MESSAGE");
                        if (detailedMessage == null || detailedMessage.trim().equals("")) {
                            detailedMessage = "The system is currently not available, please try again later. " + "(Code " + returnCode + ")";
                        }
                        showDialog(SplitCheckReviewFragment.this,
                                appContext.getAppName(),
                                detailedMessage, false, "OK",
                                null, null);
                    }
                }
            } catch (Exception ex) {
                logException("handleMessage()", ex);
                showDialog(SplitCheckReviewFragment.this,
                        appContext.getAppName(),
                        "The system is currently not available, please try again later.", false, "OK",
                        null, null);
            }
        }
    }


    /**
     * Handles the alert subscription reply. For the subscribe service it reads the RESULTS node
     * and shows a Notification dialog with its MESSAGE only when FAILURE is "true" in any case. A
     * success shows nothing, and exceptions are only logged.
     */
    public class SubscribeAlertHandler extends Handler {

        public String serviceName;

        public SubscribeAlertHandler(String string) {
            serviceName = string;

        }

        @Override
        public void handleMessage(Message message) {
            try {
                onScreenStop();
                Request request = (Request) message.obj;

                if (request.isReady()) {

                    Result result = request.getRequestContext();
                    logResult("handleMessage()", result);
                } else {
                    if ("SubscribeAlertService".equals(serviceName)) {

                        Map<String, Object> result = new HashMap<String, Object>();
                        Map<String, String> resultStatusSet = new HashMap<String, String>();
                        Map<String, String> resultSet = new HashMap<String, String>();

                        Node response = request
                                .getItem("RESULTS");

                        resultSet.put("ERROR_CODE", response
                                .getValue("ERROR_CODE"));

                        resultSet.put("MESSAGE", response
                                .getValue("MESSAGE"));

                        resultStatusSet.put("FAILURE", response.getValue("FAILURE"));

                        // A missing FAILURE value throws here and ends in the catch, which logs
                        // without showing a dialog.
                        if ((resultStatusSet.get("FAILURE")).equalsIgnoreCase("true")) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(SplitCheckReviewFragment.this.getActivity());
                            builder1.setTitle("Notification");

                            builder1.setMessage(resultSet.get("MESSAGE"));

                            builder1.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder1.show();

                        }
                    }
                }

            } catch (Exception ex) {

                logException("handleMessage()", ex);
            }

        }
    }

    /**
     * Handles the final submit response. A ready request shows its reason as a snackbar and is
     * recorded as a feature event on a timeout. Code 20020 offers a duplicate Continue that calls
     * submitCheck(true), 40006 lists the violations, and other codes fall to an OK dialog.
     */
    public class SubmitResultHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            try {
                onScreenStop();
                Request request = (Request) message.obj;
                if (request.isReady()) {
                    Result result = request.getRequestContext();
                    logResult("handleMessage()", result);
                    if (result.reason != null && result.reason.contains("Connection timed out")) {
                        logFeature("RCDDEPTIMOUT", "CheckDeposit submit failed - Split check deposit", "Success", "");
                    }
                    showSnackbar(result.reason, getView(), null);
                } else {
                    String returnCode = request.getValue("RETURN_CODE");
                    String detailedMessage = request.getValue("DETAILED_MESSAGE");

                    request.getRoot().getAttributes();
                    if (returnCode.equals("0")) {

                        // Code "0" stores the returned check fields, including the hold period,
                        // before the confirmation reads them from check.
                        check.abaNumber = request.getValue("ABANUMBER");
                        check.checkAccountNumber = request.getValue("CHECK_ACCOUNT_NUMBER");
                        check.checkAmount = request.getValue("CHECK_AMOUNT");
                        check.checkNumber = request.getValue("CHECK_NUMBER");
                        check.holdPeriod = request.getValue("CHECK_HOLD_PERIOD");
                        showConfirmation();

                        // Alert subscription follows a successful submit only for the one app name
                        // and only when subscription is enabled.
                        if (appContext.getAppName().equals("NetX360")) {
                            if (appContext.isAlertSubscriptionEnabled()) {
                                subscribeAlert();
                            }
                        }

                    } else if (returnCode.equals("20020")) {
                        showDuplicateDialog(appContext.getAppName(),
                                request.getValue("DETAILED_MESSAGE"),
                                "ALLOW_DUPLICATION");

                    } else if (returnCode.equals("40006")) {
                        showViolations(SplitCheckReviewFragment.this, request);
                    } else {
                        Result result = new Result();
                        result.setFailure();
                        result.reason = "Received unsuccessful returnCode: "
                                + returnCode + " message:" + detailedMessage;
                        logResult("handleMessage()", result);

                        // Same generic "(Code n)" fallback as the review handler when
                        // DETAILED_MESSAGE is blank.
                        if (detailedMessage == null || detailedMessage.trim().equals("")) {
                            detailedMessage = "The system is currently not available, please try again later. " + "(Code " + returnCode + ")";
                        }
                        showDialog(SplitCheckReviewFragment.this,
                                appContext.getAppName(),
                                detailedMessage, false, "OK",
                                null, null);
                    }
                }

            } catch (Exception ex) {

                logException("handleMessage()", ex);
                // Any exception ends in the duplicate dialog with the "OK" tag, which gives a
                // single OK button.
                showDuplicateDialog(appContext.getAppName(), "The system is not available at this time, please try again later.", "OK");
            }
        }
    }

}
