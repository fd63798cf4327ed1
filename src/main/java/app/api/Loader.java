package app.api;

import app.http.client.Result;

/**
 * attach takes the AppHost first. loadSession returns a PageInfo for a user id.
 */
public interface Loader {
    void attach(AppHost appDelegate);

    PageInfo loadSession(String userId, Result configLoader);

    void unload(String PlanState);
}
