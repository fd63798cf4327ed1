package app.checkdeposit;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

	public DismissListener(CheckDepositFragment2 depositFragment2) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() runs the OnCancelListener; dismiss() then closes the dialog.
		dialog.cancel();
		dialog.dismiss();
	}

}
