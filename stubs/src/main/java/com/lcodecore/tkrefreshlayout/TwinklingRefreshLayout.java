/*
 * Stand-in for the pull-to-refresh library TwinklingRefreshLayout (not served by any registry),
 * with only the members the weather page calls: a layout over one content view that, pulled down
 * while its content is at the top and let go past the header height, shows its header and asks
 * its listener to refresh until finishRefreshing() is called. Load-more and over-scroll are off.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private IHeaderView header;
    private float headerHeight;
    private float maxHeadHeight;
    private RefreshListenerAdapter listener;
    private boolean refreshing;
    private float downY;
    private float pulled;
    private final int touchSlop;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        headerHeight = 80 * density;
        maxHeadHeight = 120 * density;
    }

    public void setHeaderView(IHeaderView header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        header.getView().setVisibility(GONE);
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, (int) headerHeight));
    }

    /** The header height in dp. */
    public void setHeaderHeight(float dp) {
        headerHeight = dp * getResources().getDisplayMetrics().density;
        if (header != null) {
            header.getView().getLayoutParams().height = (int) headerHeight;
        }
    }

    /** The farthest the content can be pulled, in dp. */
    public void setMaxHeadHeight(float dp) {
        maxHeadHeight = dp * getResources().getDisplayMetrics().density;
    }

    public void setEnableLoadmore(boolean enable) {
    }

    public void setEnableOverScroll(boolean enable) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** Shows the header and tells the listener to refresh, unless a refresh is already running. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        offsetContent(headerHeight);
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
            header.startAnim(maxHeadHeight, headerHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Ends the running refresh: the header hides and the listener hears that it finished. */
    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        offsetContent(0);
        if (header != null) {
            header.reset();
            header.getView().setVisibility(GONE);
        }
        if (listener != null) {
            listener.onFinishRefresh();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (header == null || getChildAt(i) != header.getView()) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void offsetContent(float y) {
        View content = content();
        if (content != null) {
            content.setTranslationY(y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            // Only a downward pull on content that cannot scroll further up starts pulling.
            return ev.getY() - downY > touchSlop && content != null && !content.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || header == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pulled = Math.max(0, Math.min(maxHeadHeight, (ev.getY() - downY) / 2));
                header.getView().setVisibility(pulled > 0 ? VISIBLE : GONE);
                header.onPullingDown(pulled / headerHeight, maxHeadHeight, headerHeight);
                offsetContent(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulled >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    offsetContent(0);
                    header.reset();
                    header.getView().setVisibility(GONE);
                }
                pulled = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
