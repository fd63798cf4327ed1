/*
 * Shows a check deposit's violations in a dialog and, in submit mode, resends the deposit with
 * violations allowed. submitMode and violationMessage are read when the view is created;
 * multiViolation and singleScreen or multiScreen are read when the button is pressed. onCreate
 * takes the intent extras, onCreateView wires the comment field, buttons and window, and onResume
 * sizes the dialog and places a SectionListFragment, with this fragment as presenter, in the
 * violations container. getRows turns the extras' violation list into numbered rows and
 * getTableRows maps them to row view ids. The submit button builds the DepositCheckService request
 * from multiScreen's splits or singleScreen's single account, then closes the dialog.
 */
package app.checkdeposit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fscequipt.netxinvestor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.api.Controller;
import app.http.client.ScreenIntent;
import app.api.Session;
import app.deposit.adapters.AccountItem;
import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.SettingsBag;
import app.money.Money;
import app.section.fragment.SectionListFragment;
import app.section.fragment.SectionState;

public class ViolationFragment extends ScreenFragment implements View.OnKeyListener {

	/**
	 * violationList is the input taken from the arguments. violationRows is built from it by
	 * getRows. onResume clears both.
	 */
	public LinkedList<HashMap<String, String>> violationList = null;
	public LinkedList<HashMap<String, String>> violationRows = null;
	/**
	 * Picks the submit path in onClick: true uses multiScreen and its splits, false uses
	 * singleScreen and its one account.
	 */
	public Boolean multiViolation = false;
	/**
	 * When false, the button reads BACK and the button layout is hidden, here and again in onResume.
	 */
	public boolean submitMode;
	/**
	 * Copied into violationTextView only once, in onCreateView, so later changes are not shown.
	 */
	public String violationMessage;

	/**
	 * Extras of the screen intent; onResume reads the violation list from it under the key
	 * violationList.
	 */
	public HashMap arguments;
	public FrameLayout violationsContainer;
	public Button submitButton;
	public TextView violationTextView;
	public TextView commentsView;
	public ImageView backImage;
	public LinearLayout initiateLayout;
	public FrameLayout violationsTouchFrame;
	/**
	 * Review screen for a single-account deposit; onClick reads its account and checkDeposit and
	 * hands the response to its DepositSubmitHandler, so it must be set when multiViolation is
	 * false.
	 */
	public CheckDepositReviewFragment singleScreen;
	/**
	 * Review screen for a split deposit; used when multiViolation is true, for its splits, check,
	 * received date and SubmitResultHandler.
	 */
	public SplitCheckReviewFragment multiScreen;

	public ViolationFragment()
	{
		super();
	}

