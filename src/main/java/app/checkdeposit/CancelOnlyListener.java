/*
 * A dialog button handler that only cancels the dialog; it ignores the fragment passed in.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class CancelOnlyListener implements DialogInterface.OnClickListener {

	public CancelOnlyListener(SplitCheckFragment npcmFragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
