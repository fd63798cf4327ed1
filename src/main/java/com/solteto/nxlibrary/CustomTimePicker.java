/*
 * Replaces the selection divider drawn by the hour, minute and AM/PM spinners of a stock
 * TimePicker with the app's selection_divider drawable, using reflection to find the spinners and
 * to write NumberPicker's private divider field.
 */
package com.solteto.nxlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.fscequipt.netxinvestor.R;

import java.lang.reflect.Field;

public class CustomTimePicker extends TimePicker {

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // A missing internal class or id field lands in the catch below, which silently ends
            // the replacement at that point.
            Class<?> internalClazz = Class.forName("com.android.internal.R$id");

            Field hourField = internalClazz.getField("hour");
            Field minuteField = internalClazz.getField("minute");
            Field amPmField = internalClazz.getField("amPm");

            NumberPicker hourPick = findViewById(hourField.getInt(null));
            NumberPicker minutePick = findViewById(minuteField.getInt(null));
            NumberPicker amPmPick = findViewById(amPmField.getInt(null));

            Field numberField = Class.forName("android.widget.NumberPicker").getDeclaredField("mSelectionDivider");
            // Opening access is required because mSelectionDivider is private to NumberPicker.
            numberField.setAccessible(true);
            numberField.set(hourPick, getResources().getDrawable(R.drawable.selection_divider));
            numberField.set(minutePick, getResources().getDrawable(R.drawable.selection_divider));
            numberField.set(amPmPick, getResources().getDrawable(R.drawable.selection_divider));

        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException ignored) {
        }
    }
}
