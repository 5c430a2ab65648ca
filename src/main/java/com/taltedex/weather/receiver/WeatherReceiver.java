/*
 * Reacts to system time, screen, boot and app broadcasts by refreshing the current city's weather,
 * updating notifications and, for widgets, starting a location lookup. Each action string matches
 * at most one of the six if blocks in onReceive, so an early return never skips another block.
 * Refresh threads end by broadcasting "com.taltedex.weather.action.weather.update" implicitly and
 * then explicitly to WidgetReceiver and this receiver, whose third block then updates the
 * notifications. A widget location run hands its result to UpdateHandler, which broadcasts
 * "auto.location.update.weather" back here. The static cityId and canUpdateWeather carry state
 * between those steps, and WeatherPrefs keeps the last notify and location times.
 */
package com.taltedex.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltedex.weather.entities.AlarmScheduler;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.LocationHelper2;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;

import app.notification.WeatherNotifier;
import app.notification.WidgetNotifier;

import app.alarm.LocationPrefs;
import app.alarm.WeatherPrefs;
import app.alarm.WidgetPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherReceiver extends BroadcastReceiver {

    /**
     * Static, so it survives from one handler message and receiver instance to the next;
     * UpdateHandler sets it from message data and compares it with the id kept in LocationPrefs.
     */
    static String cityId;

    /**
     * Set in the widget.auto.location block from AlarmScheduler.isUpdateDue and forced to true by
     * a what 1 message. UpdateHandler sends it as the "canUpdateWeather" extra, which the last
     * block uses to choose a full refresh or selectLocationCity.
     */
    static boolean canUpdateWeather;
    /**
     * Reloaded from WeatherPrefs before each use, so the location throttle does not depend on this
     * object living between broadcasts.
     */
    long lastLocationTime = 0;
    /**
     * Created anew for every broadcast at the top of onReceive; it reads and stores the last
     * notification time and the last location time.
     */
    private WeatherPrefs locationStore;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        locationStore = new WeatherPrefs(context);

        if (action != null && (action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                || action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_DATE_CHANGED))) {
            // Both a network and a due update are needed. The last update time is saved and the
            // next alarm scheduled before the thread starts, so the stored time marks the attempt,
            // not a finished fetch.
            if (!NetworkUtils.isNetworkAvailable(context) || !AlarmScheduler.isUpdateDue(context)) {
                return;
            }
            AlarmScheduler.saveLastUpdate(context, System.currentTimeMillis());
            AlarmScheduler.scheduleUpdateAlarm(context);
            // Math.random() is in [0, 1), so the delay is 0 to 29 whole minutes. For example, 0.5
            // gives 15, and the thread sleeps 15 * 60 * 1000 = 900000 ms. An interrupt only ends
            // the sleep early; the refresh still runs.
            final int delayMinutes = (int) (Math.random() * 30);
            try {
                // onReceive returns at once, and the sleep and the refresh run on this new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delayMinutes * 60 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        CityWeather currentCity = WeatherCityStore.getCurrentCity(context);
                        if (currentCity != null) {
                            List<String> cityIds = new ArrayList<String>();
                            cityIds.add(currentCity.getCityId());
                            CityWeather updatedCity;
                            // A located city is refreshed through saveLocationCity and a chosen
                            // city through refreshLocalWeather. Each gets a one-element id list
                            // and the current time.
                            if (currentCity.isLocation()) {
                                updatedCity = WeatherCityStore.saveLocationCity(context, cityIds, System.currentTimeMillis());
                            } else {
                                updatedCity = WeatherCityStore.refreshLocalWeather(context, cityIds, System.currentTimeMillis());
                            }
                            if (updatedCity != null) {
                                // One Intent is sent three times: first implicitly, then to
                                // WidgetReceiver, then to WeatherReceiver. setComponent replaces
                                // the earlier target, so each explicit send reaches one receiver,
                                // and the last one runs this class's third block.
                                Intent intentUpdate = new Intent("com.taltedex.weather.action.weather.update");
                                intentUpdate.putExtra("cityid", updatedCity.getCityId());
                                context.sendBroadcast(intentUpdate);
                                intentUpdate.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                                context.sendBroadcast(intentUpdate);
                                intentUpdate.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
                                context.sendBroadcast(intentUpdate);
                            }
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // "com.taltedex.weather.weather.update" is not the same string as
        // "...action.weather.update", so the result broadcast does not start this refresh again.
        if (action != null && (action.equals("com.taltedex.weather.weather.update")
                || action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_USER_PRESENT)
                || action.equals(Intent.ACTION_BOOT_COMPLETED))) {
            // The same gate as the time-change block, but the refresh starts at once, with no
            // random delay.
            if (!NetworkUtils.isNetworkAvailable(context) || !AlarmScheduler.isUpdateDue(context)) {
                return;
            }
            AlarmScheduler.saveLastUpdate(context, System.currentTimeMillis());
            AlarmScheduler.scheduleUpdateAlarm(context);
            Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Math.random();
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Gives the worker thread a Looper so code run on it may create Handler
                        // objects. quitSafely before loop() lets loop deliver the messages already
                        // due and then return, so the thread can end.
                        Looper.prepare();
                        CityWeather currentCity = WeatherCityStore.getCurrentCity(context);
                        if (currentCity != null) {
                            action.equals("com.taltedex.weather.weather.update");

                            List<String> cityIds = new ArrayList<String>();
                            cityIds.add(currentCity.getCityId());
                            CityWeather updatedCity;
                            if (currentCity.isLocation()) {
                                updatedCity = WeatherCityStore.saveLocationCity(context, cityIds, System.currentTimeMillis());
                            } else {
                                updatedCity = WeatherCityStore.refreshLocalWeather(context, cityIds, System.currentTimeMillis());
                            }
                            if (updatedCity != null) {
                                // The same three sends as in the delayed refresh above.
                                Intent intentUpdate = new Intent("com.taltedex.weather.action.weather.update");
                                intentUpdate.putExtra("cityid", updatedCity.getCityId());
                                context.sendBroadcast(intentUpdate);
                                intentUpdate.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                                context.sendBroadcast(intentUpdate);
                                intentUpdate.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
                                context.sendBroadcast(intentUpdate);
                            }
                        }
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (action != null && (action.equals("com.taltedex.weather.action.weather.update")
                || action.equals("com.taltedex.weather.action.all.weather.update") || action.equals("com.taltedex.weather.action.delete.sequence"))) {
            // Runs for all three actions before any time check, so the widget notification is
            // refreshed even at night.
            WidgetNotifier.showNotification(context);
            if (locationStore == null) {
                return;
            }
            // From 00:00 to 04:59 no weather notification is shown: hour 4 returns here, and hour
            // 5 goes on.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour < 5) {
                return;
            }
            long time = locationStore.getShowNotifyTime();
            // A stored time of 0 means no notification was shown yet.
            if (time == 0) {
                // 如果之前未弹出，则立即弹出
                WeatherNotifier.refreshWeather(context);
                locationStore.setShowNotifyTime(System.currentTimeMillis());
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                // Later shows happen only when DateUtils.compareDays of the last shown time
                // against now is positive. Each show stores the new time, so further update
                // broadcasts with a zero result show nothing.
                int compareDays = DateUtils.compareDays(calendar, Calendar.getInstance());
                if (compareDays > 0) {
                    WeatherNotifier.refreshWeather(context);
                    locationStore.setShowNotifyTime(System.currentTimeMillis());
                }
            }
        }

        if (action != null && action.equals("com.taltedex.weather.show.notify")) {
            // The push alarm fires once: set the next push time (evening after morning).
            if (locationStore.isMorningNightPush()) {
                WeatherNotifier.scheduleAlarm(context);
            }


            // Unlike the update block, neither the hour nor the day gap limits this: both branches
            // show the notification and store the current time.
            long time = locationStore.getShowNotifyTime();
            if (time == 0) {
                // 如果之前未弹出，则立即弹出
                WeatherNotifier.refreshWeather(context);
                locationStore.setShowNotifyTime(System.currentTimeMillis());
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                DateUtils.compareDays(calendar, Calendar.getInstance());
                WeatherNotifier.refreshWeather(context);
                locationStore.setShowNotifyTime(System.currentTimeMillis());
            }
        }

        if (action != null && action.equals("com.taltedex.weather.widget.auto.location")) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            // setContext must come before the read, because ProviderPrefs works through its static
            // context. The 3600000 ms default is one hour.
            ProviderPrefs.setContext(context);
            int timeInms = ProviderPrefs.getInt("widget_auto_loc_rate", 3600000);
            // 读取上次定位的时间
            lastLocationTime = locationStore.getUpdateLocationTime();
            WidgetPrefs store = new WidgetPrefs(context);
            // The lookup runs only when at least one of the five listed widget kinds is present.
            if (!store.hasClockWidget4x1() && !store.hasClockWidget4x2()
                    && !store.hasWidget4x1() && !store.hasWidget4x2() && !store.hasWidget4x3()) {
                return;
            }
            if (lastLocationTime != 0) {
                // 两次定位时间的间隔，单位毫秒
                long elpString = Calendar.getInstance().getTimeInMillis() - lastLocationTime;
                // For example, a last run at 10:00 and now 10:30 gives 1800000 < 3600000, so the
                // method returns. A negative gap from the clock moving back does not block, and
                // neither does a gap of the full interval or more.
                if (elpString > 0 && elpString < timeInms) {
                    return;
                }
            }
            // The new time is stored before the lookup starts, so a lookup that fails still counts
            // for the throttle.
            lastLocationTime = Calendar.getInstance().getTimeInMillis();
            // 存储定位时间
            locationStore.setUpdateLocationTime(lastLocationTime);
            if (AlarmScheduler.isUpdateDue(context)) {
                canUpdateWeather = true;
            } else {
                canUpdateWeather = false;
            }

            // The no-argument Handler constructor binds to the calling thread's Looper. onReceive
            // runs on the main thread, so LocationHelper2's messages are handled there.
            updateHandler = new UpdateHandler(context);

            LocationHelper2 locationHelper = new LocationHelper2(context, updateHandler);
            locationHelper.startLocation(context);
        }

        if (action != null && action.equals("com.taltedex.weather.auto.location.update.weather")) {
            WidgetNotifier.showNotification(context);
            // Reached through UpdateHandler's broadcast. The widget notification above is shown
            // even when the id turns out empty.
            final String extraCityId = intent.getStringExtra("cityId");
            if (StringUtils.isEmpty(extraCityId)) {
                return;
            }
            // true refreshes the located city through saveLocationCity; false calls
            // selectLocationCity instead. Either way, a non-null result is broadcast, here to
            // WeatherReceiver before WidgetReceiver.
            boolean frompush = intent.getBooleanExtra("canUpdateWeather", false);
            if (frompush) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<String> cityIds = new ArrayList<String>();
                            cityIds.add(extraCityId);
                            CityWeather updatedCity = WeatherCityStore.saveLocationCity(context, cityIds, System.currentTimeMillis());
                            if (updatedCity != null) {
                                Intent intentUpdate = new Intent("com.taltedex.weather.action.weather.update");
                                intentUpdate.putExtra("cityid", updatedCity.getCityId());
                                context.sendBroadcast(intentUpdate);
                                intentUpdate.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
                                context.sendBroadcast(intentUpdate);
                                intentUpdate.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                                context.sendBroadcast(intentUpdate);
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CityWeather locationCity = WeatherCityStore.selectLocationCity(context, extraCityId);
                        if (locationCity != null) {
                            Intent intentUpdate = new Intent("com.taltedex.weather.action.weather.update");
                            intentUpdate.putExtra("cityid", locationCity.getCityId());
                            context.sendBroadcast(intentUpdate);
                            intentUpdate.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
                            context.sendBroadcast(intentUpdate);
                            intentUpdate.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                            context.sendBroadcast(intentUpdate);
                        }
                    }
                }).start();
            }

        }
    }

    /**
     * Kept on the receiver instance that started the lookup; the handler itself holds only a weak
     * Context.
     */
    UpdateHandler updateHandler;

    /**
     * Turns location results into the "auto.location.update.weather" broadcast aimed at this
     * receiver. It keeps the Context through a WeakReference, so a pending message does not keep
     * the Context alive; once the Context is collected, messages are dropped without a broadcast.
     */
    public static class UpdateHandler extends Handler {

        public UpdateHandler(Context context) {
            WeakReference<Context> reference = new WeakReference<Context>(context);
            contextRef = reference;
        }

        private WeakReference<Context> contextRef;
        final List<String> cityIds = new ArrayList<String>();

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() != null) {
                // what 3 only reports a city id. what 1 saves a full location city and forces an
                // update. Any other what falls back on the static cityId only while LocationPrefs
                // still holds it: once the located city is cleared there, none is re-sent.
                if (msg.what == 3) {
                    cityId = msg.getData().getString("cityid");
                    if (!StringUtils.isEmpty(cityId)) {
                        cityIds.add(cityId);
                    }
                } else if (msg.what == 1) {
                    String city = msg.getData().getString("city");
                    cityId = msg.getData().getString("cityid");
                    boolean isLocation = msg.getData().getBoolean("isLocation", false);
                    msg.getData().getBoolean("hasLocation", false);
                    CityWeather cityWeather = new CityWeather();
                    cityWeather.setCityName(city);
                    cityWeather.setCityId(cityId);
                    cityWeather.setUpdateTime(System.currentTimeMillis());
                    cityWeather.setLocation(isLocation);

                    WeatherCityStore.saveLocationCity(contextRef.get(), cityWeather);
                    cityIds.add(cityId);
                    // This makes the broadcast below ask for a full refresh, whatever isUpdateDue
                    // gave in onReceive.
                    canUpdateWeather = true;
                } else if (!new LocationPrefs(contextRef.get()).getCityId().equals(cityId)) {
                    cityId = null;
                }
                // Every message ends in this broadcast while the Context lives, even when cityId
                // was cleared. The last block of onReceive checks the id with StringUtils.isEmpty
                // before any refresh.
                Intent intent = new Intent("com.taltedex.weather.auto.location.update.weather");
                intent.putExtra("canUpdateWeather", canUpdateWeather);
                intent.putExtra("cityId", cityId);
                intent.setComponent(new ComponentName(contextRef.get(), "com.taltedex.weather.receiver.WeatherReceiver"));
                contextRef.get().sendBroadcast(intent);
            }
        }
    }

}
