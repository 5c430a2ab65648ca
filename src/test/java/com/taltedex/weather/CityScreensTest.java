/*
 * Drives the city manager and add-city activities under Robolectric against StandInServer. It
 * checks that cities added by search, by the hot grid or by a location fix are fetched, cached and
 * listed, and that reordering, deleting and tapping cells behave as expected. Each test starts
 * from cleared provider prefs and ends by waiting for background tasks. addCity chains the
 * helpers: it taps the manager's last cell, starts WeatherAddCity from the captured intent, lets a
 * callback pick, then hands the result back and waits for the grid to grow. await and layout
 * replace real looper and frame timing so view holders and worker results exist before assertions.
 */
package com.taltedex.weather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.taltedex.weather.entities.WeatherCityStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import adapter.CityListAdapter;
import app.alarm.LocationPrefs;

import static com.taltedex.weather.WeatherRefreshTest.assertWeatherAsServed;
import static com.taltedex.weather.WeatherRefreshTest.city;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * J10 and J11: the city manager as the main screen's title bar starts it, adding cities through
 * the add-city screen it starts (the same intent the main screen builds), reordering, deleting and
 * picking cities; the stand-in server answers hot cities, city ids and weather.
 */
@RunWith(RobolectricTestRunner.class)
public class CityScreensTest {

    static {
        // Runs once when the class loads, before any test, so the shared StandInServer instance
        // exists ahead of the first request an activity makes.
        StandInServer.get();
    }

