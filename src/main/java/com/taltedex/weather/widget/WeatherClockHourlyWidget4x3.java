/*
 * Renders a 4x3 home-screen widget with a clock, the date, current conditions, today and tomorrow
 * summaries and six hourly slots for the current city in WeatherCityStore, and wires its taps.
 * Every redraw goes through buildRemoteViews, which applies any pending style and then calls
 * updateContent and bindClickIntents. updateContent draws the background first because that step
 * loads the colors that the weather and time steps read. onReceive turns the refresh and
 * switch-city broadcasts into instance flags before updateAllWidgets rebuilds each placed
 * instance. A refresh either starts location through WeatherHandler or loads a fixed city through
 * loadWeather, and both paths end by redrawing all instances.
 */
package com.taltedex.weather.widget;

import android.app.ActivityOptions;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.taltedex.weather.R;

import preferences.WidgetSettings;

import com.taltedex.weather.StartActivity;
import com.taltedex.weather.entities.LocationHelper2;
import com.taltedex.weather.entities.LoadWeatherTask;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WidgetStyle;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.BlurParams;
import com.taltedex.weather.utils.BlurUtils;
import com.taltedex.weather.utils.CityConfigParser;
import com.taltedex.weather.utils.AlarmClockUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WeatherClockHourlyWidget4x3 extends AppWidgetProvider {

    /**
     * Resource ids for the six hourly slots. This array, hourIconViewIds and hourTempViewIds are
     * parallel, so index n in each addresses the same column, and the hourly loop writes all three
     * through one shared slot counter.
     */
    int[] hourTimeViewIds = new int[]{
            R.id.hourly_time_1,
            R.id.hourly_time_2,
            R.id.hourly_time_3,
            R.id.hourly_time_4,
            R.id.hourly_time_5,
            R.id.hourly_time_6,
    };

    int[] hourIconViewIds = new int[]{
            R.id.hourly_icon_1,
            R.id.hourly_icon_2,
            R.id.hourly_icon_3,
            R.id.hourly_icon_4,
            R.id.hourly_icon_5,
            R.id.hourly_icon_6,
    };
    int[] hourTempViewIds = new int[]{
            R.id.hourly_temp_1,
            R.id.hourly_temp_2,
            R.id.hourly_temp_3,
            R.id.hourly_temp_4,
            R.id.hourly_temp_5,
            R.id.hourly_temp_6,
    };

    /**
     * Parses the hourly entries' date-time strings. An entry that is empty or fails to parse keeps
     * the current time in its place.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Formats both the hourly slot labels and the inserted sunrise and sunset times.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Reloaded from WeatherCityStore by updateWeatherViews and refreshWeather. WeatherHandler
     * falls back to its city id when a location message carries none.
     */
    private CityWeather weather = null;
    private WidgetSettings settings;
    /**
     * Set only by the refresh broadcast in onReceive. updateContent clears it on first use, so
     * only one rebuild per refresh shows the busy layout and starts a fetch.
     */
    private boolean refreshing = false;
    /**
     * Launch target for taps on the date, taken from MyUtils.getCalendarPackage on each build. An
     * empty value makes the date open MyUtils.getWidgetIntent instead.
     */
    private String secondaryPackage = "";
    /**
     * Launch target for taps on the time, taken from MyUtils.getClockPackage on each build. An
     * empty value makes the time open the system alarms screen.
     */
    private String primaryPackage = "";
    WeatherHandler weatherHandler;
    /**
     * True only while onReceive handles the switch-city action, and it suppresses that method's
     * own redraw.
     */
    boolean cityChanged = false;
    /**
     * Filled from today's daily forecast and then compared against the hourly entries. It decides
     * both the day or night icon and where a sunset slot is inserted.
     */
    Calendar sunsetCalendar = Calendar.getInstance();
    Calendar sunriseCalendar = Calendar.getInstance();
    /**
     * Hour of day, 0 to 23, for today's sunset. It stays at its last value, or 0 on a new
     * instance, if no daily entry falls on today.
     */
    private int sunsetHour;
    private int sunriseHour;

    /**
     * Background opacity as a percentage. It is scaled to 0..255 before use, so 40 becomes
     * (int)(0.40 * 255) = 102.
     */
    int backgroundAlpha = 40;
    String backgroundColor = "#ffffff";
    String textColorHex = "#ffffff";
    /**
     * Parsed from textColorHex in updateBackground. It stays 0 until that method has run, which is
     * why updateContent calls updateBackground before anything that tints text.
     */
    int textColor;
    String backgroundImage = "";

    /**
     * Reads the user's colors and background choice fresh from WidgetSettings and paints
     * R.id.background. The fields set here feed every later drawing step in the same build.
     */
    private void updateBackground(RemoteViews views, Context context) {

        settings = new WidgetSettings(context);
        textColorHex = settings.getFontColor();
        backgroundColor = settings.getBgColor();
        backgroundAlpha = settings.getBgAlpha();
        backgroundImage = settings.getBgImagePath();
        textColor = Color.parseColor(textColorHex);

        // The image branch is taken only when the color setting is exactly "#111111" and an image
        // path is set. Any other color gets the rounded solid fill below.
        if (backgroundColor.equals("#111111") && !StringUtils.isEmpty(backgroundImage)) {
            Bitmap bitmap = BitmapUtils.loadBitmap(context, backgroundImage);
            // Blurs the loaded image with a radius of 20. It then redraws the image onto a fresh
            // ARGB bitmap through a Paint, so the percentage alpha is applied to it.
            Bitmap bkr = BlurUtils.blur(new BlurParams(bitmap, 20));
            Bitmap bk = Bitmap.createBitmap(bkr.getWidth(), bkr.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bk);
            Paint p = new Paint();
            p.setAlpha((int) ((backgroundAlpha / 100f) * 255));
            canvas.drawBitmap(bkr, 0, 0, p);
            views.setImageViewBitmap(R.id.background, bk);
        } else {
            // Builds a rounded rectangle in the chosen color and alpha, then rasterizes it onto a
            // 300x250 dp bitmap. RemoteViews can carry a bitmap but not a drawable object.
            GradientDrawable solidDrawable = new GradientDrawable();
            solidDrawable.setShape(GradientDrawable.RECTANGLE);
            solidDrawable.setColor(Color.parseColor(backgroundColor));
            solidDrawable.setCornerRadius(30);
            solidDrawable.setAlpha((int) ((backgroundAlpha / 100f) * 255));
            Bitmap solidDrawableBitmap = Bitmap.createBitmap(
                    MyUtils.dpToPx(context, 300),
                    MyUtils.dpToPx(context, 250),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(solidDrawableBitmap);
            solidDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            solidDrawable.draw(canvas);
            views.setImageViewBitmap(R.id.background, solidDrawableBitmap);
        }
    }

    /**
     * Fills the time text on older platforms and the date line. It tints every static text view
     * and the six hourly time and temperature views with textColor. It does not tint the hourly
     * icons.
     */
    private void updateTimeAndColors(Context context, RemoteViews views) {

        long time = System.currentTimeMillis();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hoursOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        String minute = TimeFormat.twoDigits(minutes);

        // Below API 17 the time text is built here. On API 17 and above this method leaves
        // R.id.time to the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if (DateFormat.is24HourFormat(context)) {
                String hour = TimeFormat.twoDigits(hoursOfDay);
                views.setTextViewText(R.id.time, hour + ":" + TimeFormat.twoDigits(minute));
            } else {
                // Calendar.HOUR runs from 0 to 11, so midnight and noon read 0 and are shown as
                // 12. For example, 00:05 becomes "12:05".
                int hoursOfAmpm = calendar.get(Calendar.HOUR);
                if (hoursOfAmpm == 0) {
                    hoursOfAmpm = 12;
                }
                String hour = TimeFormat.twoDigits(hoursOfAmpm);
                views.setTextViewText(R.id.time, hour + ":" + TimeFormat.twoDigits(minute));
            }
        }

        String month = DateUtils.getDateText();
        String day = DateUtils.getWeekText();
        views.setTextViewText(R.id.date, month + " " + day);
        views.setTextColor(R.id.date, textColor);
        views.setTextColor(R.id.current_temp, textColor);
        views.setTextColor(R.id.time, textColor);
        views.setTextColor(R.id.temp_0, textColor);
        views.setTextColor(R.id.weather_0, textColor);
        views.setTextColor(R.id.temp_range_0, textColor);
        views.setTextColor(R.id.weather_1, textColor);
        views.setTextColor(R.id.temp_range_1, textColor);

        for (int i = 0; i < 6; i++) {
            views.setTextColor(hourTimeViewIds[i], textColor);
            views.setTextColor(hourTempViewIds[i], textColor);
        }

    }

    /**
     * Fills every weather-dependent view from the store's current city. With no city it shows only
     * the load-more panel. With a city but an empty name, the tints are set but the panels'
     * visibility is left unchanged.
     */
    private void updateWeatherViews(RemoteViews views, Context context) {
        weather = WeatherCityStore.getCurrentCity(context);

        if (weather == null) {
            views.setViewVisibility(R.id.load_more_layout, View.VISIBLE);
            views.setViewVisibility(R.id.content_layout, View.GONE);
            views.setViewVisibility(R.id.refresh_layout, View.GONE);
        } else {

            views.setTextColor(R.id.current_weather, textColor);
            views.setTextColor(R.id.weather_2, textColor);
            views.setTextColor(R.id.city_1, textColor);

            // Prefixes an alpha byte to the font color for the divider lines. For example,
            // "#ffffff" becomes "#30ffffff", which is white at 0x30 = 48 of 255 opacity.
            String color = "#30" + textColorHex.replace("#", "");
            views.setInt(com.taltedex.weather.R.id.line, "setBackgroundColor", Color.parseColor(color));
            views.setInt(R.id.line1, "setBackgroundColor", Color.parseColor(color));

            if (weather != null && !StringUtils.isEmpty(weather.getCityName())) {
                CurrentWeather currentWeather = weather.getCurrentWeather();
                List<DailyForecast> dailyForecasts = weather.getDailyForecasts();

                // Code 1 is the icon code used when there is no current weather or it carries an
                // empty code.
                int code = 1;
                if (currentWeather != null) {
                    views.setTextViewText(R.id.current_temp, currentWeather.getTemperature() + "°");
                    views.setTextViewText(R.id.current_weather, currentWeather.getWeatherText());
                    if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {
                        code = Integer.parseInt(currentWeather.getWeatherCode());
                    }
                }
                views.setInt(R.id.weather_icon_1, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(code));
                views.setTextViewText(R.id.city_1, weather.getCityName());
                if (weather.isLocationCity()) {
                    views.setViewVisibility(R.id.local_city, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.local_city, View.GONE);
                }

                // Each daily entry is placed by its distance in days from now. Index 0 fills the
                // today column and also sets the sunrise and sunset fields. Index 1 fills
                // tomorrow, and any other distance is ignored.
                if (dailyForecasts != null) {
                    for (int i = 0; i < dailyForecasts.size(); i++) {
                        DailyForecast dailyForecast = dailyForecasts.get(i);
                        String date = dailyForecast.getDate();
                        String[] dates = null;
                        // The date is split on hyphens into year, month and day. An entry that
                        // does not give at least three parts is skipped, and a non-numeric part
                        // throws NumberFormatException.
                        if (!StringUtils.isEmpty(date)) {
                            if (date.contains("-")) {
                                dates = date.split("-");
                            }
                        }
                        if (dates == null || dates.length <= 2) {
                            continue;
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                        // Calendar months are zero-based, so the month text "5" is stored as 4.
                        cal.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                        cal.set(Calendar.DATE, Integer.parseInt(dates[2]));
                        int index = DateUtils.daysBetween(java.util.Calendar.getInstance(), cal);
                        if (index == 0) {
                            // The sunrise and sunset calendars are kept as instance state because
                            // the hourly loop below compares each hourly entry against them.
                            sunsetCalendar.setTime(DateUtils.parseDate(dailyForecast.getSunset()));
                            sunsetHour = sunsetCalendar.get(Calendar.HOUR_OF_DAY);
                            sunsetCalendar.get(Calendar.MINUTE);
                            sunriseCalendar.setTime(DateUtils.parseDate(dailyForecast.getSunrise()));
                            sunriseHour = sunriseCalendar.get(Calendar.HOUR_OF_DAY);
                            sunriseCalendar.get(Calendar.MINUTE);

                            views.setInt(R.id.weather_today, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(dailyForecast.getDayWeatherCode())));
                            views.setTextViewText(R.id.weather_0, context.getResources().getString(R.string.today));
                            String range = dailyForecast.getLowTemp() + "~" + dailyForecast.getHighTemp() + "℃";
                            views.setTextViewText(R.id.temp_range_0, range);

                            // An AQI of 0 clears the badge's text and background. Any other value
                            // gets WeatherTextUtils' text and icon. A non-numeric string throws
                            // NumberFormatException.
                            if (!StringUtils.isEmpty(dailyForecast.getAqi())) {
                                int aqi = Integer.parseInt(dailyForecast.getAqi());
                                if (aqi == 0) {
                                    views.setTextViewText(R.id.air_quality_0, "");
                                    views.setInt(R.id.air_quality_0, "setBackgroundColor", 0);
                                } else {
                                    views.setTextViewText(R.id.air_quality_0, WeatherTextUtils.getAqiText(context, aqi));
                                    views.setInt(R.id.air_quality_0, "setBackgroundResource", WeatherTextUtils.getAqiIconRes(aqi));
                                }
                            }
                        } else if (index == 1) {

                            views.setInt(R.id.weather_tomorrow, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(dailyForecast.getDayWeatherCode())));
                            views.setTextViewText(R.id.weather_1, context.getResources().getString(R.string.tomorrow));
                            String range = dailyForecast.getLowTemp() + "~" + dailyForecast.getHighTemp() + "℃";
                            views.setTextViewText(R.id.temp_range_1, range);

                            if (!StringUtils.isEmpty(dailyForecast.getAqi())) {
                                int aqi = Integer.parseInt(dailyForecast.getAqi());
                                if (aqi == 0) {
                                    views.setTextViewText(R.id.air_quality_1, "");
                                    views.setInt(R.id.air_quality_1, "setBackgroundColor", 0);
                                } else {
                                    views.setTextViewText(R.id.air_quality_1, WeatherTextUtils.getAqiText(context, aqi));
                                    views.setInt(R.id.air_quality_1, "setBackgroundResource", WeatherTextUtils.getAqiIconRes(aqi));
                                }
                            }
                        }
                    }
                }

                List<CityWeather.WeatherTip> hourlyForecasts = weather.getHourlyForecasts();
                // Fewer than six hourly entries leaves the six slots as they already were.
                if (hourlyForecasts != null && hourlyForecasts.size() > 5) {

                    int addSunTime = 0;
                    for (int i = 0; i < 6 && addSunTime <= 5; i++) {
                        Calendar today = Calendar.getInstance();

                        // The first slot shows the current conditions under a fixed label, not the
                        // first hourly entry. An empty temperature string is shown when there is
                        // no current weather.
                        if (i == 0) {

                            views.setTextViewText(hourTimeViewIds[addSunTime], "现在");
                            views.setTextViewText(hourTempViewIds[addSunTime], currentWeather != null ? currentWeather.getTemperature() + "°" : "");
                            if (currentWeather != null && !StringUtils.isEmpty(currentWeather.getWeatherCode())) {
                                views.setInt(hourIconViewIds[addSunTime], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(currentWeather.getWeatherCode())));
                            }
                            addSunTime++;

                        } else {

                            CityWeather.WeatherTip hourlyForecast = hourlyForecasts.get(i);
                            if (!StringUtils.isEmpty(hourlyForecast.getDateTime())) {
                                try {
                                    // If the string is empty or fails to parse, today keeps the
                                    // current time. The label and the day or night choice then use
                                    // now.
                                    today.setTime(dateTimeFormat.parse(hourlyForecast.getDateTime()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            views.setTextViewText(hourTimeViewIds[addSunTime], timeFormat.format(today.getTime()));
                            // Hours are compared with the two whole hours. For example, with
                            // sunrise at 6 and sunset at 18, hour 19 and hour 6 use the night
                            // code, while hour 7 uses the day code.
                            int hourOfDay = today.get(Calendar.HOUR_OF_DAY);
                            // outside the hours between sunrise and sunset the night icon is shown
                            if (hourOfDay > sunsetHour || hourOfDay <= sunriseHour) {
                                if (!StringUtils.isEmpty(hourlyForecast.getNightWeatherCode())) {
                                    views.setInt(hourIconViewIds[addSunTime], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(hourlyForecast.getNightWeatherCode())));
                                }
                            } else {
                                if (!StringUtils.isEmpty(hourlyForecast.getDayWeatherCode())) {
                                    views.setInt(hourIconViewIds[addSunTime], "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(Integer.valueOf(hourlyForecast.getDayWeatherCode())));
                                }
                            }
                            views.setTextViewText(hourTempViewIds[addSunTime], hourlyForecast.getTemperature() + "°");
                            addSunTime++;

                            // The last hourly entry shown has no following entry to bracket a
                            // sunrise or sunset, so the insertion check is skipped for it.
                            if ((i + 1) >= 6) {
                                continue;
                            }

                            Calendar front = Calendar.getInstance();
                            CityWeather.WeatherTip frontForecast = hourlyForecasts.get(i + 1);

                            if (!StringUtils.isEmpty(frontForecast.getDateTime())) {
                                try {
                                    front.setTime(dateTimeFormat.parse(frontForecast.getDateTime()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            // insert a sunrise or sunset slot between two hourly entries
                            if (sunriseCalendar.after(today) && sunriseCalendar.before(front) && addSunTime < 6) {
                                views.setTextViewText(hourTimeViewIds[addSunTime], timeFormat.format(sunriseCalendar.getTime()));
                                views.setInt(hourIconViewIds[addSunTime], "setBackgroundResource", R.drawable.ic_sunrise_icon);
                                views.setTextViewText(hourTempViewIds[addSunTime], "日出");
                                addSunTime++;
                            } else if (sunsetCalendar.after(today) && sunsetCalendar.before(front) && addSunTime < 6) {
                                views.setTextViewText(hourTimeViewIds[addSunTime], timeFormat.format(sunsetCalendar.getTime()));
                                views.setInt(hourIconViewIds[addSunTime], "setBackgroundResource", R.drawable.ic_sunset_icon);
                                views.setTextViewText(hourTempViewIds[addSunTime], "日落");
                                addSunTime++;
                            }

                        }

                    }
                }


                // The location marker is tinted to the font color at runtime because a RemoteViews
                // layout cannot tint it from the setting.
                Bitmap localBitmap = BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_local_city),
                        Color.parseColor(textColorHex));
                views.setImageViewBitmap(R.id.local_city, localBitmap);
                views.setViewVisibility(R.id.content_layout, View.VISIBLE);
                views.setViewVisibility(R.id.refresh_layout, View.VISIBLE);
                views.setViewVisibility(R.id.load_more_layout, View.GONE);

            }
        }
    }

    /**
     * Creates the full widget view for one build. It applies any pending style, reads the launcher
     * packages, draws the content, wires the clicks and asks ServiceReceiver to restart the
     * service on every build.
     */
    private RemoteViews buildRemoteViews(Context context) {
        // 获取AppWidget对应的视图
        if (settings == null) {
            settings = new WidgetSettings(context);
        }

        // A style index other than -1 is applied once and then reset to -1. An index outside
        // styleConfigs is discarded without changing the colors. The colors are written to
        // settings before updateContent, whose updateBackground reads them back.
        int styleIndex = settings.getStyleIndex();
        if (styleIndex != -1) {
            settings.setStyleIndex(-1);
            if (styleIndex >= 0 && styleIndex < WeatherClockHourlyWidget4x3Configure.styleConfigs.length) {
                WidgetStyle widgetStyle = CityConfigParser.parseWidgetStyle(WeatherClockHourlyWidget4x3Configure.styleConfigs[styleIndex]);
                settings.setBgColor(widgetStyle.getBgColor());
                settings.setBgAlpha(widgetStyle.getBgAlpha());
                settings.setFontColor(widgetStyle.getFontColor());
            }
        }

        secondaryPackage = MyUtils.getCalendarPackage(context);
        primaryPackage = MyUtils.getClockPackage(context);
        // The package names must be set before updateContent and bindClickIntents, which read them
        // to choose the tap targets.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_clock_hourly_4x3);
        // 更新内容
        updateContent(views, context);
        // 更新点击事件
        bindClickIntents(views, context);

        Intent intent = new Intent("com.taltedex.weather.action.Restart_Service");
        intent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.ServiceReceiver"));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

        return views;
    }

    /**
     * Wraps the intent in an immutable PendingIntent with request code 0, optionally with launch
     * options, and attaches it to viewId. It then pushes the partly built views to every instance
     * of the component cls.
     */
    private void getActivity(Context context, Class<?> cls, Intent intent, RemoteViews views, int viewId, Bundle options) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        PendingIntent pITime = null;
        if (options != null) {
            pITime = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT, options);
        } else {
            pITime = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(viewId, pITime);
        appWidgetManager.updateAppWidget(componentName, views);
    }

    /**
     * The intent names the component explicitly, so the tap comes back to this provider's
     * onReceive. There the action string selects refresh or switch-city.
     */
    private static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews views, int viewId) {
        Intent intent = new Intent();    //新建意图，这里是为了完成点击事件
        intent.setComponent(new ComponentName(context,cls));    //制定本类
        intent.setAction(action);//设置action
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(viewId, pi);
    }

    /**
     * 获取天气数据
     */
    private void loadWeather(Context context, String cityId, boolean updateWeather) {

        // Both callbacks end in updateAllWidgets. The rebuilt views read the city from
        // WeatherCityStore again, so whatever the task saved there is what is drawn. A false
        // result shows an error toast and still redraws.
        new LoadWeatherTask(context, new LoadWeatherTask.LoadWeatherCallback() {
            @Override
            public void onResult(Boolean result, CityWeather cityWeather) {
                if (result) {
                    weather = cityWeather;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.load_weather_error), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }

            @Override
            public void onFailure() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.load_weather_error), Toast.LENGTH_LONG).show();
            }
        }).execute("", "", cityId, updateWeather);
    }

    /**
     * Assigns tap targets. The time opens a clock, the date opens a calendar or the widget intent,
     * and four areas open StartActivity with this city. Refresh and switch-city send broadcasts
     * back to this class.
     */
    private void bindClickIntents(RemoteViews views, Context context) {
        Bundle options = null;

        // Launch options are built only on API 26 and above, where they ask for the activity to
        // start on display 0. Older versions pass null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options = ActivityOptions.makeBasic().setLaunchDisplayId(0).toBundle();
        }

        Intent clockIntent = new Intent();
        // For the time view, the clock app's launch intent is tried first, then the component from
        // AlarmClockUtils. The alarms screen is used only when no clock package is known.
        if (!StringUtils.isEmpty(primaryPackage)) {
            clockIntent = context.getPackageManager().getLaunchIntentForPackage(primaryPackage);
            if (clockIntent != null) {
                clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getActivity(context, WeatherClockHourlyWidget4x3.class, clockIntent, views, R.id.time, options);
            } else {
                clockIntent = new Intent();
                clockIntent.setComponent(AlarmClockUtils.getClockComponent(context));
                getActivity(context, WeatherClockHourlyWidget4x3.class, clockIntent, views, R.id.time, options);
            }
        } else {
            getActivity(context, WeatherClockHourlyWidget4x3.class, new Intent(AlarmClock.ACTION_SHOW_ALARMS), views, R.id.time, options);
        }

        // If the calendar package has no launch intent, R.id.date gets no click target in this
        // build.
        if (!StringUtils.isEmpty(secondaryPackage)) {
            clockIntent = context.getPackageManager().getLaunchIntentForPackage(secondaryPackage);
            if (clockIntent != null) {
                clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getActivity(context, WeatherClockHourlyWidget4x3.class, clockIntent, views, R.id.date, options);
            }
        } else {
            getActivity(context, WeatherClockHourlyWidget4x3.class, MyUtils.getWidgetIntent(context), views, R.id.date, options);
        }

        // The city id extra is added only when a city is loaded, so taps from the empty state open
        // StartActivity without it.
        clockIntent = new Intent(context, StartActivity.class);
        clockIntent.setAction(Intent.ACTION_VIEW);
        clockIntent.putExtra("from_widget_in", true);
        if (weather != null) {
            clockIntent.putExtra("cityid", weather.getCityId());
        }
        clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        getActivity(context, WeatherClockHourlyWidget4x3.class, clockIntent, views, R.id.city, options);
        getActivity(context, WeatherClockHourlyWidget4x3.class, clockIntent, views, R.id.local_city_layout, options);
        getActivity(context, WeatherClockHourlyWidget4x3.class, clockIntent, views, R.id.click_root, options);
        getActivity(context, WeatherClockHourlyWidget4x3.class, clockIntent, views, R.id.load_more_layout, options);

        setBroadcastClick(context, WeatherClockHourlyWidget4x3.class, "com.taltedex.weather.widget.WeatherClockHourlyWidget4x3.refresh", views, R.id.refresh_layout);
        setBroadcastClick(context, WeatherClockHourlyWidget4x3.class, "com.taltedex.weather.WeatherClockHourlyWidget4x3.update.default.city", views, R.id.update_location_layout);

    }

    /**
     * Replaces the refresh area's children with the busy layout and a tinted refresh icon. It then
     * shows a toast and starts the actual fetch through refreshWeather.
     */
    private void showRefreshing(RemoteViews views, Context context) {
        RemoteViews loadingViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_refresh);
        views.removeAllViews(R.id.refresh_layout);

        Bitmap refreshBitmap = BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_widget_refresh_rotate),
                Color.parseColor(textColorHex));
        loadingViews.setImageViewBitmap(R.id.refresh_icon, refreshBitmap);

        views.addView(R.id.refresh_layout, loadingViews);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        refreshWeather(context);
    }

    /**
     * The refreshing flag is cleared before refreshWeather runs. updateAllWidgets builds each
     * instance in turn, so only the first instance's build starts a fetch, and the redraw that
     * follows shows the idle refresh layout.
     */
    private void updateContent(RemoteViews views, Context context) {

        updateBackground(views, context);

        if (refreshing) {
            refreshing = false;
            updateWeatherViews(views, context);
            updateTimeAndColors(context, views);
            showRefreshing(views, context);
        } else if (!refreshing) {

            updateWeatherViews(views, context);
            updateTimeAndColors(context, views);

            // The idle state swaps in its own layout for the refresh area. removeAllViews first
            // keeps the children from stacking up across rebuilds.
            RemoteViews loadingViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_clock_refreshing);
            views.removeAllViews(R.id.refresh_layout);

            Bitmap refreshBitmap = BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_widget_refresh_rotate),
                    Color.parseColor(textColorHex));
            loadingViews.setImageViewBitmap(R.id.refresh_icon, refreshBitmap);

            views.addView(R.id.refresh_layout, loadingViews);
        }
    }

    /**
     * Chooses how to get fresh data for the current city. A located city restarts location, which
     * later reaches loadWeather through WeatherHandler. A fixed city loads by id, and with no city
     * the widgets are only redrawn.
     */
    private void refreshWeather(Context context) {

        weather = WeatherCityStore.getCurrentCity(context);

        if (weather != null) {
            if (weather.isLocationCity()) {
                weatherHandler = new WeatherHandler(context);
                LocationHelper2 locationUtils = new LocationHelper2(context, weatherHandler);
                locationUtils.startLocation(context);
            } else {
                loadWeather(context, weather.getCityId(), false);
            }
        } else {
            updateAllWidgets(context);
        }
    }

    /**
     * 刷新appWidget
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        android.widget.RemoteViews remoteView = buildRemoteViews(context);
        // buildRemoteViews has already run, and pushed the views through getActivity, before this
        // check on the manager.
        if (appWidgetManager == null || remoteView == null) {
            return;
        }
        appWidgetManager.updateAppWidget(appWidgetId, remoteView);
    }

    /**
     * 更新插件
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasWidgetsAdded = false;
        try {
            ComponentName componentName = new ComponentName(context, WeatherClockHourlyWidget4x3.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return hasWidgetsAdded;
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null) {
                return hasWidgetsAdded;
            }
            int count = appWidgetIds.length;
            int appWidgetId;
            for (int i = 0; i < count; i += 1) {
                appWidgetId = appWidgetIds[i];
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            if (count > 0) {
                hasWidgetsAdded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasWidgetsAdded;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Called after the last instance is removed. It clears any pending style so that a newly
        // placed widget does not inherit it.
        if (settings == null) {
            settings = new WidgetSettings(context);
        }
        settings.setStyleIndex(-1);
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the WidgetReceiver component when the first instance is placed. DONT_KILL_APP
        // keeps the running process alive through the change.
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        cityChanged = false;
        String action = intent.getAction();

        // The refresh action only raises the flag, and the updateAllWidgets call below does the
        // work. The switch-city action advances the store's city and skips that redraw. Every
        // other action clears the flag and redraws.
        if (action != null && action.equals("com.taltedex.weather.widget.WeatherClockHourlyWidget4x3.refresh")) {
            refreshing = true;
        } else if ("com.taltedex.weather.WeatherClockHourlyWidget4x3.update.default.city".equals(action)) {
            refreshing = false;
            cityChanged = true;
            WeatherCityStore.switchToNextCity(context);
        } else {
            refreshing = false;
        }

        if (!cityChanged) {
            updateAllWidgets(context);
        }

        // The base class then dispatches the standard widget broadcasts, such as update, deleted,
        // enabled and disabled, to the overrides in this class.
        super.onReceive(context, intent);
    }

    /**
     * 更新界面
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews is built and the same views are applied to every id in the batch.
        RemoteViews remoteViews = buildRemoteViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    /**
     * Receives results from LocationHelper2 and turns them into a weather load. It holds the
     * context only weakly, and once the context is gone it drops the message.
     */
    public class WeatherHandler extends Handler {

        private WeakReference<Context> mContext;

        public WeatherHandler(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mContext.get() == null) {
                return;
            }
            String cityId = "";
            // A what value of 3 carries only a city id. A value of 1 carries a name and id, which
            // are first saved as the location city. Any other value leaves the id empty.
            if (msg.what == 3) {
                cityId = msg.getData().getString("cityid");
            } else if (msg.what == 1) {
                String cityName = msg.getData().getString("city");
                cityId = msg.getData().getString("cityid");
                CityWeather cityWeather = new CityWeather();
                cityWeather.setCityName(cityName);
                cityWeather.setCityId(cityId);
                cityWeather.setUpdateTime(System.currentTimeMillis());
                cityWeather.setLocationCity(true);
                WeatherCityStore.saveLocationCity(mContext.get(), cityWeather);
            }

            // With no id in the message, the id of the city loaded by refreshWeather is used. The
            // id stays empty if no city was loaded.
            if (StringUtils.isEmpty(cityId)) {
                if (weather != null) {
                    cityId = weather.getCityId();
                }
            }

            // Passing true has LoadWeatherTask fetch it as the located city, unlike the plain refresh
            // of a fixed city.
            loadWeather(mContext.get(), cityId, true);
        }

    }


}
