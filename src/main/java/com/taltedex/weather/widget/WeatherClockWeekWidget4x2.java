/*
 * Renders a 4x2 home-screen widget with a clock, the Gregorian and lunar date, current weather for
 * the selected city and up to five daily forecast slots, and it reacts to its own tap broadcasts.
 * Every redraw runs from onReceive or onUpdate through updateAllWidgets and updateWidget to
 * buildViews, then updateViews (background, then weather, then time), then bindClickIntents. A
 * refresh tap sets refreshPending, so the next build shows the progress layout and starts a fetch,
 * either directly by city id or through a location lookup whose result arrives in WeatherHandler.
 * The fetch callback then redraws every instance again. Colors, alpha and the style preset come
 * from WidgetSettings; the city and its weather come from WeatherCityStore.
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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.taltedex.weather.R;

import preferences.WidgetSettings;

import com.taltedex.weather.AlertActivity;
import com.taltedex.weather.StartActivity;
import com.taltedex.weather.entities.LoadWeatherTask;
import com.taltedex.weather.entities.LocationHelper2;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.WidgetStyle;
import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.BlurParams;
import com.taltedex.weather.utils.BlurUtils;
import com.taltedex.weather.utils.CityConfigParser;
import com.taltedex.weather.utils.AlarmClockUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * Fields carry state between methods of one instance: refreshPending and cityUpdated are set in
 * onReceive and read in the same pass, and weatherData is filled by updateWeather or
 * refreshWeather and read by bindClickIntents and WeatherHandler. The color fields are set by
 * updateBackground before any other drawing step reads them.
 */
public class WeatherClockWeekWidget4x2 extends AppWidgetProvider {

    /**
     * Created only in refreshWeather for a location city, as the target for the location helper's
     * result messages.
     */
    WeatherHandler handler;
    private WidgetSettings settings;

    private CityWeather weatherData = null;

    /**
     * Set true only by the refresh action in onReceive. updateViews clears it on the first build,
     * so when several instances are redrawn in one pass only the first shows the progress layout
     * and starts a fetch.
     */
    private boolean refreshPending = false;

    /**
     * Package names are resolved in buildViews on every build; an empty value selects the fallback
     * tap targets in bindClickIntents.
     */
    private String calendarPackage = "";
    private String alarmPackage = "";

    /**
     * The three id arrays are indexed by the same forecast slot 0–4, so slot i uses the label,
     * icon background and temperature views at the same position; updateTime and updateWeather
     * both rely on exactly five entries.
     */
    int[] dayLabelIds = {
            R.id.after_day_1,
            R.id.after_day_2,
            R.id.after_day_3,
            R.id.after_day_4,
            R.id.after_day_5
    };

    int[] dayBackgroundIds = {
            R.id.after_iconbg_1,
            R.id.after_iconbg_2,
            R.id.after_iconbg_3,
            R.id.after_iconbg_4,
            R.id.after_iconbg_5
    };

    int[] dayTempIds = {
            R.id.after_temp_1,
            R.id.after_temp_2,
            R.id.after_temp_3,
            R.id.after_temp_4,
            R.id.after_temp_5
    };


    /**
     * True only while handling the city-switch broadcast; it stops onReceive from redrawing right
     * after the switch.
     */
    boolean cityUpdated = false;
    /**
     * Parsed from tintColor in updateBackground and read by updateWeather and updateTime, so
     * updateBackground has to run first in every build.
     */
    int textColor;
    /**
     * A percentage from settings, scaled to 0–255 where it is applied.
     */
    int backgroundAlpha = 40;

    String backgroundColor = "#ffffff";
    String tintColor = "#ffffff";
    String backgroundImage = "";

