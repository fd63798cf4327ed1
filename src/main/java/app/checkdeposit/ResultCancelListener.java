/*
 * A dialog button handler that only cancels the dialog; it does not store its deposit fragment
 * argument.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class ResultCancelListener implements DialogInterface.OnClickListener {

	public ResultCancelListener(SingleDepositFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
