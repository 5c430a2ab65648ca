/*
 * Looks up a PreferenceItem by name in a list and returns the first item whose name matches.
 */
package com.taltedex.weather.utils;

import com.taltedex.weather.entities.PreferenceItem;

import java.util.List;

public class EntityUtils {

    public static PreferenceItem findByName(List<PreferenceItem> items, String name) {
        if (items != null) {
            for (PreferenceItem pi : items) {
                if (pi.name.equals(name)) {
                    return pi;
                }
            }
        }
        // A null list or a missing name gives a fresh, empty item instead of null, so callers can
        // read fields from the result without a null check.
        return new PreferenceItem();
    }

}
