package app.api;

import app.http.client.FieldRef;
import app.http.client.Result;

/**
 * setResponseMap and setAlternateMap take the same FieldRef. handleResponse returns a Request for a
 * reply it accepts.
 */
public interface Manager {
    void setHost(AppHost host);

    void setResponseMap(FieldRef map);

    boolean accepts(String content);

    void setAlternateMap(FieldRef map);

    Request handleResponse(String content, Result result);
}
