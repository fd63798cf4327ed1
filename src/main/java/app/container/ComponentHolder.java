package app.container;

import app.api.AppHost;
import app.api.Marker2;
import app.http.client.SessionStore;

public class ComponentHolder {

    public AppHost application = null;
    public SessionStore store = null;
    public Marker2 cache = null;

    /**
     * Created on first use; every later call returns the same instance.
     */
    public SessionStore getStore() {
        if (store == null) {
            store = new SessionStore();
        }
        return store;
    }

}
