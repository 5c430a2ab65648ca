/*
 * Draws a horizontally scrolling 24-hour forecast strip: a spline-smoothed temperature curve with
 * a gradient fill, a second fill under the run of hours that share the selected hour's weather
 * code, and one weather icon and one wind label for each run of equal consecutive hours, plus
 * per-hour air-quality bars and time labels. The host passes the scroll position to updateScroll.
 * It maps offset/range onto the hourCount*hourWidth strip, picks the selected hour and requests a
 * redraw. onDraw draws both curves first, then walks the hours in ascending order, because the
 * icon and wind drawers keep run counters between calls. The lists, paints, viewWidth and
 * viewHeight must be set before the view is measured or drawn.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taltedex.weather.R;
import com.taltedex.weather.adapter.WeatherHourItemAdapter;
import com.taltedex.weather.adapter.WeatherHourItemAdapter.HourItem;
import com.taltedex.weather.entities.HourlyWeather;
import com.taltedex.weather.entities.TimeFormatter;
import com.taltedex.weather.entities.WeatherIconMapper;
import com.taltedex.weather.utils.AirQualityUtils;
import com.taltedex.weather.utils.DensityUtils;

import java.util.LinkedList;
import java.util.List;

public class Today24HourView extends View {

    /**
     * Public static and mutable, so these layout constants are shared by every instance, and a
     * change affects all of them at once.
     */
    public static int hourCount = 24;
    public static int hourWidth = 40;
    public static int leftPadding = 20;
    /**
     * Space kept below the chart. The wind row, the fill baseline and the time labels are all
     * placed relative to viewHeight minus this value.
     */
    private static int bottomPadding = 60;

    /**
     * Total scrollable distance of the host container, stored by updateScroll. While it is still
     * 0, the division in getScrollBarX gives NaN, which casts to 0, so the bar sits at
     * leftPadding.
     */
    private float scrollRange = 0f;
    private float scrollOffset = 0f;
    /**
     * Index of the hour column under the scroll bar. It is recomputed only in updateScroll.
     */
    private int selectedIndex = 0;

    public int viewWidth;
    public int viewHeight;
    /**
     * Top reference for the weather-icon row; icons are drawn from 2dp to 27dp below it.
     */
    private int iconBaseY;
    Context context;
    /**
     * One temperature point per hour, in hour order. Both curve methods need at least one non-null
     * entry, since computeSpline needs two knots.
     */
    List<Point> points;
    /**
     * Scratch knot lists that drawHighlightCurve and drawTemperatureCurve clear and refill on
     * every draw.
     */
    List<Integer> pointXs;
    List<Integer> pointYs;
    /**
     * Pixel width given to each icon; also used to centre icons and wind text within a run.
     */
    int iconWidth;
    /**
     * Length of the current run of equal consecutive hours for icons and for wind labels. Each
     * grows while the next hour matches and is reset to 1 after its run is drawn, so the drawers
     * must be called once per hour in ascending order.
     */
    int iconRunCount = 1;
    int textRunCount = 1;
    /**
     * Visible width used by getScreenRightX; while it is 0 the right edge equals scrollOffset.
     */
    int screenWidth = 0;
    private Paint fillPaint;
    private Paint linePaint;
    private TextPaint textPaint;
    private Paint bitmapPaint;
    /**
     * Per-hour entries supplying weatherCode, frame and point. getTempBarY indexes it up to
     * hourCount - 1, so it needs at least hourCount entries.
     */
    private List<HourlyWeather> hourlyItems;
    /**
     * Parallel list read with the same index as hourlyItems, for hour, time, temperature, AQI and
     * wind level.
     */
    private List<WeatherHourItemAdapter.HourItem> adapterItems;

    /**
     * Delegates with defStyleAttr 0.
     */
    public Today24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public Today24HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 由实际点拟合三次样条曲线
     */
    private List<CurveSegment> computeSpline(List<Integer> values) {
        // Solves a tridiagonal system for the slope D at every knot: 2D0+D1=3(y1-y0),
        // D(i-1)+4Di+D(i+1)=3(y(i+1)-y(i-1)), and D(n-1)+2Dn=3(yn-y(n-1)). It needs at least two
        // values; with fewer, the array indexing fails.
        int n = values.size() - 1;
        float[] u = new float[n + 1];
        float[] d = new float[n + 1];
        float[] l = new float[n + 1];
        //系数
        u[0] = 0.5f;
        // Forward elimination: u holds the reciprocal of each reduced diagonal entry, 2 at both
        // ends and 4 inside.
        for (int i = 1; i < n; i++) {
            u[i] = 1 / (4 - u[i - 1]);
        }
        u[n] = 1 / (2 - u[n - 1]);
        //常数
        d[0] = 3 * (values.get(1) - values.get(0)) * u[0];
        // Eliminated right-hand sides, each already divided by its reduced diagonal.
        for (int i = 1; i < n; i++) {
            d[i] = (3 * (values.get(i + 1) - values.get(i - 1)) - d[i - 1]) * u[i];
        }
        d[n] = (3 * (values.get(n) - values.get(n - 1)) - d[n - 1]) * u[n];

        //计算系数矩阵解
        l[n] = d[n];
        // Back substitution, giving l[i] as the slope at knot i.
        for (int i = n - 1; i >= 0; i--) {
            l[i] = d[i] - u[i] * l[i + 1];
        }

        //将计算的矩阵解拟合三次样条函数
        List<CurveSegment> splineFunction = new LinkedList<>();
        for (int i = 0; i < n; i++) {
            float a = values.get(i);
            float b = l[i];
            float c = 3 * (values.get(i + 1) - values.get(i)) - 2 * l[i] - l[i + 1];
            float d1 = 2 * (values.get(i) - values.get(i + 1)) + l[i] + l[i + 1];
            splineFunction.add(new CurveSegment(a, b, c, d1));
        }
        return splineFunction;
    }

    /**
     * Returns the first column whose right edge, leftPadding + hourWidth*(i+1), lies past the bar
     * x, clamped to the last hour. Example: with hourWidth 40 and leftPadding 20, a bar x of 500
     * fails for i=11 (500<500 is false) and passes for i=12 (500<540), so it returns 12.
     */
    private int findSelectedIndex() {
        int scrollBarX = getScrollBarX();
        int x = leftPadding + hourWidth / 2;
        for (int i = 0; i < hourCount; i++) {
            x += hourWidth;
            if (scrollBarX + hourWidth / 2 < x) {
                return i;
            }
        }
        return hourCount - 1;
    }

    /**
     * Left edge of the visible area in content coordinates, moved 9dp left so that it lines up
     * with the half-width of the scroll marker.
     */
    public float getScreenLeftX() {
        float leftScrollBarCenterX = scrollOffset + leftPadding - DensityUtils.dp2px(getContext(), 9);
        return leftScrollBarCenterX;
    }

    /**
     * The leftPadding and 9dp terms cancel with those in getScreenLeftX, so this equals
     * scrollOffset + screenWidth.
     */
    public float getScreenRightX() {
        float rightScrollBarCenterX =  screenWidth- leftPadding + getScreenLeftX()+DensityUtils.dp2px(getContext(), 9);
        return rightScrollBarCenterX;
    }

    /**
     * The selected index must be updated before invalidate, because both the drawing pass and
     * getTempBarY read the scroll state.
     */
    public void updateScroll(float offset, float scrollRange) {
        this.scrollRange = scrollRange;
        this.scrollOffset = offset;
        selectedIndex = findSelectedIndex();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制选中曲线，填充颜色
        drawHighlightCurve(canvas, points);
        //绘制温度曲线
        drawTemperatureCurve(canvas, points);
        // Order matters: drawHourIcon and drawWindLabel carry run counters from one hour to the
        // next, so hours must be visited from 0 upwards, each exactly once.
        for (int i = 0; i < hourlyItems.size(); i++) {
            //本条垂直直线矩形
            Rect hourFrame = hourlyItems.get(i).frame;
            //温度点
            Point point = hourlyItems.get(i).point;
            //绘制选中数据区域
            drawSelectedInfo(canvas, i);
            //绘制24小时详情图标
            drawHourIcon(canvas, i, points);
            //绘制空气质量图标
            drawWeatherIcon(canvas, hourFrame, i);
            //绘制选中的空气质量
            drawSelectedMarker(canvas, hourFrame, i);
            //绘制风力等级
            drawWindLabel(canvas, i, point);
            //绘制时间
            drawTimeLabel(canvas, hourFrame, i);

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and always reports viewWidth by viewHeight, so both must be
        // set before layout or the view measures 0 by 0.
        setMeasuredDimension(viewWidth, viewHeight);
    }


    /**
     * 绘制温度曲线
     *
     * @param canvas
     */
    private void drawTemperatureCurve(Canvas canvas, List<Point> points) {
        // path is closed down to the baseline and filled; path1 is the same curve left open and
        // stroked with linePaint.
        Path path = new Path();
        Path path1 = new Path();
        pointXs.clear();
        pointYs.clear();
        // Collection stops at the first null point, so only the points before it are drawn.
        for (int i = 0; i < points.size() && points.get(i) != null; i++) {
            // Each point adds the left edge of its column as an x knot. The last point also adds
            // its right edge and repeats its y, which gives one spline segment per point. Example:
            // points (40,100) and (80,120) with hourWidth 40 give x knots [20,60,100] and y knots
            // [100,120,120].
            if(i==points.size()-1){
                pointXs.add(points.get(i).x - hourWidth / 2);
                pointXs.add(points.get(i).x + hourWidth / 2);
                pointYs.add(points.get(i).y);
            }else{
                pointXs.add(points.get(i).x - hourWidth / 2);
            }
            pointYs.add(points.get(i).y);
        }
        // x and y are splined separately over the same knot index, so segment i of xs pairs with
        // segment i of ys.
        List<CurveSegment> xs = computeSpline(pointXs);
        List<CurveSegment> ys = computeSpline(pointYs);
        path.moveTo(xs.get(0).valueAt(0), ys.get(0).valueAt(0));
        path1.moveTo(xs.get(0).valueAt(0), ys.get(0).valueAt(0));
        // Each segment is sampled at t = 1/8 … 8/8 and joined with straight lines.
        for (int i = 0; i < xs.size(); i++) {
            for (int j = 1; j <= 8; j++) {
                float t = j / 8f;
                path.lineTo(xs.get(i).valueAt(t), ys.get(i).valueAt(t));
                path1.lineTo(xs.get(i).valueAt(t), ys.get(i).valueAt(t));
                // The shader is replaced on every sample, so the one in effect at drawPath runs
                // vertically from the last sample's y down to the baseline 20dp above
                // bottomPadding.
                final float TEMP_GRAGIENT_BOTTOM = viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 20);
                fillPaint.setShader(new LinearGradient(xs.get(i).valueAt(t), ys.get(i).valueAt(t), xs.get(i).valueAt(t), TEMP_GRAGIENT_BOTTOM,
                        getResources().getColor(R.color.first_gradient),
                        getResources().getColor(R.color.second_gradient),
                        Shader.TileMode.MIRROR));
            }
        }
        // Drops from the curve's end to the baseline and runs back to the start x, enclosing the
        // area under the curve.
        path.lineTo(xs.get(xs.size() - 1).valueAt(1), viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 20));
        path.lineTo(xs.get(0).valueAt(0), viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 20));
        path.lineTo(xs.get(0).valueAt(0), ys.get(0).valueAt(0));
        path.close();
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path1, linePaint);

    }

    /**
     * 绘制选中曲线，填充颜色
     *
     * @param canvas
     * @param points 所有温度点连线集合
     */
    private void drawHighlightCurve(Canvas canvas, List<Point> points) {
        // Fills only the stretch of the curve covering the contiguous run of hours whose
        // weatherCode equals the selected hour's. Example: codes [A,A,B,B,B,A] with hour 3
        // selected give startIndex 2 and lastIndex 4.
        Path path2 = new Path();
        pointXs.clear();
        pointYs.clear();
        for (int i = 0; i < points.size() && points.get(i) != null; i++) {
            if(i==points.size()-1){
                pointXs.add(points.get(i).x - hourWidth / 2);
                pointXs.add(points.get(i).x + hourWidth / 2);
                pointYs.add(points.get(i).y);
            }else{
                pointXs.add(points.get(i).x - hourWidth / 2);
            }
            pointYs.add(points.get(i).y);
        }
        List<CurveSegment> xs = computeSpline(pointXs);
        List<CurveSegment> ys = computeSpline(pointYs);
        int startIndex = 0;
        int lastIndex = 0;
        for (int i = 0; i < xs.size(); i++) {
            if (i == selectedIndex) {
                int index = selectedIndex;
                // Walks backwards while codes match; index>=0 is tested before get so the walk
                // stops at hour 0.
                while (true) {
                    if (index>=0 &&hourlyItems.get(index).weatherCode.equals(hourlyItems.get(i).weatherCode)) {
                        startIndex = index;
                        index--;
                    } else {
                        break;
                    }
                }
                // Every segment from startIndex to selectedIndex-1 matches by construction, so the
                // equality test in the next loop always passes.
                path2.moveTo(xs.get(startIndex).valueAt(0), ys.get(startIndex).valueAt(0));
                for (int j = startIndex; j < selectedIndex; j++) {
                    if(hourlyItems.get(j).weatherCode.equals(hourlyItems.get(i).weatherCode)){
                        for (int m = 1; m <= 8; m++) {
                            float t = m / 8f;
                            path2.lineTo(xs.get(j).valueAt(t), ys.get(j).valueAt(t));
                            final float TEMP_GRAGIENT_BOTTOM = viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 20);
                            fillPaint.setShader(new LinearGradient(xs.get(j).valueAt(t), ys.get(j).valueAt(t), xs.get(j).valueAt(t), TEMP_GRAGIENT_BOTTOM,
                                    getResources().getColor(R.color.last_first_gradient),
                                    getResources().getColor(R.color.second_gradient),
                                    Shader.TileMode.MIRROR));
                        }
                    }
                }
                // Appends the selected hour's own segment.
                for (int j = 1; j <= 8; j++) {
                    float t = j / 8f;
                    path2.lineTo(xs.get(i).valueAt(t), ys.get(i).valueAt(t));
                    final float TEMP_GRAGIENT_BOTTOM = viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 20);
                    fillPaint.setShader(new LinearGradient(xs.get(i).valueAt(t), ys.get(i).valueAt(t), xs.get(i).valueAt(t), TEMP_GRAGIENT_BOTTOM,
                            getResources().getColor(R.color.last_first_gradient),
                            getResources().getColor(R.color.second_gradient),
                            Shader.TileMode.MIRROR));
                }
                // Extends forward from the selected hour while the code still matches; lastIndex
                // records the last matching hour so the fill can close at its right end.
                for (int j = selectedIndex; j <xs.size(); j++) {
                    if(hourlyItems.get(j).weatherCode.equals(hourlyItems.get(i).weatherCode)){
                        lastIndex = j;
                    } else {
                        break;
                    }
                    for (int m = 1; m <= 8; m++) {
                        float t = m / 8f;
                        path2.lineTo(xs.get(j).valueAt(t), ys.get(j).valueAt(t));
                        final float TEMP_GRAGIENT_BOTTOM = viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 20);
                        fillPaint.setShader(new LinearGradient(xs.get(j).valueAt(t), ys.get(j).valueAt(t), xs.get(j).valueAt(t), TEMP_GRAGIENT_BOTTOM,
                                getResources().getColor(R.color.last_first_gradient),
                                getResources().getColor(R.color.second_gradient),
                                Shader.TileMode.MIRROR));
                    }
                }
            }
        }
        // Closes the region at the baseline under the run's right end and left start.
        path2.lineTo(xs.get(lastIndex).valueAt(1), viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 20));
        path2.lineTo(xs.get(startIndex).valueAt(0), viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 20));
        path2.lineTo(xs.get(startIndex).valueAt(0), ys.get(startIndex).valueAt(0));
        path2.close();
        canvas.drawPath(path2, fillPaint);
    }

    /**
     * 相同天气区间，绘制24小时详情图标
     *
     * @param canvas
     * @param i      序号
     * @param points 所有温度点连线集合
     */
    private void drawHourIcon(Canvas canvas, int i, List<Point> points) {
        // Counts consecutive hours with the same weatherCode. Nothing is drawn until the run ends,
        // either because the next code differs or because this is the last hour; one icon then
        // covers the columns i-(run-1) to i. weatherCode must parse as an integer.
        String nowIconStr = hourlyItems.get(i).weatherCode;
        //与下一个小时天气相同则合并
        if (i <= hourlyItems.size() - 2 && nowIconStr.equals(hourlyItems.get(i + 1).weatherCode)) {
            iconRunCount = iconRunCount + 1;
        } else if ((i <= hourlyItems.size() - 2 && !nowIconStr.equals(hourlyItems.get(i + 1).weatherCode)) || i == hourlyItems.size() - 1) {
            // Single hour: the icon is centred in its own column.
            if (iconRunCount == 1) {
                int le = leftPadding + hourWidth * (i - (iconRunCount - 1));
                int ri = le + iconRunCount * hourWidth;
                int to = iconBaseY + DensityUtils.dp2px(getContext(), 2);
                int bo = to + DensityUtils.dp2px(getContext(), 25);
                Bitmap iconRes = BitmapFactory.decodeResource(getContext().getResources(), WeatherIconMapper.getBitmapRes(Integer.valueOf(nowIconStr)));
                Rect rect = new Rect(0, 0, iconRes.getWidth(), iconRes.getHeight());
                RectF rectF1 = new RectF(le, to, ri, bo);
                int lef1 = le + (ri - le) / 2 - iconWidth / 2;
                int r1 = lef1 + iconWidth;
                RectF rectF2 = new RectF(lef1, to, r1, bo);
                canvas.drawBitmap(iconRes, rect, rectF2, bitmapPaint);
            } else {
                // Multi-hour run: the span covers run*hourWidth pixels starting at the run's first
                // column.
                int left1 = leftPadding + (i - (iconRunCount - 1)) * hourWidth;
                int right1 = left1 + iconRunCount * hourWidth;
                int top1 = iconBaseY + DensityUtils.dp2px(getContext(), 2);
                int bottom1 = top1 + DensityUtils.dp2px(getContext(), 25);
                Bitmap iconRes = BitmapFactory.decodeResource(getContext().getResources(), WeatherIconMapper.getBitmapRes(Integer.valueOf(nowIconStr)));
                Rect rect = new Rect(0, 0, iconRes.getWidth(), iconRes.getHeight());
                RectF rectF1 = new RectF(left1, top1, right1, bottom1);
                RectF rectF2;
                // When the visible left edge cuts into the span, the span is trimmed to the
                // visible part but kept at least hourWidth wide, so the icon slides along while
                // the run is scrolled. Example: a run over columns 3–6 spans 140–300; a left edge
                // of 200 moves the centre to 250; a left edge of 280 would leave 20px, so left
                // becomes 260 and the centre 280.
                if (getScreenLeftX() > left1 && getScreenLeftX() < right1) {
                    left1 = (int) getScreenLeftX();
                    if ((right1 - left1) < hourWidth) {
                        left1 = right1 - hourWidth;
                    }
                }
                // Same trimming against the visible right edge.
                if (right1 > getScreenRightX() && left1 < getScreenRightX()) {
                    right1 = (int) getScreenRightX();
                    if ((right1 - left1) < hourWidth) {
                        right1 = left1 + hourWidth;
                    }
                }
                int lef1 = left1 + (right1 - left1) / 2 - iconWidth / 2;
                int r1 = lef1 + iconWidth;
                rectF2 = new RectF(lef1, top1, r1, bottom1);
                canvas.drawBitmap(iconRes, rect, rectF2, bitmapPaint);
            }
            // Starts a new run at the next hour.
            iconRunCount = 1;
        }
    }

    /**
     * Maps the scroll fraction onto the hour strip. Example: offset/range 0.25 with 24 hours of
     * 40px gives 240 + 20 = 260.
     */
    private int getScrollBarX() {
        return (int) (hourCount * hourWidth * scrollOffset / scrollRange) + leftPadding;
    }

    /**
     * Finds the column under the bar with the same edge test as findSelectedIndex, then
     * interpolates linearly between that hour's point and the next one's. Example: neighbouring y
     * values 100 and 120 with the bar halfway across the frame give 110.
     */
    private int getTempBarY() {
        int x = 0;
        int side = getScrollBarX();
        Point point1 = null;
        int pointIndex = leftPadding;
        for (int i = 0; i < hourCount; i++) {
            pointIndex += hourWidth;
            if (side < pointIndex) {
                x = i;
                point1 = hourlyItems.get(x).point;
                break;
            }
        }
        // x is incremented here to point at the next hour. On the last hour, or if no column
        // matched, the last hour's y is used.
        if (++x < hourCount && point1 != null) {
            Point point2 = hourlyItems.get(x).point;
            Rect hourFrame = hourlyItems.get(x - 1).frame;
            final double ds = hourWidth;
            // Fraction of the column the bar has crossed, measured from that hour's frame.left.
            double factor = (side - hourFrame.left) / ds;
            return (int) (point1.y + factor * (point2.y - point1.y));
        } else {
            return hourlyItems.get(hourCount - 1).point.y;
        }
    }

    /**
     * 绘制选中数据区域
     *
     * @param canvas
     * @param i      序号
     */
    private void drawSelectedInfo(Canvas canvas, int i) {
        // Drawn only for the selected hour: a label bubble whose bottom sits 8dp above the
        // interpolated curve height, beside the bar.
        HourItem hourItem = adapterItems.get(i);
        if (selectedIndex == i) {
            int tempBarY = getTempBarY();
            // Hours in the second half put the bubble to the left of the bar (103dp to 4dp), so it
            // stays inside the strip near the right end. Example: with 24 items, hours 12 and up
            // go left.
            if (i >= hourlyItems.size() / 2) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), 2131166101);
                drawable.setBounds(getScrollBarX() - DensityUtils.dp2px(getContext(), 103), tempBarY - DensityUtils.dp2px(getContext(), 30),
                        getScrollBarX() - DensityUtils.dp2px(getContext(), 4), tempBarY - DensityUtils.dp2px(getContext(), 8));
                drawable.draw(canvas);
            } else {
                Drawable drawable = ContextCompat.getDrawable(getContext(), 2131166100);
                drawable.setBounds(getScrollBarX() + DensityUtils.dp2px(getContext(), 4), tempBarY - DensityUtils.dp2px(getContext(), 30),
                        getScrollBarX() + DensityUtils.dp2px(getContext(), 99), tempBarY - DensityUtils.dp2px(getContext(), 8));
                drawable.draw(canvas);
            }
            if (i >= hourlyItems.size() / 2) {
                Rect rect = new Rect(getScrollBarX() - DensityUtils.dp2px(getContext(), 105), tempBarY - DensityUtils.dp2px(getContext(), 30),
                        getScrollBarX() + DensityUtils.dp2px(getContext(), 5), tempBarY - DensityUtils.dp2px(getContext(), 8));
                FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // Vertically centres text: the baseline is the rect's mid-height minus the
                // midpoint of the font's top and bottom metrics.
                int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(25);
                textPaint.setColor(getResources().getColor(R.color.white));
                canvas.drawText(hourItem.getHour() + "点 " + hourItem.getTime() + " " + hourItem.getTemperature() + "°", rect.centerX(), baseline, textPaint);
            } else {
                Rect rect = new Rect(getScrollBarX() + DensityUtils.dp2px(getContext(), 5),
                        tempBarY - DensityUtils.dp2px(getContext(), 30),
                        getScrollBarX() + DensityUtils.dp2px(getContext(), 105),
                        tempBarY - DensityUtils.dp2px(getContext(), 8));
                FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(25);
                textPaint.setColor(getResources().getColor(R.color.white));
                // Only the right-side bubble replaces the hour with "现在 " for the current hour.
                canvas.drawText((hourItem.isCurrent() == true ? "现在 " : hourItem.getHour() + "点 ") + hourItem.getTime() + " " + hourItem.getTemperature() + "°", rect.centerX(), baseline, textPaint);
            }
        }
    }


    /**
     * 绘制空气质量图标
     *
     * @param canvas
     * @param hourFrame 本条垂直直线矩形
     * @param i         序号
     */
    private void drawWeatherIcon(Canvas canvas, Rect hourFrame, int i) {
        HourItem hourItem = adapterItems.get(i);
        // Drawn for every hour: an air-quality drawable chosen from the parsed AQI, stretched from
        // 2dp above the hour frame down to 22dp above bottomPadding.
        int bottom =viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 22);
        Rect rectF2 = new Rect(hourFrame.left, hourFrame.top - DensityUtils.dp2px(getContext(), 2), hourFrame.right, bottom);
        Drawable drawable = ContextCompat.getDrawable(getContext(),AirQualityUtils.getIconRes(Integer.parseInt(hourItem.getAqi())));
        // Partial opacity, 200 of 255, for unselected hours. drawSelectedMarker redraws the
        // selected hour's bar without this alpha.
        drawable.setAlpha(200);
        drawable.setBounds(rectF2);
        drawable.draw(canvas);
    }

    /**
     * 绘制选中的空气质量指数区域
     *
     * @param canvas
     * @param hourFrame 本条垂直直线矩形
     * @param i         序号
     */
    private void drawSelectedMarker(Canvas canvas, Rect hourFrame, int i) {
        // For the selected hour, draws an 18dp-square marker centred on the bar at the curve's
        // height, an AQI caption above the frame, and the AQI bar again.
        if (i == selectedIndex) {
            int tempBarY = getTempBarY();
            Drawable barDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.running_time_bar_4x);
            barDrawable.setBounds(
                    getScrollBarX() - DensityUtils.dp2px(getContext(), 9),
                    tempBarY - DensityUtils.dp2px(getContext(), 9),
                    getScrollBarX() + DensityUtils.dp2px(getContext(), 9),
                    tempBarY + DensityUtils.dp2px(getContext(), 9));
            barDrawable.draw(canvas);
            Rect selectDescriptionRect = new Rect(hourFrame.left, hourFrame.top - DensityUtils.dp2px(getContext(), 16),
                    hourFrame.right, hourFrame.top - DensityUtils.dp2px(getContext(), 8));
            FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();

            int baseline = (selectDescriptionRect.bottom + selectDescriptionRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            HourItem hourItem = adapterItems.get(i);
            // The description has every "污染" removed and is drawn in the AQI's own colour.
            String white = AirQualityUtils.getDescription(context, Integer.parseInt(hourItem.getAqi())).replace("污染", "");
            textPaint.setColor(context.getResources().getColor(AirQualityUtils.getColorRes(Integer.parseInt(hourItem.getAqi()))));
            textPaint.setTextSize(21);
            canvas.drawText(white, selectDescriptionRect.centerX(), baseline, textPaint);
            int bottom =viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 22);
            // Same bounds as drawWeatherIcon except one pixel narrower on the right.
            Rect rectF2 = new Rect(hourFrame.left, hourFrame.top - DensityUtils.dp2px(getContext(), 2), hourFrame.right - 1, bottom);
            Drawable drawable = ContextCompat.getDrawable(getContext(),AirQualityUtils.getIconRes(Integer.parseInt(hourItem.getAqi())));
            drawable.setBounds(rectF2);
            drawable.draw(canvas);
        }
    }


    /**
     * 相同风力区间，绘制风力等级
     *
     * @param canvas
     * @param i      序号
     * @param point  温度点
     */
    private void drawWindLabel(Canvas canvas, int i, Point point) {
        // Merges consecutive hours of equal wind level, using the same run-counting scheme as
        // drawHourIcon with textRunCount. Levels must parse as integers.
        int windLevel = Integer.parseInt(adapterItems.get(i).getWindLevel());
        if ((i <= adapterItems.size() - 2) && (windLevel == Integer.valueOf(adapterItems.get(i + 1).getWindLevel()).intValue())) {
            textRunCount = textRunCount + 1;
        } else if ((i <= adapterItems.size() - 2) && (windLevel != Integer.valueOf(adapterItems.get(i + 1).getWindLevel()).intValue()) || i == adapterItems.size() - 1) {
            int le = leftPadding + (i - (textRunCount - 1)) * hourWidth;
            // The background spans the run's columns minus one pixel, in a band 20dp to 5dp above
            // bottomPadding.
            int ri = le + textRunCount * hourWidth - 1;
            int top = viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 20);
            int bottom = viewHeight - bottomPadding - DensityUtils.dp2px(getContext(), 5);
            Rect rectF1 = new Rect(le, top, ri, bottom);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.wind_bg);
            drawable.setBounds(rectF1);
            drawable.draw(canvas);
            FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int baseline = (rectF1.bottom + rectF1.top - fontMetrics.bottom - fontMetrics.top) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(getResources().getColor(R.color.white));
            String windLeave = "";
            // Level 0 reads "微风"; any other level is shown as the number followed by "级".
            if (windLevel == 0) {
                windLeave = "微风";
            } else {
                windLeave = windLevel + "级";
            }
            textPaint.setTextSize(DensityUtils.sp2px(getContext(), 9));
            // Multi-hour runs trim the span to the visible area, as icons do, so the label follows
            // the scroll.
            if (textRunCount > 1) {
                int lef1;
                if (getScreenLeftX() > le && getScreenLeftX() < ri) {
                    le = (int) getScreenLeftX();

                    if ((ri - le) < hourWidth) {
                        le = ri - hourWidth;
                    }
                }
                if (ri > getScreenRightX() && le < getScreenRightX()) {
                    ri = (int) getScreenRightX();
                    if ((ri - le) < hourWidth) {
                        ri = le + hourWidth;
                    }
                }
                lef1 = le + (ri - le) / 2 - iconWidth / 2;
                int r1 = lef1 + iconWidth;
                // lef1 and r1 are exactly iconWidth apart, so the half-width terms cancel and x is
                // the midpoint le + (ri-le)/2 of the trimmed span.
                int x = lef1 + (r1 - lef1) / 2;
                int y = baseline;
                canvas.drawText(windLeave, x, y, textPaint);
            } else {
                canvas.drawText(windLeave, rectF1.centerX(), baseline, textPaint);
            }
            // Starts a new wind run at the next hour.
            textRunCount = 1;
        }
    }


    /**
     * 绘制时间轴
     *
     * @param canvas
     * @param hourFrame 本条垂直直线矩形
     * @param pos       序号
     */
    private void drawTimeLabel(Canvas canvas, Rect hourFrame, int pos) {
        int datumLine = viewHeight - bottomPadding;
        // Labels only even positions, so every other hour gets a time.
        if (pos % 2 == 0) {
            // top is below bottom here, but the baseline formula only uses their sum, so text is
            // still centred in the 12dp band under the datum line.
            Rect timeFrame = new Rect(hourFrame.left, datumLine + DensityUtils.dp2px(getContext(), 12),
                    hourFrame.right, datumLine);
            FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int baseline = (timeFrame.bottom + timeFrame.top - fontMetrics.bottom - fontMetrics.top) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            HourItem hourItem = adapterItems.get(pos);
            // TimeFormatter.format formats the hour, and ":00" is appended; the current hour shows
            // "现在" instead.
            String hourStr = TimeFormatter.format(hourItem.getHour()) + ":" + "00";
            if (hourItem.isCurrent()) {
                hourStr = "现在";
            }
            textPaint.setColor(context.getResources().getColor(AirQualityUtils.getColorRes(Integer.parseInt(hourItem.getAqi()))));
            textPaint.setTextSize(22);
            // Overrides the AQI colour set just above, so time labels always draw in white; the
            // AQI is still parsed.
            textPaint.setColor(getResources().getColor(R.color.white));
            canvas.drawText(hourStr, timeFrame.centerX(), baseline, textPaint);
        }
    }
}
