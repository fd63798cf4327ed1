/*
 * Button handler that sets touchidenabled to NO, removes the stored token and resets
 * welcomeScreenShown to NO, all before it dismisses the popup it was given.
 */
package app.webview;

import android.view.View;
import android.widget.PopupWindow;

import com.solteto.netxinvestor.views.NXIWebViewActivity;

public class TouchIdDisableListener implements View.OnClickListener {
    public final NXIWebViewActivity activity;
    public final PopupWindow popupWindow;

    public TouchIdDisableListener(NXIWebViewActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        activity.putStoredValue("touchidenabled", "NO");
        activity.removeStoredValue("token");
        activity.putStoredValue("welcomeScreenShown", "NO");
        popupWindow.dismiss();
    }
}
