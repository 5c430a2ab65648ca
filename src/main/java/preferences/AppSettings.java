package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide choices kept in "weatherPre" (app.alarm.WeatherPrefs' store): whether the user has
 * confirmed the dialog shown before a home-screen widget is first added, and the living-index
 * manager's list.
 */
public class AppSettings {

    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("weatherPre", 0);
    }

    public boolean isConfirmed() {
        return prefs.getBoolean("widget_add_confirmed", false);
    }

    public void setConfirmed(boolean confirmed) {
        prefs.edit().putBoolean("widget_add_confirmed", confirmed).apply();
    }

    /** The living-index manager's list (JSON, in its order, each with its subscribed flag); "" until saved. */
    public String getSavedLivingItems() {
        return prefs.getString("living_items", "");
    }

    public void setSavedLivingItems(String livingItemsJson) {
        prefs.edit().putString("living_items", livingItemsJson).apply();
    }
}
