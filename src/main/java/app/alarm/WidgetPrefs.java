/*
 * Records per-widget state in "widgetPre": for each clock or weather widget size, an int
 * background choice and a boolean marking that such a widget exists. Every setter writes
 * asynchronously through apply(), and each getter reads back the key its matching setter writes.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetPrefs {
    private SharedPreferences prefs = null;

    public WidgetPrefs(Context context) {
        prefs = context.getSharedPreferences("widgetPre", 0);
    }

    public int getClockWidget4x1Bg() {
        // Every background getter returns -1 when nothing is stored, so a stored -1 reads the same
        // as an unset value.
        return prefs.getInt("clock_widget_4x1_bg", -1);
    }

    public int getWeatherWidgetDayDate4x2Bg() {
        // The day-date, hourly-date and date 4x2 backgrounds are three keys separate from the
        // plain 4x2 one; setting any of them leaves the others unchanged.
        return prefs.getInt("weather_widget_day_date_4x2_bg", -1);
    }

    public int getWeatherWidgetHourlyDate4x2Bg() {
        return prefs.getInt("weather_widget_hourly_date_4x2_bg", -1);
    }

    public int getWeatherWidgetDate4x2Bg() {
        return prefs.getInt("weather_widget_date_4x2_bg", -1);
    }

    public int getWeatherWidget4x1Bg() {
        return prefs.getInt("weather_widget_4x1_bg", -1);
    }

    public int getWeatherWidget4x2Bg() {
        return prefs.getInt("weather_widget_4x2_bg", -1);
    }

    public int getWeatherWidget4x3Bg() {
        return prefs.getInt("weather_widget_4x3_bg", -1);
    }

    public boolean hasClockWidget4x1() {
        // The presence flags default to false, so a fresh install reports no widget of that kind
        // until a setter stores true.
        return prefs.getBoolean("has_clock_widget_4x1", false);
    }

    public boolean hasClockWidget4x2() {
        return prefs.getBoolean("has_clock_widget_4x2", false);
    }

    public boolean hasWidget4x1() {
        return prefs.getBoolean("has_widget_4x1", false);
    }

    public boolean hasWidget4x2() {
        return prefs.getBoolean("has_widget_4x2", false);
    }

    public boolean hasWidget4x3() {
        return this.prefs.getBoolean("has_widget_4x3", false);
    }

    public void setClockWidget4x1Bg(int bg) {
        // apply() updates the in-memory value at once, so a getter called right after sees the new
        // background before the disk write ends.
        prefs.edit().putInt("clock_widget_4x1_bg", bg).apply();
    }

    public void setWeatherWidgetDayDate4x2Bg(int bg) {
        this.prefs.edit().putInt("weather_widget_day_date_4x2_bg", bg).apply();
    }

    public void setWeatherWidgetHourlyDate4x2Bg(int bg) {
        prefs.edit().putInt("weather_widget_hourly_date_4x2_bg", bg).apply();
    }

    public void setWeatherWidgetDate4x2Bg(int bg) {
        prefs.edit().putInt("weather_widget_date_4x2_bg", bg).apply();
    }

    public void setWeatherWidget4x1Bg(int bg) {
        prefs.edit().putInt("weather_widget_4x1_bg", bg).apply();
    }

    public void setWeatherWidget4x2Bg(int bg) {
        this.prefs.edit().putInt("weather_widget_4x2_bg", bg).apply();
    }

    public void setWeatherWidget4x3Bg(int bg) {
        this.prefs.edit().putInt("weather_widget_4x3_bg", bg).apply();
    }

    public void setHasClockWidget4x1(boolean hasWidget) {
        prefs.edit().putBoolean("has_clock_widget_4x1", hasWidget).apply();
    }

    public void setHasClockWidget4x2(boolean hasWidget) {
        prefs.edit().putBoolean("has_clock_widget_4x2", hasWidget).apply();
    }

    public void setHasWidget4x1(boolean hasWidget) {
        // Presence flags are independent keys, so marking one size present or absent never changes
        // another size's flag or background.
        this.prefs.edit().putBoolean("has_widget_4x1", hasWidget).apply();
    }

    public void setHasWidget4x2(boolean hasWidget) {
        prefs.edit().putBoolean("has_widget_4x2", hasWidget).apply();
    }

    public void setHasWidget4x3(boolean hasWidget) {
        this.prefs.edit().putBoolean("has_widget_4x3", hasWidget).apply();
    }
}
