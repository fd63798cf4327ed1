/*
 * A single-check deposit form: the user picks an account, types an amount, picks a reason code,
 * captures front and back images through a camera activity and, when enabled, sets a received
 * date. Every click goes through onClick, which either opens a child picker that writes back
 * through setAccount, setReasonText or dateListener, or starts a service session whose reply
 * arrives in one of the two Handler subclasses. ReasonCodeResponseHandler builds the reason lists
 * and opens the reason picker. ReviewResponseHandler copies the server's check details into
 * checkData and opens the review fragment, or shows a confirmation, check-number or error dialog.
 * The public fields are the state shared between these steps, and the review submit reads them all
 * when it builds its request.
 */
package app.checkdeposit;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.money.Money;
import app.deposit.adapters.AccountItem;
import app.deposit.adapters.CheckDepositData;
import app.deposit.adapters.ReasonItem;
import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.SettingsBag;
import app.api.Controller;
import app.api.Node;
import app.api.Request;
import app.api.Section;
import app.api.Session;
import app.util.DateTimePickerBuilder;
import app.util.OnDateSetListener;

import com.fscequipt.netxinvestor.R;
import com.solteto.nxcheckdeposit.views.SingleFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment used to display Capture Check deposit form.
 */

public class SingleDepositFragment extends AbsCheckDepositFragment implements DialogInterface.OnShowListener {

	/**
	 * The view that was clicked to open the account picker; setAccount writes the chosen name into
	 * it, so an account_text click must happen before setAccount runs.
	 */
	public TextView selectedAccountView;
	public TextView accountText;
	public TextView reasonText;
	public LinearLayout receivedDateRow;
	public TextView receivedDateText;
	/**
	 * When true, a reason click sets the text "Check Deposit" without any server call, and
	 * setReasonText hides the reason arrow.
	 */
	public boolean reasonFixed=false;
	/**
	 * Filled from the form on each review submit and handed to the review fragment as its account.
	 */
	public AccountItem depositData;
	/**
	 * Read on review submit, where it is copied into depositData and sent as REASON_CODE_CHAR_1.
	 */
	public String reasonCodeChar;
	public EditText amountText;
	public Button reviewButton,cancelButton;
	public ImageView chooseAccountArrow, reasonArrow;
    /**
     * Set by setAccount and sent as ACCOUNT_NUMBER with the reason-code request; on review submit
     * a null or blank value makes the account text view's trimmed text be used instead.
     */
    public String accountNumber = null;
    public String accountName = null;
    /**
     * reasonCodes holds the REASON_CODE_MORE items and defaultReasonCodes the REASON_CODE_DEFAULT
     * items; both lists are rebuilt on every successful reason-code reply.
     */
    public List<ReasonItem> reasonCodes, defaultReasonCodes;
    /**
     * Filled in onCreate and sent with the reason-code request; appVersion and appName stay null
     * when the package lookup fails.
     */
    public String appVersion,appName,deviceModel=null;
    public int sdkVersion;
	/**
	 * Decides checkReceivedFlag when the review screen opens.
	 */
	public String enteredCheckNumber=null;
	/**
	 * 1 for an image view tagged FRONT, 2 for any other tag; kept as a field so
	 * onRequestPermissionsResult can start the camera for the same side after a permission prompt.
	 */
	public int cameraSide;

    /**
     * Shows a server-result dialog. With cancelable true it offers a confirm button wired to
     * ConfirmAmountListener with the request, plus a dismiss button; otherwise it shows one button
     * wired to ResultCancelListener. request is read only when it is non-null, so plain error
     * dialogs pass null.
     */
    public static void showResultDialog(final SingleDepositFragment fragment, String title,
                                   String message, boolean cancelable, String okStr,
                                   String cancelStr, final Request request){
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(title);
        // For return code 20026, an empty or null message is replaced by a fixed amount-mismatch
        // text; any other message is shown as given.
        if (request!=null && request.getValue("RETURN_CODE").equals("20026")) {
            if(message==null || message.equalsIgnoreCase(""))
                message = "The amount you entered does not match the amount on the check. Enter the amount on check to continue";
        }
        builder.setMessage(message);
        if (cancelable) {
            DialogInterface.OnClickListener oc = new ConfirmAmountListener(fragment, request);
            builder.setPositiveButton(okStr, oc);
            builder.setNegativeButton(cancelStr, new DismissListener(fragment));
        }
        else{
            DialogInterface.OnClickListener oc = new ResultCancelListener(fragment);
            builder.setNegativeButton(okStr, oc);
        }
        builder.show();
    }