    /**
     * Reloads all appearance settings, then fills R.id.image with either a blurred copy of the
     * chosen picture or a rounded solid-color rectangle. The alpha percentage becomes a paint
     * alpha by value / 100 * 255, so 40 gives 102 and 100 gives 255.
     */
    private void updateBackground(RemoteViews remoteViews, Context context) {

        // Reassigned on each call, so later steps in the same build see the settings as they are
        // currently stored.
        settings = new WidgetSettings(context);

        tintColor = settings.getFontColor();
        backgroundColor = settings.getBgColor();
        backgroundAlpha = settings.getBgAlpha();
        backgroundImage = settings.getBgImagePath();

        textColor = Color.parseColor(tintColor);

        // The picture branch is taken only when the stored background color is exactly "#111111"
        // and an image path is set; any other color, or an empty path, falls through to the color
        // branch.
        if (backgroundColor.equals("#111111") && !StringUtils.isEmpty(backgroundImage)) {

            // background image
            Bitmap bitmap = BitmapUtils.loadBitmap(context, backgroundImage);
            bitmap = BlurUtils.blur(new BlurParams(bitmap, 20));
            // The blurred bitmap is drawn onto a fresh ARGB_8888 canvas through a paint carrying
            // the alpha, so the transparency is baked into the pixels before the bitmap is handed
            // to RemoteViews.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setAlpha((int) ((float) backgroundAlpha / 100 * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            remoteViews.setImageViewBitmap(R.id.image, output);

        } else {

            // background color
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(backgroundColor));
            gradientDrawable.setCornerRadius(30);
            gradientDrawable.setAlpha((int) ((float) backgroundAlpha / 100 * 255));

            // The rectangle is rasterized at 300 x 160 dp converted to pixels, with a 30-pixel
            // corner radius. The drawable's bounds are set to the full canvas so it fills the
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(MyUtils.dpToPx(context, 300),
                    MyUtils.dpToPx(context, 160), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gradientDrawable.draw(canvas);

            remoteViews.setImageViewBitmap(R.id.image, bitmap);

        }

    }

    /**
     * Writes the clock text, the date line and the lunar date, and sets the text colors for the
     * time area and the five forecast labels and temperatures.
     */
    private void updateTime(Context context, RemoteViews remoteViews) {

        long timeInMillis = System.currentTimeMillis();
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(timeInMillis);

        int hourOfDay = todayCalendar.get(Calendar.HOUR_OF_DAY);
        int mi = todayCalendar.get(Calendar.MINUTE);

        String mistr = TimeFormat.twoDigits(mi);

        boolean is24hour = true;

        Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);

        // The time text is written only below API 17; on later releases this method leaves
        // R.id.time's text as it is and only colors it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // 24 小时时间
            is24hour = DateFormat.is24HourFormat(context);

