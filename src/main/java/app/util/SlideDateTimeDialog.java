package app.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import b.m.b.l;

import com.fscequipt.netxinvestor.R;
import com.solteto.nxlibrary.CustomDatePicker;
import com.solteto.nxlibrary.CustomTimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, and a time unless dateOnly, into calendar; OK hands the result to the static
 * listener.
 */
public class SlideDateTimeDialog extends l {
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
    public void F0(Bundle savedInstanceState) {
        B1(1, theme);
    }

    @Override
    public View J0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(T());
        layout.setOrientation(LinearLayout.VERTICAL);

        CustomDatePicker datePicker = new CustomDatePicker(T(), null);
        datePicker.setId(R.id.datePicker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        calendar.set(year, month, day);
                    }
                });
        if (minDate != null) datePicker.setMinDate(minDate.getTime());
        if (maxDate != null) datePicker.setMaxDate(maxDate.getTime());
        layout.addView(datePicker);

        if (!dateOnly) {
            CustomTimePicker timePicker = new CustomTimePicker(T(), null);
            timePicker.setId(R.id.timePicker);
            timePicker.setIs24HourView(is24Hour);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                }
            });
            layout.addView(timePicker);
        }

        LinearLayout buttons = new LinearLayout(T());
        Button cancel = new Button(T());
        cancel.setText("Cancel");
        cancel.setOnClickListener(new CancelButtonListener(this));
        Button ok = new Button(T());
        ok.setText("OK");
        ok.setOnClickListener(new OkButtonListener(this));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        return layout;
    }
}
