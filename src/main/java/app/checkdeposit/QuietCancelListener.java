/*
 * A dialog button handler that only cancels the dialog; it ignores the deposit fragment passed in.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class QuietCancelListener implements DialogInterface.OnClickListener {

	public QuietCancelListener(SingleDepositFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
