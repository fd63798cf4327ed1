package app.web;

/**
 * Decides whether a URL the portal opens belongs to it, and builds the handler that acts on it.
 */
public interface PageMatcher {
    String getName();

    boolean matches(String url);

    PageHandler createHandler();

    /**
     * The current environment's host, which handlers compare URLs against.
     */
    String getEnvironment();

    /**
     * Called by a handler before it acts on the matched URL.
     */
    void refresh();
}
