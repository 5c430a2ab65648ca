package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {
    private SharedPreferences prefs;

    public PushPrefs(Context context) {
        this.prefs = context.getSharedPreferences("xg_preference", 0);
    }

    /**
     * apply() writes asynchronously, but a read in this process sees the new uuid at once.
     */
    public void setUuid(String uuid) {
        this.prefs.edit().putString("uuid", uuid).apply();
    }

    /** The stored uuids of the push messages already handled, comma-joined; "" before any. */
    public String getUuid() {
        return this.prefs.getString("uuid", "");
    }
}
