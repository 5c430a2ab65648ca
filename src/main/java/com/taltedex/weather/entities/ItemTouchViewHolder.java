/*
 * ItemTouchCallback calls onItemSelected at drag start and onItemClear at its end.
 */
package com.taltedex.weather.entities;

/**
item被选中和拖动结束时的回调
 */
public interface ItemTouchViewHolder {
    void onItemSelected();
    void onItemClear();
}
