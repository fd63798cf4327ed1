/*
 * Runs the split-deposit screen: the user captures front and back check photos through a camera
 * activity, picks a number of entries and a received date, and continues to a SplitCheckFragment
 * dialog for distribution. onClick routes each tapped view by its id. Shared fields such as
 * splitCount, checkSide, checkData and dateText connect the click handling, the date callback,
 * resetForm and the permission result. Photos are requested with code 2, which getCheckRequestCode
 * also returns, and the camera permission is requested with code 0.
 */
package app.checkdeposit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.Controller;
import app.deposit.adapters.AccountItem;
import app.deposit.adapters.CheckDepositData;
import app.util.OnDateSetListener;
import app.util.SlideDateTimeDialog;

import com.fscequipt.netxinvestor.R;
import com.solteto.nxcheckdeposit.views.SingleFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * This class is the fragment used to split a deposited check into
 * several entries.
 *
 */
public class SplitDepositFragment extends AbsCheckDepositFragment {
	
	/**
	 * Starts at 2 to match the default radio button rd_2 and resetForm; SplitCountSelectListener
	 * replaces it with the chosen count.
	 */
	public int splitCount = 2;
	public TextView splitCountText;
	/**
	 * Rebuilt on each continue as splitCount empty AccountItem objects and handed to the
	 * distribution fragment as its splits.
	 */
	public List<AccountItem> entries = null;
	public SplitCheckFragment distributionFragment = null;
	public FragmentManager fragmentManager;
	public RadioGroup splitRadioGroup;
	public LinearLayout checkReceivedLayout;
	public TextView dateText;
	/**
	 * When non-null, it receives loadCheckImage from onCheckImageLoaded.
	 */
	public SplitCheckReviewFragment parentListener;
	public Button continueButton;
	public Button cancelButton;
	/**
	 * 1 for the front of the check and 2 for the back; it is set before the camera opens and is
	 * sent as EXTRA_CHECK_SIDE.
	 */
	public int checkSide;
	/**
	 * The display, the parse in onClick and the date callback all use this one MM/dd/yyyy pattern,
	 * so any date it writes to dateText parses back.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_split_check, container, false);
		// Each view creation replaces checkData with a new object, so photos held by an earlier
		// instance are no longer referenced.
		checkData = new CheckDepositData();
		
		ImageView splitArrow = (ImageView) view.findViewById(R.id.choose_split_count_arrow);
		splitArrow.setOnClickListener(this);
		splitCountText = (TextView) view.findViewById(R.id.split_count);
		splitCountText.setText(String.valueOf(splitCount));
		splitCountText.setOnClickListener(this);
		
		continueButton = (Button)view.findViewById(R.id.continue_button);
		continueButton.setOnClickListener(this);
		cancelButton = (Button)view.findViewById(R.id.split_cancel_button);
		cancelButton.setOnClickListener(this);
		
		// For NetX360 the cancel button becomes INVISIBLE rather than GONE, so it still takes up
		// its layout space.
		if (appContext.getProductName().equals("NetX360"))
			cancelButton.setVisibility(View.INVISIBLE);
		else
			cancelButton.setVisibility(View.VISIBLE);
		
		frontImageView = (ImageView) view.findViewById(R.id.front_imageView);
		frontImageView.setVisibility(View.VISIBLE);
		frontImageView.setOnClickListener(this);
		
		backImageView = (ImageView) view.findViewById(R.id.back_imageView);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);

		checkReceivedLayout = (LinearLayout) view.findViewById(R.id.checkRcvdField);
		dateText = (TextView) view.findViewById(R.id.dateReceived);
		// The received-date row appears only when the session store's ENABLE_CHECK_RECEIVED_DATE
		// equals "true" ignoring case and the product is NetX360; in that case it starts at
		// today's date.
		if ("true".equalsIgnoreCase(((Controller) activity).getSessionStore().get("ENABLE_CHECK_RECEIVED_DATE")) && appContext.getProductName().equals("NetX360")) {
			dateText.setOnClickListener(this);
			Date today = Calendar.getInstance().getTime();
			String todaysDate = dateFormat.format(today);
			dateText.setText(todaysDate);
			
			checkReceivedLayout.setVisibility(View.VISIBLE);
		} else {
			checkReceivedLayout.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		FragmentManager fm;
		int viewId = view.getId();
		
		//Reload check system parameter
		appContext.clearCache();
		
		// choose number of entries
		if (viewId == R.id.choose_split_count_arrow || viewId == R.id.split_count) {

			AlertDialog chooseSplitCountDialog;

			View layout = getActivity().getLayoutInflater().inflate(R.layout.choose_split_count_popup,
					null);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
					R.style.AppCompatAlertDialogStyle);
			builder.setTitle("Number of Entries");
			builder.setView(layout);
			splitRadioGroup = (RadioGroup) layout.findViewById(R.id.entry_group);
			// The dialog always opens with the 2-entry button checked, even if a different count
			// was chosen earlier.
			splitRadioGroup.check(R.id.rd_2);
			SplitCountSelectListener listener = new SplitCountSelectListener(
					this);
			// The dialog has only a positive button, so closing it any other way leaves splitCount
			// unchanged.
			builder.setPositiveButton("Choose", listener);
			chooseSplitCountDialog = builder.create();
			chooseSplitCountDialog.show();
		}
		
		// continue to the distribution screen
		else if (viewId == R.id.continue_button) {

			// Both photos must exist before the split dialog can open.
			if(checkData.frontPhoto == null || checkData.backPhoto == null){
				showMessageDialog("Please take photos of the front and back of the check before move on to the next.");
				return;
			}
			entries = new ArrayList<AccountItem>();

			// For example, a splitCount of 3 produces three empty entries.
			for (int i = 0; i < splitCount; i++) {
				AccountItem entry = new AccountItem();
				entries.add(entry);
			}

			distributionFragment = new SplitCheckFragment();
			distributionFragment.splitCount = splitCount;
			distributionFragment.reasonCodes = parent.reasonCodes;
			distributionFragment.defaultReasonCodes = null;
			distributionFragment.depositFragment = this;
			distributionFragment.currentScreen = "CheckDepositScreen";
			distributionFragment.splits = entries;
			// amountSummary refers to this same checkData object, so the distribution screen works
			// on this fragment's photos and amounts.
			distributionFragment.amountSummary = checkData;
			fragmentManager = getActivity().getSupportFragmentManager();
			// The distribution dialog opens with reasons turned off and no default reason codes.
			distributionFragment.reasonEnabled = false;
			distributionFragment.show(fragmentManager, "distributionScreen");
		} else if (viewId == R.id.split_cancel_button) {
			// The same button resets the form when its label reads RESET and closes the activity
			// otherwise.
			if (cancelButton.getText().toString().equals("RESET"))
				resetForm();
			else
				getActivity().finish();
		} else if (viewId == R.id.front_imageView
				|| viewId == R.id.back_imageView) {
			// When isEmulator returns true, taps on the check images do nothing.
			if (!isEmulator()) {

				// A tag of FRONT in any case selects side 1, and any other tag selects side 2.
				String sideString = view.getTag().toString();
				if(sideString != null && sideString.equalsIgnoreCase("FRONT"))
					checkSide = 1;
				else 
					checkSide = 2;
				
				// DENIED is stored only in the rationale branch; later, when no rationale is due
				// and that marker is present, an alert appears instead of another permission
				// request.
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// Should we show an explanation?
					if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
						((Controller) activity).getSessionStore().put(Manifest.permission.CAMERA, "DENIED");
						requestPermissions(new String[] { Manifest.permission.CAMERA },
								0);
					} else {
						String value = ((Controller) activity).getSessionStore().get(Manifest.permission.CAMERA);
						if (!"DENIED".equalsIgnoreCase(value)) {
							String[] permissions = new String[] {Manifest.permission.CAMERA};
							requestPermissions(permissions, 0);
						} else {
							showAlert("NetX360",
									"In order to work properly, NetX360 needs permission to access your Camera.",
									"OK");
						}
					}
				} else {
					Activity activity = getActivity();
					// Request code 2 matches getCheckRequestCode, which identifies the photo
					// result.
					Intent intent = new Intent(activity, SingleFragmentActivity.CheckDepositCameraActivity.class);
					intent.putExtra("EXTRA_CHECK_SIDE", checkSide);
					intent.putExtra("EXTRA_IS_TABLET", !appContext.isPhone());
					activity.startActivityForResult(intent, 2);
				}
			} 
		} else if (viewId == R.id.dateReceived) {
			String text = dateText.getText().toString();
			// Non-empty text is parsed and passed on as the picker's current date; if parsing
			// fails, no picker opens.
			if(text != null && !text.equalsIgnoreCase("")) {
				Date dateAsObj;
				try {
					dateAsObj = dateFormat.parse(text); 
					fm = getActivity().getSupportFragmentManager();
					OnDateSetListener listener = dateListener;
					FragmentTransaction transaction = fm.beginTransaction();
					// Any picker still registered under this tag is removed first, so only one
					// instance is attached.
					Fragment previous = fm.findFragmentByTag("tagSlideDateTimeDialogFragment");
					if (previous != null) {
						transaction.remove(previous);
						transaction.commit();
					}
					Objects.requireNonNull(listener, "Attempting to bind null listener to SlideDateTimePicker");
					SlideDateTimeDialog.newInstance(listener, new Date(), null, null, dateAsObj, true, false, 0, 0)
					.show(fm, "tagSlideDateTimeDialogFragment");
				} catch (ParseException e) {
				}

			} else {
				// Empty text opens the same picker but passes null where the other branch passes
				// the parsed date.
				fm = getActivity().getSupportFragmentManager();
				OnDateSetListener listener = dateListener;
				FragmentTransaction transaction = fm.beginTransaction();
				Fragment previous = fm.findFragmentByTag("tagSlideDateTimeDialogFragment");
				if (previous != null) {
					transaction.remove(previous);
					transaction.commit();
				}
				Objects.requireNonNull(listener, "Attempting to bind null listener to SlideDateTimePicker");
				SlideDateTimeDialog
				.newInstance(
						listener,
						new Date(),
						null,
						null, null, true, false,
						0, 0)
				.show(fm, "tagSlideDateTimeDialogFragment");
			}
		}
	}
	
	/**
	 * Writes the picked date into dateText using the shared dateFormat.
	 */
	public OnDateSetListener dateListener = new OnDateSetListener() {

		@Override
		public void onDateSet(Date date) {
			String stringDate = dateFormat.format(date);
			dateText.setText(stringDate);
		}

	};
	
