/*
 * Horizontal layout that draws, under its tab child views, a colored indicator bar beneath the
 * selected tab plus a full-width underline. selectedPosition and positionOffset drive the bar: as
 * the offset moves from 0 toward 1, the bar's edges and color slide toward the next tab. Colors
 * come from the assigned colorizer, or from a one-color default when none is set.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.solteto.nxlibrary.SlidingTabLayout;

public  class TabIndicatorView extends LinearLayout {
        public final int indicatorHeight;
        public final Paint indicatorPaint;
        public final int underlineHeight;
        public final Paint underlinePaint;
        public final int dividerColor;
        public final TabIndicatorView.IndicatorColors defaultColors;
        /**
         * Index of the selected child; onDraw needs it in 0..childCount-1 whenever children exist.
         */
        public int selectedPosition;
        /**
         * Fraction of the way toward the next tab; 0 draws the bar exactly under the selected tab.
         */
        public float positionOffset;
        public SlidingTabLayout.TabColorizer colorizer;

        public TabIndicatorView(Context context) {
            super(context, null);
            // LinearLayout skips onDraw by default; without this the indicator and underline are
            // never painted.
            this.setWillNotDraw(false);
            float density = this.getResources().getDisplayMetrics().density;
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
            int themeForegroundColor = outValue.data;
            // Theme foreground color with alpha 38 of 255, about 15% opacity.
            this.dividerColor = Color.argb(38, Color.red(themeForegroundColor), Color.green(themeForegroundColor), Color.blue(themeForegroundColor));
            this.defaultColors = new TabIndicatorView.IndicatorColors();
            this.defaultColors.colors = new int[]{-13388315};
            this.underlineHeight = (int)(0.0F * density);
            this.underlinePaint = new Paint();
            this.underlinePaint.setColor(this.dividerColor);
            // 3 dp converted to pixels and truncated, e.g. density 2.0 gives 6 px.
            this.indicatorHeight = (int)(3.0F * density);
            this.indicatorPaint = new Paint();
        }

        public void onDraw(Canvas canvas) {
            int height = this.getHeight();
            int childCount = this.getChildCount();
            SlidingTabLayout.TabColorizer tabColorizer = this.colorizer != null ? this.colorizer : this.defaultColors;
            if (childCount > 0) {
                View selectedTitle = this.getChildAt(this.selectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                // A colorizer set from outside must be an IndicatorColors, because this cast
                // throws ClassCastException otherwise.
                TabIndicatorView.IndicatorColors indicatorColors = (TabIndicatorView.IndicatorColors) tabColorizer;
                // Colors repeat through the array: with 2 colors, position 3 uses colors[1].
                int color = indicatorColors.colors[this.selectedPosition % indicatorColors.colors.length];
                if (this.positionOffset > 0.0F && this.selectedPosition < this.getChildCount() - 1) {
                    int nextColor = indicatorColors.colors[(this.selectedPosition + 1) % indicatorColors.colors.length];
                    if (color != nextColor) {
                        // Blend the two tab colors by the scroll offset
                        float inverseRatio = 1.0F - this.positionOffset;
                        float red = Color.red(nextColor) * this.positionOffset + Color.red(color) * inverseRatio;
                        float green = Color.green(nextColor) * this.positionOffset + Color.green(color) * inverseRatio;
                        float blue = Color.blue(nextColor) * this.positionOffset + Color.blue(color) * inverseRatio;
                        color = Color.rgb((int) red, (int) green, (int) blue);
                    }

                    View nextTitle = this.getChildAt(this.selectedPosition + 1);
                    // Edges move the same way: left 0, next tab left 100 and offset 0.5 give 50.
                    left = (int)(this.positionOffset * (float)nextTitle.getLeft() + (1.0F - this.positionOffset) * (float)left);
                    right = (int)(this.positionOffset * (float)nextTitle.getRight() + (1.0F - this.positionOffset) * (float)right);
                }

                this.indicatorPaint.setColor(color);
                canvas.drawRect((float)left, (float)(height - this.indicatorHeight), (float)right, (float)height, this.indicatorPaint);
            }

            // Drawn even without children, across the full width at the bottom.
            canvas.drawRect(0.0F, (float)(height - this.underlineHeight), (float)this.getWidth(), (float)height, this.underlinePaint);
        }

        public static class IndicatorColors implements SlidingTabLayout.TabColorizer {
            public int[] colors;

            public IndicatorColors() {
            }

            @Override
            public int getIndicatorColor(int position) {
                // An empty colors array makes the modulo divide by zero and throw
                // ArithmeticException.
                return colors[position % colors.length];
            }
        }
    }
