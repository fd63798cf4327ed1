/*
 * Dialog button handler that cancels its dialog, so the dialog's cancel listener runs before it
 * closes; the bridge argument is not kept.
 */
package app.webview;

import android.content.DialogInterface;

import com.solteto.netxinvestor.views.NXIWebViewActivity;

public class CancelOnClickListener implements DialogInterface.OnClickListener {
    public CancelOnClickListener(NXIWebViewActivity.JsBridge jsBridge) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
