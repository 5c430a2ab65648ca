/*
 * Turns a city's hourly forecast into up to 25 rows for a horizontal list, and binds each row's
 * label, icon, temperature, AQI tag and wind. The constructor first finds today's entry in the
 * daily forecast and records sunrise and sunset as hour and minute, then calls buildHourItems.
 * onBindViewHolder compares each row's hour against that window to pick a day or night icon. The
 * row for the present moment is an extra item taken from the current conditions, inserted after
 * the first forecast hour equal to the hour at construction. onCreateViewHolder must tag the view
 * before it constructs the holder, because the holder's constructor reads that tag.
 */
package com.taltedex.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.DateLabel;
import com.taltedex.weather.entities.WeatherIconMapper;
import com.taltedex.weather.utils.AirQualityUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 24小时天气
 */
public class WeatherHourItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The constructor replaces this with the list buildHourItems returns, and getItemCount and
	 * onBindViewHolder read only this list.
	 */
	private List<HourItem> items = new ArrayList<HourItem>();

	// 白天开始时间
	private int dayStartHour;
	/**
	 * Sunrise minute, used only for the current row when its hour equals the sunrise hour. The
	 * four sunrise and sunset fields stay 0 when no daily entry is dated today; the test hour >= 0
	 * && hour < 0 then fails for every row, so all rows show night icons.
	 */
	private int dayStartMinute;
	// 白天结束时间
	private int dayEndHour;
	/**
	 * Sunset minute; like dayStartMinute, it only refines the icon of the current row.
	 */
	private int dayEndMinute;
	// 当前时间
	private int currentHour;

	public WeatherHourItemAdapter(Context context, CityWeather cityWeather) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		// Hour of day (0–23) at construction; it fixes which forecast hour gets the current row,
		// even if the list is bound much later.
		Calendar c = Calendar.getInstance();
		currentHour = c.get(Calendar.HOUR_OF_DAY);
		int currentMinute = c.get(Calendar.MINUTE);

		List<DailyForecast> dailyForecast = cityWeather.getDailyForecasts();
		// Lists with fewer than two entries are skipped entirely, which leaves the daylight window
		// at 0.
		if (dailyForecast != null && dailyForecast.size() > 1) {
			for (DailyForecast dailyForecastInfo : dailyForecast) {
				String fxDate = dailyForecastInfo.getDate();
				if (StringUtils.isEmpty(fxDate)) {
					continue;
				}
				if (!fxDate.contains("-")) {
					continue;
				}
				DateLabel date = new DateLabel();
				// A "yyyy-MM-dd" string splits into year, month and day, and the label becomes
				// "MM/dd"; leading zeros stay because the parts remain strings.
				String[] parts = fxDate.split("-");
				if (parts.length > 2) {
					String month = parts[1];
					String day = parts[2];
					date.setLabel(month + "/" + day);
				}

				Calendar c1 = Calendar.getInstance();
				c1.set(Calendar.YEAR, Integer.parseInt(parts[0]));
				// Calendar months are zero-based, so the parsed month is reduced by one.
				c1.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
				c1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
				// Only an entry this call reports as zero days from now is used, and break stops
				// at the first such match.
				int compareDay = DateUtils.getDaysBetween(c1, Calendar.getInstance());
				// 获取当天白天时间区间
				if (compareDay == 0) {
					String sunriseStr = dailyForecastInfo.getSunrise();
					Calendar c2 = Calendar.getInstance();
					// Only the hour and minute of the parsed sunrise are kept; the date part of c2
					// plays no role.
					c2.setTime(DateUtils.parseTime(sunriseStr));
					dayStartHour = c2.get(Calendar.HOUR_OF_DAY);
					dayStartMinute = c2.get(Calendar.MINUTE);

					String sunsetStr = dailyForecastInfo.getSunset();
					Calendar c3 = Calendar.getInstance();
					c3.setTime(DateUtils.parseTime(sunsetStr));
					dayEndHour = c3.get(Calendar.HOUR_OF_DAY);
					dayEndMinute = c3.get(Calendar.MINUTE);
					break;
				}
			}
		}

		items = buildHourItems(cityWeather, currentHour);
	}
	
	/**
	 * 构建24小时天气
	 * @param cityWeather
	 *            城市天气
	 * @param currentHour
	 *            当前时间
	 */
	public static List<HourItem> buildHourItems(CityWeather cityWeather, int currentHour) {
		List<HourItem> items = new ArrayList<HourItem>();

		List<CityWeather.ForecastItem> forecastItems = cityWeather.getHourlyForecasts();

		// Stays true until the current row is inserted, so at most one extra item is added even if
		// the forecast repeats the hour, for example across two days.
		boolean marked = true;

		int len = forecastItems.size();
		// At most 24 forecast entries are read, so with the current row the result can hold 25.
		if (len > 24) {
			len = 24;
		}

		for (int i = 0; i < len; i++) {
			CityWeather.ForecastItem forecastItem = forecastItems.get(i);
			String forecastHourStr = forecastItem.getHour();
			// The hour text must be a plain integer; parseInt throws on anything else, and the
			// whole build fails.
			int forecastHour = Integer.parseInt(forecastHourStr);

			HourItem item = new HourItem();
			item.setHour(forecastHour);
			item.setDayIcon(forecastItem.getDayIcon());
			item.setNightIcon(forecastItem.getNightIcon());
			item.setTemperature(forecastItem.getTemperature());
			item.setTime(forecastItem.getTime());
			item.setAqi(forecastItem.getAqi());
			// The wind speed string is parsed as a float and converted to a scale level by
			// AirQualityUtils; a non-numeric speed throws here.
			item.setWindLevel(AirQualityUtils.getWindScale(Float.valueOf(forecastItem.getWindSpeed())));
			item.setWindDirection(forecastItem.getWindDirection());
			item.setCurrent(false);
			items.add(item);

			// Example: currentHour 14 with forecast hours 13, 14, 15 gives rows 13, 14,
			// current(14), 15. If getCurrentWeather returns null the flag is still cleared, so no
			// current row appears.
			if (marked && forecastHour == currentHour) {
				marked = false;

				CurrentWeather currentWeather = cityWeather.getCurrentWeather();
				if (currentWeather != null) {
					HourItem item2 = new HourItem();
					item2.setHour(currentHour);
					item2.setDayIcon(currentWeather.getIcon());
					// Current conditions carry a single icon, so it fills both slots, and the
					// day/night choice in onBindViewHolder shows the same image either way.
					item2.setNightIcon(currentWeather.getIcon());
					item2.setTemperature(currentWeather.getTemperature());
					item2.setTime(currentWeather.getTime());
					item2.setAqi(currentWeather.getAqi());
					item2.setWindLevel(currentWeather.getWindLevel());
					item2.setWindDirection(currentWeather.getWindDirection());
					item2.setCurrent(true);
					items.add(item2);
				}
			}
		}
		return items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		HourViewHolder vh = (HourViewHolder) holder;
		// Replaces the viewType tag set in onCreateViewHolder with the bound position.
		holder.itemView.setTag(position);

		HourItem item = items.get(position);
		int hour = item.getHour();

		Calendar calendar = Calendar.getInstance();
		final int currentMinute = calendar.get(Calendar.MINUTE);

		// The day window is whole hours from the sunrise hour up to, but not including, the sunset
		// hour. With sunrise 6:10 and sunset 18:40, hour 6 gets the day icon and hour 18 the night
		// icon. Icon codes must be numeric strings for parseInt.
		if (hour >= dayStartHour && hour < dayEndHour) {
			vh.iconView.setImageResource(WeatherIconMapper.getIconRes(Integer.parseInt(item.getDayIcon())));
		} else {
			vh.iconView.setImageResource(WeatherIconMapper.getIconRes(Integer.parseInt(item.getNightIcon())));
		}

		// For the current row, the live minute overrides the hour rule at the sunrise and sunset
		// hours. At 18:20 with sunset 18:40 the day icon shows; at 6:05 with sunrise 6:10 the
		// night icon shows.
		if (item.isCurrent()) {
			vh.label.setTextColor(Color.parseColor("#fcdc2b"));
			vh.label.setText(context.getResources().getString(2131624276));

			// 日出日落图标显示
			if (hour == dayStartHour) {
				if (currentMinute >= dayStartMinute) {
					vh.iconView.setImageResource(WeatherIconMapper.getIconRes(Integer.parseInt(item.getDayIcon())));
				} else {
					vh.iconView.setImageResource(WeatherIconMapper.getIconRes(Integer.parseInt(item.getNightIcon())));
				}
			} else if (hour == dayEndHour) {
				if (currentMinute < dayEndMinute) {
					vh.iconView.setImageResource(WeatherIconMapper.getIconRes(Integer.parseInt(item.getDayIcon())));
				} else {
					vh.iconView.setImageResource(WeatherIconMapper.getIconRes(Integer.parseInt(item.getNightIcon())));
				}
			}
		} else {
			vh.label.setTextColor(Color.parseColor("#ffffff"));
			// Other rows show the hour number followed by a suffix string resource, in white.
			vh.label.setText(hour + context.getResources().getString(2131624212));
		}

		vh.timeView.setText(item.getTime());
		vh.temperatureView.setText(item.getTemperature() + "°");
		vh.windDirectionView.setText(item.getWindDirection());

		// An empty or negative AQI clears the text and the background. Zero passes this test and
		// gets a level label, but the visibility check below hides it.
		if (StringUtils.isEmpty(item.getAqi()) || Integer.parseInt(item.getAqi()) < 0) {

			vh.aqiView.setText("");
			vh.aqiView.setBackgroundColor(Color.TRANSPARENT);
		} else {

			String quality = AirQualityUtils.getAqiLevel(context, Integer.parseInt(item.getAqi()));
			if (!StringUtils.isEmpty(quality)) {
				// Shortens the level text by dropping "污染", so "轻度污染" becomes "轻度".
				if (quality.contains("污染")) {
					quality = quality.replace("污染", "");
				}
			}
			vh.aqiView.setText(quality);
			vh.aqiView.setBackgroundResource(AirQualityUtils.getAqiBackground(Integer.parseInt(item.getAqi())));
		}

		// Only a positive AQI keeps the tag visible. Visibility is set on every bind because
		// holders are recycled and would otherwise keep a previous row's state.
		if (StringUtils.isEmpty(item.getAqi()) || Integer.parseInt(item.getAqi()) <= 0) {
			vh.aqiView.setVisibility(View.GONE);
		} else {
			vh.aqiView.setVisibility(View.VISIBLE);
		}

		if (!StringUtils.isEmpty(item.getWindLevel())) {
			// Level "0" reads as "微风"; any other value shows as the number followed by "级".
			if (item.getWindLevel().equals("0")) {
				vh.windLevelView.setText("微风");
			} else {
				vh.windLevelView.setText(item.getWindLevel() + "级");
			}

			vh.windLevelView.setVisibility(View.VISIBLE);
		} else {
			vh.windLevelView.setVisibility(View.GONE);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(2131362134, parent, false);
		// The holder constructor unboxes this tag as an int, so it must be set before new
		// HourViewHolder, or casting the null tag throws.
		view.setTag(viewType);
		final RecyclerView.ViewHolder vh = new HourViewHolder(view);
		return vh;
	}

	class HourViewHolder extends RecyclerView.ViewHolder {

		TextView label;
		TextView temperatureView;
		TextView timeView;
		ImageView iconView;
		TextView windDirectionView;
		TextView aqiView;
		TextView windLevelView;

		public HourViewHolder(View itemView) {
			super(itemView);
			// Reads the viewType tag that onCreateViewHolder set just before construction.
			int position = (int) itemView.getTag();
			label = (TextView) itemView.findViewById(R.id.hour_time_text);
			temperatureView = (TextView) itemView.findViewById(R.id.hour_temp_text);
			timeView = (TextView) itemView.findViewById(R.id.hour_value_time_text);
			windDirectionView = (TextView) itemView.findViewById(R.id.hour_value_wind_text);
			iconView = (ImageView) itemView.findViewById(R.id.item_icon_image);
			aqiView = (TextView) itemView.findViewById(R.id.hour_value_aqi_text);
			windLevelView = (TextView) itemView.findViewById(R.id.hour_value_wind_level_text);
		}
	}

	// ---------------------
	// 24小时天气
	// ---------------------
	public static class HourItem {

		/**
		 * Each getter returns exactly what its matching setter stored (getHour what setHour
		 * stored, getDayIcon what setDayIcon stored, and so on), even where the field name
		 * differs. Read and write items only through the accessors.
		 */
		private String time = null;
		private String nightIcon = null;
		private String dayIcon = null;
		private int aqi;
		/**
		 * These string fields default to empty, so a row built without AQI or wind level has those
		 * views hidden by the empty checks in onBindViewHolder.
		 */
		private String aqiText = "";
		private String windLevel = "";
		private String timeText = "";
		private String windDirection = "";
		private boolean current = false;

		public String getAqi() {
			return aqiText;
		}

		public String getTime() {
			return timeText;
		}

		public int getHour() {
			return aqi;
		}

		public String getDayIcon() {
			return time;
		}

		public String getNightIcon() {
			return nightIcon;
		}

		public boolean isCurrent() {
			return current;
		}

		public String getTemperature() {
			return dayIcon;
		}

		public String getWindDirection() {
			return windDirection;
		}

		public String getWindLevel() {
			return windLevel;
		}

		public void setAqi(String aqi) {
			this.aqiText = aqi;
		}

		public void setTime(String time) {
			this.timeText = time;
		}

		public void setHour(int hour) {
			this.aqi = hour;
		}

		public void setDayIcon(String dayIcon) {
			this.time = dayIcon;
		}

		public void setNightIcon(String nightIcon) {
			this.nightIcon = nightIcon;
		}

		public void setCurrent(boolean current) {
			this.current = current;
		}

		public void setTemperature(String temperature) {
			this.dayIcon = temperature;
		}

		public void setWindDirection(String windDirection) {
			this.windDirection = windDirection;
		}

		public void setWindLevel(String windLevel) {
			this.windLevel = windLevel;
		}

	}

}
