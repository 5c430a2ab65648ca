/*
 * Keeps a news id, two title strings and a pager position in "news_preferences", and every setter
 * writes with commit(), which finishes the disk write before returning; its boolean result is
 * ignored.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;

public class NewsPrefs {
    private SharedPreferences prefs;


    public NewsPrefs(Context context) {
        // The multi-process flag has the file re-checked for changes made by another process
        // instead of trusting the copy already loaded.
        prefs = context.getSharedPreferences("news_preferences", Context.MODE_MULTI_PROCESS);
    }


    public void setNewId(String newid) {
        prefs.edit().putString("newid", newid).commit();
    }

    public String getTitleSubscribed() {
        return prefs.getString("title_subscribed", "");
    }

    public String getTitleUnsubscribe() {
        return prefs.getString("title_unsubscribe", "");
    }

    public String getNewId() {
        return prefs.getString("newid", "");
    }

    public void setTitleSubscribed(String title) {
        prefs.edit().putString("title_subscribed", title).commit();
    }

    public void setTitleUnsubscribe(String title) {
        prefs.edit().putString("title_unsubscribe", title).commit();
    }

    public void setViewpagerPos(int position) {
        prefs.edit().putInt("viewpager_pos", position).commit();
    }
}
