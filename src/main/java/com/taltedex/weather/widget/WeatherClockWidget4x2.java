/*
 * Draws a 4x2 home-screen widget with the clock, the date with lunar text and the current city's
 * weather, and handles its click and refresh broadcasts. Each redraw goes through buildViews,
 * which reads the stored background type. refreshViews then fills the background, weather and time
 * views, and setClickIntents wires each area to an activity or to a broadcast back to this
 * provider. The fields weatherType, textColor, cityWeather, forceRefresh, clockPackage and
 * calendarPackage carry state between these steps within one provider instance. A manual refresh
 * starts a worker thread that fetches fresh weather and then posts message 4 to a Handler, which
 * redraws all instances.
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
import android.content.res.Resources;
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
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.WeatherTextUtils;

import app.alarm.WidgetPrefs;
import preferences.WidgetSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 窗口小部件 天气 闹钟 (4 x 2)
 *
 */

public class WeatherClockWidget4x2 extends AppWidgetProvider {

    /**
     * Stored by onUpdate and buildViews so the Handler can pass it to updateAllWidgets after the
     * background fetch; while it is still null, updateAllWidgets returns false.
     */
    private Context context;

    /**
     * Filled only by the fallback scan in findClockPackage; clockPackages keeps just the entries
     * flagged as system or updated-system apps.
     */
    private List<PackageInfo> installedPackages;
    private List<PackageInfo> clockPackages;
    /**
     * Replaced by updateWeatherViews on each redraw and by fetchWeather on the worker thread;
     * setClickIntents reads its city id for the cityid extras, so it must have been loaded before
     * the clicks are wired.
     */
    private CityWeather cityWeather = null;
    /**
     * Set by onReceive for the refresh action and cleared by refreshViews. Only the first instance
     * redrawn in that pass, for example the first of two widgets, shows the updating icon and
     * starts a fetch.
     */
    private boolean forceRefresh = false;
    private WidgetPrefs settings;
    /**
     * Background type from WidgetPrefs: -1 makes buildViews return null; 3 and 4 clear the
     * background image; 2 uses the theme image; 1 and 5 use the white image; others use the black
     * one. Types 4 and 5 also choose black text and white icons.
     */
    private int weatherType = 0;
    /**
     * Computed in updateWeatherIcon and read by updateWeatherViews and setTimeViews, so the
     * background step has to run before them.
     */
    int textColor;
    /**
     * Read in buildViews before setClickIntents. An empty value makes a tap on the date open
     * MyUtils.getWidgetIntent instead of a calendar app.
     */
    private String calendarPackage = "";
    /**
     * Reset on each onReceive and set only for the next-city action, so that broadcast does not
     * trigger a redraw from this method.
     */
    boolean skipRefresh = false;

    // 设置组件中View的响应事件
    private void setClickIntents(RemoteViews views, Context context) {
        Intent mAlarmIntent = new Intent();
        // If a clock package was found, tapping the time launches it. When its launch intent is
        // null, this build sets no click on the time view. With no package found, the tap falls
        // back to the system alarm list through AlarmClock.ACTION_SHOW_ALARMS.
        if (!StringUtils.isEmpty(clockPackage)) {
            mAlarmIntent = context.getPackageManager().getLaunchIntentForPackage(clockPackage);
            if (mAlarmIntent != null) {
                mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockWidget4x2.class, mAlarmIntent, views, R.id.time);
            }
        } else {
            mAlarmIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            setActivityClick(context, WeatherClockWidget4x2.class, mAlarmIntent, views, R.id.time);
        }

