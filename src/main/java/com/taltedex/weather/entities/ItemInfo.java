package com.taltedex.weather.entities;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One point of the AQI chart: its value (type), label, colour resource (index) and where the
 * chart placed it.
 */
public class ItemInfo {

    public int type;
    public String text;
    public int index;
    public Point point;
    public Rect bounds;
}
