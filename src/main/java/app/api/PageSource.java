/*
 * Titled, keyed source that holds a collection of PageGroup trees.
 */
package app.api;

import java.util.Collection;

public interface PageSource {
    String getTitle();
    String getKey();
    Collection<PageGroup> getGroups();
}
