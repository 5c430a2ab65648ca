/*
 * Keeps the periodic weather refresh alarm in step with the last update time. scheduleUpdateAlarm
 * first cancels any pending alarm, then sets one for the stored last update plus the configured
 * interval, so calling it again after saveLastUpdate moves the next refresh forward. Both alarm
 * methods build the PendingIntent from the same receiver, action and request code, which is what
 * lets cancelUpdateAlarm match the alarm that scheduleUpdateAlarm set. isUpdateDue applies the
 * same interval test when a refresh is checked directly.
 */
package com.taltedex.weather.entities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.taltedex.weather.R;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.receiver.WeatherReceiver;

import java.util.Calendar;

public class AlarmScheduler {

    private final static String PREFS_KEY = "lasttime";

    /**
     * Stores the time under the same "lasttime" key that scheduleUpdateAlarm and isUpdateDue read
     * through ProviderPrefs; setContext must run before the put.
     */
    public static void saveLastUpdate(Context context, long timestamp) {
        ProviderPrefs.setContext(context);
        ProviderPrefs.putLong( PREFS_KEY, timestamp);
    }

    //取消
    public static void cancelUpdateAlarm(Context context) {
        Intent intent= new Intent(context, WeatherReceiver.class);
        intent.setAction("com.taltedex.weather.weather.update");
        int requestCode = R.id.weather_update_alarm;
        // The intent and request code must stay identical to those in scheduleUpdateAlarm, or
        // cancel will not match the pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static boolean hasNeverUpdated(Context context) {
        // Reads the "weather_update" preferences file directly rather than through ProviderPrefs;
        // a missing key and a stored 0 both count as never updated.
        SharedPreferences prefs = context.getSharedPreferences("weather_update",
                Context.MODE_PRIVATE);
        long lastUpdate = prefs.getLong(PREFS_KEY, 0);
        return lastUpdate == 0;
    }

    /** 设置自动更新 */

    public static void scheduleUpdateAlarm(Context context) {
        // Cancelling first keeps at most one update alarm pending, whatever the previous trigger
        // time was.
        cancelUpdateAlarm(context);
        ProviderPrefs.setContext(context);
        long lastUpdate = ProviderPrefs.getLong( "lasttime", 0);

        // The default is 4 * 60 * 60 * 1000 = 14,400,000 ms; a stored 0 turns automatic updates
        // off and leaves no alarm, since the old one was already cancelled.
        long interval = ProviderPrefs.getInt( "auto_udpate_time", 4 * 60 * 60*1000);
        if ( interval == 0) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // With no stored update time, lastUpdate is 0 and the trigger lies in the past, which
        // AlarmManager fires at once. Example: lastUpdate 1,000,000 with the 4 h default gives a
        // trigger at 15,400,000.
        calendar.setTimeInMillis(lastUpdate + interval);
        Intent intent= new Intent(context, WeatherReceiver.class);
        intent.setAction("com.taltedex.weather.weather.update");
        int requestCode = R.id.weather_update_alarm;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // From API 23 the alarm may fire during Doze, API 19 to 22 use exact timing, and older
            // releases use set, which was already exact there. Any exception is only printed,
            // leaving no alarm set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(),
                            pendingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(),
                            pendingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    alarmManager.set(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(),
                            pendingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isUpdateDue(Context context) {
        //先创建一个provider获取的实体类
        ProviderPrefs.setContext(context);
        long lastUpdate = ProviderPrefs.getLong( "lasttime", 0);
        long interval = ProviderPrefs.getInt( "auto_udpate_time", 4 * 60 * 60*1000);//默认4小时
        // The one-minute slack makes an update due slightly early. With the 4 h default, it is due
        // after 3 h 59 min. If the clock moved back, the difference is negative and it is due.
        long elapsed = System.currentTimeMillis() - lastUpdate;
        return elapsed < 0 || elapsed + 1000*60 > interval;
    }

}
