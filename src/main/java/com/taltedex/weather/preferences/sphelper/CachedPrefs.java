/*
 * Reads and writes typed values in the private preferences file "weather_sp" and keeps a
 * process-wide memory copy of values that were written or looked up by key. putValue and
 * getCachedString check the soft-referenced map first, and touch the file only on a miss or a
 * changed value. The typed getters, contains and getAll2 always read the file directly. remove and
 * clear write the file and then reset one map entry or the whole map, so later cached reads match
 * what this class wrote. Every method except clear and getAll2 treats a null Context as an empty
 * store: writes do nothing and reads return the given default, false or null.
 */
package com.taltedex.weather.preferences.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

class CachedPrefs {
    /**
     * Held through a SoftReference, so the garbage collector may drop the whole map under memory
     * pressure. getCached then reports null for every key, and putCached starts a fresh map. A
     * dropped map, a missing key and a key mapped to null all read as the same miss.
     */
    private static SoftReference<Map<String, Object>> cache;

    /**
     * value must not be null, since equals is called on it. A write is skipped when the cached
     * value equals the new one: putValue(ctx, "k", 5) twice commits only once. Equality includes
     * the type, so 5 after 5L is written again. Only Boolean, String, Integer, Long and Float
     * reach the editor.
     */
    static synchronized <T> void putValue(Context context, String key, T value) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        // The comparison is against the cache, not the file, so a key that is not cached always
        // goes to the file.
        if (value.equals(getCached(key))) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        if (value instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) value).booleanValue());
        }
        if (value instanceof String) {
            edit.putString(key, (String) value);
        }
        if (value instanceof Integer) {
            edit.putInt(key, ((Integer) value).intValue());
        }
        if (value instanceof Long) {
            edit.putLong(key, ((Long) value).longValue());
        }
        if (value instanceof Float) {
            edit.putFloat(key, ((Float) value).floatValue());
        }
        // commit writes synchronously, and the cache is updated only after it has run.
        edit.commit();
        putCached(key, (Object) value);
    }

    /**
     * Returns null when no map was made yet, when the map was collected, or when the key is absent
     * or mapped to null.
     */
    private static Object getCached(String key) {
        if (cache != null) {
            Map<String, Object> ref = cache.get();
            if (ref != null) {
                return ref.get(key);
            }
        }
        return null;
    }

    /**
     * typeName names the stored type, such as "string" or "int". A missing key caches null and
     * returns the text "null".
     */
    static String getCachedString(Context context, String key, String typeName) {
        // A value already in the cache wins over typeName: after putValue(ctx, "k", 3), a call
        // with "string" returns "3".
        Object cached = getCached(key);
        if (cached == null) {
            cached = getValue(context, key, typeName);
            putCached(key, cached);
        }
        // "" + cached turns an Integer 3 into "3" and a Boolean into "true" or "false".
        return "" + cached;
    }

    static String getString(Context context, String key, String defaultObject) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultObject;
        }
        return preferences.getString(key, defaultObject);
    }

    static int getInt(Context context, String key, int defaultInt) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultInt;
        }
        return preferences.getInt(key, defaultInt);
    }

    static long getLong(Context context, String key, long defaultLong) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultLong;
        }
        return preferences.getLong(key, defaultLong);
    }

    static float getFloat(Context context, String key, float defaultFloat) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultFloat;
        }
        return preferences.getFloat(key, defaultFloat);
    }

    static boolean getBoolean(Context context, String key, boolean defaultBoolean) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultBoolean;
        }
        return preferences.getBoolean(key, defaultBoolean);
    }

    /**
     * contains is checked first, so the 0, false and null defaults below are returned only for a
     * key that exists; SharedPreferences then returns the stored value, or throws
     * ClassCastException when the key was stored under another type. Names match
     * case-insensitively, so "INT" works. "string_set" is read with getString, and an unknown name
     * gives null.
     */
    private static Object getValue(Context context, String key, String typeName) {
        boolean has = contains(context, key);
        if (!has) {
            return null;
        }
        if (typeName.equalsIgnoreCase("string")) {
            return getString(context, key, null);
        }
        if (typeName.equalsIgnoreCase("boolean")) {
            return getBoolean(context, key, false);
        }
        if (typeName.equalsIgnoreCase("int")) {
            return getInt(context, key, 0);
        }
        if (typeName.equalsIgnoreCase("long")) {
            return getLong(context, key, 0L);
        }
        if (typeName.equalsIgnoreCase("float")) {
            return getFloat(context, key, 0f);
        }
        if (typeName.equalsIgnoreCase("string_set")) {
            return getString(context, key, null);
        }
        return null;
    }

    static boolean contains(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return false;
        }
        return preferences.contains(key);
    }

    /**
     * The cached value for the key is reset to null, so later cached reads go back to the file.
     */
    static void remove(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
        putCached(key, null);
    }

    /**
     * Makes a new map when none exists yet or the old one was collected, then stores the pair;
     * null values are stored too, which remove relies on to reset an entry.
     */
    private static void putCached(String key, Object value) {
        SoftReference<Map<String, Object>> softRef = cache;
        Map<String, Object> map;
        if (softRef == null) {
            map = new HashMap<String, Object>();
            softRef = new SoftReference<Map<String, Object>>(map);
            cache = softRef;
        } else {
            map = softRef.get();
            if (map == null) {
                map = new HashMap<String, Object>();
                softRef = new SoftReference<Map<String, Object>>(map);
                cache = softRef;
            }
        }
        map.put(key, value);
    }

    /**
     * The file name is fixed, so every method here shares one file. A null context gives null,
     * which callers turn into a default or a no-op.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("weather_sp", Context.MODE_PRIVATE);
    }

    /**
     * Empties the file first and then the cached map in place; the soft reference itself is kept.
     */
    static void clear(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.commit();
        clearCache();
    }

    /**
     * Reads straight from the file: it neither uses nor fills the cache.
     */
    static Map<String, ?> getAll2(Context context) {
        return (Map<String, ?>) getPreferences(context).getAll();
    }

    private static void clearCache() {
        if (cache != null) {
            Map<String, Object> map = cache.get();
            if (map != null) {
                map.clear();
            }
        }
    }

}
