/*
 * Lays out RecyclerView items as horizontally scrolling pages, each a grid of rows by columns
 * filled row by row. onLayoutChildren measures the items and stores each one's rectangle, in
 * unscrolled page coordinates, in itemRects. layoutVisibleItems then attaches only the items whose
 * stored rectangle overlaps the window at scrollOffset. scrollHorizontallyBy clamps and advances
 * scrollOffset and repeats that visible pass. The computeHorizontalScroll methods report the same
 * offset and page count for the scrollbar, and layout must run before scrolling because it sets
 * the scroll limit.
 */
package com.taltedex.weather.entities;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Set in onLayoutChildren to the largest allowed scrollOffset, width times (pageCount - 1),
     * and used by scrollHorizontallyBy as its upper clamp.
     */
    int itemCount = 0;
    /**
     * Pixels scrolled from the start of the first page, kept between 0 and the limit held in
     * itemCount.
     */
    int scrollOffset = 0;
    /**
     * Rectangle per adapter position in unscrolled page coordinates; entries are reused across
     * layouts.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();

    int rows = 0;
    int columns = 0;
    int pageCount = 0;
    int columnWidth = 0;
    int rowHeight = 0;
    int pageSize = 0;
    int widthUsed;
    int heightUsed;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        pageSize = rows * columns;
    }

    private void updatePageCount(RecyclerView.State state) {

        // Rounds up, so 19 items with pageSize 8 give 2 full pages plus 1 partial page, 3 in
        // total.
        pageCount = state.getItemCount() / pageSize + (state.getItemCount() % pageSize == 0 ? 0 : 1);

    }

    private int getContentHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private int getContentWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight());
    }


    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (state.isPreLayout())
            return;

        // Visible window in page coordinates is the content area shifted right by scrollOffset, so
        // with a 1000 px content width and scrollOffset 1000 it covers the second page.
        Rect displayRect = new Rect(getPaddingLeft() + scrollOffset, getPaddingTop()
                , getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset
                , getHeight() - getPaddingTop() - getPaddingBottom());
        Rect childRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);

            if (!Rect.intersects(displayRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }

        }

        for (int i = 0; i < getItemCount(); i++) {
            if (Rect.intersects(displayRect, itemRects.get(i))) {
                View scrap = recycler.getViewForPosition(i);
                addView(scrap);
                measureChildWithMargins(scrap, widthUsed, heightUsed);
                Rect rect = itemRects.get(i);
                // Stored rectangles are shifted left by scrollOffset to turn page coordinates into
                // screen coordinates.
                layoutDecorated(scrap, rect.left - scrollOffset
                        , rect.top, rect.right - scrollOffset, rect.bottom);
            }
        }

    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {

        // Extent, offset and range share pixel units, so the scrollbar thumb spans one page out of
        // pageCount pages.
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {

        return scrollOffset;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        updatePageCount(state);
        return getWidth() * pageCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Resets so a reattached view starts again at the first page.
        scrollOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (state.isPreLayout())
            return;

        // Integer division, so a 1000 px content width over 4 columns gives 250 px per column.
        columnWidth = getContentWidth() / columns;
        rowHeight = getContentHeight() / rows;

        // Reported as used space when measuring, so with 4 columns of 250 px, 750 is used and
        // about 250 px remains for the child.
        widthUsed = (columns - 1) * columnWidth;
        heightUsed = (rows - 1) * rowHeight;

        updatePageCount(state);
        // Scroll limit: with width 1000 and 3 pages, the last page starts at offset 2000.
        itemCount = getWidth() * (pageCount - 1);

        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();
        for (int page = 0; page < pageCount; page++) {

            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {

                    // Row-major index: page 1, row 1, column 2 in 2x4 pages gives 8 + 4 + 2 = 14.
                    int position = pageSize * page + (row * columns) + column;

                    // After the last item, row and page are pushed to their limits and the column
                    // loop breaks, which ends all three loops on a partial last page.
                    if (position == itemCount) {
                        row = rows;
                        page = pageCount;
                        break;
                    }

                    View scrap = recycler.getViewForPosition(position);
                    addView(scrap);
                    measureChildWithMargins(scrap, widthUsed, heightUsed);

                    int width = getDecoratedMeasuredWidth(scrap);
                    int height = getDecoratedMeasuredHeight(scrap);

                    Rect rect = itemRects.get(position);
                    if (null == rect)
                        rect = new Rect();

                    // Pages sit one content width apart, so column 2 of page 1 with 250 px columns
                    // and 1000 px content starts at x = 1500.
                    int x = column * columnWidth + getContentWidth() * page;
                    int y = row * rowHeight;

                    rect.set(x, y, x + width, y + height);

                    itemRects.put(position, rect);
                }
            }

            // Views added here serve only for measuring; they are recycled after each page, and
            // layoutVisibleItems attaches the visible set.
            removeAndRecycleAllViews(recycler);
        }

        layoutVisibleItems(recycler, state);

    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        detachAndScrapAttachedViews(recycler);
        // Tentative new offset. Past the limit, dx is cut to land on it exactly; below 0, dx
        // returns the offset to 0. With limit 2000, offset 1900 and dx 300, dx becomes 100.
        int personCount = scrollOffset + dx;
        if (personCount > itemCount) {
            dx = itemCount - scrollOffset;
        } else if (personCount < 0) {
            dx = 0 - scrollOffset;
        }

        scrollOffset += dx;

        offsetChildrenHorizontal(-dx);

        layoutVisibleItems(recycler, state);
        // The returned distance tells RecyclerView how much of dx was consumed, and a shorter
        // value marks an edge.
        return dx;
    }
}
