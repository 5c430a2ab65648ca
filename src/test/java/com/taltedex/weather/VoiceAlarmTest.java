/*
 * Drives the voice-alarm list and editor, then checks the stored Alarm records from
 * AlarmScheduler.getAlarms, the single RTC_WAKEUP entry AlarmManager holds for the next alert, and
 * the firing path: notification, alert screen, AlarmService handing over to PlayServices, and the
 * TextToSpeech engine. Scheduling and the receiver run on BackgroundHandler's thread, so after
 * each change drainBackground() posts a marker task and waits for it, and await() idles the main
 * looper until a condition holds. add() and save() follow the editor's round trip: the start
 * intent is taken from the list, the editor is built from it, its time and day boxes are set, and
 * its result is handed back to the list by hand. Two tests replace the server with a fixed answer,
 * so @After restarts it.
 */
package com.taltedex.weather;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.receiver.WeatherReceiver;
import com.taltedex.weather.voice.Alarm;
import com.taltedex.weather.voice.AlarmScheduler;
import com.taltedex.weather.voice.AlarmService;
import com.taltedex.weather.voice.BackgroundHandler;
import com.taltedex.weather.voice.VoiceAlertActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.taltedex.weather.voice.AlarmTimeRulesTest.minutesFromNow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J16: the voice alarm list and editor, the next alert in AlarmManager, and the alert that speaks. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAlarmTest {

    static {
        // Starts the server and sets the app's server address before the app's classes load.
        StandInServer.get();
    }

    private final Application context = RuntimeEnvironment.getApplication();
    private VoiceAlarmActivity list;

    @Before
    public void openList() {
        // Clearing first leaves the list with only the store's default 08:00 alarm.
        WeatherRefreshTest.clearProviderPrefs(context);
        // As SettingActivity's voice-alarm entry starts it.
        list = Robolectric.buildActivity(VoiceAlarmActivity.class, new Intent(context, VoiceAlarmActivity.class)).setup().get();
    }

    @After
    public void endFetches() throws Exception {
        // Waits for AsyncTasks first, so none of them is still using the fixed answer when the
        // server comes back.
        Waits.untilTasksEnd();
        StandInServer.restart();
    }

    @Test
    public void addingTwoAlarmsListsThemAndSchedulesTheNext() throws Exception {
        // The one-shot alarm is two hours away, the repeating one one hour away.
        Calendar oneShot = minutesFromNow(120);
        Calendar weekday = minutesFromNow(60);
        // Moves the weekday time forward a day at a time until it is Monday to Friday: a Saturday
        // moves two days, to Monday, so it matches the days 0 to 4 it repeats on.
        while (weekday.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || weekday.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            weekday.add(Calendar.DATE, 1);
        }
        add(oneShot);
        add(weekday, 0, 1, 2, 3, 4);

        List<String> times = rowTimes();
        assertEquals(3, times.size()); // with the store's disabled 08:00 alarm
        assertTrue(times.contains(hhmm(oneShot)));
        assertTrue(times.contains(hhmm(weekday)));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarmManager()).getScheduledAlarms();
        // Only one alarm is kept, for the earliest enabled alert.
        assertEquals(1, scheduled.size());
        // Normally the weekday alarm, one hour away, beats the one-shot at two hours; if it was
        // moved to Monday the one-shot fires first, so the expected time is the minimum of both.
        assertEquals(Math.min(oneShot.getTimeInMillis(), weekday.getTimeInMillis()), scheduled.get(0).getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
    }

    @Test
    public void disablingTheAlarmCancelsIt() throws Exception {
        Calendar time = minutesFromNow(60);
        add(time);
        // Enabling the new alarm scheduled exactly one alert.
        assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());

        // The row's switch turns the alarm off; the change is applied on the background thread.
        row(hhmm(time)).findViewById(R.id.switchView).performClick();
        drainBackground();

        assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
        // The alarm stays stored but disabled.
        assertFalse(stored(time).enabled);
    }

    @Test
    public void firingTheAlarmShowsTheAlertAndSpeaksTheCurrentCitysWeather() throws Exception {
        // Weather of the day before: whatever the hour, the alarm fetches it again before it shows.
        StandInServer.answer(StandInServer.get().weatherJson(Collections.singletonList("101010100"), LocalDate.now().minusDays(1)));
        // The alert reads the local city, so one with cached weather is saved first.
        WeatherCityStore.saveLocalCity(context, WeatherRefreshTest.city("101010100", "北京"));
        // This fetch returns yesterday's weather from the fixed answer; it must not be null for
        // the later temperature checks.
        CityWeather cached = WeatherCityStore.refreshLocalWeather(context, Collections.singletonList("101010100"), 1L);
        assertNotNull(cached);
        Calendar time = minutesFromNow(60);
        add(time);

        ShadowAlarmManager alarms = shadowOf(alarmManager());
        // Fires the only scheduled alert directly, without waiting for its time.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // The stored alarm's id is also the id of its notification.
        int id = stored(time).alarmId;
        Notification notification = awaitNotification(id);

        // The notification opens the alert screen with the alarm and the weather.
        Intent alert = shadowOf(notification.contentIntent).getSavedIntent();
        VoiceAlertActivity screen = Robolectric.buildActivity(VoiceAlertActivity.class, alert).setup().get();
        assertEquals("北京", text(screen.findViewById(R.id.curr_city)));
        // The alert screen shows the cached temperature as text, compared as it is stored.
        assertEquals(cached.getCurrentWeather().getTemperature(), text(screen.findViewById(R.id.curr_temp)));

        // The alarm service hands the speaking to PlayServices, which speaks through the engine.
        Intent speak = shadowOf(context).getNextStartedService();
        // The alert first starts AlarmService with this action.
        assertEquals("com.taltedex.weather.ALARM_ALERT", speak.getAction());
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1; AlarmService then
        // starts PlayServices, read next from the started services.
        Robolectric.buildService(AlarmService.class, speak).create().startCommand(0, 1);
        ServiceController<AlarmService.PlayServices> player = Robolectric.buildService(
                AlarmService.PlayServices.class, shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
        // PlayServices stops itself once it has handed off the speaking.
        await(() -> shadowOf(player.get()).isStoppedBySelf());
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never initialises on its own; reporting SUCCESS lets the pending
        // speech go out.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String spoken = shadowOf(engine).getLastSpokenText();
        assertTrue(spoken, spoken.contains("北京"));
        // The spoken text must name the city and read the temperature in this phrase.
        assertTrue(spoken, spoken.contains("当前温度" + cached.getCurrentWeather().getTemperature() + "摄氏度"));
        // Once the weather is spoken the alarm is over: its notification is taken down.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).getNotification(id) == null);
        // A one-shot alarm is switched off once it has fired.
        drainBackground();
        // The alarm also triggers a weather update broadcast to WeatherReceiver, which the test
        // waits to see sent.
        Waits.untilSent(context, "com.taltedex.weather.action.weather.update", WeatherReceiver.class);
        assertFalse(stored(time).enabled);
    }

    /** Outside today's daytime the alert shows the night icon; an alert that comes to the open screen shows its own weather. */
    @Test
    public void theAlertShowsTheNightIconAndFollowsANewAlert() throws Exception {
        List<String> ids = Arrays.asList("101010100", "101020100");
        // Builds today's weather for both cities so it can be edited before serving.
        JsonObject served = JsonParser.parseString(StandInServer.get().weatherJson(ids, LocalDate.now())).getAsJsonObject();
        for (String id : ids) {
            // Sets the current condition id that, with no daytime, the screen shows as
            // icon_weather_sun_night.
            served.getAsJsonObject(id).getAsJsonObject("current_conditions").addProperty("conditionId", "0");
            // Sunrise and sunset at the same minute leave no daytime.
            for (JsonElement day : served.getAsJsonObject(id).getAsJsonArray("forecast_conditions")) {
                day.getAsJsonObject().addProperty("sunrise", "00:00");
                day.getAsJsonObject().addProperty("sunset", "00:00");
            }
        }
        // Every request now gets this edited body, including the fetches in alertOf.
        StandInServer.answer(served.toString());
        ActivityController<VoiceAlertActivity> screen = Robolectric.buildActivity(VoiceAlertActivity.class, alertOf("101010100")).setup();
        // getCreatedFromResId tells which drawable resource the background was loaded from.
        assertEquals(R.mipmap.icon_weather_sun_night,
                shadowOf(screen.get().findViewById(R.id.img).getBackground()).getCreatedFromResId());

        // newIntent hands a second alert to the open screen, which must switch to that city's
        // weather.
        screen.newIntent(alertOf("101020100"));
        assertEquals("上海", text(screen.get().findViewById(R.id.curr_city)));
    }

    /** The alert screen's intent as AlarmReceiver builds it, with the city's weather fetched anew. */
    private Intent alertOf(String cityId) {
        Bundle weather = new Bundle();
        // The alert screen takes its weather as a serializable extra under "voice_weather".
        weather.putSerializable("voice_weather", WeatherCityStore.refreshLocalWeather(context, Collections.singletonList(cityId), 1L));
        return new Intent(context, VoiceAlertActivity.class).putExtras(weather);
    }

    @Test
    public void editingWithNoDayChosenMakesAOneShotAlarm() throws Exception {
        // The store's default 08:00 alarm; clicking its row opens the editor for it.
        row("08:00").performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        // The editor is handed the stored alarm under "intent.extra.alarm"; the default repeats on
        // some days.
        Alarm before = edit.getParcelableExtra("intent.extra.alarm");
        assertTrue(before.daysOfWeek.isRepeating());

        Calendar eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 8);
        eight.set(Calendar.MINUTE, 0);
        eight.set(Calendar.SECOND, 0);
        eight.set(Calendar.MILLISECOND, 0);
        // Next 08:00 still to come: at 07:00 it is today, at 09:30 tomorrow, matching the next
        // time the editor would compute.
        if (!eight.after(Calendar.getInstance())) {
            eight.add(Calendar.DATE, 1);
        }
        // Saving with no days chosen clears every day box.
        save(edit, eight);

        Alarm after = stored(eight);
        assertFalse(after.daysOfWeek.isRepeating());
        assertTrue(after.enabled);
        // Only a one-shot alarm stores its absolute time.
        assertEquals(eight.getTimeInMillis(), after.alarmTime);
        // The scheduled trigger is that same absolute time.
        assertEquals(eight.getTimeInMillis(), shadowOf(alarmManager()).getScheduledAlarms().get(0).getTriggerAtMs());
    }

    private void add(Calendar time, int... days) throws Exception {
        list.findViewById(R.id.add_alarm).performClick();
        save(shadowOf(list).getNextStartedActivityForResult().intent, time, days);
    }

    /** Sets the editor's time and days (bit index, Monday 0), saves, and hands the result back. */
    private void save(Intent start, Calendar time, int... days) throws Exception {
        // The editor is built from the intent the list started it with, so it edits the same
        // alarm.
        VoiceAlarmSetting setting = Robolectric.buildActivity(VoiceAlarmSetting.class, start).setup().get();
        TimePicker picker = setting.findViewById(R.id.time_picker);
        picker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(time.get(Calendar.MINUTE));
        LinearLayout boxes = setting.findViewById(R.id.days);
        // All seven boxes are cleared first so only the given days remain; the box index is the
        // day's bit index, Monday 0.
        for (int i = 0; i < 7; i++) {
            ((CheckBox) boxes.getChildAt(i)).setChecked(false);
        }
        for (int day : days) {
            ((CheckBox) boxes.getChildAt(day)).setChecked(true);
        }
        setting.findViewById(R.id.save).performClick();
        // Saving finishes the editor with its result.
        assertTrue(setting.isFinishing());
        // Robolectric does not route results between activities built apart, so the result is
        // handed to the list here.
        shadowOf(list).receiveResult(start, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        // Waits for the scheduler's background work before the caller checks alarms.
        drainBackground();
    }

    private List<String> rowTimes() {
        List<String> times = new ArrayList<>();
        RecyclerView rows = list.findViewById(R.id.alarm_list);
        // Idling lets the list rebind after the last change before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            times.add(text(rows.getChildAt(i).findViewById(R.id.time)));
        }
        return times;
    }

    private View row(String time) {
        RecyclerView rows = list.findViewById(R.id.alarm_list);
        // The row index is the child index, so rows are read in the order they are laid out.
        int index = rowTimes().indexOf(time);
        assertTrue(time, index >= 0);
        return rows.getChildAt(index);
    }

    private Alarm stored(Calendar time) {
        for (Alarm alarm : AlarmScheduler.getAlarms(context)) {
            // Matches on hour and minute only; with two alarms at the same time the first listed
            // is returned.
            if (alarm.hour == time.get(Calendar.HOUR_OF_DAY) && alarm.minutes == time.get(Calendar.MINUTE)) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm at " + hhmm(time));
    }

    private Notification awaitNotification(int id) throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted asynchronously, so this polls up to await's deadline.
        await(() -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** The scheduler and the receiver work on BackgroundHandler's thread, one task after another. */
    private static void drainBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // BackgroundHandler runs tasks one after another, so the latch counts down only after
        // every task posted before it; the wait fails after 10 seconds.
        BackgroundHandler.postTask(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms, idling the main looper each round, and fails after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String hhmm(Calendar time) {
        // Zero-padded 24-hour time, such as 8:05 giving "08:05", the form the list rows show.
        return String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
