/*
 * Click handler for the biometric sign-in offer: one click enables biometrics on the web activity
 * and then closes the popup that made the offer.
 */
package app.webview;

import android.view.View;
import android.widget.PopupWindow;

import com.solteto.netxinvestor.views.NXIWebViewActivity;

public class TouchIdSetupListener implements View.OnClickListener {
    public final NXIWebViewActivity activity;
    public final PopupWindow popupWindow;

    public TouchIdSetupListener(NXIWebViewActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        // Turns biometric sign-in on with the credential token stored at this login.
        activity.enableBiometrics();
        popupWindow.dismiss();
    }
}
