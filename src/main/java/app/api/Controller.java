package app.api;

import androidx.fragment.app.DialogFragment;

import app.http.client.EmptyHolder;
import app.http.client.EmptyMarker;
import app.http.client.LogWriter;
import app.http.client.Result;
import app.http.client.SessionStore;

/**
 * The two dialog entry points differ only in their extra arguments: an EmptyMarker with a plan
 * code, or an EmptyHolder.
 */
public interface Controller {
    void showDialog(Listener filter, String tag, EmptyMarker marker, String planCode);

    void reset();

    SessionStore getReportEntry();

    LogWriter getReportMeta();

    void showProgress(Listener filter, String tag, EmptyHolder holder);

    void init();

    void release();

    void attachFragment(DialogFragment fragment);

    /**
     * Returns Marker2, which PrefsStore implements.
     */
    Marker2 getHost();

    void openPage(String id, Marker3 options, Result source);
}
