/*
 * Refreshes the app's home-screen widgets in response to broadcasts. Time, date, time-zone, boot
 * and app weather or widget update actions refresh every widget type listed here, one after
 * another. Two clock-tick actions refresh only the four clock widgets. Those are throttled through
 * a timestamp kept in WeatherPrefs, so requests arriving within five seconds of the last accepted
 * one are dropped. Each widget refresh is isolated so that one widget class failing to load does
 * not stop the others.
 */
package com.taltedex.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.weather.widget.JiDeClockWidget4x2;
import com.taltedex.weather.widget.JiDeWeatherHourlyDayWidget4x3;
import com.taltedex.weather.widget.JiDeWeatherHourlyWidget4x2;
import com.taltedex.weather.widget.JiDeWeatherWidget2x2;
import com.taltedex.weather.widget.WeatherClockDayWidget4x2;
import com.taltedex.weather.widget.WeatherClockHourlyWidget4x2;
import com.taltedex.weather.widget.WeatherClockWidget4x1;
import com.taltedex.weather.widget.WeatherClockWidget4x2;
import com.taltedex.weather.widget.WeatherWidget4x1;
import com.taltedex.weather.widget.WeatherWidget4x2;
import com.taltedex.weather.widget.WeatherWidget4x3;
import com.taltedex.weather.widget.WeatherClockHourlyWidget4x3;
import com.taltedex.weather.widget.WeatherClockWeekWidget4x2;
import com.taltedex.weather.widget.WeatherTwoCityWidget4x2;
import com.taltedex.weather.widget.WeatherWidget2x2;
import com.taltedex.weather.widget.WidgetMonth4x2;

import app.alarm.WeatherPrefs;

import java.util.Calendar;

public class WidgetReceiver extends BroadcastReceiver {

    /**
     * Created anew on every broadcast; it is the only place the throttle timestamp survives
     * between broadcasts.
     */
    private WeatherPrefs prefs;
    /**
     * Holds the last accepted clock refresh only during one onReceive call; its value is always
     * reloaded from prefs before use.
     */
    long lastUpdateMillis = 0L;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        prefs = new WeatherPrefs(context);

        //时间或天气状态变化时更新小部件
        if(action != null && (action.equals("android.intent.action.TIMEZONE_CHANGED") || action.equals("android.intent.action.TIME_SET")|| action.equals("android.intent.action.DATE_CHANGED")|| action.equals("android.intent.action.BOOT_COMPLETED") || action.equals("com.taltedex.weather.action.weather.update") || action.equals("com.taltedex.weather.action.delete.sequence") || action.equals("com.taltedex.weather.action.all.weather.update") || action.equals("com.taltedex.weather.widget.update"))) {
            // Each refresh sits in its own try so that a NoClassDefFoundError from one widget
            // class skips only that widget; any other throwable is not caught and ends onReceive,
            // leaving the later widgets unrefreshed.
            try {
                new WeatherWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherWidget4x1().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherClockWidget4x1().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherClockWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherWidget4x3().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherClockDayWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherClockHourlyWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WidgetMonth4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherTwoCityWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherClockWeekWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherClockHourlyWidget4x3().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherWidget2x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new JiDeClockWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                // These two widget classes are refreshed through refreshAll instead of
                // updateAllWidgets.
                new JiDeWeatherWidget2x2().refreshAll(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new JiDeWeatherHourlyWidget4x2().refreshAll(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new JiDeWeatherHourlyDayWidget4x3().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
        }

        if (action != null && (action.equals("com.taltedex.weather.widget4x1.update") || action.equals("com.taltedex.weather.widget.time.update"))) {
            // The last accepted time comes from prefs, so the throttle holds across receiver
            // instances.
            lastUpdateMillis = prefs.getUpdateWidget4x1Time();
            // For example, a stored 10000 and a current 14000 give 4000, which is under 5000, so
            // the request is dropped. If the clock moved back, the difference is negative and
            // the request goes through.
            long elapsed = Calendar.getInstance().getTimeInMillis() - lastUpdateMillis;
            if (elapsed >= 0 && elapsed < 5000) {
                return;
            }

            // The new timestamp is stored before any widget is refreshed, so a second request
            // within five seconds is dropped even if these refreshes then throw.
            lastUpdateMillis = Calendar.getInstance().getTimeInMillis();
            prefs.setUpdateWidget4x1Time(lastUpdateMillis);
            // Only the four clock widgets are refreshed here; the other widget types wait for the
            // broader actions above.
            try {
                new WeatherClockWidget4x1().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherClockWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherClockDayWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
            try {
                new WeatherClockHourlyWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError e) {
            }
        }
    }
}
