/*
 * Opens each detail screen, hourly, daily, AQI, ranking, alerts, earthquakes and the 15-day trend,
 * with a city whose weather was just fetched and cached. It compares the shown text with the JSON
 * that StandInServer produces for that city and day. serve computes that JSON, restarts the
 * server, pins the answer for days other than today, fetches and caches through WeatherCityStore,
 * and keeps the city's object in the served field that the assertions read. serveFirst scans days
 * and cities for an answer matching a predicate, so tests that need alerts or earthquakes find
 * one. After each test, background tasks are awaited and the server is restarted.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.view.Aqi24HourView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J3, J6-J9: the detail screens the weather cards open, each showing the stand-in's figures for a served city. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    static {
        // Runs once when the class loads so the shared StandInServer instance exists before any
        // test serves a city.
        StandInServer.get();
    }

    /**
     * The Robolectric application, used for intents, the store and toasts.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /** The stand-in's answer for the city last served. */
    private JsonObject served;

    @Before
    public void emptyCache() {
        // Clears cached prefs so each test fetches fresh rather than reading an earlier test's
        // weather.
        WeatherRefreshTest.clearProviderPrefs(context);
    }

    @After
    public void bringBackStandIn() throws Exception {
        // Waits for background fetches before the restart, so none of them reaches the server
        // mid-restart.
        Waits.untilTasksEnd();
        StandInServer.restart();
    }

    /** Fetches and caches the city's weather as the stand-in computes it for that day. */
    private CityWeather serve(String id, LocalDate day) throws Exception {
        // The answer is computed before the fetch, so the test knows the exact figures the app
        // will receive.
        String json = StandInServer.get().weatherJson(Collections.singletonList(id), day);
        StandInServer.restart();
        // Today's answer is produced by the restarted server itself; other days are pinned so the
        // fetch returns that day's JSON.
        if (!day.equals(LocalDate.now())) {
            StandInServer.answer(json);
        }
        // Keeps only this city's object from the answer, which is keyed by city id.
        served = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject(id);
        // Fetches and caches through the app's store and returns the parsed city that the screens
        // receive.
        return WeatherCityStore.refreshLocalWeather(context, Collections.singletonList(id), 1L);
    }

    /** The first city and day, from today on, whose answer passes the test. */
    private CityWeather serveFirst(Predicate<JsonObject> test) throws Exception {
        // Scans day by day and then city by city, so the earliest matching day wins; five years
        // bounds the search.
        for (LocalDate day = LocalDate.now(); day.isBefore(LocalDate.now().plusYears(5)); day = day.plusDays(1)) {
            for (String id : StandInServer.get().cityIds()) {
                String json = StandInServer.get().weatherJson(Collections.singletonList(id), day);
                if (test.test(JsonParser.parseString(json).getAsJsonObject().getAsJsonObject(id))) {
                    // serve recomputes the same day's answer and pins it when the day is not
                    // today.
                    return serve(id, day);
                }
            }
        }
        throw new AssertionError("the stand-in never gives such a day");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String value(JsonElement object, String key) {
        // Values are read as strings, so numbers are compared as the text the screens show.
        return object.getAsJsonObject().get(key).getAsString();
    }

    private static void waitFor(View view) {
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 seconds without failing inside the loop; the assertion below reports
        // a view that never appeared.
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private static View page(FragmentActivity activity, String key, int value) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A ViewPager keeps neighbouring pages alive, so several fragments exist and the page
            // is picked by its argument value and a created view.
            if (fragment.getArguments() != null && fragment.getArguments().getInt(key) == value && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no page " + value);
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // A fixed 1080 by 4000 size lays out enough rows that the positions the tests read have
        // holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void hourlyDetailPagesTheServedHours() throws Exception {
        CityWeather city = serve("101010100", LocalDate.now());
        Bundle bundle = new Bundle();
        bundle.putSerializable("weatherSet", city);
        // The current time sets the page the screen opens on; the loop then moves the pager
        // itself.
        bundle.putLong("time", System.currentTimeMillis());
        WeatherHourDetailActivity activity = Robolectric.buildActivity(WeatherHourDetailActivity.class,
                new Intent(context, WeatherHourDetailActivity.class).putExtras(bundle)).setup().get();
        JsonArray hours = served.getAsJsonArray("hourly");

        // Pages 0 and 14 check the first hour and one well into the list.
        for (int hour : new int[]{0, 14}) {
            ((ViewPager) activity.findViewById(R.id.weather_detail_pager)).setCurrentItem(hour);
            idleMainLooper();
            View page = page(activity, "pos", hour);
            // This local shadows the field and holds the hour entry matching the page index.
            JsonElement served = hours.get(hour);
            assertEquals(value(served, "temp") + "°C", text(page, R.id.tv_temperature));
            assertEquals(value(served, "windPower"), text(page, R.id.tv_wind_level));
            assertEquals(value(served, "humidity") + "%", text(page, R.id.tv_humidity));
            assertEquals(value(served, "windSpeed") + "m/s", text(page, R.id.tv_wind_speed));
            // The time label begins with the zero-padded hour, so page 14 must start with "14:00".
            assertTrue(text(activity.getWindow().getDecorView(), R.id.weather_hour_time).startsWith(String.format("%02d:00", hour)));
        }
    }

    /** J4: the daily detail as the tomorrow card opens it (now plus a day), paged on to a later day. */
    @Test
    public void dailyDetailPagesTheServedDays() throws Exception {
        CityWeather city = serve("101280101", LocalDate.now());
        Bundle bundle = new Bundle();
        bundle.putSerializable("weatherSet", city);
        // One day ahead, so the screen opens on page 1 and exactly one date tab carries the
        // tomorrow label.
        bundle.putLong("time", System.currentTimeMillis() + 24L * 60 * 60 * 1000);
        WeatherDetailActivity activity = Robolectric.buildActivity(WeatherDetailActivity.class,
                new Intent(context, WeatherDetailActivity.class).putExtras(bundle)).setup().get();
        ViewPager pager = activity.findViewById(R.id.weather_detail_pager);
        assertEquals(1, pager.getCurrentItem());
        ArrayList<View> tomorrowTab = new ArrayList<>();
        activity.findViewById(R.id.weather_detail_dates).findViewsWithText(tomorrowTab, "明天", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tomorrowTab.size());

        // Page 1 is the opening page; page 4 checks paging beyond it.
        for (int day : new int[]{1, 4}) {
            pager.setCurrentItem(day);
            idleMainLooper();
            View page = page(activity, "pos", day);
            JsonElement served = this.served.getAsJsonArray("forecast_conditions").get(day);
            // The range shows the night temperature first, then the day one.
            assertEquals(value(served, "tempNight") + "°C ~ " + value(served, "tempDay") + "°C", text(page, R.id.temp));
            assertEquals(value(served.getAsJsonObject().get("aqiForecast"), "value"), text(page, R.id.aqi_value));
            assertEquals(value(served, "pressure"), text(page, R.id.tv_pressure));
            // Characters 11 to 15 of the served sunrise are the hour and minute after a
            // 10-character date and a separator.
            assertTrue(text(page, R.id.tv_sunrise).endsWith(" " + value(served, "sunrise").substring(11, 16)));
        }
    }

    /** The AQI screen as the card opens it, with the ranking row filled from the stand-in's ranking. */
    private WeatherAqiActivity openAqi(int aqi) throws Exception {
        serve("101020100", LocalDate.now());
        WeatherAqiActivity activity = Robolectric.buildActivity(WeatherAqiActivity.class, new Intent(context, WeatherAqiActivity.class)
                .putExtra("cityId", "101020100").putExtra("aqi", aqi)).setup().get();
        // The ranking row appears only once the ranking has loaded, hence the wait.
        waitFor(activity.findViewById(R.id.rankLayout));
        return activity;
    }

    @Test
    public void aqiDetailShowsTheServedAirAndRank() throws Exception {
        // Computed from today's answer, the same JSON serve pins to nothing and the app fetches.
        JsonObject air = JsonParser.parseString(StandInServer.get().weatherJson(Collections.singletonList("101020100"), LocalDate.now()))
                .getAsJsonObject().getAsJsonObject("101020100").getAsJsonObject("current_conditions").getAsJsonObject("air");
        int aqi = Integer.parseInt(value(air, "value"));
        WeatherAqiActivity activity = openAqi(aqi);
        View screen = activity.getWindow().getDecorView();

        assertEquals(value(air, "value"), text(screen, R.id.apiText));
        assertEquals(value(air, "pm25"), text(screen, R.id.pm25Text));
        assertEquals(value(air, "pm10"), text(screen, R.id.pm10Text));
        assertEquals(value(air, "co"), text(screen, R.id.coText));
        assertEquals("上海", text(screen, R.id.sourceText));
        // pubtime is epoch milliseconds, shown as month-day and hour-minute plus a suffix.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(value(air, "pubtime")))) + "发布",
                text(screen, R.id.aqi_update_time));

        // The hourly chart spans the served hours (the current one shows the card's AQI), the daily one the served days.
        Aqi24HourView chart = screen.findViewById(R.id.aqi24HourView);
        List<Integer> hourly = new ArrayList<>();
        for (JsonElement hour : served.getAsJsonArray("hourly")) {
            // Only the entry for the current hour is replaced with the card's AQI; the others keep
            // their served values.
            boolean now = Integer.parseInt(value(hour, "hour")) == Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            hourly.add(now ? aqi : Integer.parseInt(value(hour, "aqi")));
        }
        assertEquals((int) Collections.max(hourly), chart.maxAqi);
        assertEquals((int) Collections.min(hourly), chart.minAqi);
        // Switching to the daily chart recomputes its bounds from the forecast days.
        screen.findViewById(R.id.dailyButton).performClick();
        List<Integer> daily = new ArrayList<>();
        for (JsonElement day : served.getAsJsonArray("forecast_conditions")) {
            daily.add(day.getAsJsonObject().getAsJsonObject("aqiForecast").get("value").getAsInt());
        }
        assertEquals((int) Collections.max(daily), chart.maxAqi);
        assertEquals((int) Collections.min(daily), chart.minAqi);

        // The rank is the 1-based index of the city in the ranking, out of every city the server
        // knows.
        assertEquals("全国排名    " + (servedRanking().indexOf("101020100") + 1), text(screen, R.id.rank_text));
        assertEquals(" / " + StandInServer.get().cityIds().size(), text(screen, R.id.total_text));
    }

    /** The stand-in's cities, cleanest air first (ties in data-file order), as the app ranks them. */
    private static List<String> servedRanking() {
        List<String> ids = new ArrayList<>(StandInServer.get().cityIds());
        List<Integer> aqis = new ArrayList<>();
        for (String id : ids) {
            aqis.add(JsonParser.parseString(StandInServer.get().weatherJson(Collections.singletonList(id), LocalDate.now())).getAsJsonObject()
                    .getAsJsonObject(id).getAsJsonObject("current_conditions").getAsJsonObject("air").get("value").getAsInt());
        }
        List<String> ranked = new ArrayList<>(ids);
        // List.sort is stable, so cities with equal AQI keep their data-file order; small AQI
        // values keep the subtraction from overflowing.
        ranked.sort((a, b) -> aqis.get(ids.indexOf(a)) - aqis.get(ids.indexOf(b)));
        return ranked;
    }

    @Test
    public void rankingFromTheAqiScreenSortsBothWays() throws Exception {
        // Opened with AQI 0, so Shanghai ranks with 0 and leads the list.
        WeatherAqiActivity aqiScreen = openAqi(0);
        aqiScreen.findViewById(R.id.rankLayout).performClick();
        // Tapping the ranking row starts the ranking screen, which is then built from that intent.
        Intent opened = shadowOf(aqiScreen).getNextStartedActivity();
        AqiRankingActivity activity = Robolectric.buildActivity(AqiRankingActivity.class, opened).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int count = StandInServer.get().cityIds().size();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Rows are numbered 1 to count in ascending order.
            assertEquals("" + (i + 1), text(row(list, i), R.id.aqi_item_index));
            names.add(text(row(list, i), R.id.city_name));
        }
        // The screen's own city ranks with the AQI it was opened with (0 here), so it leads.
        assertEquals("上海", names.get(0));

        activity.findViewById(R.id.sort_btn).performClick();
        for (int i = 0; i < count; i++) {
            // After one tap the order reverses: with 5 cities row 0 shows index 5 and the last
            // city's name.
            assertEquals("" + (count - i), text(row(list, i), R.id.aqi_item_index));
            assertEquals(names.get(count - 1 - i), text(row(list, i), R.id.city_name));
        }
        activity.findViewById(R.id.sort_btn).performClick();
        // A second tap returns to ascending order, rank 1 first.
        assertEquals("1", text(row(list, 0), R.id.aqi_item_index));
    }

    private Activity openAlerts(CityWeather city) {
        return Robolectric.buildActivity(AlertActivity.class, new Intent(context, AlertActivity.class)
                .putExtra("cityid", city.getCityId()).putExtra("icon_name", "0")
                .putExtra("sunset", "18:00").putExtra("sunrise", "06:00")).setup().get();
    }

    @Test
    public void alertsListTheServedWarningsOrCloseWhenThereAreNone() throws Exception {
        // At least two alerts, so both checked rows exist.
        Activity activity = openAlerts(serveFirst(city -> city.getAsJsonArray("alert").size() >= 2));
        JsonArray alerts = served.getAsJsonArray("alert");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(alerts.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Each row title is the served title plus a suffix, and the region is the served name.
            assertEquals(value(alerts.get(i), "title") + "预警", text(row(list, i), R.id.title));
            assertEquals(value(alerts.get(i), "name"), text(row(list, i), R.id.region));
        }

        // With no alerts, the screen is expected to toast and finish on its own.
        Activity none = openAlerts(serveFirst(city -> city.getAsJsonArray("alert").size() == 0));
        assertEquals("暂无预警信息", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void earthquakesListTheServedQuakes() throws Exception {
        CityWeather city = serveFirst(answer -> answer.getAsJsonArray("earthquake_conditions").size() > 0);
        Bundle bundle = new Bundle();
        // Passes the city as read back from the cache, not the object serve returned.
        bundle.putSerializable("weatherSet", WeatherCityStore.findCachedCity(context, city.getCityId()));
        Activity activity = Robolectric.buildActivity(EarthquakeActivity.class,
                new Intent(context, EarthquakeActivity.class).putExtras(bundle)).setup().get();
        JsonElement quake = served.getAsJsonArray("earthquake_conditions").get(0);
        View first = row((RecyclerView) activity.findViewById(R.id.list), 0);
        // The first row shows the first served quake's time and its textInfo title.
        assertEquals(value(quake, "otime"), text(first, R.id.time_label));
        assertEquals(value(quake.getAsJsonObject().get("textInfo"), "title"), text(first, R.id.title));
    }

    /** J5: the 15-day trend, hosted as its page adapter hosts it; its month grid picks the day the header shows. */
    @Test
    public void trendShowsTheServedDaysAndTheDayPickedInTheMonthGrid() throws Exception {
        serve("101280101", LocalDate.now());
        // A bare FragmentActivity hosts the fragment, so only the fragment's own code fills the
        // views.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.taltedex.weather.fragment.WeatherTrendFragment.newInstance("101280101", false)).commitNow();
        idleMainLooper();
        View screen = host.getWindow().getDecorView();
        JsonArray days = served.getAsJsonArray("forecast_conditions");
        List<Integer> highs = new ArrayList<>();
        List<Integer> lows = new ArrayList<>();
        // The header's high and low are the maximum day and minimum night temperatures over all
        // served days.
        for (JsonElement day : days) {
            highs.add(Integer.parseInt(value(day, "tempDay")));
            lows.add(Integer.parseInt(value(day, "tempNight")));
        }
        assertEquals("广州", text(screen, R.id.city_text));
        assertEquals("15日趋势预报", text(screen, R.id.temp_trend_title));
        assertEquals(Collections.max(highs) + "°", text(screen, R.id.temp_high_text));
        assertEquals(Collections.min(lows) + "°", text(screen, R.id.temp_low_text));

        // The month grid lives in the pager's first child.
        RecyclerView grid = ((ViewPager) screen.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.recyclerview);
        // DAY_OF_WEEK minus 1 gives 0 for Sunday through 6 for Saturday, today's cell in a
        // week-aligned grid; on a Wednesday, today is 3 and three days later is position 6.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int day : new int[]{0, 3}) {
            // Day 0 checks the header before any tap; day 3 taps the cell three days ahead.
            if (day > 0) {
                row(grid, today + day).performClick();
            }
            assertEquals(value(days.get(day), "tempNight") + "~" + value(days.get(day), "tempDay") + "°", text(screen, R.id.current_temp_text));
            LocalDate date = LocalDate.now().plusDays(day);
            // The header shows the month and day of the picked date, counted from today.
            assertEquals(date.getMonthValue() + "月" + date.getDayOfMonth() + "日", text(screen, R.id.month_day_text));
        }
    }
}
