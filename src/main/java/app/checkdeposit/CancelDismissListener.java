/*
 * A dialog button handler that cancels and then dismisses the dialog; it does not keep the
 * fragment argument.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class CancelDismissListener implements DialogInterface.OnClickListener {

	public CancelDismissListener(SplitCheckFragment npcmFragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		dialog.dismiss();
	}

}
