package com.solteto.netxinvestor.utils;

import android.webkit.WebView;

import app.webfilter.Environment;
import app.web.base.BaseWebHandler;

import com.solteto.netxinvestor.views.NXIWebViewActivity;

/**
 * An Action handler that reloads page after time out
 */
public class TimeOutAction extends BaseWebHandler
{
    @Override
    public void performAction()
    {
        NXIWebViewActivity nxi = (NXIWebViewActivity)context;
        String rupUri = url;
        // The environment is configured first so that getCurrent reflects the current token and
        // layout.
        Environment.configure(nxi.application.getRegion(), nxi.portalUrl);
        Environment environment = Environment.getCurrent();
        WebView view = nxi.webView;
        // url must already carry a query string, because "&" is appended, e.g. "p?a=1" plus
        // "b=2" gives "p?a=1&b=2".
        view.loadUrl(rupUri + "&" + environment.queryString);
    }
}
