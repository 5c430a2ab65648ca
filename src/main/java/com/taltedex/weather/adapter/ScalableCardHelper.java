/*
 * Adds space before the first item and after the last item of a RecyclerView, so that either end
 * item can rest centred along the scroll axis. The item decoration gets the gap from
 * computeEdgeOffset, which uses the measured sizes of the RecyclerView and the item and measures
 * the item itself when it has no size yet. Middle items get no offset.
 */
package com.taltedex.weather.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ScalableCardHelper {

    /**
     * The offset is half the RecyclerView length minus half the item length. For a width of 1080
     * and an item of 600, that is 540 − 300 = 240 for the first item, and 1080 − (600 + 240) = 240
     * for the last. With a width of 1081 the last item gets 241, so the odd pixel goes to the
     * trailing end.
     */
    private static int computeEdgeOffset(RecyclerView recyclerView, View centerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean isVertical = layoutManager.canScrollVertically();
        int itemPosition = recyclerView.getChildAdapterPosition(centerView);

        int recyclerViewWidth = recyclerView.getMeasuredWidth();
        int recyclerViewHeight = recyclerView.getMeasuredHeight();
        // Measured sizes are 0 before the first measure pass, so the laid-out size is used
        // instead.
        if (recyclerViewWidth == 0) {
            recyclerViewWidth = recyclerView.getWidth();
        }
        if (recyclerViewHeight == 0) {
            recyclerViewHeight = recyclerView.getHeight();
        }
        int recyclerViewLength = isVertical ? recyclerViewHeight : recyclerViewWidth;
        int recyclerViewCenter = recyclerViewLength / 2;
        int itemLength = isVertical ? centerView.getMeasuredHeight() : centerView.getMeasuredWidth();
        // An item not yet measured is measured with the child spec the layout manager would use,
        // counting the RecyclerView's padding, so the offset isn't worked out from a length of 0.
        if (itemLength == 0) {
            ViewGroup.LayoutParams layoutParams = centerView.getLayoutParams();
            int widthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(recyclerViewWidth, layoutManager.getWidthMode(),
                    recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(), layoutParams.width,
                    layoutManager.canScrollHorizontally());
            int heightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(recyclerViewHeight, layoutManager.getHeightMode(),
                    recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(), layoutParams.height,
                    layoutManager.canScrollVertically());
            centerView.measure(widthSpec, heightSpec);
            itemLength = isVertical ? centerView.getMeasuredHeight() : centerView.getMeasuredWidth();
        }
        int edgeOffset = recyclerViewCenter - itemLength / 2;
        if (itemPosition == 0) {
            return edgeOffset;
        }
        return recyclerViewLength - (itemLength + edgeOffset);
    }

    public static class ScalableCardItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
            // When the adapter position is unknown (-1), the previous position is used so the item
            // keeps the offset for where it was.
            int itemPosition = viewHolder.getAdapterPosition() == -1 ? viewHolder.getOldPosition() : viewHolder.getAdapterPosition();
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            // With a single item, position 0 is both first and last; the first-item branch runs,
            // so it gets only the leading offset.
            int itemCount = layoutManager.getItemCount();

            if (itemPosition != 0 && itemPosition != itemCount - 1) {
                return;
            }

            int edgeOffset = computeEdgeOffset(parent, view);
            // Vertical lists get top or bottom space, and horizontal lists get left or right
            // space.
            if (layoutManager.canScrollVertically()) {

                if (itemPosition == 0) {
                    outRect.set(0, edgeOffset, 0, 0);
                } else if (itemPosition == itemCount - 1) {
                    outRect.set(0, 0, 0, edgeOffset);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            } else {

                if (itemPosition == 0) {
                    outRect.set(edgeOffset, 0, 0, 0);
                } else if (itemPosition == itemCount - 1) {
                    outRect.set(0, 0, edgeOffset, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }

    }
}
