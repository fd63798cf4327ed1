/*
 * Base dialog fragment for screens that route navigation, dialogs, progress and logging through
 * the hosting activity cast to Controller, and through the application cast to AppHost. onAttach
 * must run first, since nearly every method uses activity or appContext. A screen shown over this
 * one is kept in pendingScreen; navigation, resume and destroy post a ScreenDetacher to the UI
 * thread to remove it. Lifecycle callbacks forward to the controller, while list, paging and click
 * hooks do nothing here.
 */
package app.http.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.api.AppHost;
import app.api.Controller;
import app.api.Listener;
import app.api.AlertView;
import app.api.PageArguments;
import app.api.Node;
import app.api.Notifier;
import app.api.Session;
import app.util.AppUtils;

public class ScreenFragment
extends DialogFragment
implements Listener, Notifier, View.OnClickListener {
	public AppHost appContext = null;
	public Activity activity = null;

	public String screenName = null;
	public String currentScreen = null;
	public AlertView pendingScreen = null;
	public PageArguments screenIntent = null;


	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		activity = a;

		// The application object must implement AppHost or this cast throws ClassCastException.
		appContext = (AppHost)activity.getApplication();
	}


	/**
	 * The intent carries this fragment's screenName and is built from the activity set in
	 * onAttach.
	 */
	public PageArguments createScreenIntent() {
		ScreenIntent i = new ScreenIntent(this);
		i.screenName = screenName;

		return i;
	}//createScreenIntent


	/**
	 * Looks up cached data in the controller's session store; an empty name or an unknown key
	 * gives null.
	 */
	public Node findScreen(String screenName) {
		Controller c = (Controller)activity;
		SessionStore d = c.getSessionStore();

		Node rs = null;
		if (AppUtils.isEmpty(screenName)) {
			;
		}
		else if (!d.results.containsKey(screenName)) {
			;
		}
		else {
			rs = d.results.get(screenName);
		}

		return rs;
	}//findScreen


	public void logFeature(String fID, String fData, String outcome, String fMessage) {
		try {
			Session logger = null;
			Result r = new Result();

			// The same service name loads the factory and creates the logger; r reports whether
			// creation failed.
			logger = appContext.loadService("FeatureLog").createService("FeatureLog", r);

			logger.setScreen(this);
			// On failure the result is logged and a snackbar with the default message is shown on
			// this fragment's view.
			if (r.isError()) {
				logResult("onClick()", r);
				showSnackbar(null, getView(), null);
			}
			else {
				SettingsBag vs = logger.getSettingsBag();

				// All four values have to be in the bag before send, which receives the
				// bag.
				vs.values.put("FEATURE_ID", fID);
				vs.values.put("FEATURE_DATA", fData);
				vs.values.put("SUCCESS_INDICATOR", outcome);
				vs.values.put("MESSAGE", fMessage);

				logger.send(vs, new MessageHandler());
			}
		}
		catch (Exception e) {
			// Any exception while logging is reported to the controller's log writer under this
			// screen's name, with a fixed text rather than the exception's details.
			if (!AppUtils.isEmpty("caught Exception")) {
				Controller c = (Controller)activity;

				String mssVal = "caught Exception";

				c.getLogWriter().log(screenName, "logData()",
						mssVal);
			}
		}

		return;
	}//logFeature


	public void logResult(String action, Result rs) {
		if (null == rs) {
			return;
		}

		// the report logger is fetched and the text built, but nothing is written
		Controller c = (Controller)activity;
		c.getLogWriter();
		rs.toString();

		return;
	}//logResult


	public void logException(String action, Exception e) {
		// the report logger is fetched and the texts built, but nothing is written
		Controller c = (Controller)activity;
		c.getLogWriter();
		e.getMessage();
		Log.getStackTraceString(e.getCause());

		return;
	}//logException


	/**
	 * Selecting an item only clears the application cache; the row map and table id are not used.
	 */
	public void onItemSelected(HashMap sr, int listTableId) {
		appContext.clearCache();

		return;
	}//onItemSelected


	public void navigateTo(String screenName,
			PageArguments si, Result r) {

		// The detach is posted rather than run, so pendingScreen may still be set while the code
		// below runs.
		if (null != pendingScreen) {
			activity.runOnUiThread(new ScreenDetacher(this));
		}

		if (AppUtils.isEmpty(screenName)) {
			r.setFailure();
			r.reason = "screen name not specified";
		}
		else {
			// Success is set first and is overturned only when the target is the current screen.
			r.setSuccess();

			// Navigating to the current screen clears the cache; only DashBoardScreen may then
			// reopen itself, and any other name fails without opening a page.
			if (currentScreen.equals(screenName)) {
				appContext.clearCache();

				if (!screenName.equals("DashBoardScreen")) {
					r.setFailure();
					r.reason = "navigating to the current screen is not permitted";

					return;
				}//if not dashboard
			}//if currentScreen

			Controller c = (Controller)activity;
			c.openPage(screenName, si, r);
		}

		return;
	}//navigateTo


	public void showSnackbar(String message,
			View anchor, View.OnClickListener callback) {

		// A null message falls back to a default text; the snackbar attaches to anchor, so it must
		// be a view.
		if (null == message) {
			message = "Unable to fetch data from server at this time.";
		}//end-if

		Snackbar bar = Snackbar.make(anchor,
						message,
						Snackbar.LENGTH_LONG);

		// the action only dismisses the bar
		bar.setAction("DISMISS", new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}}
		);

		// Sets the action text colour from a hex string.
		bar.setActionTextColor(Color.parseColor("#f44336"));
		bar.show();

		return;
	}//showSnackbar


	public void requestScreen(String screenName) {
		// Empty names are ignored; otherwise the controller shows a dialog for this name with a
		// new ScreenRequest.
		if (!AppUtils.isEmpty(screenName)) {
			ScreenRequest request = new ScreenRequest();

			Controller c = (Controller)activity;
			c.showDialog(this, screenName, request, null);
		}//end-if
	}//requestScreen


	public void requestScreenData(String dataRequest) {
		// Works like requestScreen but asks the controller for progress with a new DataRequest.
		if (!AppUtils.isEmpty(dataRequest)) {
			DataRequest requestData = new DataRequest();
			Controller c = (Controller)activity;

			c.showProgress(this,
					dataRequest, requestData);
		}//end-if
	}//requestScreenData


	//interface implementation
	//
	@Override
	public void onScreenStart() {
		return;
	}//onScreenStart


	@Override
	public void onScreenResume() {
		if (null != pendingScreen) {
			activity.runOnUiThread(new ScreenDetacher(this));
		}

		return;
	}//onScreenResume


	@Override
	public void onScreenPause() {
		// The screen callbacks forward to the controller: pause hides the dialog, stop hides the
		// progress and restart initialises, so the calls stay paired.
		Controller c = (Controller)activity;
		c.hideDialog();

		return;
	}//onScreenPause


	@Override
	public void onScreenStop() {
		Controller c = (Controller)activity;
		c.hideProgress();

		return;
	}//onScreenStop


	@Override
	public void onScreenRestart() {
		Controller c = (Controller)activity;
		c.init();

		return;
	}//onScreenRestart


	@Override
	public void onScreenDestroy() {
		// As on resume, a pending screen is removed on the UI thread so it does not outlive this
		// screen.
		if (null != pendingScreen) {
			if (null != pendingScreen) {
				activity.runOnUiThread(new ScreenDetacher(this));
			}
		}

		return;
	}//onScreenDestroy


	@Override
	public void notifyResult(boolean completed,
		String notificationKey) {

		return;
	}//notifyResult


	@Override
	public void onScreenCreate() {
		return;
	}//onScreenCreate


	@Override
	public void onClick(View v) {
		return;
	}//onClick


	/**
	 * Both row getters return null here, so callers must cope with null.
	 */
	public List<HashMap<Integer, String>> getTableRows() {
		List<HashMap<Integer, String>> rs = null;

		return rs;
	}//getTableRows


	public LinkedList<HashMap<String, String>> getRows() {
		LinkedList<HashMap<String, String>> rs = null;

		return rs;
	}//getRows


	/**
	 * Asks for the page after the given row of a list this screen presents; nothing to load by
	 * default.
	 */
	public void loadMore(int page) {
		return;
	}//loadMore


	public void onErrorCode(int err) {
		return;
	}//onErrorCode


	public void showMessageDialog(String message) {

		try {
			// Builds the dialog on the fragment's activity; its single Ok button cancels it, and
			// any exception, for example on a detached fragment, goes to logException.
			AlertDialog.Builder b = new AlertDialog.Builder(this.getActivity());

			b.setTitle("Message");
			b.setMessage(message);

			b.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
				});

			b.show();
		}
		catch (Exception e) {
			logException("showMessageDialog()", e);
		}

		return;
	}//showMessageDialog


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// Window features must be requested before the dialog's content is set, so the title bar
		// is removed here as the dialog is created.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();

		return;
	}


	@Override
	public void onStart() {
		super.onStart();

		return;
	}

}//ScreenFragment
