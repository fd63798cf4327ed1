package app.api;

import android.os.Handler;

import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.SettingsBag;

/**
 * startSession and resumeSession take the same pair of arguments, a SettingsBag and a Handler.
 */
public interface Session {
    void bindHost(AppHost appDelegate);

    void dispatchEvent(ScreenFragment screen);

    void startSession(SettingsBag component, Handler previousParcelId);

    void removeSession(String sessionId);

    void resumeSession(SettingsBag component, Handler previousParcelId);

    void showItem(PageInfo fragment, Result configLoader);

    SettingsBag getSettingsBag();

    void setActive(boolean b);
}
