/*
 * Maps content URIs onto the alarms table of AlarmDbHelper. A path with more than one segment
 * addresses one row by its trailing id; a shorter path addresses the whole table. Query, update
 * and delete merge that id into the caller's selection, while insert goes through the helper. Each
 * write notifies the affected URI, so cursors registered by query are told to reload.
 */
package com.taltedex.weather.voice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * The alarms of content://com.taltedex.weather.voice/alarm (all rows) and .../alarm/ID (one row),
 * stored in AlarmDbHelper's "alarms" table.
 */
public class AlarmProvider extends ContentProvider {

    private AlarmDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new AlarmDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query("alarms", projection,
                where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        // Registering the query URI lets the notifyChange calls from writes reach this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return isRow(uri) ? "vnd.android.cursor.item/alarms" : "vnd.android.cursor.dir/alarms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The target URI is ignored; the helper writes the row and returns its URI, which is then
        // notified.
        Uri row = dbHelper.insertAlarm(values);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete("alarms", where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update("alarms", values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static boolean isRow(Uri uri) {
        // Example: alarm/5 has the segments alarm and 5, so it is a row; alarm alone is the table.
        return uri.getPathSegments().size() > 1;
    }

    /** A row URI adds "_id=?" to the caller's selection; its id goes last among the arguments. */
    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id=?" : "(" + selection + ") AND _id=?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        // parseId reads the last segment as a number and fails if it is not numeric.
        String id = String.valueOf(ContentUris.parseId(uri));
        if (selectionArgs == null) {
            return new String[]{id};
        }
        // Example: arguments {"1"} on alarm/7 become {"1", "7"}, matching the trailing _id=? that
        // where() appends.
        String[] all = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        all[selectionArgs.length] = id;
        return all;
    }
}