    /**
     * Shows a dialog with a text field for typing the check number by hand. The listeners get the
     * field and the request so the confirm path can read what was typed and act on the same
     * request.
     */
    public static void showCheckNumberDialog(final SingleDepositFragment fragment, String title, String message, boolean cancelable,
                                              String okStr, String cancelStr, final Request request ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        LayoutInflater flater = LayoutInflater.from(fragment.getActivity());
        View dlgView = flater.inflate(R.layout.fragment_custom_alert, null);
        final EditText checkNumberEditTxt = (EditText) dlgView.findViewById(R.id.editTextDialogUserInput);
        builder.setView(dlgView);

        builder.setTitle(title);
        // An empty or null message gets a default text; a given message gets the same leading
        // newline the default has.
        if(message==null || message.equalsIgnoreCase(""))
            message = "\nWe are unable to read the check number from the image. Please enter the check number manually or skip to proceed further without the check number.";
        else
            message="\n"+message;
        builder.setMessage(message);

        if (cancelable) {
            // Only the two-button dialog is made non-cancelable, so back presses and outside taps
            // cannot dismiss it; the user must pick Continue or Cancel.
            builder.setCancelable(false);
            DialogInterface.OnClickListener oc = new CheckNumberConfirmListener(fragment, checkNumberEditTxt, request);
            builder.setPositiveButton(okStr, oc);
            DialogInterface.OnClickListener cc = new CancelDialogListener(fragment);
            builder.setNegativeButton(cancelStr, cc);
        }
        else{
            DialogInterface.OnClickListener oc = new QuietCancelListener(fragment);
            builder.setNegativeButton(okStr, oc);
        }
        // The dialog is created and shown before getButton is called, because an AlertDialog's
        // buttons exist only once it is shown. The positive button starts disabled, and the
        // watcher is handed the dialog so it can reach that button as the text changes.
        final AlertDialog customAlert = builder.create();
        customAlert.show();
        customAlert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        checkNumberEditTxt.addTextChangedListener(new DialogInputWatcher(fragment,customAlert));
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// A new checkData is made for every fragment creation, so images and server details from
		// an earlier instance never carry over.
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// instantiate check deposit object
		checkData = new CheckDepositData();
        deviceModel= Build.MODEL;
		PackageInfo pinfo=null;
		// A NameNotFoundException leaves pinfo null, so appVersion and appName stay null and go
		// out that way in the reason-code request.
		try {
			pinfo = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			pinfo =null;
		}
		if(pinfo!=null)
		{
			appVersion=pinfo.versionName;
			appName = pinfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
		}
		System.out.println("the app version num is new "+appVersion);
		System.out.println("the app name is new "+appName);
		sdkVersion= Build.VERSION.SDK_INT;
		depositData = new AccountItem();
		// Phones get dialog style 2 with the light Holo theme.
		if (!getActivity().getResources().getBoolean(R.bool.isTablet))
			setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

	}

