/*
 * A dialog button handler that cancels and then dismisses the dialog; it ignores the deposit
 * fragment argument.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

	public DismissListener(SingleDepositFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		dialog.dismiss();
	}

}
