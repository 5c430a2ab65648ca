/*
 * Adds each newer widget as a host would. It binds an id in the ShadowAppWidgetManager, then
 * either runs the widget's configure screen or sends the update broadcast, and reads the drawn
 * views through view() and text(). The id field holds the widget added last, so each check reads
 * that widget. assertWidget runs the shared path: current city shown, default city changed and
 * redrawn, city switched back, then a tap checked for the screen and cityid it starts. Two cities
 * are cached before each test and fetches waited out after it.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.widget.JiDeClockWidget4x2;
import com.taltedex.weather.widget.JiDeWeatherHourlyDayWidget4x3;
import com.taltedex.weather.widget.JiDeWeatherHourlyWidget4x2;
import com.taltedex.weather.widget.JiDeWeatherWidget2x2;
import com.taltedex.weather.widget.WeatherClockHourlyWidget4x3;
import com.taltedex.weather.widget.WeatherClockHourlyWidget4x3Configure;
import com.taltedex.weather.widget.WeatherClockWeekWidget4x2;
import com.taltedex.weather.widget.WeatherClockWeekWidget4x2Configure;
import com.taltedex.weather.widget.WeatherTwoCityWidget4x2;
import com.taltedex.weather.widget.WeatherTwoCityWidget4x2Configure;
import com.taltedex.weather.widget.WeatherWidget2x2;
import com.taltedex.weather.widget.WeatherWidget2x2Configure;
import com.taltedex.weather.widget.WidgetMonth4x2;
import com.taltedex.weather.widget.WidgetMonth4x2Configure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;

import app.alarm.WeatherPrefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * J19, newer set: each widget, added through its configure screen where it has one, shows the
 * current city's cached weather, follows the update broadcast to another default city and the
 * tap that switches city, and its tap opens the screen its code names. J20: the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class NewerWidgetsTest {

    static {
        StandInServer.get();
    }

    /**
     * Taken from WidgetsTest so the ids match the cities that cacheTwoCities stores.
     */
    private static final String BEIJING = WidgetsTest.BEIJING;
    private static final String SHANGHAI = WidgetsTest.SHANGHAI;
    /**
     * A third city, added only by the two-city test.
     */
    private static final String GUANGZHOU = "101280101";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Provider of the widget added last; update() builds a fresh instance of it.
     */
    private Class<? extends AppWidgetProvider> provider;
    /**
     * Starts at 8 and add() pre-increments it, so the first added widget gets id 9; the gallery
     * test binds 8 itself.
     */
    private int id = 8;

    @Before
    public void cacheTwoCities() {
        WidgetsTest.cacheTwoCities(app);
    }

    @After
    public void endFetches() {
        Waits.untilTasksEnd();
    }

    @Test
    public void month4x2ShowsThisMonth() {
        add(WidgetMonth4x2.class, WidgetMonth4x2Configure.class, R.id.confirm);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar counts Sunday as 1 and Monday as 2, so this gives the blank cells before day 1
        // in a week that starts on Monday: Monday gives (2+5)%7 = 0, Sunday (1+5)%7 = 6, Wednesday
        // 2.
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Cells are numbered from 1. With 2 blanks, day 1 is cell 3, day 31 of a 31-day month is
        // cell 33, and cell 34 stays empty.
        assertEquals("1", text(cell(blanks + 1)));
        assertEquals(String.valueOf(days), text(cell(blanks + days)));
        assertEquals("", text(cell(blanks + days + 1)));
        // Today's cell is offset by the same blanks.
        int today = blanks + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(Color.parseColor("#ff3250"), ((TextView) view(cell(today))).getCurrentTextColor());
        // The month widget shows a temperature with no unit, and its tap opens MainActivity.
        assertWidget(R.id.position, R.id.tempreature, "", R.id.position_layout, R.id.today, MainActivity.class);
    }

    @Test
    public void twoCity4x2ShowsBothCities() {
        add(WeatherTwoCityWidget4x2.class, WeatherTwoCityWidget4x2Configure.class, R.id.button_save);
        // The second slot already shows Shanghai before the shared checks run on the first slot.
        assertCity(SHANGHAI, R.id.city_name, R.id.txt_now_tmp, "");
        assertWidget(R.id.txt_city, R.id.txt_weather_tmp, "", R.id.layout_city_title, R.id.layout_today_weather, StartActivity.class);
        // Changing the default city and switching it back leaves the second slot on Shanghai.
        assertCity(SHANGHAI, R.id.city_name, R.id.txt_now_tmp, "");
        assertOpens(R.id.two_city_now_layout, StartActivity.class, SHANGHAI);
        // A tap on the second city's name moves it on through the other cities, round again.
        WeatherCityStore.saveLocalCity(app, WeatherRefreshTest.city(GUANGZHOU, "广州"));
        WeatherCityStore.refreshLocalWeather(app, Collections.singletonList(GUANGZHOU), 1L);
        // Tapping from Shanghai goes to Guangzhou, then round to Shanghai again.
        for (String next : new String[]{GUANGZHOU, SHANGHAI}) {
            view(R.id.city_name).performClick();
            idleMainLooper();
            assertCity(next, R.id.city_name, R.id.txt_now_tmp, "");
        }
    }

    @Test
    public void week4x2() {
        add(WeatherClockWeekWidget4x2.class, WeatherClockWeekWidget4x2Configure.class, R.id.unlockButton);
        assertWidget(R.id.city_name, R.id.temperature_current, "°", R.id.gps, R.id.current_weather_layout, StartActivity.class);
        assertOpens(R.id.life_suggestion_image, AlertActivity.class, BEIJING);
    }

    @Test
    public void hourly4x3() {
        add(WeatherClockHourlyWidget4x3.class, WeatherClockHourlyWidget4x3Configure.class, R.id.confirm_bt);
        // The first hourly slot is labelled as the present hour.
        assertEquals("现在", text(R.id.hourly_time_1));
        assertWidget(R.id.city_1, R.id.current_temp, "°", R.id.update_location_layout, R.id.click_root, StartActivity.class);
    }

    /** After the default city turns to Shanghai, a tap on the widget opens Shanghai, the city it shows. */
    @Test
    public void hourly4x3TapOpensTheCityShown() {
        add(WeatherClockHourlyWidget4x3.class, WeatherClockHourlyWidget4x3Configure.class, R.id.confirm_bt);
        new WeatherPrefs(app).setDefaultWeather(SHANGHAI);
        // Redraws with the new default before the tap is checked.
        update();
        assertCity(SHANGHAI, R.id.city_1, R.id.current_temp, "°");
        assertOpens(R.id.click_root, StartActivity.class, SHANGHAI);
    }

    @Test
    public void weather2x2() {
        add(WeatherWidget2x2.class, WeatherWidget2x2Configure.class, R.id.confirm_bt);
        assertWidget(R.id.city_text, R.id.temp_text, "", R.id.city_layout, R.id.widget_2x2_parent_layout, StartActivity.class);
    }

    /** The four channel widgets have no configure screen: the host's update broadcast draws them. */
    @Test
    public void channelWidgets() {
        add(JiDeWeatherWidget2x2.class, null, 0);
        assertWidget(R.id.location_text, R.id.temp_text, "", R.id.nodata_text, R.id.content_layout, StartActivity.class);
        add(JiDeWeatherHourlyWidget4x2.class, null, 0);
        assertWidget(R.id.location_text, R.id.temp_text, "", R.id.nodata_text, R.id.hourly_layout, StartActivity.class);
        add(JiDeWeatherHourlyDayWidget4x3.class, null, 0);
        assertWidget(R.id.layout_daily_forecast_loc, R.id.layout_weather_forecast_weather_status, "",
                R.id.btn_daily_forecast_weather_city, R.id.weather_forecast_trend, StartActivity.class);
        add(JiDeClockWidget4x2.class, null, 0);
        // This clock widget shows no city name and has no city tap, so both are passed as 0.
        assertWidget(0, R.id.layout_weather_forecast_weather_status, "", 0, R.id.ll_clock_weather_root, StartActivity.class);
    }

    /** J20: the gallery lists every widget; a placed one opens its configure screen in settings mode. */
    @Test
    public void galleryListsWidgetsAndOpensConfigure() {
        // Places a month widget at id 8 before the gallery opens.
        widgets.bindAppWidgetId(id, new ComponentName(app, WidgetMonth4x2.class));
        WidgetManagerActivity gallery = Robolectric.buildActivity(WidgetManagerActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.recycler_view);
        assertEquals(12, list.getAdapter().getItemCount());
        // Item 3 leads to the month widget's configure screen, through a dialog whose positive
        // button is pressed next.
        item(list, 3).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WidgetMonth4x2Configure.class.getName(), started.getComponent().getClassName());
        // The setting extra opens the configure screen for a widget already placed.
        assertEquals(true, started.getBooleanExtra("setting", false));
        // Item 4 opens a web page rather than a configure screen.
        item(list, 4).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The host binds a new widget id to the provider and starts its configure screen, whose add
     * button (after the first-add dialog) draws it; without one it sends the update broadcast.
     */
    private void add(Class<? extends AppWidgetProvider> provider, Class<? extends Activity> configure, int addButton) {
        this.provider = provider;
        // Binding first gives the configure screen or the update broadcast an id with a provider
        // behind it.
        widgets.bindAppWidgetId(++id, new ComponentName(app, provider));
        if (configure == null) {
            update();
            return;
        }
        // The configure screen reads the widget id from EXTRA_APPWIDGET_ID.
        Activity screen = Robolectric.buildActivity(configure, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        screen.findViewById(addButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the drawing posted after the dialog's button was pressed.
        idleMainLooper();
        // RESULT_OK is what tells the host to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private void update() {
        // A new provider instance receives the update carrying only the current id, as the host's
        // broadcast would.
        ReflectionHelpers.callConstructor(provider).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
    }

    /**
     * Beijing (the current city) is shown; after the default city turns to Shanghai the update
     * broadcast shows Shanghai; the city tap switches back to Beijing; the weather tap opens the
     * screen with Beijing. cityView 0: the widget shows no city name; switchView 0: no city tap.
     */
    private void assertWidget(int cityView, int tempView, String unit, int switchView, int openView, Class<? extends Activity> screen) {
        // Beijing must show first, as the current city cached before the test.
        assertCity(BEIJING, cityView, tempView, unit);
        new WeatherPrefs(app).setDefaultWeather(SHANGHAI);
        update();
        assertCity(SHANGHAI, cityView, tempView, unit);
        // Without a city tap, the default city is set back and the widget redrawn instead.
        if (switchView == 0) {
            new WeatherPrefs(app).setDefaultWeather(BEIJING);
            update();
        } else {
            view(switchView).performClick();
            idleMainLooper();
        }
        // Either way Beijing must show again before the tap is checked.
        assertCity(BEIJING, cityView, tempView, unit);
        assertOpens(openView, screen, BEIJING);
    }

    private void assertCity(String cityId, int cityView, int tempView, String unit) {
        // Expected values come from the cached city, so the widget must show exactly what the
        // store holds.
        CityWeather city = WeatherCityStore.findCachedCity(app, cityId);
        if (cityView != 0) {
            assertEquals(city.getCityName(), text(cityView));
        }
        // Temperature plus its unit: "°" for widgets that print one, empty for the rest.
        assertEquals(city.getCurrentWeather().getTemperature() + unit, text(tempView));
    }

    private void assertOpens(int tapped, Class<? extends Activity> screen, String cityId) {
        view(tapped).performClick();
        // Widget taps start from the application context, so the application's shadow holds the
        // start.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(cityId, started.getStringExtra("cityid"));
    }

    private static View item(RecyclerView list, int position) {
        // measure(0, 0) leaves both sides unspecified. The tall layout then makes room for enough
        // children that the holder at the position exists, since findViewHolderForAdapterPosition
        // only finds laid-out items.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int cell(int number) {
        // Looks up the ids named day_num1, day_num2 and so on, by name, in the app's package.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier("day_num" + number, "id", "com.taltedex.weather");
    }

    private String text(int viewId) {
        return ((TextView) view(viewId)).getText().toString();
    }

    private View view(int viewId) {
        // Reads from the view that the shadow manager keeps for the current id, which takes each
        // update applied to that widget.
        return widgets.getViewFor(id).findViewById(viewId);
    }
}
