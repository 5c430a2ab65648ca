/*
 * Schedules and posts a twice-daily weather push notification. scheduleAlarm sets one alarm that
 * broadcasts a fixed action to WeatherReceiver at the next morning or night push time read from
 * WeatherPrefs, and cancelAlarm rebuilds an equal PendingIntent so the platform can match and
 * remove that alarm. refreshWeather loads the stored city's weather in the background. On success
 * it sends update broadcasts, then calls buildNotification and posts the result under a fixed id
 * that cancelNotification also uses. buildNotification finds today's forecast and writes daytime
 * or evening text depending on whether the night push time has passed, returning null when pushes
 * are off or no text could be made.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.weather.R;

import com.taltedex.weather.StartActivity;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.LoadWeatherTask;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.receiver.WeatherReceiver;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;

import app.alarm.WeatherPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherNotifier {

    /**
     * Ticker text of the last notification built; overwritten on each build that gets past the
     * empty-text check.
     */
    private static String ticker = "";
    /**
     * Icon code from the last current-weather reading; it keeps the previous value when the
     * current code string is empty, so the icon falls back to the last known condition (0 before
     * any reading).
     */
    private static int weatherCode;
    /**
     * Push times from WeatherPrefs are seconds after midnight, compared with the current hour and
     * minute converted to the same unit. Setting an alarm with an equal PendingIntent replaces the
     * earlier one, so at most one push alarm is pending.
     */
    public static void scheduleAlarm(Context context) {

        Intent timer = new Intent(context, WeatherReceiver.class);
        timer.setAction("com.taltedex.weather.show.notify");

        PendingIntent timerOperation = PendingIntent.getBroadcast(context, 0, timer, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        WeatherPrefs preferences = new WeatherPrefs(context);
        int morningPushTime = preferences.getMorningPushTime();
        int nightPushTime = preferences.getNightPushTime();

        // Example with morning 27000 (7:30) and night 75600 (21:00): at 06:10 (22200) the alarm is
        // today 7:30; at 12:00 (43200) it is today 21:00; at 22:15 (80100) the else branch moves
        // to tomorrow 7:30.
        if (hour * 3600 + 60 * minute < morningPushTime) {
            calendar.set(Calendar.HOUR_OF_DAY, morningPushTime / 3600);
            calendar.set(Calendar.MINUTE, (morningPushTime % 3600) / 60);
        } else if (hour * 3600 + 60 * minute >= morningPushTime && hour * 3600 + 60 * minute < nightPushTime) {
            calendar.set(Calendar.HOUR_OF_DAY, nightPushTime / 3600);
            calendar.set(Calendar.MINUTE, (nightPushTime % 3600) / 60);
        } else {
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY,morningPushTime / 3600);
            calendar.set(Calendar.MINUTE, (morningPushTime % 3600) / 60);
        }
        // Seconds and milliseconds are zeroed so the alarm fires on the minute rather than
        // carrying over the current second offset.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        long firstTime = calendar.getTimeInMillis();

        int sdk = Build.VERSION.SDK_INT;
        // Each API level gets the most exact call it has: setExactAndAllowWhileIdle on 23+ also
        // fires in idle (Doze) mode, setExact on 19+, and plain set, which was still exact before
        // 19. Exceptions are only printed, so a failed scheduling does not reach the caller.
        if (sdk >= Build.VERSION_CODES.M) {
            try {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, firstTime, timerOperation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sdk >= 19) {
            try {
                am.setExact(AlarmManager.RTC_WAKEUP, firstTime, timerOperation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                am.set(AlarmManager.RTC_WAKEUP, firstTime, timerOperation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * With no stored city, the shown notification is removed and nothing is loaded. Otherwise all
     * work happens in the callback, and onFailure leaves any existing notification as it was.
     */
    public static void refreshWeather(final Context context) {
        final CityWeather cityWeather = WeatherCityStore.getCurrentCity(context);

        if (cityWeather == null) {
            cancelNotification(context);
            return;
        }

        LoadWeatherTask loadWeatherTask = new LoadWeatherTask(context, new LoadWeatherTask.LoadWeatherCallback() {
            @Override
            public void onResult(Boolean success, CityWeather cityWeather) {

                // The callback's cityWeather parameter shadows the outer one, so the broadcasts
                // and the notification use the freshly loaded data.
                if (success) {

                    // One Intent is sent three times: first as an implicit broadcast to any
                    // matching listener, then, after each setComponent, explicitly to that single
                    // named receiver only.
                    Intent updateIntent = new Intent("com.taltedex.weather.action.weather.update");
                    updateIntent.putExtra("cityid", cityWeather.getCityId());
                    // 发送广播，通知天气信息已更新
                    context.sendBroadcast(updateIntent);

                    updateIntent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                    // 发送广播，更新widget插件
                    context.sendBroadcast(updateIntent);

                    updateIntent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
                    // 发送广播，更新天气通知
                    context.sendBroadcast(updateIntent);

                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // buildNotification returns null when pushes are off or no title text was
                    // made, and then nothing is posted.
                    Notification notification = buildNotification(context, cityWeather);
                    if (notification != null && manager != null) {
                        // This id is shared with cancelNotification, so each post replaces the
                        // previous push notification.
                        manager.notify(48225231, notification);
                    }
                }

            }

            @Override
            public void onFailure() {
            }
        });

        loadWeatherTask.execute(cityWeather.getCityName(), "", cityWeather.getCityId(),  cityWeather.isLocation());

    }

    /**
     * Removes the notification posted by refreshWeather using the same fixed id; it does nothing
     * when the service is unavailable.
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(48225231);
        }
    }

    /**
     * The PendingIntent must equal the one from scheduleAlarm (same receiver class, action and
     * request code 0), because AlarmManager.cancel matches by intent equality, which ignores
     * extras.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent timer = new Intent(context, WeatherReceiver.class);
        timer.setAction("com.taltedex.weather.show.notify");

        PendingIntent timerOperation = PendingIntent.getBroadcast(context, 0, timer, PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmManager != null) {
            alarmManager.cancel(timerOperation);
        }
    }

    /**
     * Turning pushes off also cancels the shown notification and the alarm, so the morning/night
     * cycle stops until scheduleAlarm is called again. When top ends up empty, the shown
     * notification is removed and null is returned.
     */
    private static Notification buildNotification(Context context, CityWeather cityWeather) {
        WeatherPrefs preferences = new WeatherPrefs(context);
        if (!preferences.isMorningNightPush()) {
            cancelNotification(context);
            cancelAlarm(context);
            return null;
        }
        if (cityWeather == null) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        preferences.getMorningPushTime();
        int nightPushTime = preferences.getNightPushTime();

        // true before the night push time: show today's weather, otherwise tonight's and tomorrow's
        boolean tomorrow = hour * 3600 + 60 * minute < nightPushTime;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_home_morningnight_layout);

        String top = "";
        String title = "";
        String weatherCon = "";
        String content = "";
        String zhishu = "";
        DailyForecast todayForecast = null;

        // At least two forecasts are required because the fallback below reads index 1.
        if (cityWeather != null && cityWeather.getDailyForecasts() != null && cityWeather.getDailyForecasts().size() > 1) {
            List<DailyForecast> dailyForecasts = cityWeather.getDailyForecasts();
            int todayIndex = 0;
            boolean hassFinded = false;
            // Dates are split on "-" into year, month and day; an entry with no dash or fewer than
            // three parts is skipped. The first entry that DateUtils.daysBetween puts zero days
            // from now wins. A full scan without a match leaves todayForecast on the last entry
            // until the fallback replaces it.
            for (int i = 0; i < dailyForecasts.size(); i++) {
                todayIndex = i;
                todayForecast = dailyForecasts.get(i);
                String datestr = todayForecast.getDate();
                if (!StringUtils.isEmpty(datestr) && datestr.contains("-")) {
                    String[] datearr = datestr.split("-");
                    if (datearr.length > 2) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, Integer.parseInt(datearr[0]));
                        calendar.set(Calendar.MONTH, Integer.parseInt(datearr[1]) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(datearr[2]));

                        Calendar nowCal = Calendar.getInstance();
                        int dis = DateUtils.daysBetween(calendar, nowCal);
                        if (dis == 0) {
                            hassFinded = true;
                            break;
                        }
                    }
                }
            }

            if (!hassFinded) {
                // no forecast dated today: use the second entry
                todayIndex = 1;
                todayForecast = cityWeather.getDailyForecasts().get(todayIndex);
            }

            CurrentWeather currentWeather = cityWeather.getCurrentWeather();
            if (todayForecast != null && currentWeather != null) {
                if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {
                    weatherCode = Integer.valueOf(currentWeather.getWeatherCode());
                }
                views.setImageViewResource(R.id.icon, WeatherIcons.getWeatherIcon(weatherCode));

                // A summary containing a marker word together with a snow or rain word is replaced
                // by a fixed message for snow or rain; other summaries pass through unchanged.
                weatherCon = currentWeather.getSummary();
                if (weatherCon.contains("彩云")) {
                    if (weatherCon.contains("雪")) {
                        weatherCon = "未来两个小时不会下雪，放心出门吧";
                    } else if (weatherCon.contains("雨")) {
                        weatherCon = "未来两个小时不会下雨，放心出门吧";
                    }
                }

                String detail;
                // This is the daytime case, before the night push time. The text joins today's day
                // and night conditions with a separator when they differ, then adds the
                // temperature range and an air-quality label.
                if (tomorrow) {
                    String dayCond = todayForecast.getDayCondition();
                    String nightCond = todayForecast.getNightCondition();
                    String w = "";
                    if (!dayCond.equals(nightCond)) {
                        w = dayCond + "转" + nightCond;
                    } else {
                        w = dayCond;
                    }
                    top = w + ",  " + todayForecast.getLowTemp() + " ~ " + todayForecast.getHighTemp()
                            + context.getResources().getString(R.string.weather_temperature_unit);
                    if (!StringUtils.isEmpty(currentWeather.getAqi())) {
                        int aqi = Integer.parseInt(currentWeather.getAqi());
                        String aqitext = "";
                        // AQI bands are 0–50, 51–100, 101–150, 151–200, 201–300 and 301–500, and
                        // anything above 500 gets the last level; for example, 120 falls in
                        // 101–150 and gets quality_level_mid. Negative values land in the first
                        // band.
                        if(aqi <= 50){
                            aqitext = context.getResources().getString(R.string.quality_level_excellent);
                        }else if(50 < aqi && aqi <= 100){
                            aqitext = context.getResources().getString(R.string.quality_level_good);
                        }else if(100 < aqi && aqi <= 150){
                            aqitext = context.getResources().getString(R.string.quality_level_mid);
                        }else if(150 < aqi && aqi <= 200){
                            aqitext = context.getResources().getString(R.string.quality_level_bad);
                        }else if(200 < aqi && aqi <= 300){
                            aqitext = context.getResources().getString(R.string.quality_level_unhealthy);
                        }else if(300 < aqi && aqi <= 500){
                            aqitext = context.getResources().getString(R.string.quality_level_hazard);
                        }else{
                            aqitext = context.getResources().getString(R.string.quality_level_serious);
                        }
                        top = top + ",  空气" + aqitext;
                    }
                    // In the daytime case title and top hold the same text, and the notification
                    // body is the current summary.
                    title = top;
                    detail = weatherCon;
                }else{
                    // In the evening case the title pairs tonight's condition with the current
                    // temperature and summary. top becomes tomorrow's forecast from the entry
                    // after today's, and stays empty if there is none, which makes the build
                    // return null below.
                    title = "今夜" + todayForecast.getNightCondition() + ",  " + currentWeather.getTemperature() + "℃, " + weatherCon;
                    if (todayIndex + 1 < cityWeather.getDailyForecasts().size()) {
                        DailyForecast tmForecast = cityWeather.getDailyForecasts().get(todayIndex + 1);
                        if (tmForecast != null) {
                            String dayCond = tmForecast.getDayCondition();
                            String nightCond = tmForecast.getNightCondition();
                            String w = "";
                            if (!dayCond.equals(nightCond)) {
                                w = dayCond + "转" + nightCond;
                            } else {
                                w = dayCond;
                            }
                            top = "明天" + w + ", " + tmForecast.getLowTemp() + " ~ " + tmForecast.getHighTemp()
                                    + context.getResources().getString(R.string.weather_temperature_unit);
                        }
                    }
                    detail = top;
                }
                // This looks up the calendar tag for today in the daytime case or tomorrow in the
                // evening case. Dates that fail to parse are skipped, and the first matching day
                // wins.
                ArrayList<CityWeather.CalendarDay> calendarDays = cityWeather.getCalendarDays();
                if (calendarDays != null && calendarDays.size() > 0) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    for (int i = 0; i < calendarDays.size(); i++) {
                        if (calendarDays.get(i) != null && !StringUtils.isEmpty(calendarDays.get(i).getDate())) {
                            Date date = null;
                            try {
                                date = df.parse(calendarDays.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if(tomorrow){
                                if (date != null && DateUtils.isToday(date)) {
                                    zhishu = calendarDays.get(i).getTag();
                                    break;
                                }
                            }else{
                                if (date != null && DateUtils.isTomorrow(date)) {
                                    zhishu = calendarDays.get(i).getTag();
                                    break;
                                }
                            }
                        }
                    }

                    // Known tags map to string resources, several of them to the same
                    // calendar_limit text. Any other tag longer than one character becomes its
                    // first two characters joined by a separator, e.g. "35" becomes "3、5"; a
                    // one-character tag is kept as is.
                    if (!StringUtils.isEmpty(zhishu)) {
                        if (zhishu.equals("W")) {
                            zhishu = context.getResources().getString(R.string.calendar_limit);
                        }else if (zhishu.equals("H")) {
                            zhishu = context.getResources().getString(R.string.calendar_limit);
                        }else if (zhishu.equals("F")) {
                            zhishu = context.getResources().getString(R.string.calendar_limit);
                        }else if (zhishu.equals("S")) {
                            zhishu = context.getResources().getString(R.string.calendar_car);
                        }else if (zhishu.equals("D")) {
                            zhishu = context.getResources().getString(R.string.calendar_dries_clothes);
                        }else if (zhishu.equals("U")) {
                            zhishu = context.getResources().getString(R.string.calendar_limit);
                        }else if (zhishu.equals("DT")) {
                            zhishu = context.getResources().getString(R.string.calendar_dating);
                        }else if (zhishu.equals("DTA")) {
                            zhishu = context.getResources().getString(R.string.calendar_dating_au);
                        } else if (zhishu.length() > 1) {
                            zhishu = zhishu.charAt(0) + "、" + zhishu.charAt(1);
                        }
                        // The calendar_limit text is appended after a day word, any other value
                        // after a restriction prefix. It goes on the title in the daytime case and
                        // on the body in the evening case.
                        if (!StringUtils.isEmpty(zhishu)
                                && zhishu.equals(context.getResources().getString(R.string.calendar_limit))) {
                            if(tomorrow){
                                title = title + ",  今天" + zhishu;
                            }else{
                                detail = detail + ",  明天" + zhishu;
                            }
                        } else {
                            if(tomorrow){
                                title = title + ",  限行" + zhishu;
                            }else{
                                detail = detail + ",  限行" + zhishu;
                            }
                        }
                    }
                }
                content = detail;
            }
        }

        // An empty top means no usable forecast text, so the shown notification is removed instead
        // of posting an empty one.
        if (StringUtils.isEmpty(top)) {
            cancelNotification(context);
            return null;
        }

        views.setTextViewText(R.id.city, cityWeather.getCityName());
        views.setTextViewText(R.id.country, top);
        views.setTextViewText(R.id.Alarm, weatherCon);

        Intent intent = new Intent();
        intent.setClass(context, StartActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putString("notify", "cityid");
        intent.putExtras(bundle1);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.morningnight_widget_root,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.morningnight_widget_root, pendingIntent);

        if (!StringUtils.isEmpty(top)) {
            ticker = top;
        } else {
            ticker = context.getResources().getString(com.taltedex.weather.R.string.app_name);
        }

        Intent startIntent = new Intent();
        startIntent.setClass(context, StartActivity.class);
        Bundle extras = new Bundle();
        extras.putString("notify", "cityid");
        startIntent.putExtras(extras);
        // Tapping the notification opens StartActivity with a "notify" extra. Request code 0 with
        // flags 0 returns an already existing matching PendingIntent unchanged.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
        // Channels exist only from API 26; creating a channel with an id that already exists does
        // not add a second channel, so this can repeat on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id_2", "channel_name_2", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"channel_id_2");

        mBuilder.setContentIntent(resultPendingIntent)
                .setTicker(ticker)
                .setContentText(content)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.morningnighticon))
                .setSmallIcon(R.drawable.ic_weather_notification);
        Notification notification = mBuilder.build();
        // Assignment replaces every flag the builder set, leaving only auto-cancel, so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

}
