/*
 * Holds one weather-notification flag in "notify_preference", written synchronously with commit().
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifyPrefs {
    private SharedPreferences prefs;


    public NotifyPrefs(Context context) {
        prefs = context.getSharedPreferences("notify_preference", 0);
    }


    public void setNotifyWeather(boolean notifyWeather) {
        prefs.edit().putBoolean("notify_weather", notifyWeather).commit();
    }

    public boolean isNotifyWeather() {
        // Reads true until a value is stored, so notifications start enabled.
        return prefs.getBoolean("notify_weather", true);
    }
}