    /**
     * The Robolectric application, used for prefs, store calls, permission grants and string
     * lookups.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyCache() {
        // Without this, cities saved by an earlier test would appear in the manager grid and shift
        // positions such as the add cell's index.
        WeatherRefreshTest.clearProviderPrefs(context);
    }

    @After
    public void endFetches() {
        // Lets fetches started by this test finish here rather than inside the next test.
        Waits.untilTasksEnd();
    }

    @Test
    public void searchAndHotListAddCitiesWithTheirServedWeather() {
        CityManagerActivity manager = startManager();

        // A search key can be a Chinese name or a short Latin key; the first hit is taken, and for
        // "gz" the test expects Guangzhou with id 101280101.
        addCity(manager, screen -> pickFound(screen, "上海"));
        addCity(manager, screen -> pickFound(screen, "gz"));
        // Position 1 is tapped because position 0 of the hot grid is the locate cell, as locate
        // shows.
        Intent hot = addCity(manager, screen -> {
            GridView grid = screen.findViewById(R.id.hotcity);
            assertEquals("北京", ((CityListAdapter) grid.getAdapter()).getName(1));
            grid.performItemClick(null, 1, 1);
        });

        assertEquals("北京", hot.getStringExtra("city"));
        // Ids in add order; each must have cached weather equal to the server's answer.
        for (String id : Arrays.asList("101020100", "101280101", "101010100")) {
            assertWeatherAsServed(context, id);
        }
        // The grid keeps the order in which cities were added.
        assertEquals(Arrays.asList("上海", "广州", "北京"), cityNames(manager));
    }

    @Test
    public void searchThatMatchesNothingShowsNoResult() {
        // Started directly rather than through the manager because only the search is checked;
        // setting the text alone is expected to run the search.
        WeatherAddCity screen = startAddCity(new Intent(context, WeatherAddCity.class));
        ((EditText) screen.findViewById(R.id.search_box)).setText("xyz");

        // No match is expected to toast, keep the result list visible but empty, and keep the
        // screen open.
        assertEquals(context.getString(R.string.noResultFound), ShadowToast.getTextOfLatestToast());
        ListView found = screen.findViewById(R.id.city_list);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(0, found.getAdapter().getCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void locatingAddsTheLocatedCity() {
        // Granted up front so tapping the locate cell goes straight to locating with no permission
        // prompt.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CityManagerActivity manager = startManager();

        Intent located = addCity(manager, screen -> locate(screen, "广东省", "深圳市", "南山区"));

        assertTrue(located.getBooleanExtra("isLocation", false));
        // The id comes from the server's lookup of the fix's address, and the saved city takes the
        // district as its name.
        assertEquals("101280601", located.getStringExtra("cityid"));
        assertEquals("南山区", assertWeatherAsServed(context, "101280601").getCityName());
        // The latitude set on the fix (22.54) is expected in LocationPrefs; the 0.001 tolerance
        // allows for the double-to-float narrowing.
        assertEquals(22.54f, new LocationPrefs(context).getLatitude(), 0.001f);
        assertEquals(Arrays.asList("南山区"), cityNames(manager));
    }

    @Test
    public void aPlaceTheServerCannotNameAddsNothing() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherAddCity screen = startAddCity(new Intent(context, WeatherAddCity.class));

        locate(screen, "西藏自治区", "拉萨市", "城关区");
        // message 2 of LocationHelper2: located, but no city id; the screen asks to wait for GPS
        await(() -> context.getString(R.string.locate_your_city).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.isFinishing());
        // No city id is recorded, so the pref keeps the value "0".
        assertEquals("0", new LocationPrefs(context).getCityId());
    }

    @Test
    public void locatingWithoutANetworkEndsTheWait() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherAddCity screen = startAddCity(new Intent(context, WeatherAddCity.class));
        ((GridView) screen.findViewById(R.id.hotcity)).performItemClick(null, 0, 0);
        // the network drops while AMap locates
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // This fix carries an address but no coordinates, unlike the one locate builds.
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setDistrict("南山区");
        ShadowAMapLocationClient.locate(fix);
        // the located place cannot be named offline: the wait ends with message 2
        await(() -> context.getString(R.string.locate_your_city).equals(ShadowToast.getTextOfLatestToast()));

        // The waiting dialog must be closed, not just the toast shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void draggingReordersAndTheOrderOutlivesTheScreen() {
        // Three cities in saved order, grid positions 0 to 2.
        saveCities("101010100", "北京", "101020100", "上海", "101280101", "广州");
        CityManagerActivity manager = startManager();
        // The first tap enters edit mode, which dragging needs; the second tap below leaves it and
        // is expected to persist the order.
        manager.findViewById(R.id.tv_edit).performClick();

        // Dragging cell 0 onto cell 1 swaps the first two, so Beijing, Shanghai, Guangzhou becomes
        // Shanghai, Beijing, Guangzhou.
        drag(layout(manager.findViewById(R.id.list)), 0, 1);
        manager.findViewById(R.id.tv_edit).performClick();
        manager.finish();

        // A new manager reads the order back from storage, proving it was saved and not only kept
        // in the adapter.
        assertEquals(Arrays.asList("上海", "北京", "广州"), cityNames(startManager()));
    }

    @Test
    public void deletingRemovesTheCityAndItsCache() {
        saveCities("101010100", "北京", "101020100", "上海");
        // Caches weather for both cities so the deletion can be seen removing one entry while the
        // other stays.
        WeatherCityStore.refreshLocalWeather(context, Arrays.asList("101010100", "101020100"), 1L);
        CityManagerActivity manager = startManager();
        manager.findViewById(R.id.tv_edit).performClick();

        // Cell 1 is Shanghai; its delete button only shows its effect after the bottom dialog is
        // confirmed.
        cell(manager, 1).findViewById(R.id.city_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_positive).performClick();
        // Runs the posted work of the deletion before the cache and grid are checked.
        idleMainLooper();

        assertNull(WeatherCityStore.findCachedCity(context, "101020100"));
        assertWeatherAsServed(context, "101010100");
        assertEquals(Arrays.asList("北京"), cityNames(manager));
    }

    @Test
    public void tappingACityReturnsItToTheCaller() {
        saveCities("101010100", "北京", "101020100", "上海");
        CityManagerActivity manager = startManager();

        // A plain tap, outside edit mode, picks the city.
        cell(manager, 1).performClick();

        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        // The result carries the tapped adapter position, here 1.
        assertEquals(1, shadowOf(manager).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void aSavedCityIsMarkedOnTheHotListAndNotPickedAgain() {
        saveCities("101010100", "北京");
        WeatherAddCity screen = startAddCity(new Intent(context, WeatherAddCity.class));
        GridView grid = screen.findViewById(R.id.hotcity);
        CityListAdapter hot = (CityListAdapter) grid.getAdapter();
        assertEquals("北京", hot.getName(1));

        // A saved city is marked on the hot grid, and tapping it is expected to leave the screen
        // open instead of returning it again.
        assertTrue(hot.isSelected(1));
        grid.performItemClick(null, 1, 1);
        assertFalse(screen.isFinishing());
    }

    /**
     * Takes arguments in id, name pairs; ("101010100", "北京") saves one city, and an odd count
     * throws at i + 1.
     */
    private void saveCities(String... idsAndNames) {
        for (int i = 0; i < idsAndNames.length; i += 2) {
            WeatherCityStore.saveLocalCity(context, city(idsAndNames[i], idsAndNames[i + 1]));
        }
    }

