/*
 * Read-only document view with identity, path, flags and title-keyed Resolver lookup.
 */
package app.api;

public interface Document {

    String getCode();

    String getName();

    boolean isPinned();

    String getPath();

    boolean isDownloaded();

    Resolver getTemplate(String title);

    boolean isVisible();
}
