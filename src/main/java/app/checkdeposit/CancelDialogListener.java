/*
 * Closes the dialog when its button is pressed, cancelling it first so any cancel listener runs
 * before it is dismissed.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener{
    public CancelDialogListener(SingleDepositFragment ui2) {
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    	dialog.dismiss();
    }
}
