/*
 * Makes a ViewPager page on vertical drags by swapping the touch axes before its own touch
 * handling. The constructor installs a ViewPagerScroller with a 400 ms duration in place of the
 * pager's scroller.
 */
package com.taltedex.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOverScrollMode(OVER_SCROLL_NEVER);


        // 通过反射修改ViewPager的切换速度
        try {
            // Replaces the scroller held in the ViewPager field "mScroller" with a 400 ms
            // ViewPagerScroller. If the lookup fails, the error is printed and the default speed
            // stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(getContext(), new DecelerateInterpolator());
            scroller.setDuration(400); // 固定切换时长
            field.set(this, scroller);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the point proportionally onto the other axis. In a 100 by 200 view, a touch at (10,
     * 100) becomes (50, 20), so vertical movement reads as horizontal movement.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        int w = getWidth();
        int h = getHeight();
        // 交换X轴和Y坐标
        float x = event.getY() / (float) h * w;
        float y = event.getX() / (float) w * h;
        event.setLocation(x, y);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        swapAxes(ev);
        boolean intercept = super.onInterceptTouchEvent(ev);
        // Swapping back restores the original coordinates for the children the event goes on to
        // when it is not intercepted.
        swapAxes(ev);
        return intercept;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Here the event stays swapped, since the pager consumes it itself.
        return super.onTouchEvent(swapAxes(ev));
    }
}
