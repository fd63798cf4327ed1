/*
 * A dialog button handler for the split review screen that only cancels the dialog; it does not
 * use the fragment argument.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class ReturnCancelListener implements DialogInterface.OnClickListener {

	public ReturnCancelListener(SplitCheckReviewFragment splitCheckReviewFragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
