package com.taltedex.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list inside a scrolling page: while it can still scroll the way a touch goes, the page
 * around it leaves the touch to it.
 */
public class InnerRecyclerView extends RecyclerView {

    private float lastY;

    public InnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(canScrollVertically(lastY > ev.getY() ? 1 : -1));
        }
        lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