    @Override
    @TargetApi(11)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning when the keyboard
        // opens.
        View view = inflater.inflate(R.layout.check_capture_layout, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        accountText = (TextView) view.findViewById(R.id.account_text);
        accountText.setOnClickListener(this);
        amountText = (EditText) view.findViewById(R.id.amount_text);
        amountText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                // DONE hides the keyboard, formats the amount, clears focus and returns false.
                // Because it returns early, the next block only acts on SEARCH or an Enter
                // key-down.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Money.formatFromView(amountText);
                    amountText.clearFocus();
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Enter without Shift (or an action with no key event) enables the review
                    // button and consumes the event.
                    if (event == null || !event.isShiftPressed()) {
                        // the user is done typing.
                        reviewButton.setEnabled(true);
                        amountText.clearFocus();
                        return true; // consume.
                    }
                }
                return false; // pass on to other listeners.
            }
        });
        // Gaining focus strips the currency formatting so the user edits raw digits; losing focus
        // reformats. Together with the clearFocus calls in onClick, formatting is reapplied
        // whenever the user leaves the field.
        amountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    amountText.setText(Money.stripCurrency(amountText.getText().toString()));

                } else {

                    Money.formatFromView(amountText);
                }
            }
        });
        // Unsigned with decimals allowed: digits and a decimal point can be typed, but no minus
        // sign.
        amountText.setKeyListener(new DigitsKeyListener(false, true));
        amountText.setSelection(amountText.getText().length());

        // For any app name other than the one compared here, onCreateActionMode returns false, so
        // no text-selection menu (copy, paste) ever opens on the amount field.
        if (!appContext.getAppName().equals("NetX360")) {
            amountText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
        reasonText = (TextView) view.findViewById(R.id.reason_text);
        // The reason field starts disabled; setReasonText enables it once a reason is chosen.
        reasonText.setEnabled(false);
        reasonText.setOnClickListener(this);

        chooseAccountArrow = (ImageView) view.findViewById(R.id.choose_account_arrow);
        chooseAccountArrow.setOnClickListener(this);

        reasonArrow = (ImageView) view.findViewById(R.id.choose_reason_arrow);
		reasonArrow.setVisibility(View.VISIBLE);

        reviewButton = (Button) view.findViewById(R.id.review_button);
        reviewButton.setOnClickListener(this);

        cancelButton = (Button) view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        // INVISIBLE hides the cancel button but keeps its space in the layout.
        if(appContext.getAppName().equals("NetX360")){
            cancelButton.setVisibility(View.INVISIBLE);
        }else{
            cancelButton.setVisibility(View.VISIBLE);
        }


		frontImageView = (ImageView) view.findViewById(R.id.front_imageView);
		frontImageView.setVisibility(View.VISIBLE);
		frontImageView.setOnClickListener(this);

		backImageView = (ImageView) view.findViewById(R.id.back_imageView);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);


		receivedDateRow = (LinearLayout) view.findViewById(R.id.checkRcvdField);
		receivedDateText = (TextView) view.findViewById(R.id.chkReceived_date);
		// The row is shown only when the session store's ENABLE_CHECK_RECEIVED_DATE is "true" (any
		// case) and the app name matches. It then starts with today's date, so a received date is
		// present even if the user never opens the picker.
		if ("true".equalsIgnoreCase(((Controller)activity).getSessionStore().get("ENABLE_CHECK_RECEIVED_DATE")) && appContext.getAppName().equals("NetX360")) {
			receivedDateText.setOnClickListener(this);
			Date date = Calendar.getInstance().getTime();
			String dateString = dateFormat.format(date);
			receivedDateText.setText(dateString);
			receivedDateRow.setVisibility(View.VISIBLE);
		}else {
			receivedDateRow.setVisibility(View.GONE);
		}

        return view;
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * One MM/dd/yyyy format serves the initial text, the parse before opening the picker, and
	 * dateListener, so the text always parses back to a date.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * Hands the shared checkData, depositData, currentScreen and parent listener to the review
	 * fragment and shows it as a child fragment.
	 */
	public void openReviewScreen() {
		CheckDepositReviewFragment crF = new CheckDepositReviewFragment();
		crF.checkDeposit = this.checkData;
		crF.account = this.depositData;
		crF.currentScreen = this.currentScreen;
		// checkReceivedFlag is "true" only for a non-empty enteredCheckNumber. Null or "" give "false".
		if (this.enteredCheckNumber != null && !enteredCheckNumber.equalsIgnoreCase("")) {
			crF.checkReceivedFlag = "true";
		} else
			crF.checkReceivedFlag = "false";
		crF.parentListener = this.parent;
		crF.show(getChildFragmentManager(), "reviewScreen");
	}

	@Override
	public void onClick(View v) {
        // Every click first sends a keep-alive to the parent, when there is one, and resets the
        // session timer before dispatching on the view id.
        if (parent != null) {
            parent.sendKeepAlive();
        }

        appContext.resetSessionTimer();
		switch (v.getId()) {
		case R.id.back_imageView:
		case R.id.front_imageView:
			amountText.clearFocus();
			// On an emulator an image click only clears the amount field's focus.
			if (!isEmulator()) {
				String tag = v.getTag().toString();
				if (tag != null && tag.equalsIgnoreCase("FRONT"))
					cameraSide = 1;
				else
					cameraSide = 2;
				// Granted: start the camera for cameraSide with request code 1. Not granted: when
				// the rationale should be shown, store DENIED and ask again; when DENIED is
				// already stored, show an alert without asking; otherwise ask for the first time.
				// For example, a first tap asks; after a denial the next tap stores DENIED and
				// asks again; after the system stops showing the rationale, taps only show the
				// alert.
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					ComponentActivity activity = getActivity();
					Intent i = new Intent(activity, SingleFragmentActivity.CheckDepositCameraActivity.class);
					i.putExtra("EXTRA_CHECK_SIDE", cameraSide);
					i.putExtra("EXTRA_IS_TABLET", !appContext.isPhone());
					// Started from the host activity, so the camera result is delivered to that
					// activity under request code 1, the value getCheckRequestCode returns.
					activity.startActivityForResult(i, 1);
				} else {
					Activity hostActivity = getActivity();
					if (hostActivity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
						((Controller) activity).getSessionStore().put(Manifest.permission.CAMERA, "DENIED");
						requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
					} else if ("DENIED".equalsIgnoreCase(((Controller) activity).getSessionStore().get(Manifest.permission.CAMERA))) {
						String message = "In order to work properly, " + "NetX360" + " needs permission to access your Camera.";
						showAlert("NetX360", message, "OK");
					} else {
						requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
					}
				}
			}
			break;
		case R.id.chkReceived_date:
			String dateString = receivedDateText.getText().toString();
			// Existing text is parsed so the picker opens on that date; if parsing fails, the
			// exception is swallowed and no picker opens. Empty text opens the picker with no
			// preset date. Either way the chosen date comes back through dateListener.
			if(dateString != null && !dateString.equalsIgnoreCase("")) {
				try {
					Date existingDate = dateFormat.parse(dateString);
					DateTimePickerBuilder dtp = new DateTimePickerBuilder(getActivity().getSupportFragmentManager());
					dtp.listener = dateListener;
					dtp.startDate = null;
					dtp.minDate = null;
					dtp.maxDate = null;
					dtp.is24Hour = false;
					dtp.is24Hour = true;
					dtp.dateOnly = false;
					dtp.themeResource = 0;
					dtp.indicatorColor = 0;
					dtp.showWithDate(existingDate);
				} catch (ParseException pe) {
                    //ignore
				}
			} else {
				DateTimePickerBuilder dtp = new DateTimePickerBuilder(getActivity().getSupportFragmentManager());
				dtp.listener = dateListener;
				dtp.startDate = null;
				dtp.minDate = null;
				dtp.maxDate = null;
				dtp.is24Hour = false;
				dtp.is24Hour = true;
				dtp.dateOnly = false;
				dtp.themeResource = 0;
				dtp.indicatorColor = 0;
				dtp.show();
			}
			break;
		case R.id.account_text:
			amountText.clearFocus();
			FragmentManager manager = getChildFragmentManager();
			// The app name decides which picker opens: the account search fragment or the accounts
			// list. Each gets this fragment as its back reference, and neither opens when
			// getAppName returns null.
			if(appContext.getAppName()!=null) {
				ScreenFragment frag = null;
				if (appContext.getAppName().equals("NetX360")) {
					AccountSearchFragment aF1 = new AccountSearchFragment();
					aF1.checkDepositFragment = this;
					frag = aF1;
				} else {
					CheckDepositAccountsFragment aF = new CheckDepositAccountsFragment();
					aF.splitFragment = this;
					frag = aF;
				}

				frag.currentScreen = this.currentScreen;
				frag.show(manager, "checkDeposit");
			}
			// Stored even when no picker opened, so setAccount always writes into the last clicked
			// account field.
			selectedAccountView = (TextView) v;
			break;

		case R.id.reason_text:
			amountText.clearFocus();
			if(reasonFixed){
				reasonText.setText("Check Deposit");
			}else {
				Result result = new Result();
				// handleResponse reports failure through result. Only on success are the arguments
				// filled and the session resumed, and the reply arrives in
				// ReasonCodeResponseHandler.
				Session session = appContext.loadService("BaseCheckService").createService("BaseCheckService", result);
				session.setScreen(this);
				if (result.isError()) {
					logResult("onClick()", result);
					showSnackbar(result.reason, this.getView(), null);
				} else {
					if (parent != null) {
						parent.sendKeepAlive();
					}
					// The reason-code request carries the current accountNumber, which is still
					// null when no account has been picked, along with the device and app details
					// gathered in onCreate.
					SettingsBag args = session.getSettingsBag();
					args.key = "GET";
					System.out.print("AccountNumber is .... : " +accountNumber);
					args.key = "GET";
					args.values.put("ACCOUNT_NUMBER", accountNumber);
					args.values.put("DEVICE_CATEGORY", "DROID");
					args.values.put("APP_VERSION", appVersion);
					args.values.put("APP_NAME", appName);
					args.values.put("DEVICE_MODEL", deviceModel);
					args.values.put("DEVICE_OS_VERSION", String.valueOf(sdkVersion));
					String message = "Verifying...";
					// The progress message is shown before the send; ReasonCodeResponseHandler
					// calls onScreenStop to end it.
					requestScreenData(message);
					session.send(args, new ReasonCodeResponseHandler());
				}
			}
			break;

		case R.id.review_button:
			if(amountText.getText()!=null) {

				String amt1 = amountText.getText().toString().trim();

				// The amount is stripped, parsed, formatted and stripped again before the 0.01
				// minimum is checked, so the check applies to the value as formatAmount renders
				// it, not to the raw input.
				if (amt1 != null && !amt1.trim().equals("")) {

					amt1 = Money.stripCurrency(amt1);
					double checkAmt = Money.parseAmount(amt1);
					amt1 = Money.formatAmount(checkAmt);
					amt1 = Money.stripCurrency(amt1);
					checkAmt = Double.parseDouble(amt1);
					if(checkAmt >= 0.01) {
						Result result = new Result();
						Session session = appContext.loadService("SubmitCheckService").createService("SubmitCheckService", result);
						session.setScreen(this);
						// On a session error, onScreenStop ends any progress before the snackbar
						// is shown.
						if (result.isError()) {
							logResult("onClick()", result);
							onScreenStop();
							showSnackbar(result.reason, this.getView(), null);
						} else {
							// Progress is shown before the arguments are built; every later
							// failure path calls onScreenStop, and on success
							// ReviewResponseHandler does.
							String message = "Verifying...";
							requestScreenData(message);
							SettingsBag args = session.getSettingsBag();
							String accountNbr = null;
							if (accountNumber != null && !accountNumber.trim().equals(""))
								accountNbr = accountNumber;
							else {
								if (accountText.getText() == null)
									accountNbr = "";
								else
									accountNbr = accountText.getText().toString().trim();
							}

							// The amount is read from the field again and normalized the same way,
							// and that result is what is sent.
							String amount = amountText.getText() == null ? ""
									: amountText.getText().toString().trim();
							amount = Money.stripCurrency(amount);
							checkAmt = Double.parseDouble(amount);
							amt1 = Money.formatAmount(checkAmt);
							amt1 = Money.stripCurrency(amt1);
							String reasonCode = reasonText.getText() == null ? ""
									: reasonText.getText().toString().trim();

							//Set the values to Account,Amount,Reasoncode
							depositData.accountNumber = accountNbr;
							depositData.accountName = accountName;
							depositData.amount = amt1;
							depositData.reasonCode = reasonCode;
							depositData.reasonCodeChar = reasonCodeChar;

							// Account, amount and the visible reason text must all be non-empty;
							// otherwise progress ends and a snackbar asks for the fields.
							if(!"".equals(accountNbr) && !"".equals(amt1) && !"".equals(reasonCode)) {
								String receivedDate = "";
								if (receivedDateText.getText() != null) {
									receivedDate = receivedDateText.getText().toString().trim();
								}
								depositData.receivedDate = receivedDate;

								args.values.put("ACCOUNT_1", accountNbr);
								args.values.put("AMOUNT_1", amt1);
								args.values.put("REASON_CODE_1", reasonCode);
								args.values.put("REASON_CODE_CHAR_1", reasonCodeChar);
								args.values.put("TOTAL_AMOUNT", amt1);
								args.values.put("IQAIMAGE", "true");

								// CHECK_RECEIVED_DATE is sent under the same condition that showed
								// the date row.
								if ("true".equalsIgnoreCase(((Controller)activity).getSessionStore().get("ENABLE_CHECK_RECEIVED_DATE")) && appContext.getAppName().equals("NetX360")) {
									args.values.put("CHECK_RECEIVED_DATE", receivedDate);
								}
								if (appContext.getAppName().equals("NetX360")) {
									String ibdId = ((Controller) activity).getSessionStore().get("ibdId");
									args.values.put("IBD_ID", ibdId);
									String rrNum = ((Controller) activity).getSessionStore().get("rrNum");
									args.values.put("RR_NUM", rrNum);
								}

								// Images are sent only when both sides exist. Base64.DEFAULT wraps
								// its output with line breaks.
								if (checkData.frontImageData != null && checkData.backImageData != null) {
									String encodedFrontImg = Base64.encodeToString(checkData.frontImageData, Base64.DEFAULT);
									String encodedBackImg = Base64.encodeToString(checkData.backImageData, Base64.DEFAULT);
									args.values.put("FRONT_IMAGE", encodedFrontImg);
									args.values.put("BACK_IMAGE", encodedBackImg);
								}
								session.send(args, new ReviewResponseHandler());
							}else {
								onScreenStop();
								showSnackbar("Please make sure all fields properly filled before reviewing deposit.", this.getView(), null);
							}
						}
					}else {
						showSnackbar("Amount value should be greater than zero.", this.getView(), null);
					}
				}else{
					showSnackbar("Please make sure all fields are properly filled before reviewing the deposit.", this.getView(), null);
				}
			}
			break;

		// Closes the whole host activity, not just this fragment.
		case R.id.cancel_button:
            getActivity().finish();
            break;
		}
	}

	/**
	 * Handler for reviewing a check deposit and notify the user of the outcome.
	 */
	public class ReviewResponseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
            try {
                // Progress ends first, so every path below runs with the progress message gone.
                onScreenStop();
                Request request = (Request) msg.obj;
                if (request.isReady()) {
                    Result result = request.getRequestContext();
                    if(result.reason != null && (result.reason).contains("Connection timed out")) {
                        logFeature("RCDDEPTIMOUT","CheckDeposit review failed - Single check deposit","Success","");
                    }
                    logResult("handleMessage()", result);
                    showSnackbar(result.reason, getView(), null);
                } else {
                    String returnCode = request.getValue("RETURN_CODE");
                    String detailedMessage = request.getValue("DETAILED_MESSAGE");
                    if (returnCode.equals("0")) {
                        checkData.abaNumber = request.getValue("ABANUMBER");
                        checkData.enterpriseId = request.getValue("ENTERPRISE_ID");
                        checkData.checkAccountNumber = request.getValue("CHECK_ACCOUNT_NUMBER");
                        checkData.checkAmount = request.getValue("CHECK_AMOUNT");
                        checkData.checkNumber = request.getValue("CHECK_NUMBER");
                        checkData.checkProcessCutoffTime = request.getValue("CHECK_PROCESS_CUTOFF_TIME");
                        checkData.sessionId= request.getValue("SESSION_ID");
                        checkData.frontImage = request.getValue("FRONT_IMAGE");
                        checkData.backImage = request.getValue("BACK_IMAGE");
                        openReviewScreen();
                    }else if (returnCode.equals("20007") || returnCode.equals("20008")) {
                        showResultDialog(SingleDepositFragment.this, appContext.getAppName(), request.getValue("DETAILED_MESSAGE"), true, "Continue", "Cancel", request);
                    }else if (returnCode.equals("20025") || returnCode.equals("20026")) {
                        showCheckNumberDialog(SingleDepositFragment.this,appContext.getAppName(),request.getValue("EMPTY_CHK_MESSAGE"),true,"Continue","Cancel",request);
                    } else {
                        Result errorResult = new Result();
                        errorResult.setFailure();
                        errorResult.reason = "Received unsuccessful returnCode: " + returnCode + " message:" + detailedMessage;
                        logResult("handleMessage()", errorResult);
                        String detailMsg = request.getValue("DETAILED_MESSAGE");
                        String message = "The system is currently not available, please try again later." ;
                        if(detailMsg!=null && !detailMsg.trim().equals(""))
                            message=detailMsg;
                        else{
                            message = message + " (Code "+returnCode+")";
                        }
                        showResultDialog(SingleDepositFragment.this, appContext.getAppName(), message, false, "OK", null, null);
                    }
                }
            }catch(Exception ex) {
                logException("handleMessage()", ex);
                showResultDialog(SingleDepositFragment.this, appContext.getAppName(),"The system is currently not available, please try again later.", false, "OK", null, null);
            }


		}
	}



	/**
	 * Handles the reason-code reply. On "0" it turns each REASON_CODE_MORE node into a ReasonItem
	 * (FULL_DESCRIPTION as label, SOURCE_CODE as code) and does the same for REASON_CODE_DEFAULT.
	 * It then opens the reason picker with both lists, or shows "There are no results available"
	 * when the first list is empty. A true isReady() shows the context reason; other codes show
	 * the detailed or generic error, and any exception shows the generic text.
	 */
	public class ReasonCodeResponseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
            try {

			onScreenStop();
			Request request = (Request) msg.obj;
			if (request.isReady()) {
				Result result = request.getRequestContext();
				logResult("handleMessage()", result);
				if(result.reason != null && (result.reason).contains("Connection timed out")) {
					logFeature("RCDDEPTIMOUT","CheckDeposit reasoncode failed - Single check deposit","Success","");
				}
				showMessageDialog(result.reason);
			} else {
				String returnCode = request.getValue("RETURN_CODE");
				String message = request.getValue("MESSAGE");
				if (returnCode.equals("0")) {
					Section reasonItem = request.getNode("REASON_CODE_MORE");
					reasonCodes = new ArrayList<ReasonItem>();
					defaultReasonCodes = new ArrayList<ReasonItem>();
					ArrayList<Node> itemList = (ArrayList<Node>) reasonItem.getItems();
					if (itemList != null && itemList.size() > 0) {
						for (int i = 0; i < itemList.size(); i++) {

							Node node = itemList.get(i);
							ReasonItem rItem = new ReasonItem();
							String factCode = node.getValue("FACT_CODE");
							rItem.label = node.getValue("FULL_DESCRIPTION");
							rItem.code = node.getValue("SOURCE_CODE");
							reasonCodes.add(rItem);
						}
						// The parent fragment receives the list the picker shows first before the
						// default list is read.
						parent.reasonCodes = reasonCodes;

						//fetch default code
						Section defaultReasonItem = request.getNode("REASON_CODE_DEFAULT");
						ArrayList<Node> itemList1 = (ArrayList<Node>) defaultReasonItem.getItems();

						for (int i = 0; i < itemList1.size(); i++) {
							Node node1 = itemList1.get(i);
							ReasonItem rItem1 = new ReasonItem();
							String factCode = node1.getValue("FACT_CODE");
							rItem1.label = node1.getValue("FULL_DESCRIPTION");
							rItem1.code = node1.getValue("SOURCE_CODE");
							defaultReasonCodes.add(rItem1);
						}
						if (reasonCodes == null) {
							requestScreen("The reason codes are not available, please close Check Deposit then try again.");
						} else {
							ReasonPickerFragment rPf = new ReasonPickerFragment();
							rPf.reasonList = reasonCodes;
							rPf.fullReasonList = defaultReasonCodes;
							rPf.parentFormFragment = SingleDepositFragment.this;
							rPf.show(getChildFragmentManager(), "reasoncode");
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						if (appContext.getAppName() != null)
							builder.setTitle(appContext.getAppName());
						builder.setMessage("There are no results available");
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						AlertDialog dialog = builder.show();
					}
				} else {
                        Result errorResult = new Result();
                        errorResult.setFailure();
                        errorResult.reason = "Received unsuccessful returnCode: " + returnCode + " message:" + message;
                        logResult("handleMessage()", errorResult);
                        String detailMsg = request.getValue("DETAILED_MESSAGE");
						String messageText = "The system is currently not available, please try again later." ;
						if(detailMsg!=null && !detailMsg.trim().equals(""))
							messageText=detailMsg;
						else{
							messageText = messageText + " (Code "+returnCode+")";
						}
						showResultDialog(SingleDepositFragment.this, appContext.getAppName(), messageText, false, "OK", null, null);
				}
			}
            }catch(Exception ex) {
                showResultDialog(SingleDepositFragment.this, appContext.getAppName(),
                        "The system is currently not available, please try again later.", false, "OK", null, null);
            }
		}
	}

	@Override
	public int getCheckRequestCode() {
		return 1;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 0 is the camera permission asked for in onClick. A grant starts the camera
		// for the remembered cameraSide; a denial does nothing, and the next image tap goes
		// through the rationale logic again.
		switch (requestCode) {
			case 0:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					ComponentActivity activity = getActivity();
					Intent i = new Intent(activity, SingleFragmentActivity.CheckDepositCameraActivity.class);
					i.putExtra("EXTRA_CHECK_SIDE", cameraSide);
					i.putExtra("EXTRA_IS_TABLET", !appContext.isPhone());
					activity.startActivityForResult(i, 1);
				}
				return;
		}
	}

	/**
	 * Sets the account text view displayed when choosing an account.
	 * 
	 * @param username
	 */
	public void setAccount(String username, String accountNum ) {
		// Writes into the view captured on the last account click; accountNumber feeds both
		// requests, and accountName is copied into depositData on review submit.
		selectedAccountView.setText(username);
		accountNumber = accountNum;
        accountName = username;
	}

    /**
     * Sets the reason text field.
     */
	public void setReasonText(String text) {
		// Enabling the field and setting the arrow here means both change only once a reason text
		// arrives.
		reasonText.setText(text);
		reasonText.setEnabled(true);
		reasonArrow.setVisibility(reasonFixed?View.INVISIBLE:View.VISIBLE);

	}

	public OnDateSetListener dateListener = new OnDateSetListener() {
		@Override
		public void onDateSet(Date date) {
			// Formats with the shared MM/dd/yyyy pattern, so any time part of the picked date is
			// dropped.
			String dateString = dateFormat.format(date);
			receivedDateText.setText(dateString);
		}
	};
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Applies to whichever dialog registers this fragment as its OnShowListener; the cast
		// means only an AlertDialog may do so.
		AlertDialog localAlertDialog = (AlertDialog) dialog;
		localAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
		localAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
	}


}
