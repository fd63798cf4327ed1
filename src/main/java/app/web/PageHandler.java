package app.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Acts on a URL that a PageMatcher took. Handlers override performAction, or doAction, which
 * performAction runs unless overridden.
 */
public interface PageHandler {
    void setContext(Context context);

    void setMatcher(PageMatcher matcher);

    void setActivity(Activity activity);

    void setUrl(String url);

    void setWebView(WebView webView);

    void setProgressBar(ProgressBar progressBar);

    default void performAction() {
        doAction();
    }

    default void doAction() {
    }
}
