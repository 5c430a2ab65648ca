package com.taltedex.weather.utils;

import com.taltedex.weather.App;

import database.CityQuery;

/**
 * The altitude of a city from the app's city list.
 */
public class CityAltitudeLookup {

    /**
     * Metres above sea level as text, or null when the list does not hold the city. The city may
     * be named with or without its "市".
     */
    public static String getAltitude(String province, String city) {
        for (String[] row : CityQuery.readRows(App.getAppContext())) {
            if (row[1].equals(province) && (row[2].equals(city) || (row[2] + "市").equals(city))) {
                return row[3];
            }
        }
        return null;
    }
}
