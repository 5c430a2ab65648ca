/*
 * Builds and refreshes a 4x2 home-screen widget that shows a clock, the Gregorian and lunar dates,
 * current weather for the current city, and a five-slot hourly row. Android's lifecycle callbacks
 * and onReceive lead to buildRemoteViews. It reads the stored background type, fills the views
 * through updateViews, wires click intents, and broadcasts a service restart. A refresh click sets
 * refreshRequested, so the next build shows a refreshing indicator and starts a worker thread.
 * That thread fetches weather and posts to the handler, which redraws every instance. Fields such
 * as themeMode, textColor, weather and clockPackage carry values between the steps of one build,
 * so those steps must run in order.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.taltedex.weather.R;
import com.taltedex.weather.utils.MyUtils;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.AlertActivity;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.AppInfoUtils;

import app.alarm.WidgetPrefs;
import preferences.WidgetSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fields hold state for one build pass. The system may create a new provider object for each
 * broadcast, so only the stored preferences survive between broadcasts.
 */
public class WeatherClockHourlyWidget4x2 extends AppWidgetProvider {

    /**
     * Kept so that the handler, whose callback has no Context parameter, can call updateAllWidgets
     * after a background fetch.
     */
    private Context context;
    /**
     * Created lazily. onDisabled creates it when no build has run on this object yet.
     */
    private WidgetPrefs prefs;

    /**
     * These three arrays run in parallel: index i in each addresses the same hourly slot. The
     * loops in updateTime and fillWeatherViews assume exactly five entries.
     */
    int[] hourLabelIds = {
            R.id.hour_0,
            R.id.hour_1,
            R.id.hour_2,
            R.id.hour_3,
            R.id.hour_4
    };

    int[] hourBackgroundIds = {
            R.id.hour_img_0,
            R.id.hour_img_1,
            R.id.hour_img_2,
            R.id.hour_img_3,
            R.id.hour_img_4
    };

    int[] hourTempIds = {
            R.id.tv_temp_0,
            R.id.tv_temp_1,
            R.id.tv_temp_2,
            R.id.tv_temp_3,
            R.id.tv_temp_4
    };

    /**
     * Together these turn a tip time such as yyyy-MM-dd 14:00 into the slot label "14:00". Both
     * are used only on the build path.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Written by fillWeatherViews and, from the worker thread, by fetchWeather. setClickIntents
     * reads it to add the cityid extra.
     */
    private CityWeather weather = null;

    /**
     * Set by onReceive for the refresh action and cleared by updateViews as soon as it is read.
     */
    private boolean refreshRequested = false;

    /**
     * -1 makes buildRemoteViews return null. 0 uses the day sky background and 1 or 4 the night
     * one. 3 or 4 give dark text and the day sync icon. WidgetSettings.CUSTOM_STYLE delegates
     * drawing to WidgetSettings.
     */
    private int themeMode = 0;

    /**
     * Computed in updateThemeIcon. It must be set before updateTime and fillWeatherViews apply it.
     */
    int textColor;

    private List<PackageInfo> installedPackages;
    private List<PackageInfo> clockPackages;

    /**
     * An empty value means no calendar app was found, and setClickIntents then takes its fallback
     * branch.
     */
    private String calendarPackage = "";
    /**
     * When true, onReceive skips the immediate redraw.
     */
    boolean defaultCityUpdated = false;

    /**
     * Filled by findClockPackage. An empty value makes the time view open the system alarm list
     * instead.
     */
    String clockPackage = "";

    /**
     * One views object is built and applied to every id in the batch, so all instances look the
     * same.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Stored so that a later handler message can reach updateAllWidgets.
        this.context = context;
        final RemoteViews rv = buildRemoteViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, rv);
    }

    /**
     * Runs when the last instance is removed. It disables WidgetReceiver without killing the app,
     * stores -1 so later builds return null, and clears the clock-widget flag.
     */
    @Override
    public void onDisabled(Context context) {
        PackageManager pkManager = context.getPackageManager();
        ComponentName cn = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        pkManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        if (prefs == null) {
            prefs = new WidgetPrefs(context);
        }
        prefs.setWeatherWidgetHourlyDate4x2Bg(-1);
        prefs.setHasClockWidget4x2(false);
    }

