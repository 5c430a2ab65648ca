/*
 * Covers the push reminder screen and WeatherReceiver's notifications, with city 101010100 saved
 * as the local city before each test. One test picks the morning and evening times in
 * PushAlarmSettingActivity's wheel dialog and compares the scheduled alarm with the earlier of the
 * two times from nextAt. Another sends the show-notify broadcast and rebuilds the expected title
 * and text from the cached forecast. The third switches the ongoing notification on and off
 * through its broadcast and the weather_notify_show preference.
 */
package com.taltedex.weather;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltedex.weather.calendar.view.picker.WheelView;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.receiver.WeatherReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;

import app.alarm.WeatherPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J17: the morning/evening weather push and the ongoing weather notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    static {
        StandInServer.get();
    }

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Shadow used by all tests to look up posted notifications by id.
     */
    private final ShadowNotificationManager notifications = shadowOf(
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void cacheBeijing() {
        // Provider preferences are cleared so one test's settings don't reach the next. The
        // notification switch is then turned on and the city saved as local.
        WeatherRefreshTest.clearProviderPrefs(context);
        ProviderPrefs.putBoolean("weather_notify_show", true);
        WeatherCityStore.saveLocalCity(context, WeatherRefreshTest.city("101010100", "北京"));
    }

    /** A push loads the current city's weather before it shows it. */
    @After
    public void endFetches() {
        // Waits out any fetch a push started before the next test clears preferences.
        Waits.untilTasksEnd();
    }

    @Test
    public void settingMorningAndEveningTimesSchedulesTheNextPush() {
        PushAlarmSettingActivity screen = Robolectric.buildActivity(PushAlarmSettingActivity.class,
                new Intent(context, PushAlarmSettingActivity.class)).setup().get();
        pickTime(screen, R.id.rl_start, 6, 30);
        pickTime(screen, R.id.rl_end, 18, 30);

        assertEquals("06:30", ((TextView) screen.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("18:30", ((TextView) screen.findViewById(R.id.tv_end)).getText().toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        LocalDateTime now = LocalDateTime.now();
        // The alarm should be whichever time comes first from now. At 07:00 that is 18:30 today,
        // and at 20:00 it is 06:30 tomorrow.
        LocalDateTime next = nextAt(now, 6, 30).isBefore(nextAt(now, 18, 30)) ? nextAt(now, 6, 30) : nextAt(now, 18, 30);
        // Converted through the system zone to match the alarm's epoch-millisecond trigger.
        assertEquals(next.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.getTriggerAtMs());

        // The push fires once and sets the next one; switching the reminder off cancels it.
        alarms.fireAlarm(alarm);
        idleMainLooper();
        // Firing the alarm must leave another one scheduled.
        assertNotNull(alarms.peekNextScheduledAlarm());
        screen.findViewById(R.id.iv_select).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private static void pickTime(PushAlarmSettingActivity screen, int row, int hour, int minute) {
        screen.findViewById(row).performClick();
        // The row click opens the time picker, which is then the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(R.id.minute)).setCurrentItem(minute);
        picker.findViewById(R.id.picker_ok).performClick();
    }

    private static LocalDateTime nextAt(LocalDateTime now, int hour, int minute) {
        // The given time on today's date.
        LocalDateTime at = now.toLocalDate().atTime(LocalTime.of(hour, minute));
        // Now is cut to the minute, and the time counts only if it is strictly after that. At
        // 06:30:20, 06:30 is not after 06:30:00, so the result is tomorrow's 06:30.
        return at.isAfter(now.withSecond(0).withNano(0)) ? at : at.plusDays(1);
    }

    @Test
    public void pushShowsCurrentCityWeatherAndTapOpensStart() throws Exception {
        // An evening push time of 00:00 puts every moment after it: the push tells tonight and tomorrow.
        new WeatherPrefs(context).setNightPushTime(0);
        // The explicit component sends the broadcast straight to WeatherReceiver.
        context.sendBroadcast(new Intent("com.taltedex.weather.show.notify")
                .setComponent(new ComponentName(context, WeatherReceiver.class)));

        Notification push = null;
        // Polls up to 500 times at 20 ms, about 10 s, because the push waits for the city's
        // weather before posting.
        for (int i = 0; i < 500 && push == null; i++) {
            idleMainLooper();
            Thread.sleep(20);
            push = notifications.getNotification(48225231);
        }
        assertNotNull(push);
        CityWeather city = WeatherCityStore.findCachedCity(context, "101010100");
        List<DailyForecast> days = city.getDailyForecasts();
        int today = 0;
        // Finds today's forecast by comparing its date with LocalDate's yyyy-MM-dd string.
        while (!LocalDate.now().toString().equals(days.get(today).getDate())) {
            today++;
        }
        DailyForecast tomorrow = days.get(today + 1);
        // Tomorrow's sky is a single condition when day and night agree, otherwise day + "转" +
        // night.
        String sky = tomorrow.getDayCondition().equals(tomorrow.getNightCondition()) ? tomorrow.getDayCondition()
                : tomorrow.getDayCondition() + "转" + tomorrow.getNightCondition();
        // The title is "今夜", tonight's night condition, ",  " with two spaces, the current
        // temperature, "℃, " and the summary.
        assertEquals("今夜" + days.get(today).getNightCondition() + ",  " + city.getCurrentWeather().getTemperature()
                + "℃, " + city.getCurrentWeather().getSummary(), push.extras.getString(Notification.EXTRA_TITLE));
        // Only the start is checked, so the text may carry more after the temperature range.
        assertTrue(push.extras.getString(Notification.EXTRA_TEXT)
                .startsWith("明天" + sky + ", " + tomorrow.getLowTemp() + " ~ " + tomorrow.getHighTemp() + "℃"));

        push.contentIntent.send();
        Intent tap = shadowOf(context).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        // Building the started StartActivity must remove the push notification.
        Robolectric.buildActivity(StartActivity.class, tap).setup();
        assertNull(notifications.getNotification(48225231));
    }

    @Test
    public void ongoingNotificationFollowsTheSetting() {
        // The cache is filled first because the notification is compared with the cached current
        // weather.
        WeatherCityStore.refreshLocalWeather(context, Collections.singletonList("101010100"), 1L);
        CityWeather city = WeatherCityStore.findCachedCity(context, "101010100");

        // As SettingActivity's weather switch announces itself.
        context.sendBroadcast(new Intent("com.taltedex.weather.show.weather.notify").putExtra("isShow", true));
        idleMainLooper();
        // The notification's id is R.id.home_widget_root. Its flags must be exactly ongoing and
        // no-clear.
        Notification ongoing = notifications.getNotification(R.id.home_widget_root);
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, ongoing.flags);
        // The RemoteViews are applied into a FrameLayout so their texts can be read.
        View shown = ongoing.contentView.apply(context, new FrameLayout(context));
        assertEquals("北京", ((TextView) shown.findViewById(R.id.city)).getText().toString());
        assertEquals(city.getCurrentWeather().getTemperature() + context.getString(R.string.temperature_unit),
                ((TextView) shown.findViewById(R.id.temperature)).getText().toString());

        // The preference goes off before the isShow=false broadcast, as the setting would do. The
        // broadcast must then remove the notification.
        ProviderPrefs.putBoolean("weather_notify_show", false);
        context.sendBroadcast(new Intent("com.taltedex.weather.show.weather.notify").putExtra("isShow", false));
        idleMainLooper();
        assertNull(notifications.getNotification(R.id.home_widget_root));
    }
}
