package app.http.client;

import app.api.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * The session's named text values, and the results screens keep by screen name.
 */
public class SessionStore extends HashMap<String, String> {
    public Map<String, Node> results = new HashMap<String, Node>();

    public String getValue(String key) {
        return get(key);
    }

    public String getString(String key) {
        return get(key);
    }

    public void putValue(String key, String value) {
        put(key, value);
    }
}
