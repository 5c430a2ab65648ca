package com.taltedex.weather.widget;

import android.appwidget.AppWidgetManager;

/**
 * Configure screen of the hourly 4x3 widget (WeatherClockHourlyWidget4x3): the 4x3 screen's
 * font colour, background colour or picture and opacity, saved in WidgetSettings, which this
 * widget always draws with.
 */
public class WeatherClockHourlyWidget4x3Configure extends WeatherWidget4x3Configure {

    /**
     * The preset styles a pending style index of WidgetSettings points into, in
     * CityConfigParser's "background/font" form.
     */
    public static String[] styleConfigs = {"黑色透明/白字", "白色透明/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};

    @Override
    protected void updateWidget(int appWidgetId) {
        new WeatherClockHourlyWidget4x3().updateWidget(this, AppWidgetManager.getInstance(this), appWidgetId);
    }
}
