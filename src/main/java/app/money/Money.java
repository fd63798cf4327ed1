/*
 * Static helpers that move dollar amounts between display text and numbers: strip "$" and ",",
 * parse, and format with grouping and two decimals. formatFromView chains these to re-format a
 * TextView's own text in place.
 */
package app.money;

import android.widget.TextView;

import java.text.DecimalFormat;

public final class Money
{
    public Money()
    {
    }

    public static final String stripCurrency(String s)
    {
        // Null and empty input are returned unchanged; otherwise "$1,234.50" becomes "1234.50".
        if(s == null || s.equals(""))
            return s;
        else
            return s.replace("$", "").replace(",", "");
    }
    /**
     * Replaces every searchFor in text, or in the view's current text when text is null.
     * replacement is used, or alternative when replacement is null.
     */
    public static void replaceInText(TextView view, String searchFor, String replacement, String alternative, String text) {
        String oldText = (text == null ? view.getText().toString() : text);
        String newText = oldText.replace(searchFor, replacement == null ? alternative : replacement);
        view.setText(newText);
    }
    public static final String formatAmount(double d)
    {
        // For example 1234.5 becomes "1,234.50". Rounding is DecimalFormat's default HALF_EVEN,
        // and the separators follow the default locale.
        DecimalFormat decimalformat = new DecimalFormat("#,##0.00");
        return decimalformat.format(d);
    }

    /**
     * The amount in s; a lone decimal point, which the amount keys allow, is no amount.
     */
    public static double parseAmount(String s)
    {
        // Only an exact "." after trimming maps to 0. parseDouble also ignores surrounding spaces,
        // so " 12.5 " parses as 12.5.
        return s.trim().equals(".") ? 0 : Double.parseDouble(s);
    }

    public static final String formatIntoView(TextView textview, String s)
    {
        if(textview.getText() == null || s == null || s.trim().isEmpty())
            return "";
        // parseAmount throws NumberFormatException on text like "abc". Blank or null input returns
        // "" before reaching this point.
        String s1 = "$" + formatAmount(parseAmount(s));
        textview.setText(s1);
        return s1;
    }

    public static final String formatFromView(TextView obj)
    {
        if(obj.getText() == null)

            return "";
        else
        {
            String tmp  = stripCurrency(obj.getText().toString());
            // Round trip: "$1,234.5" is stripped to "1234.5" and written back as "$1,234.50".
            return formatIntoView((TextView) obj, tmp);
        }
    }
}
