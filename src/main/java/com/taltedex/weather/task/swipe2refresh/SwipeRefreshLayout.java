package com.taltedex.weather.task.swipe2refresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling view and reports a pull past its ends: pulling down when it is at its top
 * refreshes TOP, pulling up when it is at its bottom refreshes BOTTOM, as the direction allows.
 * The listener starts the loading; setRefreshing shows a spinner over the content's top.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(RefreshDirection direction);
    }

    private RefreshDirection direction = RefreshDirection.TOP;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;
    private final ProgressBar spinner;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setDirection(RefreshDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        spinner.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pulled(ev.getY() - downY) != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            RefreshDirection pulled = pulled(ev.getY() - downY);
            if (pulled != null && !refreshing && listener != null) {
                listener.onRefresh(pulled);
            }
        }
        return true;
    }

    /** The end the content is pulled past by dy, if the direction allows it there; else null. */
    private RefreshDirection pulled(float dy) {
        View content = getChildAt(getChildCount() - 1);
        if (content == spinner) {
            content = getChildAt(getChildCount() - 2);
        }
        if (content == null || Math.abs(dy) < touchSlop) {
            return null;
        }
        if (dy > 0 && direction != RefreshDirection.BOTTOM && !content.canScrollVertically(-1)) {
            return RefreshDirection.TOP;
        }
        if (dy < 0 && direction != RefreshDirection.TOP && !content.canScrollVertically(1)) {
            return RefreshDirection.BOTTOM;
        }
        return null;
    }
}
