/*
 * Draws one day's high and low temperatures as two points at the horizontal center, each joined by
 * a line to neighbouring values at the left and right edges. setData supplies three-element
 * arrays, where index 0 is drawn at the left edge, 1 at the center and 2 at the right edge.
 * setRange sets the temperature span that valueToY maps onto the height. Text size comes from the
 * font size preference read in initPaints, and onMeasure uses the resulting font height to size
 * the view.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.alarm.WeatherPrefs;

public class WeatherLineView extends View {
    private int textSize = 28;
    private int lineWidth = 2;
    private int pointRadius = 6;
    private int padding = 6;

    private Paint pointPaint;
    private Paint yellowLinePaint;
    private Paint blueLinePaint;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;
    private float density;
    private float[] lowTemps;
    private float[] highTemps;
    private int minTemp;
    private int maxTemp;
    private Context context;

    public WeatherLineView(Context context) {
        this(context, null);
        this.context = context;
    }

    public WeatherLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Both arrays need at least three entries; onDraw draws nothing until both are set.
     */
    public void setData(float[] highTemps, float[] lowTemps) {
        this.highTemps = highTemps;
        this.lowTemps = lowTemps;
        invalidate();
    }

    /**
     * minTemp must differ from maxTemp, since valueToY divides by their difference.
     */
    public void setRange(int minTemp, int maxTemp) {
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        invalidate();
    }

    public WeatherLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        this.density = context.getResources().getDisplayMetrics().density;
        lineWidth = (int) (1 * density);
        pointRadius = (int) (3 * density);
        int fontSize = new WeatherPrefs(context).getFontSize();
        // Preference value 1 gives 15dp text, 2 gives 17dp, and anything else gives 13dp.
        if (fontSize == 1) {
            textSize = (int) (15 * density);
        } else if (fontSize == 2) {
            textSize = (int) (17 * density);
        } else {
            textSize = (int) (13 * density);
        }

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#ffffff"));
        // Font metrics are taken once here, so label heights stay tied to this text size.
        fontMetrics = textPaint.getFontMetrics();

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(lineWidth);
        pointPaint.setColor(Color.parseColor("#ffffff"));

        yellowLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yellowLinePaint.setStyle(Paint.Style.STROKE);
        yellowLinePaint.setStrokeWidth(lineWidth);
        yellowLinePaint.setColor(Color.parseColor("#fece00"));

        blueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blueLinePaint.setStyle(Paint.Style.STROKE);
        blueLinePaint.setStrokeWidth(lineWidth);
        blueLinePaint.setColor(Color.parseColor("#7dcbef"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highTemps == null || lowTemps == null) {
            return;
        }

        int fontHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        float hBaseY, hY;
        // The baseline leaves one text line plus padding below the lowest point in the range,
        // since valueToY(minTemp) is 0.
        hBaseY = getHeight() - fontHeight - padding;

        hY = hBaseY - valueToY(highTemps[1]);
        String hValueS = (int) highTemps[1] + "°";
        // The high label sits below its point: the baseline is pushed down by the negative font
        // top plus padding.
        canvas.drawText(hValueS, (int) (getWidth() / 2 - textPaint.measureText(hValueS) / 2f), (int) (hY - fontMetrics.top) + padding, textPaint);
        // A neighbour value of 100 means no line is drawn to that side.
        if (highTemps[0] != 100) {
            canvas.drawLine(0, hBaseY - valueToY(highTemps[0]), getWidth() / 2, hY, blueLinePaint);
        }
        if (highTemps[2] != 100) {
            canvas.drawLine(getWidth() / 2, hY, getWidth(), hBaseY - valueToY(highTemps[2]), blueLinePaint);
        }
        canvas.drawCircle(getWidth() / 2, hY, pointRadius, pointPaint);

        float  lBaseY = hBaseY, lY;
        lY = lBaseY - valueToY(lowTemps[1]);
        String lValueS = (int) lowTemps[1] + "°";
        // The low label sits above its point, with its bottom one padding away from it.
        canvas.drawText(lValueS, (int) (getWidth() / 2 - textPaint.measureText(lValueS) / 2f), (int) (lY - fontMetrics.bottom) - padding, textPaint);
        if (lowTemps[0] != 100) {
            canvas.drawLine(0, lBaseY - valueToY(lowTemps[0]), getWidth() / 2, lY, yellowLinePaint);
        }
        if (lowTemps[2] != 100) {
            canvas.drawLine(getWidth() / 2, lY, getWidth(), lBaseY - valueToY(lowTemps[2]), yellowLinePaint);
        }
        canvas.drawCircle(getWidth() / 2, lY, pointRadius, pointPaint);
    }

    /**
     * Maps a temperature to a height above hBaseY. With min 10, max 30, height 200, font height 20
     * and padding 6, distance is 200 - 40 - 12 = 148, so 20 maps to 10 * 148 / 20 = 74.
     */
    private float valueToY(float value) {
        int range = maxTemp - minTemp;
        int fontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // One text height plus padding is reserved above the top of the range and the same below
        // its bottom.
        int distance = getHeight() - fontHeight * 2 - padding * 2;
        return (value - minTemp) * distance / range;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = measureSize(widthMode, widthSize, 0);
        int height = measureSize(heightMode, heightSize, 1);

        setMeasuredDimension(width, height);
    }

    /**
     * 根据View的排版模式和测量值，得到这个View应该有的宽度和高度
     *
     * @param mode 测量模式
     * @param size 尺寸
     * @param type 0表示宽度，1表示高度
     */
    private int measureSize(int mode, int size, int type) {
        // MeasureSpec.EXACTLY 对应到xml里面是精确值和match_parent
        if (mode == MeasureSpec.EXACTLY)
            return size;

        // 最终的结果值
        int result;
        // Unless the size is exact, the width is 80dp plus horizontal padding, and the height is
        // 80dp of plot area plus two text lines, both paddings and twice the inner padding.
        if (type == 0)
            result = dpToPx(getContext(), 80) + getPaddingLeft() + getPaddingRight();
        else {
            int fontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
            result = fontHeight * 2 + dpToPx(getContext(), 80) + getPaddingTop() + getPaddingBottom() + padding * 2;
        }

        // 当mode = AT_MOST时的最大宽度和高度为当前的size
        if (mode == MeasureSpec.AT_MOST)
            result = Math.min(result, size);

        return result;
    }

    private static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
