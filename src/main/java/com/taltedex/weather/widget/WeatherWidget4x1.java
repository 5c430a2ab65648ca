/*
 * Draws a 4x1 home-screen weather widget for the stored current city. buildViews reads the chosen
 * background style from WidgetPrefs and returns null when it is -1. Otherwise it fills one
 * RemoteViews with background, text colour, current conditions, today's high/low and click
 * targets. A refresh click sets refreshRequested, so the build shows a loading icon and starts a
 * thread that waits three seconds, fetches new data, then posts message 4 so the handler rebuilds
 * every instance. The fields city, weatherType, textColor and context are reset during each build
 * and read later in the same build, so the order of calls inside buildViews matters.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.R;
import com.taltedex.weather.AlertActivity;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.WeatherTextUtils;

import app.alarm.WidgetPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherWidget4x1 extends AppWidgetProvider {

    /**
     * City rendered by the current build, or reloaded by fetchWeatherData; addClickIntents reads
     * it for the "cityid" extra, so it must be loaded before the intents are built.
     */
    private CityWeather city = null;

    private Context context;

    /**
     * Set true only by the refresh action in onReceive and cleared by updateRefreshState, so at
     * most one build per click shows the loading state.
     */
    private boolean refreshRequested = false;

    /**
     * Background style index from WidgetPrefs, the gallery position saved by the configure screen;
     * -1 makes buildViews return null, and 4 or 5 select black text and the white-variant icons.
     */
    private int weatherType = 0;

    private WidgetPrefs settings;

    /**
     * Written by setWeatherIcon and read by fillWeatherData, so setWeatherIcon must run first in
     * each build.
     */
    int textColor;

    /**
     * True only for the change-city action; it makes onReceive skip its own updateAllWidgets call.
     */
    boolean defaultCityUpdated = false;

    /**
     * Created without a Looper argument, so messages run on the thread that built this provider;
     * the refresh thread relies on this to hand the rebuild back after its fetch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 更新地区
                    // Shadows the city field; the saved CityWeather carries only name, id, current
                    // time and the location flag, with no weather data.
                    String city = msg.getData().getString("city");
                    String cityId = msg.getData().getString("cityid");
                    boolean isLocationCity = msg.getData().getBoolean("isLocation", false);
                    boolean hasLocation = msg.getData().getBoolean("hasLocation", false);
                    CityWeather uiCity = new CityWeather();
                    uiCity.setCityName(city);
                    uiCity.setCityId(cityId);
                    uiCity.setUpdateTime(System.currentTimeMillis());
                    uiCity.setLocationCity(isLocationCity);
                    WeatherCityStore.saveLocationCity(context, uiCity);

                    break;
                // Sent by the refresh thread after its fetch; the rebuild finds refreshRequested
                // already cleared and restores the plain refresh button.
                case 4:
                    WeatherWidget4x1.this.updateAllWidgets(context);
                    break;
                // Both codes trigger a blocking fetch on the handler's thread.
                case 2:
                case 3:
                    WeatherWidget4x1.this.fetchWeatherData(context);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Four text areas and the add button open MainActivity, the warning image opens AlertActivity,
     * and the refresh and change-city targets send broadcasts back to this provider. Each
     * setActivityClick call uses request code 0 with FLAG_UPDATE_CURRENT. Intents that differ only
     * in extras share one PendingIntent, so all MainActivity targets fire with the extras of the
     * last call; the AlertActivity intent has another component and gets its own.
     */
    private void addClickIntents(RemoteViews views, Context context) {
        Intent i = new Intent(context, MainActivity.class);

        i.setAction("widget.main");
        i.putExtra("from_widget_in", true);
        if (city != null) {
            i.putExtra("cityid", city.getCityId());
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        this.setActivityClick(context, WeatherWidget4x1.class, i, views, R.id.clothe_brief);
        this.setActivityClick(context, WeatherWidget4x1.class, i, views, R.id.title_sub);
        this.setActivityClick(context, WeatherWidget4x1.class, i, views, R.id.realtime_temp);
        this.setActivityClick(context, WeatherWidget4x1.class, i, views, R.id.humidity_txt);

        // Same action, flags and extras as the first intent, so it resolves to the same
        // PendingIntent.
        i = new Intent(context, MainActivity.class);
        i.setAction("widget.main");
        i.putExtra("from_widget_in", true);
        if (city != null) {
            i.putExtra("cityid", city.getCityId());
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        this.setActivityClick(context, WeatherWidget4x1.class, i, views, R.id.btn_add);

        i = new Intent(context, AlertActivity.class);
        i.setAction("widget.main");
        if (city != null) {
            i.putExtra("cityid", city.getCityId());
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        this.setActivityClick(context, WeatherWidget4x1.class, i, views, R.id.warn_img);

        // An explicit broadcast to this class; onReceive matches this exact action string to set
        // refreshRequested.
        this.setBroadcastClick(context, WeatherWidget4x1.class, "com.taltedex.weather.widget.WeatherWidget4x1.refresh",
                views, R.id.icon_refresh);

        this.setBroadcastClick(context, WeatherWidget4x1.class,
                "com.taltedex.weather.WeatherWidget4x1.update.default.city", views, R.id.change_city);

    }

    /**
     * Swaps the refresh slot for the loading layout and toasts, then refreshes off the calling
     * thread.
     */
    private void showRefreshing(RemoteViews views, final Context context) {

        final RemoteViews views2 = new RemoteViews(context.getPackageName(), R.layout.view_refresh_loading);

        // Clears the slot first so the loading view replaces the button instead of stacking beside
        // it.
        views.removeAllViews(R.id.icon_refresh);

        // Styles 4 and 5 take the white loading icon, matching getTextColor's split.
        if (weatherType == 4 || weatherType == 5) {
            views2.setImageViewResource(R.id.refresh, R.drawable.icon_reloading_white);
        } else {
            views2.setImageViewResource(R.id.refresh, R.drawable.icon_reloading);
        }
        views.addView(R.id.icon_refresh, views2);

        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();

        new Thread(new Runnable() {

            @Override
            public void run() {

                // A newly started thread has no Looper, so this prepares one before the fetch runs
                // on it.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {

                    // The three-second pause keeps the loading icon visible before the fetch and
                    // rebuild; an interrupt only ends the wait early.
                    Thread.sleep(3000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Runs on this worker thread and blocks until the store call returns; exceptions
                // are caught inside.
                WeatherWidget4x1.this.fetchWeatherData(context);

                Message m = new Message();
                m.what = 4;
                m.obj = views;
                WeatherWidget4x1.this.handler.sendMessage(m);
            }
        }).start();

    }

    /**
     * Both branches draw background and data; they differ only in what fills the refresh slot. The
     * refresh branch clears the flag before starting the worker, so the later rebuild from message
     * 4 takes the else branch.
     */
    private void updateRefreshState(RemoteViews views, Context context) {
        if (refreshRequested) {//点击了刷新按钮
            refreshRequested = false;
            setWeatherIcon(views, context);
            fillWeatherData(views, context);
            showRefreshing(views, context);
        } else if (!refreshRequested) {
            setWeatherIcon(views, context);

            fillWeatherData(views, context);

            RemoteViews views2 = new RemoteViews(context.getPackageName(), R.layout.view_refresh_button);

            views.removeAllViews(R.id.icon_refresh);

            if (weatherType == 4 || weatherType == 5) {
                views2.setImageViewResource(R.id.refresh, R.drawable.icon_reloading_white);
            } else {
                views2.setImageViewResource(R.id.refresh, R.drawable.icon_reloading);
            }

            views.addView(R.id.icon_refresh, views2);
        }
    }

    /**
     * Runs when the last instance is removed. It stores -1 as the style, so buildViews returns
     * null until the configure screen saves a new style, and it clears the has-widget flag.
     */
    @Override
    public void onDisabled(Context context) {
        ComponentName myPackageName = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(myPackageName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        WidgetPrefs widgetPrefs = new WidgetPrefs(context);
        widgetPrefs.setWeatherWidget4x1Bg(-1);

        widgetPrefs.setHasWidget4x1(false);
    }

    /**
     * Runs when the first instance is added: it logs an analytics event, enables the receiver
     * component and records that a 4x1 widget exists.
     */
    @Override
    public void onEnabled(Context context) {
        StatService.onEvent(context, "添加widget4x1", "添加widget4x1");
        ComponentName myPackageName = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(myPackageName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        WidgetPrefs widgetPrefs = new WidgetPrefs(context);
        widgetPrefs.setHasWidget4x1(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast resets both flags first, so a value left from an earlier call never
        // leaks into this one.
        defaultCityUpdated = false;
        if ("com.taltedex.weather.widget.WeatherWidget4x1.refresh".equals(intent.getAction())) {
            refreshRequested = true;
            StatService.onEvent(context, "widget4x1点击刷新", "widget4x1点击刷新");
        } else if ("com.taltedex.weather.WeatherWidget4x1.update.default.city".equals(intent.getAction())) {
            refreshRequested = false;
            defaultCityUpdated = true;
            // For this action updateAllWidgets is skipped here, so onReceive itself does not
            // redraw after switching.
            WeatherCityStore.switchToNextCity(context);
        } else {

            refreshRequested = false;
        }
        if (!defaultCityUpdated) {
            // For any other action, including the platform's update broadcast, this rebuild runs;
            // super.onReceive then dispatches standard actions to onUpdate, which builds again.
            updateAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews goes to every id passed in, so all instances show the same city and
        // style.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Stores the context for the handler and marks the widget present on every build. The -1 style
     * returns null before any view is made. updateRefreshState runs before addClickIntents because
     * it loads city, which the intents read.
     */
    private RemoteViews buildViews(Context context) {
        this.context = context;
        WidgetPrefs widgetPrefs = new WidgetPrefs(context);
        widgetPrefs.setHasWidget4x1(true);
        weatherType = widgetPrefs.getWeatherWidget4x1Bg();

        if (weatherType == -1) {
            return null;
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget_4_1);

        updateRefreshState(rv, context);

        addClickIntents(rv, context);
        return rv;
    }

    private void setWeatherIcon(RemoteViews views, Context context) {

        // Re-reads the style so a change saved by the configure screen applies even when
        // buildViews read it just before.
        settings = new WidgetPrefs(context);
        weatherType = settings.getWeatherWidget4x1Bg();

        // Styles 3 and 4 set no background image, 2 uses the default one, 1 and 5 use white
        // translucent, and any other value (0 included) uses black translucent.
        if (weatherType == 3 || weatherType == 4) {
            views.setImageViewResource(R.id.widget_bg, 0);
        } else if (weatherType == 2) {
            views.setImageViewResource(R.id.widget_bg, R.drawable.default_widget_bg);
        } else if (weatherType == 1 || weatherType == 5) {
            views.setImageViewResource(R.id.widget_bg, R.drawable.widget_bg_white_translucent);
        } else {
            views.setImageViewResource(R.id.widget_bg, R.drawable.widget_bg_black_translucent);
        }

        textColor = getTextColor(context);
    }

    /**
     * Fills the main views from the stored current city. With no city it shows only the add
     * button. With a city whose name is empty, or with no current weather, it stops after setting
     * colours, leaving content visibility as the layout defines it.
     */
    private void fillWeatherData(RemoteViews views, Context context) {
        city = WeatherCityStore.getCurrentCity(context);
        if (city == null) {
            views.setViewVisibility(R.id.btn_add, View.VISIBLE);
            views.setViewVisibility(R.id.widget_content, View.GONE);
            views.setViewVisibility(R.id.icon_refresh, View.GONE);
            return;
        }

        views.setTextColor(R.id.temperature, textColor);
        views.setTextColor(R.id.reality_decri, textColor);
        views.setTextColor(R.id.city_txt, textColor);
        views.setTextColor(R.id.humidity_txt, textColor);
        views.setTextColor(R.id.realtime_temp, textColor);
        views.setTextColor(R.id.title_sub, textColor);
        views.setTextColor(R.id.update_time, textColor);
        views.setTextColor(R.id.location, textColor);
        views.setTextColor(R.id.weather_info, textColor);

        // The divider takes the same colour as the text.
        views.setInt(R.id.line, "setBackgroundColor", textColor);

        if ((city != null) && !StringUtils.isEmpty(city.getCityName())) {

            CurrentWeather uiWeather = city.getCurrentWeather();
            List<DailyForecast> weathers = city.getDailyForecasts();
            if (uiWeather == null) {
                return;
            }

            views.setViewVisibility(R.id.warn_img, View.GONE);

            String updatetime = uiWeather.getUpdateTime();
            if (!StringUtils.isEmpty(updatetime)) {
                Calendar c = Calendar.getInstance();
                // The stored update time is read as seconds since the epoch and scaled to
                // milliseconds; it is shown as two-digit hour and minute in the device's time
                // zone.
                c.setTimeInMillis(Long.valueOf(updatetime) * 1000L);
                views.setTextViewText(R.id.update_time,
                        "更新 " + TimeFormat.twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":"
                                + TimeFormat.twoDigits(c.get(Calendar.MINUTE)));
            }

            views.setTextViewText(R.id.location, city.getCityName());
            views.setTextViewText(R.id.temperature, uiWeather.getTemperature());
            views.setTextViewText(R.id.city_txt, uiWeather.getWeatherText());
            views.setTextViewText(R.id.humidity_txt,
                    context.getResources().getString(R.string.degree_humidity) + uiWeather.getHumidity() + "%");

            views.setTextViewText(R.id.realtime_temp,
                    "体感" + uiWeather.getFeelsLike() + context.getResources().getString(R.string.degree_centigrade));

            // A hint containing the marker substring is replaced by a fixed no-snow or no-rain
            // sentence, depending on whether it contains the snow or the rain character. A hint
            // without the marker is shown as is. A marker hint containing neither character leaves
            // title_sub unset here.
            if (!StringUtils.isEmpty(uiWeather.getRainHint())) {
                if (uiWeather.getRainHint().contains("彩云")) {
                    if (uiWeather.getRainHint().contains("雪")) {
                        views.setTextViewText(R.id.title_sub, "未来两个小时不会下雪，放心出门吧");
                    } else if (uiWeather.getRainHint().contains("雨")) {
                        views.setTextViewText(R.id.title_sub, "未来两个小时不会下雨，放心出门吧");
                    }
                } else {
                    views.setTextViewText(R.id.title_sub, uiWeather.getRainHint());
                }
            }

            // Runs after the hint step, so when the hint is empty or is one of these no-rain
            // forms, a non-empty description on the first weather tip overrides title_sub.
            if (StringUtils.isEmpty(uiWeather.getRainHint())
                    || uiWeather.getRainHint().contains("未来两小时不会")
                    || uiWeather.getRainHint().contains("彩云")) {
                List<CityWeather.WeatherTip> tipList = city.getWeatherTips();
                if (tipList != null) {
                    if (tipList.size() > 0) {
                        CityWeather.WeatherTip tip = tipList.get(0);
                        if (tip != null) {
                            if (!StringUtils.isEmpty(tip.getDescription())) {
                                views.setTextViewText(R.id.title_sub, tip.getDescription());
                            }
                        }
                    }
                }
            }

            String aqi = uiWeather.getAqi();

            if (!StringUtils.isEmpty(aqi)) {
                // An AQI of 0 clears the label and its background colour; any other value takes
                // its text and background drawable from WeatherTextUtils.
                int aqiInt = Integer.parseInt(aqi);
                if (aqiInt == 0) {
                    views.setTextViewText(R.id.AQI_text, "");
                    views.setInt(R.id.AQI_text, "setBackgroundColor", 0);
                } else {
                    views.setTextViewText(R.id.AQI_text, WeatherTextUtils.getAqiText(context, aqiInt));
                    views.setInt(R.id.AQI_text, "setBackgroundResource",
                            WeatherTextUtils.getAqiIconRes(aqiInt));
                }
            }

            if (city.isLocationCity()) {// 定位城市
                views.setViewVisibility(R.id.location_icon, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.location_icon, View.GONE);
            }

            // Finds today's forecast by parsing dates of the form year-month-day. Entries with
            // fewer than three dash-separated parts are skipped. The month is reduced by one
            // because Calendar months count from zero. The first entry with zero days between it
            // and now sets "high/low℃" and ends the loop; if none matches, weather_info keeps its
            // layout text.
            if (weathers != null) {
                for (int i = 0; i < weathers.size(); i++) {
                    DailyForecast weather = weathers.get(i);

                    String time = weather.getDate();

                    if (!StringUtils.isEmpty(time)) {
                        if (time.contains("-")) {
                            String times[] = time.split("-");
                            if (times.length > 2) {
                                Calendar c = Calendar.getInstance();
                                c.set(Calendar.YEAR, Integer.parseInt(times[0]));
                                c.set(Calendar.MONTH, Integer.parseInt(times[1]) - 1);
                                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(times[2]));
                                if (DateUtils.daysBetween(Calendar.getInstance(), c) == 0) {
                                    views.setTextViewText(R.id.weather_info, weather.getHighTemp() + "/" + weather.getLowTemp()
                                            + "℃");
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (weatherType == 4 || weatherType == 5) {
                views.setImageViewResource(R.id.location_icon, R.drawable.location_dingwei_white);
            } else {
                views.setImageViewResource(R.id.location_icon, R.drawable.location_dingwei_small);
            }

            // Content and refresh icon become visible only after a named city with current weather
            // has been drawn.
            views.setViewVisibility(R.id.widget_content, View.VISIBLE);
            views.setViewVisibility(R.id.icon_refresh, View.VISIBLE);
            views.setViewVisibility(R.id.btn_add, View.GONE);

        }

    }

    /**
     * Reloads the current city through the store, using the location path for a location city and
     * the local refresh path otherwise. When the store returns a city, the same update Intent is
     * sent three times: first by action only, then with setComponent retargeting it to
     * WidgetReceiver, then to WeatherReceiver. Any exception is printed and swallowed, so the
     * following rebuild shows whatever the store holds.
     */
    private void fetchWeatherData(Context context) {

        try {
            city = WeatherCityStore.getCurrentCity(context);

            if (city != null) {
                List<String> cityIdList = new ArrayList<String>();
                cityIdList.add(city.getCityId());
                if (city.isLocationCity()) {
                    city = WeatherCityStore.saveLocationCity(context, cityIdList, System.currentTimeMillis());
                } else {
                    city = WeatherCityStore.refreshLocalWeather(context, cityIdList, System.currentTimeMillis());
                }

                if (city != null) {

                    Intent intentUpdate = new Intent("com.taltedex.weather.action.weather.update");
                    intentUpdate.putExtra("cityid", city.getCityId());
                    context.sendBroadcast(intentUpdate);

                    intentUpdate.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                    context.sendBroadcast(intentUpdate);

                    intentUpdate.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
                    context.sendBroadcast(intentUpdate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void setBroadcastClick(Context activity, Class<?> clazz, String action, RemoteViews view, int id) {
        // Explicit to the given class, so the click is delivered to this provider's onReceive.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity, clazz));
        intent.setAction(action);
        // Request code 0 with the same flags, so each distinct action string yields its own
        // PendingIntent.
        PendingIntent broadcast = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(id, broadcast);
    }

    /**
     * Leaves the instance unchanged when the style is -1 or no manager is given. The configure
     * screen calls this on a fresh provider, which works because buildViews sets every field it
     * reads from the context.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews views = buildViews(context);

        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Rebuilds each instance of this provider, one buildViews call per id. It returns true only
     * when at least one id exists; a null context, no manager, null ids or any exception yield
     * false.
     */
    public boolean updateAllWidgets(Context context) {

        if (context == null) {
            return false;
        }

        try {
            boolean hasWidget = false;
            // The component is built from the package name. It names this class only while the
            // package is "com.taltedex.weather".
            ComponentName cm = new ComponentName(context, context.getPackageName() + ".widget.WeatherWidget4x1");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return hasWidget;
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cm);
            if (appWidgetIds == null) {
                return hasWidget;
            }
            int nums = appWidgetIds.length;
            for (int i = 0; i < appWidgetIds.length; i++) {
                updateWidget(context, appWidgetManager, appWidgetIds[i]);
            }
            hasWidget = nums > 0;
            return hasWidget;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * 启动某个activity
     */
    private void setActivityClick(Context activity, Class<?> clazz, Intent intent, RemoteViews view, int id) {
        // Beyond setting the click, each call pushes the views built so far to every instance of
        // the class, so one build issues six such pushes before the caller applies its own.
        ComponentName thisWidget = new ComponentName(activity, clazz);// 当前的widget
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);// 得到AppWidgetManager对象
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);// 设置页面跳转
        view.setOnClickPendingIntent(id, pending);// 为指定id的控件设置点击事件
        manager.updateAppWidget(thisWidget, view);// 更新widget
    }

    /**
     * Styles 4 and 5 get black text; every other style, including 3, gets white text.
     */
    private int getTextColor(Context mContext) {
        if (weatherType == 4 || weatherType == 5) {
            return mContext.getResources().getColor(R.color.black_text_color);
        } else {
            return mContext.getResources().getColor(R.color.white_text_color);
        }
    }

}
