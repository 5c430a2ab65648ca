package com.taltedex.weather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltedex.weather.calendar.CalendarActivity;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.share.ShareActivity;
import com.taltedex.weather.view.NewsViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J2: MainActivity's weather tab, a page per saved city with its cards, over the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabTest {

    static {
        StandInServer.get();
    }

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyCache() {
        WeatherRefreshTest.clearProviderPrefs(context);
    }

    @After
    public void bringBackStandIn() throws Exception {
        // Waits until the loads the screens started have finished, so none is still running when
        // the server restarts.
        Waits.untilTasksEnd();
        StandInServer.restart();
    }

    @Test
    public void pagesShowEachCitysServedWeatherAndRefreshFetchesAgain() throws Exception {
        // Arguments come in id and name pairs, ids at even indexes.
        save("101010100", "北京", "101020100", "上海");
        // setup() takes the activity through create, start and resume, so its pages begin loading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        ViewPager pager = main.findViewById(R.id.weather_main_viewpager);

        // Waiting for page 0 to show BEIJING's served temperature proves the first load has landed
        // before any other card is read.
        View beijing = shown(main, 0, served("101010100", LocalDate.now()));
        // The title is read from the whole window, so it follows whichever page is selected.
        assertEquals("北京", text(main.getWindow().getDecorView(), R.id.twenty_four_city_name));
        JsonObject hour = served("101010100", LocalDate.now()).getAsJsonArray("hourly").get(0).getAsJsonObject();
        // Card 1's list holds the hours; its first row must show the first served hour's temp
        // followed by a degree sign.
        View firstHour = ((RecyclerView) card(beijing, 1).findViewById(R.id.card_list)).getChildAt(0);
        assertEquals(hour.get("temp").getAsString() + "°", text(firstHour, R.id.weather_24h_temperature));
        JsonObject today = served("101010100", LocalDate.now()).getAsJsonArray("forecast_conditions").get(0).getAsJsonObject();
        RecyclerView days = card(beijing, 3).findViewById(R.id.card_list);
        View firstDay = days.getChildAt(0);
        assertEquals(context.getString(R.string.today), text(firstDay, R.id.item_week));
        assertEquals(context.getString(R.string.tomorrow), text(days.getChildAt(1), R.id.item_week));
        // The day range is night, then day: for example, tempNight 3 and tempDay 12 read "3~12℃".
        assertEquals(today.get("tempNight").getAsString() + "~" + today.get("tempDay").getAsString() + "℃", text(firstDay, R.id.item_high_temp));

        pager.setCurrentItem(1);
        View shanghai = shown(main, 1, served("101020100", LocalDate.now()));
        assertEquals("上海", text(main.getWindow().getDecorView(), R.id.twenty_four_city_name));

        // With the server stopped, a pull fails: the latest toast becomes msg42, the activity
        // stays open and the page keeps the temperature it already showed.
        StandInServer.stop();
        pull(shanghai);
        Waits.until(() -> main.getString(R.string.msg42).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        assertEquals(temperature(served("101020100", LocalDate.now())), text(card(shanghai, 0), R.id.item_weather_temp_current));

        // The answer of another day, so that the page's new values differ from the ones shown.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        StandInServer.restart();
        // Serves tomorrow's answer for both saved cities.
        StandInServer.answer(StandInServer.get().weatherJson(Arrays.asList("101010100", "101020100"), tomorrow));
        pull(shanghai);
        JsonObject next = served("101020100", tomorrow);
        // update_time is in seconds and Date takes milliseconds, hence the multiplication by 1000;
        // the card's date shows that reading time in this pattern.
        String readingTime = new SimpleDateFormat("M月d日 HH:mm").format(new Date(next.getAsJsonObject("current_conditions").get("update_time").getAsLong() * 1000));
        // The date changing to the new reading time shows that the refreshed answer has been
        // applied, and only then is the temperature checked.
        Waits.until(() -> readingTime.equals(text(card(shanghai, 0), R.id.item_weather_date)));
        assertEquals(temperature(next), text(card(shanghai, 0), R.id.item_weather_temp_current));

        // A city tapped in the city manager comes back as its position, and its page is shown.
        main.findViewById(R.id.weather_city_manage).performClick();
        // Hands back the city manager's result as RESULT_OK with position 0.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("北京", text(main.getWindow().getDecorView(), R.id.twenty_four_city_name));
    }

    @Test
    public void withoutACityTheMainScreenAsksForOneAndShowsItsPage() throws Exception {
        // No city is saved and location_fail is set, so the activity starts WeatherAddCity for
        // request code 3 and its pager has no pages.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("location_fail", true)).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WeatherAddCity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(3, asked.requestCode);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.weather_main_viewpager)).getAdapter().getCount());

        // Result code 2 carrying a city name and id makes page 0 show that city.
        shadowOf(main).receiveResult(asked.intent, 2, new Intent().putExtra("city", "上海").putExtra("cityid", "101020100"));

        shown(main, 0, served("101020100", LocalDate.now()));
        assertEquals("上海", text(main.getWindow().getDecorView(), R.id.twenty_four_city_name));
    }

    @Test
    public void cardsAndTitleButtonsOpenTheirScreens() throws Exception {
        save("101010100", "北京");
        // openNewsEnabled is static: it is cleared before the build, and the test goes on only
        // after the activity has set it true again.
        MainActivity.openNewsEnabled = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        Waits.until(() -> MainActivity.openNewsEnabled);
        View page = shown(main, 0, served("101010100", LocalDate.now()));
        View root = main.getWindow().getDecorView();

        // Opening the city manager uses request code 5, adding a city uses 3.
        assertOpensForResult(main, root.findViewById(R.id.weather_city_manage), CityManagerActivity.class, 5);
        assertOpensForResult(main, root.findViewById(R.id.add_city_layout), WeatherAddCity.class, 3);
        assertOpens(main, root.findViewById(R.id.tv_day), CalendarActivity.class);
        // Storage permissions are granted before the share tap, which must then open ShareActivity
        // with the page's city id.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("101010100", assertOpens(main, root.findViewById(R.id.weather_share_layout), ShareActivity.class).getStringExtra("city_id"));
        assertOpens(main, card(page, 0).findViewById(R.id.item_today_layout), WeatherDetailActivity.class);
        assertOpens(main, card(page, 0).findViewById(R.id.item_weather_aqi_layout), WeatherAqiActivity.class);
        assertOpens(main, card(page, 1).findViewById(R.id.right_text), WeatherHourDetailActivity.class);
        assertOpens(main, ((RecyclerView) card(page, 3).findViewById(R.id.card_list)).getChildAt(1), WeatherDetailActivity.class);
        ((RecyclerView) card(page, 5).findViewById(R.id.card_list)).getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Takes the list of card 6's first news page through NewsFeedTest's helper.
        RecyclerView news = NewsFeedTest.newsList((NewsViewPager) card(page, 6).findViewById(R.id.card_pager), 0);
        assertOpens(main, news.getChildAt(0), WebViewActivity.class);

        // The share sheet asks the page for its picture; the page saves it and answers with its path.
        main.sendBroadcast(new Intent("com.taltedex.weather.get.share.img"));
        // Waits for the answering broadcast; its image extra must name a file that exists.
        Waits.until(() -> broadcast("com.taltedex.weather.success.get.share.img") != null);
        assertTrue(new File(broadcast("com.taltedex.weather.success.get.share.img").getStringExtra("image")).isFile());

        // A day with a weather alert: the refreshed page shows it and it opens the alerts.
        StandInServer.answer(StandInServer.get().weatherJson(Arrays.asList("101010100"), alertDay("101010100")));
        pull(page);
        Waits.until(() -> card(page, 0).findViewById(R.id.item_weather_alertlayout).getVisibility() == View.VISIBLE);
        assertOpens(main, card(page, 0).findViewById(R.id.item_weather_alertlayout), AlertActivity.class);
    }

    /** A page that the system rebuilt, with no city handed to it, still answers a pull: it asks for a weather update. */
    @Test
    public void aRecreatedPageAnswersAPull() {
        save("101010100", "北京");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        shown(controller.get(), 0, served("101010100", LocalDate.now()));

        // recreate() rebuilds the activity, and the page is then taken from the new activity's
        // pager.
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.weather_main_viewpager);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        // Clears earlier broadcasts, so the lookup below can only find one sent by this pull.
        shadowOf(context).clearBroadcastIntents();
        pull(page);
        // Idles the main looper so that anything the pull posts there runs before the check.
        idleMainLooper();
        assertNotNull(broadcast("com.taltedex.weather.action.weather.update"));
    }

    private void save(String... idsAndNames) {
        // Expects an even count; an odd one runs past the end on the last name.
        for (int i = 0; i < idsAndNames.length; i += 2) {
            WeatherCityStore.saveLocalCity(context, WeatherRefreshTest.city(idsAndNames[i], idsAndNames[i + 1]));
        }
    }

    private static JsonObject served(String id, LocalDate day) {
        return JsonParser.parseString(StandInServer.get().weatherJson(Arrays.asList(id), day)).getAsJsonObject().getAsJsonObject(id);
    }

    private static LocalDate alertDay(String id) {
        // Steps forward one day at a time until the served answer has an alert, with no limit on
        // the number of days.
        LocalDate day = LocalDate.now();
        while (served(id, day).getAsJsonArray("alert").size() == 0) {
            day = day.plusDays(1);
        }
        return day;
    }

    private static String temperature(JsonObject city) {
        return city.getAsJsonObject("current_conditions").get("temp").getAsString();
    }

    /** Page i once it shows the city's current temperature as served. */
    private static View shown(MainActivity main, int i, JsonObject city) {
        ViewPager pager = main.findViewById(R.id.weather_main_viewpager);
        // First waits for the adapter to hold page i; instantiateItem then returns that position's
        // fragment, whose view is the page.
        Waits.until(() -> pager.getAdapter().getCount() > i);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
        // Returns only once card 0 shows the served temperature, so the city's load has been
        // applied.
        Waits.until(() -> temperature(city).equals(text(card(page, 0), R.id.item_weather_temp_current)));
        return page;
    }

    /** The card at this position of the page's list, laid out tall enough to hold every card. */
    private static View card(View page, int position) {
        RecyclerView list = page.findViewById(R.id.card_detail);
        // RecyclerView only binds holders for rows that are laid out, and
        // findViewHolderForAdapterPosition returns null for the rest; an exact 1080 by 8000 pass
        // makes the rows down to the news card bind.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the page down past its refresh header and lets go. */
    private static void pull(View page) {
        View layout = page.findViewById(R.id.refresh_layout);
        // All four events share t as both down time and event time.
        long t = SystemClock.uptimeMillis();
        // The events are down at y 10, moves to 300 and 600, and up at 600, all at x 50: a
        // 590-pixel drag down.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent broadcast(String action) {
        // Sent intents pile up for the whole test unless cleared, and the first one with the
        // action is returned, or null if there is none.
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        return sent.stream().filter(i -> action.equals(i.getAction())).findFirst().orElse(null);
    }

    private static Intent assertOpens(MainActivity main, View view, Class<?> screen) {
        view.performClick();
        // Idles the main looper so that a start the click posts there has run before it is read.
        idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void assertOpensForResult(MainActivity main, View view, Class<?> screen, int requestCode) {
        view.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Robolectric also lists a start for result among the plain started activities; popping it
        // here keeps the next assertOpens from reading this start.
        shadowOf(main).getNextStartedActivity();
    }
}
