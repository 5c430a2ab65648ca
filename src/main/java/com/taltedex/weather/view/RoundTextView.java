/*
 * A TextView whose background is a bitmap holding a rounded rectangle in the fill color.
 * setFillAndRadius and setBackgroundColor only store values and mark the background dirty. onDraw
 * rebuilds the bitmap from the measured size when it is dirty or the size has changed since the
 * last build.
 */
package com.taltedex.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带圆角背景的textview
 *
 */
@SuppressLint("AppCompatCustomView")
public class RoundTextView extends TextView {

    /**
     * 填充色
     */
    private int fillColor = 0;

    /**
     * 圆角半径
     */
    private int cornerRadius = 18;

    /**
     * Whether the color or radius changed since the background was last built
     */
    private boolean backgroundDirty = true;

    /**
     * Size of the last built background
     */
    private int builtWidth = -1;
    /**
     * -1 never matches a measured size, so the first draw always builds a background.
     */
    private int builtHeight = -1;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawRoundBackground(int width, int height) {
        // Each rebuild allocates a new full-size bitmap; the corner radius is in pixels and is
        // used for both axes.
        Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas candas = new Canvas(targetBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(fillColor);
        RectF rect = new RectF(0, 0, width, height);
        candas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        setBackgroundDrawable(new BitmapDrawable(getResources(), targetBitmap));
    }

    /**
     * 设置填充色,和圆角半径
     */
    public void setFillAndRadius(int fillColor, int cornerRadius) {
        this.fillColor = fillColor;
        this.cornerRadius = cornerRadius;
        backgroundDirty = true;
        invalidate();
    }

    /**
     * 设置背景色
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The color is not passed on to TextView; it becomes the fill of the rounded bitmap
        // instead.
        this.fillColor = backgroundColor;
        backgroundDirty = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is rebuilt from the measured size when the size, color or radius
        // changed, so it follows size changes.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The background was already drawn before onDraw in this pass, so a rebuilt bitmap shows
        // from the next draw.
        if (backgroundDirty || width != builtWidth || height != builtHeight) {
            backgroundDirty = false;
            builtWidth = width;
            builtHeight = height;
            drawRoundBackground(width, height);
        }
    }

}
