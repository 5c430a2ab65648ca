/*
 * Keeps a numeric sort position per city id in the private SharedPreferences file named order, and
 * sorts CityWeather lists by it. Writers put or remove single entries or clear the whole file.
 * nextOrder returns one past the largest stored value, so a newly added city goes last.
 * sortByOrder reads the whole file once and sorts in ascending order of stored value.
 */
package com.taltedex.weather.entities;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OrderStorage {

    /**
     * Same write as persistOrder: the value is applied asynchronously and overwrites any earlier
     * value for this id.
     */
    public static void saveOrder(Context context, String cityId, long order) {
        context.getSharedPreferences("order", Context.MODE_PRIVATE).edit().putLong(cityId, order).apply();
    }

    public static void persistOrder(Context context, String cityId, long order) {
        context.getSharedPreferences("order", Context.MODE_PRIVATE).edit().putLong(cityId, order).apply();
    }

    /**
     * Scans every stored value. With values 0, 3 and 1 the result is 4; with an empty file it is
     * 0, because the scan starts at -1.
     */
    public static long nextOrder(Context context) {
        Map<String, ?> map = loadOrders(context);
        long currentMax = -1;
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Every value in the order file must be a Long, as the writers here store. Any other
            // type makes this cast throw.
            Long value = (Long) entry.getValue();
            if (value > currentMax) {
                currentMax = value;
            }
        }
        return currentMax + 1;
    }

    public static void clearOrders(Context context) {
        context.getSharedPreferences("order", Context.MODE_PRIVATE).edit().clear().apply();
    }

    private static Map<String, ?> loadOrders(Context context) {
        return context.getSharedPreferences("order", Context.MODE_PRIVATE).getAll();
    }

    public static void removeOrder(Context context, String cityId) {
        context.getSharedPreferences("order", Context.MODE_PRIVATE).edit().remove(cityId).apply();
    }

    public static void sortByOrder(Context context, List<CityWeather> cities) {
        final Map<String, ?> orders = loadOrders(context);
        if (orders == null) {
            return;
        }
        // Collections.sort is stable, so cities with equal stored values, or with none, keep their
        // current relative order.
        Collections.sort(cities, new Comparator<CityWeather>() {
            @Override
            public int compare(CityWeather lhs, CityWeather rhs) {
                boolean lhsHas = lhs != null && lhs.getId() != null && orders.containsKey(lhs.getId());
                boolean rhsHas = rhs != null && rhs.getId() != null && orders.containsKey(rhs.getId());
                // A city with no id or no stored order sorts after every city that has one.
                if (!lhsHas || !rhsHas) {
                    return lhsHas == rhsHas ? 0 : (lhsHas ? -1 : 1);
                }
                // Only the sign of the difference is used, mapped to -1, 0 or 1 below instead of
                // being cast to int.
                long cmp = (Long) orders.get(lhs.getId()) - (Long) orders.get(rhs.getId());
                if (cmp < 0) {
                    return -1;
                }
                if (cmp > 0) {
                    return 1;
                }
                return 0;
            }
        });
    }

}
