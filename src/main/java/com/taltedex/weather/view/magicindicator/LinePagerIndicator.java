/*
 * Draws a rounded bar along the bottom edge whose ends slide from the title of the current page
 * toward the next title as the pager scrolls. The navigator hands in the shared title list. Each
 * scroll stores position and offset, then recomputes the bar rectangle from the title bounds.
 * Layout replays the last values once the titles have places. Separate interpolators for the left
 * and right ends let the bar stretch and shrink during a swipe.
 */
package com.taltedex.weather.view.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line at the bottom of the titles, moving with the pager from one title to the next.
 * Mode 2 gives the line its own width; other modes give it the title's width.
 */
public class LinePagerIndicator extends View implements IndicatorView {

    /**
     * Any other mode value sizes the line to its title's width.
     */
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<View> titleViews = new ArrayList<>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    /**
     * At least one colour must be passed; only the first is used.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        // Position and offset are stored before this check, so onLayout can replay them once
        // titles exist.
        if (titleViews.isEmpty()) {
            return;
        }
        // Indices are clamped to the list. On the last page next equals current and the line stays
        // put, and position -1 uses the first title.
        View current = titleViews.get(Math.max(0, Math.min(position, titleViews.size() - 1)));
        View next = titleViews.get(Math.max(0, Math.min(position + 1, titleViews.size() - 1)));
        float[] from = edges(current);
        float[] to = edges(next);
        // Example: left edges 0 and 100 at offset 0.25 with a linear interpolator put the left end
        // at 25.
        lineRect.left = from[0] + (to[0] - from[0]) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = from[1] + (to[1] - from[1]) * endInterpolator.getInterpolation(positionOffset);
        lineRect.bottom = getHeight();
        // The line sits on the view's bottom edge and is lineHeight tall.
        lineRect.top = getHeight() - lineHeight;
        invalidate();
    }

    private float[] edges(View title) {
        // Example: a title at left 100 with width 80 has its centre at 140. In mode 2 with
        // lineWidth 20 the edges are 130 and 150; otherwise they are 100 and 180.
        float center = title.getLeft() + title.getWidth() / 2f;
        float width = mode == MODE_EXACTLY ? lineWidth : title.getWidth();
        return new float[]{center - width / 2, center + width / 2};
    }

    // The titles have their places only after layout.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        onPageScrolled(position, positionOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
