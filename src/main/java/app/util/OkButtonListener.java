/*
 * Click handler that reports the dialog's current calendar time to the shared static listener as a
 * new Date, then dismisses the dialog; it throws NullPointerException if that listener is null.
 */
package app.util;

import android.view.View;

import java.util.Date;
import java.util.Objects;

/**
 * OK button listener
 */
public class OkButtonListener implements View.OnClickListener {
    public final SlideDateTimeDialog dialog;

    public OkButtonListener(SlideDateTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        OnDateSetListener listener = SlideDateTimeDialog.listener;
        Objects.requireNonNull(listener, "Listener no longer exists for mOkButton");
        // Notify listener of date set
        listener.onDateSet(new Date(dialog.calendar.getTimeInMillis()));
        dialog.dismiss();
    }
}
