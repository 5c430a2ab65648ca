/*
 * Draws a dashed circular track clipped to a strip along the top of the view, plus a moon bitmap
 * that rests at either end or travels along the track. setProgress chooses one of three states,
 * start, end or animating, and loads the bitmap that onDraw needs in each of them. While
 * animating, a ValueAnimator sweeps an angle from 210 to 330 degrees, its listener turns each
 * angle into moonX and moonY until the swept share reaches progress, and onDraw paints the
 * travelled part solid and the rest dashed. The highlight flag changes the dashed colour and the
 * fill in that state.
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

public class MoonView extends View {



    /**
     * Square around the whole track circle; onDraw draws from 200 to 340 degrees, a little wider
     * than the moon's 210 to 330 range, so the arc still reaches the strip edges after clipping.
     */
    private RectF arcBounds;

    private Bitmap bitmap;
    private int bitmapHalfWidth;
    private int bitmapHeight;
    private boolean animating;
    private int moonX;
    private int moonY;
    private Paint dashedPaint;
    private Paint strokePaint;
    private Paint fillPaint;

    private Paint bodyPaint;
    private int radius;
    private int centerX;
    private int centerY;
    private int right;
    private int left;
    private int bottom;
    /**
     * setProgress sets exactly one of atStart, atEnd and animating; when none is set, onDraw shows
     * only the dashed track.
     */
    private boolean atStart;
    private int endY;
    private boolean atEnd;
    private ValueAnimator valueAnimator;


    public MoonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(3);
        dashedPaint.setColor(Color.parseColor("#CCffffff")); // 设置虚线颜色
        DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 10, 10, 10, 10 }, 0); // 设置虚线效果
        dashedPaint.setPathEffect(dashPathEffect); // 应用虚线效果
        dashedPaint.setAntiAlias(true);
        // 初始化笔刷
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#2c99ff"));
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#2c99ff"));
        bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bodyPaint.setColor(getResources().getColor(R.color.white));
        bodyPaint.setAntiAlias(true);
        // Worked geometry: radius 90dp and centre (90dp, 100dp) give a circle spanning x 0 to
        // 180dp with its top at y 10dp, and clipping at bottom 55dp leaves only the cap. At 210
        // degrees the point is about (12dp, 55dp) and at 330 degrees about (168dp, 55dp), so the
        // moon starts and ends where the circle meets the clip line.
        radius = dpToPx(90);
        centerX = radius;
        centerY = dpToPx(90) + dpToPx(10);
        left = centerX - radius;
        bottom = dpToPx(55);
        right = centerX + radius;
        endY = bottom;
        moonX = left;
        moonY = bottom;
        arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    boolean highlight = false;
    /**
     * Only turning highlight off acts here, restoring the semi-transparent dashed colour; turning
     * it on takes effect in onDraw, which sets the dashed paint to opaque white and skips the body
     * fill on animated frames.
     */
    public void setHighlight(boolean needTween, boolean highlight) {
       this.highlight = highlight;
       if (!highlight) {
           dashedPaint.setColor(Color.parseColor("#CCffffff"));
       }
    }

    public void setProgress(final float progress) {
        // The bitmap is decoded before branching, so every state that onDraw draws a bitmap in has
        // one loaded.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moon_small);
        bitmapHalfWidth = bitmap.getWidth() / 2;
        bitmapHeight = bitmap.getHeight();
        // Progress is compared exactly: only 0 and 1 give the resting states, and any other value,
        // including values outside 0 to 1, starts the animation.
        if (progress == 0) {
            atStart = true;
            animating = false;
            atEnd = false;
            invalidate();
        } else if (progress == 1) {
            atStart = false;
            animating = false;
            atEnd = true;
            moonX = right;
            moonY = endY;
            invalidate();
        } else {
            atStart = false;
            animating = true;
            atEnd = false;
            // Cancelling the previous animator keeps two listeners from writing moonX and moonY at
            // the same time.
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            valueAnimator = ValueAnimator.ofFloat(210, 330);
            valueAnimator.setDuration(3000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curAngle = (float) animation.getAnimatedValue();
                    // Positions update only while the swept angle is within 120 times progress;
                    // after that the animator runs on but the moon stays put. Example: progress
                    // 0.5 stops near 270 degrees, centre (90dp, 10dp), after about 1500 ms. A
                    // negative progress never passes, so the previous position stays.
                    if (curAngle - 210 <=  120 * progress) {
                        // Degrees become radians using 3.14; y grows downward, so the negative
                        // sines of these angles place the moon above the centre.
                        moonX = centerX + (int) (radius * Math.cos(curAngle * 3.14 / 180));
                        moonY = centerY + (int) (radius * Math.sin(curAngle * 3.14 / 180));
                        invalidate();
                    }
                }
            });
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.start();
        }
    }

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
            // The first clip keeps the strip above bottom; the second cuts out a rectangle half
            // the bitmap wide and its full height around the moon so the track does not cross it.
            canvas.clipRect(left, 0, right, bottom, Region.Op.INTERSECT);
            canvas.clipRect(moonX - bitmapHalfWidth / 2, moonY - bitmapHeight / 2, moonX + bitmapHalfWidth / 2, moonY + bitmapHeight / 2, Region.Op.DIFFERENCE);
            if (highlight) {
                dashedPaint.setColor(Color.parseColor("#ffffff"));
            }
            // The pie radii run to the centre at 100dp, below the clip line, so only the arc
            // itself shows.
            canvas.drawArc(arcBounds, 200, 140, true, dashedPaint);
            LinearGradient linearGradient = new LinearGradient(moonX, 0, moonX, getMeasuredHeight(), Color.parseColor("#fdf8e6"), Color.parseColor("#fdf8e6"), Shader.TileMode.CLAMP);
            bodyPaint.setShader(linearGradient);
            // Narrowing the clip to x below moonX limits the fill and solid stroke to the
            // travelled part, leaving the dashed arc visible ahead of the moon.
            canvas.clipRect(left, 0, moonX, bottom, Region.Op.INTERSECT);
            if (!highlight) {
                canvas.drawArc(arcBounds, 200, 140, true, bodyPaint);
            }
            canvas.drawArc(arcBounds, 200, 140, true, strokePaint);
            canvas.restore();
            // Drawn after restore so no clip cuts the bitmap; it is centred on moonX and moonY.
            canvas.drawBitmap(bitmap, moonX - bitmapHalfWidth, moonY - bitmapHeight / 2, null);
        } else if (atStart || atEnd) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), bottom, Region.Op.INTERSECT);
            canvas.drawCircle(centerX, centerY, radius, dashedPaint);
            canvas.restore();
            if (atStart) {
                // Start pose: the bitmap centre sits 13dp right of left and its bottom 3dp below
                // the clip line, close to where the track meets that line; the end pose mirrors
                // this from right.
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