        // Same choice for the date text: the calendar app's launch intent when a package is known
        // and launchable, otherwise the intent from MyUtils.getWidgetIntent.
        if (!StringUtils.isEmpty(calendarPackage)) {
            mAlarmIntent = context.getPackageManager().getLaunchIntentForPackage(calendarPackage);
            if (mAlarmIntent != null) {
                mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockWidget4x2.class, mAlarmIntent, views, R.id.dateTxt);
            }
        } else {
            Intent widgetIntent = MyUtils.getWidgetIntent(context);
            setActivityClick(context, WeatherClockWidget4x2.class, widgetIntent, views, R.id.dateTxt);
        }

        // 天气选择城市按钮事件
        Intent cityManageIntent = new Intent(context, MainActivity.class);
        // MainActivity receives action widget.main and from_widget_in=true. It also receives
        // cityid, but only when the last updateWeatherViews run found a current city.
        cityManageIntent.setAction("widget.main");
        cityManageIntent.putExtra("from_widget_in", true);
        if (cityWeather != null) {
            cityManageIntent.putExtra("cityid", cityWeather.getCityId());
        }
        cityManageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // One intent backs every weather area and the no-cities button, so tapping any of them
        // opens MainActivity with identical extras.
        setActivityClick(context, WeatherClockWidget4x2.class, cityManageIntent, views, R.id.infoLayout);
        setActivityClick(context, WeatherClockWidget4x2.class, cityManageIntent, views, R.id.currentIcon);
        setActivityClick(context, WeatherClockWidget4x2.class, cityManageIntent, views, R.id.weatherTxt);
        setActivityClick(context, WeatherClockWidget4x2.class, cityManageIntent, views, R.id.minTemp);
        setActivityClick(context, WeatherClockWidget4x2.class, cityManageIntent, views, R.id.weatherLayout);
        setActivityClick(context, WeatherClockWidget4x2.class, cityManageIntent, views, R.id.desTxt);
        setActivityClick(context, WeatherClockWidget4x2.class, cityManageIntent, views, R.id.noCitiesBtn);

        // The alert area opens AlertActivity with the same action and, when a city is loaded, its
        // cityid.
        Intent refreshAlertIntent = new Intent(context, AlertActivity.class);
        refreshAlertIntent.setAction("widget.main");
        if (cityWeather != null) {
            refreshAlertIntent.putExtra("cityid", cityWeather.getCityId());
        }
        refreshAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherClockWidget4x2.class, refreshAlertIntent, views, R.id.alertLayout);

        // Explicit broadcast to this provider; onReceive matches this action string, sets
        // forceRefresh and redraws. The location view's broadcast below uses the next-city action
        // that onReceive handles separately.
        setBroadcastClick(context, WeatherClockWidget4x2.class, "com.taltedex.weather.widget.WeatherClockWidget4x2.refresh", views, R.id.refreshImg);

        // 更新默认城市
        setBroadcastClick(context, WeatherClockWidget4x2.class, "com.taltedex.weather.WeatherClockWidget4x2.update.default.city", views, R.id.location);

    }

    // 天气数据加载后刷新小部件
    private Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the looper of the thread that creates this
        // provider, so posts from the fetch thread are handled there.
        @Override
        public void handleMessage(Message msg) {
            // 4 is the code posted after fetchWeather; the views carried in obj are ignored and
            // every instance is rebuilt from the stored context.
            if (msg.what == 4) {
                updateAllWidgets(context);
            }

            super.handleMessage(msg);
            if (Looper.myLooper() != null && Looper.myLooper() != Looper.getMainLooper()) {
                Looper.loop();
            }
        }
    };

    /**
     * Replaces the child of refreshImg with the updating_widget layout, using the white icon for
     * types 4 and 5 and the dark one otherwise. It then shows a toast and fetches on a new thread.
     * The changed views appear when the caller pushes them, and the redraw after the fetch
     * installs the stop layout again.
     */
    private void showUpdatingThenFetch(final RemoteViews views, final Context context) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.updating_widget);
        views.removeAllViews(R.id.refreshImg);
        if (weatherType == 4 || weatherType == 5) {
            remoteViews.setImageViewResource(R.id.updating, R.drawable.clock4x2_refresh_white);
        } else {
            remoteViews.setImageViewResource(R.id.updating, R.drawable.clock4x2_refresh);
        }
        views.addView(R.id.refreshImg, remoteViews);
        Toast.makeText(context,"正在更新天气数据",Toast.LENGTH_LONG).show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A new thread has no looper, and Looper.prepare throws if one already exists,
                // hence the check.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    // Waits 3000 ms before fetching; an interrupt only logs and the fetch starts
                    // at once.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // fetchWeather catches its own exceptions, so message 4 is posted and the widgets
                // are redrawn even when the fetch fails.
                fetchWeather(context);
                // 更新weatherIcon
                Message message = new Message();
                message.what = 4;
                message.obj = views;
                handler.sendMessage(message);

            }
        }).start();

    }

    private void refreshViews(RemoteViews views, Context context) {
        // forceRefresh is cleared first so that later instances in the same pass, and the redraw
        // after the fetch, take the other branch.
        if (forceRefresh) {// 手动刷新
            forceRefresh = false;
            // The step order matters. findClockPackage must run before setClickIntents, which
            // buildViews calls afterwards, because the time click reads clockPackage.
            // updateWeatherIcon must precede the weather and time steps, which read textColor.
            findClockPackage(context);
            updateWeatherIcon(views, context);
            updateWeatherViews(views, context);
            setTimeViews(context, views);
            showUpdatingThenFetch(views, context);// 刷新
        } else if (!forceRefresh) {
            findClockPackage(context);
            updateWeatherIcon(views, context);
            updateWeatherViews(views, context);
            setTimeViews(context, views);
            // 更新默认状态下updatingIcon
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.updating_widget_stop);
            views.removeAllViews(R.id.refreshImg);
            if (weatherType == 4 || weatherType == 5) {
                remoteViews.setImageViewResource(R.id.updating, R.drawable.clock4x2_refresh_white);
            } else {
                remoteViews.setImageViewResource(R.id.updating, R.drawable.clock4x2_refresh);
            }
            views.addView(R.id.refreshImg, remoteViews);

        }
    }

    /**
     * Builds an explicit broadcast to the given provider class with request code 0. The refresh
     * and next-city intents differ only by action, so each gets its own PendingIntent. Without
     * FLAG_UPDATE_CURRENT, an existing matching PendingIntent is reused as is.
     */
    private static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews views, int id) {
        Intent refreshIntent = new Intent();
        ComponentName componetName = new ComponentName(context, cls);
        refreshIntent.setComponent(componetName);
        refreshIntent.setAction(action);
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(id, broadcast);
    }


    /**
     * Set by findClockPackage; an empty value means no clock app was found and the time tap shows
     * the alarm list.
     */
    String clockPackage = "";

    /**
     * 查找手机上安装的时钟应用
     */
    private void findClockPackage(Context context) {

        // The package from MyUtils.getSystemClockPackage wins; any non-empty result skips the scan
        // below.
        clockPackage = MyUtils.getSystemClockPackage(context);
        if (!StringUtils.isEmpty(clockPackage)) {
            return;
        }

        // Fallback scan of installed packages with their activities. GET_UNINSTALLED_PACKAGES also
        // lists packages uninstalled with their data kept.
        installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_UNINSTALLED_PACKAGES);
        clockPackages = new ArrayList<PackageInfo>();

        if (installedPackages != null && !installedPackages.isEmpty()) {
            for (PackageInfo packageInfo : installedPackages) {
                int flags = packageInfo.applicationInfo.flags;
                // Keeps packages flagged FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP; user-installed
                // apps are not considered.
                if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    clockPackages.add(packageInfo);
                }
            }
        }

        if (clockPackages == null) {
            return;
        }

        for (int i = 0; i < clockPackages.size(); i++) {
            PackageInfo packageInfo = clockPackages.get(i);
            if (packageInfo != null) {
                clockPackage = packageInfo.packageName;
                // Picks the first package whose name contains "clock" but not "widget", and whose
                // first declared activity name contains "Alarm" or "DeskClock". For example,
                // a.b.clock with first activity a.b.AlarmMain matches, while a.b.clockwidget is
                // skipped.
                if (clockPackage.indexOf("clock") != -1 && clockPackage.indexOf("widget") == -1) {
                    ActivityInfo[] activityInfos = packageInfo.activities;
                    if (activityInfos != null && activityInfos.length > 0) {
                        ActivityInfo info = activityInfos[0];
                        if (info.name.indexOf("Alarm") != -1 || info.name.indexOf("DeskClock") != -1) {
                            String className = info.name;
                            clockPackage = packageInfo.packageName;
                            return;
                        }
                    }
                }
                // Reset for each package that does not match, so a scan with no match leaves
                // clockPackage empty.
                clockPackage = "";
            }

        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed. It disables the WidgetReceiver component without
        // killing the app, stores -1 so buildViews returns null, and clears the has-4x2 flag.
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        // A receiver instance may get onDisabled without any earlier redraw, so settings can still
        // be null here.
        if (settings == null) {
            settings = new WidgetPrefs(context);
        }
        settings.setWeatherWidgetDate4x2Bg(-1);
        settings.setHasClockWidget4x2(false);
    }

    @Override
    public void onEnabled(Context context) {
        Calendar time = Calendar.getInstance();
        // Runs when the first instance is added: logs a StatService event, enables the
        // WidgetReceiver component and sets the has-4x2 flag.
        StatService.onEvent(context, "添加widget4x2闹钟", "添加widget4x2闹钟");

        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Calendar tmNow = Calendar.getInstance();
        tmNow.set(Calendar.SECOND, 0);
        tmNow.set(Calendar.MILLISECOND, 0);
        WidgetPrefs prefs = new WidgetPrefs(context);
        prefs.setHasClockWidget4x2(true);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        skipRefresh = false;
        String action = intent.getAction();
        // The refresh action redraws with forceRefresh set, so the first instance redrawn starts a
        // fetch.
        if (action != null && action.equals("com.taltedex.weather.widget.WeatherClockWidget4x2.refresh")) {
            forceRefresh = true;
            StatService.onEvent(context, "widget4x2闹钟点击刷新", "widget4x2闹钟点击刷新");
        } else if ("com.taltedex.weather.WeatherClockWidget4x2.update.default.city".equals(action)) {
            forceRefresh = false;
            skipRefresh = true;
            WeatherCityStore.switchToNextCity(context);
        } else {
            // Any other action, including the standard widget update broadcast, redraws every
            // instance here without a fetch.
            forceRefresh = false;
        }

        if (!skipRefresh) {
            updateAllWidgets(context);
        }

        // super.onReceive dispatches the standard widget actions to onUpdate, onEnabled,
        // onDisabled or onDeleted, so an update broadcast redraws here and again in onUpdate.
        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // buildViews returns null when the stored type is -1, and that value is passed straight to
        // updateAppWidget for the given ids.
        this.context = context;
        RemoteViews views = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    private RemoteViews buildViews(Context context) {
        this.context = context;
        WidgetPrefs prefs = new WidgetPrefs(context);
        // Marks the 4x2 clock widget as present on every build, not only in onEnabled.
        prefs.setHasClockWidget4x2(true);
        weatherType = prefs.getWeatherWidgetDate4x2Bg();
        // -1 is the value onDisabled stores, so a disabled widget builds nothing and the callers
        // skip or pass on the null.
        if (weatherType == -1) {
            return null;
        }

        // Must be read before setClickIntents, which picks the date click from it.
        calendarPackage = MyUtils.getCalendarPackage(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x2_clock);

        // 设置组件的内容
        refreshViews(views, context);

        // 设置组件中View的响应事件
        setClickIntents(views, context);

        // Each build ends by sending an explicit Restart_Service broadcast to ServiceReceiver
        // inside this app's package.
        Intent intent = new Intent("com.taltedex.weather.action.Restart_Service");
        ComponentName widget = new ComponentName(context, "com.taltedex.weather.receiver.ServiceReceiver");
        intent.setComponent(widget);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

        return views;
    }

    /**
     * 设置背景并计算文字颜色
     */
    private void updateWeatherIcon(RemoteViews views, Context context) {
        // Re-reads the background type because a configure screen or onDisabled may have changed
        // it since the last build.
        settings = new WidgetPrefs(context);

        weatherType = settings.getWeatherWidgetDate4x2Bg();
        if (weatherType == 3 || weatherType == 4) {
            views.setImageViewResource(R.id.widget_bg, 0);
        } else if (weatherType == 2) {
            views.setImageViewResource(R.id.widget_bg, R.drawable.clock4x2_bg_theme);
        } else if (weatherType == 1 || weatherType == 5) {
            views.setImageViewResource(R.id.widget_bg, R.drawable.clock4x2_bg_white);
        } else {
            views.setImageViewResource(R.id.widget_bg, R.drawable.clock4x2_bg_black);
        }
        textColor = getTextColor(context);
        // For the custom style, WidgetSettings.applyTo styles widget_bg with the arguments 300 and
        // 160, and its returned color replaces the default text color.
        if (weatherType == WidgetSettings.CUSTOM_STYLE) {
            textColor = new WidgetSettings(context).applyTo(context, views, R.id.widget_bg, 300, 160);
        }
    }

    /**
     * Types 4 and 5 get black_text_color; every other type, including -1 and unknown values, gets
     * white_text_color.
     */
    private int getTextColor(Context context) {
        int textColor;
        if (weatherType == 4 || weatherType == 5) {
            textColor = context.getResources().getColor(R.color.black_text_color);
        } else {
            textColor = context.getResources().getColor(R.color.white_text_color);
        }
        return textColor;
    }

    private void setTimeViews(Context context, RemoteViews views) {

        long nowDateTime = System.currentTimeMillis();

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowDateTime);

        int hour12 = now.get(Calendar.HOUR_OF_DAY);
        String m = TimeFormat.twoDigits(now.get(Calendar.MINUTE));
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

        // The time text is written only below API 17; from API 17 on this method leaves R.id.time
        // untouched.
        if (Build.VERSION.SDK_INT < 17) {
            if (DateFormat.is24HourFormat(context)) {
                String h = TimeFormat.twoDigits(hour12);
                views.setTextViewText(R.id.time, h + ":" + TimeFormat.twoDigits(m));
            } else {
                // Calendar.HOUR gives 0 to 11, and 0 is shown as 12. For example, 00:05 becomes
                // "12:05" and 13:40 becomes "01:40".
                hour12 = now.get(Calendar.HOUR);
                hour12 = (hour12 == 0 ? 12 : hour12);
                String h = TimeFormat.twoDigits(hour12);
                views.setTextViewText(R.id.time, h + ":" + TimeFormat.twoDigits(m));
            }
        }

        // In 24-hour mode am_pm is made INVISIBLE, so it keeps its space. Otherwise Calendar.AM_PM
        // 0 shows 上午 and 1 shows 下午.
        if (DateFormat.is24HourFormat(context)) {
            views.setViewVisibility(R.id.am_pm, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.am_pm, View.VISIBLE);
            int type = now.get(Calendar.AM_PM);
            if (type == 0) {
                views.setTextViewText(R.id.am_pm, "上午");
            } else if (type == 1) {
                views.setTextViewText(R.id.am_pm, "下午");
            }
        }

        LunarDate lunarDate = new LunarDate(now);
        // Joins the DateUtils date text, the week text and the LunarDate text for now, separated
        // by single spaces.
        views.setTextViewText(R.id.dateTxt, DateUtils.getDateText() + " " + DateUtils.getWeekText() + " " + lunarDate.getLunarText());

        // 色彩
        views.setTextColor(R.id.time, textColor);
        views.setTextColor(R.id.am_pm, textColor);
        views.setTextColor(R.id.dateTxt, textColor);
    }


    /**
     * 刷新当前城市的天气数据
     */
    private void fetchWeather(Context context) {
        // Runs on the worker thread. A location city is refreshed through saveLocationCity and any
        // other through refreshLocalWeather, each with a one-element list holding the current city
        // id.
        try {

            cityWeather = WeatherCityStore.getCurrentCity(context);
            if (cityWeather != null) {
                List<String> sources = new ArrayList<>();
                sources.add(cityWeather.getCityId());

                if (cityWeather.isLocationCity()) {
                    // 更新定位
                    cityWeather = WeatherCityStore.saveLocationCity(context, sources, System.currentTimeMillis());
                } else {
                    cityWeather = WeatherCityStore.refreshLocalWeather(context, sources, System.currentTimeMillis());
                }

                // When the store returns null, nothing is broadcast, and cityWeather stays null
                // until the next updateWeatherViews reloads it.
                if (cityWeather != null) {
                    // 数据加载完成之后发出广播
                    Intent intent = new Intent("com.taltedex.weather.action.weather.update");
                    intent.putExtra("cityid", cityWeather.getCityId());
                    context.sendBroadcast(intent);
                    // setComponent changes the same Intent, so the second and third sends are
                    // explicit deliveries of the update intent to WidgetReceiver and then
                    // WeatherReceiver in this package.
                    intent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                    context.sendBroadcast(intent);
                    intent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
                    context.sendBroadcast(intent);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * 绘制天气相关视图
     */
    private void updateWeatherViews(RemoteViews views, Context context) {
        // Reloads the current city on each redraw, so a city switched by the next-city action
        // shows on the next build.
        cityWeather = WeatherCityStore.getCurrentCity(context);
        Resources res = context.getResources();

        // With no city, the no-cities button replaces the weather area and refresh icon, and the
        // method returns before any text color is set.
        if (cityWeather == null) {
            // 隐藏右侧天气视图
            views.setViewVisibility(R.id.noCitiesBtn, View.VISIBLE);
            views.setViewVisibility(R.id.weather_main, View.GONE);
            views.setViewVisibility(R.id.refreshImg, View.GONE);
            return;
        }

        views.setTextColor(R.id.currentTxt, textColor);
        views.setTextColor(R.id.locationTxt1, textColor);
        views.setTextColor(R.id.weatherTxt, textColor);
        views.setTextColor(R.id.humidityTxt, textColor);
        views.setTextColor(R.id.windTxt, textColor);
        views.setTextColor(R.id.desTxt, textColor);
        views.setTextColor(R.id.timeTxt, textColor);
        views.setTextColor(R.id.cityTxt, textColor);
        views.setTextColor(R.id.minTemp, textColor);
        views.setInt(com.taltedex.weather.R.id.line, "setBackgroundColor", textColor);

        // 先隐藏
        views.setViewVisibility(R.id.alertLayout, View.GONE);
        // An empty city name returns here. Colors are set and the alert area is hidden, but the
        // weather area, refresh icon and no-cities button keep their layout visibility.
        if (cityWeather == null || StringUtils.isEmpty(cityWeather.getCityName())) {
            return;
        }

        CurrentWeather currentWeather = cityWeather.getCurrentWeather();
        List<DailyForecast> dailyForecasts = cityWeather.getDailyForecasts();
        // Defaults to 1, and stays 1 when there is no current weather, the code is empty or the
        // code is above 45.
        int weatherCode = 1;
        if (currentWeather != null) {
            if (!StringUtils.isEmpty(currentWeather.getRainHint())) {
                // A hint containing 彩云 is replaced by a fixed line, checking 雪 before 雨. If it
                // contains neither, desTxt keeps its layout text. Any other hint is shown as is.
                if (currentWeather.getRainHint().contains("彩云")) {
                    if (currentWeather.getRainHint().contains("雪")) {
                        views.setTextViewText(R.id.desTxt, "未来两个小时不会下雪，放心出门吧");
                    } else if (currentWeather.getRainHint().contains("雨")) {
                        views.setTextViewText(R.id.desTxt, "未来两个小时不会下雨，放心出门吧");
                    }
                } else {
                    views.setTextViewText(R.id.desTxt, currentWeather.getRainHint());
                }
            } else {
                views.setTextViewText(R.id.desTxt, "");
            }

            // When the hint is empty or contains 未来两小时不会 or 彩云, a non-empty description of the
            // first weather tip overrides desTxt.
            if (StringUtils.isEmpty(currentWeather.getRainHint())
                    || currentWeather.getRainHint().contains("未来两小时不会")
                    || currentWeather.getRainHint().contains("彩云")) {
                if (cityWeather.getWeatherTips() != null && cityWeather.getWeatherTips().size() > 0) {
                    CityWeather.WeatherTip tip = cityWeather.getWeatherTips().get(0);
                    if (tip != null && !StringUtils.isEmpty(tip.getDescription())) {
                        views.setTextViewText(R.id.desTxt, tip.getDescription());
                    }
                }
            }

            views.setTextViewText(R.id.currentTxt, currentWeather.getTemperature());
            views.setTextViewText(R.id.weatherTxt, currentWeather.getWeatherText());

            String humidity = res.getString(R.string.current_humidity) + currentWeather.getHumidity() + "%";
            views.setTextViewText(R.id.humidityTxt, humidity);

            // Concatenates wind direction, wind power and the wind_level string with no
            // separators.
            String wind = currentWeather.getWindDirection() + currentWeather.getWindPower() + res.getString(R.string.wind_level);
            views.setTextViewText(R.id.windTxt, wind);

            if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {
                // A non-numeric code throws NumberFormatException out of this method.
                weatherCode = Integer.parseInt(currentWeather.getWeatherCode());
            }
            if (weatherCode > 45) {
                weatherCode = 1;
            }

            String updateTime = currentWeather.getUpdateTime();
            if (!StringUtils.isEmpty(updateTime)) {
                Calendar mUpdateTime = Calendar.getInstance();
                // updateTime holds seconds since the epoch, so it is multiplied by 1000; for
                // example, "3600" becomes 3,600,000 ms before the local hour and minute are shown.
                mUpdateTime.setTimeInMillis(Long.parseLong(updateTime) * 1000);
                String timeF = "更新 " + TimeFormat.twoDigits(mUpdateTime.get(Calendar.HOUR_OF_DAY)) + ":" + TimeFormat.twoDigits(mUpdateTime.get(Calendar.MINUTE));
                views.setTextViewText(R.id.timeTxt, timeF);
            }

        }

        if (weatherType == 4) {
            views.setInt(R.id.currentIcon, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(weatherCode));
        } else {
            views.setInt(R.id.currentIcon, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(weatherCode));
        }

        // 城市
        views.setTextViewText(R.id.cityTxt, cityWeather.getCityName());

        // AQI指数
        if (currentWeather != null && !StringUtils.isEmpty(currentWeather.getAqi())) {
            // An AQI of 0 clears the text and sets background color 0. Any other value gets its
            // text and icon from WeatherTextUtils. A non-numeric value throws
            // NumberFormatException.
            int aqiIndex = Integer.parseInt(currentWeather.getAqi());
            if (aqiIndex == 0) {
                views.setTextViewText(R.id.aqi, "");
                views.setInt(R.id.aqi, "setBackgroundColor", 0);
            } else {
                views.setTextViewText(R.id.aqi, WeatherTextUtils.getAqiText(context, aqiIndex));
                views.setInt(R.id.aqi, "setBackgroundResource", WeatherTextUtils.getAqiIconRes(aqiIndex));
            }
        }

        // 定位图标
        if (cityWeather.isLocationCity()) {
            views.setViewVisibility(R.id.weather_location, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.weather_location, View.GONE);
        }

        // 最高气温 最低气温
        if (dailyForecasts != null) {
            // Sets minTemp from each entry dated today. If no entry matches, the layout text
            // remains; if several match, the last one wins. For example, min "12" and max "20"
            // show "12 ~ 20℃".
            for (int dailyIndex = 0; dailyIndex < dailyForecasts.size(); dailyIndex++) {
                DailyForecast dailyForecast = dailyForecasts.get(dailyIndex);
                String ymd = dailyForecast.getDate();
                if (!StringUtils.isEmpty(ymd) && ymd.contains("-")) {
                    String[] yearMonthDay1 = ymd.split("-");
                    if (yearMonthDay1.length > 2) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, Integer.parseInt(yearMonthDay1[0]));
                        // Calendar months are zero-based, so a date such as Y-3-7 sets MONTH 2 and
                        // DAY_OF_MONTH 7.
                        calendar.set(Calendar.MONTH, Integer.parseInt(yearMonthDay1[1]) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(yearMonthDay1[2]));
                        if (DateUtils.daysBetween(Calendar.getInstance(), calendar) == 0) {
                            String minTemp = dailyForecast.getMinTemp();
                            String maxTemp = dailyForecast.getMaxTemp();
                            views.setTextViewText(R.id.minTemp, minTemp + " ~ " + maxTemp + "℃");
                        }
                    }
                }
            }
        } else {
            views.setTextViewText(R.id.minTemp, "");
        }

        // 定位图标样式
        if (weatherType == 4 || weatherType == 5) {
            views.setImageViewResource(R.id.weather_location, R.drawable.clock4x2_location_white);
        } else {
            views.setImageViewResource(R.id.weather_location, R.drawable.clock4x2_location);
        }

        // Reached only with a named city: shows the weather area and refresh icon and hides the
        // no-cities button.
        views.setViewVisibility(R.id.weather_main, View.VISIBLE);
        views.setViewVisibility(R.id.refreshImg, View.VISIBLE);
        views.setViewVisibility(R.id.noCitiesBtn, View.GONE);
    }


    private void setActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews views, int id) {
        ComponentName widget = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Every call uses request code 0, so intents that match by action, component and data
        // share one PendingIntent. FLAG_UPDATE_CURRENT makes the newest extras, such as cityid,
        // replace the old ones.
        views.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // Each call also pushes the views built so far to every instance of this provider, so the
        // widgets are updated once per wired view on top of the caller's final update.
        manager.updateAppWidget(widget, views);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = buildViews(context);
        // A null manager, or null views from the -1 background type, leaves the instance
        // unchanged.
        if (appWidgetManager == null || views == null) {
            return;
        }
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Draws this widget with the look chosen on a configure screen (WidgetSettings): stores
     * WidgetSettings.CUSTOM_STYLE as its background type, then updates it.
     */
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // The style must be stored first because buildViews reads the background type back from
        // WidgetPrefs.
        new WidgetPrefs(context).setWeatherWidgetDate4x2Bg(WidgetSettings.CUSTOM_STYLE);
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }

        try {

            // This name matches this class only when the application package is
            // com.taltedex.weather.
            ComponentName cn = new ComponentName(context,
                    context.getPackageName() + ".widget.WeatherClockWidget4x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }

            // The ids of all placed instances of this provider. An empty array updates nothing and
            // returns false.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            if (appWidgetIds == null) {
                return false;
            }

            int count = appWidgetIds.length;
            // Any exception from one instance is swallowed below, stopping the remaining instances
            // and returning false.
            for (int i : appWidgetIds) {
                updateWidget(context, appWidgetManager, i);
            }
            // True whenever at least one id was found and every update finished without throwing.
            return count > 0;

        } catch (Exception exception) {
        }
        return false;
    }

}
