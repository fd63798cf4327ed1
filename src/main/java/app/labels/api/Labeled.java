/*
 * Exposes a string key and a string value for one entry.
 */
package app.labels.api;

public interface Labeled {
    String getKey();
    String getValue();
}
