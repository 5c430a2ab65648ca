package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Tells the AQI chart inside it how far it is scrolled, so the chart can mark the hour under its
 * bar.
 */
public class IndexHorizontalScrollView extends HorizontalScrollView {

    private Aqi24HourView aqi24HourView;

    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setAqi24HourView(Aqi24HourView aqi24HourView) {
        this.aqi24HourView = aqi24HourView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (aqi24HourView != null) {
            int range = Math.max(1, computeHorizontalScrollRange() - getWidth());
            aqi24HourView.setScrollPosition(Math.min(computeHorizontalScrollOffset(), range), range);
        }
    }
}
