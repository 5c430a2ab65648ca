/*
 * Each call goes straight to CachedPrefs, using the key from the second path segment and, for
 * reads, the type from the first; this class holds no state of its own. insert and delete do
 * nothing and return null and 0.
 */
package com.taltedex.weather.preferences.sphelper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * The provider behind ProviderPrefs (content://com.taltedex.weather/TYPE/KEY), backed by
 * CachedPrefs. Reads answer through getType with the stored value as text ("null" when missing);
 * writes come through update; get_all lists every stored value.
 */
public class PrefsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        List<String> path = uri.getPathSegments();
        // A URI with fewer than two segments names no key, so reads return null.
        if (path.size() < 2) {
            return null;
        }
        return CachedPrefs.getCachedString(getContext(), path.get(1), path.get(0));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        // With fewer than two segments or no values there is nothing to write, and 0 rows are
        // reported.
        if (path.size() < 2 || values == null) {
            return 0;
        }
        // If the "value" entry is missing or null, the key is deleted instead of stored.
        Object value = values.get("value");
        if (value == null) {
            CachedPrefs.remove(getContext(), path.get(1));
        } else {
            CachedPrefs.putValue(getContext(), path.get(1), value);
        }
        // Reports one row changed whether or not the key existed.
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"cursor_name", "cursor_type", "cursor_value"});
        for (Map.Entry<String, ?> entry : CachedPrefs.getAll2(getContext()).entrySet()) {
            Object value = entry.getValue();
            // The type tag follows the value's class. Anything else, including a null value, is
            // tagged string_set. String.valueOf renders the value as text, e.g. an Integer 5
            // becomes "5" under "int".
            String type = value instanceof Boolean ? "boolean" : value instanceof Integer ? "int"
                    : value instanceof Long ? "long" : value instanceof Float ? "float"
                    : value instanceof String ? "string" : "string_set";
            cursor.addRow(new Object[]{entry.getKey(), type, String.valueOf(value)});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
