/*
 * Full-screen alert that shows the weather carried in the starting intent, over the lock screen,
 * when an alarm goes off. updateViews reads the alarm and a CityWeather extra and picks today's
 * forecast to set the day/night window. It then fills the current-weather, day, night and date
 * views. Dismissing, by button or ALARM_DISMISS broadcast, cancels the notification, stops the
 * alert service and finishes. Hiding, by button or screen off, broadcasts alarm_hide with the same
 * alarm and weather and finishes. A receiver for these broadcasts is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.taltedex.weather.voice;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.weather.R;
import com.taltedex.weather.view.WeatherFragment;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.DateLabel;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.TimeRangeUtils;
import com.taltedex.weather.utils.WeatherTextUtils;

import java.util.Calendar;
import java.util.List;

public class VoiceAlertFullScreen extends Activity implements View.OnClickListener{

	@BindView(R.id.img) ImageView img;
	@BindView(R.id.curr_city) TextView currCity;
	@BindView(R.id.curr_temp) TextView currTemp;
	@BindView(R.id.curr_wind) TextView currWind;
	@BindView(R.id.curr_cond) TextView currCond;
	@BindView(R.id.curr_aqi) TextView currAqi;

	@BindView(R.id.day_temp) TextView dayTemp;
	@BindView(R.id.day_wind) TextView dayWind;
	@BindView(R.id.day_img) ImageView dayImg;
	@BindView(R.id.day_cond) TextView dayCond;


	@BindView(R.id.night_temp) TextView nightTemp;
	@BindView(R.id.night_wind) TextView nightWind;
	@BindView(R.id.night_img) ImageView nightImg;
	@BindView(R.id.night_cond) TextView nightCond;
	@BindView(R.id.date) TextView date;
	@BindView(R.id.hit) TextView hit;

	CityWeather voiceWeather = null;

	/**
	 * These are the default day window for updateWeatherIcon. updateViews replaces both with
	 * today's forecast start and end times when it finds an entry for today, and the new values
	 * remain for later intents.
	 */
	String eveningTime = "18:00";
	String morningTime = "06:00";

	protected Alarm alarm;

	/**
	 * ALARM_DISMISS acts like the dismiss button, screen off acts like the hide button, and
	 * finish_voice_alert only closes the screen.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.taltedex.weather.ALARM_DISMISS")) {
				dismissAlert(true);
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				dismissAlert(false);
			} else if (action.equals("finish_voice_alert")) {
				finish();
			}
		}
	};
	/**
	 * 布局ID
	 */
	protected int getLayoutId() {
		return R.layout.voice_alert_full_screen;
	}

	/**
	 * Back does nothing, so the screen closes only through the buttons, a broadcast, or a missing
	 * weather extra.
	 */
	@Override
	public void onBackPressed() {

	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
	}

	private void updateViews(){
		Bundle bundle = getIntent().getExtras();
		Intent intent=getIntent();
		// dismissAlert needs this alarm for the notification id and for the hide broadcast.
		alarm = intent.getParcelableExtra("intent.extra.alarm");
		voiceWeather=(CityWeather)bundle.getSerializable("voice_weather");
		if(voiceWeather==null){
			finish();
			return ;
		}

		List<DailyForecast> forecastList = voiceWeather.getDailyForecasts();
		DailyForecast forecast = null;
		// Looks for the forecast dated today. Dates are split on "-" into year, month and day, and
		// the month is reduced by one because Calendar months start at 0. On a match the loop
		// breaks with that forecast, whose start and end times become the day window. With no
		// match, forecast is left as the last list entry and the defaults stay.
		for(int i=0; i<forecastList.size(); i++){
			forecast = forecastList.get(i);
			String forecastTime = forecast.getDate();
			if(!StringUtils.isEmpty(forecastTime) && forecastTime.contains("-")){
				DateLabel dateLabel = new DateLabel();
				String[] str = forecastTime.split("-");
				if(str.length > 2){
					dateLabel.setLabel(str[1]+"/"+str[2]);
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, Integer.parseInt(str[0]));
					calendar.set(Calendar.MONTH, Integer.parseInt(str[1])-1);
					calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str[2]));
					Calendar currDate = Calendar.getInstance();
					if(DateUtils.compareDays(calendar, currDate) == 0){
						eveningTime = forecast.getEndTime();
						morningTime = forecast.getStartTime();
						break;
					}
				}
			}
		}

		CurrentWeather currWeather = voiceWeather.getCurrentWeather();
		if(currWeather != null) {
			updateWeatherIcon(currWeather.getWeatherCode(), eveningTime, morningTime);
			currTemp.setText(currWeather.getTemperature());
			currCond.setText(currWeather.getCondition());
			// The wind text is direction, power and the literal suffix 级, joined with no
			// separator.
			currWind.setText(currWeather.getWindDirection() + currWeather.getWindPower() + "级");
			currCity.setText(voiceWeather.getCityName());
			// The AQI line is filled only when a value is present. The value is parsed as an
			// integer to pick both its text and its background.
			if (!StringUtils.isEmpty(currWeather.getAqi())) {
				int aqi = Integer.parseInt(currWeather.getAqi());
				currAqi.setText(aqi + " " + WeatherTextUtils.getAqiText(this, aqi));
				currAqi.setBackgroundResource(WeatherTextUtils.getAqiIconRes(aqi));
			}

			hit.setText(currWeather.getSummary());
		}
		if(forecast != null) {
			if (!StringUtils.isEmpty(forecast.getWeatherCode())) {
				dayImg.setBackgroundResource(WeatherIcons.getWeatherIcon(Integer.valueOf(forecast.getWeatherCode())));
			}
			dayTemp.setText(forecast.getHighTemp());
			dayWind.setText(forecast.getDayWindDirection() + forecast.getDayWindLevel());
			dayCond.setText(forecast.getDayCondition());

			if (!StringUtils.isEmpty(forecast.getNightWeatherCode())) {
				nightImg.setBackgroundResource(WeatherIcons.getWeatherIcon(Integer.valueOf(forecast.getNightWeatherCode())));
			}
			nightTemp.setText(forecast.getLowTemp());
			nightWind.setText(forecast.getNightWindDirection() + forecast.getNightWindLevel());
			nightCond.setText(forecast.getNightCondition());
		}
		date.setText(DateUtils.getDateText()+" "+DateUtils.getWeekText());
	}

	protected void dismissAlert(boolean isMain) {
		// Cancels the notification posted under the alarm id and stops the service that answers
		// the ALARM_ALERT action in this package.
		if (isMain) {
			getNotificationManager().cancel(alarm.alarmId);
			// Stop the service.
			Intent intent = new Intent("com.taltedex.weather.ALARM_ALERT");
			intent.setPackage(getPackageName());
			stopService(intent);
		} else {
			// Hiding instead broadcasts alarm_hide within this package, carrying the alarm and
			// weather this screen was started with.
			Intent alertIntent = new Intent("alarm_hide");
			alertIntent.putExtra("intent.extra.alarm", alarm);
			Bundle bundle = new Bundle();
			bundle.putSerializable("voice_weather", voiceWeather);
			alertIntent.putExtras(bundle);
			alertIntent.setPackage(getPackageName());
			sendBroadcast(alertIntent);
		}
		finish();
	}
	@Override
	@OnClick({R.id.btn_hide_alert_alert, R.id.btn_dismiss_alert_alert})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_hide_alert_alert:
				dismissAlert(false);
				break;
			case R.id.btn_dismiss_alert_alert:
				dismissAlert(true);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window win = getWindow();
		// Show over the lock screen.
		win.addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD
				| LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		// Turn the screen on and keep it on unless the screen_off extra is set.
		if (!getIntent().getBooleanExtra(
				"screen_off", false)) {
			win.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON
					| LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
					| LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		AppUtils2.setStatusBarColor(this, Color.TRANSPARENT);

		// The layout must exist before ButterKnife binds the fields, and updateViews needs those
		// bound fields.
		setContentView(getLayoutId());
		ButterKnife.bind(this);
		updateViews();

		// The receiver is registered even when updateViews has already called finish; onDestroy
		// unregisters it in either case.
		final IntentFilter filter = new IntentFilter(
				Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.taltedex.weather.ALARM_DISMISS");
		filter.addAction("finish_voice_alert");
		registerReceiver(actionReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(actionReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so updateViews shows its alarm and
		// weather instead of the first intent's.
		setIntent(intent);
		updateViews();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void updateWeatherIcon(String weatherCode, String eveningTime, String morningTime){
		// Night means the current time falls outside morningTime..eveningTime, as judged by
		// TimeRangeUtils.
		boolean isNight = !TimeRangeUtils.isNowInRange(morningTime, eveningTime);
		// The code is searched with a comma on each side, so a match needs those commas around it.
		// For example, ",1," is not found inside ",11,".
		String code = "," + weatherCode + ",";
		// The groups are checked in order and the first match wins. With no match, or with a
		// cloudy code at night, this default icon stays.
		int iconRes = R.mipmap.icon_weather_smale;
		if(WeatherFragment.sleetCodes.contains(code)){
			if(isNight){
				iconRes = R.mipmap.icon_weather_lightrain_night;
			}else{
				iconRes = R.mipmap.icon_weather_lightrain_day;
			}
		}else if(WeatherFragment.thunderCodes.contains(code)){
			if(isNight){
				iconRes = R.mipmap.icon_weather_rain_night;
			}else{
				iconRes = R.mipmap.icon_weather_rain_day;
			}
		}else if(WeatherFragment.snowCodes.contains(code)){
			if(isNight){
				iconRes = R.mipmap.icon_weather_snow_night;
			}else{
				iconRes = R.mipmap.icon_weather_snow_day;
			}
		}else if(WeatherFragment.cloudyCodes.contains(code)){
			if(!isNight){
				iconRes = R.mipmap.icon_weather_cloudy_day;
			}
		}else if(WeatherFragment.clearNightCodes.contains(code)){
			if(isNight){
				iconRes = R.mipmap.icon_weather_lightcloudy_night;
			}else{
				iconRes = R.mipmap.icon_weather_lightcloudy_day;
			}
		}else if(WeatherFragment.showerCodes.contains(code)){
			if(isNight){
				iconRes = R.mipmap.icon_weather_rain_night;
			}else{
				iconRes = R.mipmap.icon_weather_rain_day;
			}
		}else if(WeatherFragment.hailCodes.contains(code)){
			iconRes = R.mipmap.icon_weather_sun;
		}else if(WeatherFragment.windCodes.contains(code)){
			iconRes = R.mipmap.icon_weather_storm;
		}else if(WeatherFragment.clearDayCodes.contains(code)){
			if(isNight){
				iconRes = R.mipmap.icon_weather_sun_night;
			}else{
				iconRes = R.mipmap.icon_weather_sun_day;
			}
		}
		img.setBackgroundResource(iconRes);
	}
}
