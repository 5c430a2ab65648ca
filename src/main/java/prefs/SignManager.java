/*
 * Wraps one private preferences file. getUsageData returns the stored string, or empty before any
 * save, and saveUsageData replaces it asynchronously through apply.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "sign_preference" store; UsageTracker keeps its per-day usage JSON here.
 */
public class SignManager {

    private SharedPreferences prefs;

    public SignManager(Context context) {
        prefs = context.getSharedPreferences("sign_preference", Context.MODE_PRIVATE);
    }

    public String getUsageData() {
        return prefs.getString("usage_data", "");
    }

    public void saveUsageData(String json) {
        prefs.edit().putString("usage_data", json).apply();
    }
}
