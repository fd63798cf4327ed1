package app.api;

import androidx.fragment.app.DialogFragment;

import app.http.client.EmptyHolder;
import app.http.client.EmptyMarker;
import app.http.client.LogWriter;
import app.http.client.Result;
import app.http.client.SessionStore;

/**
 * The two dialog entry points differ only in their extra arguments: an EmptyMarker with a tag,
 * or an EmptyHolder.
 */
public interface Controller {
    void showDialog(Listener callback, String text, EmptyMarker model, String tag);

    void hideProgress();

    SessionStore getSessionStore();

    LogWriter getLogWriter();

    void showProgress(Listener callback, String text, EmptyHolder model);

    void init();

    void hideDialog();

    void removeFragment(DialogFragment fragment);

    /**
     * Returns PreferenceCache, which PrefsStore implements.
     */
    PreferenceCache getPreferenceCache();

    void openPage(String name, PageArguments arguments, Result result);
}
