package app.api;

import app.http.client.FieldRef;
import app.http.client.Result;

/**
 * show and hide take the same FieldRef. openSession returns a Request for a subject key.
 */
public interface Manager {
    void attach(AppHost appDelegate);

    void show(FieldRef componentIndex);

    boolean hasKey(String key);

    void hide(FieldRef componentIndex);

    Request openSession(String subjectKey, Result result);
}
