/*
 * Offers a readiness check, keyed values, a root Node, Section and Node lookups, and a Result
 * context.
 */
package app.api;

import app.http.client.Result;

public interface Request {
    boolean isReady();

    String getValue(String planSessionId);

    void apply(Result filter);

    Section getNode(String urn);

    Node getItem(String type);

    Node getRoot();

    Result getRequestContext();
}
