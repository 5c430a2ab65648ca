/*
 * Records update details in "update_preference": a version string, a description, a download URL,
 * a rate, two int counters and a long time value. Each setter writes asynchronously through
 * apply(). The getters return 0 or "" when nothing is stored, so a caller cannot tell an unset
 * value from a stored zero or empty string.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePrefs {
    private SharedPreferences prefs;


    public UpdatePrefs(Context context) {
        prefs = context.getSharedPreferences("update_preference", 0);
    }

    public int getAppUpdateCount() {
        return this.prefs.getInt("appUpdateCount", 0);
    }

    public long getAppUpdateTime() {
        // Stored as a long under its own key; reading that key with getInt instead would throw
        // ClassCastException.
        return this.prefs.getLong("appUpdateTime", 0);
    }

    public void setUpdateTimes(int updatetimes) {
        // The key is "updatetimes", shared only with getUpdateTimes; appUpdateCount is a separate
        // counter.
        this.prefs.edit().putInt("updatetimes", updatetimes).apply();
    }

    public String getUpdateDesc() {
        return this.prefs.getString("updatedesc", "");
    }

    public int getUpdateRate() {
        return this.prefs.getInt("updaterate", 0);
    }

    public int getUpdateTimes() {
        return this.prefs.getInt("updatetimes", 0);
    }

    public String getVersion() {
        return this.prefs.getString("version", "");
    }

    public void setAppUpdateCount(int appUpdateCount) {
        this.prefs.edit().putInt("appUpdateCount", appUpdateCount).apply();
    }

    public void setUpdateDesc(String updateDesc) {
        this.prefs.edit().putString("updatedesc", updateDesc).apply();
    }

    public String getApkUrl() {
        return this.prefs.getString("apkUrl", "");
    }

    public void setAppUpdateTime(long appUpdateTime) {
        this.prefs.edit().putLong("appUpdateTime", appUpdateTime).apply();
    }

    public void setUpdateRate(int rate) {
        this.prefs.edit().putInt("updaterate", rate).apply();
    }

    public void setVersion(String version) {
        this.prefs.edit().putString("version", version).apply();
    }

    public void setApkUrl(String apkUrl) {
        this.prefs.edit().putString("apkUrl", apkUrl).apply();
    }
}
