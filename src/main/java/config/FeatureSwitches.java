package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltedex.weather.App;

/**
 * Named on/off switches for the ad views' optional features; a switch never stored reads as the
 * default its caller gives.
 */
public class FeatureSwitches {

    private static FeatureSwitches instance;
    private final SharedPreferences prefs;

    private FeatureSwitches(Context context) {
        prefs = context.getSharedPreferences("feature_switches", Context.MODE_PRIVATE);
    }

    public static synchronized FeatureSwitches getInstance() {
        if (instance == null) {
            instance = new FeatureSwitches(App.getAppContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
