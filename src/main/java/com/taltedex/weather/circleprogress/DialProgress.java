/*
 * A value dial drawn in a square centred in the view. onDraw fits the arc bounds inside the
 * shorter side, paints the full 270-degree track and then paints the value's share of it from the
 * same start. It writes the value as a whole number in the centre. setValue and setMaxValue only
 * store and redraw.
 */
package com.taltedex.weather.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270-degree dial: a faint track with the value's share of the full scale drawn over it and the
 * value written in the middle.
 */
public class DialProgress extends View {

    /**
     * Canvas angles run clockwise from three o'clock, so 135 starts at the lower left and the
     * 270-degree sweep ends at the lower right, leaving a gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private float maxValue = 100;
    private float value;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp stroke for both arcs, which onDraw also uses as the inset.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // White at about a quarter opacity (alpha 0x40).
        trackPaint.setColor(0x40ffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the text follow the user's font scale.
        textPaint.setTextSize(36 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width, so the stroke, which is centred on the arc's path, stays
        // inside the square.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // Clamped to 0..1. A value of 30 with a max of 120 gives 0.25, a 67.5-degree arc; negative
        // values draw no arc and values above max fill the whole track.
        float share = Math.max(0, Math.min(1, value / maxValue));
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE * share, false, arcPaint);
        // The value is cut to an int, so 72.9 shows as 72. Adding a third of the text size lowers
        // the baseline to roughly centre the digits.
        canvas.drawText(String.valueOf((int) value), bounds.centerX(), bounds.centerY() + textPaint.getTextSize() / 3, textPaint);
    }
}
