package app.api;

import app.http.client.FieldMap;
import app.http.client.FieldRef;

/**
 * getParams and getViewParams both return FieldRef, while getOptions returns a FieldMap.
 */
public interface PageInfo  {
    String getId();

    FieldRef getParams();

    FieldMap getOptions();

    String getPath();

    String getTitle();

    String getKey();

    FieldRef getViewParams();

    String getSubtitle();

    String getLocale();
}
