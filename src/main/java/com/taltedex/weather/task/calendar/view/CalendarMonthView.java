/*
 * Draws a precomputed list of days into a grid whose row count is the list size divided by seven,
 * with each cell centred on its day. The month given at construction only decides which days are
 * greyed. setSignedData and setPicData replace the data used by the next draw and request that
 * draw. Each cell is drawn as picture or dot, then today's ring, then the day number, then the
 * count text, so later layers sit on top.
 */
package com.taltedex.weather.task.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sign-in screen's month: a grid of the given days, seven a row. Days of other months are
 * grey, today is ringed, signed days get a filled dot (or their picture, once loaded) and their
 * reward multiplier text below the number.
 */
public class CalendarMonthView extends View {

    private final LocalDate month;
    private final List<LocalDate> days;
    /**
     * Held by reference, not copied: later changes to the caller's list or maps show on the next
     * redraw.
     */
    private List<LocalDate> signedDays = new ArrayList<>();
    private Map<LocalDate, String> counts = new HashMap<>();
    private Map<LocalDate, Bitmap> pictures = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarMonthView(Context context, AttributeSet attrs, LocalDate month, List<LocalDate> days) {
        super(context, attrs);
        this.month = month;
        this.days = days;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setSignedData(List<LocalDate> signedDays, Map<LocalDate, String> counts) {
        this.signedDays = signedDays;
        this.counts = counts;
        invalidate();
    }

    public void setPicData(Map<LocalDate, Bitmap> pictures) {
        this.pictures = pictures;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: 35 days give 5 rows and 42 give 6. Fewer than seven days draw nothing.
        int rows = days.size() / 7;
        if (rows == 0) {
            return;
        }
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows;
        // The radius is 38% of the cell's shorter side, so dots and rings stay inside their cell.
        float radius = Math.min(cellWidth, cellHeight) * 0.38f;
        LocalDate today = new LocalDate();
        for (int i = 0; i < days.size(); i++) {
            LocalDate day = days.get(i);
            // Maps an index to a cell centre. In a 700 px wide view each cell is 100 px, so index
            // 9 lands in column 2, row 1, at x = 250 and y = 1.5 cell heights.
            float cx = cellWidth * (i % 7 + 0.5f);
            float cy = cellHeight * (i / 7 + 0.5f);
            boolean signed = signedDays.contains(day);
            Bitmap picture = pictures.get(day);
            if (picture != null) {
                canvas.drawBitmap(picture, cx - picture.getWidth() / 2f, cy - picture.getHeight() / 2f, null);
            } else if (signed) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFDB758);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            if (day.equals(today)) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFFFF8383);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            // Only the month of year is compared, which is enough to tell the neighbouring months'
            // days apart in a grid a few weeks long.
            boolean inMonth = day.getMonthOfYear() == month.getMonthOfYear();
            paint.setColor(!inMonth ? Color.LTGRAY : signed ? Color.WHITE : Color.BLACK);
            // Placing the baseline a third of the text size below the centre puts the digits
            // roughly in the middle of the circle.
            canvas.drawText(String.valueOf(day.getDayOfMonth()), cx, cy + paint.getTextSize() / 3, paint);
            String count = counts.get(day);
            if (count != null) {
                paint.setColor(0xFFFF8383);
                canvas.drawText(count, cx, cy + radius + paint.getTextSize(), paint);
            }
        }
    }
}
