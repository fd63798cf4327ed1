/*
 * Checks the Money helpers on a real TextView: reformatting a view's amount to two decimals in
 * place, blank input, rounding of bare numbers, a null passthrough and replacing part of the shown
 * text.
 */
package app.money;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    @Test
    public void amountsAreFormattedIntoTheView() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("$1,234.5");
        assertEquals("$1,234.50", Money.formatFromView(view));
        assertEquals("$1,234.50", view.getText().toString());
        assertEquals("", Money.formatIntoView(view, " "));
        // 0.499 rounds up to two decimals and comes back without a currency sign.
        assertEquals("0.50", Money.formatAmount(0.499));
        assertEquals(null, Money.stripCurrency(null));
        // Only "1,234" is swapped for "9", so the sign and the ".50" stay.
        Money.replaceInText(view, "1,234", null, "9", null);
        assertEquals("$9.50", view.getText().toString());
    }
}
