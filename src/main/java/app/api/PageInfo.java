package app.api;

import app.http.client.FieldMap;
import app.http.client.FieldRef;

/**
 * getResponseMap and getAlternateResponseMap both return FieldRef, while getRequestMap returns a
 * FieldMap.
 */
public interface PageInfo  {
    String getServiceName();

    FieldRef getResponseMap();

    FieldMap getRequestMap();

    String getLocalResponses();

    String getServiceUrl();

    String getRequestTransformClass();

    FieldRef getAlternateResponseMap();

    String getResponseTransformClass();

    String getServiceClass();
}
