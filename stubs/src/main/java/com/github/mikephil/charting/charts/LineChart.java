// Stand-in for MPAndroidChart (not served by any registry here): only the members the app calls,
// written from its callers (fragment/WeatherTrendFragment); not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/**
 * Lines over the x values 0..n-1, scaled to the view between the extra top and bottom offsets,
 * with the x axis' grid lines and labels; a touch selects the entry nearest in x and tells the
 * listener, and the marker is drawn at it.
 */
public class LineChart extends View implements LineDataProvider {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;
    private MarkerView marker;
    private OnChartValueSelectedListener selectedListener;
    private Highlight selected;
    /**
     * Drag, pinch zoom, scale and border flags are only stored in this stub and never read, so the
     * chart neither pans nor zooms nor draws a border, unlike the library.
     */
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean drawBorders;
    private float extraTop;
    private float extraBottom;
    private float xMin;
    private float xMax;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    /** In dp, like the library. */
    public void setExtraTopOffset(float offset) {
        this.extraTop = offset * getResources().getDisplayMetrics().density;
    }

    public void setExtraBottomOffset(float offset) {
        this.extraBottom = offset * getResources().getDisplayMetrics().density;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /** Takes the lines and sets the axes' ranges from them (a tenth of the spread above and below). */
    public void setData(LineData data) {
        this.data = data;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
            }
        }
        float space = Math.max(1f, (yMax - yMin) / 10f);
        axisLeft.setRange(yMin - space, yMax + space);
        axisRight.setRange(yMin - space, yMax + space);
        xAxis.setRange(xMin, xMax);
        selected = null;
        invalidate();
    }

    private float labelHeight() {
        return xAxis.isEnabled() ? paint.getFontSpacing() : 0;
    }

    private float pixelX(float x) {
        float left = getPaddingLeft() + getWidth() * 0.05f;
        float width = getWidth() * 0.9f - getPaddingLeft() - getPaddingRight();
        return xMax > xMin ? left + (x - xMin) / (xMax - xMin) * width : left + width / 2;
    }

    private float pixelY(float y) {
        float top = getPaddingTop() + extraTop;
        float bottom = getHeight() - getPaddingBottom() - extraBottom - labelHeight();
        float min = axisLeft.getAxisMinimum();
        float max = axisLeft.getAxisMaximum();
        return bottom - (y - min) / (max - min) * (bottom - top);
    }

    /** The entry nearest in x to the point, on the line nearest in y; null without data. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null) {
            return null;
        }
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                float dx = Math.abs(pixelX(e.getX()) - x);
                float dy = Math.abs(pixelY(e.getY()) - y);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), pixelX(e.getX()), pixelY(e.getY()), i);
                }
            }
        }
        return best;
    }

    public Entry getEntryByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h == null) {
            return null;
        }
        for (Entry e : data.getDataSets().get(h.getDataSetIndex()).getEntries()) {
            if (e.getX() == h.getX()) {
                return e;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        // Down and move both re-select the nearest entry and redraw, whatever setDragEnabled says,
        // and no touch clears the selection; the library pans on drag and clears the selection on
        // a second tap on the same entry.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            selected = getHighlightByTouchPoint(event.getX(), event.getY());
            if (selectedListener != null && selected != null) {
                selectedListener.onValueSelected(getEntryByTouchPoint(event.getX(), event.getY()), selected);
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        paint.setTextSize(xAxis.getTextSize());
        // Only the x axis is drawn in this stub: grid lines at each whole x, stroked with the axis
        // line width, and labels always along the bottom whatever setPosition chose, with
        // drawGridLines, drawLabels and the text colour ignored. The y axes, legend and
        // description are never drawn, unlike the library, which draws them when they are enabled.
        if (xAxis.isEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getGridColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth());
            paint.setPathEffect(xAxis.getGridDash() == null ? null : new DashPathEffect(new float[]{xAxis.getGridDash()[0], xAxis.getGridDash()[1]}, xAxis.getGridDash()[2]));
            for (int x = (int) Math.ceil(xMin); x <= xMax; x++) {
                canvas.drawLine(pixelX(x), extraTop, pixelX(x), getHeight() - extraBottom - labelHeight(), paint);
                if (xAxis.getValueFormatter() != null) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setPathEffect(null);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), pixelX(x), getHeight() - extraBottom, paint);
                    paint.setStyle(Paint.Style.STROKE);
                }
            }
        }
        for (ILineDataSet set : data.getDataSets()) {
            drawLine(canvas, (LineDataSet) set);
        }
        if (marker != null && selected != null) {
            Entry entry = getEntryByTouchPoint(selected.getXPx(), selected.getYPx());
            marker.refreshContent(entry, selected);
            MPPointF offset = marker.getOffset();
            canvas.save();
            canvas.translate(selected.getXPx() + offset.x, selected.getYPx() + offset.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = pixelX(entries.get(i).getX());
            float y = pixelY(entries.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float px = pixelX(entries.get(i - 1).getX());
                float py = pixelY(entries.get(i - 1).getY());
                path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(set.getDash() == null ? null : new DashPathEffect(new float[]{set.getDash()[0], set.getDash()[1]}, set.getDash()[2]));
        paint.setStrokeWidth(set.getLineWidth());
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        // Circles are drawn as plain filled dots and the data set's hole settings are ignored
        // here, while the library draws a hole by default.
        if (set.isDrawCirclesEnabled()) {
            for (Entry e : entries) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), set.getCircleRadius(), paint);
            }
        }
    }
}
