/*
 * Keeps per-day usage counts as a JSON map from a yyyy-MM-dd date to an entry, persisted through
 * SignManager. Each public operation loads the whole map, changes it and saves it back: addUsage
 * adds to today's total, retainToday discards the other days, and exportToday serializes the other
 * days' entries. load and save are the only paths to storage, so the stored text must stay a JSON
 * object that Gson can read as that map.
 */
package app.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import prefs.SignManager;
import com.taltedex.weather.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsageTracker {

    class UsageEntry {
        @SerializedName("time")
        int time;
    }

    /**
     * Date keys use the device's default locale and time zone, so the day boundary follows the
     * device. This instance shares the formatter across calls, and SimpleDateFormat is not
     * thread-safe.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    SignManager storage;

    public UsageTracker(Context context) {
        storage = new SignManager(context);
    }

    /**
     * If today's stored time is 5 and count is 3, the new entry holds 8; with no entry for today
     * it holds 3. Negative counts are added as they are.
     */
    public void addUsage(int count, String memberId, String memberName) {
        String key = dateFormat.format(new Date());
        Map<String, UsageEntry> map = load();
        int totalCount = count;
        if (map != null && map.containsKey(key) && map.get(key) != null) {
            UsageEntry entry = map.get(key);
            totalCount += entry.time;
        }
        UsageEntry entry = new UsageEntry();
        entry.time = totalCount;
        map.put(key, entry);
        save(map);
    }

    public void retainToday() {
        String key = dateFormat.format(new Date());
        Map<String, UsageEntry> map = load();
        if (map != null) {
            UsageEntry entry = map.get(key);
            // Saving a fresh map drops every other day; with no entry for today, the stored map
            // becomes empty.
            Map<String, UsageEntry> newMap = new HashMap<>();
            if (entry != null) newMap.put(key, entry);
            save(newMap);
        }
    }

    // serializes the entries of all days except today
    public String exportToday() {
        String key = dateFormat.format(new Date());
        Map<String, UsageEntry> map = load();
        if (map != null && map.containsKey(key)) {
            map.remove(key);
        }
        if (map != null && map.size() > 0) {
            // Only the entries are emitted, without their date keys. For example, stored days with
            // times 2 and 4 plus today give a JSON array of two objects with time 2 and time 4, in
            // the map's iteration order.
            List<UsageEntry> list = new ArrayList<>(map.values());
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .disableHtmlEscaping()
                    .create();
            return gson.toJson(list);
        } else {
            // The empty string, not "[]", signals that no other day is stored.
            return "";
        }
    }

    public void save(Map<String, UsageEntry> map) {
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        String json = gson.toJson(map);
        storage.saveUsageData(json);
    }

    public Map<String, UsageEntry> load() {
        String json = storage.getUsageData();
        if (StringUtils.isEmpty(json)) {
            // Missing or empty storage yields an empty mutable map, so callers can put into it
            // directly.
            return new HashMap<>();
        }
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        return gson.fromJson(json, new TypeToken<Map<String, UsageEntry>>(){}.getType());
    }
}
