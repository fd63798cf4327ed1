/*
 * Dialog button handler whose only action is dismissing the dialog that was clicked.
 */
package app.web.base;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

    public DismissListener(PdfDownloadTask instance) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
