package app.checkdeposit;

import android.content.DialogInterface;

/**
 * The fragment argument is ignored. A click only cancels the dialog.
 */
public class CancelClickListener implements DialogInterface.OnClickListener
{
	public CancelClickListener(CheckDepositFragment3 cameraFragment3)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}

}
