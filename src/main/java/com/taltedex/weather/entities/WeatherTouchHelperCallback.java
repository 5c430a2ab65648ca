/*
 * Connects an ItemTouchHelper to a WeatherTouchAdapter. Moves and swipes are forwarded to the
 * adapter by position. View holders that implement TouchViewHolder are told when they are picked
 * up and when they are released. getMovementFlags records the queried position, and
 * isLongPressDragEnabled reads it to stop the first item from being long-press dragged when
 * longPressEnabled is set.
 */
package com.taltedex.weather.entities;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.adapter.WeatherTouchAdapter;

public class WeatherTouchHelperCallback extends ItemTouchHelper.Callback {

    private final WeatherTouchAdapter adapter;
    /**
     * Adapter position of the holder last passed to getMovementFlags; -1 before any call.
     */
    private int currentPosition = -1;
    boolean longPressEnabled = false;

    public WeatherTouchHelperCallback(WeatherTouchAdapter adapter, boolean longPressEnabled) {
        this.adapter = adapter;
        this.longPressEnabled = longPressEnabled;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof TouchViewHolder) {
            TouchViewHolder touchViewHolder = (TouchViewHolder) viewHolder;
            touchViewHolder.onClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        currentPosition = viewHolder.getAdapterPosition();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid layouts get drag in four directions and no swipe; other layouts get vertical drag
        // plus start and end swipe flags.
        if (layoutManager instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        } else {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 开启时第一项不可拖拽
        if (longPressEnabled && currentPosition == 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // With swipe disabled here, the swipe flags take effect only through an explicit
        // startSwipe.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Skipping super for swipes leaves a swiped view untranslated, while drags draw normally.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types cannot trade places, and returning false keeps the dragged
        // item where it is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // 通知 移动 item
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // An active state gives the holder its selected cue; a return to idle notifies the adapter
        // instead, since no holder is selected then.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // 滑动 / 拖动 状态
            if (viewHolder instanceof TouchViewHolder) {
                TouchViewHolder touchViewHolder = (TouchViewHolder) viewHolder;
                touchViewHolder.onSelected();
            }
        } else {
            adapter.onDragStateIdle(actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemSwiped(viewHolder.getAdapterPosition());
    }

}
