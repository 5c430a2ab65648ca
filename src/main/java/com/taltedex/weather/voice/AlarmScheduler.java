/*
 * Keeps alarm rows in the alarm content provider and keeps a single broadcast alarm registered
 * with AlarmManager for the soonest enabled alarm. Each change (add, update, enable, delete) is
 * written to the provider first and then calls setNextAlarm. setNextAlarm then works on the
 * BackgroundHandler thread under a partial wake lock: it reads the enabled rows, disables one-shot
 * alarms whose stored time has passed, and either schedules the earliest alarm or cancels the
 * pending broadcast. One-shot alarms keep their fire time in the alarmtime column, while repeating
 * alarms store 0 and have it recomputed each time. The next-alarm text in system settings is
 * updated at the same moment.
 */
package com.taltedex.weather.voice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores alarms in the Alarms content provider and schedules the next one
 * with the AlarmManager.
 */
public class AlarmScheduler {

    /**
     * A convenience method to set an alarm in the Alarms
     * content provider.
     *
     * @return Time when the alarm will fire.
     */
    public static long addAlarm(Context context, Alarm alarm) {

        // For a one-shot alarm these values already include its computed fire time in alarmtime.
        ContentValues values = toContentValues(alarm);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(Alarm.AlarmColumns.CONTENT_URI, values);
        // The provider returns the new row's URI, and its trailing id is copied into the alarm so
        // later calls can address the row. If insert returns null, alarmId keeps its previous
        // value.
        if (uri != null) {
            alarm.alarmId = (int) ContentUris.parseId(uri);
        }
        // The returned time is computed straight from the alarm. setNextAlarm only queues the
        // rescheduling, so the system alarm may not be set yet when this returns.
        long timeInMillis = calculateAlarmTime(alarm);
        setNextAlarm(context);
        return timeInMillis;
    }

    /**
     * A convenience method to enable or disable an alarm in the Alarms
     * content provider.
     *
     * @param enabled - Enable or disable the alarm.
     */
    public static void enableAlarm(
            final Context context, final int id, boolean enabled) {
        // The flag is written before rescheduling so that the background query in setNextAlarm
        // sees the new state.
        setAlarmEnabled(context, id, enabled);
        setNextAlarm(context);
    }

    /**
     * If no row has this id, getAlarm returns null and updateEnabled does nothing.
     */
    private static void setAlarmEnabled(Context context, int id, boolean enabled) {
        updateEnabled(context, getAlarm(context.getContentResolver(), id), enabled);
    }

