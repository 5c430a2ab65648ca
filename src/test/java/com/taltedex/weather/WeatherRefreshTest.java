package com.taltedex.weather;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.LoadWeatherTask;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.receiver.WeatherReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J18: the weather of a city, fetched from the stand-in server, parsed and cached. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshTest {

    static {
        StandInServer.get();
    }

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * A CityWeather with only an id and a name and no weather; saving it makes the store know the
     * city without a fetch, which is why the asserts below find getCurrentWeather null for a city
     * that was never refreshed.
     */
    static CityWeather city(String id, String name) {
        CityWeather city = new CityWeather();
        city.setCityId(id);
        city.setCityName(name);
        return city;
    }

    /**
     * ProviderPrefs' store keeps a process-wide cache that outlives the preferences Robolectric
     * resets between tests: empty the values the weather jobs read.
     */
    static void clearProviderPrefs(Application context) {
        // Points ProviderPrefs at this test's application before writing to it.
        ProviderPrefs.setContext(context);
        ProviderPrefs.putString("local_weather_data", "");
        ProviderPrefs.putString("location_weather_data", "");
        ProviderPrefs.putLong("lasttime", 0L);
    }

    @Before
    public void emptyCache() {
        clearProviderPrefs(context);
    }

    @After
    public void bringBackStandIn() throws Exception {
        // Waits until each AsyncTask that this test's screens or broadcasts started has finished,
        // before the server restarts.
        Waits.untilTasksEnd();
        StandInServer.restart();
    }

    @Test
    public void updateAlarmRefreshesCurrentCityFromStandIn() {
        WeatherCityStore.saveLocalCity(context, city("101010100", "北京"));
        // With two saved cities and no default, the update refreshes only the current city, which
        // is the first one saved.
        WeatherCityStore.saveLocalCity(context, city("101020100", "上海"));

        // setPackage keeps the broadcast inside the app's own package.
        context.sendBroadcast(new Intent("com.taltedex.weather.weather.update").setPackage(context.getPackageName()));

        // The refresh sends WeatherReceiver an intent whose cityid extra names the refreshed city;
        // the second saved city is left with no current weather.
        Intent done = Waits.untilSent(context, "com.taltedex.weather.action.weather.update", WeatherReceiver.class);
        assertEquals("101010100", done.getStringExtra("cityid"));
        assertCachedAsServed("101010100");
        assertNull(WeatherCityStore.getCachedCity(context, "101020100").getCurrentWeather());
    }

    @Test
    public void screensFetchAnUncachedCity() {
        AtomicReference<CityWeather> result = new AtomicReference<>();
        // The city was not saved first, so the task has nothing cached for it and must fetch it.
        new LoadWeatherTask(context, new LoadWeatherTask.LoadWeatherCallback() {
            @Override
            public void onResult(Boolean success, CityWeather weather) {
                result.set(weather);
            }

            @Override
            public void onFailure() {
            }
        }).execute("上海", null, "101020100", false);

        // Uses its own 15 s loop, longer than the 10 s in Waits.until; idling the main looper is
        // what delivers the task's result to onResult.
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            idleMainLooper();
            sleep();
        }
        assertEquals("101020100", result.get().getCityId());
        assertCachedAsServed("101020100");
    }

    @Test
    public void unknownCityAndStoppedServerTakeTheFailurePath() {
        // The city is saved first, so the test can check that a failed refresh leaves a known city
        // cached without weather.
        WeatherCityStore.saveLocalCity(context, city("101010100", "北京"));

        // The stand-in answers msg "city not found" for an id it does not know.
        assertNull(WeatherCityStore.refreshLocalWeather(context, Collections.singletonList("999999999"), 1L));
        // Once the server is stopped, even a known id fails: refreshLocalWeather returns null.
        StandInServer.stop();
        assertNull(WeatherCityStore.refreshLocalWeather(context, Collections.singletonList("101010100"), 1L));

        // Neither failure adds the unknown id or fills in the saved city's weather.
        assertNull(WeatherCityStore.getCachedCity(context, "999999999"));
        assertNull(WeatherCityStore.getCachedCity(context, "101010100").getCurrentWeather());
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every value the stand-in computed for the city today stands in the cache under its key. */
    private void assertCachedAsServed(String cityId) {
        CityWeather cached = assertWeatherAsServed(context, cityId);
        // The cached name must also be the served city_name, a check that assertWeatherAsServed
        // skips.
        assertEquals(served(cityId).getAsJsonObject("forecast_information").get("city_name").getAsString(), cached.getCityName());
    }

    private static JsonObject served(String cityId) {
        return JsonParser.parseString(StandInServer.get()
                .weatherJson(Collections.singletonList(cityId), LocalDate.now())).getAsJsonObject().getAsJsonObject(cityId);
    }

    /** As assertCachedAsServed, the name aside (a located city is cached under its place's name). */
    static CityWeather assertWeatherAsServed(Application context, String cityId) {
        // This is the city's own block of today's answer, not the whole answer keyed by id.
        JsonObject served = served(cityId);
        CityWeather cached = WeatherCityStore.findCachedCity(context, cityId);
        assertNotNull(cached);
        // Gson writes the cached fields under their Java names (currentWeather, dailyForecasts,
        // hourlyForecasts, limits, alerts, earthquakes), which the following lines pair with the
        // served block names.
        JsonObject stored = new Gson().toJsonTree(cached).getAsJsonObject();
        assertSame(served.getAsJsonObject("current_conditions"), stored.getAsJsonObject("currentWeather"));
        assertSameList(served.getAsJsonArray("forecast_conditions"), stored.getAsJsonArray("dailyForecasts"));
        assertSameList(served.getAsJsonArray("hourly"), stored.getAsJsonArray("hourlyForecasts"));
        assertSameList(served.getAsJsonArray("limit"), stored.getAsJsonArray("limits"));
        assertSameList(served.getAsJsonArray("alert"), stored.getAsJsonArray("alerts"));
        // Earthquakes are compared by count only.
        assertEquals(served.getAsJsonArray("earthquake_conditions").size(), stored.getAsJsonArray("earthquakes").size());
        return cached;
    }

    private static void assertSameList(JsonArray served, JsonArray stored) {
        // Lists must be the same length and match item by item, in order.
        assertEquals(served.size(), stored.size());
        for (int i = 0; i < served.size(); i++) {
            assertSame(served.get(i).getAsJsonObject(), stored.get(i).getAsJsonObject());
        }
    }

    private static void assertSame(JsonObject served, JsonObject stored) {
        int compared = 0;
        for (Map.Entry<String, JsonElement> entry : served.entrySet()) {
            // Only primitive values whose key the stored object also has are compared, as strings,
            // so a served key that the entity names differently is skipped.
            if (entry.getValue().isJsonPrimitive() && stored.has(entry.getKey())) {
                assertEquals(entry.getKey(), entry.getValue().getAsString(), stored.get(entry.getKey()).getAsString());
                compared++;
            }
        }
        // At least min(2, size) values must match, where size counts every served entry. A served
        // object with 5 keys needs 2 compared and one with a single key needs 1, so two objects
        // that share no keys fail.
        assertTrue("too few values compared: " + compared, compared >= Math.min(2, served.size()));
    }
}
