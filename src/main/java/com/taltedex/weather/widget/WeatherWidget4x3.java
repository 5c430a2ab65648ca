/*
 * Draws a home-screen weather widget that shows the current conditions and up to six days of
 * forecast for the stored current city, and wires its taps to activities and to broadcasts back to
 * this provider. A render runs buildViews, then renderWidget (setWeatherIcon picks the style icon
 * and text color, fillWeatherData fills the values, then the date and the footer are set), then
 * bindClickIntents. The finished RemoteViews is pushed through AppWidgetManager. A refresh tap
 * sets a flag in onReceive, so the next render shows a spinner and starts a worker thread; that
 * thread fetches weather, then posts message 4 to the handler, which redraws every instance. The
 * style code read from WidgetPrefs is kept in weatherCode and decides icons, colors and footer
 * drawables; -1 makes buildViews return null.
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
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.AppInfoUtils;

import app.alarm.WidgetPrefs;
import preferences.WidgetSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherWidget4x3 extends AppWidgetProvider {

    /**
     * Set by fillWeatherData on each render and by fetchWeather; null when no city is stored.
     * bindClickIntents runs after renderWidget, so it sees this render's value and adds "cityid"
     * only when it is non-null.
     */
    private CityWeather city = null;
    // 下次渲染时显示正在更新
    private boolean refreshing = false;
    /**
     * Background style code from WidgetPrefs. -1 means the widget was removed, 4 and 5 select
     * white drawables and text, WidgetSettings.CUSTOM_STYLE hands coloring to WidgetSettings, and
     * the other values pick the city icon. It is re-read in buildViews and again in
     * setWeatherIcon.
     */
    private int weatherCode = 0;
    /**
     * Stored by buildViews so the handler, which gets no Context of its own, can reach one when
     * its messages run later.
     */
    private Context context;
    /**
     * Package of a calendar app, re-queried on every build; an empty value makes the time label
     * use MyUtils.getWidgetIntent instead.
     */
    private String launchPackage = "";
    /**
     * Computed in setWeatherIcon, which must run before fillWeatherData and the date label read
     * it, or they would use the previous or default value.
     */
    int textColor;
    /**
     * Assigned only in setWeatherIcon; the other methods build their own local WidgetPrefs.
     */
    private WidgetPrefs settings;

    /**
     * 绑定点击事件
     *
     * @param views   视图集合
     * @param context 上下文
     */
    private void bindClickIntents(RemoteViews views, Context context) {

        // When a calendar package is known, the date label opens that app's launch intent. If the
        // package has no launch intent, the time view gets no click at all, and the fallback
        // intent is not used.
        if (!StringUtils.isEmpty(launchPackage)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(launchPackage);
            if (intent != null) {
                // NEW_TASK is needed because the activity is started from outside any activity,
                // and RESET_TASK_IF_NEEDED brings an existing task to its root state.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherWidget4x3.class, intent, views,
                        R.id.time);
            }

        } else {
            setActivityClick(context, WeatherWidget4x3.class, MyUtils.getWidgetIntent(context), views,
                    R.id.time);
        }

        // One Intent is shared by eleven views. Every setActivityClick call uses request code 0
        // with FLAG_UPDATE_CURRENT, so these views resolve to one PendingIntent whose extras,
        // including cityid, are replaced on each render.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if (city != null) {
            intent.putExtra("cityid", city.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.icon);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.tv_weather);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.temp_symbol_layout);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.temp_symbol_view);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.rain_layout);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.description_1);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.forecast_layout_1);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.forecast_layout_2);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.forecast_layout_3);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.forecast_layout_4);
        setActivityClick(context, WeatherWidget4x3.class, intent, views,
                R.id.forecast_layout_5);

        // Same component, action, extras and flags as intent, so intent2 matches the same
        // PendingIntent. It is bound to the hint view that fillWeatherData shows when no city is
        // stored.
        Intent intent2 = new Intent(context, MainActivity.class);
        intent2.setAction("widget.main");
        intent2.putExtra("from_widget_in", true);
        if (city != null) {
            intent2.putExtra("cityid", city.getCityId());
        }
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        setActivityClick(context, WeatherWidget4x3.class, intent2, views,
                R.id.hintView);

        // Targets AlertActivity without the from_widget_in extra. Because the component differs,
        // it gets its own PendingIntent even with the same action and request code.
        Intent intent3 = new Intent(context, AlertActivity.class);
        intent3.setAction("widget.main");

        if (city != null) {
            intent3.putExtra("cityid", city.getCityId());
        }
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        setActivityClick(context, WeatherWidget4x3.class, intent3, views,
                R.id.alert);

        // Both broadcast actions must match the strings onReceive compares against, or the taps
        // reach the provider but do nothing there.
        setBroadcastClick(context, WeatherWidget4x3.class, "com.taltedex.weather.widget.WeatherWidget4x3.refresh",
                views, R.id.refresh);

        setBroadcastClick(context, WeatherWidget4x3.class, "com.taltedex.weather.WeatherWidget4x3.update.default.city",
                views, R.id.city_layout);
    }

    /**
     * 更新显示
     * 显示正在更新
     *
     * @param views   视图集合
     * @param context 上下文
     */
    private void showRefreshing(final RemoteViews views, final Context context) {
        // 小组件加载界面
        RemoteViews footView = new RemoteViews(context.getPackageName(),
                R.layout.widget_weather4x3_loading);

        // Clearing the container before addView keeps repeated renders of the same RemoteViews
        // from stacking several footers.
        views.removeAllViews(R.id.refresh);
        // Styles 4 and 5 get the white spinner, which matches the white text chosen by
        // getTextColor; all other styles get the green one.
        if (weatherCode == 4 || weatherCode == 5) {
            footView.setImageViewResource(R.id.loading, R.drawable.widget_refresh_progressbar_white);
        } else {
            footView.setImageViewResource(R.id.loading,
                    R.drawable.widget_refresh_progressbar_green);
        }
        views.addView(R.id.refresh, footView);

        // The toast is shown on the thread that called the render, before the worker thread
        // starts.
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        // 子线程
        (new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // 用于在没有初始化Looper对象的线程中创建一个Looper对象
                        if (Looper.myLooper() == null) {
                            // A newly started Thread has no Looper, so the check passes on this
                            // thread and one is prepared here.
                            Looper.prepare();
                        }
                        try {
                            // Waits three seconds before fetching. An interrupt only cuts the wait
                            // short; the fetch still runs afterwards.
                            Thread.sleep(3000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        // The blocking fetch runs on the worker thread. Its result replaces the
                        // city field, and any failure inside is caught there, so the message below
                        // is always sent.
                        fetchWeather(context);

                        // what = 4 makes the handler call updateAllWidgets on the Looper the
                        // handler is bound to. That redraw finds refreshing false and shows the
                        // normal footer; the views in obj are not read by case 4.
                        Message message = new Message();
                        message.what = 4;
                        message.obj = views;
                        handler.sendMessage(message);
                    }
                })).start();
    }

    /**
     * 渲染小组件
     *
     * @param views  视图集合
     * @param context 上下文
     */
    private void renderWidget(final RemoteViews views, final Context context) {

        // setWeatherIcon goes first because it reloads weatherCode and sets textColor, and
        // fillWeatherData and the date label below both depend on them.
        this.setWeatherIcon(views, context);
        fillWeatherData(views, context);

        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the third month gives 2 and the +1 shows 3; the label
        // is month/day followed by the week text from DateUtils.
        String temp = "" + (now.get(Calendar.MONTH) + 1) + "/" + ((now.get(Calendar.DATE)));
        String week = DateUtils.getWeekText();
        temp += " " + week;

        views.setTextViewText(R.id.time, temp);
        views.setTextColor(R.id.time, textColor);

        if (refreshing) {
            // The flag is cleared before the spinner is built, so it is used once. When
            // updateAllWidgets redraws several instances, only the first one rendered shows the
            // spinner and starts a fetch; the rest get the normal footer.
            refreshing = false;
            showRefreshing(views, context);
        } else if (!refreshing) {
            // The normal footer inflates the refresh layout; its image also has the id
            // R.id.loading, so the same color rule applies.
            RemoteViews footView = new RemoteViews(
                    context.getPackageName(),
                    R.layout.widget_weather4x3_refresh);

            views.removeAllViews(R.id.refresh);

            if (weatherCode == 4 || weatherCode == 5) {
                footView.setImageViewResource(R.id.loading,
                        R.drawable.widget_refresh_progressbar_white);
            } else {
                footView.setImageViewResource(R.id.loading,
                        R.drawable.widget_refresh_progressbar_green);
            }
            views.addView(R.id.refresh, footView);
        }
    }

    /**
     * 禁用
     *
     * @param context 上下文
     */
    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance of this widget is removed. It sets the WidgetReceiver
        // component to enabled, and DONT_KILL_APP keeps the app process running while the
        // component state changes.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.taltedex.weather",
                        "com.taltedex.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        WidgetPrefs settings = new WidgetPrefs(context);
        // -1 is the style value buildViews treats as removed, so any later build of this provider
        // returns null instead of views.
        settings.setWeatherWidget4x3Bg(-1);
        settings.setHasWidget4x3(false);

    }

    /**
     * 启用
     *
     * @param context 上下文
     */
    @Override
    public void onEnabled(Context context) {
        // Records an analytics event through StatService with the same text for event id and
        // label.
        StatService.onEvent(context, "添加widget4x3", "添加widget4x3");
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.taltedex.weather",
                        "com.taltedex.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        WidgetPrefs settings = new WidgetPrefs(context);
        // buildViews also sets this flag to true on every build, so it stays true while instances
        // keep rendering.
        settings.setHasWidget4x3(true);

    }

    // 是否点击了切换城市按钮
    boolean defaultCityUpdated = false;

    /**
     * 接收
     *
     * @param context 上下文
     * @param intent  意图
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Reset at the start of each broadcast so that a previous city-switch does not suppress
        // this redraw.
        defaultCityUpdated = false;
        // 点击了刷新按钮
        if ("com.taltedex.weather.widget.WeatherWidget4x3.refresh".equals(
                intent.getAction())) {
            // Only sets the flag. The redraw below consumes it, shows the spinner and starts the
            // background fetch.
            refreshing = true;
            StatService.onEvent(context, "widget4x3点击刷新", "widget4x3点击刷新");
        } else if ("com.taltedex.weather.WeatherWidget4x3.update.default.city".equals(
                intent.getAction())) {
            // 点击了切换城市按钮
            refreshing = false;
            // Setting this flag skips the redraw below. Only the stored current city moves on to
            // the next one here; nothing in this method repaints the widget afterwards.
            defaultCityUpdated = true;

            // Update the default city.
            WeatherCityStore.switchToNextCity(context);
        } else {
            // Every other action, including the system's widget update, clears the flag and
            // redraws. The update action is then passed to onUpdate by super.onReceive, so it
            // renders a second time.
            refreshing = false;
        }

        // Runs for every broadcast except the city switch, whether or not any instance exists;
        // updateAllWidgets returns false quietly when there is none.
        if (!defaultCityUpdated) {
            updateAllWidgets(context);
        }

        // AppWidgetProvider dispatches its standard actions to onUpdate, onEnabled, onDisabled and
        // the other callbacks; the two custom actions are not among them.
        super.onReceive(context, intent);
    }

    /**
     * 更新小组件时调用
     *
     * @param context          上下文
     * @param appWidgetManager 管理器
     * @param appWidgetIds     小组件id集合
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // May be null when the stored style is -1, and that null is passed to updateAppWidget as
        // it is.
        final RemoteViews views = buildViews(context);

        // A single RemoteViews is pushed to every id in the batch, so all of them show the same
        // city and style.
        appWidgetManager.updateAppWidget(appWidgetIds, views);

        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    /**
     * 构建视图
     *
     * @param context 上下文
     */
    private RemoteViews buildViews(Context context) {
        // Kept for the handler; it is overwritten by every build.
        this.context = context;
        final RemoteViews views;

        WidgetPrefs settings = new WidgetPrefs(context);
        settings.setHasWidget4x3(true);

        // Read here only to decide the -1 case; setWeatherIcon reads the same preference again
        // during rendering.
        weatherCode = settings.getWeatherWidget4x3Bg();

        if (weatherCode == -1) {
            //删除天气小组件
            return null;
        } else {

            // A fresh lookup on each build, so installing or removing a calendar app changes the
            // date tap on the next render.
            launchPackage = MyUtils.getCalendarPackage(context);

            views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_weather4x3_support);

            // Must come before bindClickIntents, because binding reads city and launchPackage,
            // which this render sets.
            renderWidget(views, context);
            bindClickIntents(views, context);

        }

        return views;
    }

    /**
     * 设置天气图标
     *
     * @param views   视图集合
     * @param context 上下文
     */
    private void setWeatherIcon(RemoteViews views, Context context) {
        // Reloading the style here keeps icon and color decisions correct even when this method is
        // reached without going through buildViews.
        settings = new WidgetPrefs(context);
        weatherCode = settings.getWeatherWidget4x3Bg();

        int cityIconId = 0;
        // City icon by style: 3 and 4 clear the image with resource 0, 2 uses the night icon, 1
        // and 5 the white icon, and every other code, 0 included, the green one.
        if (weatherCode == 3 || weatherCode == 4) {
            views.setImageViewResource(R.id.city_image, 0);
        } else if (weatherCode == 2) {

            cityIconId = R.drawable.ic_city_unlocate_night;

            views.setImageViewResource(R.id.city_image, cityIconId);
        } else if (weatherCode == 1 || weatherCode == 5) {

            cityIconId = R.drawable.ic_city_locate_white;
            views.setImageViewResource(R.id.city_image, cityIconId);
        } else {
            cityIconId = R.drawable.ic_city_unlocate_green;
            views.setImageViewResource(R.id.city_image, cityIconId);
        }

        // Styles 4 and 5 get white text and all others grey. For CUSTOM_STYLE,
        // WidgetSettings.applyTo styles the views and its return value replaces that color.
        textColor = getTextColor(context);
        if (weatherCode == WidgetSettings.CUSTOM_STYLE) {
            textColor = new WidgetSettings(context).applyTo(context, views, R.id.city_image, 300, 240);
        }

    }

    /**
     * 获取天气
     *
     * @param context 上下文
     */
    private void fetchWeather(Context context) {

        try {

            // Reloads the stored current city, then refreshes it with a one-id list and the
            // current time: location cities through saveLocationCity, others through
            // refreshLocalWeather. The refreshed object replaces city, and a null result skips the
            // broadcasts.
            city = WeatherCityStore.getCurrentCity(context);

            if (city != null) {
                List<String> strCityIds = new ArrayList<>();
                strCityIds.add(city.getCityId());
                if (city.isLocation()) {
                    city = WeatherCityStore.saveLocationCity(context,
                            strCityIds, System.currentTimeMillis());
                } else {
                    city = WeatherCityStore.refreshLocalWeather(context,
                            strCityIds, System.currentTimeMillis());
                }

                if (city != null) {
                    // 天气刷新广播
                    Intent refreshIntent = new Intent("com.taltedex.weather.action.weather.update");
                    refreshIntent.putExtra("cityid", city.getCityId());
                    context.sendBroadcast(refreshIntent);
                    refreshIntent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                    context.sendBroadcast(refreshIntent);
                    refreshIntent.setComponent(new ComponentName(context,"com.taltedex.weather.receiver.WeatherReceiver"));
                    context.sendBroadcast(refreshIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this provider, so
     * messages posted from the worker thread run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // 保存定位城市
                case 1:

                    // Case 1 builds a CityWeather from the message bundle, with missing booleans
                    // defaulting to false and the update time set to now, and saves it as the
                    // location city.
                    String cityName = msg.getData().getString("city");
                    String cityId = msg.getData().getString("cityid");
                    boolean isLocation = msg.getData().getBoolean("isLocation",
                            false);

                    boolean hasLocation = msg.getData().getBoolean("hasLocation",
                            false);

                    CityWeather cityWeather = new CityWeather();
                    cityWeather.setCityName(cityName);
                    cityWeather.setCityId(cityId);
                    cityWeather.setUpdateTime(System.currentTimeMillis());
                    cityWeather.setLocation(isLocation);
                    WeatherCityStore.saveLocationCity(context,
                            cityWeather);
                    break;

                // 刷新天气
                case 2:
                    // Cases 2 and 3 both fetch weather on the handler's thread and do not redraw
                    // afterwards.
                    fetchWeather(context);
                    break;

                // 刷新天气
                case 3:
                    fetchWeather(context);
                    break;

                // 刷新天气完毕
                case 4:
                    // Sent by the worker thread after its fetch; this redraws every instance with
                    // the refreshed data.
                    updateAllWidgets(context);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 设置广播单击
     *
     * @param context          上下文
     * @param appWidgetClass   小组件类
     * @param broadcastaction  广播动作
     * @param remoteViews      视图集合
     * @param resId            资源id
     */
    private static void setBroadcastClick(Context context,
                                          Class<?> appWidgetClass, String broadcastaction,
                                          RemoteViews remoteViews, int resId) {

        // The explicit component makes the broadcast go only to this provider. All these
        // PendingIntents use request code 0 and differ only by action, which is what keeps the
        // refresh and city-switch taps apart.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, appWidgetClass));
        intent.setAction(broadcastaction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(resId, pendingIntent);
    }

    /**
     * 填充天气数据
     *
     * @param views   视图集合
     * @param context 上下文
     */
    @SuppressWarnings("deprecation")
    private void fillWeatherData(RemoteViews views, Context context) {

        // Loaded again on each render, so a city switched or refreshed elsewhere shows up on the
        // next draw.
        city = WeatherCityStore.getCurrentCity(context);

        // With no stored city, the hint is shown, the content and footer are hidden, and the
        // method returns before any color or text is set. city stays null, so the click intents
        // carry no cityid.
        if (city == null) {

            // No city stored.
            views.setViewVisibility(R.id.hintView, View.VISIBLE);

            views.setViewVisibility(R.id.content, View.GONE);

            views.setViewVisibility(R.id.refresh, View.GONE);
            return;
        }

        // Colors are applied before the data, so every text view gets the style color even when
        // its value is not filled in below.
        views.setTextColor(R.id.temp, textColor);
        views.setTextColor(R.id.temp_symbol, textColor);
        views.setTextColor(R.id.tv_weather, textColor);
        views.setTextColor(R.id.weather, textColor);
        views.setTextColor(R.id.rain, textColor);
        views.setTextColor(R.id.description_1, textColor);
        views.setTextColor(R.id.update_time, textColor);
        views.setTextColor(R.id.city, textColor);
        views.setTextColor(R.id.temp_forecast_0, textColor);

        views.setInt(com.taltedex.weather.R.id.line, "setBackgroundColor", textColor);
        views.setInt(R.id.line1, "setBackgroundColor", textColor);

        views.setTextColor(R.id.day_1, textColor);
        views.setTextColor(R.id.temp_forecast_1, textColor);
        views.setTextColor(R.id.day_2, textColor);
        views.setTextColor(R.id.temp_forecast_2, textColor);
        views.setTextColor(R.id.day_3, textColor);
        views.setTextColor(R.id.temp_forecast_3, textColor);
        views.setTextColor(R.id.day_4, textColor);
        views.setTextColor(R.id.temp_forecast_4, textColor);
        views.setTextColor(R.id.day_5, textColor);
        views.setTextColor(R.id.temp_forecast_5, textColor);
        views.setTextColor(R.id.day_6, textColor);

        // Always hidden during rendering; nothing else in this method makes it visible.
        views.setViewVisibility(R.id.alert, View.GONE);

        // city is non-null at this point; an empty city name skips all filling, including the
        // final visibility switch, which leaves the layout's own defaults in place.
        if (city != null
                && !StringUtils.isEmpty(city.getCityName())) {

            // 当前天气信息
            CurrentWeather weatherInfo = city.getCurrentWeather();
            List<DailyForecast> dailyForecastList = city.getDailyForecasts();

            if (weatherInfo != null) {

                // Temperature and weather text are shown as the strings provided, with no unit
                // added.
                views.setTextViewText(R.id.temp, weatherInfo.getTemperature());

                views.setTextViewText(R.id.tv_weather, weatherInfo.getWeatherText());

                // The UV label is a string resource followed by the raw intensity value and a
                // percent sign.
                views.setTextViewText(R.id.weather, context.getResources().getString(R.string.string_ultraviolet_rays_intensity)
                        + weatherInfo.getUltravioletIntensity() + "%");

                // Rain uses the precipitation of the first hourly entry, or "0" when the hourly
                // list is empty, followed by the millimetre unit string.
                views.setTextViewText(R.id.rain, (city.getHourly().isEmpty() ? "0" : city.getHourly().get(0).getPrecipitation()) + context.getResources().getString(R.string.string_unit_mm));
                // 天气图标
                if (!StringUtils.isEmpty(weatherInfo.getWeatherCode())) {
                    // The weather code string is parsed to an int for the icon lookup; an empty
                    // code falls back to code 1, and a non-numeric one throws
                    // NumberFormatException.
                    views.setInt(R.id.icon, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                            Integer.valueOf(weatherInfo.getWeatherCode())));
                } else {
                    views.setInt(R.id.icon, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                            1));
                }

                // 彩云天气

                if (!StringUtils.isEmpty(weatherInfo.getRainHint())) {

                    // When the hint contains the marker text tested here, a fixed message replaces
                    // it: the no-snow text if it also contains 雪, otherwise the no-rain text if it
                    // contains 雨. If it has neither character, description_1 is not set.
                    if (weatherInfo.getRainHint().contains("彩云")) {
                        if (weatherInfo.getRainHint().contains("雪")) {
                            views.setTextViewText(R.id.description_1,
                                    "未来两个小时不会下雪，放心出门吧");
                        } else if (weatherInfo.getRainHint().contains("雨")) {
                            views.setTextViewText(R.id.description_1,
                                    "未来两个小时不会下雨，放心出门吧");
                        }
                    } else {
                        views.setTextViewText(R.id.description_1, weatherInfo.getRainHint());
                    }
                }

                // When the hint is empty, contains the no-rain phrase, or contains the marker
                // text, a non-empty description from the first weather tip overrides whatever
                // description_1 received above.
                if ((StringUtils.isEmpty(weatherInfo.getRainHint()) || weatherInfo.getRainHint().contains("未来两小时不会")
                        || weatherInfo.getRainHint().contains("彩云"))
                        && city.getWeatherTips() != null && city.getWeatherTips().size() > 0) {

                    CityWeather.WeatherTip tip = city.getWeatherTips().get(0);

                    if (tip != null) {
                        if (!StringUtils.isEmpty(tip.getDescription())) {
                            views.setTextViewText(R.id.description_1, tip.getDescription());
                        }
                    }

                }

                // The update time is a string of epoch seconds, multiplied by 1000 to get
                // milliseconds. The hour and minute come out in the device's default time zone,
                // pass through TimeFormat.twoDigits, and are joined with a colon after the update
                // label.
                String time = weatherInfo.getUpdateTime();
                if (!StringUtils.isEmpty(time)) {

                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(Long.valueOf(time) * 1000L);

                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute = c.get(Calendar.MINUTE);
                    time = "更新 " + TimeFormat.twoDigits(hour) + ":"
                            + TimeFormat.twoDigits(minute);
                    views.setTextViewText(R.id.update_time, time);
                }

            }

            // 设置城市名
            views.setTextViewText(R.id.city, city.getCityName());

            if (weatherInfo != null && !StringUtils.isEmpty(weatherInfo.getAqi())) {
                // A non-numeric AQI throws here. Zero clears the text and sets a fully transparent
                // background; any other value takes its text and background resource from
                // WeatherTextUtils.
                int aqi = Integer.parseInt(weatherInfo.getAqi());
                if (aqi == 0) {
                    views.setTextViewText(R.id.aqi_text_view, "");
                    views.setInt(R.id.aqi_text_view,
                            "setBackgroundColor", 0x00000000);
                } else {
                    views.setTextViewText(R.id.aqi_text_view,
                            WeatherTextUtils.getAqiText(context, aqi));
                    views.setInt(R.id.aqi_text_view,
                            "setBackgroundResource",
                            WeatherTextUtils.getAqiIconRes(aqi));
                }
            }

            // 定位城市时显示图标
            if (city.isLocation()) {
                // rain_view is shown only for a location city; its drawable is set further below.
                views.setViewVisibility(R.id.rain_view, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.rain_view, View.GONE);
            }

            // 七天天气预报
            if (dailyForecastList != null) {
                // Each forecast date is split on "-" and needs at least three parts: year, month
                // and day. The DateUtils.daysBetween offset from today picks the slot, and entries
                // whose offset is outside 0..6 are ignored.
                for (int i = 0; i < dailyForecastList.size(); i++) {
                    DailyForecast dailyForecast = dailyForecastList.get(i);
                    String date = dailyForecast.getDate();
                    if (!StringUtils.isEmpty(date)) {
                        if (date.contains("-")) {
                            String[] dateList = date.split("-");
                            if (dateList.length > 2) {
                                Calendar day = Calendar.getInstance();
                                day.set(Calendar.YEAR, Integer.parseInt(dateList[0]));
                                // Calendar months are zero-based, so the parsed month is reduced
                                // by one.
                                day.set(Calendar.MONTH, Integer.parseInt(dateList[1]) - 1);
                                day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateList[2]));

                                Calendar today = Calendar.getInstance();
                                int relativeDay = DateUtils.daysBetween(today, day);

                                // Offset 0 only fills temp_forecast_0 with "min ~ max"; today's
                                // icon and label are not set here.
                                if (relativeDay == 0) {
                                    String temp = dailyForecast.getMinTemp() + " ~ " + dailyForecast.getMaxTemp();
                                    views.setTextViewText(R.id.temp_forecast_0, temp);
                                } else if (relativeDay == 1) {
                                    // For offsets 1 to 6, icons go to frc_icon_0 to frc_icon_5,
                                    // one index below the day and temperature ids. For example,
                                    // offset 2 uses frc_icon_1, day_2 and temp_forecast_2. A
                                    // non-numeric code throws.
                                    int weatherIcon = Integer.valueOf(dailyForecast.getWeatherCode());
                                    if (weatherCode == 4) {
                                        views.setInt(R.id.frc_icon_0, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    } else {
                                        views.setInt(R.id.frc_icon_0, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    }
                                    views.setTextViewText(R.id.day_1, context.getResources().getString(
                                            R.string.string_forecast_tommorrow));
                                    String temp = dailyForecast.getMinTemp() + " ~ " + dailyForecast.getMaxTemp();
                                    views.setTextViewText(R.id.temp_forecast_1, temp);
                                } else if (relativeDay == 2) {
                                    int weatherIcon = Integer.valueOf(dailyForecast.getWeatherCode());
                                    if (weatherCode == 4) {
                                        views.setInt(R.id.frc_icon_1, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    } else {
                                        views.setInt(R.id.frc_icon_1, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    }
                                    views.setTextViewText(R.id.day_2, context.getResources().getString(
                                            R.string.string_forecast_after_tommorrow));
                                    String temp = dailyForecast.getMinTemp() + " ~ " + dailyForecast.getMaxTemp();
                                    views.setTextViewText(R.id.temp_forecast_2, temp);
                                } else if (relativeDay == 3) {
                                    int weatherIcon = Integer.valueOf(dailyForecast.getWeatherCode());
                                    if (weatherCode == 4) {
                                        views.setInt(R.id.frc_icon_2, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    } else {
                                        views.setInt(R.id.frc_icon_2, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    }
                                    // Offsets 3 to 6 label the day as day-of-month then month, the
                                    // reverse of the month/day order in the header date.
                                    views.setTextViewText(R.id.day_3, day.get(Calendar.DAY_OF_MONTH) + "/"
                                            + (day.get(Calendar.MONTH) + 1));
                                    String temp = dailyForecast.getMinTemp() + " ~ " + dailyForecast.getMaxTemp();
                                    views.setTextViewText(R.id.temp_forecast_3, temp);
                                } else if (relativeDay == 4) {
                                    int weatherIcon = Integer.valueOf(dailyForecast.getWeatherCode());
                                    if (weatherCode == 4) {
                                        views.setInt(R.id.frc_icon_3, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    } else {
                                        views.setInt(R.id.frc_icon_3, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    }
                                    views.setTextViewText(R.id.day_4, day.get(Calendar.DAY_OF_MONTH) + "/"
                                            + (day.get(Calendar.MONTH) + 1));
                                    String temp = dailyForecast.getMinTemp() + " ~ " + dailyForecast.getMaxTemp();
                                    views.setTextViewText(R.id.temp_forecast_4, temp);
                                } else if (relativeDay == 5) {
                                    int weatherIcon = Integer.valueOf(dailyForecast.getWeatherCode());
                                    if (weatherCode == 4) {
                                        views.setInt(R.id.frc_icon_4, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    } else {
                                        views.setInt(R.id.frc_icon_4, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    }
                                    views.setTextViewText(R.id.day_5, day.get(Calendar.DAY_OF_MONTH) + "/"
                                            + (day.get(Calendar.MONTH) + 1));
                                    String temp = dailyForecast.getMinTemp() + " ~ " + dailyForecast.getMaxTemp();
                                    views.setTextViewText(R.id.temp_forecast_5, temp);
                                } else if (relativeDay == 6) {
                                    int weatherIcon = Integer.valueOf(dailyForecast.getWeatherCode());
                                    if (weatherCode == 4) {
                                        views.setInt(R.id.frc_icon_5, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    } else {
                                        views.setInt(R.id.frc_icon_5, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(
                                                weatherIcon));
                                    }
                                    views.setTextViewText(R.id.day_6, day.get(Calendar.DAY_OF_MONTH) + "/"
                                            + (day.get(Calendar.MONTH) + 1));
                                    String temp = dailyForecast.getMinTemp() + " ~ " + dailyForecast.getMaxTemp();
                                    views.setTextViewText(R.id.temp_forecast_6, temp);
                                    // Ends the loop at the first entry that falls six days out;
                                    // later entries are not examined.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // The rain_view icon follows the same rule as the other drawables: white for styles 4
            // and 5, green for all others.
            if (weatherCode == 4 || weatherCode == 5) {
                views.setImageViewResource(R.id.rain_view, R.drawable.ic_caiyun_white);
            } else {
                views.setImageViewResource(R.id.rain_view, R.drawable.ic_caiyun_green);
            }

            // Makes the content and footer visible and hides the hint, the opposite of the no-city
            // branch above.
            views.setViewVisibility(R.id.content, View.VISIBLE);
            views.setViewVisibility(R.id.refresh, View.VISIBLE);

            views.setViewVisibility(R.id.hintView, View.GONE);
        }
    }

    /**
     * 更新小组件
     *
     * @param context          上下文
     * @param appWidgetManager 管理器
     * @param appWidgetId      小组件id
     */
    public void updateWidget(Context context,
                             AppWidgetManager appWidgetManager, int appWidgetId) {
        // Build the widget update for today
        RemoteViews updateViews = this.buildViews(context);
        // Push update for this widget to the home screen
        if (appWidgetManager != null && updateViews != null) {
            // With the style at -1, buildViews returns null and this instance is not updated.
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
    }

    /**
     * 更新所有小组件
     *
     * @param context 上下文
     * @return 是否存在小组件
     */
    /**
     * Draws this widget with the look chosen on a configure screen (WidgetSettings): stores
     * WidgetSettings.CUSTOM_STYLE as its background type, then updates it.
     */
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // The style is stored as a single value, not per widget id, so after this every instance
        // renders with CUSTOM_STYLE.
        new WidgetPrefs(context).setWeatherWidget4x3Bg(WidgetSettings.CUSTOM_STYLE);
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Returns true when at least one instance exists and no exception occurred, even if each build
     * returned null. Returns false for a null context, a missing manager or ids array, or any
     * exception.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }

        boolean ret = false;
        try {
            // The provider name is built from the application package name, so it finds instances
            // only when that name matches this class's Java package prefix.
            ComponentName provider = new ComponentName(context, context.getPackageName() + ".widget.WeatherWidget4x3");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }

            int[] widgetIds = appWidgetManager.getAppWidgetIds(provider);
            if (widgetIds == null) {
                return false;
            }

            int len = widgetIds.length;
            for (int id : widgetIds) {
                updateWidget(context, appWidgetManager, id);
            }

            ret = len > 0;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 设置活动单击
     *
     * @param context        上下文
     * @param appWidgetClass 小组件类
     * @param intent         意图
     * @param remoteViews    视图集合
     * @param resId          资源id
     */
    private void setActivityClick(Context context, Class<?> appWidgetClass,
                                  Intent intent, RemoteViews remoteViews, int resId) {
        // Request code 0 with FLAG_UPDATE_CURRENT: intents that match by component, action and
        // data share one PendingIntent, and the latest extras replace the earlier ones.
        ComponentName componentName = new ComponentName(context, appWidgetClass);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        remoteViews.setOnClickPendingIntent(resId,
                PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

        // Each call pushes the views as they are so far to every instance of the given class, so
        // one build sends many updates before the caller's final one.
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }


    /**
     * 获取文本颜色
     *
     * @param context 上下文
     * @return 文本颜色
     */
    private int getTextColor(Context context) {
        // Same white-or-grey rule that the footer and rain icons use; for CUSTOM_STYLE,
        // setWeatherIcon overrides this result afterwards.
        if (weatherCode == 4 || weatherCode == 5) {
            return context.getResources().getColor(R.color.white);
        } else {
            return context.getResources().getColor(R.color.text_color_grey);
        }
    }
}