    /**
     * Rescheduling runs asynchronously. The wake lock is taken on the calling thread and released
     * by the posted task after it schedules or cancels, which keeps the CPU awake until that work
     * is done. Exceptions thrown while creating or acquiring the lock or posting the task are
     * caught and ignored.
     */
    public static void setNextAlarm(final Context context) {
        try {
            final PowerManager.WakeLock wl = VoiceWakeLock.createWakeLock(context.getApplicationContext());
            wl.acquire();
            BackgroundHandler.postTask(new Runnable() {
                @Override
                public void run() {
                    // Null means no enabled alarm has a fire time at or after now, so any pending
                    // broadcast is cancelled instead.
                    Alarm alarm = getNextAlarm(context);
                    if (alarm != null) {
                        scheduleAlarm(context, alarm, alarm.alarmTime);
                    } else {
                        cancelAlarm(context);
                    }
                    wl.release();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * A convenience method to delete an alarm in the Alarms
     * content provider.
     */
    public static void deleteAlarm(Context context, int alarmId) {

        // -1 marks an alarm without a row, so nothing is deleted and nothing is rescheduled.
        if (alarmId == -1) return;

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId);
        contentResolver.delete(uri, "", null);

        setNextAlarm(context);
    }

    /**
     * Return an Alarm object representing the alarm id in the database.
     * Returns null if no alarm exists.
     */
    public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
        // Queries the single-row URI for this id. A missing row gives an empty cursor, and the
        // method then returns null.
        Cursor cursor = contentResolver.query(
                ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId),
                Alarm.AlarmColumns.QUERY_COLUMNS,
                null,
                null,
                null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * A convenience method to get all the Alarms from
     * the Alarms content provider.
     */
    public static List<Alarm> getAlarms(Context context) {
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list comes back. A null cursor also yields an empty list.
        List<Alarm> alarms = new ArrayList<Alarm>();
        Cursor cursor = queryAllAlarms(context.getContentResolver());
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Alarm alarm = new Alarm(cursor);
                alarms.add(alarm);
                cursor.moveToNext();
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return alarms;
    }

    /**
     * Rows are sorted by hour, then by minutes, both ascending.
     */
    public static Cursor queryAllAlarms(ContentResolver cr) {
        return cr.query(Alarm.AlarmColumns.CONTENT_URI,
                Alarm.AlarmColumns.QUERY_COLUMNS,
                null, null,
                "hour, minutes ASC");
    }

    /**
     * A convenience method to update an alarm in the Alarms
     * content provider.
     */
    public static long updateAlarm(Context context, Alarm alarm) {

        // Overwrites every column of the row with alarm.alarmId, including a freshly computed
        // alarmtime for a one-shot alarm.
        ContentValues values = toContentValues(alarm);
        ContentResolver resolver = context.getContentResolver();
        resolver.update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.alarmId),
                values, null, null);

        long timeInMillis = calculateAlarmTime(alarm);
        setNextAlarm(context);
        return timeInMillis;
    }

    /**
     * True when another row, with a different _id, has the same hour, minutes and day bits. For
     * example, alarm 3 at 7:30 matches row 5 at 7:30 with equal bits, but it never matches its own
     * row.
     */
    public static boolean isDuplicate(Context context, Alarm alarm) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        Uri uri = Alarm.AlarmColumns.CONTENT_URI;
        String[] columns = Alarm.AlarmColumns.DAYS_QUERY_COLUMNS;
        String where = "_id!=? and hour=? and minutes=? and daysofweek=?";
        String[] selections = {"" + alarm.alarmId, "" + alarm.hour,
                "" + alarm.minutes, "" + alarm.daysOfWeek.getBits()};
        cursor = cr.query(uri, columns, where, selections, null);
        boolean eixsts = false;
        if (cursor != null) {
            eixsts = cursor.moveToFirst();
            cursor.close();
        }
        return eixsts;
    }

    /**
     * Cancels the pending alert and clears the next-alarm text.
     */
    static void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.taltedex.weather.ALARM_ALERT");
        // Must match the intent used in scheduleAlarm, package included.
        intent.setPackage(context.getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);

        setNextAlarmText(context, "");
    }

