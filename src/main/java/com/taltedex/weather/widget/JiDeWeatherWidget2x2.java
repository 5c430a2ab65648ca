/*
 * Drives a compact widget that shows the current city's temperature, weather text, air-quality
 * label, condition icon and today's high and low. Refreshes go through buildViews. buildViews
 * rebuilds a RemoteViews from WeatherCityStore through updateViews, then binds clicks using the
 * city that updateViews just stored in mWeather. It ends by sending a service-restart broadcast
 * within the app's package. onReceive either advances to the next city on the nodata_text tap
 * action or refreshes every placed instance; the inherited default handling runs afterwards in
 * both cases.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RemoteViews;

import preferences.WidgetSettings;

import com.taltedex.weather.R;
import com.taltedex.weather.StartActivity;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.AlarmScheduler;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;

import java.util.Calendar;
import java.util.List;

public class JiDeWeatherWidget2x2 extends AppWidgetProvider {

	/**
	 * Created lazily on the first buildViews call and kept for the life of this provider instance.
	 */
	private WidgetSettings helper;

	/**
	 * Written by updateViews and read by bindClickIntents for the cityid extra, so fillViews must
	 * run before bindClickIntents.
	 */
	private CityWeather mWeather = null;

	boolean cityChanged = false;

	/**
	 * 刷新視圖
	 * 
	 * @param widgetview
	 * @param context
	 */
	private void updateViews(RemoteViews widgetview, Context context) {

		mWeather = WeatherCityStore.getCurrentCity(context);

		// With no stored city, the location prompt replaces the content. A city with an empty name
		// instead skips all filling and leaves every view at its layout default.
		if (mWeather == null) {
			widgetview.setViewVisibility(R.id.location_layout, View.VISIBLE);
			widgetview.setViewVisibility(R.id.content_layout, View.GONE);
			return;
		}

		if (mWeather != null && !StringUtils.isEmpty(mWeather.getCityName())) {

			int code = 1;
			CurrentWeather currentWeatherInfo = mWeather.getCurrentWeather();

			if (currentWeatherInfo != null) {

				widgetview.setTextViewText(R.id.temp_text, "" + currentWeatherInfo.getTemperature());
				widgetview.setTextViewText(R.id.bg_weather_text, currentWeatherInfo.getWeatherText());

				// The AQI string must be numeric or parseInt throws. A value of 0 clears the
				// label, and any other value, say 75, becomes the fixed prefix plus
				// WeatherTextUtils.getAqiText for 75. An empty AQI leaves weather_text unchanged.
				if (!StringUtils.isEmpty(currentWeatherInfo.getAqi())) {
					int quality = Integer.parseInt(currentWeatherInfo.getAqi());
					if (quality == 0) {
						widgetview.setTextViewText(R.id.weather_text, "");
					} else {
						widgetview.setTextViewText(
								R.id.weather_text,
								"空气" + WeatherTextUtils.getAqiText(
										context, quality));
					}
				}

				// The icon code defaults to 1 and any code above 45 folds to 1, so 50 draws icon 1
				// while 30 draws icon 30.
				if (!StringUtils.isEmpty(currentWeatherInfo.getWeatherCode())) {
					code = Integer.parseInt(currentWeatherInfo.getWeatherCode());
				}

				// 如果不是特殊情况，用标准情况
				if (code > 45) {
					// 标准情况
					code = 1;
				}
			}

			widgetview.setInt(R.id.condition, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(code));

			// 城市
			widgetview.setTextViewText(R.id.location_text, mWeather.getCityName());

			List<DailyForecast> dailyForecasList = mWeather.getDailyForecasts();
			if (dailyForecasList != null) {
				// This loop has no break, so when several entries are dated today, the last one's
				// high and low stay on screen. If none matches, today_temp keeps its layout value.
				// A non-numeric date part throws NumberFormatException.
				for (int i = 0; i < dailyForecasList.size(); i++) {

					DailyForecast dailyForecast = dailyForecasList.get(i);
					String dateStr = dailyForecast.getDate();

					if (StringUtils.isEmpty(dateStr) || !dateStr.contains("-")) {
						continue;
					}

					String[] dateStrs = dateStr.split("-");

					if (dateStrs.length <= 2) {
						continue;
					}

					Calendar dateCalendar = Calendar.getInstance();
					dateCalendar.set(Calendar.YEAR, Integer.parseInt(dateStrs[0]));
					// The month part is 1-based and Calendar months are 0-based, so a part of 3
					// sets MONTH to 2.
					dateCalendar.set(Calendar.MONTH, Integer.parseInt(dateStrs[1]) - 1);
					dateCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStrs[2]));

					// 如果是当前日期尾当前日期
					if (DateUtils.compareDays(Calendar.getInstance(), dateCalendar) == 0) {

						// 设置温度
						widgetview.setTextViewText(R.id.today_temp, "" + dailyForecast.getHighTemp() + "℃"
								+ " / " + dailyForecast.getLowTemp() + "℃");
					}
				}
			} else {
				// 设置温度
				widgetview.setTextViewText(R.id.today_temp, "");
			}

			// Shows want_be_updated only while AlarmScheduler.isUpdateDue reports true.
			if (AlarmScheduler.isUpdateDue(context)) {
				widgetview.setViewVisibility(R.id.want_be_updated, View.VISIBLE);
			} else {
				widgetview.setViewVisibility(R.id.want_be_updated, View.GONE);
			}

			widgetview.setViewVisibility(R.id.content_layout, View.VISIBLE);
			widgetview.setViewVisibility(R.id.location_layout, View.GONE);

		}


	}

	/**
	 * 构建Widget视图
	 * 
	 * @param context
	 */
	private RemoteViews buildViews(Context context) {
		if (helper == null) {
			helper = new WidgetSettings(context);
		}
		RemoteViews updateViews = new RemoteViews(
				context.getPackageName(), R.layout.jidewidther_widget_2x2_layout);
		fillViews(updateViews, context);
		bindClickIntents(updateViews, context);
		// Sent on every build, so refreshAll sends one of these broadcasts per widget id.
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
		// which matches the action string.
		Intent mIntent = new Intent();
		mIntent.setComponent(new ComponentName(context, cls));
		mIntent.setAction(mAction);
		mIntent.setPackage(context.getPackageName());
		PendingIntent mLocalPendingIntent = PendingIntent.getBroadcast(context,
				0, mIntent, PendingIntent.FLAG_IMMUTABLE);
		mWidgetview.setOnClickPendingIntent(id, mLocalPendingIntent);
	}

	/**
	 * 绑定事件
	 * 
	 * @param context
	 */
	private void bindClickIntents(RemoteViews widgetview, Context context) {
		Intent intent;
		Intent intent2 = new Intent();

		intent = new Intent(context, StartActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("from_widget_in", true);

		if (mWeather != null) {
			intent.putExtra("cityid", mWeather.getCityId());
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// Each getActivity call also pushes the partly built views to all instances of this
		// provider. Both the content and the location prompt open the app.
		getActivity(context, JiDeWeatherWidget2x2.class, intent, widgetview, R.id.content_layout);

		getActivity(context, JiDeWeatherWidget2x2.class, intent, widgetview, R.id.location_layout);

		// 【非自动定位】刷新定位事件
		setBroadcastClick(context, JiDeWeatherWidget2x2.class,
				"com.taltedex.weather.JiDeWeatherWidget2x2.update.default.city", widgetview,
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
		// applies the views to every instance registered for cls.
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
			// The component name is built from the package name plus a fixed suffix. It matches
			// this class only when the class lives at that path under the app's package.
			ComponentName me = new ComponentName(context,
					context.getPackageName() + ".widget.JiDeWeatherWidget2x2");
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
			// Each id gets its own full build, including a service-restart broadcast.
			for (int id : widgetIds) {
				updateWidget(context, appWidgetManager, id);
			}
			// True only when at least one id was updated. Exceptions are printed and leave
			// false.
			result = (len <= 0 ? false : true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 当Widget在屏幕第一次添加,当你第一次拖拽Widget时，AppWidgetManager.ACTION_APPWIDGET_ENABLED广播将会被送到，所以如果你
	 * 想要做一次性设置的动作，这是一方法。
	 */
	@Override
	public void onEnabled(Context context) {
		// 第一个Widget被启用
		PackageManager packageManager = context.getPackageManager();
		// Enables the WidgetReceiver component, named by fixed package and class, once the first
		// instance is placed. DONT_KILL_APP keeps the running process alive.
		ComponentName componentName = new ComponentName(
				"com.taltedex.weather",
				"com.taltedex.weather.receiver.WidgetReceiver");
		packageManager.setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * 该方法负责处理所有的Widget广播
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reset per broadcast, so a city switch handled earlier cannot suppress this refresh.
		cityChanged = false;

		String action = intent.getAction();

		// Only the update.default.city action, sent from the nodata_text tap, advances to the next
		// stored city, and that broadcast skips refreshAll.
		if ((action == null || !action.equals("com.taltedex.weather.widget.JiDeWeatherWidget2x2.refresh"))
				&& "com.taltedex.weather.JiDeWeatherWidget2x2.update.default.city".equals(action)) {
			cityChanged = true;
			WeatherCityStore.switchToNextCity(context);

		}

		// Every other broadcast, including null actions and the standard update broadcast,
		// rebuilds through refreshAll. onUpdate is not overridden, so the inherited handling that
		// follows adds no second build.
		if (!cityChanged) {

			refreshAll(context);

		}

		//默认的处理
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
