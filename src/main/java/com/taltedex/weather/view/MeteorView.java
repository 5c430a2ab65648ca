/*
 * Draws one meteor as a white-to-transparent line whose head runs from the top-right corner to the
 * bottom-left corner. While running, each draw queues the next one 30 ms later. stop() ends that
 * loop, and the next draw leaves the view empty.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A meteor streaking down to the left across the view, again and again until stop().
 */
public class MeteorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = true;
    private float progress;

    public MeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the width is 0, so nothing is drawn and no further frame is queued.
        if (!running || getWidth() == 0) {
            return;
        }
        // progress in 0..1 moves the head along the diagonal. At 0.5 on a 400x200 view the head is
        // at (200, 100), and the tail reaches 100 px up and to the right.
        float headX = getWidth() * (1 - progress);
        float headY = getHeight() * progress;
        float tail = getWidth() / 4f;
        paint.setShader(new LinearGradient(headX, headY, headX + tail, headY - tail, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawLine(headX, headY, headX + tail, headY - tail, paint);
        // Steps of 0.02 make a pass of about 50 frames of 30 ms, after which the meteor restarts
        // at the top right.
        progress = progress >= 1 ? 0 : progress + 0.02f;
        postInvalidateDelayed(30);
    }
}
