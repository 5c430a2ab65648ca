/*
 * Draws a multi-day forecast strip onto a Canvas, with one column per day holding a day label, a
 * weather icon, and points on a high and low temperature curve. setShowData stores the forecast
 * list, fixes the day count and computes the overall maximum and minimum, then requests a redraw.
 * onDraw lays out the columns from those fields and the sizes that init picked for the normal or
 * large mode. onMeasure sizes the view as one itemWidth per day. Until setShowData runs, dayCount
 * is 0, so nothing is drawn and the measured width is 0.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class WidgetWeatherDayView extends View {

    /**
     * Number of columns drawn. It stays 0 until setShowData, which keeps onDraw's loops and
     * dayList access from running before any data exists.
     */
    private int dayCount = 0;
    private Context context;
    // 最高温度
    private int maxTemp = 0;
    // 最低温度
    private int minTemp = 0;
    private Paint textPaint;
    private Paint linePaint;
    List<DailyForecast> dayList;
    /**
     * Truncated pixel coordinates of the chart points. onDraw clears and refills these on every
     * pass.
     */
    List<Integer> highXs;
    List<Integer> highYs;
    List<Integer> lowXs;
    List<Integer> lowYs;
    private Rect textBounds;

    // yyyy-MM-dd
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Pixel width of one day column. The centre of column i is at i * itemWidth + itemWidth / 2.
     */
    public float itemWidth;
    float contentHeight = 0;

    /**
     * Vertical pixel positions where the overall maximum and minimum temperatures are plotted.
     * Smaller y is higher on screen, so highTempY lies above lowTempY.
     */
    float highTempY;
    float lowTempY;
    private int textSize = 14;
    private boolean large = false;
    private int iconSize = 30;

    public WidgetWeatherDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public WidgetWeatherDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Only this constructor can set large. It is assigned before init() because init reads it to
     * choose every size.
     */
    public WidgetWeatherDayView(Context context, boolean large) {
        super(context);
        this.context = context;
        this.large = large;
        init();
    }

    // find largest number in the list
    private int findMax(int[] lista) {
        // Needs a non-empty array, because it seeds from lista[0]. An empty array throws
        // ArrayIndexOutOfBoundsException.
        int max = lista[0];
        for (int in : lista) {
            if (max < in) {
                max = in;
            }
        }
        return max;
    }

    // find smallest number
    private int findMin(int[] lista) {
        int min = lista[0];
        for (int in : lista) {
            if (min > in) {
                min = in;
            }
        }
        return min;
    }


    /**
     * Builds the paints and coordinate lists, and derives the layout from large. contentHeight
     * equals lowTempY, so the chart bottom decides the view height.
     */
    private void init() {

        // 绘制文字的画笔
        textPaint = new Paint();
        // 设置抗锯齿
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(MyUtils.dpToPx(this.context,13));

        // 画笔
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#D5B82F"));
        // 设置抗锯齿
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        // 线宽
        linePaint.setStrokeWidth(5);

        highXs = new LinkedList<Integer>();
        highYs = new LinkedList<Integer>();
        lowXs = new LinkedList<Integer>();
        lowYs = new LinkedList<Integer>();

        // 用于获取字体大小
        textBounds = new Rect();

        // With the large flag, columns are 180 and the chart spans 100 to 160 via dpToPx.
        // Otherwise columns are 80 and it spans 90 to 170.
        if (large) {

            textSize = 20;
            iconSize = 50;
            itemWidth = MyUtils.dpToPx(this.context,180);
            highTempY = MyUtils.dpToPx(this.context,100);
            lowTempY = highTempY + MyUtils.dpToPx(this.context,60);
            contentHeight = lowTempY;

        } else {

            textSize = 14;
            iconSize = 30;
            itemWidth = MyUtils.dpToPx(this.context,80);
            highTempY = MyUtils.dpToPx(this.context,90);
            lowTempY = highTempY + MyUtils.dpToPx(this.context,80);
            contentHeight = lowTempY;

        }

    }

    /**
     * Works in two passes. The first loop draws labels and icons, and the second maps temperatures
     * to y positions and draws their values. A final loop then joins the points with curves and
     * dots.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int[] maxnum = new int[dayCount];
        int[] minnum = new int[dayCount];

        for (int i = 0; i < dayCount; i++) {
            DailyForecast item = dayList.get(i);
            maxnum[i] = Integer.valueOf(item.getMaxTemp());
            minnum[i] = Integer.valueOf(item.getMinTemp());

            String time = item.getDate();

            // Dates are expected as year-month-day parts separated by "-". Strings that are empty
            // or have no dash get no label, but still get an icon.
            if(!StringUtils.isEmpty(time) && time.contains("-")) {
                String[] timeList = time.split("-");
                Calendar weatherDate = Calendar.getInstance();
                weatherDate.set(Calendar.YEAR, Integer.parseInt(timeList[0]));
                // Calendar months are zero-based, so a month part of "03" becomes 2.
                weatherDate.set(Calendar.MONTH, Integer.parseInt(timeList[1]) - 1);
                weatherDate.set(Calendar.DATE, Integer.parseInt(timeList[2]));
                Calendar c = Calendar.getInstance();
                int dayInterval = DateUtils.daysBetween(c, weatherDate);
                boolean enable = false;
                String dddd = "";
                // A gap of 0 gives "today", 1 gives "tomorrow" and -1 gives "yesterday". Other
                // values get the weekday name. Gaps above 1 and the value 1 set enable.
                if (dayInterval > 1) {
                    dddd = TimeFormat.getWeekName(context, weatherDate.get(Calendar.DAY_OF_WEEK));
                    enable = true;
                } else if (dayInterval == 0) {
                    // 今天
                    dddd = context.getResources().getString(R.string.today);
                } else if (dayInterval == 1) {
                    // 明天
                    dddd = context.getResources().getString(R.string.tomorrow);
                    enable = true;
                } else if (dayInterval == -1) {
                    // 昨天
                    dddd = context.getResources().getString(R.string.yesterday);
                } else {
                    dddd = TimeFormat.getWeekName(context, weatherDate.get(Calendar.DAY_OF_WEEK));
                }

                // 绘制日期
                if (enable) {
                    // Labels with enable set are drawn in translucent white (alpha 0x90); the
                    // others are drawn in opaque white.
                    textPaint.setColor(Color.parseColor("#90ffffff"));
                } else {
                    textPaint.setColor(Color.parseColor("#ffffff"));
                }
                textPaint.setTextSize(MyUtils.dpToPx(this.context,textSize));
                // 获取字体的size
                textPaint.getTextBounds(dddd, 0, dddd.length(), textBounds);
                // 字体宽度
                float fontWidth = textBounds.width();

                if (large) {
                    // Centres the label in its column by shifting left half its measured width.
                    // The baseline sits higher in normal mode than in large mode.
                    canvas.drawText(dddd, i * itemWidth + itemWidth / 2 - fontWidth / 2, MyUtils.dpToPx(this.context,17), textPaint);
                } else {
                    canvas.drawText(dddd, i * itemWidth + itemWidth / 2 - fontWidth / 2, MyUtils.dpToPx(this.context,12), textPaint);
                }
            }

            String weatherType = item.getWeatherCode();
            // The weather code string must parse as an integer, and the resource must be a
            // BitmapDrawable for the cast below.
            Drawable typedrawable = ContextCompat.getDrawable(context, WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(weatherType)));
            Bitmap weatherTypeBitMap = ((BitmapDrawable) typedrawable).getBitmap();
            int bitmapWidth = weatherTypeBitMap.getWidth();
            int bitmapHeight = weatherTypeBitMap.getHeight();
            // Scales the icon so its height becomes density * iconSize pixels. For example,
            // density 2, iconSize 30 and a 120 px bitmap give a scale of 0.5, producing a 60 px
            // icon; width scales by the same factor.
            float scale = (MyUtils.getDensity(context)*iconSize)/bitmapHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            weatherTypeBitMap = Bitmap.createBitmap(weatherTypeBitMap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            canvas.drawBitmap(weatherTypeBitMap, i * itemWidth + itemWidth / 2 - weatherTypeBitMap.getWidth() / 2, MyUtils.dpToPx(this.context,20), textPaint);
        }

        // If all temperatures are equal, or no data has been set, the span is 0 or less. Returning
        // here skips the curves, which also avoids dividing by zero below, while labels and icons
        // already drawn remain.
        int totalTemp = maxTemp - minTemp;

        if (totalTemp <= 0) {
            return;
        }

        // Pixels per degree. Normal mode spreads 80 over the span and large mode spreads 60,
        // matching lowTempY - highTempY. For example, with minTemp 10 and maxTemp 20 in normal
        // mode, eachTemp is 8 per degree.
        float eachTemp = MyUtils.dpToPx(this.context,80) / (float) totalTemp;

        if(large){
            eachTemp = MyUtils.dpToPx(this.context,60) / (float) totalTemp;
        }

        // 高温的连接点
        List<ChartPoint> highPointList = new ArrayList<ChartPoint>();
        // 低温的连接点
        List<ChartPoint> lowPointList = new ArrayList<ChartPoint>();

        highXs.clear();
        highYs.clear();
        lowXs.clear();
        lowYs.clear();

        textPaint.setColor(Color.parseColor("#ffffff"));

        for (int i = 0; i < dayCount; i++) {

            DailyForecast item = dayList.get(i);

            Date dailyItemDate = null;
            try {
                dailyItemDate = dateFormat.parse(item.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A day whose daysBetween from its date to now is negative gets translucent text. If
            // parsing fails, the colour left from the previous day is kept.
            if (dailyItemDate != null) {
                if (DateUtils.daysBetween(dailyItemDate, new Date()) < 0) {
                    textPaint.setColor(Color.parseColor("#90ffffff"));
                } else {
                    textPaint.setColor(Color.parseColor("#ffffff"));
                }
            }

            int dayTemp = Integer.valueOf(item.getMaxTemp());
            float y = 0;
            // Values strictly inside the range are interpolated from lowTempY; the extremes snap
            // to highTempY and lowTempY. For example, 15 with the figures above gives lowTempY - 5
            // * 8. A value outside the range leaves y at 0.
            if (dayTemp < maxTemp && dayTemp > minTemp) {
                y = lowTempY - (dayTemp - minTemp) * eachTemp;
            } else if (dayTemp == maxTemp) {
                y = highTempY;
            } else if (dayTemp == minTemp) {
                y = lowTempY;
            }
            float x = i * itemWidth + (itemWidth / 2);
            highPointList.add(new ChartPoint(x, y));
            highXs.add(Integer.valueOf((int) x));
            highYs.add(Integer.valueOf((int) y));

            textPaint.setTextSize(MyUtils.dpToPx(this.context,textSize + 2));
            // 获取字体的size
            textPaint.getTextBounds(dayTemp + "°", 0, (dayTemp + "°").length(), textBounds);
            // 字体宽度
            float fontWidth = textBounds.width();
            // Places the high temperature text centred above its point, 8 units up. textSize + 2
            // makes these numbers larger than the day labels.
            canvas.drawText(dayTemp + "°", highPointList.get(i).getX() - fontWidth / 2, highPointList.get(i).getY() - MyUtils.dpToPx(this.context,8), textPaint);

            int nightTemp = Integer.valueOf(item.getMinTemp());
            float y2 = 0;
            if (nightTemp < maxTemp && nightTemp > minTemp) {
                y2 = lowTempY - (nightTemp - minTemp) * eachTemp;
            } else if (nightTemp == maxTemp) {
                y2 = highTempY;
            } else if (nightTemp == minTemp) {
                y2 = lowTempY;
            }
            float x2 = i * itemWidth + (itemWidth / 2);
            lowPointList.add(new ChartPoint(x2, y2));
            lowXs.add(Integer.valueOf((int) x2));
            lowYs.add(Integer.valueOf((int) y2));

            // 获取字体的size
            textPaint.getTextBounds(nightTemp + "°", 0, (nightTemp + "°").length(), textBounds);
            // 字体宽度
            float fontWidth2 = textBounds.width();
            if(large) {
                // Places the low temperature text below its point, 24 units down in large mode and
                // 18 in normal mode, so it clears the dot and the curve.
                canvas.drawText(nightTemp + "°", lowPointList.get(i).getX() - fontWidth2 / 2, lowPointList.get(i).getY() + MyUtils.dpToPx(this.context,24), textPaint);
            } else {
                canvas.drawText(nightTemp + "°", lowPointList.get(i).getX() - fontWidth2 / 2, lowPointList.get(i).getY() + MyUtils.dpToPx(this.context,18), textPaint);
            }

        }
        // textPaint switches to a filled, stroked style here because it now also paints the point
        // dots.
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(3);

        // Each point after the first is joined to its predecessor by a segment drawn from that
        // predecessor. So the last index draws only its dots, and the segment colour follows the
        // starting day's date.
        for (int i = 0; i < highPointList.size(); i++) {

            float startX = highPointList.get(i).getX();
            float startY = highPointList.get(i).getY();

            DailyForecast item = dayList.get(i);
            Date dailyItemDate = null;
            try {
                dailyItemDate = dateFormat.parse(item.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int nextIndex = i + 1;

            if (nextIndex < highPointList.size()) {

                float endX = highPointList.get(nextIndex).getX();
                float endY = highPointList.get(nextIndex).getY();

                Path path = new Path();
                path.moveTo(startX, startY);
                // Both control points sit on the boundary between the two columns at x = nextIndex
                // * itemWidth. One uses the start height and the other the end height, giving
                // horizontal tangents at each point and an S-shaped step.
                path.cubicTo(nextIndex * itemWidth, startY, nextIndex * itemWidth, endY, endX, endY);

                // The dash effect is cleared only here, before the high curve. The low curve of
                // the same day reuses whatever effect was set here.
                linePaint.setPathEffect(null);
                if (dailyItemDate != null) {
                    if (DateUtils.daysBetween(dailyItemDate, new Date()) < 0) {
                        linePaint.setPathEffect(new DashPathEffect(new float[]{15, 15}, 0));
                        linePaint.setColor(Color.parseColor("#90ffffff"));
                        textPaint.setColor(Color.parseColor("#90ffffff"));
                    } else {
                        linePaint.setColor(Color.parseColor("#ffffff"));
                        textPaint.setColor(Color.parseColor("#ffffff"));
                    }
                }
                canvas.drawPath(path, linePaint);
            }
            textPaint.setStyle(Paint.Style.FILL);
            // Dots are drawn after the curve so they sit on top of it, in the colour textPaint
            // received for this day.
            canvas.drawCircle(startX, startY, MyUtils.dpToPx(this.context,4), textPaint);

            // 最低点
            float lowStartX = lowPointList.get(i).getX();
            float lowStartY = lowPointList.get(i).getY();

            if (nextIndex < lowPointList.size()) {

                float endLX = lowPointList.get(nextIndex).getX();
                float endLY = lowPointList.get(nextIndex).getY();

                Path pathLow = new Path();
                pathLow.moveTo(lowStartX, lowStartY);
                pathLow.cubicTo(nextIndex * itemWidth, lowStartY, nextIndex * itemWidth, endLY, endLX, endLY);
                if (dailyItemDate != null) {
                    if (DateUtils.daysBetween(dailyItemDate, new Date()) < 0) {
                        linePaint.setPathEffect(new DashPathEffect(new float[]{15, 15}, 0));
                        linePaint.setColor(Color.parseColor("#90ffffff"));
                        textPaint.setColor(Color.parseColor("#90ffffff"));
                    } else {
                        linePaint.setColor(Color.parseColor("#ffffff"));
                        textPaint.setColor(Color.parseColor("#ffffff"));
                    }
                }
                canvas.drawPath(pathLow, linePaint);
            }
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(lowStartX, lowStartY, MyUtils.dpToPx(this.context,4), textPaint);

        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width grows with the number of days, and height adds 20 below the lowest chart line to
        // leave room for the low temperature text.
        int width = (int) (itemWidth * dayCount);
        setMeasuredDimension(width, (int) (contentHeight + MyUtils.dpToPx(this.context,20)));
    }

    public void setShowData(CityWeather cityWeather) {
        dayList = cityWeather.getDailyForecasts();

        // dayCount is fixed at 5, so getDailyForecasts must hold at least five entries, or
        // dayList.get throws. Each temperature must also parse as an integer.
        dayCount = 5;

        if (dayCount == 0) {
            return;
        }
        int[] maxnum = new int[dayCount];
        int[] minnum = new int[dayCount];
        for (int i = 0; i < dayCount; i++) {
            DailyForecast item = dayList.get(i);
            maxnum[i] = Integer.valueOf(item.getMaxTemp());
            minnum[i] = Integer.valueOf(item.getMinTemp());
        }

        if (dayCount > 0) {
            // maxTemp is the largest daily maximum and minTemp the smallest daily minimum. These
            // two values span the vertical scale in onDraw.
            maxTemp = findMax(maxnum);
            minTemp = findMin(minnum);
        }

        // invalidate triggers onDraw with the new data. Sizing still comes from onMeasure on the
        // next layout pass.
        invalidate();
    }

    /**
     * Holds the pixel position of one plotted temperature. onDraw uses it to draw the text, the
     * dot and the curve ends.
     */
    class ChartPoint {

        public float x;
        public float y;

        public ChartPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

}
