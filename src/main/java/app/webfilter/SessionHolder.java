package app.webfilter;

import android.os.Handler;

import app.api.AppHost;

/**
 * Holds the host app instance
 */
public class SessionHolder {

	/**Data members**/
	public AppHost session;

	/**
	 * Must run on a thread with a Looper, since new Handler() throws otherwise.
	 */
	public SessionHolder() {
		new Handler();
	}

}
