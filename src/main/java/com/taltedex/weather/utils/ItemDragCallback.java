/*
 * Sets up RecyclerView drag-and-drop for a list of City items: items can be dragged in any
 * direction but never swiped, and a long press does not start a drag. During a drag, onMove
 * reports each source and target adapter position to a DragListener. The callback never changes
 * items, so moving the data is left to that listener. A dragged view grows to 1.2 times its size
 * while it is held, clearView sets it back, and onDragEnd fires when the drag state returns to
 * idle.
 */
package com.taltedex.weather.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.entities.City;

import java.util.List;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    /**
     * Has to be in the adapter's order, because canDropOver looks items up by adapter position.
     */
    private List<City> items;

    /**
     * A dragged view may be dropped only onto a target whose City type is 2; over any other target
     * ItemTouchHelper does not call onMove.
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        City item = this.items.get(target.getAdapterPosition());
        if (item.getType() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Called when the drag and its settle animation end, undoing the 1.2 scale set in
     * onSelectedChanged.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    private DragListener listener;

    public interface DragListener {
        void onMove(int fromPosition, int toPosition);

        void onDragEnd();
    }

    public ItemDragCallback(DragListener listener, List<City> items) {
        this.listener = listener;
        this.items = items;
    }

    /**
     * Because long press never starts a drag, dragging begins only when code calls startDrag on
     * the ItemTouchHelper that uses this callback.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Returning true tells ItemTouchHelper that the move happened. The listener then has to move
     * the data and notify the adapter so that they match.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder,
                          RecyclerView.ViewHolder dstViewHolder) {
        final int fromPosition = srcViewHolder.getAdapterPosition();
        final int toPosition = dstViewHolder.getAdapterPosition();
        listener.onMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ACTION_STATE_DRAG means a view was just picked up; its pressed state is cleared so the
        // pressed look does not stay on during the drag.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            //选中Item，Item大小变为1.2倍
            viewHolder.itemView.setPressed(false);
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            listener.onDragEnd();
        }
    }
}