	public SharedPreferences prefs;
	public String region;
	public TextView regionLabel;
	public RelativeLayout buttonLayout;
	/**
	 * Reused on each resume: onResume points its row layout and presenter at this fragment before
	 * handing it to a new list fragment.
	 */
	public SectionState rowConfig = new SectionState();
	public SectionListFragment violationListFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Phones get a frameless Holo Light dialog, which onResume then stretches to the full
		// display; tablets keep the default style and an inset window.
		if(!ViolationFragment.isTablet(getActivity())) {
			setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
		}
		// The cast assumes the inherited screenIntent is a ScreenIntent.
		ScreenIntent intent = (ScreenIntent) screenIntent;
		// arguments stays null without an intent, but onResume reads violationList from it.
		if (intent != null)
			arguments = intent.extras;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.check_deposit_violation, container, false);

		submitButton = (Button) v.findViewById(R.id.ack_and_sub);
		// The submit button and the back image both go to onClick, which tells them apart by view
		// id.
		submitButton.setOnClickListener(this);
		buttonLayout = v.findViewById(R.id.buttonLayout);

		commentsView = (TextView) v.findViewById(R.id.voilation_comments);
		// Touching the comment field switches the window to adjust-resize so the keyboard shrinks
		// the layout instead of covering the field; returning false keeps normal touch handling
		// such as focusing and placing the cursor.
		commentsView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View s, MotionEvent e) {
				commentsView.requestLayout();
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				return false;
			}


		});
		prefs = getActivity().getSharedPreferences(
				"MyPrefs", Context.MODE_PRIVATE);
		// The label shows empty text when Region1 is not stored in MyPrefs.
		region = prefs.getString("Region1", "");

		regionLabel = (TextView)v.findViewById(R.id.RegionLabel);
		regionLabel.setText(region);

		// The keyboard's Done action hides the keyboard and is consumed; other actions return
		// false and keep their default handling.
		commentsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView s, int i, KeyEvent e) {
				if (i == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(s.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		// Enter and Search keys in the comment field go to onKey.
		commentsView.setOnKeyListener(this);

		violationsTouchFrame = (FrameLayout)v.findViewById(R.id.violationsContainer);
		// Touching the violations area hides the keyboard but returns false, so the list still
		// receives the touch.
		violationsTouchFrame.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// The touched list's window token serves whether or not a view has focus.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		// Same view as violationsTouchFrame, held in a second field; onResume shows it and places
		// the list fragment in it.
		violationsContainer = (FrameLayout) v.findViewById(R.id.violationsContainer);

		backImage = (ImageView) v.findViewById(R.id.violation_back);
		backImage.setOnClickListener(this);

		violationTextView = (TextView) v.findViewById(R.id.violationText);

		TextView violationDescTextView = (TextView) v.findViewById(R.id.desc);

		violationTextView.setText(violationMessage);
		initiateLayout = (LinearLayout) v.findViewById(R.id.initiateViolation);

		if(!submitMode) {
			submitButton.setText("BACK");
			buttonLayout.setVisibility(View.GONE);
		}
		// getDialog assumes the fragment is shown as a dialog. requestFeature has to run before
		// the window's content is set, which is why the title is removed here and not in onResume.
		Window window = getDialog().getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = window.getAttributes();
		wmlp.x = 0;
		// Small starting size; onResume replaces it with a size based on the display.
		wmlp.width = 200;
		wmlp.height = 100;
		wmlp.y = 0;
		wmlp.gravity = Gravity.CENTER;
		window.setAttributes(wmlp);

		return v;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		// getRows only creates violationRows when it is null and then appends, so without this
		// reset a second resume would list each violation twice, e.g. three violations becoming
		// six rows.
		violationList = null;
		violationRows = null;

		// dialog size depends on the device class
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		// Tablets get a window inset from the display, e.g. a 1920 x 1200 display gives 1520 x
		// 700; phones fill the whole display. Setting the attributes back on the window applies
		// the new size.
		if (isTablet(getActivity())) {
			params.width = displaymetrics.widthPixels - 400;
			params.height = displaymetrics.heightPixels - 500;
		} else {
			params.width = displaymetrics.widthPixels;
			params.height = displaymetrics.heightPixels;
		}
		getDialog().getWindow().setAttributes(params);
		// Each resume hides the initiate layout and shows the violation list.
		initiateLayout.setVisibility(View.GONE);
		violationsContainer.setVisibility(View.VISIBLE);
		// A missing violationList key leaves the list null, so getRows builds no rows; an extra of
		// another type throws ClassCastException here.
		this.violationList  = (LinkedList<HashMap<String, String>>) this.arguments.get("violationList");

		// The child manager keeps the list fragment inside this dialog's view and tied to its
		// lifecycle.
		FragmentManager fm = this.getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		Bundle args2 = new Bundle();
		args2.putBoolean("enablePullToRefresh", true);
		this.rowConfig.position = R.layout.check_deposit_violation_row_view;
		this.rowConfig.presenter = this;
		// A new list fragment is built on every resume; replace below takes the previous one out
		// of the container.
		violationListFragment = new SectionListFragment(rowConfig, args2);
		violationListFragment.stickyHeaders = true;
		violationListFragment.pageNumber = 1;

		// loadData runs before the transaction is committed, using the list fragment's own
		// appContext.
		violationListFragment.loadData(violationListFragment.appContext);

		if(!submitMode) {
			submitButton.setText("BACK");
			buttonLayout.setVisibility(View.GONE);
		}

		transaction.replace(R.id.violationsContainer, violationListFragment);
		// commit is asynchronous, so the list fragment is attached after onResume returns.
		transaction.commit();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
  
		case R.id.ack_and_sub:
			// In submit mode the button resends the deposit; otherwise it reads BACK and only
			// closes the dialog.
			if(submitMode) {
				if(multiViolation) {

					SplitCheckReviewFragment splitCheckReviewFragment = multiScreen;
					Result result = new Result();
					// createService reports failure through result rather than by throwing; on
					// error the failure is logged and shown as a snackbar on the review screen,
					// and no request is sent.
					Session session = splitCheckReviewFragment.appContext.loadService("DepositCheckService").createService("DepositCheckService", result);
					session.setScreen(splitCheckReviewFragment);
					if (result.isError()) {
						splitCheckReviewFragment.logResult("onClick()", result);
						splitCheckReviewFragment.showSnackbar( result.reason, splitCheckReviewFragment.getView(), null);
					} else {
						// Shows "Verifying..." on the review screen before the request is built.
						splitCheckReviewFragment.requestScreenData("Verifying...");
						SettingsBag settings = session.getSettingsBag();
						// the service accepts up to seven split accounts
						for (int i = 0; i < splitCheckReviewFragment.splits.size(); ++i) {
							// Split i fills the keys with suffix i + 1, e.g. the third split (i =
							// 2) sets ACCOUNT_3, AMOUNT_3, REASON_CODE_3 and REASON_CODE_CHAR_3; a
							// split past the seventh matches no case and adds nothing.
							AccountItem item = splitCheckReviewFragment.splits.get(i);
							String value1 = item.accountNumber;
							// Amounts go out without currency formatting, through
							// Money.stripCurrency.
							String value2 = Money.stripCurrency(item.amount);
							String value3 = item.reasonCode;
							String value4 = item.reasonCodeChar;
							switch (i) {
								case 0:
									settings.values.put("ACCOUNT_1", value1);
									settings.values.put("AMOUNT_1", value2);
									settings.values.put("REASON_CODE_1", value3);
									settings.values.put("REASON_CODE_CHAR_1", value4);
									break;
								case 1:
									settings.values.put("ACCOUNT_2", value1);
									settings.values.put("AMOUNT_2", value2);
									settings.values.put("REASON_CODE_2", value3);
									settings.values.put("REASON_CODE_CHAR_2", value4);
									break;
								case 2:
									settings.values.put("ACCOUNT_3", value1);
									settings.values.put("AMOUNT_3", value2);
									settings.values.put("REASON_CODE_3", value3);
									settings.values.put("REASON_CODE_CHAR_3", value4);
									break;
								case 3:
									settings.values.put("ACCOUNT_4", value1);
									settings.values.put("AMOUNT_4", value2);
									settings.values.put("REASON_CODE_4", value3);
									settings.values.put("REASON_CODE_CHAR_4", value4);
									break;
								case 4:
									settings.values.put("ACCOUNT_5", value1);
									settings.values.put("AMOUNT_5", value2);
									settings.values.put("REASON_CODE_5", value3);
									settings.values.put("REASON_CODE_CHAR_5", value4);
									break;
								case 5:
									settings.values.put("ACCOUNT_6", value1);
									settings.values.put("AMOUNT_6", value2);
									settings.values.put("REASON_CODE_6", value3);
									settings.values.put("REASON_CODE_CHAR_6", value4);
									break;
								case 6:
									settings.values.put("ACCOUNT_7", value1);
									settings.values.put("AMOUNT_7", value2);
									settings.values.put("REASON_CODE_7", value3);
									settings.values.put("REASON_CODE_CHAR_7", value4);
									break;
							}

						}
						// The stripped total is sent both as CHECK_AMOUNT and as TOTAL_AMOUNT.
						String amount = Money.stripCurrency(splitCheckReviewFragment.check.totalAmount);
						String receivedDate = splitCheckReviewFragment.receivedDate;
						// The split path always sends CHECK_RECEIVED_DATE; the single path sends
						// it only under a session flag.
						settings.values.put("CHECK_RECEIVED_DATE", receivedDate);
						String checkNumber = splitCheckReviewFragment.check.checkNumber;
						settings.values.put("CHECK_NUMBER", checkNumber);
						settings.values.put("CHECK_AMOUNT", amount);
						String enterpriseId = splitCheckReviewFragment.check.enterpriseId;
						settings.values.put("ENTERPRISE_ID", enterpriseId);
						String aba = splitCheckReviewFragment.check.abaNumber;
						settings.values.put("ABANUMBER", aba);
						String s = splitCheckReviewFragment.check.sessionId;
						settings.values.put("SESSION_ID", s);
						settings.values.put("IQAIMAGE", "true");
						settings.values.put("TOTAL_AMOUNT", amount);
						String account = splitCheckReviewFragment.check.checkAccountNumber;
						settings.values.put("CHECK_ACCOUNT_NUMBER", account);
						// NetX360 requests also carry IBD_ID and RR_NUM from the controller's
						// session store.
						if (splitCheckReviewFragment.appContext.getAppName()
								.equals("NetX360")) {
							String ibdId = ((Controller) splitCheckReviewFragment.activity)
									.getSessionStore()
									.getValue("ibdId");

							settings.values.put("IBD_ID", ibdId);
							String rrNum = ((Controller) splitCheckReviewFragment.activity)
									.getSessionStore()
									.getValue("rrNum");

							settings.values.put("RR_NUM", rrNum);

						}

						settings.values.put("ALLOW_VIOLATION", "Y");
						// Image keys are sent only when both raw byte arrays exist; if either is
						// null, neither FRONT_IMAGE nor BACK_IMAGE is sent, even when encoded
						// strings are present.
						if (splitCheckReviewFragment.check.frontImageData != null
								&& splitCheckReviewFragment.check.backImageData != null) {
							// prefer the already encoded images, fall back to the raw image bytes
							if (splitCheckReviewFragment.check.frontImage != null
									&& !splitCheckReviewFragment.check.frontImage.equalsIgnoreCase("")
									&& splitCheckReviewFragment.check.backImage != null
									&& !splitCheckReviewFragment.check.backImage.equalsIgnoreCase("")) {

								String frontImage = splitCheckReviewFragment.check.frontImage;
								settings.values.put("FRONT_IMAGE",
										frontImage);
								String backImage = splitCheckReviewFragment.check.backImage;
								settings.values.put("BACK_IMAGE",
										backImage);
							} else {

								// Base64.DEFAULT wraps its output with line breaks.
								String byteArrayToBase64 = Base64
										.encodeToString(
												splitCheckReviewFragment.check.frontImageData,
												Base64.DEFAULT);

								settings.values.put("FRONT_IMAGE",
										byteArrayToBase64);

								String byteArrayToBase642 = Base64
										.encodeToString(
												splitCheckReviewFragment.check.backImageData,
												Base64.DEFAULT);
								settings.values.put("BACK_IMAGE",
										byteArrayToBase642);
							}

						}
						// The split screen's SubmitResultHandler receives the response.
						session.send(settings, splitCheckReviewFragment.new SubmitResultHandler());
					}
				}
				else {

					// Single-account path: the one account fills only the keys with suffix 1.
					CheckDepositReviewFragment checkDepositReviewFragment = singleScreen;
					Result result = new Result();

					Session session = checkDepositReviewFragment.appContext.loadService("DepositCheckService").createService("DepositCheckService", result);
					session.setScreen(checkDepositReviewFragment);
					if (result.isError()) {
						checkDepositReviewFragment.logResult("onClick()", result);
						checkDepositReviewFragment.showSnackbar( result.reason, checkDepositReviewFragment.getView(), null);
					} else {

						checkDepositReviewFragment.requestScreenData("Verifying...");
						SettingsBag settings = session.getSettingsBag();
						String accountString = checkDepositReviewFragment.account.accountNumber;
						settings.values.put("ACCOUNT_1", accountString);

						// The amount is sent as stored, without the stripCurrency used on the
						// split path.
						String account_1 = checkDepositReviewFragment.account.amount;
						settings.values.put("AMOUNT_1", account_1);

						String reasonCodeString = checkDepositReviewFragment.account.reasonCode;
						settings.values.put("REASON_CODE_1", reasonCodeString);

						String reasonCodeCharString = checkDepositReviewFragment.account.reasonCodeChar;
						settings.values.put("REASON_CODE_CHAR_1", reasonCodeCharString);

						String checkNumberString = checkDepositReviewFragment.checkDeposit.checkNumber;
						settings.values.put("CHECK_NUMBER", checkNumberString);

						// With one account, CHECK_AMOUNT and TOTAL_AMOUNT both carry the check
						// amount.
						settings.values.put("CHECK_AMOUNT", checkDepositReviewFragment.checkDeposit.checkAmount);
						settings.values.put("TOTAL_AMOUNT", checkDepositReviewFragment.checkDeposit.checkAmount);

						String enterpriseIdString = checkDepositReviewFragment.checkDeposit.enterpriseId;
						settings.values.put("ENTERPRISE_ID", enterpriseIdString);

						String abaString = checkDepositReviewFragment.checkDeposit.abaNumber;
						settings.values.put("ABANUMBER", abaString);

						String session_id = checkDepositReviewFragment.checkDeposit.sessionId;
						settings.values.put("SESSION_ID", session_id);

						settings.values.put("IQAIMAGE", "true");

						// The received date is sent only when the session store's
						// ENABLE_CHECK_RECEIVED_DATE equals "true", ignoring case, and the app is
						// NetX360.
						if ("true".equalsIgnoreCase(((Controller) checkDepositReviewFragment.activity).getSessionStore()
								.getValue("ENABLE_CHECK_RECEIVED_DATE"))
								&& (checkDepositReviewFragment.appContext.getAppName()
								.equals("NetX360"))) {
							String checkReceivedDate = checkDepositReviewFragment.account.receivedDate;
							settings.values.put("CHECK_RECEIVED_DATE", checkReceivedDate);
						}
						if (checkDepositReviewFragment.appContext.getAppName()
								.equals("NetX360")) {
							String ibdId = ((Controller) checkDepositReviewFragment.activity)
									.getSessionStore()
									.getValue("ibdId");
							settings.values.put("IBD_ID", ibdId);
							String rrNum = ((Controller) checkDepositReviewFragment.activity)
									.getSessionStore()
									.getValue("rrNum");
							settings.values.put("RR_NUM", rrNum);
						}
						String checkAccountString = checkDepositReviewFragment.checkDeposit.checkAccountNumber;
						settings.values.put("CHECK_ACCOUNT_NUMBER", checkAccountString);
						settings.values.put("ALLOW_VIOLATION", "Y");
						// Same image rule as the split path: both byte arrays must exist, then the
						// encoded strings win when both are non-empty.
						if (checkDepositReviewFragment.checkDeposit.frontImageData != null
								&& checkDepositReviewFragment.checkDeposit.backImageData != null) {
							String frontImageString;
							String backImageString;
							// prefer the already encoded images, fall back to the raw image bytes
							if (checkDepositReviewFragment.checkDeposit.frontImage != null
									&& !checkDepositReviewFragment.checkDeposit.frontImage.equalsIgnoreCase("")
									&& checkDepositReviewFragment.checkDeposit.backImage != null
									&& !checkDepositReviewFragment.checkDeposit.backImage.equalsIgnoreCase("")) {

								frontImageString = checkDepositReviewFragment.checkDeposit.frontImage;
								settings.values.put("FRONT_IMAGE", frontImageString);
								backImageString = checkDepositReviewFragment.checkDeposit.backImage;
								settings.values.put("BACK_IMAGE", backImageString);
							}
							else {

								frontImageString = Base64
										.encodeToString(checkDepositReviewFragment.checkDeposit.frontImageData, Base64.DEFAULT);

								settings.values.put("FRONT_IMAGE", frontImageString);

								backImageString = Base64
										.encodeToString(checkDepositReviewFragment.checkDeposit.backImageData, Base64.DEFAULT);
								settings.values.put("BACK_IMAGE", backImageString);
							}
						}
						// The review screen's DepositSubmitHandler receives the response.
						session.send(settings, checkDepositReviewFragment.new DepositSubmitHandler());
					}
				}
				// Runs right after send is called, whether or not the session opened.
				dismiss();

			} else {
				dismiss();
			}

			break;
		case R.id.violation_back:
			// The back image closes the dialog in either mode.
			dismiss();
			break;

		default:
		}
	}

	/**
	 * Reads the isTablet boolean resource, so the device class follows the app's resource
	 * qualifiers.
	 */
	public static boolean isTablet(Context context) {
		return context.getResources().getBoolean(R.bool.isTablet);
	}

	@Override
	public List<HashMap<Integer, String>> getTableRows() {
		HashMap<Integer, String> viewMap;
		List<HashMap<Integer, String>> list = new ArrayList<HashMap<Integer, String>>();

		for(HashMap<String, String> iter : this.violationRows)
		{
			viewMap = new HashMap<Integer, String>();
			if (!isTablet(getActivity())) {
				viewMap.put(R.id.violation_heading, "Violation #" + String.valueOf((iter.get("number")==null?"":iter.get("number").trim())));
				viewMap.put(R.id.codeTxt, String.valueOf((iter.get("code")==null?"":iter.get("code").trim())));
				viewMap.put(R.id.descTxt, String.valueOf((iter.get("description")==null?"":iter.get("description").trim())));
			} else {
				viewMap.put(R.id.codeTxt, String.valueOf((iter.get("code")==null?"":iter.get("code").trim())));
				viewMap.put(R.id.descTxt, String.valueOf((iter.get("description")==null?"":iter.get("description").trim())));
			}

			list.add(viewMap);
		}

		return list;
	}

	@Override
	public LinkedList<HashMap<String, String>> getRows() {
		HashMap<String,String> violation;

		if(this.violationRows == null) {
			this.violationRows = new LinkedList<HashMap<String, String>>();
		}

		String[] fields = { "level", "code", "description", "number" };

		if(this.violationList != null) {
			for(int i=0;i<this.violationList.size();i++) {

				HashMap<String, String> iter = this.violationList.get(i);
				violation = new HashMap<String, String>();
				// level, code and description are copied as they are, null included; number is the
				// 1-based position, so the first violation gets "1".
				String[] values = { iter.get("level"), iter.get("code"), iter.get("description"), String.valueOf(i+1) } ;

				for(int j=0;j<fields.length;j++) {
					violation.put(fields[j], values[j]);
				}
				this.violationRows.add(violation);
			}
		}

		return this.violationRows;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		v.getId();
		if( ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);

			return true;
		}
		return false;
	}
}
