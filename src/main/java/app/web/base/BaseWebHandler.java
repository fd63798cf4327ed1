/*
 * PageHandler base that keeps the context, matcher, activity, URL and progress bar passed to its
 * setters in public fields for subclasses to read.
 */
package app.web.base;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.web.PageHandler;
import app.web.PageMatcher;

public abstract class BaseWebHandler implements PageHandler {

    public Context context = null;
    public PageMatcher matcher = null;
    public String url = null;
    public Activity activity = null;
    public ProgressBar progressBar = null;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setMatcher(PageMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setWebView(WebView webView) {
    }

    @Override
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

}
