/*
 * Receives screen lifecycle callbacks, one method per stage from create to destroy.
 */
package app.api;

public interface Listener {
    void onScreenStart();

    void onScreenCreate();

    void onScreenResume();

    void onScreenPause();

    void onScreenStop();

    void onScreenRestart();

    void onScreenDestroy();
}
