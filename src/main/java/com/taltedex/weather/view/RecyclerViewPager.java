/*
 * A ViewPager that, before normal dispatch, watches each gesture's accumulated absolute movement
 * and tells its parent whether it may intercept. While verticalScroll is false, each move
 * re-checks the totals. When the vertical total is under half the horizontal total, the flag is
 * set and the parent is blocked for the rest of the gesture; otherwise the parent may intercept.
 * UP and CANCEL clear the flag.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class RecyclerViewPager extends ViewPager {

    private float lastX, lastY;
    /**
     * Starts false, so the MOVE branch decides from the first gesture onward.
     */
    private boolean verticalScroll = false;

    private float totalDx, totalDy;

    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                totalDy = totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();


                break;
            case MotionEvent.ACTION_UP:

                verticalScroll = false;

                break;
            case MotionEvent.ACTION_MOVE:

                float curX = ev.getX();
                float curY = ev.getY();

                // Absolute steps are summed, so back-and-forth motion still counts. For example,
                // totals of 40 across and 15 down give 15 < 20, which blocks the parent until the
                // gesture ends.
                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);

                lastX = curX;
                lastY = curY;

                if (!verticalScroll) {
                    if (totalDy < 0.5 * totalDx) {
                        verticalScroll = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        verticalScroll = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:

                verticalScroll = false;

                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

}
