/*
 * Turns a CityWeather forecast into up to 24 hourly rows, plus one extra row for the present hour,
 * and binds them into RecyclerView item views. The constructor first takes today's sunrise and
 * sunset times from the daily list, then calls buildItems with the current hour. onBindViewHolder
 * compares each row's hour with those stored sun times to pick the day or night icon code.
 * HourlyItem carries the per-row values and HourlyViewHolder caches the item widgets. The sun
 * fields are set before buildItems runs and before any binding.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DateLabel;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 逐小时天气 适配器
 */
class HourlyForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, replaced once by the constructor with the result of buildItems.
     */
    private List<HourlyItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private CityWeather forecast;

    /**
     * Hour of day (0–23) when the adapter was built; buildItems inserts the current-conditions row
     * right after the hourly entry with this hour.
     */
    private int currentHour;
    /**
     * Today's sunrise and sunset clock times, filled by the constructor; if no daily entry is
     * dated today, all four keep their default of 0.
     */
    private int sunriseHour;
    private int sunriseMinute;
    private int sunsetHour;
    private int sunsetMinute;

    public HourlyForecastAdapter(Context context, CityWeather forecast) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.forecast = forecast;

        // The time is captured once here, so which row counts as "now" follows construction time,
        // not bind time.
        Calendar calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        List<DailyForecast> dailyForecasts = forecast.getDailyForecasts();
        // Sunrise and sunset are read from the daily entry dated today.
        if (dailyForecasts != null && dailyForecasts.size() > 0) {
            // Entries with an empty date are skipped, and the first entry dated today ends the
            // loop, so any later entry for the same day is ignored.
            for (int i = 0; i < dailyForecasts.size(); i++) {
                DailyForecast dailyForecast = dailyForecasts.get(i);
                String date = dailyForecast.getDate();
                if (StringUtils.isEmpty(date)) {
                    continue;
                }
                // Dates are split on '-' as year, month, day; for example parts {Y, 3, 5} set
                // MONTH to index 2 (Calendar months start at 0) and DAY_OF_MONTH to 5.
                if (date.contains("-")) {
                    DateLabel dateLabel = new DateLabel();
                    String[] dates = date.split("-");
                    if (dates.length > 2) {
                        dateLabel.setLabel(dates[1] + "/" + dates[2]);
                    }
                    Calendar day = Calendar.getInstance();
                    day.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                    day.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                    day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
                    int result = DateUtils.compareDays(day, Calendar.getInstance());
                    if (result == 0) {
                        Calendar sunriseCalendar = Calendar.getInstance();
                        // Only the hour and minute of the parsed sunrise and sunset are kept;
                        // their date part is discarded.
                        Date sunrise = DateUtils.parseDate(dailyForecast.getSunrise());
                        sunriseCalendar.setTime(sunrise);

                        sunriseHour = sunriseCalendar.get(Calendar.HOUR_OF_DAY);
                        sunriseMinute = sunriseCalendar.get(Calendar.MINUTE);

                        Calendar sunsetCalendar = Calendar.getInstance();
                        Date sunset = DateUtils.parseDate(dailyForecast.getSunset());
                        sunsetCalendar.setTime(sunset);
                        sunsetHour = sunsetCalendar.get(Calendar.HOUR_OF_DAY);
                        sunsetMinute = sunsetCalendar.get(Calendar.MINUTE);
                        break;
                    }
                }
            }
        }
        items = buildItems(forecast.getHourlyForecasts(), currentHour);
    }

    /**
     * Builds rows in the order of the hourly list, reading at most 24 entries. After the first
     * entry whose hour equals currentHour, it appends a row built from the current conditions and
     * flagged current, so the result can hold 25 rows. Example: 24 entries running from hour 14
     * around to 13, with currentHour 14, give rows 14, now, 15, …, 23, 0, …, 13.
     */
    private List<HourlyItem> buildItems(List<CityWeather.WeatherTip> hourlyForecast, int currentHour) {
        List<HourlyItem> items = new ArrayList<>();
        int hourCount = hourlyForecast.size();
        if (hourCount > 24) {
            hourCount = 24;
        }
        // Ensures the current row is added at most once, even if the same hour appears twice.
        boolean isCurrentHour = true;
        for (int i = 0; i < hourCount; i++) {
            CityWeather.WeatherTip weather = hourlyForecast.get(i);
            int hour = Integer.parseInt(weather.getHour());
            HourlyItem item = new HourlyItem();
            item.setHour(hour);
            item.setDayIconCode(weather.getDayWeatherCode());
            item.setNightIconCode(weather.getNightWeatherCode());
            item.setTemperature(weather.getTemperature());
            item.setAqi(weather.getAqi());
            // The wind speed string is parsed to a float and mapped to a Beaufort level by
            // WeatherTextUtils.
            item.setWindLevel(WeatherTextUtils.getBeaufortScale(Float.valueOf(weather.getWindSpeed())));
            item.setCurrent(false);
            items.add(item);

            if (isCurrentHour && hour == currentHour) {
                CurrentWeather current = forecast.getCurrentWeather();
                // Without current conditions no extra row is added, but the flag is still cleared
                // below.
                if (current != null) {
                    HourlyItem currentItem = new HourlyItem();
                    currentItem.setHour(currentHour);
                    currentItem.setDayIconCode(current.getWeatherCode());
                    // Current conditions have a single weather code, so it serves as both the day
                    // and night code; the wind level comes from the wind power field, not from a
                    // speed conversion.
                    currentItem.setNightIconCode(current.getWeatherCode());
                    currentItem.setTemperature(current.getTemperature());
                    currentItem.setAqi(current.getAqi());
                    currentItem.setWindLevel(current.getWindPower());
                    currentItem.setCurrent(true);
                    items.add(currentItem);
                }
                isCurrentHour = false;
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

        HourlyViewHolder hourlyViewHolder = (HourlyViewHolder) holder;
        holder.itemView.setTag(position);
        HourlyItem item = items.get(position);

        int hour = item.getHour();
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);

        // Hours from sunriseHour through sunsetHour inclusive count as day. Example: with sunrise
        // 6:12 and sunset 18:40, hours 6 to 18 use the day code, while hours 5 and 19 use the
        // night code.
        if (hour >= sunriseHour && hour <= sunsetHour) {
            hourlyViewHolder.weatherIcon.setImageResource(WeatherIcons.getWeatherIcon(Integer.parseInt(item.getDayIconCode())));
        } else {
            hourlyViewHolder.weatherIcon.setImageResource(WeatherIcons.getWeatherIcon(Integer.parseInt(item.getNightIconCode())));
        }
        // The current row is labelled with the "now" string in a highlight colour instead of its
        // hour number.
        if (item.isCurrent()) {
            hourlyViewHolder.timeText.setTextColor(Color.parseColor("#fcdc2b"));
            hourlyViewHolder.timeText.setText(context.getResources().getString(R.string.hour_label_now));
            // Within the sunrise or sunset hour, the current row uses the minute read at bind
            // time. With sunrise 6:12, 6:05 keeps the night icon and 6:20 shows the day icon. With
            // sunset 18:40, 18:30 shows day and 18:45 shows night.
            if (hour == sunriseHour) {
                if (minute >= sunriseMinute) {
                    hourlyViewHolder.weatherIcon.setImageResource(WeatherIcons.getWeatherIcon(Integer.parseInt(item.getDayIconCode())));
                } else {
                    hourlyViewHolder.weatherIcon.setImageResource(WeatherIcons.getWeatherIcon(Integer.parseInt(item.getNightIconCode())));
                }

            } else if (hour == sunsetHour) {
                if (minute < sunsetMinute) {
                    hourlyViewHolder.weatherIcon.setImageResource(WeatherIcons.getWeatherIcon(Integer.parseInt(item.getDayIconCode())));
                } else {
                    hourlyViewHolder.weatherIcon.setImageResource(WeatherIcons.getWeatherIcon(Integer.parseInt(item.getNightIconCode())));
                }
            }
        } else {
            hourlyViewHolder.timeText.setTextColor(Color.parseColor("#ffffff"));
            hourlyViewHolder.timeText.setText(hour + context.getResources().getString(R.string.shi));
        }
        hourlyViewHolder.temperatureText.setText(item.getTemperature() + "\u00B0");

        // 空气质量
        if (StringUtils.isEmpty(item.getAqi()) || Integer.parseInt(item.getAqi()) < 0) {
            // An empty or negative AQI clears both the text and the background.
            hourlyViewHolder.aqiText.setText("");
            hourlyViewHolder.aqiText.setBackgroundColor(0);
        } else {
            // A fixed substring is removed from the AQI text to shorten the label.
            String aqiText = WeatherTextUtils.getAqiText(context, Integer.parseInt(item.getAqi()));
            if (!StringUtils.isEmpty(aqiText) && aqiText.contains("\u6c61\u67d3")) {
                aqiText = aqiText.replace("\u6c61\u67d3", "");
            }
            hourlyViewHolder.aqiText.setText(aqiText);
            hourlyViewHolder.aqiText.setBackgroundResource(WeatherTextUtils.getAqiIconRes(Integer.parseInt(item.getAqi())));
        }

        // Visibility is decided separately: only a positive AQI is shown, so a value of 0 has its
        // text and background set above but stays hidden.
        if (StringUtils.isEmpty(item.getAqi())) {
            hourlyViewHolder.aqiText.setVisibility(View.GONE);
        } else if (Integer.parseInt(item.getAqi()) > 0) {
            hourlyViewHolder.aqiText.setVisibility(View.VISIBLE);
        } else {
            hourlyViewHolder.aqiText.setVisibility(View.GONE);
        }

        // Level "0" shows the calm-wind text, and any other level gets the 级 suffix, so "3" shows
        // as 3级.
        if (StringUtils.isEmpty(item.getWindLevel())) {
            hourlyViewHolder.windText.setVisibility(View.GONE);
        } else {
            if (item.getWindLevel().equals("0")) {
                hourlyViewHolder.windText.setText("无风");
            } else {
                hourlyViewHolder.windText.setText(item.getWindLevel() + "级");
            }
            hourlyViewHolder.windText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_24hours_item, parent, false);
        view.setTag(Integer.valueOf(viewType));
        return new HourlyViewHolder(view);
    }

    class HourlyViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView temperatureText;
        ImageView weatherIcon;
        TextView aqiText;
        TextView windText;

        public HourlyViewHolder(View view) {
            super(view);
            Integer position = (Integer) view.getTag();
            this.timeText = (TextView) view.findViewById(R.id.weather_24h_time);
            this.temperatureText = (TextView) view.findViewById(R.id.weather_24h_temperature);
            this.weatherIcon = (ImageView) view.findViewById(R.id.weather_24h_icon);
            this.aqiText = (TextView) view.findViewById(R.id.txt_aqi);
            this.windText = (TextView) view.findViewById(R.id.txt_wind);

        }
    }

    /**
     * Values for one row; current marks the inserted present-hour row.
     */
    class HourlyItem {

        private int hour;
        private String dayIconCode = null;
        private String nightIconCode = null;
        private String temperature = null;
        private boolean current = false;
        private String aqi = "";
        private String windLevel = "";


        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getHour() {
            return hour;
        }

        public String getDayIconCode() {
            return dayIconCode;
        }

        public String getNightIconCode() {
            return nightIconCode;
        }

        public boolean isCurrent() {
            return current;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWindLevel() {
            return windLevel;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public void setDayIconCode(String dayIconCode) {
            this.dayIconCode = dayIconCode;
        }

        public void setNightIconCode(String nightIconCode) {
            this.nightIconCode = nightIconCode;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public void setWindLevel(String windLevel) {
            this.windLevel = windLevel;
        }

        public String getAqi() {
            return aqi;
        }

        public void setAqi(String aqi) {
            this.aqi = aqi;
        }
    }

}