    /**
     * Runs when the first instance is added. It re-enables WidgetReceiver and sets the
     * clock-widget flag. It leaves the stored background type unchanged, so after onDisabled
     * stored -1, builds return null until a type is stored again, for example by updateAppWidget.
     */
    @Override
    public void onEnabled(Context context) {
        Calendar mCalendar = Calendar.getInstance();
        StatService.onEvent(context, "添加widget4x2闹钟", "添加widget4x2闹钟");
        PackageManager pkManager = context.getPackageManager();
        ComponentName cn = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        pkManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        WidgetPrefs prefs = new WidgetPrefs(context);
        prefs.setHasClockWidget4x2(true);
    }

    /**
     * Handles this widget's two custom actions, then calls super so standard widget broadcasts
     * still reach onUpdate and the other callbacks. For a standard update broadcast,
     * updateAllWidgets runs here and super then calls onUpdate, so the views are built twice.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset for every broadcast, so only the default-city action suppresses the redraw below.
        defaultCityUpdated = false;
        final String action = intent.getAction();
        if (action != null && action.equals("com.taltedex.weather.widget.WeatherClockHourlyWidget4x2.refresh")) {
            // The flag takes effect in the updateAllWidgets call just below, which runs on this
            // same object.
            refreshRequested = true;
            StatService.onEvent(context, "widget4x2闹钟点击刷新", "widget4x2闹钟点击刷新");
        } else if ("com.taltedex.weather.WeatherClockHourlyWidget4x2.update.default.city".equals(action)) {
            refreshRequested = false;
            defaultCityUpdated = true;
            // Switches the stored current city. This path does not redraw here.
            WeatherCityStore.switchToNextCity(context);
        } else
            refreshRequested = false;

        if (!defaultCityUpdated)
            updateAllWidgets(context);
        super.onReceive(context, intent);

    }

    /**
     * Does nothing when the build returns null, which happens when the stored type is -1.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = buildRemoteViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * updateViews must run before setClickIntents, because it sets clockPackage and weather, which
     * the click wiring reads.
     */
    private RemoteViews buildRemoteViews(Context context) {
        this.context = context;
        WidgetPrefs prefs = new WidgetPrefs(context);
        // Set on every build, so the flag stays true while any instance is still being drawn.
        prefs.setHasClockWidget4x2(true);
        themeMode = prefs.getWeatherWidgetHourlyDate4x2Bg();
        // -1 is the value onDisabled stores. Callers treat the null result as "no update".
        if (themeMode == -1) {
            return null;
        }

        calendarPackage = MyUtils.getCalendarPackage(context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_clock_hourly_bg_widget4x2);
        updateViews(remoteViews, context);
        setClickIntents(remoteViews, context);
        // An explicit broadcast to ServiceReceiver, sent on every build and so once per instance
        // during updateAllWidgets.
        Intent intent = new Intent("com.taltedex.weather.action.Restart_Service");
        ComponentName componentName = new ComponentName(context, "com.taltedex.weather.receiver.ServiceReceiver");
        intent.setComponent(componentName);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        return remoteViews;
    }

