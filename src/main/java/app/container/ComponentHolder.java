/*
 * Holds the shared host, session store and preference cache; getStore creates the SessionStore on
 * its first call and returns that same one afterward.
 */
package app.container;

import app.api.AppHost;
import app.api.PreferenceCache;
import app.http.client.SessionStore;

public class ComponentHolder {

    public AppHost application = null;
    public SessionStore store = null;
    public PreferenceCache cache = null;

    public SessionStore getStore() {
        if (store == null) {
            store = new SessionStore();
        }
        return store;
    }

}
