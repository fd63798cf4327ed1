/*
 * Dialog form that walks the user through the splits of one check deposit, one at a time, each
 * with an account, an amount and a reason. The caller sets splits, splitCount, amountSummary and
 * depositFragment. currentSplit is a 1-based cursor, and saveCurrentSplit and loadCurrentSplit
 * copy between its AccountItem and the on-screen fields. The action button's text (NEXT, CONTINUE
 * or DONE) decides whether a tap moves forward or opens SplitCheckReviewFragment. Account and
 * reason taps open child picker dialogs; reason codes are first fetched from a BaseCheckService
 * session and handled by ReasonCodeHandler.
 */
package app.checkdeposit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Gravity;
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import com.fscequipt.netxinvestor.R;

import app.money.Money;
import app.deposit.adapters.AccountItem;
import app.deposit.adapters.CheckDepositData;
import app.deposit.adapters.ReasonItem;
import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.SettingsBag;
import app.api.Node;
import app.api.Request;
import app.api.Section;
import app.api.Session;

public class SplitCheckFragment extends ScreenFragment implements View.OnClickListener {
    
	public ImageView reviewNavigateBack,reasonArrow;
	/**
	 * Private "MyPrefs" store; onCreateView shows its "Region1" value, or empty text when unset.
	 */
	public SharedPreferences prefs;
	public String region;
	public TextView regionLabel;
	
	public TextView splitLabel,accountText,reasonText,totalAmountText;
	public EditText amountText;
	public Button actionButton;
	/**
	 * Filled by ReasonCodeHandler from the REASON_CODE_MORE and REASON_CODE_DEFAULT sections and
	 * handed to the reason picker.
	 */
	public List<ReasonItem> reasonCodes,defaultReasonCodes;
	
	/**
	 * Becomes true on the first back-arrow tap and stays true for this instance.
	 */
	public boolean  navigatedBack = false;
	public List<AccountItem> splits = null;
	/**
	 * currentSplit is 1-based, so split n is splits.get(n - 1); with splitCount 3 the label runs
	 * from "Split 1 of 3" to "Split 3 of 3".
	 */
	public int currentSplit = 1,splitCount = 0;
	public boolean isCheckDeposit = false;
	/**
	 * When hasSavedSplits is set before the view is built, the form opens on the 0-based
	 * savedSplitIndex in edit mode: index 1 shows "Split 2" with a DONE button.
	 */
	public boolean hasSavedSplits = false;
	public int savedSplitIndex = 0;
	public boolean reasonEnabled=false;
	/**
	 * These four are sent with every reason-code request.
	 */
	public String appName;
	public String appVersion;
	public int sdkVersion;
	public String deviceModel=null;
	public String accountNumber;
	/**
	 * Holds the current split's reasonCodeChar; saveCurrentSplit writes it back.
	 */
	public String checkNumber;
	/**
	 * Supplies the fragment manager, entries, date, check data and parent used when the review
	 * dialog opens; it must be set before CONTINUE or DONE is tapped.
	 */
	public SplitDepositFragment depositFragment;
	/**
	 * Receives the formatted total on every updateTotal call, so it must be non-null before any
	 * save.
	 */
	public CheckDepositData amountSummary;
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("the app is -----"+appContext.getAppName());
		//Verify if a mobile or tablet running the app to set the appropriate theme
		if (!getActivity().getResources().getBoolean(R.bool.isTablet)) {
			setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
		} else {
			setStyle(STYLE_NO_TITLE, 0);
		}
		
		deviceModel=Build.MODEL;
		PackageInfo packageInfo = null;
		try {
		  packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A failed package lookup leaves packageInfo null, so appVersion and appName stay null.
		if (packageInfo!=null){
		  appVersion = packageInfo.versionName;
		  appName=packageInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
		}
		System.out.println("the app version num is new "+appVersion);
		System.out.println("the app name is new "+appName);
		sdkVersion=Build.VERSION.SDK_INT;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_split_check_distribution,
				container, false);
		System.out.println("the app is -----"+appContext.getAppName());
		
