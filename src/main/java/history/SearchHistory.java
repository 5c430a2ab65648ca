package history;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The life services the user last opened, kept as one string (the mine tab writes the list of their ids).
 */
public class SearchHistory {

    private final SharedPreferences prefs;

    public SearchHistory(Context context) {
        prefs = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public String read() {
        return prefs.getString("history", "");
    }

    public void save(String history) {
        prefs.edit().putString("history", history).apply();
    }
}
