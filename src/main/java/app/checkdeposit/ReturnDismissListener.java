/*
 * A dialog button handler for the split review screen; it cancels the dialog and keeps no
 * reference to the fragment.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class ReturnDismissListener implements DialogInterface.OnClickListener {

	public ReturnDismissListener(SplitCheckReviewFragment splitCheckReviewFragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
