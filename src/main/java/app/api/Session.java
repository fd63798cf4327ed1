package app.api;

import android.os.Handler;

import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.SettingsBag;

/**
 * sendWithRetry and send take the same pair of arguments, a SettingsBag and a Handler.
 */
public interface Session {
    void setHost(AppHost host);

    void setScreen(ScreenFragment screen);

    void sendWithRetry(SettingsBag request, Handler handler);

    void setUrlPrefix(String urlPrefix);

    void send(SettingsBag request, Handler handler);

    void configure(PageInfo config, Result result);

    SettingsBag getSettingsBag();

    void setUseLocalResponses(boolean useLocalResponses);
}