            if (is24hour) {
                remoteViews.setTextViewText(R.id.time,
                        TimeFormat.twoDigits(hourOfDay) + ":" + TimeFormat.twoDigits(mistr));
            } else {

                // Calendar.HOUR runs 0–11, so midnight and noon read 0 and are shown as 12. At
                // 13:05 the 12-hour branch gets HOUR 1 and shows "01:05".
                int hour = todayCalendar.get(Calendar.HOUR);
                hour = hour == 0 ? 12 : hour;
                remoteViews.setTextViewText(R.id.time,
                        TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(mistr));

            }
        }

        // The lunar date is derived from the same calendar as the clock, so both reflect one
        // instant.
        LunarDate lunarDate = new LunarDate(todayCalendar);

        remoteViews.setTextViewText(R.id.gregorian_calendar,
                DateUtils.getDateText() + " " + DateUtils.getWeekText());
        remoteViews.setTextViewText(R.id.chinese_calendar, lunarDate.getLunarText());

        remoteViews.setTextColor(R.id.time, textColor);
        remoteViews.setTextColor(R.id.ampm, textColor);
        remoteViews.setTextColor(R.id.gregorian_calendar, textColor);
        remoteViews.setTextColor(R.id.chinese_calendar, textColor);

        // Five matches the length of dayLabelIds and dayTempIds.
        for (int i = 0; i < 5; i++) {

            remoteViews.setTextColor(dayLabelIds[i], textColor);
            remoteViews.setTextColor(dayTempIds[i], textColor);

        }

    }

    /**
     * Loads the current city from WeatherCityStore into weatherData and fills the weather area.
     * bindClickIntents reads weatherData afterwards, so this must run first for the tap intents to
     * carry the city id.
     */
    private void updateWeather(RemoteViews remoteViews, Context context) {

        // 获取当前城市
        weatherData = WeatherCityStore.getCurrentCity(context);

        // With no stored city, the placeholder view is shown and both the weather and refresh
        // areas are hidden.
        if (weatherData == null) {

            remoteViews.setViewVisibility(R.id.desktop_data_view, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.weather_layout, View.GONE);
            remoteViews.setViewVisibility(R.id.update_layout, View.GONE);

            return;

        }

        remoteViews.setTextColor(R.id.temperature_current, textColor);
        remoteViews.setTextColor(R.id.weather_describe, textColor);
        remoteViews.setTextColor(R.id.last_refresh, textColor);
        remoteViews.setTextColor(R.id.city_name, textColor);
        remoteViews.setTextColor(R.id.wind_humidity, textColor);
        remoteViews.setInt(com.taltedex.weather.R.id.line, "setBackgroundColor", textColor);

        // 小时、天气
        if (weatherData == null || StringUtils.isEmpty(weatherData.getCityName())) {
            return;
        }

        CurrentWeather currentWeather = weatherData.getCurrentWeather();
        List<DailyForecast> dailyForecastList = weatherData.getDailyForecasts();

        // Icon code used when the current weather has no code; codes above 45 are also reset to 1
        // before the icon lookup.
        int keyInt = 1;

        if (currentWeather != null) {

            // 天气描述
            if (!StringUtils.isEmpty(currentWeather.getRainHint())) {
                // A hint containing "彩云" is replaced by a fixed no-snow sentence when it mentions
                // 雪, or else by a fixed no-rain sentence when it mentions 雨. With neither, no
                // description is set here.
                if (currentWeather.getRainHint().contains("彩云")) {

                    if (currentWeather.getRainHint().contains("雪")) {

                        remoteViews.setTextViewText(R.id.weather_describe,
                                "未来两个小时不会下雪，放心出门吧");
                    } else if (currentWeather.getRainHint().contains("雨")) {

                        remoteViews.setTextViewText(R.id.weather_describe,
                                "未来两个小时不会下雨，放心出门吧");
                    }
                } else {
                    remoteViews.setTextViewText(R.id.weather_describe, currentWeather.getRainHint());
                }
            } else {
                remoteViews.setTextViewText(R.id.weather_describe, "");
            }

            // For an empty hint, a hint containing "未来两小时不会", or one containing "彩云", the first
            // hourly forecast's description replaces the text set above, provided that description
            // is non-empty.
            if (StringUtils.isEmpty(currentWeather.getRainHint())
                    || currentWeather.getRainHint().contains("未来两小时不会")
                    || currentWeather.getRainHint().contains("彩云")) {
                // 天气描述
                List<CityWeather.WeatherTip> hourList = weatherData.getHourlyForecasts();
                if (hourList != null && hourList.size() > 0) {

                    CityWeather.WeatherTip forecastItem = hourList.get(0);
                    if (forecastItem != null && !StringUtils.isEmpty(forecastItem.getDescription())) {
                        remoteViews.setTextViewText(R.id.weather_describe, forecastItem.getDescription());
                    }
                }

            }

            remoteViews.setTextViewText(R.id.temperature_current, currentWeather.getTemperature() + "°");
            remoteViews.setTextViewText(
                    R.id.wind_humidity,
                    currentWeather.getWindDirection() + currentWeather.getWindPower()
                            + context.getResources().getString(R.string.appwidget_text_wet)
                            + " | "
                            + context.getResources().getString(R.string.humidity) + currentWeather.getHumidity()
                            + "%");

            if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {

                // Integer.parseInt throws NumberFormatException for a non-numeric code, which
                // leaves this method before any later view is set.
                keyInt = Integer.parseInt(currentWeather.getWeatherCode());
            }

            if (keyInt > 45) {
                keyInt = 1;
            }

            // The update time is stored in seconds since the epoch, hence the multiply by 1000
            // before setTimeInMillis. It is always shown as 24-hour HH:mm, whatever the device's
            // 12/24-hour setting.
            String updateTime = currentWeather.getUpdateTime();
            if (!StringUtils.isEmpty(updateTime)) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(Long.parseLong(updateTime) * 1000);
                String h = TimeFormat.twoDigits(c.get(Calendar.HOUR_OF_DAY));
                String m = TimeFormat.twoDigits(c.get(Calendar.MINUTE));
                remoteViews.setTextViewText(R.id.last_refresh,
                        "更新 " + h + ":" + m);
            }

        }

        remoteViews.setInt(R.id.desktop_condition_icon, "setBackgroundResource",
                WeatherIcons.getWidgetWeatherIcon(keyInt));

        // 城市名称
        remoteViews.setTextViewText(R.id.city_name, weatherData.getCityName());

        // 定位城市显示定位标识
        if (weatherData.isLocationCity()) {
            // R.id.air_quality is visible only for a location city; its image, a dot tinted with
            // the font color, is set further down for every city.
            remoteViews.setViewVisibility(R.id.air_quality, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.air_quality, View.GONE);
        }

        // Forecast entries fill slots in list order. Entries whose date lacks a dash or splits
        // into fewer than three parts are skipped, as are those with a negative day offset, and
        // the first five remaining entries take slots 0–4. Slots with no matching entry keep their
        // layout content.
        if (dailyForecastList != null) {

            int forecastIndex = 0;

            for (int i = 0; i < dailyForecastList.size(); i++) {

                DailyForecast dailyForecast = dailyForecastList.get(i);

                String dateStr = dailyForecast.getDate();

                if (!StringUtils.isEmpty(dateStr) && dateStr.contains("-")) {

                    String[] dates = dateStr.split("-");

                    if (dates.length > 2) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                        // Calendar months are zero-based, so the parsed month is reduced by one.
                        // The instance otherwise keeps the current time of day, as does the
                        // Calendar.getInstance() it is compared with.
                        calendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));

                        int offset = DateUtils.daysBetween(Calendar.getInstance(), calendar);

                        if (forecastIndex < 5 && offset >= 0) {

                            // An offset of 0 is labelled "今天"; any later day shows the localized
                            // week name for that date's DAY_OF_WEEK.
                            if (offset == 0) {

                                remoteViews.setTextViewText(dayLabelIds[forecastIndex], "今天");

                            } else {

                                String str = TimeFormat.getWeekName(context,
                                        calendar.get(Calendar.DAY_OF_WEEK));

                                remoteViews.setTextViewText(dayLabelIds[forecastIndex], str);

                            }

                            remoteViews.setTextViewText(dayTempIds[forecastIndex],
                                    dailyForecast.getHighTemp() + "/" + dailyForecast.getLowTemp() + "℃");

                            // The day icon is looked up from the day weather code parsed with
                            // Integer.valueOf, which throws for a non-numeric value.
                            remoteViews.setInt(dayBackgroundIds[forecastIndex],
                                    "setBackgroundResource",
                                    WeatherIcons.getWidgetWeatherIcon(
                                            Integer.valueOf(dailyForecast.getDayWeatherCode())));

                            forecastIndex++;

                        }

                        if (forecastIndex > 5) {
                            break;
                        }

                    }
                }

            }
        }

        remoteViews.setImageViewBitmap(R.id.air_quality,
                BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.dot_bg), Color.parseColor(tintColor)));

        // Reached only with a city that has a name; this switches the widget from the placeholder
        // to the weather and refresh areas.
        remoteViews.setViewVisibility(R.id.weather_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.update_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.desktop_data_view, View.GONE);

    }

    /**
     * Builds one complete RemoteViews. It marks the widget enabled, applies a pending style
     * preset, resolves the clock and calendar packages, fills the views, binds the taps, and
     * broadcasts the restart-service action to this package on every build.
     */
    private RemoteViews buildViews(Context context) {

        if (settings == null) {
            settings = new WidgetSettings(context);
        }

        settings.setWidgetEnabled(true);

        int themeIndex = settings.getStyleIndex();

        // A style index other than -1 is a one-time request. It is cleared to -1 before use, so
        // the preset is applied on one build only, and an index outside presetNames is dropped
        // without changing any colors.
        if (themeIndex != -1) {

            settings.setStyleIndex(-1);

            if (themeIndex >= 0 && themeIndex < WeatherClockWeekWidget4x2Configure.presetNames.length) {
                // The preset's colors and alpha are written to settings here and read back by
                // updateBackground during updateViews below.
                WidgetStyle widgetStyle = CityConfigParser.parseWidgetStyle(WeatherClockWeekWidget4x2Configure.presetNames[themeIndex]);
                settings.setBgColor(widgetStyle.getBgColor());
                settings.setBgAlpha(widgetStyle.getBgAlpha());
                settings.setFontColor(widgetStyle.getFontColor());
            }
        }

        calendarPackage = MyUtils.getCalendarPackage(context);
        alarmPackage = MyUtils.getClockPackage(context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.weather_clock_week_widget_4x2);

        // updateViews must precede bindClickIntents, because it sets weatherData, whose city id
        // the tap intents carry.
        updateViews(remoteViews, context);
        bindClickIntents(remoteViews, context);

        Intent service = new Intent("com.taltedex.weather.action.Restart_Service");
        service.setPackage(context.getPackageName());
        context.sendBroadcast(service);

        return remoteViews;
    }

    /**
     * Attaches an activity PendingIntent to the view id, then pushes the partially built views to
     * every instance of the provider class given by cls, so each call is also a widget update.
     * Request code 0 with FLAG_UPDATE_CURRENT means intents that are equal under
     * Intent.filterEquals share one PendingIntent, and the newest extras replace older ones.
     */
    private void getActivity(Context context, Class<?> cls, Intent intent,
                             RemoteViews remoteViews, int id) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        remoteViews.setOnClickPendingIntent(id,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * Binds a tap to an explicit broadcast back to cls. The action string is what onReceive
     * compares against, and distinct actions keep the PendingIntents apart despite the shared
     * request code 0.
     */
    private static void setBroadcastClick(Context context, Class<?> cls, String action,
                                          RemoteViews remoteViews, int id) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(id, pendingIntent);
    }

    /**
     * Starts LoadWeatherTask for cityid and redraws every instance when the task completes or
     * fails, showing a toast on failure. On success the result goes into weatherData, though the
     * redraw's updateWeather reads the city again from WeatherCityStore.
     */
    private void requestWeather(final Context context, String cityid, boolean isSet) {

        LoadWeatherTask client = new LoadWeatherTask(context, new LoadWeatherTask.LoadWeatherCallback() {

            @Override
            public void onResult(final Boolean isSuccess, CityWeather cityWeather) {

                if (isSuccess) {
                    weatherData = cityWeather;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.failed_refresh),
                            Toast.LENGTH_LONG).show();
                }

                updateAllWidgets(context);

            }

            @Override
            public void onFailure() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.failed_refresh),
                        Toast.LENGTH_LONG).show();
            }
        });

        client.execute("", "", cityid, isSet);

    }

    /**
     * Binds the clock, date, weather, alert, refresh and city-switch taps; each getActivity call
     * also pushes the views built so far.
     */
    private void bindClickIntents(RemoteViews remoteViews, Context context) {

        Intent intent = new Intent();

        // Clock tap target, tried in order: the clock package's launch intent, then
        // AlarmClockUtils' clock component when no launch intent exists, then the system
        // show-alarms action when no package is known.
        if (!StringUtils.isEmpty(alarmPackage)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(alarmPackage);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews, R.id.time);
            } else {
                intent = new Intent();
                intent.setComponent(AlarmClockUtils.getClockComponent(context));
                getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews, R.id.time);
            }
        } else {
            getActivity(context, WeatherClockWeekWidget4x2.class,
                    new Intent(AlarmClock.ACTION_SHOW_ALARMS), remoteViews, R.id.time);
        }

        // If the calendar package has no launch intent, neither date view gets a tap action.
        // Without a package, both date views use MyUtils.getWidgetIntent.
        if (!StringUtils.isEmpty(calendarPackage)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(calendarPackage);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews,
                        R.id.chinese_calendar);
                getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews,
                        R.id.gregorian_calendar);
            }
        } else {
            intent = MyUtils.getWidgetIntent(context);
            getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews,
                    R.id.chinese_calendar);
            getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews,
                    R.id.gregorian_calendar);
        }

        // One StartActivity intent, flagged as coming from the widget and carrying the city id
        // when weatherData is set, is bound to all five weather views, so they share one
        // PendingIntent.
        intent = new Intent(context, StartActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("from_widget_in", true);
        if (weatherData != null) {
            intent.putExtra("cityid", weatherData.getCityId());
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews, R.id.current_weather_layout);
        getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews, R.id.desktop_condition_icon);
        getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews, R.id.desktop_high_low_temperature);
        getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews, R.id.weather_describe);
        getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews, R.id.desktop_data_view);

        intent = new Intent(context, AlertActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        if (weatherData != null) {
            intent.putExtra("cityid", weatherData.getCityId());
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        getActivity(context, WeatherClockWeekWidget4x2.class, intent, remoteViews,
                R.id.life_suggestion_image);

        // The refresh action sets refreshPending in onReceive; the city-switch action makes
        // onReceive move to the next stored city.
        setBroadcastClick(context, WeatherClockWeekWidget4x2.class,
                "com.taltedex.weather.widget.WeatherClockWeekWidget4x2.refresh", remoteViews, R.id.update_layout);
        setBroadcastClick(context, WeatherClockWeekWidget4x2.class,
                "com.taltedex.weather.WeatherClockWeekWidget4x2.update.default.city", remoteViews, R.id.gps);

    }

    /**
     * 显示进度条动画
     */
    private void showUpdating(RemoteViews remoteViews, Context context) {

        // Replaces the refresh area's children with the progress layout, tints its icon with the
        // font color, shows a toast and starts the fetch. The fetch callback later redraws with
        // refreshPending false, which restores the idle refresh icon.
        RemoteViews update_layout = new RemoteViews(context.getPackageName(),
                R.layout.weather_clock_week_widget_refresh_4x2);

        remoteViews.removeAllViews(R.id.update_layout);

        update_layout.setImageViewBitmap(R.id.update,
                BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.update_green), Color.parseColor(tintColor)));
        remoteViews.addView(R.id.update_layout, update_layout);

        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();

        // The network or location work starts from inside a view build, so it begins before the
        // progress layout reaches the screen.
        refreshWeather(context);

    }

    /**
     * 更新插件
     */
    private void updateViews(RemoteViews remoteView, Context context) {

        // updateBackground runs first because it sets textColor and tintColor, which the weather
        // and time steps use.
        updateBackground(remoteView, context);

        // 提供右下角刷新的切换图标
        if (refreshPending) {
            // Cleared before drawing, so the progress layout and the fetch happen once even when
            // several instances are built in the same pass.
            refreshPending = false;
            updateWeather(remoteView, context);
            updateTime(context, remoteView);
            showUpdating(remoteView, context);
        } else if (!refreshPending) {

            updateWeather(remoteView, context);
            updateTime(context, remoteView);

            // The idle state uses a different refresh layout holding the same tinted update icon.
            RemoteViews update_layout = new RemoteViews(context.getPackageName(),
                    R.layout.weather_clock_week_widget_refresh_2_4x2);

            remoteView.removeAllViews(R.id.update_layout);

            update_layout.setImageViewBitmap(R.id.update,
                    BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.update_green), Color.parseColor(tintColor)));
            remoteView.addView(R.id.update_layout, update_layout);
        }
    }

    /**
     * 刷新天气数据
     */
    private void refreshWeather(Context context) {

        // A location city is refreshed by first locating the device: LocationHelper2 reports to
        // WeatherHandler, which then calls requestWeather. Other cities are fetched by their
        // stored id, and with no city the widgets are simply redrawn.
        weatherData = WeatherCityStore.getCurrentCity(context);

        if (weatherData != null) {

            if (weatherData.isLocationCity()) {
                handler = new WeatherHandler(context);
                LocationHelper2 cityLoader = new LocationHelper2(context, handler);
                cityLoader.startLocation(context);
            } else {
                requestWeather(context, weatherData.getCityId(), false);
            }

        } else {
            updateAllWidgets(context);
        }

    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // A new RemoteViews is built for each instance, so each one repeats the settings reads and
        // the restart broadcast.
        RemoteViews updateViews = buildViews(context);

        if (appWidgetManager != null && updateViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
    }

    public boolean updateAllWidgets(Context context) {

        boolean res = false;

        if (context == null) {
            return res;
        }

        try {

            // The provider is looked up by the package name plus
            // ".widget.WeatherClockWeekWidget4x2", which names this class only while the
            // application package equals this class's package.
            ComponentName componentName = new ComponentName(context,
                    context.getPackageName() + ".widget.WeatherClockWeekWidget4x2");

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null) {
                return false;
            }

            final int N = appWidgetIds.length;

            for (int i = 0; i < N; i++) {
                int appWidgetId = appWidgetIds[i];
                updateWidget(context, appWidgetManager, appWidgetId);
            }

            // Returns true only when at least one instance was updated. Any exception inside the
            // loop ends the pass and is printed.
            if (N > 0) {
                res = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {

        // Runs when the last instance is removed: it clears any pending style request and marks
        // the widget disabled.
        if (settings == null) {
            settings = new WidgetSettings(context);
        }

        settings.setStyleIndex(-1);
        settings.setWidgetEnabled(false);

    }

    @Override
    public void onEnabled(Context context) {

        // Enables the WidgetReceiver component in the com.taltedex.weather package without killing
        // the app, then records the widget as enabled.
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.taltedex.weather",
                "com.taltedex.weather.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        WidgetSettings w = new WidgetSettings(context);
        w.setWidgetEnabled(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // 回复
        cityUpdated = false;

        // Each broadcast starts with cityUpdated false. The refresh action sets refreshPending,
        // the city-switch action switches the stored city, and any other action clears
        // refreshPending.
        if (intent.getAction() != null
                && intent.getAction().equals("com.taltedex.weather.widget.WeatherClockWeekWidget4x2.refresh")) {
            refreshPending = true;
        } else if ("com.taltedex.weather.WeatherClockWeekWidget4x2.update.default.city".equals(intent.getAction())) {

            refreshPending = false;
            cityUpdated = true;

            // After the switch no redraw is made here, and AppWidgetProvider ignores this custom
            // action, so nothing is redrawn during this broadcast.
            WeatherCityStore.switchToNextCity(context);

        } else {
            refreshPending = false;
        }

        if (!cityUpdated) {
            // update ui
            updateAllWidgets(context);
        }

        // AppWidgetProvider dispatches the standard actions to onUpdate, onDeleted, onEnabled and
        // onDisabled. For an update broadcast this follows the redraw above, so the widgets are
        // built twice.
        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews from a single build is applied to all the given ids.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    /**
     * 天气数据Handler
     */
    public class WeatherHandler extends Handler {

        /**
         * The context is held weakly; once it is gone, handleMessage drops the message.
         */
        private WeakReference<Context> contextRef;

        public WeatherHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            if (contextRef.get() != null) {

                // 重置cityId
                String cityId = "";
                // what 3 carries only a city id. what 1 carries the id and the city name and
                // stores them as the location city, stamped with the current time in milliseconds.
                // Any other value leaves cityId empty.
                if (msg.what == 3) {
                    cityId = msg.getData().getString("cityid");
                } else if (msg.what == 1) {
                    cityId = msg.getData().getString("cityid");

                    String city = msg.getData().getString("city");

                    CityWeather bean = new CityWeather();

                    bean.setCityName(city);
                    bean.setCityId(cityId);
                    bean.setUpdateTime(System.currentTimeMillis());
                    bean.setLocationCity(true);

                    WeatherCityStore.saveLocationCity(contextRef.get(), bean);

                }

                // An empty id falls back to the city loaded earlier by refreshWeather; weatherData
                // is readable here because WeatherHandler is an inner class of this provider
                // instance.
                if (StringUtils.isEmpty(cityId) && weatherData != null) {
                    cityId = weatherData.getCityId();
                }

                // isSet is true on this path, unlike the direct fetch in refreshWeather.
                requestWeather(contextRef.get(), cityId, true);

            }

        }

    }

}
