/*
 * Holds a WebView in a public field and returns it through getWebView.
 */
package app.http.client;

import android.webkit.WebView;

public class WebViewHolder
{
	public WebView webView;
	
	public WebView getWebView()
	{
		return webView;
	}
}
