/*
 * Dialog button handler that finishes the activity held by the download task it was built with,
 * closing that whole screen rather than only the dialog.
 */
package app.webview;

import android.content.DialogInterface;

import com.solteto.netxinvestor.views.NXIWebViewActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final NXIWebViewActivity.CertificateDownloadTask outer;

    public FinishOnClickListener(NXIWebViewActivity.CertificateDownloadTask outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        outer.activity.finish();
    }
}
