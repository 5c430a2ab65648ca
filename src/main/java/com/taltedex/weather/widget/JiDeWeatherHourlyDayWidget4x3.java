/*
 * Draws a larger weather widget and routes its taps: current conditions, today's high and low,
 * five hourly slots and a rendered trend image. buildViews runs updateViews, which loads the
 * default city into cityWeather and records today's sunrise and sunset hours in startHour and
 * endHour. It then runs bindClickIntents, which uses cityWeather for the open-app intent, and then
 * broadcasts a service restart. The city button sends a broadcast back to this provider, whose
 * onReceive switches WeatherCityStore to the next city instead of redrawing. While any instance is
 * enabled, a static receiver rebuilds all instances on configuration changes so the trend image
 * matches the orientation.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.taltedex.weather.R;
import com.taltedex.weather.StartActivity;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.WidgetWeatherDayView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JiDeWeatherHourlyDayWidget4x3 extends AppWidgetProvider {

    /**
     * Parallel arrays: entry i of each array belongs to hourly slot i, and updateViews writes all
     * three for slots 0 to 4.
     */
    int[] timeLabelIds = new int[]{R.id.layout_time_label1, R.id.layout_time_label2, R.id.layout_time_label3,
            R.id.layout_time_label4, R.id.layout_time_label5};

    int[] iconIds = new int[]{R.id.layout_weather_forecast_hour_icon1, R.id.layout_weather_forecast_hour_icon2,
            R.id.layout_weather_forecast_hour_icon3, R.id.layout_weather_forecast_hour_icon4,
            R.id.layout_weather_forecast_hour_icon5};

    int[] tempIds = new int[]{R.id.layout_weather_forecast_hour_temp1, R.id.layout_weather_forecast_hour_temp2,
            R.id.layout_weather_forecast_hour_temp3, R.id.layout_weather_forecast_hour_temp4,
            R.id.layout_weather_forecast_hour_temp5};

    /**
     * Hours of today's sunrise and sunset, written only when a daily entry for today is found.
     * Otherwise they keep the value from an earlier build on this instance, or 0. With both at 0,
     * every hourly slot uses the night icon, because any hour is either <= 0 or > 0.
     */
    private int startHour;
    private int endHour;

    /**
     * Static, so one receiver exists per process whichever provider instance handles enable and
     * disable; it is registered on the application context.
     */
    private static ConfigChangeReceiver configReceiver;

    /**
     * Parses hourly time stamps in year-month-day hour:minute form; timeFormat then turns the
     * parsed time into the slot label as hours and minutes.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Set in updateViews before bindClickIntents reads it for the cityid extra.
     */
    private CityWeather cityWeather = null;

    boolean cityUpdating = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleared on every broadcast so an earlier city switch cannot suppress later redraws.
        cityUpdating = false;
        String action = intent.getAction();
        // True only for the city-switch action, which is what the city button bound in
        // bindClickIntents sends. In that case the store moves to the next city and no redraw
        // happens here. Any other action, null included, redraws every instance.
        if ((action == null || !action.equals("com.taltedex.weather.widget.JiDeWeatherHourlyDayWidget4x3.refresh"))
                && "com.taltedex.weather.JiDeWeatherHourlyDayWidget4x3.update.default.city".equals(action)) {
            cityUpdating = true;
            WeatherCityStore.switchToNextCity(context);
        }

        if (!cityUpdating) {
            updateAllWidgets(context);
        }
        // Still called so standard widget broadcasts reach onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        // The configuration receiver is registered when the first instance is placed, before
        // WidgetReceiver is enabled.
        registerConfigReceiver(context);
        PackageManager pm = context.getPackageManager();
        ComponentName resolveInfo = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(resolveInfo, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {
        // The last instance has been removed, so the configuration receiver is dropped.
        unregisterConfigReceiver(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	// One set of views serves every id, since the content depends only on the stored default
    	// city.
    	RemoteViews mWeatherViews = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mWeatherViews);
    }

    private RemoteViews buildViews(Context context) {
        int layoutID = R.layout.appwidget_weather_forecast_hourly_day_4_3;
        RemoteViews mWeatherViews = new RemoteViews(context.getPackageName(), layoutID);
        // Content before clicks: bindClickIntents needs the cityWeather loaded by updateViews.
        refreshContent(mWeatherViews, context);
        bindClickIntents(mWeatherViews, context);

        // Sent on every build, so once per instance during updateAllWidgets; setPackage limits it
        // to this app.
        Intent intent = new Intent("com.taltedex.weather.action.Restart_Service");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        return mWeatherViews;
    }

    /**
     * 判断是否横屏
     */
    private boolean isLandscape(Context context) {
        // A null context counts as portrait.
        if (context == null) {
            return false;
        } else {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    private void registerConfigReceiver(Context context) {
        // Registers at most once while the static field is set; the registration uses the
        // application context rather than the short-lived context of this provider call.
        if (configReceiver == null) {
            configReceiver = new ConfigChangeReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
            context.getApplicationContext().registerReceiver(configReceiver, filter);
        }
    }

    private void unregisterConfigReceiver(Context context) {
        if (configReceiver != null) {
            // Clears the field after unregistering so a later onEnabled can register again;
            // without a registration this does nothing.
            context.getApplicationContext().unregisterReceiver(configReceiver);
            configReceiver = null;
        }
    }

    /**
     * Non-static inner receiver: it calls onUpdate on the provider instance that created it, which
     * rebuilds every placed instance with the bitmap size for the new orientation.
     */
    private class ConfigChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                AppWidgetManager app = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = app.getAppWidgetIds(new ComponentName(context, JiDeWeatherHourlyDayWidget4x3.class));
                onUpdate(context, app, appWidgetIds);
            }
        }
    }

    private void updateViews(RemoteViews mWeatherViews, Context context) {
        // With no default city, shows the set-weather prompt and hides the forecast. A city with
        // an empty name changes nothing here, which leaves the views as the layout defines them.
        cityWeather = WeatherCityStore.getCurrentCity(context);
        if (cityWeather == null) {
            mWeatherViews.setViewVisibility(R.id.setweather_layout, View.VISIBLE);
            mWeatherViews.setViewVisibility(R.id.ll_weather_forecast_in, View.GONE);
            return;
        }
        if (cityWeather != null && !StringUtils.isEmpty(cityWeather.getCityName())) {

            CurrentWeather currentWeather = cityWeather.getCurrentWeather();
            List<DailyForecast> dailyForecast = cityWeather.getDailyForecasts();

            // The icon code starts at 1 and stays 1 when current weather or its code is missing;
            // codes above 45 also fall back to 1, for example "52" becomes 1.
            int weatherId = 1;
            if (currentWeather != null) {
                mWeatherViews.setTextViewText(R.id.layout_weather_forecast_weather_status, currentWeather.getTemperature() + "");
                if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {
                    weatherId = Integer.parseInt(currentWeather.getWeatherCode());
                }
                if (weatherId > 45) {
                    weatherId = 1;
                }
            }
            // Set even without current weather, in which case it shows the icon for code 1.
            mWeatherViews.setInt(R.id.layout_weather_forecast_weather_icon, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(weatherId));

            mWeatherViews.setTextViewText(R.id.layout_daily_forecast_loc, cityWeather.getCityName());
            // The location dot shows only for a city marked as located.
            if (cityWeather.isLocated()) {
                mWeatherViews.setViewVisibility(R.id.city_dot_local, View.VISIBLE);
            } else {
                mWeatherViews.setViewVisibility(R.id.city_dot_local, View.GONE);
            }

            if (dailyForecast != null) {
                for (int i = 0; i < dailyForecast.size(); i++) {
                    DailyForecast dayForecast = dailyForecast.get(i);
                    String date = dayForecast.getDate();

                    if (!StringUtils.isEmpty(date) && date.contains("-")) {

                        // Dates are split on hyphens as year, month and day, and entries with
                        // fewer than three parts are skipped. Month minus one converts to
                        // Calendar's zero-based months.
                        String[] dateItem = date.split("-");
                        if (dateItem.length > 2) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(dateItem[0]));
                            calendar.set(Calendar.MONTH, Integer.parseInt(dateItem[1]) - 1);
                            calendar.set(Calendar.DATE, Integer.parseInt(dateItem[2]));
                            // A daysBetween of 0 against now marks today's entry. The loop stops
                            // at the first such entry; if none matches, the temperature text and
                            // the sunrise and sunset hours keep their previous values.
                            if (DateUtils.daysBetween(Calendar.getInstance(), calendar) == 0) {
                                mWeatherViews.setTextViewText(R.id.layout_weather_forecast_temp, dayForecast.getHighTemp() + "℃ / " + dayForecast.getLowTemp() + "℃");

                                Calendar rise = Calendar.getInstance();
                                rise.setTime(DateUtils.parseDate(dayForecast.getSunrise()));
                                // Only the hour is kept: a sunrise at 06:10 gives startHour 6.
                                startHour = rise.get(Calendar.HOUR_OF_DAY);
                                int startMinute = rise.get(Calendar.MINUTE);

                                Calendar set = Calendar.getInstance();
                                set.setTime(DateUtils.parseDate(dayForecast.getSunset()));
                                endHour = set.get(Calendar.HOUR_OF_DAY);
                                int endMinute = set.get(Calendar.MINUTE);

                                break;
                            }
                        }
                    }
                }
            } else {
                // The high/low text is cleared only when the daily list itself is missing.
                mWeatherViews.setTextViewText(R.id.layout_weather_forecast_temp, "");
            }

            List<CityWeather.WeatherTip> hourlyForecast = cityWeather.getHourlyForecasts();

            // Requires at least five hourly entries, as indices 1 to 4 are read.
            // hourlyForecast.get(0) is never shown.
            if (hourlyForecast != null && hourlyForecast.size() > 4) {

                for (int i = 0; i < 5; i++) {

                    // Slot 0 shows the current weather under a fixed label. Without current
                    // weather, its temperature and icon are left as they were.
                    if (i == 0) {
                        mWeatherViews.setTextViewText(timeLabelIds[i], "现在");
                        if (currentWeather == null) {
                            continue;
                        }
                        mWeatherViews.setTextViewText(tempIds[i], currentWeather.getTemperature() + "°");
                        if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {
                            mWeatherViews.setInt(iconIds[i], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(currentWeather.getWeatherCode())));
                        }
                    } else {
                        // The calendar starts at now, so an empty or unparsable time stamp leaves
                        // the label unchanged and the day/night choice uses the current hour.
                        Calendar calendar = Calendar.getInstance();
                        CityWeather.WeatherTip forecastItem = hourlyForecast.get(i);

                        if (!StringUtils.isEmpty(forecastItem.getDateTime())) {

                            try {
                                Date date = dateTimeFormat.parse(forecastItem.getDateTime());
                                calendar.setTime(date);
                                mWeatherViews.setTextViewText(timeLabelIds[i], timeFormat.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Hours in (startHour, endHour] use the day icon, all others the night icon
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        // With startHour 6 and endHour 18, hours 6 and 19 take the night code
                        // while 7 and 18 take the day code. An empty code for the chosen period
                        // leaves the icon unchanged.
                        if (hour <= startHour || hour > endHour) {
                            if (!StringUtils.isEmpty(forecastItem.getNightWeatherCode())) {
                                mWeatherViews.setInt(iconIds[i], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(forecastItem.getNightWeatherCode())));
                            }
                        } else {
                            if (!StringUtils.isEmpty(forecastItem.getDayWeatherCode())) {
                                mWeatherViews.setInt(iconIds[i], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(forecastItem.getDayWeatherCode())));
                            }
                        }

                        // The hourly temperature is written even when the time stamp could not be
                        // used.
                        mWeatherViews.setTextViewText(tempIds[i], forecastItem.getTemperature() + "°");
                    }
                }

            }

            Bitmap bitmapForecastTrend;
            // The trend view is drawn off-screen into a bitmap, 900 by 200 in landscape and 400 by
            // 220 in portrait, because RemoteViews carries the image rather than the view.
            if (isLandscape(context)) {
                WidgetWeatherDayView mWeatherDayView = new WidgetWeatherDayView(context, true);
                mWeatherDayView.setShowData(cityWeather);
                bitmapForecastTrend = BitmapUtils.viewToBitmap(mWeatherDayView, 900, 200);
            } else {
                WidgetWeatherDayView mWeatherDayView = new WidgetWeatherDayView(context, false);
                mWeatherDayView.setShowData(cityWeather);
                bitmapForecastTrend = BitmapUtils.viewToBitmap(mWeatherDayView, 400, 220);
            }

            // The bitmap travels inside the RemoteViews to the host's image view.
            mWeatherViews.setBitmap(R.id.weather_forecast_trend, "setImageBitmap", bitmapForecastTrend);

            // The forecast is revealed only after all content is set, and the initialization and
            // set-up placeholders are hidden.
            mWeatherViews.setViewVisibility(R.id.ll_weather_forecast_in, View.VISIBLE);
            mWeatherViews.setViewVisibility(R.id.tv_initialization, View.GONE);
            mWeatherViews.setViewVisibility(R.id.setweather_layout, View.GONE);
        }

    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int id) {
        // Each id gets freshly built views, which re-sends the restart broadcast and re-binds
        // every click.
        RemoteViews mWeatherViews = buildViews(context);
        if (appWidgetManager != null && mWeatherViews != null) {
            appWidgetManager.updateAppWidget(id, mWeatherViews);
        }
    }

    public boolean updateAllWidgets(Context context) {
    	
        if (context == null) {
            return false;
        }

        try {
            // The component name is built from the application package and the .widget subpackage,
            // so it matches only while this class lives there.
            ComponentName me = new ComponentName(context, context.getPackageName() + ".widget.JiDeWeatherHourlyDayWidget4x3");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            
            int[] mAppWidgetIds = appWidgetManager.getAppWidgetIds(me);
            if (mAppWidgetIds == null) {
                return false;
            }
            
            int numWidgetsUpdated = mAppWidgetIds.length;
            for (int i = 0; i < numWidgetsUpdated; i++) {
                int id = mAppWidgetIds[i];
                updateWidget(context, appWidgetManager, id);
            }

            // True only when at least one instance exists; any exception while building is printed
            // and reported as false.
            if (numWidgetsUpdated > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * Binds a click on the view to a broadcast with the given action.
     */
    private static void bindBroadcast(Context context, Class<?> clazz, String action,
                                      RemoteViews views, int resId) {
        // The explicit component and package keep the broadcast within this provider. Without
        // FLAG_UPDATE_CURRENT, an existing matching PendingIntent is reused as it is, which is
        // enough because this intent carries no extras.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, clazz));
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        views.setOnClickPendingIntent(resId, PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    private void bindClickIntents(RemoteViews mWeatherViews, Context context) {

        // One open-app intent is bound to the forecast body, the left button and the trend image;
        // cityid is added only when a city is loaded.
        Intent intent = new Intent(context, StartActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("from_widget_in", true);
        if (cityWeather != null) {
            intent.putExtra("cityid", cityWeather.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        getActivity(context, JiDeWeatherHourlyDayWidget4x3.class, intent, mWeatherViews, R.id.ll_weather_forecast_in);
        getActivity(context, JiDeWeatherHourlyDayWidget4x3.class, intent, mWeatherViews, R.id.btn_weather_forecast_weather_left);
        getActivity(context, JiDeWeatherHourlyDayWidget4x3.class, intent, mWeatherViews, R.id.weather_forecast_trend);

        // The city button sends the action that onReceive treats as a switch to the next city.
        bindBroadcast(context, JiDeWeatherHourlyDayWidget4x3.class,
                "com.taltedex.weather.JiDeWeatherHourlyDayWidget4x3.update.default.city",
                mWeatherViews, R.id.btn_daily_forecast_weather_city);

    }

    /**
     * 获取activity
     */
    private void getActivity(Context context,
                             Class<?> cls, Intent intent,
                             RemoteViews remoteViews, int resId) {
        // Besides binding the click, this pushes the half-built views to every instance of cls at
        // once, once per bound view. Request code 0 is shared, and FLAG_UPDATE_CURRENT refreshes
        // the extras on a matching PendingIntent.
        ComponentName me = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        remoteViews.setOnClickPendingIntent(resId, PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(me, remoteViews);
    }

    private void refreshContent(RemoteViews mWeatherViews, Context context) {
        // Fills in content only; buildViews binds the clicks afterwards.
        updateViews(mWeatherViews, context);
    }

}
