/*
 * Drives drag-to-reorder through an ItemTouchHelper. Items drag in all four directions and are
 * never swiped. Each move is passed to an ItemMoveListener as a pair of adapter positions. The
 * dragged view is enlarged while held and restored to normal size when released.
 */
package com.taltedex.weather.entities;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LivingItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemMoveListener moveListener;

    public LivingItemTouchCallback(ItemMoveListener move, List<LivingItem> selects) {
        moveListener = move;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // 设置相互可拖拽
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags cover all four directions, which suits a grid; the swipe flags are 0.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag starts only when the owner calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
        moveListener.onMove(fromPosition, toPosition);

        // Returning true tells ItemTouchHelper that the move took place, so it keeps tracking the
        // view at its new position.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The 1.2 scale set when a drag starts is reset to 1 in clearView once the drag ends.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder.itemView.setPressed(false);
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }


    public interface ItemMoveListener {
        void onMove(int formPos, int toPos);
    }
}
