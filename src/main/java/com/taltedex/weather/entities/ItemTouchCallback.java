/*
 * Drives drag-to-reorder in a RecyclerView through ItemTouchHelper. Grid layouts may drag in four
 * directions and other layouts vertically; moves are allowed only between holders of the same view
 * type and are forwarded to the listener by adapter position, and swipe gestures are off. Holders
 * implementing ItemTouchViewHolder are told when a drag starts and ends. With lockFirst set, the
 * item at position 0 cannot be picked up by long press.
 */
package com.taltedex.weather.entities;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表拖动排序的回调，侧滑已关闭
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Adapter position of the holder most recently passed to getMovementFlags; -1 until then.
     */
    private int lastPosition = -1;
    private final adapter.ItemTouchCallback moveListener;

    //如果是固定不让那个第一个移动需要传true。否则传false
    boolean lockFirst = false;
    public ItemTouchCallback(adapter.ItemTouchCallback listener,boolean lockFirst) {
        moveListener = listener;
        this.lockFirst = lockFirst;
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        lastPosition = viewHolder.getAdapterPosition();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            //左、上、右、下拖动
            return  ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT  | ItemTouchHelper.UP
            | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN,0);
        } else {
            //上下拖动
            return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Blocks long press only when lockFirst is true and the last queried holder sits at
        // position 0; lockFirst true with lastPosition 0 gives false, lastPosition 2 gives true.
        return  !lockFirst || lastPosition != 0;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Action state 1 is ItemTouchHelper.ACTION_STATE_SWIPE, so swipe offsets are never drawn
        // while drag offsets still are.
        if (actionState != 1) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Different view types never swap; returning false leaves both items in place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        moveListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //状态发生改变代回调
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }

        } else {
            // Reaching the idle state reports the end of the gesture to the listener with state 0.
            moveListener.onItemSelected(actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        //侧滑删除后回调
        moveListener.onItemRemoved(viewHolder.getAdapterPosition());
    }

}
