/*
 * Shows the activity's ConfirmDialog, reading the alertDialog field when run on the UI thread.
 */
package app.container;

import app.http.client.ConfirmDialog;

public class ShowAlertRunnable implements Runnable {

	public final ContainerActivity activity;

	public ShowAlertRunnable(ContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		((ConfirmDialog) activity.alertDialog).show();
	}

}
