/*
 * Builds the persistent weather notification that mirrors the home-screen widget.
 * buildNotification fills a compact RemoteViews with the current city's conditions, temperature
 * range, air quality and first alert. On API 16 and up it nests a clone of that view in a larger
 * layout that adds rows for the next two future days. The notification is made ongoing and
 * non-clearable unless a manifest channel value matches one exception. showNotification posts it
 * under R.id.home_widget_root, the same id cancelNotification removes, and the static fields carry
 * the last computed values into the ticker and small icon.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.weather.R;

import com.taltedex.weather.StartActivity;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.WeatherTextUtils;

import java.util.Calendar;
import java.util.List;

public class WidgetNotifier {

	/**
	 * The last condition text, or the app name when no condition was set.
	 */
	private static String tickerText = "";
	/**
	 * Drives the small icon; it keeps its previous value when a build finds no current weather.
	 */
	private static int weatherCode;
	/**
	 * Holds the condition text last written, which ends as the last filled forecast row's text
	 * when any row is filled.
	 */
	private static String condition = "";
	private static int forecastCode;

	/**
	 * Removes the notification posted by showNotification, using the same id.
	 */
	private static void cancelNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (manager != null) {
			manager.cancel(R.id.home_widget_root);
		}
	}

	/**
	 * Returns null, after removing the shown notification, when the "weather_notify_show"
	 * preference is false (default true) or no current city is stored.
	 */
	public static Notification buildNotification(Context context) {
		ProviderPrefs.setContext(context);

		if (!ProviderPrefs.getBoolean("weather_notify_show", true)) {
			cancelNotification(context);
			return null;
		}

		CityWeather cityWeather = WeatherCityStore.getCurrentCity(context);
		if (cityWeather == null) {
			cancelNotification(context);
			return null;
		}

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_home_4x1_layout);

		String temp = "";

		DailyForecast todayForecast = null;
		// This uses the same today search as the push notification: the first entry daysBetween
		// puts at zero days, otherwise index 1, which the size check guarantees exists.
		if (cityWeather != null && cityWeather.getDailyForecasts() != null && cityWeather.getDailyForecasts().size() > 1) {
			List<DailyForecast> dailyForecasts = cityWeather.getDailyForecasts();
			boolean hassFinded = false;
			if (dailyForecasts != null) {
				for (int i = 0; i < dailyForecasts.size(); i++) {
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
			}

			if (!hassFinded) {
				todayForecast = cityWeather.getDailyForecasts().get(1);
			}

			CurrentWeather currentWeather = cityWeather.getCurrentWeather();

			if (todayForecast != null && currentWeather != null) {
				if(cityWeather.isLocation()){
					views.setViewVisibility(R.id.location_widget_in, View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.location_widget_in, View.GONE);
				}
				weatherCode = Integer.valueOf(currentWeather.getWeatherCode());
				condition = currentWeather.getCondition();

				views.setImageViewResource(R.id.icon, WeatherIcons.getWeatherIcon(weatherCode));
				views.setTextViewText(R.id.city, cityWeather.getCityName());

				temp = currentWeather.getTemperature()
						+ context.getResources().getString(R.string.temperature_unit);
				views.setTextViewText(R.id.temperature, temp);
				views.setTextViewText(R.id.condition, condition);


				views.setTextViewText(R.id.time_range,
						todayForecast.getLowTemp()
								+ context.getResources().getString(R.string.temperature_unit) + " ~ "
								+ todayForecast.getHighTemp()
								+ context.getResources().getString(R.string.temperature_unit));
				// An AQI of 0 is treated as no reading and hides the air-quality row, as an empty
				// AQI string does.
				if (!StringUtils.isEmpty(currentWeather.getAqi())) {
					int aqi = Integer.parseInt(currentWeather.getAqi());
					views.setTextViewText(R.id.home_widget_aqi, aqi + " " + WeatherTextUtils.getAqiText(context, aqi));
					views.setInt(R.id.home_widget_aqi, "setBackgroundResource", WeatherTextUtils.getAqiIconRes(aqi));
					if (aqi == 0) {
						views.setViewVisibility(R.id.air_layout_widget_in, View.GONE);
					} else {
						views.setViewVisibility(R.id.air_layout_widget_in, View.VISIBLE);
					}
				} else {
					views.setViewVisibility(R.id.air_layout_widget_in, View.GONE);
				}
				// Only the first alert is shown, with a background chosen by WeatherTextUtils for
				// that alert.
				if (cityWeather.getAlerts() != null && cityWeather.getAlerts().size() > 0) {
					views.setViewVisibility(R.id.alert_bg, View.VISIBLE);
					CityWeather.AlertItem alertItem = cityWeather.getAlerts().get(0);
					views.setTextViewText(R.id.alert_bg, alertItem.getTitle() + "预警");
					views.setInt(R.id.alert_bg, "setBackgroundResource", WeatherTextUtils.getWeatherBackgroundRes(alertItem));
				} else {
					views.setViewVisibility(R.id.alert_bg, View.GONE);
				}
			} else {
				// With no current weather the view shows the empty-data text and the icon for code
				// 0. condition is cleared, so the ticker uses the app name unless a future-day row
				// sets it below.
				condition = "";

				views.setTextViewText(R.id.condition, context.getResources().getString(R.string.weather_data_empty));
				views.setImageViewResource(R.id.icon, WeatherIcons.getWeatherIcon(0));

			}
		} else {

			condition = "";

			views.setTextViewText(R.id.condition, context.getResources().getString(R.string.weather_data_empty));
			views.setImageViewResource(R.id.icon, WeatherIcons.getWidgetWeatherIcon(0));

		}

		// The tap intent is a launcher main intent carrying the city id and a widget-origin flag.
		// NEW_TASK is needed to start an activity from a non-activity context, and request code
		// R.id.home_widget_root keeps this PendingIntent apart from StartActivity intents made
		// with other request codes.
		Intent intent = new Intent(context, StartActivity.class);

		if (cityWeather != null) {
			intent.putExtra("cityid", cityWeather.getCityId());
		}
		intent.putExtra("from_widget_in", true);

		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.home_widget_root, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.home_widget_root, pendingIntent);

		// Unless the device brand contains either of two strings, the text views are painted
		// near-black and the root background white.
		String brand = AppUtils2.getBrand();
		if (!brand.contains("360") && !brand.contains("qiku")) {
			views.setInt(R.id.temperature, "setTextColor", Color.parseColor("#010101"));
			views.setInt(R.id.time_range, "setTextColor", Color.parseColor("#010101"));
			views.setInt(R.id.condition, "setTextColor", Color.parseColor("#010101"));
			views.setInt(R.id.city, "setTextColor", Color.parseColor("#010101"));
			views.setInt(R.id.morningnight_widget_root, "setBackgroundColor", Color.parseColor("#ffffff"));
		}

		
		RemoteViews contentview = null;
		// The expanded layout's container is emptied and refilled with a clone of the compact
		// views, so the big and small views show the same current weather.
		if (Build.VERSION.SDK_INT >= 16) {
			contentview = new RemoteViews(context.getPackageName(), R.layout.widget_home_4x2_layout);

			contentview.removeAllViews(R.id.home_widget_layout_home);
			contentview.addView(R.id.home_widget_layout_home, views.clone());

			contentview.setImageViewResource(R.id.sz_city_weather, R.drawable.weather_01_slice_big);
			contentview.setImageViewResource(R.id.sz_city_weather2, R.drawable.weather_01_slice_big);

			// Forecasts are walked in order, and rows 0 and 1 are filled with the first two days
			// after today; earlier days and today are skipped. Row view ids are looked up by name,
			// e.g. row 1's temperature is "notify_forecast_temp_1".
			List<DailyForecast> dailyForecasts = cityWeather.getDailyForecasts();
			int forecastIndex = 0;
			if (dailyForecasts != null && dailyForecasts.size() > 0) {
				Calendar.getInstance();
				for (int i = 0; i < dailyForecasts.size(); i++) {
					DailyForecast dailyForecast = dailyForecasts.get(i);

					String datestr = dailyForecast.getDate();
					if (!StringUtils.isEmpty(datestr) && datestr.contains("-")) {
						String[] datearr = datestr.split("-");
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, Integer.parseInt(datearr[0]));
						calendar.set(Calendar.MONTH, Integer.parseInt(datearr[1]) - 1);
						calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(datearr[2]));
						// 比较当前的时间
						Calendar nowCal = Calendar.getInstance();
						// The argument order is the reverse of the today search, so a positive
						// count means the forecast date is after today. A count of 1 or 2 gets a
						// relative-day string, and later days get the weekday name.
						int dis = DateUtils.daysBetween(nowCal, calendar);
						if (dis > 0) {
							String timeText = "";
							if (dis == 1) {
								timeText = context.getResources().getString(R.string.noti_time_tomorrow);
							} else if (dis == 2) {
								timeText = context.getResources().getString(R.string.noti_time_forecast_tomorrow);
							} else {
								timeText = TimeFormat.getWeekName(context, calendar.get(Calendar.DAY_OF_WEEK));
							}
							forecastCode = Integer.valueOf(dailyForecast.getWeatherCode());
							temp = dailyForecast.getLowTemp() + " ~ " + dailyForecast.getHighTemp() + "℃";

							String dayCond = dailyForecast.getDayCondition();
							String nightCond = dailyForecast.getNightCondition();
							String w = "";
							if (!dayCond.equals(nightCond)) {
								w = dayCond + "转" + nightCond;
							} else {
								w = dayCond;
							}
							condition = w;

							// A negative AQI leaves the row's AQI view untouched. When the level
							// text contains one fixed word, that word is stripped out to shorten
							// the label.
							if (!StringUtils.isEmpty(dailyForecast.getAqi()) && Integer.parseInt(dailyForecast.getAqi()) >= 0) {
								int aqi = Integer.parseInt(dailyForecast.getAqi());
								String aqitext = WeatherTextUtils.getAqiText(context, aqi);
								if(!StringUtils.isEmpty(aqitext) && aqitext.contains("污染")){
									aqitext = aqitext.replace("污染","");
								}
								contentview.setTextViewText(w_getViewId(context,"notify_forecast_aqi_" + forecastIndex), aqitext);
								contentview.setInt(w_getViewId(context,"notify_forecast_aqi_" + forecastIndex), "setBackgroundResource", WeatherTextUtils.getAqiIconRes(Integer.parseInt(dailyForecast.getAqi())));
							}
							contentview.setImageViewResource(w_getViewId(context,"notify_forecast_weather_" + forecastIndex), WeatherIcons.getWeatherIcon(forecastCode));
							contentview.setTextViewText(w_getViewId(context,"notify_forecast_temp_" + forecastIndex), temp);
							contentview.setTextViewText(w_getViewId(context,"notify_forecast_date_" + forecastIndex), timeText);
							contentview.setTextViewText(w_getViewId(context,"notify_forecast_con_" + forecastIndex), condition);

							forecastIndex++;
						}
						// The loop stops once two rows are filled.
						if (forecastIndex >= 2) {
							break;
						}
					}
				}
			}
		}

		// The ticker shows the last forecast row's text when rows were filled, otherwise the
		// current condition; when condition is empty it shows the app name.
		if (!StringUtils.isEmpty(condition)) {
			tickerText = condition;
		} else {
			tickerText = context.getResources().getString(com.taltedex.weather.R.string.app_name);
		}
		// This manifest metadata value decides below whether the notification is pinned.
		String channel = AppUtils2.getMetaData(context, "BaiduMobAd_CHANNEL");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel_ = new NotificationChannel("channel_id_1", "玛雅天气_天气通知栏", NotificationManager.IMPORTANCE_LOW);
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel_);
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_id_1");
				// setWhen(0) gives the notification a fixed timestamp, and the small icon follows
				// the current weather code.
				mBuilder.setContent(views)
				.setContentIntent(pendingIntent)
				.setTicker(tickerText)
				.setWhen(0)
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setSmallIcon(WeatherIcons.getNotificationIcon(weatherCode));
		// Unless the metadata channel equals one specific value, the notification is ongoing. The
		// FLAG_NO_CLEAR added after build also keeps "clear all" from removing it.
		if (StringUtils.isEmpty(channel) || !channel.equals("huawei")) {
			mBuilder.setOngoing(true);
		}
		// The expanded view is attached only when it was built, on API 16 and up.
		if (Build.VERSION.SDK_INT >= 16 && contentview != null) {
			mBuilder.setCustomBigContentView(contentview);
		}
		Notification notification = mBuilder.build();
		if (StringUtils.isEmpty(channel) || !channel.equals("huawei")) {
			// Adds the no-clear flag to the builder-set flags.
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}
		
		return notification;
	}

	/**
	 * When buildNotification returns null nothing is posted; that method has already removed the
	 * shown notification in those cases.
	 */
	public static void showNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = buildNotification(context);
		if (notification != null && manager != null) {
			manager.notify(R.id.home_widget_root, notification);
		}
	}
	
	// 通过资源名获取resourceId
	public static int w_getViewId(Context context,String name){
		// getIdentifier returns 0 when no id with that name exists in this package.
		String packageName = context.getPackageName();
		int id = context.getResources().getIdentifier(name, "id", packageName);
		return id;
	}

}
