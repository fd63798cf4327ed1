/*
 * On Back key down, steps the WebView back one page and consumes the event; with no history, for
 * other keys or on key up it returns false so default handling runs.
 */
package app.checkdeposit;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public class BackKeyListener implements View.OnKeyListener {
	public BackKeyListener(WebCheckDepositFragment thisObj) {
		
	}
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			WebView webView = (WebView) view;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				break;
			}
		}
		// Returning false lets the activity or window handle the key as usual.
		return false;
	}
}
