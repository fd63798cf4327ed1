/*
 * Click handler that dismisses its SlideDateTimeDialog without notifying anyone, but first throws
 * NullPointerException if the dialog class's shared static listener is null.
 */
package app.util;

import android.view.View;

import java.util.Objects;

/**
 * Cancel button listener
 */
public class CancelButtonListener implements View.OnClickListener {
    public final SlideDateTimeDialog dialog;

    public CancelButtonListener(SlideDateTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Objects.requireNonNull(SlideDateTimeDialog.listener, "Listener no longer exists for mCancelButton");
        dialog.dismiss();
    }
}
