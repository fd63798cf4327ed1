package app.api;

/**
 * Viewer extends this, so every viewer must implement all seven callbacks.
 */
public interface Listener {
    void onStart();

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();
}
