/*
 * Draws three translucent white bands that slide sideways, redrawing itself every 50 ms while
 * running; setAlpha scales how strong they look.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Bands of fog drifting sideways, from start() until stop(); setAlpha(int) thins them as the page
 * scrolls.
 */
public class FogView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int fogAlpha = 255;
    private float drift;
    private boolean running;

    public FogView(Context context) {
        super(context);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
    }

    public void setAlpha(int alpha) {
        fogAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        int width = getWidth();
        // The height is split into six strips, and the bands fill strips 1, 3 and 5, leaving a gap
        // between each.
        int band = getHeight() / 6;
        for (int i = 0; i < 3; i++) {
            // Lower bands are fainter: at fogAlpha 255 the alphas are 60, 45 and 30, and at
            // fogAlpha 0 all three are 0.
            paint.setARGB(fogAlpha * (60 - 15 * i) / 255, 255, 255, 255);
            // Left runs from -width up to 0 and wraps, so the 2-width rectangle always covers the
            // view; band i moves i+1 times as fast.
            float left = (drift * (i + 1)) % width - width;
            canvas.drawRect(left, band * (2 * i + 1), left + 2 * width, band * (2 * i + 2), paint);
        }
        drift += 2;
        // Only onDraw schedules the next frame, so once stop() is called the early return ends the
        // loop.
        postInvalidateDelayed(50);
    }
}
