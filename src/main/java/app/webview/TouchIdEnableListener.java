/*
 * Button handler that stores dontshowtouchidAd as YES and touchidenabled as NO, then dismisses the
 * popup. Unlike the disable handler, it leaves the stored token and welcomeScreenShown unchanged.
 */
package app.webview;

import android.view.View;
import android.widget.PopupWindow;

import com.solteto.netxinvestor.views.NXIWebViewActivity;

public class TouchIdEnableListener implements View.OnClickListener {
    public final NXIWebViewActivity activity;
    public final PopupWindow popupWindow;

    public TouchIdEnableListener(NXIWebViewActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        activity.putStoredValue("dontshowtouchidAd", "YES");
        activity.putStoredValue("touchidenabled", "NO");
        popupWindow.dismiss();
    }
}
