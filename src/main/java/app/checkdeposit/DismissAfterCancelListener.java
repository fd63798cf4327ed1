/*
 * A dialog button handler for the split review screen that cancels and then dismisses the dialog;
 * it does not use the fragment argument.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class DismissAfterCancelListener implements DialogInterface.OnClickListener {

	public DismissAfterCancelListener(SplitCheckReviewFragment splitCheckReviewFragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		dialog.dismiss();
	}

}
