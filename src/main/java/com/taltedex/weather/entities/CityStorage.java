/*
 * Persists two sets of cities in NewsPrefs as Gson JSON strings: the subscribed set through
 * getTitleSubscribed/setTitleSubscribed and the unsubscribed set through
 * getTitleUnsubscribe/setTitleUnsubscribe. Each save turns a list into a LinkedHashMap keyed by
 * city id, forces every city's subscribed flag to match the set, and writes the whole map,
 * replacing what was stored. Each load parses the matching string back and returns either the map
 * or its values in stored order. When nothing is stored, a load returns an empty result.
 */
package com.taltedex.weather.entities;

import android.content.Context;

import app.alarm.NewsPrefs;
import com.taltedex.weather.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CityStorage {

    public static List<City> loadCities(Context context) {
        NewsPrefs readerPrefs = new NewsPrefs(context);
        String json = readerPrefs.getTitleSubscribed();
        LinkedHashMap<String, City> cityMap = null;
        // An empty or missing string skips parsing. The null check below then turns both that case
        // and a stored JSON literal null into an empty map.
        if (!StringUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            cityMap = gson.fromJson(json, new TypeToken<LinkedHashMap<String, City>>() {
            }.getType());
        }
        if (cityMap == null) {
            cityMap = new LinkedHashMap<>();
        }
        // A new list is returned, so adding or removing elements doesn't change the map, although
        // the City objects themselves are shared.
        return new ArrayList<>(cityMap.values());
    }

    /**
     * Same parsing as loadCities, but returns the map itself so callers can look cities up by id.
     */
    public static LinkedHashMap<String, City> loadCityMap(Context context) {
        NewsPrefs readerPrefs = new NewsPrefs(context);
        String json = readerPrefs.getTitleSubscribed();
        LinkedHashMap<String, City> cityMap = null;
        if (!StringUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            cityMap = gson.fromJson(json, new TypeToken<LinkedHashMap<String, City>>() {
            }.getType());
        }
        if (cityMap == null) {
            cityMap = new LinkedHashMap<>();
        }
        return cityMap;
    }

    /**
     * Reads the set that saveUnsubscribedCities writes, with the same empty and null handling as
     * loadCities.
     */
    public static List<City> loadSavedCities(Context context) {
        NewsPrefs readerPrefs = new NewsPrefs(context);
        String json = readerPrefs.getTitleUnsubscribe();
        LinkedHashMap<String, City> cityMap = null;
        if (!StringUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            cityMap = gson.fromJson(json, new TypeToken<LinkedHashMap<String, City>>() {
            }.getType());
        }
        if (cityMap == null) {
            cityMap = new LinkedHashMap<>();
        }
        return new ArrayList<>(cityMap.values());
    }

    public static LinkedHashMap<String, City> loadSavedCityMap(Context context) {
        NewsPrefs readerPrefs = new NewsPrefs(context);
        String json = readerPrefs.getTitleUnsubscribe();
        LinkedHashMap<String, City> cityMap = null;
        if (!StringUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            cityMap = gson.fromJson(json, new TypeToken<LinkedHashMap<String, City>>() {
            }.getType());
        }
        if (cityMap == null) {
            cityMap = new LinkedHashMap<>();
        }
        return cityMap;
    }

    /**
     * A null list returns without writing and leaves the stored set unchanged. An empty list
     * writes an empty map, which clears the set.
     */
    public static void saveUnsubscribedCities(Context context, List<City> citys) {
        if (citys == null) {
            return;
        }
        LinkedHashMap<String, City> cityLiseMap = new LinkedHashMap<>();
        for (int i = 0; i < citys.size(); i++) {
            City city = citys.get(i);
            // Changes the caller's City objects themselves, not copies.
            city.setSubscribed(false);
            // A repeated id keeps the position of its first occurrence but the values of its last.
            // For example, ids a, b, a store two entries, a then b, with the third city under a.
            cityLiseMap.put(city.getId(), city);
        }
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        NewsPrefs readerPrefs = new NewsPrefs(context);
        String json = gson.toJson(cityLiseMap);
        readerPrefs.setTitleUnsubscribe(json);
    }

    public static void saveSubscribedCities(Context context, List<City> citys) {
        if (citys == null) {
            return;
        }
        LinkedHashMap<String, City> cityLiseMap = new LinkedHashMap<>();
        for (int i = 0; i < citys.size(); i++) {
            City city = citys.get(i);
            city.setSubscribed(true);
            cityLiseMap.put(city.getId(), city);
        }
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        NewsPrefs readerPrefs = new NewsPrefs(context);
        String json = gson.toJson(cityLiseMap);
        readerPrefs.setTitleSubscribed(json);
    }

}
