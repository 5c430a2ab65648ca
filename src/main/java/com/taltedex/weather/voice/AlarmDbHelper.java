package com.taltedex.weather.voice;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Helper class for opening the alarm database.
 */
class AlarmDbHelper extends SQLiteOpenHelper {

    /**
     * Create the database
     *
     * @param context Context
     */
    public AlarmDbHelper(Context context) {
        // Version 1. Raising the version runs onUpgrade, which drops every stored alarm.
        super(context, "alarms.db", null, 1);
    }

    /**
     * Insert the alarm into the database.
     *
     * @param values to set in the database
     * @return the URI of the new row
     * @throws SQLException if the row could not be inserted
     */
    Uri insertAlarm(ContentValues values) {
        // "message" is the null-column hack, so an empty ContentValues still inserts a row.
        long rowId = getWritableDatabase().insert(
                "alarms", "message", values);
        if (rowId < 0) throw new SQLException("Failed to insert row");
        return ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, rowId);
    }

    /**
     * Creates the table and a disabled default alarm at 8:00.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarms ("
                + "_id INTEGER PRIMARY KEY,"
                + "hour INTEGER, "
                + "minutes INTEGER, "
                + "daysofweek INTEGER, "
                + "alarmtime INTEGER, "
                + "enabled INTEGER, "
                + "vibrate INTEGER, "
                + "message TEXT);");
        // insert default alarms
        String insertMe = "INSERT INTO alarms "
                + "(hour, minutes, daysofweek, alarmtime, enabled, vibrate,  message) VALUES ";

        // enabled is 0, so queryEnabledAlarms never returns this row until it is switched on.
        // alarmtime 0 means the time is computed when needed.
        db.execSQL(insertMe + "(8, 0, 31, 0, 0, 0, '');");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS alarms");
        onCreate(db);
    }
}
