package app.checkdeposit;

import android.content.DialogInterface;

public class QuietCancelListener implements DialogInterface.OnClickListener {

	public QuietCancelListener(CheckDepositFragment2 checkDepositFragment2) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes via cancel(), so the dialog's OnCancelListener also runs.
		dialog.cancel();
	}

}
