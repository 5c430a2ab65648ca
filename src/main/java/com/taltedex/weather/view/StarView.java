/*
 * Draws 40 white dots at random spots in the top half of the view. Every 300 ms it redraws them,
 * giving each star a fresh random alpha so they twinkle. stop() ends the loop, and the next draw
 * leaves the view empty.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Stars that twinkle over a clear night sky until stop().
 */
public class StarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[][] stars = new float[40][];
    private boolean running = true;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < stars.length; i++) {
            // The y fraction is halved, so stars only sit in the upper half.
            stars[i] = new float[]{random.nextFloat(), random.nextFloat() / 2};
        }
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        for (float[] star : stars) {
            // nextInt(176) yields 0..175, so each star's alpha is 80..255 on every frame.
            paint.setAlpha(80 + random.nextInt(176));
            canvas.drawCircle(star[0] * getWidth(), star[1] * getHeight(), 2, paint);
        }
        postInvalidateDelayed(300);
    }
}
