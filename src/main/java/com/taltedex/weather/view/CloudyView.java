/*
 * Draws two or four cloud bitmaps drifting right, each wrapping back to a start point on the left
 * once its x reaches maxX. run() loops while running is true, adding speed to each sprite's x
 * every 30 ms and sending one message through handler per step; onDraw only resets and draws. When
 * secondLayerHidden is true, the far and near clouds are neither moved nor drawn. paint, handler,
 * the sprites, maxX and scale must be set before onDraw or run executes.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * 移动的云层
 */
public class CloudyView extends View implements Runnable {

    /**
     * Pixels added per 30 ms step; 1 gives about 33 px per second.
     */
    private int speed = 1;

    /**
     * 向右移动的云层
     */
    private CloudSprite largeCloud, smallCloud, farCloud, nearCloud;
    private Paint paint;
    /**
     * handler 用来处理图像平移
     */
    private Handler handler;
    /**
     * 大云精灵图片 初始 X的坐标
     */
    private float largeCloudResetX;

    /**
     * 小云精灵图片 初始 X的坐标
     */
    private float smallCloudResetX;

    /**
     * 云层移出后重置位置的右边界
     */
    private int maxX;

    /**
     * Per instance, so stop() ends only this CloudyView's loop.
     */
    private boolean running = true;

    private boolean secondLayerHidden = false;

    private float scale;

    private int alpha = 255;

    public CloudyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            // Also drops messages already queued; the loop exits after its current sleep.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        paint.setAlpha(alpha);

        // Example: with largeCloudResetX at -300 and scale 2, a cloud reaching maxX jumps to x =
        // -600.
        if (largeCloud.x >= maxX) {
            largeCloud.x = largeCloudResetX * scale;
        }

        if (smallCloud.x >= maxX) {
            smallCloud.x = smallCloudResetX * scale;
        }

        canvas.drawBitmap(largeCloud.bitmap, largeCloud.x, largeCloud.y, paint);
        canvas.drawBitmap(smallCloud.bitmap, smallCloud.x, smallCloud.y, paint);

        // Hidden clouds keep their last positions, because run also skips moving them.
        if (secondLayerHidden) {
            return;
        }

        if (farCloud.x >= maxX) {
            // Multiplied by scale so the restart offset matches the scaled bitmaps.
            farCloud.x = -160 * scale;
        }
        if (nearCloud.x >= maxX) {
            nearCloud.x = -200 * scale;
        }

        canvas.drawBitmap(farCloud.bitmap, farCloud.x, farCloud.y, paint);
        canvas.drawBitmap(nearCloud.bitmap, nearCloud.x, nearCloud.y, paint);

    }

    @Override
    public void run() {
        while (running) {
            largeCloud.x += speed;
            smallCloud.x += speed;
            if (!secondLayerHidden) {
                farCloud.x += speed;
                nearCloud.x += speed;
            }

            // Positions are changed here, outside onDraw, with one message per step.
            handler.sendMessage(handler.obtainMessage());
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public class CloudSprite {
        float x;
        float y;
        Bitmap bitmap;
    }

    /**
     * Takes 0 to 255 for the paint, separate from View's float setAlpha; it applies from the next
     * onDraw.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
