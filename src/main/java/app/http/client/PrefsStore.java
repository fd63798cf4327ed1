/*
 * Reads string preferences from the private "defaultPrefs" SharedPreferences file, which is opened
 * lazily through the context field.
 */
package app.http.client;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.PreferenceCache;
import app.util.AppUtils;

public class PrefsStore implements PreferenceCache {

    public Context context = null;
    public SharedPreferences prefs = null;

    public String getPref(String name) {
        if (AppUtils.isEmpty(name)) {
            return null;
        }
        // The context must be assigned before the first non-empty lookup; after that, the opened
        // prefs object is reused.
        if (prefs == null) {
            prefs = context.getSharedPreferences("defaultPrefs", Context.MODE_PRIVATE);
        }
        // A key that has never been stored yields null.
        String value = prefs.getString(name, null);
        return value;
    }

}
