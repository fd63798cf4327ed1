package app.api;

import app.http.client.Result;

/**
 * setHost takes the AppHost first. parse returns the PageInfo a service configuration describes.
 */
public interface Loader {
    void setHost(AppHost host);

    PageInfo parse(String content, Result result);

    void setServiceName(String serviceName);
}
