/*
 * Renders LivingIndexAdapter2 into a three-column grid inside a real MainActivity and drives it
 * with clicks, checking the texts each cell and its dialog show. The first test puts the city's
 * fetched living indexes behind a leading date cell. The second builds the limit cell from the
 * city's calendar days and checks both today's rule and the dialog's list of coming days.
 * limitText rebuilds the expected rule text from each day's code.
 */
package adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.StandInServer;
import com.taltedex.weather.Waits;
import com.taltedex.weather.calendar.CalendarActivity;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather.LivingIndexItem;
import com.taltedex.weather.entities.WeatherCityStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J12: the living-index card of a city's page lists the city's indexes; a tap shows that index, the date cell the calendar. */
@RunWith(RobolectricTestRunner.class)
public class LivingIndexCardTest {

    static {
        // Runs once when the class loads, before any test, so the server that answers the weather
        // fetches is up first.
        StandInServer.get();
    }

    @After
    public void endFetches() {
        // Lets background fetches started by a test finish before the next test begins.
        Waits.untilTasksEnd();
    }

    @Test
    public void cardListsTheCitysIndexesAndATapShowsItsText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CityWeather city = WeatherCityStore.refreshLocalWeather(activity, Collections.singletonList("101010100"), 1L);
        List<LivingIndexItem> indexes = city.getCurrentWeather().getLivingIndexes();
        // With more than three indexes, the cell at position 2 tapped below is a real index and
        // not the date cell.
        assertTrue(indexes.size() > 3);

        // As WeatherCardAdapter.bindCalendarCard builds the card: the date cell, then the indexes.
        LivingIndexItem date = new LivingIndexItem();
        date.setName("日历");
        date.setStatus("初一");
        ArrayList<LivingIndexItem> cells = new ArrayList<>(Collections.singletonList(date));
        cells.addAll(indexes);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(new LivingIndexAdapter2(activity, cells));
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView lay out and bind its children;
        // getChildCount equals the cell count only because every cell fits on screen.
        idleMainLooper();

        assertEquals(cells.size(), list.getChildCount());
        // Starts at 1 because position 0 is the date cell, whose texts are not an index's.
        for (int i = 1; i < cells.size(); i++) {
            View cell = list.getChildAt(i);
            assertEquals(cells.get(i).getName(), text(cell, R.id.index_name));
            assertEquals(cells.get(i).getValue(), text(cell, R.id.title));
        }

        LivingIndexItem tapped = cells.get(2);
        list.getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tapped.getName(), text(dialog.getWindow().getDecorView(), R.id.index_name));
        assertEquals(tapped.getValue(), text(dialog.getWindow().getDecorView(), R.id.index_status));
        assertEquals(tapped.getDetail(), text(dialog.getWindow().getDecorView(), R.id.index_detail));

        // The date cell opens the calendar (no WeChat on this device for its mini program).
        list.getChildAt(0).performClick();
        // getNextStartedActivity returns the launch intent recorded by the click, without the
        // activity actually starting.
        assertEquals(CalendarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLimitCellShowsTodaysRuleAndItsDialogTheComingDays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CityWeather city = WeatherCityStore.refreshLocalWeather(activity, Collections.singletonList("101010100"), 1L);
        List<CityWeather.CalendarDay> days = city.getCalendarDays();
        // As WeatherCardAdapter.bindCalendarCard adds it: today's limit code, all days as JSON.
        LivingIndexItem date = new LivingIndexItem();
        date.setName("日历");
        LivingIndexItem limit = new LivingIndexItem();
        limit.setName(activity.getString(R.string.txt_calendar));
        limit.setStatus(days.get(0).getTag());
        limit.setDetail(new Gson().toJson(days));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(new LivingIndexAdapter2(activity, new ArrayList<>(Arrays.asList(date, limit))));
        activity.setContentView(list);
        idleMainLooper();

        assertEquals(limitText(days.get(0).getTag()), text(list.getChildAt(1), R.id.title));
        list.getChildAt(1).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(limitText(days.get(0).getTag()), text(sheet, R.id.index_status));
        RecyclerView coming = sheet.findViewById(R.id.day_weather_layout);
        // The list is measured and laid out by hand at 900 by 900 pixels so that it creates its
        // child views before they are counted.
        coming.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        coming.layout(0, 0, 900, 900);
        assertEquals(6, coming.getChildCount());
        // The first coming-day row is tomorrow, which matches days.get(1) below, so today is not
        // repeated in the list.
        assertEquals("明天", text(coming.getChildAt(0), R.id.time_text));
        assertEquals(limitText(days.get(1).getTag()), text(coming.getChildAt(0), R.id.title));
    }

    /** The limit rules' texts: W no limit, else the two restricted tail numbers. */
    private static String limitText(String code) {
        // For "W" this is the no-limit text; otherwise the first two characters are joined by two
        // spaces, so a code "38" gives "3  8". A code shorter than two characters throws
        // StringIndexOutOfBoundsException.
        return code.equals("W") ? "不限行" : code.charAt(0) + "  " + code.charAt(1);
    }

    private static String text(View root, int id) {
        // Throws NullPointerException when the id is absent under root, and ClassCastException
        // when the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
