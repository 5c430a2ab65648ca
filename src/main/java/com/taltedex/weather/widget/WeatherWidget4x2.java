/*
 * Draws a 4x2 home-screen weather widget from the city that WeatherCityStore reports as current,
 * filling current conditions, today's range and the next two days, and binding click targets to
 * activities and to broadcasts back to this provider. Each build reads the background style from
 * WidgetPrefs, sets the header icon and text colour, fills the views, binds clicks and pushes the
 * result to every placed instance. A refresh broadcast sets a flag so the next build shows a toast
 * and starts a worker that waits three seconds, reloads the city, broadcasts the new data and asks
 * the handler to redraw. Instance fields carry style, colour and city between these steps, so
 * setHeaderIcon must run before fillWeatherViews, and fillWeatherViews before bindClickActions.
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
import com.taltedex.weather.AlertActivity;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.TimeRangeUtils;
import com.taltedex.weather.utils.WeatherTextUtils;

import app.alarm.WidgetPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherWidget4x2 extends AppWidgetProvider {

    /**
     * City last loaded by fillWeatherViews or fetchWeatherData; bindClickActions reads it for the
     * cityid extra, so it is only current after the views were filled.
     */
    private CityWeather cityWeather = null;
    /**
     * Set only by the refresh action in onReceive and cleared by refreshViews on the next build,
     * so one request starts at most one background refresh.
     */
    private boolean refreshRequested = false;
    private WidgetPrefs settings;
    private Context context;
    /**
     * Background style code from WidgetPrefs: -1 makes buildRemoteViews return null, 4 and 5 pick
     * night icons and white text, and setHeaderIcon maps each value to a header icon.
     */
    private int weatherType = 0;
    /**
     * True only while handling the switch-city action, where it stops onReceive from redrawing all
     * instances.
     */
    boolean defaultCityUpdate = false;
    /**
     * Computed by setHeaderIcon through getTextColor and applied to every text view and divider by
     * fillWeatherViews.
     */
    int textColor;

    /**
     * Because every PendingIntent here uses request code 0 and extras are not part of
     * PendingIntent identity, the MainActivity intents resolve to one shared PendingIntent whose
     * cityid is replaced by the latest one through FLAG_UPDATE_CURRENT; the AlertActivity intent
     * differs by component and stays separate.
     */
    private void bindClickActions(RemoteViews view, Context context) {
        Intent intent;
        intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if (cityWeather != null) {
            intent.putExtra("cityid", cityWeather.getCityId());
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside any
        // activity context when the widget is tapped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget4x2.class, intent, view, R.id.top_ll);
        setActivityClick(context, WeatherWidget4x2.class, intent, view, R.id.wind);
        setActivityClick(context, WeatherWidget4x2.class, intent, view, R.id.humidity);
        setActivityClick(context, WeatherWidget4x2.class, intent, view, R.id.summary);
        setActivityClick(context, WeatherWidget4x2.class, intent, view, R.id.main_layout);
        intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if (cityWeather != null) {
            intent.putExtra("cityid", cityWeather.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget4x2.class, intent, view, R.id.button);
        intent = new Intent(context, AlertActivity.class);
        intent.setAction("widget.main");
        if (cityWeather != null) {
            intent.putExtra("cityid", cityWeather.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget4x2.class, intent, view, R.id.alarm);
        // These two action strings must match the ones compared in onReceive exactly, or taps on
        // refresh and second reach the provider but do nothing.
        setBroadcastClick(context, WeatherWidget4x2.class, "com.taltedex.weather.widget.WeatherWidget4x2.refresh", view, R.id.refresh);
        setBroadcastClick(context, WeatherWidget4x2.class, "com.taltedex.weather.WeatherWidget4x2.update.default.city", view, R.id.second);
    }

    /**
     * Swaps the refresh slot for the item_refresh layout, shows a toast saying the weather is
     * being updated, then on a new thread sleeps three seconds, reloads data with fetchWeatherData
     * and posts message 4 so the handler redraws every instance.
     */
    private void showRefreshing(final RemoteViews view, final Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_refresh);
        view.removeAllViews(R.id.refresh);
        if (this.weatherType == 4 || this.weatherType == 5) {
            remoteViews.setImageViewResource(R.id.image, R.drawable.ddtq_icon_widget_update_night);
        } else {
            remoteViews.setImageViewResource(R.id.image, R.drawable.ddtq_icon_widget_update);
        }
        view.addView(R.id.refresh, remoteViews);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives the worker thread a looper only if it lacks one, since Looper.prepare
                // throws when called twice on the same thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                fetchWeatherData(context);
                // The view is attached to the message, but case 4 in the handler does not read it
                // and rebuilds fresh views instead.
                Message message = new Message();
                message.what = 4;
                message.obj = view;
                // The no-argument Handler is bound to the looper of the thread that created this
                // provider, so the redraw runs there rather than on the worker.
                handler.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     * Both branches draw the header and weather the same way and differ only in the refresh slot:
     * a pending request shows the refreshing layout and starts the background update, otherwise
     * the slot gets the item_refresh_night layout with the style's icon.
     */
    private void refreshViews(RemoteViews view, Context context) {
        if (refreshRequested) {
            // Cleared before showRefreshing so the redraw posted by the worker, which builds on
            // this same instance, takes the plain branch; when several instances are drawn in one
            // pass, only the first build starts a refresh.
            refreshRequested = false;
            this.setHeaderIcon(view, context);
            this.fillWeatherViews(view, context);
            this.showRefreshing(view, context);
        } else if (!refreshRequested) {
            this.setHeaderIcon(view, context);
            this.fillWeatherViews(view, context);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_refresh_night);
            view.removeAllViews(R.id.refresh);
            if (this.weatherType == 4 || this.weatherType == 5) {
                remoteViews.setImageViewResource(R.id.image, R.drawable.ddtq_icon_widget_update_night);
            } else {
                remoteViews.setImageViewResource(R.id.image, R.drawable.ddtq_icon_widget_update);
            }
            view.addView(R.id.refresh, remoteViews);
        }
    }

    /**
     * Called when the last instance is removed: keeps WidgetReceiver enabled, resets the style to
     * -1 so later builds return null, and records that no 4x2 widget exists.
     */
    @Override
    public void onDisabled(Context context) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        WidgetPrefs widgetPrefs = new WidgetPrefs(context);
        widgetPrefs.setWeatherWidget4x2Bg(-1);
        widgetPrefs.setHasWidget4x2(false);
    }

    @Override
    public void onEnabled(Context context) {
        // Records an analytics event through StatService when the first instance is added.
        StatService.onEvent(context, "添加widget4x2", "添加widget4x2");
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        new WidgetPrefs(context).setHasWidget4x2(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset on every broadcast so a value left from an earlier switch-city action cannot
        // suppress this redraw.
        defaultCityUpdate = false;
        if ("com.taltedex.weather.widget.WeatherWidget4x2.refresh".equals(intent.getAction())) {
            refreshRequested = true;
            StatService.onEvent(context, "widget4x2点击刷新", "widget4x2点击刷新");
        } else if ("com.taltedex.weather.WeatherWidget4x2.update.default.city".equals(intent.getAction())) {
            refreshRequested = false;
            defaultCityUpdate = true;
            WeatherCityStore.switchToNextCity(context);
        } else {
            refreshRequested = false;
        }
        // Custom actions set their flags before this redraw so the build sees them;
        // super.onReceive then dispatches standard widget broadcasts, so an update broadcast draws
        // once here and again in onUpdate.
        if (!defaultCityUpdate) {
            updateAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    /**
     * Builds one RemoteViews and applies it to all ids the system passes in.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = buildRemoteViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Stores the context for the handler, marks that a 4x2 widget exists and reads the style;
     * refreshViews runs before bindClickActions so cityWeather is loaded before its id goes into
     * the click intents.
     */
    private RemoteViews buildRemoteViews(Context context) {
        this.context = context;
        WidgetPrefs settings = new WidgetPrefs(context);
        settings.setHasWidget4x2(true);
        weatherType = settings.getWeatherWidget4x2Bg();
        if (weatherType == -1) {
            return null;
        } else {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x2_layout);
            refreshViews(remoteViews, context);
            bindClickActions(remoteViews, context);
            return remoteViews;
        }
    }

    /**
     * Maps the style to the header icon: 3 and 4 clear it with resource 0, 2 uses the white icon,
     * 1 and 5 the grey one, and any other value the default icon.
     */
    private void setHeaderIcon(RemoteViews rv, Context context) {
        settings = new WidgetPrefs(context);
        weatherType = settings.getWeatherWidget4x2Bg();
        if (weatherType == 3 || weatherType == 4) {
            rv.setImageViewResource(R.id.city_image, 0);
        } else if (weatherType == 2) {
            rv.setImageViewResource(R.id.city_image, R.drawable.ddtq_app_icon_white);
        } else if (weatherType == 1 || weatherType == 5) {
            rv.setImageViewResource(R.id.city_image, R.drawable.ddtq_app_icon_grey);
        } else {
            rv.setImageViewResource(R.id.city_image, R.drawable.ddtq_app_icon);
        }
        textColor = getTextColor(context);
    }

    /**
     * With no current city it shows only the button and hides the content and refresh areas;
     * otherwise it colours every text and divider, hides the alarm and, when the city has a name,
     * fills the fields and reveals the content.
     */
    private void fillWeatherViews(RemoteViews rv, Context context) {

        this.cityWeather = WeatherCityStore.getCurrentCity(context);

        if (this.cityWeather == null) {

            rv.setViewVisibility(R.id.button, View.VISIBLE);
            rv.setViewVisibility(R.id.layout, View.GONE);
            rv.setViewVisibility(R.id.refresh, View.GONE);
        } else {

            rv.setTextColor(R.id.temperature, textColor);
            rv.setTextColor(R.id.desc, textColor);
            rv.setTextColor(R.id.temp, textColor);
            rv.setTextColor(R.id.humidity,textColor);
            rv.setTextColor(R.id.wind,textColor);
            rv.setTextColor(R.id.summary, textColor);
            rv.setTextColor(R.id.update, textColor);
            rv.setTextColor(R.id.location,textColor);
            rv.setTextColor(R.id.today_temp,textColor);
            rv.setInt(R.id.line, "setBackgroundColor",textColor);
            rv.setInt(R.id.line1, "setBackgroundColor",textColor);
            rv.setInt(R.id.line2, "setBackgroundColor",textColor);
            rv.setTextColor(R.id.week1,textColor);
            rv.setTextColor(R.id.desc1,textColor);
            rv.setTextColor(R.id.temp1,textColor);
            rv.setTextColor(R.id.wind1,textColor);
            rv.setTextColor(R.id.week2,textColor);
            rv.setTextColor(R.id.desc2,textColor);
            rv.setTextColor(R.id.temp2,textColor);
            rv.setTextColor(R.id.wind2,textColor);

            rv.setViewVisibility(R.id.alarm, View.GONE);

            // When the city name is empty only the colours are applied and the visibility of
            // layout, refresh and button is left as the layout defines it.
            if (this.cityWeather != null
                    && !StringUtils.isEmpty(this.cityWeather.getCityName())) {
                CurrentWeather currentWeather = cityWeather.getCurrentWeather();
                List<DailyForecast> dailyForecast = this.cityWeather.getDailyForecasts();
                if (currentWeather != null) {
                    rv.setTextViewText(R.id.temperature, currentWeather.getTemperature());
                    rv.setTextViewText(R.id.temp, currentWeather.getFeelsLike());
                    rv.setTextViewText(R.id.humidity, context.getResources().getString(R.string.humidity) + currentWeather.getHumidity() + "%");
                    rv.setTextViewText(R.id.wind, currentWeather.getWindDirection() + currentWeather.getWindPower() + context.getResources().getString(R.string.city_feel_tem));
                    // A non-empty rain hint is shown as is, except that one containing the marker
                    // checked next is replaced by fixed no-snow or no-rain text, or left unset
                    // when it mentions neither.
                    if (!StringUtils.isEmpty(currentWeather.getRainHint())) {
                        if (currentWeather.getRainHint().contains("彩云")) {
                            if (currentWeather.getRainHint().contains("雪")) {
                                rv.setTextViewText(R.id.summary, "未来两个小时不会下雪，放心出门吧");
                            } else if (currentWeather.getRainHint().contains("雨")) {
                                rv.setTextViewText(R.id.summary, "未来两个小时不会下雨，放心出门吧");
                            }
                        } else {
                            rv.setTextViewText(R.id.summary, currentWeather.getRainHint());
                        }
                    }
                    // When the hint is empty, already says nothing is expected in the next two
                    // hours, or contains the marker, the first weather tip's description overrides
                    // the summary if it is non-empty.
                    if (StringUtils.isEmpty(currentWeather.getRainHint()) || currentWeather.getRainHint().contains("未来两小时不会") || currentWeather.getRainHint().contains("彩云")) {
                        if (this.cityWeather.getWeatherTips() != null && this.cityWeather.getWeatherTips().size() > 0) {
                            CityWeather.WeatherTip weatherTip = this.cityWeather.getWeatherTips().get(0);
                            if (weatherTip != null) {
                                if (!StringUtils.isEmpty(weatherTip.getDescription())) {
                                    rv.setTextViewText(R.id.summary, weatherTip.getDescription());
                                }
                            }
                        }
                    }
                    String updateTime = currentWeather.getUpdateTime();
                    if (!StringUtils.isEmpty(updateTime)) {
                        Calendar calendar = Calendar.getInstance();
                        // The update time is epoch seconds stored as text, multiplied by 1000 for
                        // milliseconds; a non-numeric value makes Long.valueOf throw
                        // NumberFormatException.
                        calendar.setTimeInMillis(Long.valueOf(updateTime) * 1000);
                        int updateHour = calendar.get(Calendar.HOUR_OF_DAY);
                        int updateMinute = calendar.get(Calendar.MINUTE);
                        // Hour and minute come from the local calendar and are each passed through
                        // TimeFormat.twoDigits before being joined with a colon.
                        rv.setTextViewText(R.id.update, "更新 " + TimeFormat.twoDigits(updateHour) + ":" + TimeFormat.twoDigits(updateMinute));
                    }
                }

                rv.setTextViewText(R.id.location, this.cityWeather.getCityName());
                if (currentWeather!=null&&!StringUtils.isEmpty(currentWeather.getAqi())) {
                    // An AQI of 0 clears the text and sets background colour 0, which is
                    // transparent; any other value takes its label and background drawable from
                    // WeatherTextUtils.
                    int airIndex = Integer.parseInt(currentWeather.getAqi());
                    if (airIndex == 0) {
                        rv.setTextViewText(R.id.air, "");
                        rv.setInt(R.id.air, "setBackgroundColor", 0);
                    } else {
                        rv.setTextViewText(R.id.air, WeatherTextUtils.getAqiText(context, airIndex));
                        rv.setInt(R.id.air, "setBackgroundResource", WeatherTextUtils.getAqiIconRes(airIndex));
                    }
                }
                if (this.cityWeather.isLocation()) {
                    rv.setViewVisibility(R.id.localimg, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.localimg, View.GONE);
                }
                if (dailyForecast != null) {

                    // Each date is expected as year-month-day; with three or more parts the
                    // difference from now picks the slot, and an entry that is not 0, 1 or 2 days
                    // away fills nothing.
                    for (int i = 0; i < dailyForecast.size(); i++) {
                        DailyForecast forecast = dailyForecast.get(i);
                        String date = forecast.getDate();
                        if (!StringUtils.isEmpty(date)) {
                            if (date.contains("-")) {
                                String[] dates = date.split("-");
                                if (dates.length > 2) {
                                    Calendar afterCalendar = Calendar.getInstance();
                                    afterCalendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                                    // Calendar months are zero-based, so a month part of 7 becomes
                                    // 6.
                                    afterCalendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                                    afterCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
                                    Calendar beforeCalendar = Calendar.getInstance();
                                    // 0 = today, 1 = tomorrow, 2 = the day after tomorrow
                                    int day = DateUtils.daysBetween(beforeCalendar, afterCalendar);
                                    if (day == 0) {
                                        // Maximum then minimum with a degree sign, so 30 and 22
                                        // show as 30/22℃.
                                        rv.setTextViewText(R.id.today_temp, forecast.getMaxTemp() + "/" + forecast.getMinTemp() + "℃");
                                    } else if (day == 1) {

                                        boolean isRain = TimeRangeUtils.isNowInRange(forecast.getStartTime(), forecast.getEndTime());
                                        int iconCode = Integer.valueOf(forecast.getWeatherCode());
                                        String weatherDesc = forecast.getDayWeather();
                                        String windForce = forecast.getDayWindDirection() + forecast.getDayWindLevel();
                                        if (weatherType == 4) {
                                            rv.setInt(R.id.icon1, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(iconCode));
                                        } else {
                                            rv.setInt(R.id.icon1, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(iconCode));
                                        }
                                        rv.setTextViewText(R.id.week1, context.getResources().getString(R.string.tomorrow));
                                        rv.setTextViewText(R.id.desc1, weatherDesc);
                                        rv.setTextViewText(R.id.temp1, forecast.getMaxTemp() + "/" + forecast.getMinTemp() + "℃");
                                        rv.setTextViewText(R.id.wind1, windForce);


                                    } else if (day == 2) {

                                        boolean isRain = TimeRangeUtils.isNowInRange(forecast.getStartTime(), forecast.getEndTime());
                                        int iconCode = Integer.valueOf(forecast.getWeatherCode());
                                        String weatherDesc = forecast.getDayWeather();
                                        String windForce = forecast.getDayWindDirection() + forecast.getDayWindLevel();
                                        if (weatherType == 4) {
                                            rv.setInt(R.id.icon2, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(iconCode));
                                        } else {
                                            rv.setInt(R.id.icon2, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(iconCode));
                                        }
                                        rv.setTextViewText(R.id.week2, context.getResources().getString(R.string.afterTomorrow));
                                        rv.setTextViewText(R.id.desc2, weatherDesc);
                                        rv.setTextViewText(R.id.temp2, forecast.getMaxTemp() + "/" + forecast.getMinTemp() + "℃");
                                        rv.setTextViewText(R.id.wind2, windForce);
                                        // Stops at the day-after-tomorrow entry, so forecast
                                        // entries after it are never read.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Chooses the location marker drawable by style; its visibility was already set
                // from isLocation above.
                if (weatherType == 4||weatherType == 5) {
                    rv.setImageViewResource(R.id.localimg, R.drawable.ddtq_icon_location_night);
                } else {
                    rv.setImageViewResource(R.id.localimg, R.drawable.ddtq_icon_locatio_day);
                }

                // Content is revealed and the button hidden only after all fields are filled.
                rv.setViewVisibility(R.id.layout, View.VISIBLE);
                rv.setViewVisibility(R.id.refresh, View.VISIBLE);
                rv.setViewVisibility(R.id.button, View.GONE);
            }
        }

    }

    /**
     * Location cities are saved through saveLocationCity and others through refreshLocalWeather,
     * each with a one-element id list and the current time; a non-null result is announced once by
     * action and then explicitly to WidgetReceiver and WeatherReceiver. Any exception is printed
     * and swallowed, leaving cityWeather as last assigned.
     */
    private void fetchWeatherData(Context context) {
        try {
            cityWeather = WeatherCityStore.getCurrentCity(context);
            if (cityWeather != null) {

                List<String> cityIds = new ArrayList<>();
                cityIds.add(cityWeather.getCityId());
                if (cityWeather.isLocation()) {
                    cityWeather = WeatherCityStore.saveLocationCity(context, cityIds, System.currentTimeMillis());
                } else {
                    cityWeather = WeatherCityStore.refreshLocalWeather(context, cityIds, System.currentTimeMillis());
                }

                if (null != cityWeather) {

                    Intent intent = new Intent("com.taltedex.weather.action.weather.update");
                    intent.putExtra("cityid", cityWeather.getCityId());
                    context.sendBroadcast(intent);

                    // The same intent is reused; setting a component turns each later send into an
                    // explicit broadcast to that one receiver.
                    intent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                    context.sendBroadcast(intent);

                    intent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the context field, which buildRemoteViews sets, so a message handled before any build
     * would see a null context.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Builds a city from the message data and stores it with saveLocationCity, marking
                // it updated now.
                case 1:
                    String city = msg.getData().getString("city");
                    String cityId = msg.getData().getString("cityid");
                    boolean isLoc = msg.getData().getBoolean("isLocation", false);
                    boolean hasLocation = msg.getData().getBoolean("hasLocation", false);
                    CityWeather weather = new CityWeather();
                    weather.setCityName(city);
                    weather.setCityId(cityId);
                    weather.setUpdateTime(System.currentTimeMillis());
                    weather.setLocation(isLoc);
                    WeatherCityStore.saveLocationCity(context, weather);
                    break;
                case 2:
                case 3:
                    fetchWeatherData(context);
                    break;
                case 4:
                    updateAllWidgets(context);
            }
            super.handleMessage(msg);
            // When handled on a looper other than the main one, Looper.loop then blocks that
            // thread processing its queue.
            if (Looper.myLooper() != null && Looper.myLooper() != Looper.getMainLooper()) {
                Looper.loop();
            }
        }
    };

    /**
     * The explicit component routes the tap straight to onReceive of this provider; different
     * actions produce distinct PendingIntents even with the shared request code 0.
     */
    private static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews rv, int layoutID) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context, cls);
        intent.setComponent(cn);
        intent.setAction(action);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(layoutID, pi);
    }

    /**
     * Views are built before the null checks, so a build's side effects, such as starting a
     * refresh, happen even when nothing is applied; a null result means style -1.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews rv = buildRemoteViews(context);
        if (null == appWidgetManager) return;
        if (null == rv) return;
        appWidgetManager.updateAppWidget(widgetId, rv);
    }

    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // The component name is formed from the app package name, so it matches this provider
            // only when the class lives in that package's widget subpackage.
            ComponentName componentName = new ComponentName(context, context.getPackageName() + ".widget.WeatherWidget4x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null) {
                return false;
            }
            int mCount = appWidgetIds.length;

            // Each instance is rebuilt separately, so every build rereads preferences and the
            // current city; only the first consumes a pending refresh.
            for (int widgetID : appWidgetIds) {
                updateWidget(context, appWidgetManager, widgetID);
            }
            // Returns true only when at least one instance exists. Any exception during lookup or
            // update is printed and yields false.
            if (mCount > 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * After binding, each call pushes rv as bound so far to every instance of cls, so the widgets
     * are updated once per click target.
     */
    private void setActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews rv, int layoutID) {
        ComponentName cn = new ComponentName(context, cls);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(layoutID, pi);
        awm.updateAppWidget(cn, rv);
    }

    /**
     * Depends on weatherType already being read: styles 4 and 5 give white text, every other style
     * the main text colour.
     */
    private int getTextColor(Context context) {
        if (weatherType==4||weatherType==5) {
           return context.getResources().getColor(R.color.white);
        } else {
           return context.getResources().getColor(R.color.main_text_color);
        }
    }
}
