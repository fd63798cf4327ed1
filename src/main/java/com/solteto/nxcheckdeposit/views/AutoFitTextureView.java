/*
 * A TextureView that records a requested aspect ratio and asks for a new layout pass when it
 * changes. It measures itself at the size its parent's measure specs carry.
 */
package com.solteto.nxcheckdeposit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {

    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }


    /**
     * Zero is accepted for either side, and a zero width sends onMeasure to its else branch.
     * Negative values throw before either field changes. requestLayout triggers a fresh onMeasure.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    // The stored aspect ratio does not change the measured size.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getSize returns the spec's size whatever its mode, so under an AT_MOST spec the view
        // claims the full bound.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth != 0) {
            int scaledHeight = (ratioHeight / ratioWidth) * width;
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(width, height);
        }
    }

}
