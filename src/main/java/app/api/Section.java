/*
 * Serializable container that exposes a collection of Node items.
 */
package app.api;

import java.io.Serializable;
import java.util.Collection;

public interface Section extends Serializable {
    Collection<Node> getItems();
}