    /**
     * Both branches run the same four fill steps in the same order. They differ only in the
     * refresh area: the refreshing layout plus a background fetch, or the static refresh icon.
     */
    private void updateViews(RemoteViews rv, final Context context) {
        if (refreshRequested) {
            // Cleared before anything else, so the redraw the handler triggers after the fetch
            // takes the static-icon branch.
            refreshRequested = false;
            findClockPackage(context);
            updateThemeIcon(rv, context);
            fillWeatherViews(rv, context);
            updateTime(context, rv);
            showRefreshing(rv, context);
        } else {
            if (!refreshRequested) {
                findClockPackage(context);
                updateThemeIcon(rv, context);
                fillWeatherViews(rv, context);
                updateTime(context, rv);
                RemoteViews refreshRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_widget1_refresh);
                // addView appends, so the old child is removed first to keep repeated builds from
                // stacking refresh icons.
                rv.removeAllViews(R.id.refresh_widget);
                // Types 3 and 4 have light backgrounds and use the day icon. Every other type uses
                // the night icon.
                if (themeMode == 3 || themeMode == 4)
                    refreshRemoteViews.setImageViewResource(R.id.refresh_img, R.drawable.appwidget_sync_day);
                else
                    refreshRemoteViews.setImageViewResource(R.id.refresh_img, R.drawable.appwidget_sync_night);
                rv.addView(R.id.refresh_widget, refreshRemoteViews);
            }
        }
    }

    /**
     * Rereads the type from preferences, so a change stored since buildRemoteViews takes effect
     * here.
     */
    private void updateThemeIcon(RemoteViews rv, Context context) {
        prefs = new WidgetPrefs(context);
        themeMode = prefs.getWeatherWidgetHourlyDate4x2Bg();
        if (themeMode == 0) {
            rv.setImageViewResource(R.id.widget_bg, R.drawable.sky_bg);
        } else if (themeMode == 1 || themeMode == 4) {
            rv.setImageViewResource(R.id.widget_bg, R.drawable.sky_night_bg);
        } else {
            // Resource 0 clears the background image for types 3, CUSTOM_STYLE and any other
            // value.
            rv.setImageViewResource(R.id.widget_bg, 0);
        }
        textColor = getTextColor(context);
        if (themeMode == WidgetSettings.CUSTOM_STYLE) {
            // For the custom style, applyTo draws the background itself and returns the text
            // color, which replaces the themed default.
            textColor = new WidgetSettings(context).applyTo(context, rv, R.id.widget_bg, 300, 160);
        }
    }

    /**
     * Writes the clock text only below API 17. On newer APIs nothing here sets R.id.time. It also
     * writes the date, week and lunar texts and colors every text view.
     */
    private void updateTime(Context context, RemoteViews rv) {
        final long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String minute = TimeFormat.twoDigits(calendar.get(Calendar.MINUTE));

        Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if (Build.VERSION.SDK_INT < 17) {
            if (DateFormat.is24HourFormat(context)) {
                rv.setTextViewText(R.id.time, TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minute));
            } else {
                // Calendar.HOUR runs 0–11, so both midnight and noon read 0 and are shown as 12.
                // For example, 13:30 gives HOUR 1.
                hour = calendar.get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }
                rv.setTextViewText(R.id.time, TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minute));
            }
        }

        // The lunar text is derived from the same instant as the clock.
        LunarDate lunarDate = new LunarDate(calendar);
        rv.setTextViewText(R.id.week, DateUtils.getDateText() + " " + DateUtils.getWeekText());
        rv.setTextViewText(R.id.tv_date, lunarDate.getLunarText());


        rv.setTextColor(R.id.time, textColor);
        rv.setTextColor(R.id.am_pm, textColor);
        rv.setTextColor(R.id.week, textColor);
        rv.setTextColor(R.id.tv_date, textColor);

        // The bound of 5 matches the length of hourLabelIds and hourTempIds.
        for (int i = 0; i < 5; i++) {
            rv.setTextColor(hourLabelIds[i], textColor);
            rv.setTextColor(hourTempIds[i], textColor);
        }
    }

    /**
     * Reads themeMode, so it must be called after themeMode is loaded from preferences.
     */
    private int getTextColor(Context context) {
        int textColor;
        if (themeMode == 3 || themeMode == 4)
            textColor = context.getResources().getColor(R.color.gray_444444);
        else
            textColor = context.getResources().getColor(R.color.white);
        return textColor;
    }

    /**
     * Shows the refreshing layout and a toast, then does the network work off the main thread. The
     * worker waits 3000 ms, calls fetchWeather, and sends message 4 to the handler, which redraws
     * every instance.
     */
    private void showRefreshing(RemoteViews rv, Context context) {
        RemoteViews refreshRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_widget1_refreshing);
        rv.removeAllViews(R.id.refresh_widget);
        if (themeMode == 3 || themeMode == 4)
            refreshRemoteViews.setImageViewResource(R.id.refresh_img, R.drawable.appwidget_sync_day);
        else
            refreshRemoteViews.setImageViewResource(R.id.refresh_img, R.drawable.appwidget_sync_night);
        rv.addView(R.id.refresh_widget, refreshRemoteViews);

        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    // If the wait is interrupted, the exception is only logged and the fetch still
                    // runs.
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                fetchWeather(context);
                Message msg = new Message();
                msg.what = 4;
                msg.obj = rv;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the provider. For
     * broadcast delivery that is the main thread, so the redraw runs there and not on the worker.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 4 is the code sent by showRefreshing once a fetch ends, whether or not the fetch
            // succeeded.
            if (msg.what == 4) {
                updateAllWidgets(context);
            }

            super.handleMessage(msg);
        }
    };

    /**
     * A location city is refreshed through saveLocationCity and any other city through
     * refreshLocalWeather, each with a one-id list and the current time. The weather field takes
     * the result, which may be null. Any exception is logged and swallowed, so the handler still
     * redraws.
     */
    private void fetchWeather(Context context) {
        try {
            weather = WeatherCityStore.getCurrentCity(context);
            if (weather != null) {

                List<String> ids = new ArrayList<>();
                ids.add(weather.getCityId());
                if (weather.isLocation()) {
                    weather = WeatherCityStore.saveLocationCity(context, ids, System.currentTimeMillis());
                } else {
                    weather = WeatherCityStore.refreshLocalWeather(context, ids, System.currentTimeMillis());
                }

                if (weather != null) {
                    // One Intent object is sent three times: once as given, then with its
                    // component set to WidgetReceiver, then to WeatherReceiver. setComponent
                    // changes the same object each time.
                    Intent intent = new Intent("com.taltedex.weather.action.weather.update");
                    intent.putExtra("cityid", weather.getCityId());
                    context.sendBroadcast(intent);
                    ComponentName cn = new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver");
                    intent.setComponent(cn);
                    context.sendBroadcast(intent);
                    cn = new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver");
                    intent.setComponent(cn);
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    /**
     * With no current city, only the add-location layout is shown. Otherwise it fills the text,
     * icons, air quality, today's range and the hourly row, and finally reveals the city info.
     */
    private void fillWeatherViews(RemoteViews rv, Context context) {
        weather = WeatherCityStore.getCurrentCity(context);
        if (weather == null) {
            rv.setViewVisibility(R.id.add_location_layout, View.VISIBLE);
            rv.setViewVisibility(R.id.sky_cityinfo, View.GONE);
            rv.setViewVisibility(R.id.refresh_widget, View.GONE);
            return;
        } else {
            rv.setTextColor(R.id.tv_wind, textColor);
            rv.setTextColor(R.id.tv_current_weather, textColor);
            rv.setTextColor(R.id.tv_location_time, textColor);
            rv.setTextColor(R.id.tv_city, textColor);
            rv.setTextColor(R.id.tv_tip_time, textColor);
            rv.setInt(com.taltedex.weather.R.id.line, "setBackgroundColor", textColor);
        }

        // A city with an empty name leaves every view below unchanged, including the visibility
        // switch at the end.
        CityWeather city = weather;
        if (city != null && !StringUtils.isEmpty(city.getCityName())) {
            CurrentWeather current = city.getCurrentWeather();
            List<DailyForecast> dailys = city.getDailyForecasts();
            // Defaults to 1 when the code is empty or above 45. For example, "50" becomes 1 and
            // "7" stays 7. A non-numeric code throws NumberFormatException out of this method.
            int weatherCode = 1;

            if (current != null) {
                if (!StringUtils.isEmpty(current.getWeatherText())) {
                    // Text containing this marker is replaced by one of two fixed messages, chosen
                    // by which further character it contains. If it contains neither, the view
                    // keeps its previous text.
                    if (current.getWeatherText().contains("彩云")) {
                        if (current.getWeatherText().contains("雪")) {
                            rv.setTextViewText(R.id.tv_current_weather, "未来两个小时不会下雪，放心出门吧");
                        } else if (current.getWeatherText().contains("雨")) {
                            rv.setTextViewText(R.id.tv_current_weather, "未来两个小时不会下雨，放心出门吧");
                        }
                    } else {
                        rv.setTextViewText(R.id.tv_current_weather, current.getWeatherText());
                    }
                } else {
                    rv.setTextViewText(R.id.tv_current_weather, "");
                }
                // The first tip's description then overrides the weather text when that text is
                // empty or contains either marker. This can replace the fixed messages set just
                // above.
                if (StringUtils.isEmpty(current.getWeatherText()) || current.getWeatherText().contains("未来两小时不会") || current.getWeatherText().contains("彩云")) {
                    if (city.getWeatherTips() != null && city.getWeatherTips().size() > 0) {
                        CityWeather.WeatherTip tip = city.getWeatherTips().get(0);
                        if (tip != null && !StringUtils.isEmpty(tip.getDescription())) {
                            rv.setTextViewText(R.id.tv_current_weather, tip.getDescription());
                        }
                    }
                }

                // The humidity value is shown in tv_wind.
                rv.setTextViewText(R.id.tv_wind, current.getHumidity());

                if (!StringUtils.isEmpty(current.getWeatherCode())) {
                    weatherCode = Integer.parseInt(current.getWeatherCode());
                }
                if (weatherCode > 45) {
                    weatherCode = 1;
                }

                String updateTime = current.getUpdateTime();
                if (!StringUtils.isEmpty(updateTime)) {
                    Calendar calendar = Calendar.getInstance();
                    // The update time is stored in epoch seconds. A value of 3600 becomes
                    // 3,600,000 ms and is shown as local hour:minute. A non-numeric value throws
                    // NumberFormatException.
                    calendar.setTimeInMillis(Long.parseLong(updateTime) * 1000);
                    rv.setTextViewText(R.id.tv_location_time, "更新 " + TimeFormat.twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + TimeFormat.twoDigits(calendar.get(Calendar.MINUTE)));
                }

            }

            if (themeMode == 4) {
                rv.setInt(R.id.sky_bg, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(weatherCode));
            } else {
                rv.setInt(R.id.sky_bg, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(weatherCode));
            }

            rv.setTextViewText(R.id.tv_city, city.getCityName());
            // An empty AQI leaves the badge unchanged. A value of 0 clears both the text and the
            // background.
            if (current != null && !StringUtils.isEmpty(current.getAqi())) {
                int aqi = Integer.parseInt(current.getAqi());
                if (aqi == 0) {
                    rv.setTextViewText(R.id.tv_aqi, "");
                    rv.setInt(R.id.tv_aqi, "setBackgroundColor", 0);
                } else {
                    rv.setTextViewText(R.id.tv_aqi, WeatherTextUtils.getAqiText(context, aqi));
                    rv.setInt(R.id.tv_aqi, "setBackgroundResource", WeatherTextUtils.getAqiIconRes(aqi));
                }
            }

            // The city_head icon is shown only for a location city.
            if (city.isLocation()) {
                rv.setViewVisibility(R.id.city_head, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.city_head, View.GONE);
            }

            // Finds today's entry by parsing each date as year-month-day. Calendar months start at
            // 0, so a month field of 03 becomes index 2. If no entry gives compareDays 0,
            // tv_tip_time keeps its old text. Only a null list clears it.
            if (dailys != null) {
                for (int i = 0; i < dailys.size(); i++) {
                    DailyForecast daily = dailys.get(i);
                    String date = daily.getDate();
                    if (!StringUtils.isEmpty(date)) {
                        if (date.contains("-")) {
                            String[] dayarrays = date.split("-");
                            if (dayarrays.length > 2) {
                                Calendar dayc = Calendar.getInstance();
                                dayc.set(Calendar.YEAR, Integer.parseInt(dayarrays[0]));
                                dayc.set(Calendar.MONTH, Integer.parseInt(dayarrays[1]) - 1);
                                dayc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayarrays[2]));

                                Calendar current_dayc = Calendar.getInstance();
                                int days = DateUtils.compareDays(current_dayc, dayc);
                                if (days == 0) {
                                    rv.setTextViewText(R.id.tv_tip_time, daily.getMinTemp() + " ~ " + daily.getMaxTemp() + "℃");
                                }
                            }
                        }
                    }
                }
            } else {
                rv.setTextViewText(R.id.tv_tip_time, "");
            }

            List<CityWeather.WeatherTip> tips = city.getWeatherTips();
            // The hourly row needs at least five tips, as tips 1–4 are read. With fewer, the
            // slots keep their previous contents.
            if (tips != null && tips.size() > 4) {
                // Slot 0 comes from current weather with a fixed label. Slots 1–4 come from the
                // tips at the same index, so tip 0 never appears in the row.
                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        // With no current weather, slot 0 keeps whatever it showed before.
                        if (current == null)
                            continue;
                        rv.setTextViewText(hourLabelIds[i], "现在");
                        rv.setTextViewText(hourTempIds[i], current.getTemperature() + "°");
                        if (!StringUtils.isEmpty(current.getWeatherCode()))
                            rv.setInt(hourBackgroundIds[i], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(current.getWeatherCode())));
                    } else {
                        CityWeather.WeatherTip item = tips.get(i);
                        if (!StringUtils.isEmpty(item.getDateTime())) {
                            try {
                                Date date = dateTimeFormat.parse(item.getDateTime());
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                rv.setTextViewText(hourLabelIds[i], timeFormat.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // A non-numeric day weather code makes Integer.valueOf throw
                        // NumberFormatException out of this method.
                        if (!StringUtils.isEmpty(item.getDayWeatherCode()))
                            rv.setInt(hourBackgroundIds[i], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(item.getDayWeatherCode())));
                        rv.setTextViewText(hourTempIds[i], item.getTemperature() + "°");
                    }
                }
            }

            if (themeMode == 3 || themeMode == 4)
                rv.setImageViewResource(R.id.city_head, R.drawable.add_large);
            else
                rv.setImageViewResource(R.id.city_head, R.drawable.add_large1);

            // Reached only for a named city. It undoes the hiding done by the no-city branch.
            rv.setViewVisibility(R.id.sky_cityinfo, View.VISIBLE);
            rv.setViewVisibility(R.id.refresh_widget, View.VISIBLE);
            rv.setViewVisibility(R.id.add_location_layout, View.GONE);
        }

    }

    /**
     * The time view opens the found clock app, or the system alarm list when clockPackage is
     * empty. If a clock package was found but has no launch intent, the time view gets no new
     * click. Weather views open MainActivity, the tip-add view opens AlertActivity, and two views
     * send broadcasts back to onReceive.
     */
    private void setClickIntents(RemoteViews views, Context context) {

        Intent startintent = new Intent();
        if (!StringUtils.isEmpty(clockPackage)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(clockPackage);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockHourlyWidget4x2.class, launchIntent, views, R.id.time);
            }
        } else {
            startintent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            setActivityClick(context, WeatherClockHourlyWidget4x2.class, startintent, views, R.id.time);
        }

        // An empty calendarPackage makes date and week use AppInfoUtils.getWidgetIntent instead.
        if (!StringUtils.isEmpty(calendarPackage)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(calendarPackage);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockHourlyWidget4x2.class, launchIntent, views, R.id.tv_date);
                setActivityClick(context, WeatherClockHourlyWidget4x2.class, launchIntent, views, R.id.week);
            }
        } else {
            startintent = MyUtils.getWidgetIntent(context);
            setActivityClick(context, WeatherClockHourlyWidget4x2.class, startintent, views, R.id.tv_date);
            setActivityClick(context, WeatherClockHourlyWidget4x2.class, startintent, views, R.id.week);
        }

        // cityid is added only when a city was loaded during this build. Otherwise MainActivity
        // gets just the from_widget_in flag.
        Intent cityIntent = new Intent(context, MainActivity.class);
        cityIntent.setAction("widget.main");
        cityIntent.putExtra("from_widget_in", true);
        if (weather != null)
            cityIntent.putExtra("cityid", weather.getCityId());
        cityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherClockHourlyWidget4x2.class, cityIntent, views, R.id.infoLayout);
        setActivityClick(context, WeatherClockHourlyWidget4x2.class, cityIntent, views, R.id.sky_bg);
        setActivityClick(context, WeatherClockHourlyWidget4x2.class, cityIntent, views, R.id.tv_wind);
        setActivityClick(context, WeatherClockHourlyWidget4x2.class, cityIntent, views, R.id.tv_tip_time);
        setActivityClick(context, WeatherClockHourlyWidget4x2.class, cityIntent, views, R.id.tv_current_weather);
        setActivityClick(context, WeatherClockHourlyWidget4x2.class, cityIntent, views, R.id.tv_temp);
        // The add-location prompt opens the same MainActivity intent as the weather views.
        setActivityClick(context, WeatherClockHourlyWidget4x2.class, cityIntent, views, R.id.add_location_layout);

        Intent adddailyIntent = new Intent(context, AlertActivity.class);
        adddailyIntent.setAction("widget.main");
        if (weather != null)
            adddailyIntent.putExtra("cityid", weather.getCityId());
        adddailyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherClockHourlyWidget4x2.class, adddailyIntent, views, R.id.tv_tip_add);

        // These two actions are the strings onReceive compares against.
        setBroadcastClick(context, WeatherClockHourlyWidget4x2.class, "com.taltedex.weather.widget.WeatherClockHourlyWidget4x2.refresh", views, R.id.refresh_widget);
        setBroadcastClick(context, WeatherClockHourlyWidget4x2.class, "com.taltedex.weather.WeatherClockHourlyWidget4x2.update.default.city", views, R.id.defaultcity_change_layout);

    }

    /**
     * The explicit component makes sure only this provider receives the click.
     */
    private static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews rv, int id) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(action);
        // Request code 0 and the same flags for every button. The two broadcast clicks stay
        // separate PendingIntents only because their actions differ, since actions count in Intent
        // equality.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(id, pendingIntent);
    }

    /**
     * After wiring each click, it also pushes the partly wired views to every instance of cls. A
     * full build therefore sends several interim updates before its caller applies the final
     * views.
     */
    private void setActivityClick(Context context, Class<?> cls, Intent intent,
                                  RemoteViews rv, int id) {
        ComponentName me = new ComponentName(context, cls);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        // All activity clicks use request code 0. Intents differing only in extras share one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras, so the cityid always follows
        // the latest build.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(id, pendingIntent);
        awm.updateAppWidget(me, rv);
    }

    /**
     * Uses MyUtils' answer when it is non-empty. Otherwise it scans system and updated-system apps
     * for a package name containing "clock" but not "widget" whose first declared activity name
     * contains "Alarm" or "DeskClock". For example, a.b.clock with a first activity named
     * .AlarmActivity matches, while a.b.clockwidget is skipped.
     */
    private void findClockPackage(Context context) {
        clockPackage = MyUtils.getSystemClockPackage(context);
        if (!StringUtils.isEmpty(clockPackage))
            return;
        installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
        clockPackages = new ArrayList<>();
        if (installedPackages != null && !installedPackages.isEmpty()) {
            for (PackageInfo pi : installedPackages) {
                int flags = pi.applicationInfo.flags;
                if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    clockPackages.add(pi);
                }
            }
        }
        if (clockPackages == null) {
            return;
        }
        for (int index = 0; index < clockPackages.size(); index++) {
            PackageInfo pi = clockPackages.get(index);
            if (pi != null) {
                clockPackage = pi.packageName;
                // Only activities[0] is checked, so a match whose alarm activity is declared later
                // is missed.
                if (clockPackage.indexOf("clock") != -1 && clockPackage.indexOf("widget") == -1) {
                    ActivityInfo[] activityInfos = pi.activities;
                    if (activityInfos != null && activityInfos.length > 0) {
                        ActivityInfo ai = activityInfos[0];
                        if (ai.name.indexOf("Alarm") != -1 || ai.name.indexOf("DeskClock") != -1) {
                            String name = ai.name;
                            clockPackage = pi.packageName;
                            // break leaves clockPackage set to the match. Each candidate that does
                            // not match resets it to "" just below.
                            break;
                        }
                    }
                }
                clockPackage = "";
            }
        }

    }

    /**
     * Draws this widget with the look chosen on a configure screen (WidgetSettings): stores
     * WidgetSettings.CUSTOM_STYLE as its background type, then updates it.
     */
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        new WidgetPrefs(context).setWeatherWidgetHourlyDate4x2Bg(WidgetSettings.CUSTOM_STYLE);
        // The stored type persists, so later builds through updateAllWidgets also use the custom
        // style.
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Returns true only when at least one instance exists and every update finished. It returns
     * false for a null context, a missing manager, null ids, zero instances, or any exception.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // The class name is built from the application's package name. It resolves to this
            // class only when that name is com.taltedex.weather.
            ComponentName componentName = new ComponentName(context, context.getPackageName() + ".widget.WeatherClockHourlyWidget4x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] ids = appWidgetManager.getAppWidgetIds(componentName);
            if (ids == null) {
                return false;
            }
            int num = ids.length;
            // Each instance gets its own full build, so the preference reads and the service
            // broadcast repeat once per id.
            for (int i : ids) {
                updateWidget(context, appWidgetManager, i);
            }
            if (num > 0) {
                return true;
            }
        } catch (Exception e) {
            // failures are ignored; the widget simply stays as it was
        }
        return false;
    }

    /**
     * Adds nothing to the superclass behavior. Per-instance cleanup happens in onDisabled only
     * when the last instance goes.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

}
