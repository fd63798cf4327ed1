/*
 * Runnable posted to the main looper that makes the owner's progress bar visible and draws it
 * above its siblings.
 */
package app.web.base;

import android.view.View;

public class ShowProgressTask implements Runnable {

    public final PdfDownloadTask owner;

    public ShowProgressTask(PdfDownloadTask instance) {
        owner = instance;
    }

    @Override
    public void run() {
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.progressBar.bringToFront();
    }
}