    /**
     * @return whether the user prefers the 24-hour time format
     */
    static boolean is24Hour(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static long calculateAlarmTime(Alarm alarm) {
        return getNextOccurrence(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
    }

    /**
     * Starts from now and moves to tomorrow if the time has already been reached today, then sets
     * the clock fields and lets daysOfWeek push the date forward. Example: at 9:30 an alarm for
     * 8:00 gives tomorrow at 8:00:00.000, and at 7:00 it gives today at 8:00. Because of the <=
     * test, an alarm for the current minute also rolls to tomorrow.
     */
    static Calendar getNextOccurrence(int hour, int minutes, Alarm.DaysOfWeek daysOfWeek) {
        Calendar nextTime = Calendar.getInstance();
        nextTime.setTimeInMillis(System.currentTimeMillis());

        int nowHour = nextTime.get(Calendar.HOUR_OF_DAY);
        int nowMinute = nextTime.get(Calendar.MINUTE);
        // set the alarm time to the selected time
        if (hour < nowHour || (hour == nowHour && minutes <= nowMinute)) {
            nextTime.add(Calendar.DAY_OF_YEAR, 1);
        }
        nextTime.set(Calendar.HOUR_OF_DAY, hour);
        nextTime.set(Calendar.MINUTE, minutes);
        nextTime.set(Calendar.SECOND, 0);
        nextTime.set(Calendar.MILLISECOND, 0);

        // A positive result moves the candidate forward by that many days; adding to DAY_OF_WEEK
        // advances the date just as adding days does.
        int addDays = daysOfWeek.getDaysUntilNext(nextTime);
        if (addDays > 0) {
            nextTime.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return nextTime;
    }

    private static ContentValues toContentValues(Alarm alarm) {
        ContentValues values = new ContentValues(8);
        // One-shot alarms store their next fire time. Repeating alarms store 0, which getNextAlarm
        // treats as "compute on demand".
        long timeField = !alarm.daysOfWeek.isRepeating() ? calculateAlarmTime(alarm) : 0;
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("alarmtime", timeField);
        values.put("daysofweek", alarm.daysOfWeek.getBits());
        values.put("vibrate", alarm.vibrate);
        values.put("message", alarm.message);
        return values;
    }

    /**
     * Returns only rows with enabled=1, in no set order; getNextAlarm picks the earliest itself.
     */
    private static Cursor queryEnabledAlarms(ContentResolver cr) {
        return cr.query(Alarm.AlarmColumns.CONTENT_URI,
                Alarm.AlarmColumns.QUERY_COLUMNS,
                "enabled=1", null, null);
    }

    /**
     * A null alarm is ignored. Enabling refreshes a one-shot alarm's stored time, so an old past
     * time does not make getNextAlarm disable it again at once. Disabling leaves alarmtime
     * unchanged.
     */
    private static void updateEnabled(Context context, Alarm alarm, boolean enabled) {
        if (alarm == null) return;
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues(2);
        values.put("enabled", enabled ? 1 : 0);
        if (enabled) {
            long timeField = !alarm.daysOfWeek.isRepeating() ? calculateAlarmTime(alarm) : 0;
            values.put("alarmtime", timeField);
        }
        cr.update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.alarmId), values, null, null);
    }

    /**
     * Reads every enabled row into a set and closes the cursor before scanning. A stored alarmtime
     * of 0 is replaced in memory by the next occurrence. Alarms whose time is already past are
     * disabled in the provider. Of the rest, the smallest time wins, and on a tie the alarm the
     * set yields first is kept.
     */
    private static Alarm getNextAlarm(Context context) {
        long now = System.currentTimeMillis();
        Set<Alarm> result = new HashSet<Alarm>();
        Alarm nextAlarm = null;
        long minTime = Long.MAX_VALUE;
        Cursor cursor = queryEnabledAlarms(context.getContentResolver());
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Alarm item = new Alarm(cursor);
                        result.add(item);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        for (Alarm alarm : result) {
            if (alarm.alarmTime == 0) {
                alarm.alarmTime = calculateAlarmTime(alarm);
            }
            long alarmTime = alarm.alarmTime;
            if (alarmTime < now) {
                updateEnabled(context, alarm, false);
            } else if (alarmTime < minTime) {
                minTime = alarmTime;
                nextAlarm = alarm;
            }
        }
        return nextAlarm;
    }

    /**
     * Sets the alert in the AlarmManager and publishes the next-alarm text.
     * This is what will actually launch the alert when the alarm triggers.
     *
     * @param atTimeInMillis milliseconds since epoch
     */
    private static void scheduleAlarm(
            Context context, Alarm alarm, long atTimeInMillis) {
        AlarmManager am = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);

        Log.v("Alarms", "** setAlert id " + alarm.alarmId + " atTime " + atTimeInMillis);
        // The action, package and request code 0 must match cancelAlarm so that cancelling finds
        // this PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier one, so only one alert
        // stays pending.
        Intent intent = new Intent("com.taltedex.weather.ALARM_ALERT");
        // The alarm is sent as marshalled parcel bytes under intent.extra.alarm_raw, so the
        // receiver has to unmarshall them. The parcel is rewound before marshall and recycled
        // right after.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra("intent.extra.alarm_raw", out.marshall());
        out.recycle();
        intent.setPackage(context.getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // API 23 and up use setExactAndAllowWhileIdle so the alarm also fires in Doze. API 19 to
        // 22 use setExact because set is inexact from API 19 on. Older versions use set, which is
        // exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        atTimeInMillis, sender);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
            }
        } else {
            am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(atTimeInMillis);
        setNextAlarmText(context, formatNextAlarm(context, c));
    }

    private static String formatNextAlarm(final Context context, Calendar c) {
        // Example: a Monday at 7:05 in the morning gives "Mon 07:05" in 24-hour mode and "Mon 7:05
        // AM" otherwise. kk runs from 1 to 24, so midnight shows as 24:00.
        String timeString = AlarmScheduler.is24Hour(context) ? "E kk:mm" : "E h:mm aa";
        return c == null ? "" : (String) DateFormat.format(timeString, c);
    }

    /**
     * Writes the text only when this process holds WRITE_SETTINGS and otherwise returns silently.
     * Any exception from the settings write is caught and ignored, so callers never see a failure
     * here.
     */
    static void setNextAlarmText(Context context, String text) {
        int permission = context.checkPermission(
                "android.permission.WRITE_SETTINGS", Process.myPid(), Process.myUid());
        if (permission == PackageManager.PERMISSION_DENIED) return;
        try {
            Settings.System.putString(context.getContentResolver(),
                    Settings.System.NEXT_ALARM_FORMATTED, text);
        }catch (Exception e){

        }
    }
}
