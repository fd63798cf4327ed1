/*
 * Shows a progress dialog with no title bar and a transparent window background, with an optional
 * message taken from the message field when onCreate runs.
 */
package app.http.client;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.fscequipt.netxinvestor.R;

import app.api.Listener;
import app.api.ProgressView;

public class ProgressDialog extends Dialog implements ProgressView
{
	public String message = null;
	public Listener callback;

	public EmptyHolder model = null;

	public ProgressDialog(Activity context)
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

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_progress_dialog);
		
		Window window = getWindow();
		// Replaces the window's default background with a transparent one, so only the layout's
		// views are drawn.
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		if (this.model == null)
		{
			model = new EmptyHolder();
		}

		if (message != null)
		{
			((TextView) findViewById(R.id.message)).setText(message);								
		}

		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
	}
}
