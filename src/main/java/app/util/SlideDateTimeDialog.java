/*
 * Lets the user pick a date, and a time unless dateOnly is set, by editing one shared Calendar in
 * place as the pickers change. newInstance copies its arguments into instance fields and the
 * listener into a static field, so the last dialog created sets the listener for all of them.
 * onCreate applies the theme, then onCreateView seeds both pickers from calendar and wires the
 * Cancel and OK buttons.
 */
package app.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.fscequipt.netxinvestor.R;
import com.solteto.nxlibrary.CustomDatePicker;
import com.solteto.nxlibrary.CustomTimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, and a time unless dateOnly, into calendar; OK hands the result to the static
 * listener.
 */
public class SlideDateTimeDialog extends DialogFragment {
    public static OnDateSetListener listener;
    public Calendar calendar = Calendar.getInstance();
    public Date minDate;
    public Date maxDate;
    public boolean is24Hour;
    public boolean dateOnly;
    public int theme;
    public int indicatorColor;

    /**
     * The picker starts at selectedDate, or at initialDate when none is selected.
     */
    public static SlideDateTimeDialog newInstance(OnDateSetListener dateListener, Date initialDate, Date minDate,
            Date maxDate, Date selectedDate, boolean is24Hour, boolean dateOnly, int theme, int indicatorColor) {
        listener = dateListener;
        SlideDateTimeDialog dialog = new SlideDateTimeDialog();
        // One of selectedDate and initialDate must be non-null, because Calendar.setTime
        // dereferences its argument.
        dialog.calendar.setTime(selectedDate != null ? selectedDate : initialDate);
        dialog.minDate = minDate;
        dialog.maxDate = maxDate;
        dialog.is24Hour = is24Hour;
        dialog.dateOnly = dateOnly;
        dialog.theme = theme;
        dialog.indicatorColor = indicatorColor;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it sits in onCreate;
        // a theme of 0 picks the default theme for the style.
        setStyle(STYLE_NO_TITLE, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_date_time_dialog, container, false);
        CustomDatePicker datePicker = view.findViewById(R.id.datePicker);
        // Calendar.MONTH and DatePicker both count months from 0, so March passes through as 2
        // with no conversion.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker picker, int year, int month, int day) {
                        // Only year, month and day change here; the hour and minute already in
                        // calendar are kept.
                        calendar.set(year, month, day);
                    }
                });
        // Bounds are given in epoch milliseconds; a null bound leaves the picker's own limit on
        // that side.
        if (minDate != null) datePicker.setMinDate(minDate.getTime());
        if (maxDate != null) datePicker.setMaxDate(maxDate.getTime());

        CustomTimePicker timePicker = view.findViewById(R.id.timePicker);
        // Hidden in date-only mode but still seeded, so calendar keeps the starting hour and
        // minute.
        timePicker.setVisibility(dateOnly ? View.GONE : View.VISIBLE);
        timePicker.setIs24HourView(is24Hour);
        // setHour takes 0 to 23 whatever the display mode, matching HOUR_OF_DAY.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker picker, int hour, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
            }
        });

        view.findViewById(R.id.cancelButton).setOnClickListener(new CancelButtonListener(this));
        view.findViewById(R.id.okButton).setOnClickListener(new OkButtonListener(this));
        return view;
    }
}
