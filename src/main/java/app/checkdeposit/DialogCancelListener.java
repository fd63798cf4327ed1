/*
 * A dialog button handler for the split review screen that only cancels the dialog; it ignores the
 * fragment argument.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {

	public DialogCancelListener(SplitCheckReviewFragment splitCheckReviewFragment) {
	}

	/**
	 * Cancels the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
