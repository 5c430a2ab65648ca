package database;

import android.content.Context;

import com.taltedex.weather.entities.CityInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks cities up in the app's city list, the asset cities.tsv.
 */
public class CityQuery {

    static final String CITY_ASSET = "cities.tsv";

    /**
     * The cities whose county code is the given weather city id; empty when the list has none.
     */
    public List<CityInfo> findCities(Context context, String cityId) {
        List<CityInfo> cities = new ArrayList<>();
        for (String[] row : readRows(context)) {
            if (row[0].equals(cityId)) {
                cities.add(new CityInfo(row[0], row[1], row[2]));
            }
        }
        return cities;
    }

    /** The rows of the city list: county code, province, name, altitude in metres. */
    public static List<String[]> readRows(Context context) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(CITY_ASSET), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }
}
