/*
 * Static helpers: readStream turns a character stream into one string, isEmpty and parseBoolean
 * test strings, isMainThread compares the calling thread with the main looper's thread, and
 * configureWebView applies a fixed set of WebView settings. The methods share no state and can be
 * called in any order.
 */
package app.util;

import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AppUtils {
    public AppUtils() {
    }

    /**
     * Reads the stream line by line and joins the lines without separators.
     *
     * @param inputStream input stream
     * @return the text read, or null if reading failed
     */
    public static String readStream(InputStream inputStream) {
        // Stays null if readLine throws, so callers get null rather than partial text when reading
        // fails; an empty stream gives an empty string.
        String value = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();

            String temp;
            while ((temp = bufferedReader.readLine()) != null) {
                // Line terminators are dropped, so the lines "a" and "b" become "ab".
                sb.append(temp);
            }

            value = sb.toString();
        } catch (IOException e) {
        } finally {
            // Closing runs whether or not the read failed, and any error from closing is ignored,
            // leaving the result unchanged.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ignored) {

            }


        }

        return value;
    }

    public static boolean isEmpty(String source) {
        return source == null || source.length() == 0;
    }

    /**
     * Case-insensitive: TRUE, T, YES and Y give true, while any other text such as "no" or "1"
     * gives false; a null value throws NullPointerException.
     */
    public static boolean parseBoolean(String value) {
        if (value.toUpperCase().equals("TRUE")) {
            return true;
        } else if (value.toUpperCase().equals("T")) {
            return true;
        } else if (value.toUpperCase().equals("YES")) {
            return true;
        } else {
            if (value.toUpperCase().equals("Y")) {
                return true;
            }

            return false;
        }
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static final void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setBlockNetworkLoads(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

    }
}
