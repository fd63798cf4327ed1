/*
 * Lets a DatePicker on page 0 and a TimePicker on page 1 receive vertical drags while horizontal
 * swipes still change pages. dispatchTouchEvent compares each move against the down point, then
 * either gives the event to normal pager dispatch or forwards it to the current page's picker.
 * onMeasure sizes the pager to its first child and refreshes the two picker references that
 * dispatch relies on.
 */
package com.solteto.nxlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.viewpager.widget.ViewPager;

import com.fscequipt.netxinvestor.R;

public class CustomViewPager extends ViewPager {

    /**
     * Null until the first onMeasure looks them up by id, which is why dispatch checks them before
     * use.
     */
    public DatePicker datePicker;
    public TimePicker timePicker;

    public float downX;
    public float downY;
    public float moveX;
    public float moveY;

    public float touchSlop;

    // constructor
    public CustomViewPager(Context pContext, AttributeSet pAttrs)
    {
        super(pContext, pAttrs);
        // Minimum horizontal travel, in pixels, before a move can count as a page swipe.
        touchSlop = ViewConfiguration.get(pContext).getScaledPagingTouchSlop();
    }

    // Forwards touches to the picker on the current page unless the gesture is a horizontal swipe

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // check the horizontal movement of touch move
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                // Example: down at (100, 200), move to (140, 210), slop 16: dx of 40 beats both 16
                // and dy of 10, so this is treated as a swipe.
                boolean moveTop = Math.abs(moveX - downX) > touchSlop && Math.abs(moveX - downX) > Math.abs(moveY - downY);
                if(moveTop){
                    return super.dispatchTouchEvent(ev);
                }
                break;
        }

        switch(getCurrentItem()) {
            case 0:
                if (datePicker != null) {
                    datePicker.dispatchTouchEvent(ev);
                }
                break;

            case 1:
                if (timePicker != null) {
                    timePicker.dispatchTouchEvent(ev);
                }
                break;
        }

        // Events that are not swipes also reach the pager's own onTouchEvent after the picker has
        // seen them.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Size the pager to the height of its first child

        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view != null) {
                // The first child is measured with the pager's own specs, and its height becomes
                // the pager's height.
                view.measure(widthMeasureSpec, heightMeasureSpec);
                int height = view.getMeasuredHeight();
                setMeasuredDimension(getMeasuredWidth(), height);

                ViewGroup.LayoutParams params  = getLayoutParams();
                params.height = height;
            }
        }

        datePicker = findViewById(R.id.datePicker);
        timePicker = findViewById(R.id.timePicker);
    }
}
