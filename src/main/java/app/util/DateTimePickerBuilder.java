/*
 * Collects picker options in public fields, then creates and shows a SlideDateTimeDialog fragment
 * with them. The constructor removes any earlier dialog found under the shared fragment tag. The
 * caller then sets the listener and optional dates, colors and flags, and show or showWithDate
 * builds the dialog. The listener must be set before either call, or a NullPointerException is
 * thrown.
 */
package app.util;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Date;
import java.util.Objects;

/**
 * Settings for showing the slide date/time picker dialog.
 */
public class DateTimePickerBuilder {
    public Date startDate;
    public Date selectedDate;
    public Date minDate;
    public Date maxDate;
    public boolean is24Hour;
    public int indicatorColor;
    public OnDateSetListener listener;
    public FragmentManager fragmentManager;
    public boolean dateOnly;
    public int themeResource;

    /**
     * Removes a picker dialog that is still shown and keeps the fragment manager.
     *
     * @param fragmentManager fragment manager
     */
    public DateTimePickerBuilder(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses the tag the show methods pass, so an earlier picker shown through this class is
        // removed before a new one is shown.
        Fragment prev = fragmentManager.findFragmentByTag("tagSlideDateTimeDialogFragment");
        if (prev != null) {
            transaction.remove(prev);
            transaction.commit();
        }

        this.fragmentManager = fragmentManager;
    }


    /**
     * Shows the picker dialog.
     */
    public void show() {
        Objects.requireNonNull(this.listener, "Attempting to bind null listener to SlideDateTimePicker");
        // A missing start date defaults to the current time and is stored, so later calls reuse
        // that same instant.
        if (startDate == null) {
            this.startDate = new Date();
        }

        SlideDateTimeDialog dateTimeFragment = SlideDateTimeDialog.newInstance(listener, this.startDate, this.minDate, this.maxDate, selectedDate, this.is24Hour, this.dateOnly, this.themeResource, this.indicatorColor);
        dateTimeFragment.show(this.fragmentManager, "tagSlideDateTimeDialogFragment");
    }


    public void showWithDate(Date selectedDate) {
        Objects.requireNonNull(this.listener, "Attempting to bind null listener to SlideDateTimePicker");
        if (this.startDate == null) {
            this.startDate = new Date();
        }
        // Stored so a later show call passes this date again.
        this.selectedDate = selectedDate;
        SlideDateTimeDialog dateTimeFragment = SlideDateTimeDialog.newInstance(listener, this.startDate, this.minDate, this.maxDate, selectedDate, this.is24Hour, this.dateOnly, this.themeResource, this.indicatorColor);
        dateTimeFragment.show(this.fragmentManager, "tagSlideDateTimeDialogFragment");
    }

}
