/*
 * Animates count raindrops as short vertical lines. Each 30 ms frame draws every drop and moves it
 * down by speed pixels. Positions are stored as fractions of the view size, so they need no size
 * at construction. Nothing appears until start(); stop() only stops queuing frames.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Falling rain: count drops, each moving down by speed pixels a frame, from start() until stop().
 */
public class RainSnowView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Each entry is {x, y} as fractions 0..1 of the width and height.
     */
    private final float[][] drops;
    private final int speed;
    private boolean running;

    public RainSnowView(Context context, int count, int speed) {
        super(context);
        this.speed = speed;
        drops = new float[count][];
        for (int i = 0; i < count; i++) {
            drops[i] = new float[]{random.nextFloat(), random.nextFloat()};
        }
        paint.setColor(Color.argb(150, 255, 255, 255));
        paint.setStrokeWidth(2);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        if (!running || height == 0) {
            return;
        }
        for (float[] drop : drops) {
            float x = drop[0] * getWidth();
            float y = drop[1] * height;
            // The streak is twice speed long: speed 10 draws 20 px.
            canvas.drawLine(x, y, x, y + speed * 2, paint);
            // Stored back as a fraction. Past the bottom, the drop restarts at the top in a new
            // random column.
            drop[1] = (y + speed) / height;
            if (drop[1] > 1) {
                drop[1] = 0;
                drop[0] = random.nextFloat();
            }
        }
        postInvalidateDelayed(30);
    }
}
