/*
 * Renders a home-screen widget that shows current weather, air quality and a three-day forecast
 * for a default city and a second city, and handles taps on it. Every redraw runs
 * buildRemoteViews, which applies any pending preset style, then refreshViews (background, then
 * city panels, then the menu button), then bindClickIntents. A tap on the menu button sends a
 * refresh broadcast that sets refreshPending; the next build then shows a loading button and
 * loadWeatherData starts fetches. A location city goes through LocationHelper2 and CityHandler
 * first. Each fetch callback calls updateAllWidgets again. The cities, colors and settings objects
 * are instance fields that each step sets for the steps after it, so the order of calls inside a
 * build matters.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.alarm.WeatherPrefs;
import preferences.WidgetSettings;

import com.taltedex.weather.R;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.StartActivity;
import com.taltedex.weather.entities.LocationHelper2;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WidgetStyle;
import com.taltedex.weather.entities.LoadWeatherTask;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.BlurUtils;
import com.taltedex.weather.utils.BlurParams;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.CityConfigParser;
import com.taltedex.weather.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * Every drawing path goes through buildRemoteViews, which takes no widget id, so every placed
 * instance shows identical content and click bindings.
 */
public class WeatherTwoCityWidget4x2 extends AppWidgetProvider {

    /**
     * Both city fields are overwritten from WeatherCityStore by updateCityInfo and loadWeatherData
     * on each pass. bindClickIntents reads them afterwards to fill the cityid extras, and
     * CityHandler falls back to defaultCity's id when a location message carries none.
     */
    private com.taltedex.weather.entities.CityWeather defaultCity = null;
    private com.taltedex.weather.entities.CityWeather secondCity = null;

    /**
     * Created lazily by the entry points that need it; updateBackground replaces it with a new
     * instance on every build.
     */
    private WidgetSettings prefs;
    CityHandler cityHandler;
    /**
     * Must be set before updateCityInfo runs, because that method writes the second city's id into
     * it; buildRemoteViews creates it just before refreshViews for that reason.
     */
    private WeatherPrefs cityCache;

    /**
     * Reset at the start of every onReceive; when true, onReceive skips its own redraw.
     */
    boolean updatingDefault = false;
    /**
     * A percentage from 0 to 100, scaled to 0..255 in updateBackground. These starting values and
     * the color strings below are replaced from settings on every build.
     */
    int backgroundAlpha = 40;
    String backgroundColor = "#ffffff";
    String foregroundColor = "#ffffff";
    String backgroundImagePath = "";
    private boolean refreshPending = false; //点击刷新后重新加载天气数据
    /**
     * Derived from foregroundColor in updateBackground and read by applyTextColors, which
     * therefore has to run after that assignment.
     */
    int textColor;

    /**
     * 小部件接收的action
     */
    @Override
    public void onReceive(Context c, Intent intent) {
        // Cleared first so that every action other than the default-city one leads to a redraw
        // below.
        updatingDefault = false;
        // 刷新天气数据的action
        if ("com.taltedex.weather.widget.WeatherTwoCityWidget4x2.refresh".equals(intent.getAction())) {
            // Only the flag is set here; updateAllWidgets below reaches refreshViews, which
            // consumes it and starts the fetch.
            refreshPending = true;
        } else if ("com.taltedex.weather.WeatherTwoCityWidget4x2.update.default.city".equals(intent.getAction())) {
            refreshPending = false;
            updatingDefault = true;
            // The stored city is advanced, but because updatingDefault is now true this method
            // does not redraw the widget itself for this action.
            WeatherCityStore.switchToNextCity(c);
        } else if ("com.taltedex.weather.WeatherTwoCityWidget4x2.update.two.city".equals(intent.getAction())) {
            refreshPending = false;
            updatingDefault = false;
            // The second city is updated in the store, and the redraw below then picks it up
            // through updateCityInfo.
            WeatherCityStore.refreshSecondCity(c);
        } else {
            // Any other action, including the standard widget broadcasts, clears the flag and
            // still redraws below.
            refreshPending = false;
        }

        if (!updatingDefault) {
            updateAllWidgets(c);
        }
        // super.onReceive dispatches the standard widget actions on to onUpdate, onEnabled and
        // onDisabled.
        super.onReceive(c, intent);
    }

