/*
 * Draws a 4x1 home-screen widget that combines a clock, a date with lunar text, and the current
 * city's weather, and it wires the widget's taps to apps or broadcasts. Every redraw goes from
 * onReceive or onUpdate through updateAllWidgets and updateWidget into buildViews. buildViews
 * reads the background style, fills the weather, time and date through refreshViews, and then sets
 * the click intents. A tap on the refresh icon sets refreshRequested. The next rebuild then shows
 * a spinner and starts a thread that reloads the weather; that thread posts message 4 so the
 * widgets are redrawn with the spinner stopped. The instance fields carry state between these
 * steps, so the call order inside buildViews matters.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.AlertActivity;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.AppUtils2;

import app.alarm.WidgetPrefs;
import preferences.WidgetSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherClockWidget4x1 extends AppWidgetProvider {

	/**
	 * Scratch list for findClockPackage; it is replaced on every scan that has no preferred clock
	 * app.
	 */
	private List<PackageInfo> installedPackages;
	/**
	 * Reloaded in updateWeatherIcon on each redraw instead of being kept between broadcasts.
	 */
	private WidgetPrefs widgetPreferences;
	/**
	 * Context saved by onUpdate and buildViews so that the handler can redraw after the background
	 * reload finishes.
	 */
	private Context widgetContext;
	/**
	 * Text colour chosen in updateWeatherIcon; updateWeatherDetails and updateTimeAndDate read it
	 * afterwards, so updateWeatherIcon must run first.
	 */
	int textColor;
	/**
	 * Set by updateWeatherDetails and updateWeatherData; setClickIntents reads it to add the
	 * cityid extra.
	 */
	private CityWeather currentCity = null;

	/**
	 * Set only by a REFRESH_WEATHER broadcast and cleared by the first rebuild that sees it.
	 */
	private boolean refreshRequested = false;
	/**
	 * Background style read from WidgetPrefs: -1 means no widget is drawn, 4 and 5 select the dark
	 * text and spinner variants, and WidgetSettings.CUSTOM_STYLE selects the configured look.
	 */
	private int weatherStyle = 0;
	/**
	 * Calendar app package returned by MyUtils.getCalendarPackage; when it is empty, a tap on the
	 * date uses MyUtils.getWidgetIntent instead.
	 */
	private String calendarPackage = "";
	// 更新默认城市标志
	boolean defaultCityUpdated = false;

	/**
	 * System packages that findClockPackage checks as possible clock apps.
	 */
	private List<PackageInfo> clockPackages;

	/**
	 * Receives the message sent when the background reload thread finishes and redraws all
	 * instances with the saved context.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only what == 4, which showRefreshing sends, triggers a redraw; other messages are
			// passed to the base handler.
			if (msg.what == 4) {

				updateAllWidgets(widgetContext);
			}

			super.handleMessage(msg);

		}

	};

	/**
	 * 配置视图点击事件的方法
	 */
	private void setClickIntents(RemoteViews rv, Context context) {

		// 设置创建可点击视图的点击事件intent
		Intent launchIntent = new Intent();

		/**
		 * 配置时间表启动的点击触发
		 */
		if (StringUtils.isEmpty(clockPackageName)) {
			// With no clock package found, a tap on the time sends the platform action that shows
			// alarms.
			setActivityClick(context, WeatherClockWidget4x1.class, new Intent("android.intent.action.SHOW_ALARMS"), rv, R.id.time);
		} else {
			// A null launch intent, for example when the package is gone, leaves the time view
			// without a click handler.
			launchIntent = context.getPackageManager().getLaunchIntentForPackage(clockPackageName);
			if (launchIntent != null) {
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				setActivityClick(context, WeatherClockWidget4x1.class, launchIntent, rv, R.id.time);
			}
		}


		/**
		 * 设置了日期点击的应用包时启动该应用，否则使用默认的启动意图。
		 */
		if (StringUtils.isEmpty(calendarPackage)) {
			// With no calendar package set, a tap on the date opens the intent that MyUtils builds
			// for the widget.
			setActivityClick(context, WeatherClockWidget4x1.class, MyUtils.getWidgetIntent(context), rv, R.id.dateTxt);
		} else {
			launchIntent = context.getPackageManager().getLaunchIntentForPackage(calendarPackage);
			if (launchIntent != null) {
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				setActivityClick(context, WeatherClockWidget4x1.class, launchIntent, rv, R.id.dateTxt);
			}
		}
		/**
		 * 点击天气区域时打开主界面并传入当前城市。
		 */
		launchIntent = new Intent(context, MainActivity.class);
		// One intent is shared by five views, and the cityid extra is added only when
		// updateWeatherDetails found a current city.
		launchIntent.setAction("widget.main");
		launchIntent.putExtra("from_widget_in", true);
		if (currentCity != null) {
			launchIntent.putExtra("cityid", currentCity.getCityId());
		}
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setActivityClick(context, WeatherClockWidget4x1.class, launchIntent, rv, R.id.currentIcon);
		setActivityClick(context, WeatherClockWidget4x1.class, launchIntent, rv, R.id.noCitiesBtn);
		setActivityClick(context, WeatherClockWidget4x1.class, launchIntent, rv, R.id.weatherLayout);
		setActivityClick(context, WeatherClockWidget4x1.class, launchIntent, rv, R.id.infoLayout);
		setActivityClick(context, WeatherClockWidget4x1.class, launchIntent, rv, R.id.desTxt);

		/**
		 * 配置打开AlertActivity的点击触发。
		 */
		launchIntent = new Intent(context, AlertActivity.class);
		launchIntent.setAction("widget.main");
		if (currentCity != null) {
			launchIntent.putExtra("cityid", currentCity.getCityId());
		}
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setActivityClick(context, WeatherClockWidget4x1.class, launchIntent, rv, R.id.alertLayout);

		/**
		 * 设置点击刷新图标点击触发。
		 */
		setBroadcastClick(context, WeatherClockWidget4x1.class, REFRESH_WEATHER, rv, R.id.refreshImg);

		/**
		 * 设置更新默认城市的点击触发。
		 */
		setBroadcastClick(context, WeatherClockWidget4x1.class, UPDATE_DEFAULT_CITY, rv, R.id.location);

	}

	/**
	 * 设置刷新图标动画和触发刷新天气的方法。
	 * 
	 * @param views
	 * @param context
	 */
	private void showRefreshing(RemoteViews views, final Context context) {
		// Swaps the children of the refresh container to the updating_widget layout; styles 4 and
		// 5 use the vector spinner and the others use the white one.
		RemoteViews updatingview = new RemoteViews(context.getPackageName(),
				R.layout.updating_widget);
		views.removeAllViews(R.id.refreshImg);
		if (weatherStyle == 4 || weatherStyle == 5) {
			updatingview.setImageViewResource(R.id.updating, R.drawable.loading_vector);
		} else {
			updatingview.setImageViewResource(R.id.updating, R.drawable.loading_white);
		}
		views.addView(R.id.refreshImg, updatingview);

		Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
		final RemoteViews viewsTemp = views;
		// The worker thread waits 3000 ms, reloads the weather for the current city, and then asks
		// the handler to redraw. Because refreshRequested was already cleared, that redraw takes
		// the other branch of refreshViews and shows the stopped layout.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Prepares a Looper for the new thread so that code needing one on this thread
				// does not fail.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				WeatherClockWidget4x1.this.updateWeatherData(context);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = viewsTemp;
				messageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 刷新图标动画的方法和点击触发刷新天气。
	 * 
	 * @param views
	 * @param context
	 */
	private void refreshViews(RemoteViews views, final Context context) {

		// The flag is cleared before showRefreshing runs. With two widget instances, only the
		// first rebuild in updateAllWidgets starts a reload thread, and the second one draws the
		// stopped spinner.
		if (refreshRequested) {
			refreshRequested = false;
			this.updateWeatherIcon(views, context);
			this.updateWeatherDetails(views, context);
			updateTimeAndDate(context, views);
			showRefreshing(views, context);
		} else {
			if (!refreshRequested) {

				// 更新背景和文字颜色
				this.updateWeatherIcon(views, context);
				// 更新天气详细
				this.updateWeatherDetails(views, context);

				// 时间
				updateTimeAndDate(context, views);

				// 停止动画
				RemoteViews updatingview = new RemoteViews(context.getPackageName(), R.layout.updating_widget_stop);
				// Draws the content the same way as the refresh branch, but puts the
				// updating_widget_stop layout into the refresh container.
				views.removeAllViews(R.id.refreshImg);
				if (weatherStyle == 4 || weatherStyle == 5) {
					updatingview.setImageViewResource(R.id.updating, R.drawable.loading_vector);
				} else {
					updatingview.setImageViewResource(R.id.updating, R.drawable.loading_white);
				}
				views.addView(R.id.refreshImg, updatingview);
			}
		}
	}

	/**
	 * When a widget is disabled (Deleted).
	 * 
	 * @see android.appwidget.AppWidgetProvider#onDisabled(android.content.Context)
	 */
	@Override
	public void onDisabled(Context context) {
		// Turns off the separate WidgetReceiver component without killing the app. It also stores
		// -1 as the style, so buildViews returns null until onEnabled or updateAppWidget sets a
		// style again.
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver"),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		WidgetPrefs widgetPres = new WidgetPrefs(
				context);
		widgetPres.setClockWidget4x1Bg(-1);
		widgetPres.setHasClockWidget4x1(false);
	}

	/**
	 * When a widget is enabled (Added).
	 * 
	 * @see android.appwidget.AppWidgetProvider#onEnabled(android.content.Context)
	 */
	@Override
	public void onEnabled(Context context) {

		Calendar calendar = Calendar.getInstance(); 
		// Records an analytics event through StatService when the first instance is added.
		StatService.onEvent(context, "添加widget4x1闹钟", "添加widget4x1闹钟");
		
		// Turns the WidgetReceiver component back on and records that a 4x1 clock widget exists.
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver"),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
		WidgetPrefs widgetPres = new WidgetPrefs(
				context);
		widgetPres.setHasClockWidget4x1(true);
	}

	/**
	 * 当一个广播消息被接收时调用。
	 * 
	 * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Cleared on every broadcast so that only an UPDATE_DEFAULT_CITY broadcast skips the
		// redraw below.
		defaultCityUpdated = false;

		String action = intent.getAction();
		if (action != null && action.equals(REFRESH_WEATHER)) {

			refreshRequested = true;
			StatService.onEvent(context, "widget4x1闹钟点击刷新", "widget4x1闹钟点击刷新");
		} else if (UPDATE_DEFAULT_CITY.equals(action)) {
			refreshRequested = false;
			defaultCityUpdated = true;
			// Moves the store to the next city and skips the redraw here; the redraw is left to
			// whatever reacts to that change.
			WeatherCityStore.switchToNextCity(context);
		} else {
			refreshRequested = false;
		}

		// Every action except UPDATE_DEFAULT_CITY, including system widget updates, redraws all
		// instances before the base class dispatches the broadcast.
		if (!defaultCityUpdated) {// 默认城市没有被更新
			updateAllWidgets(context);
		}
		super.onReceive(context, intent);

	}

	/**
	 * 当AppWidget需要更新时调用。
	 * 
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context,
	 *      android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Builds one RemoteViews and applies it to all the given ids, because every instance shows
		// the same content.
		this.widgetContext = context;
		// 更新天气小部件的实例。
		RemoteViews updateViews = buildViews(context);
		appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Build AppWidget RemoteViews.
	 * 
	 * @param context
	 */
	private RemoteViews buildViews(Context context) {

		// 保存上下文，以便在刷新时使用。
		this.widgetContext = context;
		// Marks the widget as present on each build and re-reads the style, so a change made on
		// the settings screen shows on the next redraw.
		WidgetPrefs widgetPrefs = new WidgetPrefs(context);
		widgetPrefs.setHasClockWidget4x1(true);
		weatherStyle = widgetPrefs.getClockWidget4x1Bg();
		// A style of -1 is written by onDisabled; null tells updateWidget to skip the instance.
		if (weatherStyle == -1) {
			return null;
		}
		// 创建小部件的RemoteViews。
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_4x1_clock);

		// Both package lookups must run before setClickIntents, which reads clockPackageName and
		// calendarPackage.
		findClockPackage(context);
		// 点击日期时启动的应用包
		calendarPackage = MyUtils.getCalendarPackage(context);

		// 刷新视图。
		refreshViews(views, context);
		// 配置视图的点击事件。
		setClickIntents(views, context);

		// After each build, sends an explicit broadcast to ServiceReceiver inside this package
		// with the restart-service action.
		Intent i = new Intent(Action_Restart_Service);
		i.setComponent(new ComponentName(context,
				"com.taltedex.weather.receiver.ServiceReceiver"));
		i.setPackage(context.getPackageName());
		context.sendBroadcast(i);

		return views;
	}

	/**
	 * 更新背景和文字颜色
	 * 
	 * @param views
	 * @param context
	 */
	private void updateWeatherIcon(RemoteViews views, Context context) {

		// Style to background image: 3 and 4 clear it, 2 uses bg_2, 1 and 5 use bg_4, and any
		// other value uses bg_0.
		widgetPreferences = new WidgetPrefs(context);
		weatherStyle = widgetPreferences.getClockWidget4x1Bg();
		if (weatherStyle == 3 || weatherStyle == 4) {
			views.setImageViewResource(R.id.clockWidgetBg, 0);
		} else if (weatherStyle == 2) {
			views.setImageViewResource(R.id.clockWidgetBg, R.drawable.mweather_pic_bg_2);
		} else if (weatherStyle == 1 || weatherStyle == 5) {
			views.setImageViewResource(R.id.clockWidgetBg, R.drawable.mweather_pic_bg_4);
		} else {
			views.setImageViewResource(R.id.clockWidgetBg, R.drawable.mweather_pic_bg_0);
		}

		// Text colour is mclock_text_color for styles 4 and 5 and white otherwise. The custom
		// style replaces it with the colour that WidgetSettings.applyTo returns after it draws the
		// 300x80 background.
		textColor = resolveTextColor(context);
		if (weatherStyle == WidgetSettings.CUSTOM_STYLE) {
			textColor = new WidgetSettings(context).applyTo(context, views, R.id.clockWidgetBg, 300, 80);
		}
	}

	private int resolveTextColor(Context context) {
		if (weatherStyle == 4 || weatherStyle == 5) {
			return context.getResources().getColor(R.color.mclock_text_color);
		}
		return context.getResources().getColor(R.color.white);
	}

	// 更新时间。
	// 使用适当的时钟显示当前时间(基于首选项)。
	private void updateTimeAndDate(Context context, RemoteViews views) {
		// 获取当前时间。
		long now = System.currentTimeMillis();
		// The time text is built by hand only below API 17; from API 17 on, this method leaves
		// R.id.time as it is and sets only AM/PM, the date and the colours.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String minute = TimeFormat.twoDigits(calendar.get(Calendar.MINUTE));

		// 读取12/24小时设置
		String format = android.provider.Settings.System.getString(
				context.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		// 低于API 17时手动设置时间文本
		if (Build.VERSION.SDK_INT < 17) {
			if (DateFormat.is24HourFormat(context)) {
				views.setTextViewText(
						R.id.time,
						TimeFormat.twoDigits(hour) + ":"
								+ TimeFormat.twoDigits(minute));
			} else { // 12小时格式
				// Calendar.HOUR gives 0 for both noon and midnight, so 0 is shown as 12; for
				// example, 00:30 shows as 12:30.
				hour = calendar.get(Calendar.HOUR);
				if (hour == 0) {
					hour = 12;
				}
				views.setTextViewText(
						R.id.time,
						TimeFormat.twoDigits(hour) + ":"
								+ TimeFormat.twoDigits(minute));
			}
		}
		// 根据12/24小时切换AM/PM
		if (DateFormat.is24HourFormat(context)) {
			// AM_PM 0 shows 上午 and AM_PM 1 shows 下午; in 24-hour mode the label is hidden but still
			// takes up its space.
			views.setViewVisibility(R.id.am_pm, View.INVISIBLE);
		} else {
			views.setViewVisibility(R.id.am_pm, View.VISIBLE);
			int mAmPmVal = calendar.get(Calendar.AM_PM);
			if (mAmPmVal == 0) {
				views.setTextViewText(R.id.am_pm, "上午");
			} else if (mAmPmVal == 1) {
				views.setTextViewText(R.id.am_pm, "下午");
			}
		}

		LunarDate lunarDate = new LunarDate(calendar);
		// The date reads weekday, month/day, then lunar text; Calendar.MONTH starts at 0, so MONTH
		// 0 with day 5 shows as "1/5".
		views.setTextViewText(R.id.dateTxt,
				DateUtils.getWeekText()
						+ " "
						+ (calendar.get(Calendar.MONTH) + 1)
						+ "/"
						+ calendar.get(Calendar.DAY_OF_MONTH)
						+ " "
						+ lunarDate.getLunarText());

		views.setTextColor(R.id.time, textColor);
		views.setTextColor(R.id.dateTxt, textColor);
		// These colours come from the textColor that updateWeatherIcon computed earlier in the
		// same refresh.
		views.setTextColor(R.id.am_pm, textColor);
	}

	// 更新当前城市的天气数据并发送更新广播。
	private void updateWeatherData(Context context) {
		try {
			// Runs on the worker thread of showRefreshing. Location cities are refreshed through
			// saveLocationCity and other cities through refreshLocalWeather, each for a
			// one-element id list stamped with the current time.
			currentCity = WeatherCityStore.getCurrentCity(context);
			if (currentCity != null) {
				List<String> cityIds = new ArrayList<String>();
				cityIds.add(currentCity.getCityId());
				if(currentCity.isLocation()) {
					currentCity = WeatherCityStore.saveLocationCity(context, cityIds,
							System.currentTimeMillis());
				}else {
					currentCity = WeatherCityStore.refreshLocalWeather(context, cityIds,
							System.currentTimeMillis());
				}
				if (currentCity != null) {
					// The same intent is sent three times: first without a component, then aimed
					// at WidgetReceiver, then at WeatherReceiver. Each setComponent call changes
					// the target for the next send.
					Intent intent = new Intent(WEATHER_UPDATE);
					intent.putExtra("cityid", currentCity.getCityId());
					context.sendBroadcast(intent);
					intent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
					context.sendBroadcast(intent);
					intent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception ex) {
			// Any failure during the reload is printed and swallowed, so the handler still redraws
			// with whatever data is stored.
			ex.printStackTrace();
		}
	}

	/**
	 * 更新天气细节
	 * 
	 * @param views
	 * @param context
	 */
	private void updateWeatherDetails(RemoteViews views, Context context) {

		// With no current city, only the no-cities button is shown, and the weather block and the
		// refresh icon are hidden.
		currentCity = WeatherCityStore.getCurrentCity(context);
		if (currentCity == null) {
			views.setViewVisibility(R.id.noCitiesBtn, View.VISIBLE);
			views.setViewVisibility(R.id.weather_main, View.GONE);
			views.setViewVisibility(R.id.refreshImg, View.GONE);
		} else {

			views.setTextColor(R.id.currentTxt, textColor);
			views.setTextColor(R.id.locationTxt1, textColor);
			views.setTextColor(R.id.weatherTxt, textColor);
			views.setTextColor(R.id.humidityTxt, textColor);
			views.setTextColor(R.id.windTxt, textColor);
			views.setTextColor(R.id.desTxt, textColor);
			views.setTextColor(R.id.timeTxt, textColor);
			views.setTextColor(R.id.cityTxt, textColor);
			views.setTextColor(R.id.minTemp, textColor);
			views.setInt(R.id.line, "setBackgroundColor", textColor);

			// 城市名为空时不更新天气内容
			if (currentCity == null || StringUtils.isEmpty(currentCity.getCityName())) {
				return;
			}
			CurrentWeather tmpWeather = currentCity.getCurrentWeather();
			List<DailyForecast> tmpForecast = currentCity.getDailyForecasts();

			// Icon code 1 is the fallback when there is no current weather or no weather code.
			int icon = 1;
			if (tmpWeather != null) {

				views.setTextViewText(R.id.currentTxt, tmpWeather.getTemperature());
				views.setTextViewText(R.id.weatherTxt, tmpWeather.getWeatherText());
				views.setTextViewText(R.id.humidityTxt, context.getResources().getString(R.string.current_humidity)
						+ tmpWeather.getHumidity() + "%");
				views.setTextViewText(R.id.windTxt,
						tmpWeather.getWindDirection() + tmpWeather.getWindPower() + context.getResources().getString(R.string.wind_level));

				// A hint that contains 彩云 is replaced by a fixed snow or rain sentence, chosen by
				// whether it contains 雪 or 雨; if it contains neither, desTxt keeps its old text.
				String comTxt = tmpWeather.getRainHint();
				if (!StringUtils.isEmpty(comTxt)) {
					if (comTxt.contains("彩云")) {
						if (comTxt.contains("雪")) {
							views.setTextViewText(R.id.desTxt, "未来两个小时不会下雪，放心出门吧");
						} else if (comTxt.contains("雨")) {
							views.setTextViewText(R.id.desTxt, "未来两个小时不会下雨，放心出门吧");
						}
					} else {
						views.setTextViewText(R.id.desTxt, comTxt);
					}
				}

				// When the hint is empty, says 未来两小时不会, or contains 彩云, the first weather tip's
				// description, if present, overwrites desTxt.
				if (StringUtils.isEmpty(
						tmpWeather.getRainHint()) || tmpWeather.getRainHint()
								.contains("未来两小时不会") || tmpWeather.getRainHint().contains("彩云")) {
					if (currentCity.getWeatherTips() != null && currentCity.getWeatherTips().size() > 0) {
						CityWeather.WeatherTip weatherTip = currentCity.getWeatherTips().get(0);
						if (weatherTip != null && !StringUtils.isEmpty(weatherTip.getDescription())) {
							views.setTextViewText(R.id.desTxt, weatherTip.getDescription());
						}
					}
				}

				if (!StringUtils.isEmpty(tmpWeather.getWeatherCode())) {
					// Codes above 45 fall back to 1; for example, "46" shows icon 1.
					icon = Integer.parseInt(tmpWeather.getWeatherCode());
				}
				if (icon > 45)
					icon = 1;

				String updatetime = tmpWeather.getUpdateTime();
				if (!StringUtils.isEmpty(updatetime)) {
					Calendar calendar=Calendar.getInstance();
					// The update time is stored in seconds and multiplied by 1000 for Calendar,
					// and it is shown as the hour and minute.
					calendar.setTimeInMillis(Long.valueOf(updatetime) * 1000L);
					views.setTextViewText(R.id.timeTxt, "更新 " + TimeFormat.twoDigits(calendar.get(Calendar.HOUR_OF_DAY))+ ":" + TimeFormat.twoDigits(calendar.get(Calendar.MINUTE)));
				}
			}

			// Both branches choose the icon resource from getWidgetWeatherIcon(icon) in the same
			// way.
			if (weatherStyle == 4) {
				views.setInt(R.id.currentIcon, "setBackgroundResource",
						WeatherIcons.getWidgetWeatherIcon(icon));
			} else {
				views.setInt(R.id.currentIcon, "setBackgroundResource",
						WeatherIcons.getWidgetWeatherIcon(icon));
			}

			views.setTextViewText(R.id.cityTxt, currentCity.getCityName());

			if (tmpWeather != null && !StringUtils.isEmpty(tmpWeather.getAqi())) {
				int aqi = Integer.parseInt(tmpWeather.getAqi());
				// AQI 0 blanks the label and makes its background transparent; any other value
				// gets text and an icon from WeatherTextUtils.
				if (aqi == 0) {
					views.setTextViewText(R.id.aqi,
							"");
					views.setInt(R.id.aqi, "setBackgroundColor", 0);
				} else {
					views.setTextViewText(R.id.aqi,
							WeatherTextUtils.getAqiText(context, aqi));
					views.setInt(R.id.aqi, "setBackgroundResource",
							WeatherTextUtils.getAqiIconRes(aqi));
				}
			}

			// The location marker is shown only for a city obtained by location.
			if (currentCity.isLocation()) {
				views.setViewVisibility(R.id.weather_location, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.weather_location, View.GONE);
			}

			if (tmpForecast != null) {
				// Dates are split on '-' into year, month and day, and the month is lowered by one
				// for Calendar (a month part of 3 becomes MONTH 2). Only an entry whose day gap
				// from today is 0 writes high/low℃. If the list has no such entry, minTemp keeps
				// its previous text.
				for (int i = 0; i < tmpForecast.size(); i++) {
					DailyForecast dailyForecast = tmpForecast.get(i);
					String date = dailyForecast.getDate();
					if (!StringUtils.isEmpty(date) && date.contains("-")) {
						String[] dates = date.split("-");
						if (dates.length > 2) {
							Calendar futureCal = Calendar.getInstance();
							futureCal.set(Calendar.YEAR, Integer.parseInt(dates[0]));
							futureCal.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
							futureCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
							Calendar todayCal = Calendar.getInstance();
							if (DateUtils.daysBetween(todayCal, futureCal) == 0) {
								views.setTextViewText(R.id.minTemp,
										dailyForecast.getHighTemp() + "/" + dailyForecast.getLowTemp() + "℃");
							}
						}
					}
				}
			} else {
				// A null forecast list clears the temperature range.
				views.setTextViewText(R.id.minTemp,
						"");
			}

			// Styles 4 and 5 get the white location icon, and the others get the default one.
			if (weatherStyle == 4 || weatherStyle == 5) {
				views.setImageViewResource(R.id.weather_location,
						R.drawable.mweather_widget_location_entry_white);
			} else {
				views.setImageViewResource(R.id.weather_location,
						R.drawable.mweather_widget_location_entry);
			}

			views.setViewVisibility(R.id.weather_main, View.VISIBLE);
			views.setViewVisibility(R.id.refreshImg, View.VISIBLE);
			views.setViewVisibility(R.id.noCitiesBtn, View.GONE);

		}
	}

	// 点击时间时启动的时钟应用包名。
	private String clockPackageName = "";

	/**
	 * 查找时钟应用的包名，点击时间时启动该应用。
	 */
	private void findClockPackage(Context context) {

		// A clock package preferred by MyUtils wins; the scan of installed packages runs only when
		// it is empty.
		clockPackageName = MyUtils.getClockPackage(context);
		if (!StringUtils.isEmpty(clockPackageName)) {
			return;
		}

		installedPackages = context.getPackageManager().getInstalledPackages(
				PackageManager.GET_ACTIVITIES | PackageManager.GET_UNINSTALLED_PACKAGES);
		clockPackages = new ArrayList<PackageInfo>();

		if (installedPackages != null && !installedPackages.isEmpty()) {
			for (PackageInfo packageInfo : installedPackages) {
				// Only system apps and updated system apps are kept as candidates.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
						|| (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					clockPackages.add(packageInfo);
				}
			}
		}

		if (clockPackages != null) {
			for (int i = 0; i < clockPackages.size(); i++) {
				PackageInfo pi = clockPackages.get(i);
				if (pi != null) {
					clockPackageName = pi.packageName;
					// A candidate must have "clock" and not "widget" in its package name, and its
					// first listed activity name must contain "Alarm" or "DeskClock". The break
					// keeps that package. Every other candidate resets the name to "", so a scan
					// with no match leaves it empty.
					if (clockPackageName.indexOf("clock") != -1 && clockPackageName.indexOf("widget") == -1) {
						ActivityInfo[] activities = pi.activities;
						if (activities != null && activities.length > 0) {
							ActivityInfo defaultActivity = activities[0];
							if (defaultActivity.name.indexOf("Alarm") != -1 || defaultActivity.name.indexOf("DeskClock") != -1) {
								String alarmClockClassName = defaultActivity.name;
								clockPackageName = pi.packageName;
								break;
							}
						}
					}
					clockPackageName = "";
				}
			}
		}
	}

	/**
	 * 设置点击时发送广播
	 */
	private static void setBroadcastClick(Context context, Class<?> cls,
			String message, RemoteViews view, int resourceId) {
		// The intent is aimed at this provider with the given action, so the tap comes back into
		// onReceive; request code 0 is shared, and the actions keep the PendingIntents apart.
		Intent toastIntent = new Intent();
		toastIntent.setComponent(new ComponentName(context, cls));
		toastIntent.setAction(message);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, toastIntent, PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(resourceId, pendingIntent);
	}


	/**
	 * 强制更新方法
	 * 
	 * @param context
	 * @param appWidgetManager
	 * @param widgetID
	 */
	public void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int widgetID) {
		// Rebuilds the whole view for each id. A null manager, or null views from style -1, skips
		// the update.
		RemoteViews rv = buildViews(context);
		if (appWidgetManager == null || rv == null) {
			return;
		}
		appWidgetManager.updateAppWidget(widgetID, rv);
	}

	/**
	 * Draws this widget with the look chosen on a configure screen (WidgetSettings): stores
	 * WidgetSettings.CUSTOM_STYLE as its background type, then updates it.
	 */
	public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// Writes CUSTOM_STYLE before the rebuild so that updateWeatherIcon applies the
		// WidgetSettings look.
		new WidgetPrefs(context).setClockWidget4x1Bg(WidgetSettings.CUSTOM_STYLE);
		updateWidget(context, appWidgetManager, appWidgetId);
	}

	public boolean updateAllWidgets(Context context) {
		boolean selfExist = false;
		if (context == null) {
			return false;
		}
		try {
			// Looks up the instances by a class name built from the app package plus
			// ".widget.WeatherClockWidget4x1".
			ComponentName componentName = new ComponentName(context,
					context.getPackageName() + ".widget.WeatherClockWidget4x1");
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			if (appWidgetManager == null) {
				return false;
			}
			int[] widgetIDs = appWidgetManager.getAppWidgetIds(componentName);
			if (widgetIDs == null) {
				return false;
			}

			int appWidgetIdLen = widgetIDs.length;
			// Each instance is rebuilt on its own, which repeats the package lookups and the
			// restart-service broadcast once per widget.
			for (int i = 0; i < appWidgetIdLen; i++) {
				int widgetID = widgetIDs[i];
				updateWidget(context, appWidgetManager, widgetID);
			}

			// The return value is true only when at least one instance exists. Any exception is
			// printed and leaves it false unless an instance was already counted.
			if (appWidgetIdLen > 0) {
				selfExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selfExist;
	}

	/**
	 * 设置控件点击事件
	 * 
	 * @param context
	 * @param cls
	 * @param toastIntent
	 * @param rv
	 * @param resourceId
	 */
	private void setActivityClick(Context context, Class<?> cls,
			Intent toastIntent, RemoteViews rv, int resourceId) {
		// All calls use request code 0 with FLAG_UPDATE_CURRENT. Intents that compare equal apart
		// from their extras share one PendingIntent, and its extras, such as cityid, are replaced
		// by the latest ones.
		ComponentName weatherWidget = new ComponentName(context, cls);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				toastIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(resourceId, pendingIntent);
		// Pushes the partly wired views to every instance of this provider on each call, and not
		// just to the one being rebuilt.
		widgetManager.updateAppWidget(weatherWidget, rv);

	}

	/**
	 * Sent by buildViews to ServiceReceiver after every build.
	 */
	private static final String Action_Restart_Service = "com.taltedex.weather.action.Restart_Service";
	/**
	 * The refresh icon's click action, which sets refreshRequested in onReceive.
	 */
	private static final String REFRESH_WEATHER = "com.taltedex.weather.widget.WeatherClockWidget4x1.refresh";
	/**
	 * Broadcast by updateWeatherData after a successful reload, with the cityid extra.
	 */
	private static final String WEATHER_UPDATE = "com.taltedex.weather.action.weather.update";
	/**
	 * The location view's click action, which switches to the next city in onReceive.
	 */
	private static final String UPDATE_DEFAULT_CITY = "com.taltedex.weather.WeatherClockWidget4x1.update.default.city";


}
