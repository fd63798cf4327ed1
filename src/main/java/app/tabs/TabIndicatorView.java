/*
 * Draws, under a row of tab views, an indicator bar below the selected tab and a border along the
 * bottom. The owner sets selectedPosition and positionOffset, and onDraw reads them on the next
 * draw. As the offset grows from 0 to 1, the bar slides toward the next tab and its color blends
 * toward that tab's color. Colors come from colorizer when set, or otherwise from a default with
 * one fixed color.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.solteto.nxlibrary.SlidingTabLayout.TabColorizer;

/**
 * Tab strip that draws a colored indicator under the selected tab and a border along the bottom.
 */
public class TabIndicatorView extends LinearLayout {
    public final int borderHeight;
    public final Paint borderPaint;
    public final int borderColor;
    public final int indicatorHeight;
    public final Paint indicatorPaint;

    public final SimpleTabColorizer defaultColorizer;



    public TabIndicatorView(Context context) {
        super(context, null);
        // LinearLayout skips onDraw by default, so without this nothing would be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        // Theme foreground color with a fixed alpha of 38
        this.borderColor = Color.argb(38, Color.red(themeForegroundColor), Color.green(themeForegroundColor), Color.blue(themeForegroundColor));

        defaultColorizer = new SimpleTabColorizer();
        // With one color, the modulo in getIndicatorColor maps every position to it.
        defaultColorizer.colors = new int[]{0xFF33B5E5};


        // DEFINE BORDER PROPERTIES
        borderHeight = (int) (0 * density);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);

        // DEFINE INDICATOR PROPERTIES
        indicatorHeight = (int) (3 * density);

        indicatorPaint = new Paint();

    }

    public TabColorizer colorizer;

    /**
     * Index of the tab the bar starts from; it must be a valid child index when tabs exist.
     */
    public int selectedPosition;
    /**
     * Fraction of the way toward the next tab, from 0 to 1.
     */
    public float positionOffset;

    @Override
    public void onDraw(Canvas canvas) {
        // get parameters for indicator
        final int height = getHeight();
        final int tabCount = getChildCount();
        final TabColorizer renderer = colorizer != null ? colorizer : defaultColorizer;

        // DRAW INDICATOR
        if (tabCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = renderer.getIndicatorColor(selectedPosition);

            // Blending happens only while scrolling forward and when a next tab exists.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = renderer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // blend towards the next tab's color while scrolling
                    int red = (int) (Color.red(color) * (1.0f - positionOffset) + Color.red(nextColor) * positionOffset);
                    int green = (int) (Color.green(color) * (1.0f - positionOffset) + Color.green(nextColor) * positionOffset);
                    int blue = (int) (Color.blue(color) * (1.0f - positionOffset) + Color.blue(nextColor) * positionOffset);
                    color = Color.rgb(red, green, blue);
                }


                View nextTabTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of the edges, e.g. offset 0.25, left 0 and next left 200
                // gives 50.
                left = (int) (positionOffset * nextTabTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTabTitle.getRight() + (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            // The bar fills the bottom indicatorHeight pixels of the strip.
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        }

        // DRAW UNDERLINE
        canvas.drawRect(0f, height - borderHeight, getWidth(), height, borderPaint);

    }



    public static class SimpleTabColorizer implements TabColorizer {

        public int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors repeat by position modulo the array length; an empty array throws
            // ArithmeticException.
            return colors[position % colors.length];
        }


    }


}
