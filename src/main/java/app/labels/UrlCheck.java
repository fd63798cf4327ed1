package app.labels;

import app.util.AppUtils;

public class UrlCheck {

    // Returns true when the url is empty or does not start with "http".
    public static boolean isHttpUrl(String url) {
        if (AppUtils.isEmpty(url)) {
            return true;
        }
        boolean result = url.startsWith("http");
        return !result;
    }
}
