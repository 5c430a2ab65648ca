/*
 * Draws a clock-and-weather home-screen widget and routes its taps. Each redraw goes buildViews,
 * then refreshViews (weather panel, then time and date), then bindClickIntents, which reads the
 * cityWeather field that updateWeather has just set. The redraw ends by broadcasting a
 * service-restart action inside this package. Redraws start either from onUpdate for the ids the
 * system passes, or from onReceive through updateAllWidgets, which builds separate views for each
 * placed instance. A custom update-default-city broadcast instead moves WeatherCityStore to its
 * next city and does not redraw.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.taltedex.weather.R;

import com.taltedex.weather.StartActivity;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.AlarmClockUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;

import java.util.Calendar;

/**
 * Clock and weather widget. Every redraw rebuilds the whole RemoteViews from the default city held
 * by WeatherCityStore, so nothing depends on earlier views.
 */
public class JiDeClockWidget4x2 extends AppWidgetProvider {

	/**
	 * Default city loaded by updateWeather during each build; bindClickIntents reads it for the
	 * cityid extra, so content must be built before clicks are bound.
	 */
	private com.taltedex.weather.entities.CityWeather cityWeather = null;
	/**
	 * Set on every buildViews; bindClickIntents binds the date tap only if this package has a
	 * launch intent.
	 */
	private String calendarPackage = "";
	/**
	 * Set on every buildViews from MyUtils; when empty, the time tap falls back to the system
	 * alarm list.
	 */
	private String clockPackage = "";

	/**
	 * Reset on every broadcast; true only while the current broadcast is the city-switch action,
	 * and it suppresses the redraw.
	 */
	boolean cityUpdating = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		cityUpdating = false;
		String action = intent.getAction();

		// The whole condition holds only for the update-default-city action. That case moves the
		// store to the next city and skips the redraw, while every other action, null included,
		// redraws all instances.
		if ((action == null || !action.equals("com.taltedex.weather.widget.JiDeClockWidget4x2.refresh"))
				&& "com.taltedex.weather.JiDeClockWidget4x2.update.default.city".equals(action)) {
			cityUpdating = true;
			WeatherCityStore.switchToNextCity(context);
		}

		if (!cityUpdating) {
			updateAllWidgets(context);
		}
		
		// Runs after the redraw so the base class still dispatches standard widget broadcasts; an
		// update broadcast therefore also reaches onUpdate and builds views again.
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		// Enables the WidgetReceiver component when the first instance is placed, without killing
		// the app process.
		PackageManager pm = context.getPackageManager();
		ComponentName resolveInfo = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
		pm.setComponentEnabledSetting(resolveInfo, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// One set of views serves every id in the batch, since the content depends only on the
		// stored default city and not on the instance.
		RemoteViews mWeatherViews = buildViews(context);
		appWidgetManager.updateAppWidget(appWidgetIds, mWeatherViews);
	}

	@Override
	public void onDisabled(Context context) {
	}

	private RemoteViews buildViews(Context context) {
		int layoutID = R.layout.widget_clock_weather_4x2;
		RemoteViews mWeatherViews = new RemoteViews(context.getPackageName(), layoutID);

		clockPackage = MyUtils.getClockPackage(context);
		calendarPackage = "com.jideos.jdcalendar";

		// Content first, then clicks: bindClickIntents needs the cityWeather that updateWeather
		// loads.
		refreshViews(mWeatherViews, context);
		bindClickIntents(mWeatherViews, context);

		// Sent on every build, so once per instance when updateAllWidgets runs; setPackage keeps
		// the broadcast inside this app.
		Intent intent = new Intent("com.taltedex.weather.action.Restart_Service");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
		return mWeatherViews;
	}

