/*
 * Draws a horizontally scrolling line chart of hourly AQI readings, with one 140 px cell per item
 * starting 80 px from the left. setData sizes the view, maps each item's type value to a point
 * between fixed y limits and builds the paints. onDraw then joins the points with gradient curves,
 * draws dots, ticks and hour labels, and overlays a badge for the selected hour. setScrollPosition
 * turns an outside scroll offset and range into a bar x position and a selected index, and
 * getScrollBarX divides by that stored range.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.ItemInfo;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.WeatherTextUtils;

import java.util.List;

public class Aqi24HourView extends View{

	/**
	 * Fixed pixel size chosen in initSize and reported unchanged by onMeasure.
	 */
	public int viewHeight;
	public int viewWidth;

	private Paint pointPaint;
	private Paint curvePaint;
	private Paint dashPaint;
	private Paint gridPaint;
	private TextPaint labelPaint;
	private TextPaint axisPaint;
	private Paint fillPaint;

	private List<ItemInfo> dataList;

	/**
	 * Pixel y limits for points: maxAqi lands at minY and minAqi lands at maxY, so larger values
	 * sit higher on screen.
	 */
	private int minY;
	private int maxY;

	/**
	 * Last values passed to setScrollPosition; their ratio places the selection bar across the
	 * chart.
	 */
	private int scrollRange = 0;
	private int scrollOffset = 0;

	/**
	 * Hour under the selection bar: its label is drawn opaque and it carries the badge.
	 */
	private int selectedIndex = 0;

	public int maxAqi = 30;
	public int minAqi = 21;

	/**
	 * Static, so every instance shares the count last set by setData; sizing, point building and
	 * the bar math all read it.
	 */
	public static int hourCount = 24;
	private int segmentCount = 5;
	private int segmentOffset = 2;

	public Aqi24HourView(Context context) {
		this(context, null);
	}

	public Aqi24HourView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Aqi24HourView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initSize() {
		// 140 px per hour plus 180 px of margin, so 24 hours gives 3540 px.
		this.viewWidth = Aqi24HourView.hourCount * 140 + 180;
		this.viewHeight = 400;
		this.minY = 85;
		this.maxY = 226;
	}

	private void initPaints() {

		pointPaint = new Paint();
		pointPaint.setColor(new Color().WHITE);
		pointPaint.setAntiAlias(true);
		pointPaint.setTextSize(8);

		curvePaint = new Paint();
		curvePaint.setColor(new Color().WHITE);
		curvePaint.setAntiAlias(true);
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setStrokeWidth(5);

		dashPaint = new Paint();
		dashPaint.setColor(new Color().WHITE);
		DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
		dashPaint.setPathEffect(effects);
		dashPaint.setStrokeWidth(3);
		dashPaint.setAntiAlias(true);
		dashPaint.setStyle(Paint.Style.STROKE);

		gridPaint = new Paint();
		gridPaint.setTextSize(1);
		gridPaint.setColor(new Color().WHITE);
		gridPaint.setAlpha(100);
		gridPaint.setAntiAlias(true);

		labelPaint = new TextPaint();
		labelPaint.setTextSize(MyUtils.spToPx(getContext(), 12));
		labelPaint.setColor(new Color().WHITE);
		labelPaint.setAntiAlias(true);

		axisPaint = new TextPaint();
		axisPaint.setColor(getResources().getColor(R.color.aqi_axis));
		axisPaint.setAntiAlias(true);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
	}

	private void buildPoints() {
		for (int i = 0; i < hourCount; i++) {
			ItemInfo item = dataList.get(i);

			// Cell i spans 140 px from 80 + 140i, so cell 0 covers 80..219 and its point sits at x
			// 149.
			int start = i * 140 + 80;
			int stop = start + 140 - 1;
			// With segment values 5 and 2 the top works out to viewHeight - 60 (4/3 of 60 is 80,
			// minus 80), so bounds is a zero-height strip on the axis line at y 340 that drawLabel
			// uses as its top edge.
			Rect rect = new Rect(start, (int) (viewHeight - 60 + (segmentCount - 1) * 1.0 / (segmentCount - segmentOffset) * 60 - 80), stop, viewHeight - 60);

			Point point = buildPoint(start, stop, item.type);
			item.point = point;
			item.bounds = rect;
		}
	}

	/**
	 * Finds the cell under the bar and interpolates linearly toward the next point, so the badge
	 * follows the curve while scrolling; e.g. bar x 290 lies in cell 1 (left 220), dx 70 is half a
	 * cell, so y is halfway between points 1 and 2; in the last cell it returns that point's y.
	 */
	private int getAqiBarY() {
		int scrollBarX = getScrollBarX();

		Point point = null;
		int index = 0;
		int x = 80; // 假设80

		for (int i = 0; i < hourCount; i++) {
			x = x + 140;
			if (scrollBarX < x) {
				index = i;
				point = dataList.get(index).point;
				break;
			}
		}

		if (index + 1 < Aqi24HourView.hourCount && point != null) {
			Point p1 = dataList.get(index + 1).point;
			Rect rect = dataList.get(index).bounds;
			int dx = scrollBarX - rect.left;
			int dy = (int) (point.y + dx * 1.0 / 140 * (p1.y - point.y));
			return dy;
		}
		return dataList.get(Aqi24HourView.hourCount - 1).point.y;
	}

	/**
	 * Maps offset/range onto 80..80+(hourCount-1)*140 with int division, so range must be nonzero;
	 * for 24 hours offset 0 gives 80 and offset equal to range gives 3300, the left edge of the
	 * last cell.
	 */
	private int getScrollBarX() {
		// 80 是左边的偏移
		int barWidth = (Aqi24HourView.hourCount - 1) * 140;
		return 80 + barWidth * scrollOffset / scrollRange;
	}

	/**
	 * A null or empty list is stored but skips setup, so the previous size and points stay;
	 * initSize must precede buildPoints, which reads viewHeight.
	 */
	public void setData(List<ItemInfo> dataList, int maxAqi, int minAqi) {
		this.dataList = dataList;

		if (dataList != null && dataList.size() > 0) {

			this.maxAqi = maxAqi;
			this.minAqi = minAqi;
			hourCount = dataList.size();

			this.initSize();
			this.buildPoints();
			this.initPaints();
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < dataList.size(); i++) {
			ItemInfo item = dataList.get(i);
			this.drawCurve(canvas, i, item);
			this.drawPoint(canvas, i, item);
			this.drawLabel(canvas, i, item);
		}

		// 绘制4条横线
		canvas.drawLine(0, viewHeight - 60, viewWidth, viewHeight - 60, axisPaint);
		canvas.drawLine(0, 0, viewWidth, 0, axisPaint);
		// The two inner lines split the 340 px plot into thirds, at 113 and 226 for the 400 px
		// height.
		canvas.drawLine(0, (viewHeight - 60) / 3, viewWidth, (viewHeight - 60) / 3, axisPaint);
		canvas.drawLine(0, (viewHeight - 60) * 2 / 3, viewWidth, (viewHeight - 60) * 2 / 3, axisPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's specs and always reports the fixed size from initSize.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	private void drawCurve(Canvas canvas, int i, ItemInfo item) {
		curvePaint.setColor(new Color().YELLOW);
		curvePaint.setStrokeWidth(3);

		Point point = item.point;
		// The first item has no predecessor, so each segment runs from the previous point to this
		// one.
		if (i != 0) {
			Point point1 = dataList.get(i - 1).point;
			Path path = new Path();
			path.moveTo(point1.x, point1.y);
			// Both control points sit at the midpoint x, one at each end's y, giving a smooth
			// S-shaped step between neighbouring hours.
			path.cubicTo((point1.x + point.x) / 2, point1.y, (point1.x + point.x) / 2, point.y, point.x, point.y);

			// item.index is used as a colour resource id; the gradient blends the two items'
			// colours along the segment and overrides the yellow set above.
			int color1 = getResources().getColor(dataList.get(i - 1).index);
			int color2 = getResources().getColor(item.index);
			Shader shader = new LinearGradient(point1.x, point1.y, point.x, point.y, color1, color2, Shader.TileMode.CLAMP);
			curvePaint.setShader(shader);

			canvas.drawPath(path, curvePaint);
		}
	}

	/**
	 * requestLayout re-runs onMeasure so a width change from setData takes effect; invalidate
	 * redraws.
	 */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	private Point buildPoint(int start, int stop, int type) {
		// minAqi maps to 226 and maxAqi to 85; with 21 and 30 a value of 25 gives 226 - 4/9*141 ≈
		// 163. Equal limits would divide by zero, so the point is centred at 155.
		Double y = maxAqi == minAqi ? (maxY + minY) / 2.0 : maxY - (type - minAqi) * 1.0 / (maxAqi - minAqi) * (maxY - minY);
		Point point = new Point((start + stop) / 2, y.intValue());
		return point;
	}

	private void drawPoint(Canvas canvas, int i, ItemInfo item) {
		Point point = item.point;

		// color
		int color = getResources().getColor(item.index);
		pointPaint.setColor(color);

		// 绘制点
		canvas.drawCircle(point.x, point.y, 10, pointPaint);

		// 绘制刻度
		canvas.drawLine(point.x, viewHeight - 60, point.x, viewHeight - 60 - MyUtils.dpToPx(getContext(),3), axisPaint);

		// The tick above runs 3 dp up from the axis at the point's x. The badge is 140 px wide
		// from the bar x and sits 24 dp to 4 dp above the interpolated curve y, so it slides with
		// scrolling instead of snapping to the point.
		if (selectedIndex == i) {
			// 进度条
			int barY = getAqiBarY();
			Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.progress_aqi);
			drawable.setBounds(getScrollBarX(), barY - MyUtils.dpToPx(getContext(),24), getScrollBarX() + 140, barY - MyUtils.dpToPx(getContext(),4));
			drawable.draw(canvas);
			// 文字的矩形
			Rect rect = new Rect(getScrollBarX(), barY - MyUtils.dpToPx(getContext(),24), getScrollBarX() + 140, barY - MyUtils.dpToPx(getContext(),6));
			Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
			// Centres text vertically: the mean of the rect edges minus the mean of the font's top
			// and bottom offsets.
			int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
			labelPaint.setTextAlign(TextPaint.Align.CENTER);

			labelPaint.setAlpha(255);
			// Shows the numeric value followed by its category text with the substring 污染 removed.
			String text = WeatherTextUtils.getAqiText(getContext(), item.type).replace("污染","");
			canvas.drawText(item.type + "  " + text, rect.centerX(), baseline, labelPaint);
		}
	}

	private void drawLabel(Canvas canvas, int i, ItemInfo item) {
		// Label box is the 60 px band below bounds, from the axis line at 340 to the bottom at
		// 400.
		Rect bounds = item.bounds;

		// 文字的矩形
		Rect rect = new Rect(bounds.left, bounds.bottom, bounds.right, bounds.bottom + 60);
		Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
		int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
		labelPaint.setTextAlign(TextPaint.Align.CENTER);

		String text = item.text;
		// labelPaint is shared with the badge text, so alpha is set on every call instead of
		// keeping the previous item's value.
		if (selectedIndex == i) {
			labelPaint.setAlpha(255);
			canvas.drawText(text, rect.centerX(), baseline, labelPaint);
		} else {
			labelPaint.setAlpha(100);
			canvas.drawText(text, rect.centerX(), baseline, labelPaint);
		}
	}

	public void setScrollPosition(int offset, int range) {
		this.scrollRange = range;
		this.scrollOffset = offset;
		// Offset and range must be stored first, since findSelectedIndex reads them through
		// getScrollBarX.
		this.selectedIndex = findSelectedIndex(offset);
		invalidate();
	}

	/**
	 * Returns the first cell whose right edge, 80 + 140(i+1), is past the bar x; e.g. bar x 300
	 * fails cell 0 (220) and matches cell 1 (360).
	 */
	private int findSelectedIndex(int offset) {
		int scrollBarX = getScrollBarX();
		int x = 80; // 假设80
		for (int i = 0; i < Aqi24HourView.hourCount; i++) {
			x = x + 140;
			if (scrollBarX < x) {
				return i;
			}
		}
		return Aqi24HourView.hourCount - 1;
	}
}
