package app.web.base;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.web.PageHandler;
import app.web.PageMatcher;

/**
 * Keeps whatever the setters pass in, in public fields that subclasses read directly.
 */
public abstract class BaseWebHandler implements PageHandler {

    public Context context = null;
    public PageMatcher host = null;
    public String title = null;
    public Activity activity = null;
    public ProgressBar progressBar = null;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setMatcher(PageMatcher host) {
        this.host = host;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The url is stored in the title field; this class has no separate url field.
     */
    @Override
    public void setUrl(String url) {
        this.title = url;
    }

    @Override
    public void setWebView(WebView webView) {
    }

    @Override
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

}
