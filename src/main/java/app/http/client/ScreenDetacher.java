package app.http.client;

import androidx.fragment.app.DialogFragment;

import app.api.Controller;

/**
 * Hands the pending screen to the activity and clears it.
 */
public class ScreenDetacher
		implements Runnable {
	public final ScreenFragment fragment;


	@Override
	public void run() {
		Controller c = (Controller)fragment.activity;
		c.removeFragment((DialogFragment)fragment.pendingScreen);

		// Cleared after attaching so that a later lifecycle call does not attach the same screen
		// again.
		fragment.pendingScreen = null;

		return;
	}//run


	public ScreenDetacher(ScreenFragment f) {
		fragment = f;

		return;
	}//<init>

}//ScreenDetacher
