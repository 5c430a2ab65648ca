/*
 * Adapts an array to WheelAdapter. The count is the array length and each item is shown through
 * String.valueOf, so a null element shows as "null".
 */
package com.taltedex.weather.calendar.view.picker;

/** The given items, shown as their text. */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        return String.valueOf(items[index]);
    }
}
