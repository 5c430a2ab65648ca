package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltedex.weather.entities.CityInfo;
import com.taltedex.weather.entities.DatabaseInit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the city table of the "sqllite" database that entities.DatabaseInit copies from the
 * assets: city(county, province, name, altitude, pinyin, py), county being the weather city id,
 * altitude in metres and py the pinyin initials. A database that cannot be read gives no rows.
 */
public class CityQuery {

    /** Cities whose name starts with the key. */
    public List<CityInfo> findByName(Context context, String name) {
        return query(context, "name LIKE ?", name + "%");
    }

    /** Cities whose full pinyin or pinyin initials start with the key, in any case. */
    public List<CityInfo> findByPinyin(Context context, String pinyin) {
        String key = pinyin.toLowerCase(Locale.ROOT) + "%";
        return query(context, "pinyin LIKE ? OR py LIKE ?", key, key);
    }

    /** The cities with this weather city id. */
    public List<CityInfo> findCities(Context context, String cityId) {
        return query(context, "county = ?", cityId);
    }

    /** Every row of the table in order: county, province, name, altitude. */
    public static List<String[]> readRows(Context context) {
        return rows(context, null);
    }

    private List<CityInfo> query(Context context, String where, String... args) {
        List<CityInfo> cities = new ArrayList<>();
        for (String[] row : rows(context, where, args)) {
            cities.add(new CityInfo(row[0], row[1], row[2]));
        }
        return cities;
    }

    private static List<String[]> rows(Context context, String where, String... args) {
        // The add-city screen copies the database; other screens may ask before it has run.
        DatabaseInit.initDatabase(context);
        List<String[]> rows = new ArrayList<>();
        String path = context.getApplicationContext().getDatabasePath("sqllite").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query("city", new String[]{"county", "province", "name", "altitude"},
                     where, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)});
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return rows;
    }
}