		accountText = (TextView)(view.findViewById(R.id.account_text));
		accountText.setOnClickListener(this);
		// Restore preferences
		prefs = getActivity().getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
		region = prefs.getString("Region1","");
		regionLabel=(TextView)view.findViewById(R.id.RegionLabel);
		regionLabel.setText(region);
		amountText = (EditText) view.findViewById(R.id.amount_text);
		amountText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Done hides the keyboard and commits, but returns false so the editor's default
				// Done handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					commitAmount();
				} else if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// the user is done entering the amount
					if (event == null || !event.isShiftPressed()) {
						// Search or a hardware Enter press without Shift ends entry. clearFocus
						// then fires the focus listener below, which commits the amount, and the
						// event is consumed.
						if (areSplitsComplete()) {
							actionButton.setEnabled(true);
						}
						amountText.clearFocus();
						return true;
					}
				}
				return false;
			}
		});
		
		amountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Editing starts from the amount without its currency formatting; leaving the
				// field saves the split and reformats it.
				if (hasFocus) {
					amountText.setText(Money.stripCurrency(amountText.getText().toString()));
				} else {
					commitAmount();
				}
			}
		});
		
		
		//Amount Control
		KeyListener keyListener = new DigitsKeyListener(false, true);
		// Digits only, no sign, at most one decimal point.
		amountText.setKeyListener(keyListener);
		//Amount Control
		if(!appContext.getAppName().equals("NetX360")){
		// Returning false from onCreateActionMode stops the text-selection menu, so cut, copy and
		// paste are not offered through it.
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
		
		reasonText =(TextView)(view.findViewById(R.id.reason_text));
		reasonText.setOnClickListener(this);
		reasonText.setEnabled(reasonEnabled);
		reasonArrow = (ImageView)(view.findViewById(R.id.choose_reason_arrow));
		reasonArrow.setVisibility(View.VISIBLE);
		totalAmountText = (TextView)(view.findViewById(R.id.total_amount_text));
		splitLabel = (TextView)(view.findViewById(R.id.split_label));
		splitLabel.setText("Split " + currentSplit + " of " + splitCount);
		actionButton = (Button) view.findViewById(R.id.button);
		actionButton.setBackgroundDrawable(null);
		actionButton.setOnClickListener(this);
		reviewNavigateBack =(ImageView) view.findViewById(R.id.review_navigateback);
	    reviewNavigateBack.setOnClickListener(this);
		if (hasSavedSplits) {
			// An out-of-range savedSplitIndex skips the restore, but the total is still
			// recomputed.
			if (splits != null && savedSplitIndex < splits.size()) {
				currentSplit = savedSplitIndex + 1;
				AccountItem current = splits.get(savedSplitIndex);
				accountText.setText(current.accountName != null ? current.accountName  : "" );
				amountText.setText(current.amount != null ? current.amount : "");
				reasonText.setText(current.reasonCode != null ? current.reasonCode : "");
				accountNumber = current.accountNumber;
				checkNumber = current.reasonCodeChar;
				actionButton.setText("DONE");
				reviewNavigateBack.setVisibility(View.INVISIBLE);
				// Update part of text
				splitLabel.setText("Split " + currentSplit + " of " + splitCount);
				// Runs after currentSplit is moved, so the restored values are saved back into the
				// same AccountItem and the amount is reformatted.
				commitAmount();
				// A "Check Deposit" reason makes later reason taps reuse that label instead of
				// fetching codes.
				isCheckDeposit  = (current.reasonCode != null && current.reasonCode.equals("Check Deposit")) ?  true : false;
			}
			updateTotal();
		} else {
			reviewNavigateBack.setVisibility(View.VISIBLE);		
		}
		
		return view;
	}
	
	//Check Amount Validation
	public boolean isAmountValid(){
		// Empty text fails at once. Otherwise the amount is compared after a strip, parse, format
		// and strip round trip, so it is judged as displayed; anything under 0.01, such as 0,
		// fails with a snackbar.
		boolean success=false;
			String amount = amountText.getText().toString();
			if (amount == null || amount.trim().equals("")) {
				String message="Please make sure all fields are properly filled before reviewing the deposit.";
				 showSnackbar(message, getView(), null);
				return false;
			}
			double uiAmount = Money.parseAmount(Money.stripCurrency(amount));
			amount=Money.formatAmount(uiAmount);
			
			amount=Money.stripCurrency(amount);
			
			uiAmount = Double.parseDouble(amount);
			
			if(uiAmount<0.01){
				 showSnackbar("Amount value should be greater than zero.", getView(), null);
				success=false;
			}else{
				success=true;
			}
		
		return success;
	}
	
	/**
	 * Copies the on-screen fields plus accountNumber and checkNumber into splits.get(currentSplit
	 * - 1), then recomputes the total; currentSplit must lie between 1 and splits.size().
	 */
	public void saveCurrentSplit() {
		AccountItem current = splits.get(currentSplit - 1);
		String accName = accountText.getText().toString();
		String amount = amountText.getText().toString();
		String reason = reasonText.getText().toString();
		current.accountName = accName;
		current.accountNumber = accountNumber;
		current.reasonCodeChar = (checkNumber != null)? checkNumber : null;
		current.amount = amount;
		current.reasonCode = reason;
		splits.set(currentSplit - 1, current);
		updateTotal();
	}
	
	/**
	 * Inverse of saveCurrentSplit. Null fields load as empty text, and a null accountNumber or
	 * reasonCodeChar becomes an empty string, which a later save stores instead of null.
	 */
	public void loadCurrentSplit() {
		AccountItem current = splits.get(currentSplit - 1);
		accountText.setText(current.accountName != null ? current.accountName : "");
		amountText.setText(current.amount != null ? current.amount : "");
		reasonText.setText(current.reasonCode != null ? current.reasonCode :"");
		checkNumber = (current.reasonCodeChar != null)? current.reasonCodeChar : "";
		accountNumber = (current.accountNumber != null)? current.accountNumber : "";		
	}
	
	/**
	 * Sums every split, not only those up to currentSplit, and skips empty amounts.
	 */
	public void updateTotal() {
		double total = 0;
		for (int i = 0; i < splits.size(); i++) {
			AccountItem current = splits.get(i);
			String amount = Money.stripCurrency(current.amount);
			if (amount != null && !amount.equals("") ) {
				double next = Money.parseAmount(amount);
				total += next;
			}
		}
		// total + "" is Double.toString, so amounts 100.00, empty and 50.50 give "150.5" for
		// Money.formatIntoView to render; its return value is kept in amountSummary.
		amountSummary.totalAmount = Money.formatIntoView(totalAmountText, total + "");
	}
	  
	@Override
    public void onResume() {
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Tablets only. A 1280 by 800 screen gives width 1280 / 3 * 2 = 852, since the integer
		// division runs first, and height 800 - 150 = 650; phones keep the default size.
		if (getActivity().getResources()
				.getBoolean(R.bool.isTablet)) {
			// Set the position to center
			params.gravity = Gravity.CENTER_HORIZONTAL;
			// Set the width to have 1/3 of free space;
			params.width = dm.widthPixels / 3 * 2;
			// Set the height to have the free space at top of the dialog;
			params.height = dm.heightPixels - 150;
			// Set the start position of the dialog (at the top)
			params.y = 0;
		  getDialog().getWindow().setAttributes(params);
		}
		super.onResume();
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Every tap in this form restarts the session timer.
		appContext.resetSessionTimer();
			
			
		if (id == R.id.button) {
			String buttonText = actionButton.getText().toString();
			// CONTINUE and DONE both open the review; DONE then also closes this form once the
			// amount is valid.
			if (buttonText.equals("CONTINUE") || buttonText.equals("DONE")) {
				if (areSplitsComplete() && isAmountValid()) {
					// Validate the currentAmount and total
					commitAmount();
					saveCurrentSplit();		
					
					// An existing review dialog with the same tag is dismissed first, so only one
					// is shown.
					DialogFragment fragment = (DialogFragment) depositFragment.fragmentManager
							.findFragmentByTag("splitCheckReview");
					if (fragment != null) {
						fragment.dismiss();
					}
					// The new review is stored on depositFragment.parentListener, so the owner
					// keeps a reference to the dialog it shows.
					depositFragment.parentListener = new SplitCheckReviewFragment();
					depositFragment.parentListener.splits = depositFragment.entries;
					if (depositFragment.dateText.getText() != null)
						depositFragment.parentListener.receivedDate = depositFragment.dateText.getText().toString()
								.trim();
					SplitCheckReviewFragment checkReviewFragment = depositFragment.parentListener;
					checkReviewFragment.isEditing = false;
					checkReviewFragment.check = depositFragment.checkData; 
					checkReviewFragment.splitFragment=depositFragment.parent;
					checkReviewFragment.currentScreen="CheckDepositScreen";
					checkReviewFragment.show(depositFragment.fragmentManager,"splitCheckReview");
				}
				if (buttonText.equals("DONE") && isAmountValid()) {
					dismiss();
				}
			} else if (areSplitsComplete() && isAmountValid()) {
					actionButton.setEnabled(true);
					commitAmount();
					saveCurrentSplit();
					if (actionButton.getText().toString().equals("NEXT")) {
						currentSplit++;
						loadCurrentSplit();
						if (currentSplit == splitCount) {
							actionButton.setText("CONTINUE");
						}
						if (currentSplit < splitCount) {
							actionButton.setText("NEXT");
						}

						splitLabel.setText("Split " + currentSplit + " of "+ splitCount);
						reasonText.setEnabled(false);
					}
					
			}
		} else if (id == R.id.review_navigateback) {
			navigatedBack = true;
			// On the first split the back arrow closes the form. Otherwise the current split is
			// saved before stepping back, e.g. from 3 of 3 to 2 of 3 with the button set to NEXT.
			if (currentSplit != 1) {
				saveCurrentSplit();
				currentSplit--;

				loadCurrentSplit();
				splitLabel.setText("Split " + currentSplit + " of " + splitCount);
				if (currentSplit < splitCount) {
					actionButton.setText("NEXT");
					splitLabel.setText("Split " + currentSplit + " of "+ splitCount);
				}
				if (currentSplit == splitCount) {
					actionButton.setText("CONTINUE");
				}
			} else {
				dismiss();
				 return;
			}

		}		
		else if (id == R.id.account_text) {
			// Dropping focus commits any amount being typed, through the focus listener.
			amountText.clearFocus();
			TextView t = (TextView) v;
			FragmentManager ft = getChildFragmentManager();
			// Which picker opens depends on the app name; it opens as a child dialog holding a
			// reference back to this form, and with no app name nothing opens.
			if(appContext.getAppName()!= null){
				ScreenFragment f=null;
				if(appContext.getAppName().equals("NetX360")){
					f = new AccountSearchFragment();
					((AccountSearchFragment) f).depositFormFragment = this;
				}else{
					 f = new CheckDepositAccountsFragment();	
					 ((CheckDepositAccountsFragment) f).fallbackFragment = this;
				}
				f.currentScreen=this.currentScreen;
				f.show(ft, "checkDeposit");
			}
		}
		else if (id == R.id.reason_text) {
			
			amountText.clearFocus();
			// A check-deposit split reuses the fixed label; other splits fetch reason codes for
			// the chosen account.
			if(isCheckDeposit){
				reasonText.setText("Check Deposit");
			}else{
			Result result = new Result();
			Session session = appContext.loadService("BaseCheckService")
				.createService("BaseCheckService",result);
			session.setScreen(SplitCheckFragment.this);
			// If the service cannot be created, the reason is logged and shown and no request is
			// sent.
			if (result.isError()) {
				logResult("onClick()", result);
				showSnackbar(result.reason, getView(), null);
				return;
			}
			SettingsBag b=session.getSettingsBag();
			b.key = "GET";
			b.key = "GET";
			b.values.put("ACCOUNT_NUMBER",accountNumber);
			b.values.put("DEVICE_CATEGORY","DROID");
			b.values.put("APP_VERSION",appVersion);
			b.values.put("APP_NAME",appName);
			b.values.put("DEVICE_MODEL",deviceModel);
			b.values.put("DEVICE_OS_VERSION",String.valueOf(sdkVersion));
			requestScreenData("Verifying...");
			session.send(b, new ReasonCodeHandler());
			}
			
		}
	}
	
	/**
	 * This method only ever enables the action button, and only when areSplitsComplete passes.
	 */
	public void setAccountNumber(String accountName,String accountNumber) {
		if (areSplitsComplete()) {
			actionButton.setEnabled(true);
		}
		accountText.setText(accountName);
		this.accountNumber = accountNumber;
	}

	/**
	 * Re-enables the reason field, which NEXT disables, and hides the arrow for check-deposit
	 * splits.
	 */
	public void setReasonText(String reason) {
		if (areSplitsComplete()) {
			actionButton.setEnabled(true);
		}
		reasonText.setText(reason);;
		reasonText.setEnabled(true);
		reasonArrow.setVisibility(isCheckDeposit ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * Empty text is left alone. Otherwise the split is saved with the text as typed, then the
	 * field is reformatted, so the formatted text reaches the split on the next save.
	 */
	public void commitAmount() {
		if (amountText.getText() == null || amountText.getText().toString().equals("")) {
			return;
		}
		saveCurrentSplit();
		Money.formatFromView(amountText);
	}
	
	/**
	 * The result rests only on the three on-screen fields: false if any is empty, true otherwise.
	 * With currentSplit 0 the loop does not run and the result is true.
	 */
	public boolean areSplitsComplete() {
		for (int i = 0; i < currentSplit; i++) {
			AccountItem current = splits.get(i);
			String accName = accountText.getText().toString();
			String amount = amountText.getText().toString();
			String reason = reasonText.getText().toString();
			if (accName == null || amount == null || reason == null
					|| ("").equals(accName) || ("").equals(amount)
					|| ("").equals(reason)) {
				return false;
			}
		}
		return true;
	}
	
	 /**
	  * An error alert gets a positive button that reformats the amount and a negative button with
	  * no label, which AlertDialog leaves hidden; any other alert gets a single negative button
	  * labelled with to.
	  */
	 public static void showAlertDialog(SplitCheckFragment fragment,String title, String message,
				boolean isError,String to , String fam, Request responseData) {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setTitle(title);
			builder.setMessage(message);
			if (isError) {
				builder.setPositiveButton(to, new AmountConfirmListener(fragment, null));
				builder.setNegativeButton(null, new CancelDismissListener(fragment));
			} else {
				builder.setNegativeButton(to, new CancelOnlyListener(fragment));
			}
			builder.show();
		}
	
	
	public class ReasonCodeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {	
			try {
					onScreenStop();
					Request resp = (Request) msg.obj;
					// When isReady() is true, the request context's reason is logged and shown as
					// the message, with an extra feature log when it mentions a connection
					// timeout.
					if (resp.isReady()) {
						Result requestContext = resp.getRequestContext();
						logResult("handleMessage()", requestContext);
						if (requestContext.reason != null && requestContext.reason.contains("Connection timed out")){
							logFeature("RCDDEPTIMOUT", "CheckDeposit reasoncode failed - Split check deposit", "Success", "");
						}
						showMessageDialog(requestContext.reason);
					} else {
						String returnCode = resp.getValue("RETURN_CODE");
						String message = resp.getValue("MESSAGE");
						
						// Any code but "0" stops here; e.g. code 12 with a blank DETAILED_MESSAGE
						// shows the fallback text ending "(Code 12)".
						if (!returnCode.equals("0")) {
							Result result = new Result();
							result.setFailure();
							result.reason="Received unsuccessful returnCode: " +returnCode+ " message:"+message;
							logResult("handleMessage()", result);
							String detailedMessage = resp.getValue("DETAILED_MESSAGE");
							if (detailedMessage == null|| detailedMessage.trim().equals("")) {
								detailedMessage = "The system is currently not available, please try "
										+ "again later. (Code " + returnCode + ")";
							}
							showAlertDialog(SplitCheckFragment.this,appContext.getAppName(),detailedMessage,false,"OK", null, null);
							return;
						}
						
						Section section = resp.getNode("REASON_CODE_MORE");
						List<ReasonItem> codes = new ArrayList<ReasonItem>();
						defaultReasonCodes=new ArrayList <ReasonItem>();
						List<Node> items = (ArrayList) section.getItems();
						// An empty list stops with a "no results" alert before the default codes
						// are read.
						if (items == null || items.size() <= 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							if(appContext.getAppName()!= null){
								builder.setTitle(appContext.getAppName());
							}							
							builder.setMessage("There are no results available");
							builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.cancel();																
										}});
							builder.show();
							return;
						}
						for (int i = 0; i < items.size(); i++) {
							Node item = items.get(i);
							ReasonItem reasonTo=new ReasonItem();
							String factCode=item.getValue("FACT_CODE");
							// Each node maps FULL_DESCRIPTION to the label and SOURCE_CODE to the
							// code; the default list below uses the same mapping.
							reasonTo.label = item.getValue("FULL_DESCRIPTION");
							reasonTo.code=item.getValue("SOURCE_CODE");
							codes.add(reasonTo);
						}
						reasonCodes = codes;
						
						Section sectionDefault = resp.getNode("REASON_CODE_DEFAULT");
						List<Node> itemsDefault = (ArrayList) sectionDefault.getItems();
						for (int j = 0; j < itemsDefault.size(); j++) {
							Node itemDefault =itemsDefault.get(j);
							ReasonItem reasonFrom=new ReasonItem();
							String factCode=itemDefault.getValue("FACT_CODE");
							reasonFrom.label = itemDefault.getValue("FULL_DESCRIPTION");
							reasonFrom.code=itemDefault.getValue("SOURCE_CODE");
							defaultReasonCodes.add(reasonFrom);
						}
						if(reasonCodes==null ){
							requestScreen("The reason codes are not available, please close Check Deposit then try again.");
						}else{
							ReasonPickerFragment rc=new ReasonPickerFragment();
							rc.reasonList=reasonCodes;
							rc.fullReasonList=defaultReasonCodes;
							rc.parentSingleFragment=SplitCheckFragment.this;
							rc.show(getChildFragmentManager(), "reasoncode");
						}
						
				}
			} catch (Exception e) {
					
					// Any exception thrown while reading the reply ends in this generic alert.
					showAlertDialog(SplitCheckFragment.this,appContext.getAppName(),"The system is currently not available, please try again later.",false,"OK", null, null);
				
			}
		}
	}
	
}