	private void bindClickIntents(RemoteViews mWeatherViews, Context context) {

		Intent intent = new Intent();
		// Tap target for the time, in order: the clock app's launch intent; else the
		// AlarmClockUtils component when a package is known but has no launcher; else the system
		// alarm list.
		if (!StringUtils.isEmpty(clockPackage)) {
			PackageManager packageManager = context.getPackageManager();
			Intent launchIntent = packageManager.getLaunchIntentForPackage(clockPackage);
			if (launchIntent != null) {
				intent = launchIntent;
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				getActivity(context, JiDeClockWidget4x2.class, intent, mWeatherViews, R.id.time);
			} else {
				intent = new Intent();
				intent.setComponent(AlarmClockUtils.getClockComponent(context));
				getActivity(context, JiDeClockWidget4x2.class, intent, mWeatherViews, R.id.time);
			}
		} else {
			intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
			getActivity(context, JiDeClockWidget4x2.class, intent, mWeatherViews, R.id.time);
		}

		PackageManager packageManager = context.getPackageManager();
		Intent launchIntent = packageManager.getLaunchIntentForPackage(calendarPackage);

		// With no launchable calendar app, no click is bound to the date here.
		if (launchIntent != null) {
			intent = launchIntent;
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			getActivity(context, JiDeClockWidget4x2.class, intent, mWeatherViews, R.id.txtdate1);
		}

		// One open-app intent backs both the weather panel and the placeholder, so a tap opens the
		// app whether or not weather is shown. FLAG_UPDATE_CURRENT in getActivity refreshes the
		// cityid extra, which is left out when no city is stored.
		intent = new Intent(context, StartActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("from_widget_in", true);
		if (cityWeather != null) {
			intent.putExtra("cityid", cityWeather.getCityId());
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		getActivity(context, JiDeClockWidget4x2.class, intent, mWeatherViews, R.id.ll_clock_weather_root);
		getActivity(context, JiDeClockWidget4x2.class, intent, mWeatherViews, R.id.ll_default);

	}

	private void refreshViews(RemoteViews mWeatherViews, Context context) {

		updateWeather(mWeatherViews, context);
		updateTime(context, mWeatherViews);

	}

	/**
	 * 更新时间
	 */
	private void updateTime(Context context, RemoteViews mWeatherViews) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String minute = TimeFormat.twoDigits(calendar.get(Calendar.MINUTE));
		String is24Hour = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

		// Below API 17 the time text is written here; on newer releases this method leaves the
		// time view's text untouched and only sets the date.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (DateFormat.is24HourFormat(context)) {
				mWeatherViews.setTextViewText(R.id.time, TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minute));
			} else {
				// Calendar.HOUR runs 0 to 11, so noon and midnight read 0 and are shown as 12; for
				// example 13:07 gives hour12 1 and 00:30 gives 12.
				int hour12 = calendar.get(Calendar.HOUR);
				if (hour12 == 0) {
					hour12 = 12;
				}

				mWeatherViews.setTextViewText(R.id.time, TimeFormat.twoDigits(hour12) + ":" + TimeFormat.twoDigits(minute));
			}
		}
		// The date line is set on every API level, as date text and weekday text joined by a
		// space.
		String data = DateUtils.getDateText() + " " + DateUtils.getWeekText();

		mWeatherViews.setTextViewText(R.id.txtdate1, data);
	}

	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int id) {
		// Each id gets freshly built views, which also re-sends the restart broadcast and re-binds
		// every click.
		RemoteViews mWeatherViews = buildViews(context);
		if (appWidgetManager != null && mWeatherViews != null) {
			appWidgetManager.updateAppWidget(id, mWeatherViews);
		}
	}

	/**
	 * 更新天气
	 */
	private void updateWeather(RemoteViews mWeatherViews, Context context) {

		// Starts from the placeholder state. The weather panel is revealed only once a city with a
		// name and a non-empty current temperature is found; otherwise the early returns leave the
		// placeholder showing.
		mWeatherViews.setViewVisibility(R.id.ll_clock_weather_root, View.GONE);
		mWeatherViews.setViewVisibility(R.id.ll_default, View.VISIBLE);

		cityWeather = WeatherCityStore.getCurrentCity(context);

		if (cityWeather == null) {
			return;
		}

		if (cityWeather != null && !StringUtils.isEmpty(cityWeather.getCityName())) {
			CurrentWeather currentWeather = cityWeather.getCurrentWeather();
			if (currentWeather == null || StringUtils.isEmpty(currentWeather.getTemperature())) {
				return;
			}

			mWeatherViews.setViewVisibility(R.id.ll_clock_weather_root, View.VISIBLE);
			mWeatherViews.setViewVisibility(R.id.ll_default, View.GONE);

			mWeatherViews.setTextViewText(R.id.layout_weather_forecast_weather_status, currentWeather.getTemperature());

			// Missing codes default to 1, and codes above 45 also fall back to 1: "7" stays 7,
			// while "52" becomes 1.
			int weatherCode = 1;
			if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {
				weatherCode = Integer.parseInt(currentWeather.getWeatherCode());
			}
			if (weatherCode > 45) {
				weatherCode = 1;
			}

			mWeatherViews.setInt(R.id.layout_weather_forecast_weather_icon, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(weatherCode));
		}

	}

	public boolean updateAllWidgets(Context context) {
		
		if (context == null) {
			return false;
		}

		try {
			// The component name is built from the application package, so it matches only while
			// this class sits in that package's .widget subpackage.
			ComponentName me = new ComponentName(context, context.getPackageName() + ".widget.JiDeClockWidget4x2");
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
	 * 获取activity
	 */
	private void getActivity(Context context,
			Class<?> cls, Intent intent,
			RemoteViews remoteViews, int resId) {
		// Besides binding the click, this pushes the half-built views to every instance of cls at
		// once, once per bound view, before the caller's final update.
		ComponentName me = new ComponentName(context, cls);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		// Request code 0 is shared. PendingIntents stay distinct through the intent's action and
		// component, and FLAG_UPDATE_CURRENT replaces the extras on an existing match.
		remoteViews.setOnClickPendingIntent(resId, PendingIntent.getActivity(
				context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		appWidgetManager.updateAppWidget(me, remoteViews);
	}

}
