/*
 * Dialog button listener that just cancels the dialog; the fragment passed to the constructor is
 * not kept.
 */
package app.checkdeposit;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener
{
	public CancelClickListener(WebCheckDepositFragment fragment)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}

}