    private CityManagerActivity startManager() {
        // setup() runs create, start and resume, so views and adapters are in place on return.
        return Robolectric.buildActivity(CityManagerActivity.class, new Intent(context, CityManagerActivity.class)).setup().get();
    }

    private WeatherAddCity startAddCity(Intent intent) {
        WeatherAddCity screen = Robolectric.buildActivity(WeatherAddCity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.hotcity);
        // A count above 1 means position 1, which the tests tap, holds a hot city beyond the
        // locate cell.
        await(() -> grid.getAdapter().getCount() > 1);
        return screen;
    }

    /** Taps the manager's add cell, picks on the add-city screen it starts, hands the result back. */
    private Intent addCity(CityManagerActivity manager, Consumer<WeatherAddCity> pick) {
        RecyclerView list = manager.findViewById(R.id.list);
        int cells = list.getAdapter().getItemCount();
        // The add cell is always the last one, so its index is the count minus one taken before
        // the add.
        cell(manager, cells - 1).findViewById(R.id.widget_city_tab_add_layout).performClick();
        // Captures the intent the manager started, so the add-city screen is built from exactly
        // that intent.
        ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
        WeatherAddCity screen = startAddCity(started.intent);

        pick.accept(screen);
        await(screen::isFinishing);
        // The add-city screen is expected to finish with result code 2 on every successful pick.
        assertEquals(2, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Delivers the result to the manager as the platform would through onActivityResult, with
        // the same code.
        shadowOf(manager).receiveResult(started.intent, 2, result);
        // the manager fetches and saves the city, then shows it in its grid
        await(() -> list.getAdapter().getItemCount() > cells);
        return result;
    }

    /** Taps the locate cell and hands the app's AMap listener a fix with the address AMap gives it. */
    private static void locate(WeatherAddCity screen, String province, String city, String district) {
        ((GridView) screen.findViewById(R.id.hotcity)).performItemClick(null, 0, 0);
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        // Coordinates are set so LocationPrefs can record them, as the locating test checks.
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setProvince(province);
        fix.setCity(city);
        fix.setDistrict(district);
        // Hands the fix to the app's AMap listener, as a real location callback would.
        ShadowAMapLocationClient.locate(fix);
    }

    private static void pickFound(WeatherAddCity screen, String key) {
        ((EditText) screen.findViewById(R.id.search_box)).setText(key);
        ListView found = screen.findViewById(R.id.city_list);
        // Takes the first search hit, so the key must make the wanted city rank first.
        found.performItemClick(null, 0, 0);
    }

    private static View cell(Activity manager, int position) {
        RecyclerView list = layout(manager.findViewById(R.id.list));
        // findViewHolderForAdapterPosition returns only laid-out holders, hence the layout call
        // before it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the grid out now, as the next frame would. */
    private static RecyclerView layout(RecyclerView list) {
        // Reuses the list's current size and bounds with EXACTLY, so holders are rebound to their
        // adapter positions, for example after a drag moved items.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list;
    }

    /** The city names of the manager's cells, in order, the add cell left out. */
    private static List<String> cityNames(Activity manager) {
        RecyclerView list = manager.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View cell = cell(manager, i);
            // Only city cells show this content; the add cell does not, which is how it is left
            // out.
            if (cell.findViewById(R.id.weather_tab_content).getVisibility() == View.VISIBLE) {
                names.add(((TextView) cell.findViewById(R.id.city_name_text)).getText().toString());
            }
        }
        return names;
    }

    /** A long press on one cell, a move onto another and a release, as a finger does it. */
    private static void drag(RecyclerView list, int from, int to) {
        View source = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        // One down time is shared by all events so the views see a single gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling a second, longer than the platform's long-press timeout, lets the long press fire
        // and start the drag.
        idleMainLooper(1, TimeUnit.SECONDS);
        // Offsets are taken before moving, from where the source and target cells sit at rest.
        float dx = target.getLeft() - source.getLeft();
        float dy = target.getTop() - source.getTop();
        // Ten moves of a tenth each; step 5 puts the finger halfway, so the drag helper sees
        // gradual motion rather than a jump.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
            idleMainLooper();
            // Lays the list out after each move so swapped holders take their new positions before
            // the next event.
            layout(list);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idles again so the drop's settle animation and any order saving run before the caller
        // continues.
        idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds, while the app's worker threads and the stand-in answer. */
    private static void await(BooleanSupplier done) {
        // A 15-second deadline; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idleMainLooper();
            try {
                // The pause gives the app's worker threads and the server time to answer between
                // looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
