/*
 * A custom-drawn wheel picker. setAdapter supplies the items and setCurrentItem moves the
 * selection and notifies listeners. onDraw paints the current item and its neighbours around the
 * vertical centre, shifted by the drag offset, and onTouchEvent turns finger movement into item
 * steps. currentItem and dragOffset are the shared state: a drag accumulates offset and turns each
 * half item height into one step through setCurrentItem, so listeners fire for every item passed.
 * Lifting the finger clears the leftover offset.
 */
package com.taltedex.weather.calendar.view.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of an adapter's items: the current item in the middle, two neighbours above
 * and below. Dragging turns it an item per item height; a cyclic wheel wraps at its ends.
 */
public class WheelView extends View {

    /**
     * Odd, so the current item has as many neighbours above as below. It also sets the height
     * asked for in onMeasure.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 36 dp in pixels, for example 108 at density 3, fixed at construction.
     */
    private final int itemHeight;
    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label = "";
    private float lastY;
    private float dragOffset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (36 * density);
        itemPaint.setTextSize(16 * density);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        // Copies size, alignment and anti-aliasing, then differs only in colour and bold.
        currentPaint.set(itemPaint);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setFakeBoldText(true);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** An index past either end wraps on a cyclic wheel and is refused on another. */
    public void setCurrentItem(int index, boolean animated) {
        // With no items there is nothing to select, and currentItem is left as it was.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo keeps negative indexes in range. With 12 items, -1 gives (-1 % 12
            // + 12) % 12 = 11, and 12 gives 0.
            index = (index % count + count) % count;
        }
        // Listeners hear only real changes; setting the same index just redraws.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterating over a copy lets a listener add listeners during the callback without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec. The height asks for five item heights, 540 px at
        // density 3, within the parent's limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // dragOffset moves every row with the finger until it reaches half an item and is turned
        // into a step.
        float centerY = getHeight() / 2f + dragOffset;
        float x = getWidth() / 2f;
        for (int k = -VISIBLE_ITEMS / 2; k <= VISIBLE_ITEMS / 2; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                // A non-cyclic wheel leaves the slots past its ends empty.
                continue;
            }
            // The label is added only to the middle item.
            String text = adapter.getItem(index) + (k == 0 ? label : "");
            // drawText takes a baseline, so subtracting half of ascent plus descent centres the
            // glyphs on each slot's line.
            canvas.drawText(text, x, centerY + k * itemHeight - (itemPaint.ascent() + itemPaint.descent()) / 2,
                    k == 0 ? currentPaint : itemPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps scrolling parents from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down by an item brings the previous item to the middle.
                while (Math.abs(dragOffset) >= itemHeight / 2f) {
                    // A downward drag (positive offset) steps back, and the offset moves one item
                    // height toward zero. With 108 px items, a 70 px drag passes the 54 px
                    // threshold, selects the previous item and leaves an offset of -38.
                    int step = dragOffset > 0 ? -1 : 1;
                    dragOffset += step * itemHeight;
                    // At the end of a non-cyclic wheel the index is refused and currentItem stays.
                    setCurrentItem(currentItem + step, false);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action drop the leftover offset, so the current item
                // snaps back to the centre.
                dragOffset = 0;
                invalidate();
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }
}
