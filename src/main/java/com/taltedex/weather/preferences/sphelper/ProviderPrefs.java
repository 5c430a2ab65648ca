package com.taltedex.weather.preferences.sphelper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProviderPrefs {


    /**
     * Static and shared by every caller. If it was never set, getString and getInt return defValue
     * because their try blocks catch the NullPointerException; the other methods throw it.
     */
    public static Context appContext;


    public static void setContext(Context context) {
        ProviderPrefs.appContext = context;
    }

    public static void checkContext() {
        if (appContext == null) {
        }
    }


    /**
     * The put methods are synchronized on the class, so writes from this class are sent one at a
     * time. The row count that update returns is not used.
     */
    public static synchronized void putString(String key, String value) {
        checkContext();

        // 通过ContentResolver根据URI更新ContentProvider中的数据
        ContentResolver cr = appContext.getContentResolver();
        Uri insertUri = Uri.parse("content://com.taltedex.weather/string/" + key);
        ContentValues newValues = new ContentValues();
        newValues.put("value", value);
        cr.update(insertUri, newValues, null, null);
    }


    public static synchronized void putBoolean(String key, Boolean value) {
        checkContext();
        // 通过ContentResolver根据URI更新ContentProvider中的数据
        ContentResolver cr = appContext.getContentResolver();
        Uri insertUri = Uri.parse("content://com.taltedex.weather/boolean/" + key);
        ContentValues newValues = new ContentValues();
        newValues.put("value", value);
        cr.update(insertUri, newValues, null, null);
    }

    public static synchronized void putInt(String key, Integer value) {
        checkContext();
        // 通过ContentResolver根据URI更新ContentProvider中的数据
        ContentResolver cr = appContext.getContentResolver();
        Uri insertUri = Uri.parse("content://com.taltedex.weather/int/" + key);
        ContentValues newValues = new ContentValues();
        newValues.put("value", value);
        cr.update(insertUri, newValues, null, null);
    }

    public static synchronized void putLong(String key, Long value) {
        checkContext();
        // 通过ContentResolver根据URI更新ContentProvider中的数据
        ContentResolver cr = appContext.getContentResolver();
        Uri insertUri = Uri.parse("content://com.taltedex.weather/long/" + key);
        ContentValues newValues = new ContentValues();
        newValues.put("value", value);
        cr.update(insertUri, newValues, null, null);
    }

    /**
     * If anything inside the try throws, the result is defValue.
     */
    public static String getString(String key, String defValue) {
        String value = "";
        try {
            checkContext();
            ContentResolver cr = appContext.getContentResolver();
            Uri uri = Uri.parse("content://com.taltedex.weather/string/" + key);
            // The stored value comes back as the text result of getType for the key's URI.
            value = cr.getType(uri);
            // A null result and the text "null" both mean no value, so getString("k", "x") returns
            // "x" in either case.
            if (value == null || value.equals("null")) {
                value = defValue;
            }
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    /**
     * If the lookup throws, the method returns defValue. Text that is not a number makes
     * parseInt throw to the caller.
     */
    public static int getInt(String key, int defValue) {
        // Only the lookup is inside the try: "42" gives 42, while "4.5" makes parseInt throw
        // NumberFormatException out of this method.
        String value = "0";
        try {
            checkContext();
            ContentResolver cr = appContext.getContentResolver();
            Uri uri = Uri.parse("content://com.taltedex.weather/int/" + key);
            value = cr.getType(uri);
            if (value == null || value.equals("null")) {
                return defValue;
            }
        } catch (Exception e) {
            return defValue;
        }
        return Integer.parseInt(value);


    }

    /**
     * There is no try here, so resolver failures reach the caller. parseBoolean gives true only
     * for "true" in any case: "TRUE" gives true and "1" gives false.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        checkContext();
        ContentResolver cr = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.taltedex.weather/boolean/" + key);
        String value = cr.getType(uri);
        if (value == null || value.equals("null")) {
            return defValue;
        }
        return Boolean.parseBoolean(value);

    }

    /**
     * No try here either: "1500" gives 1500L, and text that is not a number throws
     * NumberFormatException.
     */
    public static long getLong(String key, long defValue) {
        checkContext();
        ContentResolver cr = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.taltedex.weather/long/" + key);
        String value = cr.getType(uri);
        if (value == null || value.equals("null")) {
            return defValue;
        }
        return Long.parseLong(value);
    }

    /**
     * Builds a new map with one entry per cursor row, and a null or empty cursor gives an empty
     * map. int, long and float rows are read natively. string, boolean and string_set rows come
     * back as String, except string rows that encode a set. A row of unknown type stores null
     * under its name. The cursor is closed in finally, even when a row throws.
     */
    public static  Map<String, ?> getAll() {
        checkContext();
        // 获取ContentResolver
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse("content://com.taltedex.weather/get_all");
        Cursor cursor = resolver.query(uri, null, null, null, null);
        Map<String, Object> value = new HashMap<String, Object>();
        try {
        if (cursor != null && cursor.moveToFirst()) {
            int columnName = cursor.getColumnIndex("cursor_name");
            int columnType = cursor.getColumnIndex("cursor_type");
            int columnValue = cursor.getColumnIndex("cursor_value");
            do {
                String name = cursor.getString(columnName);
                String type = cursor.getString(columnType);
                Object Values = null;
                if (type.equalsIgnoreCase("string")) {
                    Values = cursor.getString(columnValue);
                    String result = (String) Values;
                    // Bracketed text that contains "weather" becomes a Set<String>. For example,
                    // "[a, bweatherc]" is stripped to "a, bweatherc" and split on ", " into "a"
                    // and "bweatherc". Each "weather" is then replaced by ", ", giving {"a", "b,
                    // c"}. The HashSet loses order and merges duplicates.
                    boolean matches = result.matches("\\[.*\\]");
                    if (result.contains("weather") && matches) {
                        String temp = result.substring(1, result.length() - 1);
                        String[] myStrings = temp.split(", ");
                        Set<String> strings = new HashSet<String>();
                        for (String mString : myStrings) {
                            strings.add(mString.replace("weather", ", "));
                        }
                        Values = strings;
                    }
                } else if (type.equalsIgnoreCase("boolean")) {
                    Values = cursor.getString(columnValue);
                } else if (type.equalsIgnoreCase("int")) {
                    Values = cursor.getInt(columnValue);
                } else if (type.equalsIgnoreCase("long")) {
                    Values = cursor.getLong(columnValue);
                } else if (type.equalsIgnoreCase("float")) {
                    Values = cursor.getFloat(columnValue);
                } else if (type.equalsIgnoreCase("string_set")) {
                    Values = cursor.getString(columnValue);
                }
                value.put(name, Values);
            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

}
