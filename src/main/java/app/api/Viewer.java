/*
 * A Listener that also refreshes, prepares transitions and exposes a float matrix.
 */
package app.api;

public interface Viewer extends Listener {
    void prepareTransition();

    void refresh();
    float[] getMatrix();
    boolean isAttached();
}
