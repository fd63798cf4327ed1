/*
 * Replaces the selection divider drawn by the month, day and year spinners of a stock DatePicker
 * with the app's selection_divider drawable, reaching the spinners and NumberPicker's private
 * divider field through reflection.
 */
package com.solteto.nxlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.fscequipt.netxinvestor.R;

import java.lang.reflect.Field;

public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // The ids of the spinner children are read as static int fields of the platform's
            // internal id class, which is why getInt is given null.
            Class<?> internalClazz = Class.forName("com.android.internal.R$id");

            Field monthField = internalClazz.getField("month");
            Field dayField = internalClazz.getField("day");
            Field yearField = internalClazz.getField("year");

            NumberPicker monthPick = findViewById(monthField.getInt(null));
            NumberPicker dayPick = findViewById(dayField.getInt(null));
            NumberPicker yearPick = findViewById(yearField.getInt(null));

            Field numberField = Class.forName("android.widget.NumberPicker").getDeclaredField("mSelectionDivider");
            // mSelectionDivider is private, so access must be opened before set can write it on
            // each spinner.
            numberField.setAccessible(true);
            numberField.set(monthPick, getResources().getDrawable(R.drawable.selection_divider));
            numberField.set(dayPick, getResources().getDrawable(R.drawable.selection_divider));
            numberField.set(yearPick, getResources().getDrawable(R.drawable.selection_divider));

        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
        }
    }
}
