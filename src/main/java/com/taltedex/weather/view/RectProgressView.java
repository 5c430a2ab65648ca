/*
 * Draws a square plate with rounded corners and a round hole cut out of it, plus a pie wedge
 * inside the hole that covers the part not yet done. onMeasure sizes the square to the shorter
 * side and centers it. onDraw draws from those cached bounds, and setProgress only stores the
 * fraction and redraws.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.weather.R;

public class RectProgressView extends View {

    private RectF bounds;
    private Paint paint;
    private PorterDuffXfermode xferMode;

    private float radius;
    private float centerX;
    private float centerY;

    private float progress = 0f;
    private RectF arcBounds;
    private float sweepAngle = progress * 360f;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectProgressView);
        // Attributes are read by index, so progress and then color must stay first and second in
        // the RectProgressView styleable.
        progress = a.getFloat(0, 0f);
        int color = a.getColor(1, 0xee888888);
        a.recycle();

        sweepAngle = progress * 360f;
        bounds = new RectF();
        arcBounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds stay empty until onMeasure sees a positive size, so nothing is drawn before that.
        if (bounds.isEmpty()) {
            return;
        }

        // The offscreen layer keeps the XOR on the plate alone: where the circle overlaps the
        // plate, both are cleared, leaving a hole rather than affecting what lies behind the view.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, (float) getHeight() / 8,
                (float) getHeight() / 8, paint);
        paint.setXfermode(xferMode);
        canvas.drawCircle(centerX, centerY, radius, paint);
        // Reset so that the wedge below and later frames draw normally.
        paint.setXfermode(null);
        canvas.restore();

        // The wedge starts past the completed sweep and runs to 12 o'clock; at progress 0.25 it
        // starts at 0° and spans 270°, leaving the top-right quarter open.
        sweepAngle = progress * 360f;
        canvas.drawArc(arcBounds, -90 + sweepAngle, 360 - sweepAngle, true, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        float arcRadius;
        if (width > height) {
            // Example: a 200x100 view gives a plate from x 50 to 150, a hole of radius 40 and a
            // wedge of radius 30, both centered at (100, 50).
            bounds.set((width - height) / 2f, 0f, (width + height) / 2f,
                    (float) height);
            radius = ((float) height) * 0.4f;
            arcRadius = ((float) height) * 0.3f;
        } else {
            bounds.set(0f, (height - width) / 2f, (float) width,
                    (width + height) / 2f);
            radius = ((float) width) * 0.4f;
            arcRadius = ((float) width) * 0.3f;
        }

        this.centerX = width / 2f;
        this.centerY = height / 2f;
        this.arcBounds.set(centerX - arcRadius, centerY - arcRadius,
                centerX + arcRadius, centerY + arcRadius);
    }

    /**
     * Expected as a fraction: 0 shows the full wedge and 1 shows none. The value is used
     * unchanged.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
