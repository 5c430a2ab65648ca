package com.taltedex.weather;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import app.alarm.LocationPrefs;
import app.alarm.WeatherPrefs;

import static com.taltedex.weather.WeatherRefreshTest.assertWeatherAsServed;
import static com.taltedex.weather.WeatherRefreshTest.city;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The parse and cache rules that the weather jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCityStoreTest {

    private static final String BEIJING = "101010100";
    private static final String SHANGHAI = "101020100";

    static {
        // Calls StandInServer.get() once when the class loads, before any test or @Before method
        // runs.
        StandInServer.get();
    }

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyCache() {
        // Each test begins with the weather data and last-time values that the store reads wiped,
        // whatever an earlier test cached.
        WeatherRefreshTest.clearProviderPrefs(context);
    }

    @After
    public void bringBackStandIn() throws Exception {
        // Brings the server back after a test, since these tests replace its answer and
        // WeatherRefreshTest stops it.
        StandInServer.restart();
    }

    /**
     * Returns the server's answer for these ids today, keyed by city id; for example,
     * served(BEIJING) has a BEIJING member holding current_conditions, forecast_conditions and
     * hourly, which a test can edit and serve again.
     */
    private static JsonObject served(String... ids) {
        return JsonParser.parseString(StandInServer.get().weatherJson(Arrays.asList(ids), LocalDate.now())).getAsJsonObject();
    }

    private static List<String> ids(String... ids) {
        return Arrays.asList(ids);
    }

    @Test
    public void optionalBlocksFallBackToTheirDefaults() throws Exception {
        JsonObject answer = served(BEIJING);
        JsonObject block = answer.getAsJsonObject(BEIJING);
        // Removes the three optional parts: air from the current conditions, aqiForecast from the
        // first day, and the whole hourly array.
        block.getAsJsonObject("current_conditions").remove("air");
        block.getAsJsonArray("forecast_conditions").get(0).getAsJsonObject().remove("aqiForecast");
        block.remove("hourly");
        StandInServer.answer(answer.toString());

        // The last argument is the add time given to a city not cached before (see the add-time
        // test below).
        CityWeather city = WeatherCityStore.refreshLocalWeather(context, ids(BEIJING), 1L);

        // A missing aqiForecast becomes an empty string and a missing hourly array an empty list,
        // while the rest still parses: all 15 days remain and the city is cached.
        assertEquals("", city.getDailyForecasts().get(0).getAqi());
        assertTrue(city.getHourlyForecasts().isEmpty());
        assertEquals(15, city.getDailyForecasts().size());
        assertEquals(BEIJING, WeatherCityStore.findCachedCity(context, BEIJING).getCityId());
    }

    @Test
    public void oneBrokenCityFailsTheWholeBatch() throws Exception {
        JsonObject answer = served(BEIJING, SHANGHAI);
        // Only SHANGHAI loses its temp; BEIJING's block stays intact.
        answer.getAsJsonObject(SHANGHAI).getAsJsonObject("current_conditions").remove("temp");
        StandInServer.answer(answer.toString());

        // One unparsable city makes the refresh return null, and neither city is cached, not even
        // the intact BEIJING.
        assertNull(WeatherCityStore.refreshLocalWeather(context, ids(BEIJING, SHANGHAI), 1L));
        assertTrue(WeatherCityStore.getAllCities(context).isEmpty());
    }

    @Test
    public void anEmptyIdInTheListIsSkipped() {
        // The empty id is dropped without failing the call: the result is BEIJING, cached exactly
        // as served.
        CityWeather city = WeatherCityStore.refreshLocalWeather(context, ids(BEIJING, ""), 1L);

        assertEquals(BEIJING, city.getCityId());
        assertWeatherAsServed(context, BEIJING);
    }

    @Test
    public void knownCityKeepsItsAddTimeAndNewCitiesFollowInOrder() {
        WeatherCityStore.saveLocalCity(context, city(SHANGHAI, "上海"));
        long added = WeatherCityStore.getCachedCity(context, SHANGHAI).getAddTime();

        // Refreshing a city that is already saved keeps the add time from saveLocalCity instead of
        // taking 5L; the new BEIJING takes 7L.
        WeatherCityStore.refreshLocalWeather(context, ids(SHANGHAI), 5L);
        WeatherCityStore.refreshLocalWeather(context, ids(BEIJING), 7L);

        assertEquals(added, WeatherCityStore.getCachedCity(context, SHANGHAI).getAddTime());
        assertEquals(7L, WeatherCityStore.getCachedCity(context, BEIJING).getAddTime());
        // The id list holds each id followed by a comma, in the order the cities were first added,
        // and getAllCities follows that order.
        assertEquals(SHANGHAI + "," + BEIJING + ",", new WeatherPrefs(context).getAllCityIdExceptLocation());
        List<CityWeather> all = WeatherCityStore.getAllCities(context);
        assertEquals(SHANGHAI, all.get(0).getCityId());
        assertEquals(BEIJING, all.get(1).getCityId());
    }

    @Test
    public void locationCityIsOneRenamedAndFirst() {
        // The location city shows the name stored in LocationPrefs, not the name the server gives.
        new LocationPrefs(context).setCityCn("海淀区");
        WeatherCityStore.saveLocalCity(context, city(SHANGHAI, "上海"));
        WeatherCityStore.saveLocationCity(context, ids(SHANGHAI), 1L);
        // A second saveLocationCity replaces the first location city, so only BEIJING is the
        // location and the locally saved SHANGHAI stays plain.
        WeatherCityStore.saveLocationCity(context, ids(BEIJING), 2L);

        List<CityWeather> all = WeatherCityStore.getAllCities(context);
        assertEquals(2, all.size());
        assertEquals(BEIJING, all.get(0).getCityId());
        assertTrue(all.get(0).isLocation());
        assertEquals("海淀区", all.get(0).getCityName());
        assertFalse(all.get(1).isLocation());
    }

    @Test
    public void currentCityFollowsDefaultThenLocationThenOrder() {
        WeatherCityStore.saveLocalCity(context, city(SHANGHAI, "上海"));
        WeatherCityStore.saveLocalCity(context, city(BEIJING, "北京"));
        // With no default set, the current city is the first one saved.
        assertEquals(SHANGHAI, WeatherCityStore.getCurrentCity(context).getCityId());

        WeatherPrefs prefs = new WeatherPrefs(context);
        prefs.setDefaultWeather(BEIJING);
        // A default id with the location flag off selects that saved city.
        prefs.setDefaultWeatherLocat(false);
        assertEquals(BEIJING, WeatherCityStore.getCurrentCity(context).getCityId());

        WeatherCityStore.saveLocationCity(context, ids("101280101"), 1L);
        new LocationPrefs(context).setCityId("101280101");
        // With the flag on, the city whose id LocationPrefs holds is chosen over the default.
        prefs.setDefaultWeatherLocat(true);
        assertEquals("101280101", WeatherCityStore.getCurrentCity(context).getCityId());
    }

    @Test
    public void removingACityDropsItFromMapOrderAndIdList() {
        WeatherCityStore.saveLocalCity(context, city(SHANGHAI, "上海"));
        WeatherCityStore.saveLocalCity(context, city(BEIJING, "北京"));

        assertTrue(WeatherCityStore.removeCity(context, SHANGHAI, false));
        // The second removal finds nothing and returns false.
        assertFalse(WeatherCityStore.removeCity(context, SHANGHAI, false));

        // Removal clears the id from both the comma list and getAllCities.
        assertEquals(BEIJING + ",", new WeatherPrefs(context).getAllCityIdExceptLocation());
        List<CityWeather> all = WeatherCityStore.getAllCities(context);
        assertEquals(1, all.size());
        assertEquals(BEIJING, all.get(0).getCityId());
    }
}
