package com.taltedex.weather.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.alarm.WeatherPrefs;

/**
 * Applies the font-size setting (0 normal, 1 large, 2 larger; 13, 15 and 17 as WeatherLineView
 * draws them) as the text scale of the given context's resources.
 */
public class ActivityThemeHelper {

    public static void applyTheme(Context context) {
        int fontSize = new WeatherPrefs(context).getFontSize();
        float scale = fontSize == 1 ? 15f / 13f : fontSize == 2 ? 17f / 13f : 1f;
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (configuration.fontScale != scale) {
            configuration.fontScale = scale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
