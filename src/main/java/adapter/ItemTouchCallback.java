/*
 * Listener contract for an item moved between positions, selected, or removed.
 */
package adapter;

public interface ItemTouchCallback {

    /**
     * 拖动changed的Item在position的位置
     */
    public boolean onItemMoved(int from, int to);

    public void onItemSelected(int position);

    public void onItemRemoved(int position);

}
