package com.taltedex.weather.entities;

/**
 * An entry of the recommended-app list that App keeps: title is the icon URL, subtitle the app's
 * name, summary the APK's download URL, url the package name. Lists sort by sortOrder.
 */
public class OrderedItem implements Comparable<OrderedItem> {

    public String title;
    public String subtitle;
    public String summary;
    public String url;
    /** Already installed: the adapter drops it. */
    public boolean pinned;
    /** A download was started from this row. */
    public boolean selected;
    public int sortOrder;

    @Override
    public int compareTo(OrderedItem other) {
        return Integer.compare(sortOrder, other.sortOrder);
    }
}
