/*
 * Shows a yes/no confirmation dialog with no title bar, built from a layout, with the caller's
 * message, and reports the choice back. Set message, callback and buttonTag before the dialog is
 * first shown, because onCreate reads message at that point. A click on YES or NO closes the
 * dialog and passes true or false, plus buttonTag, to the callback cast to Notifier.
 */
package app.http.client;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fscequipt.netxinvestor.R;

import app.api.Listener;
import app.api.AlertView;
import app.api.Notifier;

public class ConfirmDialog extends Dialog implements AlertView, View.OnClickListener
{
	public String message = null;
	
	public Listener callback = null;
	public EmptyMarker model = null;

	public String buttonTag = null;

	public ConfirmDialog(Activity context)
	{
		super(context);
	}

	@Override
	public void show()
	{
		super.show();
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	public Notifier listener;

	@Override
	public void onClick(View v)
	{
		// With no callback set, button clicks do nothing and do not close the dialog.
		if (callback == null)
		{
			return;
		}

		switch(v.getId())
		{
		case R.id.positiveButton:
			// The dialog closes before the notify call, so the callback runs with the dialog
			// already dismissed.
			super.dismiss();
			// Close dialog
			listener = (Notifier) callback;
			listener.notifyResult(true,buttonTag);
			break;
		case R.id.negativeButton:
			super.dismiss();
			// Close dialog
			listener = (Notifier) callback;
			listener.notifyResult(false,buttonTag);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_confirm_dialog);

		if (model == null)
		{
			model = new EmptyMarker();
		}

		((TextView) findViewById(R.id.title)).setText("CONFIRMATION");
		if (message != null)
		{
			((TextView) findViewById(R.id.message)).setText(message);
		}

		Button button = (Button) findViewById(R.id.positiveButton);
		button.setOnClickListener(this);
		button.setText("YES");

		button = (Button) findViewById(R.id.negativeButton);
		button.setOnClickListener(this);
		button.setText("NO");
		
		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
	}
}
