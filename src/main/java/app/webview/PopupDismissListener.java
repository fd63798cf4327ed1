/*
 * Button handler that dismisses the dialog it belongs to, without firing a cancel listener; the
 * activity passed in is ignored.
 */
package app.webview;

import android.content.DialogInterface;

import com.solteto.netxinvestor.views.NXIWebViewActivity;

public class PopupDismissListener implements DialogInterface.OnClickListener {
    public PopupDismissListener(NXIWebViewActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
