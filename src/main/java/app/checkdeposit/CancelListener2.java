package app.checkdeposit;

import android.content.DialogInterface;

public class CancelListener2 implements DialogInterface.OnClickListener {

	public CancelListener2(CheckDepositFragment2 depositFragment2) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closing through cancel() lets the dialog's OnCancelListener run.
		dialog.cancel();
	}

}
