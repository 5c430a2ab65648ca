package com.taltedex.weather.calendar.view.picker;

/** The items a WheelView turns through. */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);
}
