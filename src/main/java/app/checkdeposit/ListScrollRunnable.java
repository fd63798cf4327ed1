/*
 * Runnable that scrolls an AccountSearchFragment's results list to its scrollPosition row, placing
 * that row listHeight minus 74dp, converted to pixels with the system display metrics, from the
 * top.
 */
package app.checkdeposit;

import android.content.res.Resources;
import android.util.TypedValue;

public class ListScrollRunnable implements Runnable {
    public final AccountSearchFragment fragment;
    @Override
    public void run()
    {
        int toolBarHeight = (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        74, Resources.getSystem().getDisplayMetrics());
        fragment.resultsList.setSelectionFromTop(fragment.scrollPosition, fragment.listHeight-toolBarHeight);
    }

    public ListScrollRunnable(AccountSearchFragment frag) { fragment = frag; }

}