	@Override
	public int getCheckRequestCode() {
		// Matches the request code used when this fragment starts the camera activity.
		return 2;
	}
	
	@Override
	public void onCheckImageLoaded(int side) {
		// Image loads are forwarded only when a parent listener has been set.
		if(null != parentListener) {
			parentListener.loadCheckImage(side);
		}
	}
	
	/**
	 * Puts the form back to its starting state: camera icons on both images, a count of 2 with no
	 * entries, today's date and cleared checkData. splitRadioGroup remains null until the count
	 * dialog has opened once.
	 */
	public void resetForm() {
		
		Drawable frontIcon = getResources().getDrawable(R.drawable.btn_camera);
		Drawable backIcon = getResources().getDrawable(R.drawable.btn_camera);
		frontImageView.setImageDrawable(frontIcon);
		backImageView.setImageDrawable(backIcon);
		
		//reset splitRadioGroup in receipt splits screen
		if(splitRadioGroup != null) {
			splitRadioGroup.check(R.id.rd_2);
		}
		splitCount = 2;
		entries = null;
		splitCountText.setText("2");
		Date today = Calendar.getInstance().getTime();
		String todaysDate = dateFormat.format(today);
		dateText.setText(todaysDate);
		if(checkData!=null)
			checkData.clear();
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only code 0, the camera request, is handled; a cancelled request (empty grantResults) or
		// a denial does nothing.
		switch (requestCode) {
		case 0: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission was granted.
				Activity activity = getActivity();
				// Starts the same camera launch that onClick uses once permission is already held,
				// with the side stored before the request.
				Intent intent = new Intent(activity, SingleFragmentActivity.CheckDepositCameraActivity.class);
				intent.putExtra("EXTRA_CHECK_SIDE", checkSide);
				intent.putExtra("EXTRA_IS_TABLET", !appContext.isPhone());
				activity.startActivityForResult(intent, 2);
			}
			return;
		}
		}
	}
}
