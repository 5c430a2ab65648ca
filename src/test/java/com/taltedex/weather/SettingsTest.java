/*
 * Drives the settings screen under Robolectric and checks that each choice is stored, shown again
 * when a new screen is built, and acted on by the code that reads it: the refresh alarm, the
 * ongoing notification, widget auto-location and the font scale. Each test starts from cleared
 * provider prefs, and the @After step fails any location still waiting and waits for started
 * AsyncTasks, so nothing carries into the next test. Most tests go through pick(), which clicks a
 * settings row and then lays out the picker dialog's list so that an item at a given position can
 * be clicked.
 */
package com.taltedex.weather;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.receiver.WidgetReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.alarm.LocationPrefs;
import app.alarm.WeatherPrefs;
import app.alarm.WidgetPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J25: each setting is stored, shown again, and read by the code that uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static {
        // Touching StandInServer in the class's static initializer starts the server and sets the
        // "weather.server" property before Robolectric loads the app, so the app's URL classes
        // read that address.
        StandInServer.get();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * refreshAlarm() reads the scheduled alarms from this shadow of the test application's
     * AlarmManager.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void freshSettings() {
        // Without clearing, an interval or rate picked in one test would be read back in the next.
        WeatherRefreshTest.clearProviderPrefs(app);
    }

    @After
    public void endLocating() {
        // Resets WeatherReceiver's static city and fails any location no fix answered, so a later
        // test sees neither this test's city nor its pending request.
        ShadowAMapLocationClient.endLocating();
        Waits.untilTasksEnd();
    }

    /** The settings screen as the mine tab and the city manager start it. */
    private SettingActivity settings() {
        // setup() runs create, start and resume, so each call builds a fresh screen that reads the
        // stored settings; the tests use a second screen to check what is shown again.
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /** Taps a row of the screen, then the item at position in the list it opens. */
    static void pick(android.app.Activity screen, int row, int list, int position) {
        screen.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView items = picker.findViewById(list);
        // The dialog's list gets no layout pass by itself here, so it is measured 1080 px wide and
        // at most 1920 px tall and laid out; without this findViewHolderForAdapterPosition returns
        // null and the click throws. Only positions that fit in that height get a holder.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, items.getMeasuredHeight());
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs what the click posted to the main looper, such as storing the choice, before the
        // caller asserts.
        idleMainLooper();
    }

    /** The next time the refresh alarm is set for, or null when none is set. */
    private Long refreshAlarm() {
        // Returns the trigger time of the first scheduled alarm whose PendingIntent carries the
        // refresh action; any other alarm is skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.taltedex.weather.weather.update".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.getTriggerAtMs();
            }
        }
        return null;
    }

    @Test
    public void updateIntervalIsReadByTheRefreshAlarm() {
        pick(settings(), R.id.autoUpdateSetting, R.id.recyclerView, 1);
        // The refresh alarm is set from the stored "lasttime" plus the picked hour: with lasttime
        // at 1,000 ms the trigger is 1,000 + 3,600,000 = 3,601,000 ms.
        assertEquals(Long.valueOf(ProviderPrefs.getLong("lasttime", 0) + 60 * 60 * 1000), refreshAlarm());
        // A new screen shows the label it reads from the stored setting, not the state of the view
        // that was clicked.
        assertEquals("1小时", AccountTest.text(settings(), R.id.autoUpdateText));

        // Position 7 turns refresh off, so no alarm carrying the refresh action is left.
        pick(settings(), R.id.autoUpdateSetting, R.id.recyclerView, 7);
        assertNull(refreshAlarm());
        assertEquals("不更新", AccountTest.text(settings(), R.id.autoUpdateText));
    }

    @Test
    public void notificationSwitchIsReadByTheOngoingNotification() {
        // A local city with cached weather gives the ongoing notification something to show.
        WeatherCityStore.saveLocalCity(app, WeatherRefreshTest.city("101010100", "北京"));
        WeatherCityStore.refreshLocalWeather(app, Collections.singletonList("101010100"), 1L);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SettingActivity settings = settings();
        View weatherSwitch = settings.findViewById(R.id.switch_weather);

        // The first two clicks switch the notification off and on again, so the one checked next
        // is posted in answer to the switch.
        weatherSwitch.performClick();
        idleMainLooper();
        weatherSwitch.performClick();
        idleMainLooper();
        // The notification is looked up by the id R.id.home_widget_root.
        assertNotNull(shadowOf(notifications).getNotification(R.id.home_widget_root));
        weatherSwitch.performClick();
        idleMainLooper();
        assertNull(shadowOf(notifications).getNotification(R.id.home_widget_root));
    }

    @Test
    public void widgetRateAndLocationDetailAreReadWhenTheWidgetsLocate() {
        new WidgetPrefs(app).setHasClockWidget4x1(true);
        WeatherPrefs store = new WeatherPrefs(app);
        // A fix 20 minutes old is inside the 30-minute rate but outside the 10-minute one, so the
        // two picks below must give opposite outcomes.
        long lastFix = System.currentTimeMillis() - 20 * 60 * 1000;
        store.setUpdateLocationTime(lastFix);
        Intent autoLocation = new Intent("com.taltedex.weather.widget.auto.location")
                .setComponent(new ComponentName(app, "com.taltedex.weather.receiver.WeatherReceiver"));

        // Every 30 minutes: the fix of 20 minutes ago is still good.
        SettingActivity settings = settings();
        // Position 1 of the rate list is 30 minutes, as
        // autoLocationScreenShowsAndStoresTheWidgetRate shows.
        pick(settings, R.id.widgetAutoset, R.id.recyclerView, 1);
        app.sendBroadcast(autoLocation);
        idleMainLooper();
        // An unchanged location time shows that no new location was started.
        assertEquals(lastFix, store.getUpdateLocationTime());

        // Every 10 minutes, without the place inside the district: it locates, and names the district alone.
        pick(settings, R.id.widgetAutoset, R.id.recyclerView, 0);
        settings.findViewById(R.id.locInfoSwitch).performClick();
        // locate() hands the fix to whatever listener is held, so any earlier one is dropped and
        // only the listener set by this broadcast is answered.
        ShadowAMapLocationClient.listener = null;
        app.sendBroadcast(autoLocation);
        idleMainLooper();
        // The location time moves forward as soon as locating starts, before any fix arrives.
        assertTrue(store.getUpdateLocationTime() > lastFix);
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setDistrict("南山区");
        fix.setAoiName("科技园");
        ShadowAMapLocationClient.locate(fix);
        // The fix is handled asynchronously, so the test polls until the stored city name is the
        // district alone.
        Waits.until(() -> "南山区".equals(new LocationPrefs(app).getCityCn()));
        // the located city's weather is fetched, and the widgets told
        Waits.untilSent(app, "com.taltedex.weather.action.weather.update", WidgetReceiver.class);
    }

    @Test
    public void fontSizeIsReadByTheScreensTextScale() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.fontSizeSetting).performClick();
        // The same start intent builds the font-size screen twice: once to pick, once to see what
        // it reads back.
        Intent started = shadowOf(settings).getNextStartedActivity();
        FontSizeSettingActivity fontSize = Robolectric.buildActivity(FontSizeSettingActivity.class, started).setup().get();
        fontSize.findViewById(R.id.font_size_larger).performClick();

        FontSizeSettingActivity again = Robolectric.buildActivity(FontSizeSettingActivity.class, started).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.font_size_larger)).isChecked());
        // The larger size gives 17 / 13 ≈ 1.3077 as the configuration's fontScale, checked to
        // within 0.001.
        assertEquals(17f / 13f, again.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void autoLocationScreenShowsAndStoresTheWidgetRate() {
        AutoLocActivity screen = Robolectric.buildActivity(AutoLocActivity.class).setup().get();
        // Built with no extras, the screen shows the default 10-minute rate as "00:10".
        assertEquals("00:10", AccountTest.text(screen, R.id.tv_auto_time));
        pick(screen, R.id.rl_auto_time, R.id.list, 1);
        // Position 1 stores 30 × 60 × 1000 = 1,800,000 ms under "widget_auto_loc_rate".
        assertEquals(30 * 60 * 1000, ProviderPrefs.getInt("widget_auto_loc_rate", 0));
        assertEquals("30分钟", AccountTest.text(screen, R.id.tv_auto_time));
    }
}
