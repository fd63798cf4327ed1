/*
 * Draws a white, stroked rectangle 5 px wide. Its edges are recomputed on every draw from the
 * whole display's metrics rather than from this view's own size, and the last edges drawn stay in
 * the public fields.
 */
package com.solteto.nxcheckdeposit.value;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class DrawView extends View {

    public int top;
    /**
     * left is the only edge that onDraw does not overwrite, so it keeps its starting value of 90
     * unless set from outside.
     */
    public int left = 90;
    public int right;
    public int bottom;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override   public void onDraw(Canvas canvas) {

        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        float pixelHeightPerDipRatio = displayMetrics.ydpi;


        // top is 5/12 of the vertical dots per inch, so ydpi 480 gives 200. right sits 300 px in
        // from the screen width and bottom sits at 85% of the height; a 1920x1080 display gives
        // right 1620 and bottom 918.
        this.top = (int) (pixelHeightPerDipRatio * 5.0f / 12.0f);
        this.right = screenWidth - 300;
        this.bottom = screenHeight*85/100;


        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        canvas.drawRect(left, top, right, bottom, paint);

        Log.i("draw", "resolution----->>>>>>>>>>> x=" + left + " | y=" + top + " | w=" + right + " | h=" + bottom);
        super.onDraw(canvas);
    }
}
