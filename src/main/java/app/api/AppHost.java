package app.api;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.AssetManager;

import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Map;

import javax.net.ssl.SSLContext;

import app.container.ComponentHolder;
import app.container.ConfigLoader;
import app.container.ServiceManager;
import app.http.client.Result;
import app.http.client.WebViewHolder;

/**
 * Extends ComponentCallbacks2, so implementations also receive configuration-change and
 * memory-trim callbacks.
 */
public interface AppHost extends ComponentCallbacks2 {
    void clearCache();

    AssetManager getAssets2();

    boolean isOffline();

    String getBaseUrl();

    ServiceManager loadService(String endpoint);

    void setFlag(String flag, boolean value);

    Boolean getDebugFlag();

    String resolveSetting(String key, Result tailCursor);

    WebViewHolder getPreferences();

    String getToken();

    boolean isLoggedIn();

    String getSessionKey();

    void setBaseUrl(String reportHost);

    SSLContext getSslContext();

    /**
     * Callers must handle both NoSuchAlgorithmException and ParseException.
     */
    int computeHash(Map<String, String> map, String userCode, String s) throws NoSuchAlgorithmException, ParseException;

    void setDebug(boolean debug);

    /**
     * Declares NoSuchAlgorithmException, so callers must catch or rethrow it.
     */
    String encrypt(String publicKey) throws NoSuchAlgorithmException;

    String getProductName();

    String hash(String propertyValue);

    ComponentHolder getSettings();

    void removeKey(String alias);

    boolean isEnabled(String featureCode);

    Context getContext();

    ConfigLoader getConfig();

    /**
     * Declares ParseException, so building a query can fail and callers must handle that.
     */
    String buildQuery(Map<String, String> params, String formCode) throws ParseException;

    String getAppName();

    /**
     * Called on each user action; restarts the portal session's time-out.
     */
    void resetSessionTimer();

    /**
     * Deposit alerts can be subscribed to once the device has a push token.
     */
    boolean isAlertSubscriptionEnabled();
}
