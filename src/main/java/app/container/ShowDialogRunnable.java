/*
 * Shows the activity's ProgressDialog, reading the progressDialog field at the moment it runs.
 */
package app.container;

import app.http.client.ProgressDialog;

public class ShowDialogRunnable implements Runnable {

	public final ContainerActivity activity;

	public ShowDialogRunnable(ContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		((ProgressDialog) activity.progressDialog).show();
	}

}
