package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltedex.weather.entities.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the city table of the "sqllite" database that entities.DatabaseInit copies from the
 * assets: city(cityid, name, province, county, pinyin, py), py being the pinyin initials. A
 * missing or unreadable database gives an empty list.
 */
public class CityQuery {

    /** Cities whose name starts with the key. */
    public List<CityInfo> findByName(Context context, String name) {
        return query(context, "name LIKE ?", name + "%");
    }

    /** Cities whose full pinyin or pinyin initials start with the key, in any case. */
    public List<CityInfo> findByPinyin(Context context, String pinyin) {
        String key = pinyin.toLowerCase() + "%";
        return query(context, "pinyin LIKE ? OR py LIKE ?", key, key);
    }

    /** The cities with this weather id. */
    public List<CityInfo> findCities(Context context, String cityId) {
        return query(context, "cityid = ?", cityId);
    }

    private List<CityInfo> query(Context context, String where, String... args) {
        List<CityInfo> cities = new ArrayList<>();
        String path = context.getApplicationContext().getDatabasePath("sqllite").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query("city", new String[]{"cityid", "name", "province", "county"},
                     where, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                cities.add(new CityInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return cities;
    }
}
