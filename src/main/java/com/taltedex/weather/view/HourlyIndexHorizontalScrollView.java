/*
 * Horizontal scroll view that, on each draw, reports its scroll offset and a derived scroll width
 * to a linked Today24HourView through setScrollOffset. Until setToday24HourView is called, it only
 * draws itself.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.taltedex.weather.utils.DensityUtils;

public class HourlyIndexHorizontalScrollView extends HorizontalScrollView {
    private Today24HourView hourlyView;
    private Paint textPaint;

    public HourlyIndexHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourlyIndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        this.textPaint = new Paint();
        this.textPaint.setTextSize(DensityUtils.spToPx(getContext(), 12.0f));
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);
    }

    @Override // android.widget.HorizontalScrollView, android.widget.FrameLayout, android.view.ViewGroup, android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scrollX = computeHorizontalScrollOffset();
        // Scroll range minus screen width plus 51dp; e.g. a 2000px range, a 1080px screen and
        // density 3 (153px) give 1073.
        float totalWidth = (computeHorizontalScrollRange() - DensityUtils.getScreenWidth(getContext())) + DensityUtils.dpToPx(getContext(), 51.0f);
        // Runs on each draw of this view, so the linked view receives fresh values every time this
        // one is drawn.
        if (this.hourlyView != null) {
            this.hourlyView.setScrollOffset(scrollX, totalWidth);
        }
    }

    /**
     * Only stores the reference; nothing is passed to the view until the next onDraw.
     */
    public void setToday24HourView(Today24HourView hourlyView) {
        this.hourlyView = hourlyView;
    }
}
