/*
 * Holds string settings in a HashMap with separate key and label fields; toString prints only the
 * map.
 */
package app.http.client;

import java.util.HashMap;
import java.util.Map;

public class SettingsBag {

    public Map<String, String> values = null;

    public String key = null;
    public String label = null;

    @Override
    public String toString() { return values.toString(); }

    public SettingsBag() {
        values = new HashMap<String, String>();
    }

}
