/*
 * Draws a dashed circular track clipped to a strip along the top of the view, plus a sun bitmap
 * that rests at either end or travels along the track. setProgress decodes the bitmap and chooses
 * the start, end or animating state; while animating, a ValueAnimator sweeps an angle from 210 to
 * 330 degrees over three seconds and its listener writes sunX and sunY until the swept share
 * reaches progress. onDraw reads those fields and flags, stroking the travelled part of the track
 * solid over the dashed arc with the sun on top, or drawing only the dashed track and the resting
 * bitmap.
 */
package com.taltedex.weather.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.taltedex.weather.R;

public class SunriseView extends View {

    private int centerX;
    private int centerY;
    private int radius;

    /**
     * setProgress sets exactly one of atStart, atEnd and animating; with none set, onDraw shows
     * only the dashed track.
     */
    private boolean atStart;
    private Bitmap bitmap;
    /**
     * Half the bitmap width, used to centre the sun horizontally and, halved again, as the
     * half-width of the cut-out around it.
     */
    private int bitmapHalfWidth;

    private Paint dashedPaint;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint bodyPaint;

    private int sunX;
    private int sunY;
    private int left;
    private int right;
    private int bottom;
    private boolean atEnd;
    private int endY;
    private RectF arcBounds;
    /**
     * Full bitmap height in the resting states but half of it while animating; onDraw relies on
     * that split when placing the sun.
     */
    private int bitmapHeight;
    private boolean animating;
    /**
     * The last started animator, kept so the next setProgress can cancel it.
     */
    private ValueAnimator sunAnimator;


    public SunriseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunriseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        // 初始化笔刷
        dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(3);
        dashedPaint.setAntiAlias(true);
        dashedPaint.setColor(Color.parseColor("#CCffffff"));
        // 设置虚线颜色
        DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 10, 10, 10, 10 }, 0); // 设置虚线效果
        dashedPaint.setPathEffect(dashPathEffect); // 应用虚线效果
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#fcdc2b"));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#fcdc2b"));
        bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bodyPaint.setColor(getResources().getColor(R.color.white));
        bodyPaint.setAntiAlias(true);
        // Worked geometry: radius 140dp and centre (140dp, 150dp) give a circle spanning x 0 to
        // 280dp with its top at y 10dp; the clip at bottom 100dp meets the circle near 201
        // degrees. At 210 degrees the sun sits at about (19dp, 80dp), so the animated path starts
        // inside the strip rather than on its edge.
        radius = dpToPx(140);
        centerX = radius;
        centerY = dpToPx(140) + dpToPx(10);
        left = centerX - radius;
        bottom = dpToPx(100);
        right = centerX + radius;
        endY = bottom;

        sunX = left;
        sunY = bottom;
        arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    public void setProgress(final float progress) {
        // Only exact 0 and 1 give the resting states; each branch decodes the bitmap before
        // setting a flag that makes onDraw draw it.
        if (progress == 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_icon);
            bitmapHalfWidth = bitmap.getWidth() / 2;
            bitmapHeight = bitmap.getHeight();
            atStart = true;
            animating = false;
            atEnd = false;
            invalidate();
        } else if (progress == 1) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_icon);
            bitmapHalfWidth = bitmap.getWidth() / 2;
            bitmapHeight = bitmap.getHeight();
            atStart = false;
            animating = false;
            atEnd = true;
            sunX = right;
            sunY = endY;
            invalidate();
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_icon);
            bitmapHalfWidth = bitmap.getWidth() / 2;
            // Halving here makes onDraw's sunY - bitmapHeight centre the sun vertically and makes
            // the cut-out half the bitmap tall.
            bitmapHeight = bitmap.getHeight() / 2;
            atStart = false;
            animating = true;
            atEnd = false;
            // Cancelling the previous animator keeps two listeners from writing sunX and sunY
            // together.
            if (sunAnimator != null) {
                sunAnimator.cancel();
            }
            // With the linear interpolator the angle grows evenly; Android measures angles
            // clockwise from the positive x axis, so 270 is the top.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(210, 330);
            sunAnimator = valueAnimator;
            valueAnimator.setDuration(3000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curAngle = (float) animation.getAnimatedValue();
                    // Positions update only while the swept angle is within 120 times progress.
                    // Example: progress 0.25 stops near 240 degrees, about (70dp, 29dp), after
                    // roughly 750 ms; the animator runs on without moving the sun, and a negative
                    // progress never moves it.
                    if (curAngle - 210 <=  120 * progress) {
                        // Degrees become radians using 3.14; the negative sines of these angles
                        // place the sun above the centre.
                        sunX = centerX + (int) (radius * Math.cos(curAngle * 3.14 / 180));
                        sunY = centerY + (int) (radius * Math.sin(curAngle * 3.14 / 180));
                        invalidate();
                    }
                }
            });
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.start();
        }
    }


    /**
     * Read by onDraw while animating; when true it sets the dashed paint to opaque white, and that
     * colour then stays on the paint.
     */
    boolean highlight = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            canvas.save();
            // The first clip keeps the strip above bottom; the second removes a rectangle around
            // the sun so the track does not cross it.
            canvas.clipRect(left, 0, right, bottom, Region.Op.INTERSECT);
            canvas.clipRect(sunX - bitmapHalfWidth / 2, sunY - bitmapHeight / 2, sunX + bitmapHalfWidth / 2, sunY + bitmapHeight / 2, Region.Op.DIFFERENCE);
            if (highlight) {
                dashedPaint.setColor(Color.parseColor("#ffffff"));
            }
            // The pie radii meet at the centre, 150dp down and below the clip line, so only the
            // arc shows.
            canvas.drawArc(arcBounds, 200, 140, true, dashedPaint);
            LinearGradient linearGradient = new LinearGradient(sunX, 0, sunX, getMeasuredHeight(), Color.parseColor("#fdf8e6"), Color.parseColor("#fdf8e6"), Shader.TileMode.CLAMP);
            // Narrowing the clip to x below sunX limits the solid stroke to the travelled part,
            // leaving the dashed arc visible ahead.
            canvas.clipRect(left, 0, sunX, bottom, Region.Op.INTERSECT);
            canvas.drawArc(arcBounds, 200, 140, true, strokePaint);
            canvas.restore();
            // Drawn after restore so no clip cuts the sun, centred on sunX and sunY thanks to the
            // halved bitmapHeight.
            canvas.drawBitmap(bitmap, sunX - bitmapHalfWidth, sunY - bitmapHeight, null);
        } else if (atStart || atEnd) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), bottom, Region.Op.INTERSECT);
            canvas.drawCircle(centerX, centerY, radius, dashedPaint);
            canvas.restore();
            if (atStart) {
                // Start pose: the bitmap centre sits 13dp right of left and its bottom 3dp below
                // the clip line at 100dp; the end pose mirrors this 13dp left of right, at 267dp.
                canvas.drawBitmap(bitmap, left - bitmapHalfWidth + dpToPx(13), bottom - bitmapHeight + dpToPx(3), null);
            } else {
                canvas.drawBitmap(bitmap, right - bitmapHalfWidth - dpToPx(13), endY - bitmapHeight + dpToPx(3), null);
            }
        } else {
            // Reached only before setProgress has run, when the bitmap may still be null, so only
            // the track is drawn.
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), bottom, Region.Op.INTERSECT);
            canvas.drawCircle(centerX, centerY, radius, dashedPaint);
            canvas.restore();
        }
    }
}
