/*
 * Serializable node offering keyed values, attributes, child Section and sibling lookups, and
 * child insertion.
 */
package app.api;

import java.io.Serializable;
import java.util.Map;

public interface Node extends Serializable {
    String getValue(String key);

    Section getChild(String key);

    Node getSibling(String key);

    Map<String, String> getAttributes();

    void putChild(String temp, Section cursor);
}
