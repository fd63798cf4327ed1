/*
 * Declares the host services that the rest of the app reaches through one object. These are the
 * Android Context, assets and settings; network setup such as the base URL, region, cookies and
 * SSL context; test and debug flags; and hashing helpers. Because it extends ComponentCallbacks2,
 * every implementer also receives Android's configuration-change and memory-trim callbacks.
 */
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

public interface AppHost extends ComponentCallbacks2 {
    void clearCache();

    AssetManager getAssets();

    boolean isTestMode();

    String getBaseUrl();

    ServiceManager loadService(String serviceName);

    /**
     * Overload of addCookie(String) with an extra overwrite flag; the interface leaves how the two
     * relate to the implementer.
     */
    void addCookie(String header, boolean overwrite);

    Boolean getDebugFlag();

    String resolveSetting(String name, Result result);

    WebViewHolder getWebViewHolder();

    String getRegion();

    boolean isPhone();

    String getCookieHeader();

    void addCookie(String header);

    SSLContext getSslContext();

    /**
     * Callers must catch or declare both NoSuchAlgorithmException and ParseException.
     */
    int computeHash(Map<String, String> queryMap, String timestamp, String expectedHash)
            throws NoSuchAlgorithmException, ParseException;

    void setTestMode(boolean testMode);

    String sha256(String text) throws NoSuchAlgorithmException;

    String getProductName();

    String expandPackageName(String className);

    ComponentHolder getSettings();

    void setRegion(String region);

    boolean hasConstant(String name);

    Context getContext();

    ConfigLoader getConfig();

    /**
     * Takes the same queryMap and timestamp as computeHash and can also throw ParseException.
     */
    String buildQuery(Map<String, String> queryMap, String timestamp) throws ParseException;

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
