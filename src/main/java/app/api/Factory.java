/*
 * Receives settings through configure, then builds a TransformResult from an AppHost, a
 * SettingsBag and a Result.
 */
package app.api;

import app.http.client.FieldMap;
import app.http.client.Result;
import app.http.client.SettingsBag;
import app.http.client.TransformResult;

public interface Factory {
    void configure(FieldMap settings);

    TransformResult createResult(AppHost appDelegate, SettingsBag component, Result container);
}
