/*
 * Stores one key and value pair and returns both unchanged through the Labeled getters. Both
 * fields are public and can be reassigned.
 */
package app.labels;

import app.labels.api.Labeled;

public class LabeledValue implements Labeled {
    public String key;
    public String value;

    public LabeledValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
