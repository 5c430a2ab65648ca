/*
 * Draws a horizontal step selector. There is one dot per label on a line at two thirds of the view
 * height. Dots and segments up to the selected index use the primary colour and the rest are grey,
 * with a larger circle thumb on the selected dot and each label's text above its dot. The
 * constructor builds the paints and circle images, setLabels supplies the labels, onMeasure fixes
 * the height and derives the step spacing, and onDraw places everything from those values. Touches
 * snap progress to an index and redraw, and lifting the finger reports the index to the
 * ProgressListener.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import com.taltedex.weather.R;
import com.taltedex.weather.utils.AppUtils2;

public class CustomSeekBar extends View {

    /**
     * Receives the index only when a touch ends; setProgress does not call it.
     */
    private ProgressListener responseListener;

    int primaryColor;
    /**
     * Index 0 is the primary colour for reached dots and segments, index 1 the grey for the
     * unreached track.
     */
    private int[] colors;
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;
    private int moveX = 0;
    private int moveY = 0;
    private int viewWidth;
    private int viewHeight;
    /**
     * Pixel gap between neighbouring dots, set in onMeasure and used both to place dots in onDraw
     * and to map a touch x to an index.
     */
    private int stepWidth = 0;
    /**
     * Index of the selected label, from 0 to labels.size() - 1; the constructor resets it to 0.
     */
    private int progress = 2;
    private Bitmap backBitmap;
    private Canvas backCanvas;

    private Bitmap thumbBitmap;
    private Bitmap inactiveDotBitmap;
    private Bitmap activeDotBitmap;

    private ArrayList<String> labels;

    /**
     * Both are replaced in the constructor: margin becomes half the thumb height and labelOffset
     * becomes margin + 10.
     */
    private int margin = 38;
    private int labelOffset = 60;

    private Paint linePaint;
    private Paint textPaint;
    private Paint thumbPaint;

    private int textSize;

    float density;

    /**
     * Must run before the first measure, since onMeasure and onDraw read labels directly, and the
     * list needs at least two entries because onMeasure divides by size - 1. A null argument
     * selects three built-in labels, while a non-null list is kept by reference, so later changes
     * to it show on the next draw.
     */
    public void setLabels(ArrayList<String> labels) {
        if (labels != null) {
            this.labels = labels;
        } else {
            //使用默认
            this.labels = new ArrayList<String>();
            String[] defaults = new String[]{"低", "中", "高"};
            for (int i = 0; i < defaults.length; i++) {
                this.labels.add(defaults[i]);
            }
        }
    }

    public CustomSeekBar(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAlpha(0);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), linePaint);
        canvas.drawBitmap(backBitmap, 0, 0, null);

        linePaint.setAlpha(255);
        linePaint.setColor(colors[1]);
        // Full grey track from the left margin to just short of the last dot; the coloured
        // segments drawn in the loop cover part of it.
        canvas.drawLine(margin, viewHeight * 2 / 3, viewWidth - margin - activeDotBitmap.getWidth() / 2, viewHeight * 2 / 3, linePaint);

        // Dot i's left edge is thumbWidth/2 + i*(stepWidth + dotWidth); with the example from
        // onMeasure (stepWidth 502, thumb 30, dot 18) that gives 15, 535 and 1055.
        for (int i = 0; i < labels.size(); i++) {
            if (i < progress) {
                linePaint.setColor(colors[0]);
                // Coloured segment from the right edge of dot i across one step, so with progress
                // 2 the segments leading to dot 2 turn primary.
                canvas.drawLine(thumbBitmap.getWidth() / 2 + stepWidth * i + (i + 1) * activeDotBitmap.getWidth(),
                        viewHeight * 2 / 3,
                        thumbBitmap.getWidth() / 2 + stepWidth * i + (i + 1) * activeDotBitmap.getWidth() + stepWidth,
                        viewHeight * 2 / 3,
                        linePaint);
                canvas.drawBitmap(activeDotBitmap,
                        thumbBitmap.getWidth() / 2 + stepWidth * i + activeDotBitmap.getWidth() * i,
                        viewHeight * 2 / 3 - activeDotBitmap.getHeight() / 2,
                        linePaint);
            } else {
                linePaint.setAlpha(255);
                // The last inactive dot is pinned to the right end at viewWidth - dotWidth -
                // margin/2, which is 1073 - 18 - 7 = 1048 in the example, instead of using the
                // step formula.
                if (i == labels.size() - 1) {
                    canvas.drawBitmap(inactiveDotBitmap,
                            viewWidth - activeDotBitmap.getWidth() - margin / 2,
                            viewHeight * 2 / 3 - inactiveDotBitmap.getHeight() / 2,
                            linePaint);
                } else {
                    canvas.drawBitmap(inactiveDotBitmap,
                            thumbBitmap.getWidth() / 2 + stepWidth * i + activeDotBitmap.getWidth() * i,
                            viewHeight * 2 / 3 - inactiveDotBitmap.getHeight() / 2,
                            linePaint);

                }
            }
            //绘制底部文字
            if (i == labels.size() - 1) {
                // Labels sit labelOffset pixels above the line. The last label is placed from the
                // right end, while the second-last and other labels are shifted left from their
                // dot by 3 dp and 2 dp.
                canvas.drawText(labels.get(i), viewWidth - activeDotBitmap.getWidth() - margin / 4 - textSize / 2 + density * 2, viewHeight * 2 / 3 - labelOffset, textPaint);
            } else if (i == labels.size() - 2) {
                canvas.drawText(labels.get(i), thumbBitmap.getWidth() / 2 + stepWidth * i + activeDotBitmap.getWidth() * i - density * 3, viewHeight * 2 / 3 - labelOffset, textPaint);
            } else {
                canvas.drawText(labels.get(i), thumbBitmap.getWidth() / 2 + stepWidth * i + activeDotBitmap.getWidth() * i - density * 2, viewHeight * 2 / 3 - labelOffset, textPaint);
            }

        }
        //绘制thumb
        if (progress == labels.size() - 1) {
            // The thumb's top is margin above the line and margin is half its height, so it is
            // centred on the line. A selected last label follows the pinned last dot, and other
            // indexes use the dot formula minus a quarter of the thumb width.
            canvas.drawBitmap(thumbBitmap, viewWidth - activeDotBitmap.getWidth() - margin / 2 - thumbBitmap.getWidth() / 4, viewHeight * 2 / 3 - margin, thumbPaint);
        } else {
            canvas.drawBitmap(thumbBitmap, thumbBitmap.getWidth() / 2 + stepWidth * progress + progress * activeDotBitmap.getWidth() - thumbBitmap.getWidth() / 4, viewHeight * 2 / 3 - margin, thumbPaint);
        }
    }

    /**
     * The width comes from the parent's spec, but the height is always 50 dp whatever the height
     * spec says. viewWidth is then cut by margin/2, and stepWidth spreads what is left after all
     * dots and half the thumb over labels.size() - 1 gaps. Example: width 1080 and margin 15 give
     * viewWidth 1073 and stepWidth (1073 - 3*18 - 15)/2 = 502.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int wstyle = MeasureSpec.getSize(widthMeasureSpec);
        mode = MeasureSpec.getMode(heightMeasureSpec);
        int hstyle = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = wstyle;
        float d = Math.max(wstyle / 1080, hstyle / 1920);
        viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        setMeasuredDimension(wstyle, viewHeight);
        viewWidth = viewWidth - margin / 2;
        stepWidth = (viewWidth - labels.size() * inactiveDotBitmap.getWidth() - thumbBitmap.getWidth() / 2) / (labels.size() - 1);
        int lineWidth = stepWidth / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Down, move and up all recompute progress and redraw, but only up reports to the
        // listener, so a listener must be set before the first touch ends. Returning true keeps
        // the rest of the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                updateProgress(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                updateProgress(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                updateProgress(upX, upY);
                responseListener.onProgressChanged(progress);
                break;
        }
        return true;
    }

    /**
     * Stored unchecked and redrawn without notifying the listener; callers must pass 0 to
     * labels.size() - 1 because onDraw places the thumb from it.
     */
    public void setProgress(int process) {
        progress = process;
        invalidate();
    }

    public void setResponseOnTouch(ProgressListener listener) {
        responseListener = listener;
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    /**
     * 创建圆形的图片
     */
    private Bitmap createCircleBitmap(int width, int height, int color) {
        // Transparent bitmap holding a filled anti-aliased circle centred in it, with radius half
        // the smaller side; the thumb and both dot images come from here.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(width / 2, height / 2, Math.min(width / 2, height / 2), paint);
        return bitmap;
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 更新选中条
     */
    private void updateProgress(int moveX, int moveY) {
        // A touch right of viewWidth - margin/2 selects the last label. Otherwise (x +
        // stepWidth/3) / stepWidth moves to the next index once x passes two thirds of a step,
        // clamped to the label range. With stepWidth 502, x = 330 gives 0 and x = 340 gives 1.
        if (moveX <= viewWidth - margin / 2) {
            progress = Math.max(0, Math.min(labels.size() - 1, (moveX + stepWidth / 3) / stepWidth));
        } else {
            progress = labels.size() - 1;
        }
        invalidate();
    }

    /**
     * Builds the colours, circle images, sizes and paints that onMeasure and onDraw read; the
     * two-argument constructor used for XML inflation runs this too.
     */
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化
        primaryColor = context.getResources().getColor(R.color.seekbar_primary);
        density = AppUtils2.getDensity(context);
        colors = new int[]{primaryColor, 0xffd4d5d8};
        progress = 0;
        backBitmap = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        backCanvas = new Canvas();
        backCanvas.setBitmap(backBitmap);
        //创建图片
        thumbBitmap = createCircleBitmap(30, 30, primaryColor);
        inactiveDotBitmap = createCircleBitmap(18, 18, Color.parseColor("#d4d5d8"));
        activeDotBitmap = createCircleBitmap(18, 18, primaryColor);
        // With the 30-pixel thumb, margin is 15 and labelOffset 25.
        margin = thumbBitmap.getHeight() / 2;
        labelOffset = margin + 10;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        int lineheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        //选中线画笔
        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setAntiAlias(true);
        // Line thickness scales with density: 4 dp.
        linePaint.setStrokeWidth(4 * density);
        /**文字画笔*/
        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        thumbPaint = new Paint(Paint.DITHER_FLAG);
        thumbPaint.setAntiAlias(true);
    }

}
