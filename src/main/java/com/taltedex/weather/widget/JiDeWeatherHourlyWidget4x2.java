/*
 * Drives a home-screen widget that shows the current city's temperature, today's high and low, and
 * five hourly slots with day or night icons. Every refresh goes through buildViews. buildViews
 * builds a fresh RemoteViews, fills it from WeatherCityStore through updateViews, attaches click
 * intents, and then sends a service-restart broadcast within the app's package. updateViews must
 * run before bindClickIntents: it stores the city in the weather field that supplies the cityid
 * extra. It also sets startHour and endHour, which its own hourly loop then reads to pick icons.
 * onReceive either switches to the next stored city or refreshes every placed instance of this
 * widget.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.taltedex.weather.R;
import com.taltedex.weather.StartActivity;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.AlarmScheduler;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JiDeWeatherHourlyWidget4x2 extends AppWidgetProvider {

    /**
     * Hour of day taken from today's daily forecast start time. With endHour it marks the daytime
     * window [startHour, endHour) for the hourly icons. It is only updated when a daily entry
     * matches today; otherwise it keeps its earlier value, which is 0 in a fresh instance.
     */
    private int startHour;
    /**
     * Exclusive end of the daytime window, from today's forecast end time. If neither field was
     * ever set, both are 0 and no hour h satisfies 0 <= h < 0, so every hourly slot takes the
     * night code.
     */
    private int endHour;

    /**
     * The three arrays are parallel: index i in each names the time label, icon view and
     * temperature label of hourly slot i, from 0 to 4.
     */
    int[] timeViewIds = new int[] { R.id.walking_hour_1_text, R.id.walking_hour_2_text,
            R.id.walking_hour_3_text, R.id.walking_hour_4_text, R.id.walking_hour_5_text };

    int[] backgroundViewIds = new int[] { R.id.weather_icon_1, R.id.weather_icon_2,
            R.id.weather_icon_3, R.id.weather_icon_4, R.id.weather_icon_5 };

    int[] tempViewIds = new int[] { R.id.temp_1_text, R.id.temp_2_text,
            R.id.temp_3_text, R.id.temp_4_text, R.id.temp_5_text };

    /**
     * Hourly dateTime strings must match this pattern to be used. timeFormat then renders the same
     * parsed Date as the slot's hour:minute label.
     */
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * City loaded by the latest updateViews call. bindClickIntents reads it afterwards for the
     * cityid extra, so it matches the current refresh only because fillViews runs first in
     * buildViews.
     */
    private CityWeather weather = null;

    /**
     * Set by onReceive when the broadcast asked for the next city, which suppresses the refreshAll
     * call for that same broadcast.
     */
    boolean cityChanged = false;

    /**
     * 刷新视图
     *
     * @param widgetview
     * @param context
     */
    private void updateViews(RemoteViews widgetview, Context context) {

        // With no stored city, the location prompt replaces the content and nothing else is
        // filled.
        weather = WeatherCityStore.getCurrentCity(context);
        if (weather == null) {
            widgetview.setViewVisibility(R.id.location_layout, View.VISIBLE);
            widgetview.setViewVisibility(R.id.content_layout, View.GONE);
            return;
        }

        // A city with an empty name skips all filling, so visibility is not touched and every view
        // keeps its layout default.
        if (weather != null && !StringUtils.isEmpty(weather.getCityName())) {

            CurrentWeather currentWeather = weather.getCurrentWeather();
            // Icon code stays 1 when there is no current weather or no weather code.
            int code = 1;

            List<DailyForecast> dailyForecastsList = weather.getDailyForecasts();

            if (currentWeather != null) {

                // 当前温度
                widgetview.setTextViewText(R.id.temp_text, "" + currentWeather.getTemperature());

                // parseInt throws NumberFormatException on a non-numeric code. refreshAll catches
                // that, but the onUpdate path does not.
                if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {
                    code = Integer.parseInt(currentWeather.getWeatherCode());
                }

                // 如果不是特殊情况，用标准情况
                if (code > 45) {
                    // 标准情况
                    code = 1;
                }
            }

            // Codes above 45 were folded to 1 just above, so a code of 50 draws icon 1 while 30
            // draws icon 30.
            widgetview.setInt(R.id.condition, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(code));

            // 城市
            widgetview.setTextViewText(R.id.location_text, weather.getCityName());

            // Shows the want_be_updated indicator whenever AlarmScheduler.isUpdateDue reports
            // true, and hides it otherwise.
            if (AlarmScheduler.isUpdateDue(context)) {
                widgetview.setViewVisibility(R.id.want_be_updated, View.VISIBLE);
            } else {
                widgetview.setViewVisibility(R.id.want_be_updated, View.GONE);
            }

            if (dailyForecastsList != null) {
                // Looks for the first daily entry dated today. A date must split on '-' into at
                // least three integer parts, read as year, month and day. A non-numeric part
                // throws NumberFormatException.
                for (int i = 0; i < dailyForecastsList.size(); i++) {

                    DailyForecast dailyForecast = dailyForecastsList.get(i);
                    String dateStr = dailyForecast.getDate();

                    if (StringUtils.isEmpty(dateStr) || !dateStr.contains("-")) {
                        continue;
                    }

                    String[] dateStrs = dateStr.split("-");

                    // A date with only two dash-separated parts, or none, is skipped rather than
                    // read.
                    if (dateStrs.length <= 2) {
                        continue;
                    }

                    Calendar dateCalendar = Calendar.getInstance();
                    dateCalendar.set(Calendar.YEAR, Integer.parseInt(dateStrs[0]));
                    // Calendar months count from 0, so a month part of 3 sets MONTH to 2. The hour
                    // and minute fields keep the current time.
                    dateCalendar.set(Calendar.MONTH, Integer.parseInt(dateStrs[1]) - 1);
                    dateCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStrs[2]));

                    // 如果是当前日期尾当前日期
                    if (DateUtils.compareDays(Calendar.getInstance(), dateCalendar) == 0) {

                        // 设置温度
                        widgetview.setTextViewText(R.id.today_temp, "" + dailyForecast.getHighTemp() + "℃"
                                + " / " + dailyForecast.getLowTemp() + "℃");
                        // Only the hours are kept from the start and end times. They feed the
                        // day/night test in the hourly loop below.
                        Calendar startCalender = Calendar.getInstance();
                        startCalender.setTime(DateUtils.parseDate(dailyForecast.getStartTime()));
                        startHour = startCalender.get(Calendar.HOUR_OF_DAY);
                        int startMinute = startCalender.get(Calendar.MINUTE);
                        Calendar endCalender = Calendar.getInstance();
                        endCalender.setTime(DateUtils.parseDate(dailyForecast.getEndTime()));
                        endHour = endCalender.get(Calendar.HOUR_OF_DAY);
                        int endMinute = endCalender.get(Calendar.MINUTE);

                        // Stops at the first match, so a later duplicate entry for today cannot
                        // override the temperatures or the hours. If no entry matches, today_temp
                        // keeps its layout value.
                        break;
                    }
                }
            } else {
                // 设置温度
                widgetview.setTextViewText(R.id.today_temp, "");
            }

            List<CityWeather.WeatherTip> forecastsList = weather.getHourlyForecasts();

            // Needs at least five entries because indexes 1-4 are read. Entry 0 is never
            // shown because slot 0 uses the current weather.
            if (forecastsList != null && forecastsList.size() > 4) {
                for (int i = 0; i < 5; i++) {

                    // Slot 0 gets a fixed label and is filled from current weather. Its icon uses
                    // the raw weather code, without the above-45 fold applied to the main icon.
                    if (i == 0) {
                        widgetview.setTextViewText(timeViewIds[i], "现在");
                        if (currentWeather != null) {
                            widgetview.setTextViewText(tempViewIds[i], currentWeather.getTemperature() + "°");

                            if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {
                                // Integer.valueOf throws on a non-numeric code, just as parseInt
                                // does above.
                                widgetview.setInt(backgroundViewIds[i], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(currentWeather.getWeatherCode())));
                            }
                        }

                    } else {
                        Date date = null;

                        // Defaults to now. If the dateTime is empty or fails to parse, the current
                        // hour decides day or night, and the slot keeps its previous time label.
                        Calendar calendar = Calendar.getInstance();

                        CityWeather.WeatherTip forecastItem = forecastsList.get(i);

                        if (!StringUtils.isEmpty(forecastItem.getDateTime())) {
                            try {
                                date = fullDateFormat.parse(forecastItem.getDateTime());
                                calendar.setTime(date);
                                widgetview.setTextViewText(timeViewIds[i], timeFormat.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

                        // 设置背景时间日出日落时间改变
                        // 日出时间
                        if (currentHour >= startHour && currentHour < endHour) {
                            if (!StringUtils.isEmpty(forecastItem.getDayWeatherCode())) {
                                widgetview.setInt(backgroundViewIds[i], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(forecastItem.getDayWeatherCode())));
                            }
                        } else { // 日落时间
                            if (!StringUtils.isEmpty(forecastItem.getNightWeatherCode())) {
                                widgetview.setInt(backgroundViewIds[i], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(forecastItem.getNightWeatherCode())));
                            }
                        }

                        // The temperature is written for each of slots 1 to 4, even when the
                        // dateTime was empty or failed to parse.
                        widgetview.setTextViewText(tempViewIds[i], forecastItem.getTemperature() + "°");
                    }
                }
            }


            // 内容视图
            widgetview.setViewVisibility(R.id.content_layout, View.VISIBLE);
            // Reached only after a named city was filled: the content is shown, while the adView
            // and the location prompt are hidden.
            widgetview.setViewVisibility(R.id.adView,View.GONE);
            // 位置视图
            widgetview.setViewVisibility(R.id.location_layout, View.GONE);

        }
    }

    /**
     * 构建Widget视图
     *
     * @param context
     */
    private RemoteViews buildViews(Context context) {
        // Starts from the layout each time, so any view that updateViews does not touch shows its
        // layout default.
        RemoteViews updateViews = new RemoteViews(
                context.getPackageName(), R.layout.jidewidther_widget_4x2_layout);
        fillViews(updateViews, context);
        bindClickIntents(updateViews, context);

        // Sent on every build, so refreshAll sends one such broadcast per widget id, and onUpdate
        // sends one per call.
        Intent intent2 = new Intent(
                "com.taltedex.weather.action.Restart_Service");
        intent2.setPackage(context.getPackageName());
        context.sendBroadcast(intent2);
        return updateViews;
    }

    /**
     * 绑定點擊事件
     *
     * @param cls
     * @param mAction
     * @param mWidgetview
     */
    private static void setBroadcastClick(Context context, Class<?> cls,
                                          String mAction, RemoteViews mWidgetview, int id) {
        // The explicit component plus action routes the tap back to this provider's onReceive,
        // where the action string is matched.
        Intent mIntent = new Intent();
        mIntent.setComponent(new ComponentName(context, cls));
        mIntent.setAction(mAction);
        mIntent.setPackage(context.getPackageName());
        PendingIntent mLocalPendingIntent = PendingIntent.getBroadcast(context,
                0, mIntent, PendingIntent.FLAG_IMMUTABLE);
        mWidgetview.setOnClickPendingIntent(id, mLocalPendingIntent);
    }

    private void bindClickIntents(RemoteViews widgetview, Context context) {
        // Tapping opens StartActivity with from_widget_in set and, when a city was loaded, its
        // cityid.
        Intent intent = new Intent(context, StartActivity.class);

        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("from_widget_in", true);

        if (weather != null) {
            intent.putExtra("cityid", weather.getCityId());
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Each getActivity call also pushes the partly built views to every instance of this
        // provider. The views therefore reach all instances twice here, before updateWidget or
        // onUpdate applies them by id.
        getActivity(context, JiDeWeatherHourlyWidget4x2.class, intent, widgetview,
                R.id.content_layout);

        // hourly_layout and content_layout open the same activity intent, while nodata_text sends
        // the city-switch broadcast.
        getActivity(context, JiDeWeatherHourlyWidget4x2.class, intent, widgetview,
                R.id.hourly_layout);

        // 【非自动定位】刷新定位事件
        setBroadcastClick(context, JiDeWeatherHourlyWidget4x2.class,
                "com.taltedex.weather.JiDeWeatherHourlyWidget4x2.update.default.city", widgetview,
                R.id.nodata_text);
    }

    private void fillViews(RemoteViews views, Context context) {
        updateViews(views, context);
    }

    /**
     * 绑定点击事件
     *
     * @param c
     * @param cls
     * @param intent
     * @param views
     * @param id
     */
    private void getActivity(Context c, Class<?> cls, Intent intent,
                             RemoteViews views, int id) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes equal intents share one PendingIntent
        // whose extras are replaced, so cityid follows the latest build. updateAppWidget then
        // applies the views to every instance registered for cls, not to one id.
        ComponentName componentName = new ComponentName(c, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(c);
        views.setOnClickPendingIntent(id, PendingIntent.getActivity(c, 0,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        manager.updateAppWidget(componentName, views);
    }

    /**
     * 更新Widget
     *
     * @param context
     * @param appWidgetManager
     * @param appWidgetId
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {
        // 更新显示内容信息
        RemoteViews updateViews = buildViews(context);
        if (appWidgetManager != null && updateViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
    }

    /**
     * 刷新
     *
     * @param context
     * @return
     */
    public boolean refreshAll(Context context) {
        boolean result = false;
        if (context == null) {
            return result;
        }
        try {
            // The component name is built from the package name plus a fixed suffix. It resolves
            // to this class only when the class sits at that path under the app's package.
            ComponentName me = new ComponentName(context,
                    context.getPackageName() + ".widget.JiDeWeatherHourlyWidget4x2");
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            if (appWidgetManager == null) {
                return result;
            }
            int[] widgetIds = appWidgetManager.getAppWidgetIds(me);
            if (widgetIds == null) {
                return result;
            }
            int len = widgetIds.length;
            // Each id gets its own full build, including its own service-restart broadcast.
            for (int id : widgetIds) {
                updateWidget(context, appWidgetManager, id);
            }
            // True only when at least one widget was updated. Any exception during lookup or
            // update is printed and leaves false.
            result = (len <= 0 ? false : true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 父类的方法
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // 更新显示内容信息
        RemoteViews updateViews = buildViews(context);
        // 确保所有的小控件都更新了
        appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
    }

    /**
     * 当Widget在屏幕第一次添加,当你第一次拖拽Widget时，AppWidgetManager.ACTION_APPWIDGET_ENABLED广播将会被送到，所以如果你
     * 想要做一次性设置的动作，这是一方法。
     */
    @Override
    public void onEnabled(Context context) {
        // 第一个Widget被启用
        PackageManager packageManager = context.getPackageManager();
        // Enables the WidgetReceiver component by its fixed package and class name once the first
        // instance is placed. DONT_KILL_APP keeps the running process alive during the change.
        ComponentName componentName = new ComponentName(
                "com.taltedex.weather",
                "com.taltedex.weather.receiver.WidgetReceiver");
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Widget选村类更新
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        // Only defers to the default handling; a size change does not rebuild the views here.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * 该方法负责处理所有的Widget广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Reset per broadcast, so a city switch handled earlier cannot suppress this refresh.
        cityChanged = false;

        String action = intent.getAction();

        // Only the update.default.city action, sent by tapping nodata_text, advances to the next
        // stored city, and that broadcast then skips refreshAll. Every other action, including
        // null and the refresh action, refreshes all instances.
        if ((action == null || !action.equals("com.taltedex.weather.widget.JiDeWeatherHourlyWidget4x2.refresh"))
                && "com.taltedex.weather.JiDeWeatherHourlyWidget4x2.update.default.city".equals(action)) {
            cityChanged = true;
            WeatherCityStore.switchToNextCity(context);
        }
        if (!cityChanged) {
            refreshAll(context);
        }

        // super still dispatches standard widget actions to the callbacks. An update broadcast
        // therefore builds the views twice: once through refreshAll and once through onUpdate.
        super.onReceive(context, intent);
    }

    /**
     * Nothing is undone when the last instance is removed; the receiver enabled in onEnabled stays
     * enabled.
     */
    @Override
    public void onDisabled(Context context) {
        // 最后一个Widget被清除
    }

}
