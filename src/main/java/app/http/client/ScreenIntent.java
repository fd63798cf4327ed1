/*
 * An Intent aimed at the Placeholder activity class, built from the screen fragment's activity,
 * that also serves as PageArguments. The put methods return this intent so calls can chain, and
 * the getters pass straight to Intent.
 */
package app.http.client;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import app.api.Listener;
import app.api.PageArguments;

public class ScreenIntent
        extends Intent
        implements PageArguments {
    public String screenName = null;

    /**
     * Not read by the methods here; values given to putExtra go into the Intent's own extras.
     */
    public HashMap extras = null;


    public ScreenIntent(Listener fragment) {
        // The listener must be an attached ScreenFragment, since its activity is the context; any
        // other Listener throws ClassCastException.
        super(((ScreenFragment)fragment).activity,
        		Placeholder.class);

        return;
    }//<init>


    @Override
    public Intent putExtra(String key, String value) {
    	super.putExtra(key, value);

    	return this;
    }//putExtra


	@Override
	public String getStringExtra(String key) {
		return super.getStringExtra(key);
	}//getStringExtra


	@Override
	public Intent putExtra(String key, Serializable value) {
    	super.putExtra(key, value);

    	return this;
	}//putExtra


	@Override
	public Serializable getSerializableExtra(String key) {
		return super.getSerializableExtra(key);
	}//getSerializableExtra


	@Override
	public ArrayList<String> getStringArrayListExtra(String key) {
		return super.getStringArrayListExtra(key);
	}//getStringArrayListExtra

}//ScreenIntent
