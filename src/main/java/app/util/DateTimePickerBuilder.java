package app.util;

import b.m.b.a_2;
import b.m.b.c0;
import b.m.b.m;

import java.util.Date;
import java.util.Objects;

/**
 * Settings for showing the slide date/time picker dialog.
 */
public class DateTimePickerBuilder {
    /**
     * If left null, it is set to the current time on the first show and then reused by later
     * calls.
     */
    public Date startDate;
    public Date selectedDate;
    public Date minDate;
    public Date maxDate;
    public boolean is24Hour;
    public int indicatorColor;
    public OnDateSetListener listener;
    public c0 fragmentManager;
    public boolean dateOnly;
    public int themeResource;

    /**
     * Removes a picker dialog that is still shown and keeps the fragment manager.
     *
     * @param fragmentManager fragment manager
     */
    public DateTimePickerBuilder(c0 fragmentManager) {
        // Uses the same tag as show, so a dialog opened from an earlier builder is found and
        // removed first.
        a_2 transaction = new a_2(fragmentManager);
        m prev = fragmentManager.I("tagSlideDateTimeDialogFragment");
        if (prev != null) {
            transaction.h(prev);
            transaction.d();
        }

        this.fragmentManager = fragmentManager;
    }


    /**
     * Shows the picker dialog.
     */
    public void show() {
        // listener must be set before showing; a null one throws NullPointerException with this
        // message.
        Objects.requireNonNull(this.listener, "Attempting to bind null listener to SlideDateTimePicker");
        if (startDate == null) {
            this.startDate = new Date();
        }

        SlideDateTimeDialog dateTimeFragment = SlideDateTimeDialog.newInstance(listener, this.startDate, this.minDate, this.maxDate, selectedDate, this.is24Hour, this.dateOnly, this.themeResource, this.indicatorColor);
        dateTimeFragment.C1(this.fragmentManager, "tagSlideDateTimeDialogFragment");
    }


    public void showWithDate(Date selectedDate) {
        Objects.requireNonNull(this.listener, "Attempting to bind null listener to SlideDateTimePicker");
        if (this.startDate == null) {
            this.startDate = new Date();
        }
        // Stored on the builder, so a later show() reuses this date too.
        this.selectedDate = selectedDate;
        SlideDateTimeDialog dateTimeFragment = SlideDateTimeDialog.newInstance(listener, this.startDate, this.minDate, this.maxDate, selectedDate, this.is24Hour, this.dateOnly, this.themeResource, this.indicatorColor);
        dateTimeFragment.C1(this.fragmentManager, "tagSlideDateTimeDialogFragment");
    }

}
