/*
 * A text watcher for a dialog on the split review screen, and only afterTextChanged does any work.
 * On each edit that method enables the positive button when the text is non-empty and disables it
 * when the text is empty. It keeps the dialog in a final field and drops the fragment argument.
 */
package app.checkdeposit;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the positive button of the dialog only while the input is not empty.
 *
 */
public class RetryInputWatcher implements TextWatcher {

	public final AlertDialog dialog;

	public RetryInputWatcher(SplitCheckReviewFragment fragment, AlertDialog messageDialog) {
		super();
		this.dialog = messageDialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String val = s.toString();		
		// Deleting the last character leaves length 0 and disables the button, and any single
		// character enables it.
		if(val.length() == 0)
		    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		else
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}

}
