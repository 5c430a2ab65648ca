/*
 * Draws a 4x2 home-screen widget with a clock, the date, the lunar date, the current weather and
 * up to five daily forecasts for the weather store's current city. Every redraw goes through
 * buildRemoteViews. It reads the background type from WidgetPrefs, fills the views through
 * refreshViews and then binds the tap actions through bindClickActions. onReceive handles the
 * refresh and next-city broadcasts that those tap bindings send back to this provider. A refresh
 * tap shows a rotating indicator and starts a background fetch, and when the fetch ends
 * refreshHandler redraws every instance. weatherType, textColor, cityWeather and clockAppPackage
 * are written by earlier steps and read by later ones, so the call order inside refreshViews
 * matters.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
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
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.AppInfoUtils;

import app.alarm.WidgetPrefs;
import preferences.WidgetSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherClockDayWidget4x2 extends AppWidgetProvider {

    /**
     * These three id arrays are indexed together by forecast slot 0 to 4. bindWeatherData writes
     * the date, temperature and background of slot i. updateClock colors the date and temperature
     * views of each slot.
     */
    int[] dateViewIds = {R.id.date1, R.id.date2, R.id.date3, R.id.date4, R.id.date5};
    int[] backgroundViewIds = {R.id.background1, R.id.background2, R.id.background3, R.id.background4, R.id.background5};
    int[] tempViewIds = {R.id.temp1, R.id.temp2, R.id.temp3, R.id.temp4, R.id.temp5};
    /**
     * Created lazily in onDisabled and replaced on every updateStatusIcon call.
     */
    private WidgetPrefs prefs;

    /**
     * Stored by onUpdate and buildRemoteViews so that refreshHandler can redraw later without
     * being given a context. If it is still null when the handler runs, updateAllWidgets returns
     * false and nothing is drawn.
     */
    private Context context;

    private CityWeather cityWeather = null;

    /**
     * Set to true only by the refresh action in onReceive. refreshViews clears it as soon as it
     * reads it, so only one build shows the rotating indicator.
     */
    private boolean refreshRequested = false;

    /**
     * Background type read from WidgetPrefs. The value -1 makes buildRemoteViews return null. The
     * values 3 and 4 pick the night refresh and location icons and white text.
     * WidgetSettings.CUSTOM_STYLE takes its text color from WidgetSettings.
     */
    private int weatherType = 0;

    /**
     * When this is empty, the date and lunar taps open the intent from MyUtils.getWidgetIntent
     * instead of a calendar app.
     */
    private String calendarPackage = "";

    /**
     * Reset on every broadcast. When it is true, the immediate redraw in onReceive is skipped.
     */
    boolean cityChanged = false;

    /**
     * Message code 4 is posted by the worker thread in showRefreshing after its fetch. The handler
     * then redraws all instances with the stored context on the thread whose Looper this Handler
     * is bound to.
     */
    private Handler refreshHandler =
            new Handler() {
                public void handleMessage(Message msg) {
                    // 更新状态
                    if (msg.what == 4) {
                        updateAllWidgets(context);
                    }
                    super.handleMessage(msg);
                }
            };

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance of this widget is removed. It turns off the WidgetReceiver
        // component, and DONT_KILL_APP keeps the app's process running through the change.
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        if (prefs == null) {
            prefs = new WidgetPrefs(context);
        }

        // Stores -1 so that buildRemoteViews returns null from now on. In this class, only
        // updateAppWidget writes a different value back.
        prefs.setWeatherWidgetDayDate4x2Bg(-1);
        prefs.setHasClockWidget4x2(false);
    }

    @Override
    public void onEnabled(Context context) {

        Calendar mCalendar = Calendar.getInstance();
        // Records a StatService event for adding the widget.
        StatService.onEvent(context, "添加widget4x2闹钟", "添加widget4x2闹钟");
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        // Re-enables the WidgetReceiver component that onDisabled turns off.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        WidgetPrefs ip = new WidgetPrefs(context);
        ip.setHasClockWidget4x2(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Reset on every broadcast so that only the next-city action suppresses the redraw.
        cityChanged = false;

        String action = intent.getAction();

        // This action comes from tapping the refresh view. The redraw below then takes the
        // rotating-indicator path.
        if (action != null && action.equals("com.taltedex.weather.widget.WeatherClockDayWidget4x2.refresh")) {
            // 点击刷新
            refreshRequested = true;
            StatService.onEvent(context, "widget4x2闹钟点击刷新", "widget4x2闹钟点击刷新");
        } else if ("com.taltedex.weather.WeatherClockDayWidget4x2.update.default.city".equals(action)) {
            refreshRequested = false;
            cityChanged = true;
            // 设置下一个城市为当前城市
            WeatherCityStore.switchToNextCity(context);
        } else {
            refreshRequested = false;
        }
        // Every action except the city switch, including the system update broadcast, redraws all
        // instances here. super.onReceive then still dispatches the standard widget callbacks such
        // as onUpdate.
        if (!cityChanged)
            updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // One RemoteViews object is built and pushed to all the given ids.
        appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));
    }

    /**
     * Returns null, before any view is built, when the stored background type is -1. It also
     * records that a clock widget exists and sends a Restart_Service broadcast on every build.
     */
    private RemoteViews buildRemoteViews(Context context) {
        this.context = context;
        WidgetPrefs widgetPrefs = new WidgetPrefs(context);
        widgetPrefs.setHasClockWidget4x2(true);
        weatherType = widgetPrefs.getWeatherWidgetDayDate4x2Bg();
        if (weatherType == -1) {
            return null;
        }
        calendarPackage = MyUtils.getCalendarPackage(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock_day_4x2);
        refreshViews(views, context);
        bindClickActions(views, context);
        // The explicit component and package address this broadcast to the app's own
        // ServiceReceiver.
        Intent widgetIntent = new Intent("com.taltedex.weather.action.Restart_Service");
        widgetIntent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.ServiceReceiver"));
        widgetIntent.setPackage(context.getPackageName());
        context.sendBroadcast(widgetIntent);
        return views;
    }

    private void refreshViews(RemoteViews views, Context context) {
        // The refresh path shows a rotating indicator and starts a fetch. The other path shows the
        // static refresh icon from the widget_4x2_progress layout.
        if (refreshRequested) {
            refreshRequested = false;
            // findClockPackage has to run before bindClickActions, because that method reads
            // clockAppPackage.
            findClockPackage(context);
            // updateStatusIcon sets weatherType and textColor, and bindWeatherData and updateClock
            // both read those fields, so it has to come first.
            updateStatusIcon(views, context);
            bindWeatherData(views, context);
            updateClock(context, views);
            showRefreshing(views, context);
        } else {
            if (!refreshRequested) {

                findClockPackage(context);

                // 显示天气状态图标
                updateStatusIcon(views, context);
                // 显示天气信息
                bindWeatherData(views, context);
                //获取时间
                updateClock(context, views);

                RemoteViews refreshView = new RemoteViews(context.getPackageName(), R.layout.widget_4x2_progress);
                // The refresh container is cleared before the icon layout is added so that
                // repeated builds do not stack children in it.
                views.removeAllViews(R.id.refresh);
                if (this.weatherType == 3 || this.weatherType == 4) {
                    refreshView.setImageViewResource(R.id.ivRefresh, R.drawable.refresh_night);
                } else {
                    refreshView.setImageViewResource(R.id.ivRefresh, R.drawable.refresh_day);
                }
                views.addView(R.id.refresh, refreshView);
            }
        }
    }

    /**
     * Swaps in the rotating layout, shows a toast and starts a worker thread. The thread waits,
     * fetches, then posts message 4 so that refreshHandler redraws every instance.
     */
    private void showRefreshing(final RemoteViews views, final Context context) {
        // 显示正在刷新
        RemoteViews refreshView = new RemoteViews(context.getPackageName(), R.layout.widget_rotate);
        views.removeAllViews(R.id.refresh);
        if (this.weatherType == 3 || this.weatherType == 4) {
            refreshView.setImageViewResource(R.id.ivRefresh, R.drawable.refresh_night);
        } else {
            refreshView.setImageViewResource(R.id.ivRefresh, R.drawable.refresh_day);
        }
        views.addView(R.id.refresh, refreshView);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        new Thread(new Runnable() {
            public void run() {
                // Gives the worker thread a Looper. The thread never calls Looper.loop.
                if (Looper.myLooper() == null)
                    Looper.prepare();
                try {
                    // Waits three seconds before fetching, so the rotating indicator stays up at
                    // least that long before the redraw.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // fetchWeather catches its own exceptions, so the message below is posted even
                // when the fetch fails.
                fetchWeather(context);
                //把references对象封装到msg, 通知Handler去更新
                Message msg = new Message();
                msg.what = 4; //  告诉Handler去更新
                msg.obj = views;

                // By the time this message is handled, refreshRequested is already false, so the
                // redraw shows the static refresh icon again.
                refreshHandler.sendMessage(msg);//让Handler去更新
            }
        }).start();

    }

    /**
     * Maps the background type to the status image: 0 gives the white night image, 1 or 4 gives
     * the night image, and any other value gives resource 0, which clears the image. It then picks
     * textColor for the rest of the build.
     */
    private void updateStatusIcon(RemoteViews views, Context context) {
        prefs = new WidgetPrefs(context);
        this.weatherType = prefs.getWeatherWidgetDayDate4x2Bg();
        if (this.weatherType == 0) {
            views.setImageViewResource(R.id.ivStatus, R.drawable.status_night_white);
        } else if (this.weatherType == 1 || this.weatherType == 4) {
            views.setImageViewResource(R.id.ivStatus, R.drawable.status_night);
        } else {
            views.setImageViewResource(R.id.ivStatus, 0);
        }

        // For CUSTOM_STYLE, the color returned by WidgetSettings.applyTo replaces the white or
        // black default. The ivStatus view and the sizes 300 and 160 are passed to that call.
        textColor = resolveTextColor(context);
        if (weatherType == WidgetSettings.CUSTOM_STYLE) {
            textColor = new WidgetSettings(context).applyTo(context, views, R.id.ivStatus, 300, 160);
        }

    }

    /**
     * Writes the time, date and lunar text and applies textColor to the clock views and to all
     * five forecast slots.
     */
    private void updateClock(Context context, RemoteViews views) {
        long date = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String minuteString = TimeFormat.twoDigits(minute);

        ContentResolver cv = context.getContentResolver();

        String strTimeFormat = android.provider.Settings.System.getString(cv, android.provider.Settings.System.TIME_12_24);

        // This method writes the time text only below API 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (DateFormat.is24HourFormat(context)) {
                views.setTextViewText(R.id.time, TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minuteString));
            } else {
                // Calendar.HOUR gives 0 for twelve o'clock, so 0 is shown as 12. For example,
                // 12:05 in the afternoon gives HOUR 0 and is shown as "12:05".
                int hourForAmPm = calendar.get(Calendar.HOUR);
                if (hourForAmPm == 0) {
                    hourForAmPm = 12;
                }
                views.setTextViewText(R.id.time, TimeFormat.twoDigits(hourForAmPm) + ":" + TimeFormat.twoDigits(minuteString));
            }
        }

        LunarDate lunarDate = new LunarDate(calendar);

        views.setTextViewText(R.id.date, DateUtils.getDateText() + " " + DateUtils.getWeekText());
        views.setTextViewText(R.id.lunar, lunarDate.getLunarText());

        // textColor here is the value updateStatusIcon set earlier in the same build.
        views.setTextColor(R.id.time, textColor);
        views.setTextColor(R.id.ampm, textColor);
        views.setTextColor(R.id.date, textColor);
        views.setTextColor(R.id.lunar, textColor);

        for (int i = 0; i < 5; ++i) {
            views.setTextColor(dateViewIds[i], textColor);
            views.setTextColor(tempViewIds[i], textColor);
        }
    }

    /**
     * Shared by updateStatusIcon, which sets it, and by updateClock and bindWeatherData, which
     * read it.
     */
    private int textColor;

    /**
     * Returns the white title color for background types 3 and 4 and the black one for all other
     * types.
     */
    private int resolveTextColor(Context context) {

        int textColor;
        if (weatherType == 3 || weatherType == 4) {
            textColor = context.getResources().getColor(R.color.widget_title_color_white);
        } else {
            textColor = context.getResources().getColor(R.color.widget_title_color_black);
        }

        return textColor;
    }


    /**
     * Runs on the worker thread. A location city is refreshed through saveLocationCity and any
     * other city through refreshLocalWeather, each given a one-element id list and the current
     * time. On a non-null result, one weather.update intent is broadcast three times: first
     * unaddressed, then to WidgetReceiver, then to WeatherReceiver. Each setComponent call
     * replaces the previous target.
     */
    private void fetchWeather(Context context) {
        try {
            cityWeather = WeatherCityStore.getCurrentCity(context);

            if (cityWeather != null) {
                List<String> cityIds = new ArrayList<String>();

                cityIds.add(cityWeather.getCityId());
                if (cityWeather.isLocation()) {
                    cityWeather = WeatherCityStore.saveLocationCity(context, cityIds, System.currentTimeMillis());
                } else {
                    cityWeather = WeatherCityStore.refreshLocalWeather(context, cityIds, System.currentTimeMillis());
                }

                if (cityWeather != null) {

                    Intent intent = new Intent("com.taltedex.weather.action.weather.update");
                    intent.putExtra("cityid", cityWeather.getCityId());
                    context.sendBroadcast(intent);

                    intent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                    context.sendBroadcast(intent);

                    intent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
                    context.sendBroadcast(intent);
                }
            }

        } catch (Exception e) {

            // Every exception is printed and then dropped, so the caller always continues.
            e.printStackTrace();
        }
    }

    /**
     * Reads the current city again on each build and fills the weather views. With no city, it
     * shows the tv_2 view and hides the bottom and refresh areas. With a city, it reverses that at
     * the end.
     */
    private void bindWeatherData(RemoteViews views, Context context) {

        cityWeather = WeatherCityStore.getCurrentCity(context);

        if (cityWeather == null) {
            views.setViewVisibility(R.id.tv_2, View.VISIBLE);
            views.setViewVisibility(R.id.bottom, View.GONE);
            views.setViewVisibility(R.id.refresh, View.GONE);
        } else {

            views.setTextColor(R.id.tvTemperature, textColor);
            views.setTextColor(R.id.title, textColor);
            views.setTextColor(R.id.tvUpdateTime, textColor);
            views.setTextColor(R.id.tvCityName, textColor);
            views.setTextColor(R.id.tvWind, textColor);

            // The divider line is drawn in the same color as the text.
            views.setInt(com.taltedex.weather.R.id.line, "setBackgroundColor", textColor);

            // When the city name is empty, the text colors above are set but nothing else changes.
            if (cityWeather != null && !StringUtils.isEmpty(cityWeather.getCityName())) {

                int iconType = 1;

                CurrentWeather current = this.cityWeather.getCurrentWeather();
                List<DailyForecast> dailyForecastList = this.cityWeather.getDailyForecasts();

                if (current != null) {

                    if (!StringUtils.isEmpty(current.getWeatherText())) {
                        // When the weather text contains this marker, the title becomes a fixed
                        // snow message if the text also contains the snow character, or a fixed
                        // rain message if it contains the rain character. Otherwise the title is
                        // left as it was.
                        if (current.getWeatherText().contains("彩云")) {
                            if (current.getWeatherText().contains("雪")) {
                                views.setTextViewText(R.id.title, "未来两个小时不会下雪，放心出门吧");
                            } else {
                                if (current.getWeatherText().contains("雨")) {
                                    views.setTextViewText(R.id.title, "未来两个小时不会下雨，放心出门吧");
                                }
                            }
                        } else {
                            views.setTextViewText(R.id.title, current.getWeatherText());
                        }
                    } else {
                        views.setTextViewText(R.id.title, "");
                    }

                    // When the text is empty or contains either marker, the first weather tip's
                    // description replaces the title, provided that description is non-empty.
                    if ((StringUtils.isEmpty(current.getWeatherText())
                            || current.getWeatherText().contains("未来两小时不会")
                            || current.getWeatherText().contains("彩云"))) {
                        if (this.cityWeather.getWeatherTips() != null && this.cityWeather.getWeatherTips().size() > 0) {
                            CityWeather.WeatherTip tip = this.cityWeather.getWeatherTips().get(0);
                            if (tip != null && !StringUtils.isEmpty(tip.getDescription())) {
                                views.setTextViewText(R.id.title, tip.getDescription());
                            }

                        }
                    }

                    views.setTextViewText(R.id.tvTemperature, current.getTemperature() + "°");

                    // Produces wind direction, wind power and the powerful label, then " | ", then
                    // the humidity label, the humidity and "%".
                    views.setTextViewText(R.id.tvWind,
                            current.getWindDirection() +
                                    current.getWindPower() +
                                    context.getResources().getString(R.string.powerful)
                                    + " | " +
                                    context.getResources().getString(R.string.humidity) + current.getHumidity() + "%"
                    );

                    // The weather code picks the background. An empty code gives 1 and anything
                    // above 45 falls back to 1. A non-numeric code throws NumberFormatException.
                    iconType = 1;
                    if (!StringUtils.isEmpty(current.getWeatherCode())) {
                        iconType = Integer.parseInt(current.getWeatherCode());
                    }
                    if (iconType > 45) {
                        iconType = 1;
                    }

                    String updateTime = current.getUpdateTime();
                    if (!StringUtils.isEmpty(updateTime)) {
                        Calendar mCalendar = Calendar.getInstance();
                        // updateTime holds seconds, so it is multiplied by 1000 to get
                        // milliseconds. A non-numeric value throws NumberFormatException, and
                        // nothing in this method catches it.
                        mCalendar.setTimeInMillis(Long.parseLong(updateTime) * 1000);
                        String date = "更新 " + TimeFormat.twoDigits(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + TimeFormat.twoDigits(mCalendar.get(Calendar.MINUTE));
                        views.setTextViewText(R.id.tvUpdateTime, date);
                    }
                }

                if (this.weatherType == 4) {
                    views.setInt(R.id.layout, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(iconType));
                } else {
                    views.setInt(R.id.layout, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(iconType));
                }
                views.setTextViewText(R.id.tvCityName, this.cityWeather.getCityName());
                // The location marker is shown only for the located city. Its icon is set to the
                // night or day version further down.
                if (this.cityWeather.isLocation()) {
                    views.setViewVisibility(R.id.imageLocated, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.imageLocated, View.GONE);
                }

                // Counts the forecast slots filled so far. The condition below keeps it from
                // filling more than five.
                int dtIndex = 0;
                if (dailyForecastList != null) {
                    for (int j = 0; j < dailyForecastList.size(); j++) {

                        DailyForecast dailyForecast = dailyForecastList.get(j);

                        String date = dailyForecast.getDate();
                        // A forecast date must hold at least three dash-separated numbers: year,
                        // month and day. Entries without a dash or with fewer parts are skipped.
                        if (StringUtils.isEmpty(date) || !date.contains("-")) {
                            continue;
                        }

                        String[] dt = date.split("-");
                        if (dt.length <= 2) {
                            continue;
                        }

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, Integer.parseInt(dt[0]));
                        // Calendar months start at 0, so the parsed month is lowered by one.
                        calendar.set(Calendar.MONTH, Integer.parseInt(dt[1]) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dt[2]));

                        // Negative intervals are past days and are skipped. 0 is labelled as
                        // today, and later days are shown as MM/dd. For example, with forecasts
                        // for yesterday through five days ahead, yesterday is skipped, today
                        // through four days ahead fill slots 0 to 4, and the last one is dropped.
                        int interval = DateUtils.daysBetween(Calendar.getInstance(), calendar);

                        if (dtIndex < 5 && interval >= 0) {

                            if (interval == 0) {
                                views.setTextViewText(dateViewIds[dtIndex], "今天");
                            } else {
                                views.setTextViewText(dateViewIds[dtIndex], TimeFormat.twoDigits(calendar.get(Calendar.MONTH) + 1) + "/" + TimeFormat.twoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
                            }
                            views.setTextViewText(tempViewIds[dtIndex], dailyForecast.getHighTemp() + "/" + dailyForecast.getLowTemp() + "℃");
                            // A forecast's weather code is parsed without the fallback to 1 that
                            // the current code gets above 45. An empty or non-numeric code throws
                            // here.
                            int resId = WeatherIcons.getWidgetWeatherIcon(Integer.parseInt(dailyForecast.getWeatherCode()));
                            views.setInt(backgroundViewIds[dtIndex], "setBackgroundResource", resId);

                            dtIndex++;

                        }
                        if (dtIndex > 5) {
                            break;
                        }
                    }
                }

                if (this.weatherType == 3 || this.weatherType == 4) {
                    views.setImageViewResource(R.id.imageLocated, R.drawable.ic_located_night);
                } else {
                    views.setImageViewResource(R.id.imageLocated, R.drawable.ic_located_day);
                }

                // Reverses the no-city layout: the bottom and refresh areas are shown and the tv_2
                // prompt is hidden.
                views.setViewVisibility(R.id.bottom, View.VISIBLE);
                views.setViewVisibility(R.id.refresh, View.VISIBLE);
                views.setViewVisibility(R.id.tv_2, View.GONE);
            }
        }

    }

    /**
     * Sends a broadcast with the given action to the given component. All of these use request
     * code 0, but Intent equality includes the action, so the refresh and next-city intents stay
     * separate.
     */
    private static void bindBroadcastAction(Context context, Class<?> cls, String uri, RemoteViews views, int viewId) {
        Intent intentClick = new Intent();
        intentClick.setComponent(new ComponentName(context, cls));
        intentClick.setAction(uri);
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, 0, intentClick, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(viewId, pendingIntentClick);
    }

    /**
     * System or updated-system packages gathered by findClockPackage, and searched only when
     * MyUtils.getSystemClockPackage gives nothing.
     */
    private List<PackageInfo> clockPackages;

    private List<PackageInfo> installedPackages;
    /**
     * An empty value makes the time tap fall back to the alarm list.
     */
    String clockAppPackage = "";

    /**
     * Uses the result of MyUtils.getSystemClockPackage when it is non-empty. Otherwise it scans
     * system packages for a name containing "clock" but not "widget" whose first activity name
     * contains "Alarm" or "DeskClock". The first match is kept, and no match leaves the value
     * empty.
     */
    private void findClockPackage(Context context) {

        clockAppPackage = MyUtils.getSystemClockPackage(context);

        if (!StringUtils.isEmpty(clockAppPackage)) {
            return;
        }

        // GET_ACTIVITIES fills info.activities, which the matching loop below reads.
        installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_UNINSTALLED_PACKAGES);
        clockPackages = new ArrayList<PackageInfo>();
        if (installedPackages != null && !installedPackages.isEmpty()) {

            for (PackageInfo info : installedPackages) {
                if (((info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                        || ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
                    clockPackages.add(info);
                }
            }

        }
        if (clockPackages == null) {
            return;
        }

        for (int i = 0; i < clockPackages.size(); i++) {

            PackageInfo info = clockPackages.get(i);

            if (info != null) {
                clockAppPackage = info.packageName;
                if (clockAppPackage.indexOf("clock") != -1 && clockAppPackage.indexOf("widget") == -1) {

                    if (info.activities != null && info.activities.length > 0) {

                        ActivityInfo activityInfo = info.activities[0];
                        if (activityInfo.name.indexOf("Alarm") != -1 || activityInfo.name.indexOf("DeskClock") != -1) {
                            clockAppPackage = activityInfo.name;
                            clockAppPackage = info.packageName;
                            return;
                        }

                    }

                }

                // Clears a package name that did not match, so a failed candidate is never kept.
                clockAppPackage = "";
            }
        }
    }

    /**
     * Binds the tap targets: the time view opens the clock, the date and lunar views open the
     * calendar, five views open MainActivity, the alert view opens AlertActivity, and the refresh
     * and clickedit views broadcast back to this provider. It reads clockAppPackage and
     * cityWeather, which refreshViews set earlier in the same build.
     */
    private void bindClickActions(RemoteViews views, Context context) {

        Intent clockIntent = new Intent();

        if (!StringUtils.isEmpty(clockAppPackage)) {

            clockIntent = context.getPackageManager().getLaunchIntentForPackage(clockAppPackage);
            // When the package has no launch intent, the time view gets no new tap binding.
            if (clockIntent != null) {

                clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                bindActivityClick(context, WeatherClockDayWidget4x2.class, clockIntent, views, R.id.time);

            }

        } else {

            // With no known clock package, the time tap opens the system alarm list.
            clockIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            bindActivityClick(context, WeatherClockDayWidget4x2.class, clockIntent, views, R.id.time);

        }

        // calendarPackage decides what the date and lunar texts open.
        if (!StringUtils.isEmpty(calendarPackage)) {

            Intent calendarIntent = context.getPackageManager().getLaunchIntentForPackage(calendarPackage);
            if (calendarIntent != null) {

                calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                bindActivityClick(context, WeatherClockDayWidget4x2.class, calendarIntent, views, R.id.lunar);

                bindActivityClick(context, WeatherClockDayWidget4x2.class, calendarIntent, views, R.id.date);

            }

        } else {

            Intent calendarIntent = MyUtils.getWidgetIntent(context);
            bindActivityClick(context, WeatherClockDayWidget4x2.class, calendarIntent, views, R.id.lunar);

            bindActivityClick(context, WeatherClockDayWidget4x2.class, calendarIntent, views, R.id.date);

        }

        // When a city is known, its id is attached. The same intent is bound to five views.
        Intent intent = new Intent(context, MainActivity.class);

        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if (this.cityWeather != null) {
            intent.putExtra("cityid", this.cityWeather.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        bindActivityClick(context, WeatherClockDayWidget4x2.class, intent, views, R.id.ivIcon);

        bindActivityClick(context, WeatherClockDayWidget4x2.class, intent, views, R.id.layout);

        bindActivityClick(context, WeatherClockDayWidget4x2.class, intent, views, R.id.cityLayout);

        bindActivityClick(context, WeatherClockDayWidget4x2.class, intent, views, R.id.title);

        bindActivityClick(context, WeatherClockDayWidget4x2.class, intent, views, R.id.tv_2);

        Intent alertIntent = new Intent(context, AlertActivity.class);

        alertIntent.setAction("widget.main");
        if (this.cityWeather != null) {
            alertIntent.putExtra("cityid", this.cityWeather.getCityId());
        }
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        bindActivityClick(context, WeatherClockDayWidget4x2.class, alertIntent, views, R.id.alert);

        // These two broadcasts come back to onReceive as the refresh action and the next-city
        // action.
        bindBroadcastAction(context, WeatherClockDayWidget4x2.class, "com.taltedex.weather.widget.WeatherClockDayWidget4x2.refresh", views, R.id.refresh);
        bindBroadcastAction(context, WeatherClockDayWidget4x2.class, "com.taltedex.weather.WeatherClockDayWidget4x2.update.default.city", views, R.id.clickedit);

    }

    /**
     * Binds one activity tap and pushes the whole view set to every instance of cls. Request code
     * 0 with FLAG_UPDATE_CURRENT means intents that are equal apart from their extras share one
     * PendingIntent, and the latest extras replace the older ones. The MainActivity and
     * AlertActivity intents differ by component, so they stay separate.
     */
    private void bindActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews views, int viewId) {
        ComponentName me = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(viewId, pending);
        appWidgetManager.updateAppWidget(me, views);
    }

    // 更新单个appwidgets
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // buildRemoteViews returns null for background type -1, and in that case nothing is
        // pushed.
        RemoteViews rv = buildRemoteViews(context);
        if (appWidgetManager == null || rv == null) {
            return;
        }
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Draws this widget with the look chosen on a configure screen (WidgetSettings): stores
     * WidgetSettings.CUSTOM_STYLE as its background type, then updates it.
     */
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // After CUSTOM_STYLE is stored, buildRemoteViews no longer returns null, and
        // updateStatusIcon takes its colors from WidgetSettings.
        new WidgetPrefs(context).setWeatherWidgetDayDate4x2Bg(WidgetSettings.CUSTOM_STYLE);
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Redraws every instance of this widget. It returns true only when at least one instance
     * exists. It returns false for a null context, a missing manager, no ids or any exception.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // The component name is built from the app's package name, so it names this class when
            // the app's package is com.taltedex.weather.
            ComponentName me = new ComponentName(context,
                    context.getPackageName() + ".widget.WeatherClockDayWidget4x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] appIds = appWidgetManager.getAppWidgetIds(me);
            if (appIds == null) {
                return false;
            }
            int lenth = appIds.length;
            for (int appId : appIds) {
                updateWidget(context, appWidgetManager, appId);
            }
            return (lenth > 0);
        } catch (Exception e) {
            return false;
        }
    }
}