    /**
     * 更新所有小部件
     */
    public boolean updateAllWidgets(Context context) {

        if (context == null) {
            return false;
        }

        try {

            // The provider name is built from the package name plus a fixed suffix, so ids are
            // returned only when that string matches a registered provider component.
            ComponentName component = new ComponentName(
                    context, context.getPackageName() + ".widget.WeatherTwoCityWidget4x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(component);
            if (appWidgetIds == null) {
                return false;
            }

            // The count only decides the result: true when at least one instance was redrawn,
            // false when none exist.
            int count = appWidgetIds.length;
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }


            if (count > 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {

            // Any exception thrown while building, for example a NumberFormatException from a
            // non-numeric weather code, stops the loop, so later ids are not redrawn, and the
            // method reports false.
            return false;

        }

    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // A fresh RemoteViews is built for each id, even though its content does not depend on the
        // id.
        RemoteViews remoteView = buildRemoteViews(context);

        if (appWidgetManager != null && remoteView != null) {
            //更新小部件
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // One RemoteViews is pushed to all the given ids at once. There is no try block here, so
        // exceptions from building reach the caller.
        appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));

        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    @Override
    public void onEnabled(Context context) {

        // When the widget is enabled, the WidgetReceiver component is switched on. DONT_KILL_APP
        // keeps the process alive across the component change.
        context.getPackageManager().
                setComponentEnabledSetting(
                        new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                );

        if (prefs == null) {
            prefs = new WidgetSettings(context);
        }

        // The enabled flag is persisted through WidgetSettings so other code can read whether the
        // widget is in use.
        prefs.setWidgetEnabled(true);

    }

    @Override
    public void onDisabled(Context context) {
        if (prefs == null) {
            prefs = new WidgetSettings(context);
        }
        // Only the stored flag is cleared here; the receiver component setting is not changed.
        prefs.setWidgetEnabled(false);
    }

    private RemoteViews buildRemoteViews(Context context) {

        if (prefs == null) {
            prefs = new WidgetSettings(context);
        }

        // 应用配置页选择的预设样式，-1 表示无待应用样式
        int styleIndex = prefs.getStyleIndex();
        // The configure page leaves a style index here as a one-shot request, and -1 means nothing
        // is waiting.
        if (styleIndex != -1) {
            // The index is cleared before the range check, so an out-of-range request is also
            // consumed. For example, index 7 with five presets is dropped without changing any
            // colors.
            prefs.setStyleIndex(-1);
            if (styleIndex >= 0 && styleIndex < WeatherTwoCityWidget4x2Configure.presetStyles.length) {
                // The preset's colors and alpha are written into settings before refreshViews, so
                // updateBackground reads the new values in this same build.
                WidgetStyle widgetStyle = CityConfigParser.parseWidgetStyle(WeatherTwoCityWidget4x2Configure.presetStyles[styleIndex]);
                prefs.setBgColor(widgetStyle.getBgColor());
                prefs.setBgAlpha(widgetStyle.getBgAlpha());
                prefs.setFontColor(widgetStyle.getFontColor());
            }

        }

        if (cityCache == null) {
            cityCache = new WeatherPrefs(context);
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_two_city_4x2);

        // refreshViews must run before bindClickIntents, because it sets defaultCity and
        // secondCity. Those fields decide the cityid extras and whether the second-city clicks are
        // bound at all.
        refreshViews(remoteViews, context);
        bindClickIntents(remoteViews, context);

        return remoteViews;

    }

    /**
     * 刷新小部件
     */
    private void refreshViews(RemoteViews remoteViews, Context context) {

        // The background step runs first because it loads foregroundColor and textColor, which the
        // menu icon tint below uses.
        updateBackground(remoteViews, context);
        if (refreshPending) {
            // The flag is cleared before drawing, so a later build on this instance draws the
            // normal menu button.
            refreshPending = false;
            updateCityInfo(remoteViews, context);
            showUpdatingState(remoteViews, context);
        } else if (!refreshPending) {
            updateCityInfo(remoteViews, context);
            // removeAllViews runs before addView so that the plain menu layout replaces whatever
            // child the container held, such as the loading layout, instead of stacking next to
            // it.
            RemoteViews menuBtnRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_btn_menu_2);
            remoteViews.removeAllViews(R.id.img_btn_menu);
            menuBtnRemoteViews.setImageViewBitmap(R.id.img_menu,
                    BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_menu),
                            Color.parseColor(foregroundColor)));
            remoteViews.addView(R.id.img_btn_menu, menuBtnRemoteViews);
        }
    }

    /**
     * 显示小部件正在加载
     */
    private void showUpdatingState(RemoteViews remoteViews, Context context) {
        // The loading variant of the button layout is swapped into the same container, tinted with
        // the same foreground color.
        RemoteViews loadRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_btn_menu_loading_2);
        remoteViews.removeAllViews(R.id.img_btn_menu);
        loadRemoteViews.setImageViewBitmap(R.id.img_menu,
                BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_menu),
                        Color.parseColor(foregroundColor)));
        remoteViews.addView(R.id.img_btn_menu, loadRemoteViews);

        // The toast is shown from inside the build, so it appears once for each build that has
        // refreshPending set.
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();

        // Returns without waiting. The LoadWeatherTask callbacks call updateAllWidgets when data
        // arrives or the fetch fails.
        loadWeatherData(context);

    }

    /**
     * 加载天气数据
     */
    private void loadWeatherData(Context appContext) {

        // The current city is read again here, independently of the read in updateCityInfo.
        defaultCity = WeatherCityStore.getCurrentCity(appContext);

        if (defaultCity != null) {
            // A location city goes through LocationHelper2, and CityHandler then picks the city id.
            // Other cities are fetched directly by id.
            if (defaultCity.isLocationCity()) {
                cityHandler = new CityHandler(appContext);
                (new LocationHelper2(appContext, cityHandler)).startLocation(appContext);
            } else {
                this.requestCityData(appContext, defaultCity.getCityId(), false);
            }
        } else {
            // Without a default city nothing is fetched for it, and the widget is redrawn at once.
            // The second-city fetch below still runs.
            updateAllWidgets(appContext);
        }

        // The second city is chosen relative to whether the default is a location city, matching
        // the rule updateCityInfo uses, so the city fetched here is the one drawn there.
        boolean isLocationCity = false;
        if (defaultCity != null) {
            isLocationCity = defaultCity.isLocationCity();
        }

        secondCity = WeatherCityStore.getSecondCity(appContext, isLocationCity);
        if (secondCity != null) {
            // The second city is fetched alongside the default city's request, without the loading
            // flag.
            this.requestCityData(appContext, secondCity.getCityId(), false);
        }

    }

    /**
     * 更新城市信息
     */
    private void updateCityInfo(RemoteViews view, Context appContext) {

        defaultCity = WeatherCityStore.getCurrentCity(appContext);
        // With no default city, both panels show their add-city prompts and the menu is hidden.
        // The early return skips the second-city section, the cityCache write and the locate-icon
        // tint.
        if (defaultCity == null) {

            view.setViewVisibility(R.id.layout_city, View.VISIBLE);
            view.setViewVisibility(R.id.layout_weather, View.GONE);
            view.setViewVisibility(R.id.two_city_layout, View.VISIBLE);
            view.setViewVisibility(R.id.two_city_weather_layout, View.GONE);
            view.setViewVisibility(R.id.img_btn_menu, View.GONE);
            return;
        } else if (defaultCity == null || StringUtils.isEmpty(defaultCity.getCityName())) {
            view.setViewVisibility(R.id.layout_city, View.VISIBLE);
            view.setViewVisibility(R.id.layout_weather, View.GONE);
        } else {
            view.setViewVisibility(R.id.layout_city, View.GONE);
            view.setViewVisibility(R.id.layout_weather, View.VISIBLE);
            CurrentWeather currentWeather = defaultCity.getCurrentWeather();
            List<DailyForecast> dailyForecastList = defaultCity.getDailyForecasts();

            //城市名称
            view.setTextViewText(R.id.txt_city, defaultCity.getCityName());//城市名称
            if (currentWeather != null) {
                view.setTextViewText(R.id.txt_weather_range, currentWeather.getTempRange());//温度范围
                view.setTextViewText(R.id.txt_weather_tmp, currentWeather.getTemperature());//室外温度
                // The weather code is parsed as an int; a non-numeric code throws a
                // NumberFormatException that propagates to the caller.
                view.setInt(R.id.img_weather, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.parseInt(currentWeather.getWeatherCode())));//天气图标

                // When the AQI text is empty, the AQI view keeps the layout's own text and
                // background, because the RemoteViews is new on each build.
                if (!StringUtils.isEmpty(currentWeather.getAqi())) {
                    int air = Integer.parseInt(currentWeather.getAqi());
                    // An AQI of 0 clears the text and makes the background transparent. Any other
                    // value, for example 85, gets its label and badge resource from
                    // WeatherTextUtils.
                    if (air == 0) {
                        view.setTextViewText(
                                R.id.txt_aqi_range,
                                "");
                        view.setInt(
                                R.id.txt_aqi_range,
                                "setBackgroundColor",
                                Color.TRANSPARENT);
                    } else {
                        view.setTextViewText(
                                R.id.txt_aqi_range,
                                WeatherTextUtils.getAqiText(appContext, air));
                        view.setInt(
                                R.id.txt_aqi_range,
                                "setBackgroundResource",
                                WeatherTextUtils.getAqiIconRes(air));
                    }
                }

            }


            //定位城市图标
            if (defaultCity.isLocationCity()) {
                view.setViewVisibility(R.id.img_currcity, View.VISIBLE);
            } else {
                view.setViewVisibility(R.id.img_currcity, View.GONE);
            }

            // Each forecast entry is placed into the today, tomorrow or day-after slot by its
            // distance in days from now. Entries that cannot be placed are skipped.
            if (dailyForecastList != null) {
                //预报信息
                for (int i = 0; i < dailyForecastList.size(); i++) {
                    DailyForecast dailyForecast = dailyForecastList.get(i);
                    String date = dailyForecast.getDate();
                    if (StringUtils.isEmpty(date)) {
                        continue;
                    }
                    // Only dates split by '-' into at least three parts are used. A date without
                    // '-' or with fewer parts fills no slot; a part that is not a number throws
                    // from parseInt.
                    if (!date.contains("-")) {
                        continue;
                    }
                    String[] dateStrings = date.split("-");
                    if (dateStrings.length > 2) {
                        Calendar calendarForecast = Calendar.getInstance();
                        calendarForecast.set(Calendar.YEAR, Integer.parseInt(dateStrings[0]));
                        // Calendar months are zero-based, so a month part of 5 becomes 4, which
                        // Calendar reads as May.
                        calendarForecast.set(Calendar.MONTH, Integer.parseInt(dateStrings[1]) - 1);
                        calendarForecast.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStrings[2]));
                        Calendar calendarCurrent = Calendar.getInstance();
                        // Both calendars come from Calendar.getInstance and only the forecast's
                        // year, month and day are overwritten, so both share the current time of
                        // day. An offset of 0 fills today's range, 1 fills tomorrow and 2 fills
                        // the day after; negative or larger offsets fill nothing.
                        int day = DateUtils.daysBetween(calendarCurrent, calendarForecast);
                        //今天 明天  后天
                        if (day == 0) {
                            view.setTextViewText(
                                    R.id.txt_today_tmp_range,
                                    dailyForecast.getMinTemp() + "/" + dailyForecast.getMaxTemp() + "℃");
                        } else if (day == 1) {
                            view.setInt(
                                    R.id.img_today_tmr,
                                    "setBackgroundResource",
                                    WeatherIcons.getWidgetWeatherIcon(Integer.parseInt(dailyForecast.getWeatherCode())));
                            String tomorrow = appContext.getResources().getString(R.string.tomorrow);
                            view.setTextViewText(
                                    R.id.txt_today_tmr,
                                    tomorrow);
                            view.setTextViewText(
                                    R.id.txt_today_tmr_range,
                                    dailyForecast.getMinTemp() + "/" + dailyForecast.getMaxTemp() + "℃");
                        } else if (day == 2) {
                            view.setInt(
                                    R.id.img_today_nextday,
                                    "setBackgroundResource",
                                    WeatherIcons.getWidgetWeatherIcon(Integer.parseInt(dailyForecast.getWeatherCode())));
                            String afterTomorrow = appContext.getResources().getString(R.string.postday);
                            view.setTextViewText(
                                    R.id.txt_today_nextday,
                                    afterTomorrow); //后天
                            view.setTextViewText(
                                    R.id.txt_today_nextday_range,
                                    dailyForecast.getMinTemp()
                                            + "/"
                                            + dailyForecast.getMaxTemp() + "℃");

                            // Scanning stops at the first day-after entry. Before that, a repeated
                            // offset of 0 or 1 lets the later entry overwrite the earlier one.
                            break;
                        }
                    }
                }//end.
            }
        }

        boolean isLocationCity = false;

        if (defaultCity != null) {
            isLocationCity = defaultCity.isLocationCity();
        }

        /**
         * 两城天气
         */
        // 获取第二个城市天气
        secondCity = WeatherCityStore.getSecondCity(appContext, isLocationCity);
        // A missing or unnamed second city clears the stored second-city id to an empty string and
        // shows the add-city panel.
        if (secondCity == null || StringUtils.isEmpty(secondCity.getCityName())) {

            cityCache.setSecondCityId("");

            view.setViewVisibility(R.id.two_city_layout, View.VISIBLE);
            view.setViewVisibility(R.id.two_city_weather_layout, View.GONE);

        } else {

            // The id of the second city being drawn is recorded in WeatherPrefs on every build
            // that shows one.
            cityCache.setSecondCityId(secondCity.getCityId());

            view.setViewVisibility(R.id.two_city_layout, View.GONE);
            view.setViewVisibility(R.id.two_city_weather_layout, View.VISIBLE);

            List<DailyForecast> dailyForecastList = secondCity.getDailyForecasts();
            //城市名称
            view.setTextViewText(R.id.city_name, secondCity.getCityName());

            //1.实况天气
            CurrentWeather currentWeather = secondCity.getCurrentWeather();
            if (currentWeather != null) {

                //2.1.温度范围
                view.setTextViewText(R.id.txt_now_tmp_range, currentWeather.getTempRange());
                //2.2.现在温度
                view.setTextViewText(R.id.txt_now_tmp, currentWeather.getTemperature());
                //2.3.天气图标
                view.setInt(R.id.now_icon, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.parseInt(currentWeather.getWeatherCode())));

                if (!StringUtils.isEmpty(currentWeather.getAqi())) {
                    int air = Integer.parseInt(currentWeather.getAqi());
                    if (air == 0) {
                        view.setTextViewText(R.id.aqi_range, "");
                        view.setInt(R.id.aqi_range, "setBackgroundColor", Color.TRANSPARENT);
                    } else {
                        view.setTextViewText(R.id.aqi_range, WeatherTextUtils.getAqiText(appContext, air));
                        view.setInt(R.id.aqi_range, "setBackgroundResource", WeatherTextUtils.getAqiIconRes(air));
                    }
                }

            }

            // 预测
            if (dailyForecastList != null) {
                // The same date rules as the default-city loop apply here, writing into the second
                // panel's views.
                for (int i = 0; i < dailyForecastList.size(); i++) {

                    DailyForecast dailyForecast = dailyForecastList.get(i);
                    String date = dailyForecast.getDate();

                    if (StringUtils.isEmpty(date)) {
                        continue;
                    }
                    if (!date.contains("-")) {
                        continue;
                    }
                    String[] dateStrings = date.split("-");
                    if (dateStrings.length > 2) {
                        Calendar calendarForecast = Calendar.getInstance();
                        calendarForecast.set(Calendar.YEAR, Integer.parseInt(dateStrings[0]));
                        calendarForecast.set(Calendar.MONTH, Integer.parseInt(dateStrings[1]) - 1);
                        calendarForecast.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStrings[2]));
                        Calendar calendarCurrent = Calendar.getInstance();
                        int day = DateUtils.daysBetween(calendarCurrent, calendarForecast);

                        //今天 明天  后天
                        if (day == 0) {
                            view.setTextViewText(
                                    R.id.txt_three_today_tmp_range,
                                    dailyForecast.getMinTemp() + "/" + dailyForecast.getMaxTemp() + "℃");
                        } else if (day == 1) {
                            view.setInt(
                                    R.id.img_three_tmr,
                                    "setBackgroundResource",
                                    WeatherIcons.getWidgetWeatherIcon(Integer.parseInt(dailyForecast.getWeatherCode())));
                            String tomorrow = appContext.getResources().getString(R.string.tomorrow);
                            view.setTextViewText(
                                    R.id.txt_three_tmr,
                                    tomorrow);
                            view.setTextViewText(
                                    R.id.txt_three_tmr_range,
                                    dailyForecast.getMinTemp()
                                            + "/"
                                            + dailyForecast.getMaxTemp() + "℃");
                        } else if (day == 2) {
                            view.setInt(
                                    R.id.img_three_nextday,
                                    "setBackgroundResource",
                                    WeatherIcons.getWidgetWeatherIcon(Integer.parseInt(dailyForecast.getWeatherCode())));
                            String afterTomorrow = appContext.getResources().getString(R.string.postday);
                            view.setTextViewText(
                                    R.id.txt_three_nextday,
                                    afterTomorrow);
                            view.setTextViewText(
                                    R.id.txt_three_nextday_range,
                                    dailyForecast.getMinTemp()
                                            + "/"
                                            + dailyForecast.getMaxTemp() + "℃");
                            // As in the first loop, the day-after entry ends the scan.
                            break;
                        }

                    }
                }
            }

        }

        // 定位按钮图标
        Bitmap iconLocate = BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.icon_locate);
        // The locate icon is tinted on every path that gets past the early return, even when the
        // icon is hidden.
        view.setImageViewBitmap(R.id.img_currcity, BitmapUtils.tintBitmap(iconLocate, Color.parseColor(foregroundColor)));
        //菜单
        view.setViewVisibility(R.id.img_btn_menu, View.VISIBLE);
    }

    /**
     * 设置广播点击事件
     */
    private static void setBroadcastClick(Context context, Class<?> cls,
                                          String action, RemoteViews remoteViews, int id) {
        // The explicit component and package send the broadcast back to this provider's onReceive.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        // The three broadcast clicks share request code 0 and one flag and differ only by action.
        // That alone keeps them separate PendingIntents, so reusing an action would make two
        // targets send the same broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(id, pendingIntent);
    }

    /**
     * 设置activity点击事件
     */
    private void setActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int id) {
        // Besides binding the click, each call also pushes the partly bound views to every
        // instance of this provider. A build therefore pushes four times, or six when a second
        // city exists, before the caller pushes the final views.
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that match by action, component,
        // data and categories share one PendingIntent, and the later extras replace the earlier.
        // The main-page and second-city intents both open StartActivity; only their different
        // actions keep each cityid separate. Give any new activity click its own action.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(id, pendingIntent);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * 绑定点击意图
     */
    private void bindClickIntents(RemoteViews menuRemoteViews, Context context) {

        // 添加城市
        Intent intentAddCity = new Intent(context, MainActivity.class);
        // Both add-city targets share this single intent, so tapping either one opens the same
        // PendingIntent.
        intentAddCity.setAction("widget.add.city");
        intentAddCity.putExtra("widget_add_city", true);
        intentAddCity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherTwoCityWidget4x2.class, intentAddCity, menuRemoteViews, R.id.layout_city);
        setActivityClick(context, WeatherTwoCityWidget4x2.class, intentAddCity, menuRemoteViews, R.id.two_city_layout);

        Intent intentMain = new Intent(context, StartActivity.class);
        // ACTION_VIEW is what separates this intent from the second-city intent below, since both
        // open StartActivity.
        intentMain.setAction(Intent.ACTION_VIEW);
        intentMain.putExtra("from_widget_in", true);
        // Without a default city the intent carries no cityid.
        if (defaultCity != null) {
            intentMain.putExtra("cityid", defaultCity.getCityId());
        }

        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherTwoCityWidget4x2.class, intentMain, menuRemoteViews, R.id.layout_today_weather);
        setActivityClick(context, WeatherTwoCityWidget4x2.class, intentMain, menuRemoteViews, R.id.layout_aqi);

        // 跳转到主页面 第二个城市
        if (secondCity != null) {
            // The second-city views get a click only when a second city exists; otherwise this
            // build binds none to them.
            Intent intentSecond = new Intent(context, StartActivity.class);
            intentSecond.setAction("widget.two.city.main");
            intentSecond.putExtra("from_widget_in", true);
            intentSecond.putExtra("cityid", secondCity.getCityId());
            intentSecond.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            setActivityClick(context, WeatherTwoCityWidget4x2.class, intentSecond, menuRemoteViews, R.id.two_city_now_layout);
            setActivityClick(context, WeatherTwoCityWidget4x2.class, intentSecond, menuRemoteViews, R.id.two_city_aqi_layout);
        }

        // 点击菜单按钮  刷新天气
        setBroadcastClick(context,
                WeatherTwoCityWidget4x2.class,
                "com.taltedex.weather.widget.WeatherTwoCityWidget4x2.refresh",
                menuRemoteViews,
                R.id.img_btn_menu);

        // 点击默认城市  更新默认城市
        setBroadcastClick(context,
                WeatherTwoCityWidget4x2.class,
                "com.taltedex.weather.WeatherTwoCityWidget4x2.update.default.city",
                menuRemoteViews,
                R.id.layout_city_title);

        // 点击第二个城市名称  更新第二个城市
        setBroadcastClick(context,
                WeatherTwoCityWidget4x2.class,
                "com.taltedex.weather.WeatherTwoCityWidget4x2.update.two.city",
                menuRemoteViews,
                R.id.city_name);

    }

    /**
     * 设置文字颜色
     */
    public void applyTextColors(RemoteViews view) {

        // These setters apply textColor, which updateBackground computed just before calling this
        // method.
        view.setTextColor(R.id.txt_weather_range, textColor);
        view.setTextColor(R.id.txt_weather_desc, textColor);
        view.setTextColor(R.id.txt_weather_tmp, textColor);
        view.setTextColor(R.id.txt_city, textColor);

        view.setTextColor(R.id.txt_today_tmp_range, textColor);
        view.setTextColor(R.id.txt_today_tmr, textColor);
        view.setTextColor(R.id.txt_today_tmr_range, textColor);
        view.setTextColor(R.id.txt_today_nextday, textColor);
        view.setTextColor(R.id.txt_today_nextday_range, textColor);

        view.setTextColor(R.id.txt_two_city_name, textColor);

        view.setTextColor(R.id.txt_now_tmp_range, textColor);
        view.setTextColor(R.id.txt_now_weather_desc, textColor);
        view.setTextColor(R.id.txt_now_tmp, textColor);
        view.setTextColor(R.id.city_name, textColor);

        view.setTextColor(R.id.txt_three_today_tmp_range, textColor);
        view.setTextColor(R.id.txt_three_tmr, textColor);
        view.setTextColor(R.id.txt_three_tmr_range, textColor);
        view.setTextColor(R.id.txt_three_nextday, textColor);
        view.setTextColor(R.id.txt_three_nextday_range, textColor);
        view.setTextColor(R.id.city_two_hint, textColor);


        // Prefixing "#80" adds an alpha byte for about half opacity, so "#ffffff" becomes
        // "#80ffffff". This expects foregroundColor in six-digit #RRGGBB form.
        String secondTrans = "#80" + foregroundColor.replace("#", "");
        view.setInt(R.id.today_layout, "setBackgroundResource", R.mipmap.day_line_bg);
        view.setInt(R.id.three_layout, "setBackgroundResource", R.mipmap.day_line_bg);
        view.setInt(R.id.line, "setBackgroundColor", Color.parseColor(secondTrans));
        view.setInt(R.id.line1, "setBackgroundColor", Color.parseColor(secondTrans));
        view.setInt(R.id.three_line, "setBackgroundColor", Color.parseColor(secondTrans));
    }

    /**
     * 更新背景
     */
    private void updateBackground(RemoteViews view, Context context) {

        // This is only an alias; all changes go to the caller's RemoteViews.
        RemoteViews mainRemoteViews = view;

        // A new WidgetSettings is made on every call, so the colors, alpha and image path are
        // always read fresh.
        prefs = new WidgetSettings(context);

        // Every color, the alpha and the image path are reloaded from settings on each build, so
        // changes from the configure page show on the next redraw.
        foregroundColor = prefs.getFontColor();
        backgroundColor = prefs.getBgColor();
        backgroundAlpha = prefs.getBgAlpha();
        backgroundImagePath = prefs.getBgImagePath();

        // Color.parseColor throws IllegalArgumentException on a malformed stored color, and the
        // exception reaches the caller.
        textColor = Color.parseColor(foregroundColor);

        // 自定义背景图片
        if (backgroundColor.equals("#111111") &&
                !StringUtils.isEmpty(backgroundImagePath)) {

            // The image branch is taken only when the background color is "#111111" and an image
            // path is stored. The image is loaded and blurred with a radius parameter of 20.
            Bitmap bitmap = BitmapUtils.loadBitmap(context, backgroundImagePath);
            Bitmap blurBmp = BlurUtils.blur(new BlurParams(bitmap, 20));

            // Drawing the blurred image onto a new ARGB bitmap through a Paint with an alpha value
            // makes the whole image translucent.
            Bitmap newBitmap = Bitmap.createBitmap(blurBmp.getWidth(), blurBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);

            Paint paint = new Paint();
            // The percentage is scaled to 0..255. For example, 40 gives 0.4 × 255 = 102, 100 gives
            // 255, and 0 makes the image fully transparent.
            int mAlpha =  (int) ((backgroundAlpha / 100f) * 255);
            paint.setAlpha(mAlpha);
            canvas.drawBitmap(blurBmp, 0,0, paint);

            mainRemoteViews.setImageViewBitmap(R.id.img_widget_bg, newBitmap);

        } else {

            // In every other case, a rounded rectangle filled with the background color at the
            // same scaled alpha is used instead.
            GradientDrawable drawable = new GradientDrawable();
            //矩形
            drawable.setShape(GradientDrawable.RECTANGLE);
            //填充色
            drawable.setColor(Color.parseColor(backgroundColor));
            //圆角
            drawable.setCornerRadius(30);
            //设置透明度
            int mAlpha =  (int) ((backgroundAlpha / 100f) * 255);
            drawable.setAlpha(mAlpha);

            // The rectangle is drawn at a fixed 300 by 150 dp, whatever size the widget actually
            // has.
            Bitmap bitmap = Bitmap.createBitmap(
                    MyUtils.dpToPx(context, 300), MyUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // The bounds span the whole canvas, so the shape fills the bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            mainRemoteViews.setImageViewBitmap(R.id.img_widget_bg, bitmap);

        }

        // Text colors are applied last, after textColor and foregroundColor are set above.
        applyTextColors(mainRemoteViews);
    }

    /**
     * 结果请求天气信息回调
     */
    private void requestCityData(Context appContext, String cityId, boolean showLoading) {

        // The task runs asynchronously. Its callbacks fire later, after this build has already
        // returned its views.
        new LoadWeatherTask(appContext, new LoadWeatherTask.LoadWeatherCallback() {
            @Override
            public void onResult(Boolean m, com.taltedex.weather.entities.CityWeather city) {
                if (m) {
                    // On success, the result is stored in defaultCity whichever city was
                    // requested.
                    defaultCity = city;
                } else {
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.refresh_fail), Toast.LENGTH_LONG).show();
                }
                // Redraws in both outcomes. updateCityInfo re-reads both cities from
                // WeatherCityStore when drawing.
                updateAllWidgets(appContext);
            }

            @Override
            public void onFailure() {
                // On failure, the widget is redrawn first and then the toast is shown, while
                // onResult does these in the opposite order.
                updateAllWidgets(appContext);
                Toast.makeText(appContext, appContext.getResources().getString(R.string.refresh_fail), Toast.LENGTH_LONG).show();
            }
        }).execute("", "", cityId, showLoading);
    }

    /**
     * 获取定位
     */
    public class CityHandler extends Handler {

        /**
         * As an inner class, the handler reaches the provider's defaultCity and requestCityData.
         * The weak reference does not keep the context alive, and a message that arrives after the
         * context is gone is dropped.
         */
        private WeakReference<Context> weakReference;

        public CityHandler(Context context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            String cityId = "";
            // A message with what 3 carries only a cityid. A message with what 1 also carries a
            // city name and is saved as the location city. Any other what value leaves cityId
            // empty.
            if (msg.what == 3) {
                cityId = msg.getData().getString("cityid");
            } else if (msg.what == 1) {
                String cityName = msg.getData().getString("city");
                cityId = msg.getData().getString("cityid");

                com.taltedex.weather.entities.CityWeather cityWeather = new com.taltedex.weather.entities.CityWeather();
                cityWeather.setCityName(cityName);
                cityWeather.setCityId(cityId);
                // The update time is the current wall-clock time in milliseconds.
                cityWeather.setUpdateTime(System.currentTimeMillis());
                cityWeather.setLocationCity(true);
                WeatherCityStore.saveLocationCity(weakReference.get(), cityWeather);
            }

            // With no id from the message, the handler falls back to the default city's id. If
            // there is no default city either, the request below goes out with an empty id.
            if(StringUtils.isEmpty(cityId) && defaultCity != null){
                cityId = defaultCity.getCityId();
            }
            // Unlike the other requests, this one passes true for the loading flag.
            requestCityData(weakReference.get(), cityId, true);

        }
    }

}
