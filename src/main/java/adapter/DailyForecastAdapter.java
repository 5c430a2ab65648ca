/*
 * Lays out a daily forecast strip in a RecyclerView, one item per day. Each item shows the date, a
 * weekday label, day and night icons, the temperature range, wind, humidity, an AQI badge and one
 * segment of a temperature chart. The constructor takes the daily list from CityWeather and the
 * chart size, and getItemCount caps the rows at 17. Each WeatherLineView gets the day's high and
 * low plus midpoints with its neighbours, so the value at a shared edge is the same from both
 * sides. Item clicks report the position stored as the row's tag at bind time.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.TimeRangeUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.view.WeatherLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class DailyForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View rootView;

    private List<DailyForecast> forecasts = new ArrayList<>();

    private Context context;

    private CityWeather dailyData;

    private OnItemClickListener listener;

    private final LayoutInflater inflater;

    private boolean highlighted = false ;

    /**
     * Chart size handed to every WeatherLineView through setRange during binding.
     */
    private int width , height ;

    public DailyForecastAdapter(Context context, CityWeather dailyData,int width,int height) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dailyData = dailyData;
        this.width = width ;
        this.height = height ;
        if (dailyData != null) {
            this.forecasts = dailyData.getDailyForecasts();
        }
    }

    public void highlight(int index) {
        highlighted = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (dailyData == null || dailyData.getDailyForecasts() == null) {
            return 0;
        }
        int count = dailyData.getDailyForecasts().size();
        // Caps the rows at 17, e.g. 20 forecasts show only the first 17; the count is read from
        // dailyData, while binding reads the forecasts list taken in the constructor.
        if (count > 17) {
            count = 17;
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForecastViewHolder itemHolder = (ForecastViewHolder) holder;
        holder.itemView.setTag(position);

        if (forecasts == null) {
            return;
        }

        DailyForecast forecast = forecasts.get(position);

        if (forecast == null) {
            return;
        }

        // Missing icon codes fall back to "0" for day and "30" for night before Integer.valueOf; a
        // non-numeric code still throws NumberFormatException.
        String dayIconCode = forecast.getDayIconCode();
        if (StringUtils.isEmpty(dayIconCode)) {
            dayIconCode = "0";
        }

        String nightIconCode = forecast.getNightIconCode();
        if (StringUtils.isEmpty(nightIconCode)) {
            nightIconCode = "30";
        }

        boolean inRange = TimeRangeUtils.isNowInRange(forecast.getStartTime(), forecast.getEndTime());

        // Shows low first, e.g. low "18" and high "26" display as "18~26℃".
        itemHolder.highTempView.setText(forecast.getLowTemp() + "~" + forecast.getHighTemp() + "℃");
        itemHolder.iconView.setBackgroundResource(WeatherIcons.getWeatherIcon(Integer.valueOf(dayIconCode)));
        itemHolder.nightIconView.setBackgroundResource(WeatherIcons.getWeatherIcon(Integer.valueOf(nightIconCode)));
        itemHolder.dayDescView.setText(forecast.getDayDescription());

        itemHolder.windView.setText(forecast.getDayWindDirection() + forecast.getDayWindLevel());
        itemHolder.humidityView.setText(forecast.getHumidity());

        // 空气质量
        if (!StringUtils.isEmpty(forecast.getAqi()) && Integer.parseInt(forecast.getAqi()) >= 0) {
            String text = WeatherTextUtils.getAqiText(context, Integer.parseInt(forecast.getAqi()));
            if (!StringUtils.isEmpty(text) && text.contains("污染")) {
                text = text.replace("污染", "");
            }
            itemHolder.aqiView.setText(text);
            itemHolder.aqiView.setBackgroundResource(WeatherTextUtils.getAqiIconRes(Integer.parseInt(forecast.getAqi())));
        } else {
            itemHolder.aqiView.setText("");
            itemHolder.aqiView.setBackgroundColor(0);
        }

        // Visibility uses a stricter test than the block above, so an AQI of exactly 0 gets its
        // label and badge set but is hidden.
        if (!StringUtils.isEmpty(forecast.getAqi()) && Integer.parseInt(forecast.getAqi()) > 0) {
            itemHolder.aqiView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.aqiView.setVisibility(View.GONE);
        }

        // The default background is set on every bind, and only today's row overrides it below
        // with translucent white, so recycled rows do not keep that colour.
        itemHolder.itemView.setBackgroundResource(R.drawable.night_day_open_close_bg);

        String dateString = forecast.getDate();
        // Expects year-month-day parts split on "-"; the second and third parts show as
        // "month/day". A date with fewer than three parts leaves the date and week text from the
        // previous binding.
        if (!StringUtils.isEmpty(dateString) && dateString.contains("-")) {
            String[] strings = dateString.split("-");
            if (strings.length > 2) {
                itemHolder.dateView.setText(strings[1] + "/" + strings[2]);

                // The Calendar keeps the current time of day and gets the parsed date; the month
                // is reduced by 1 because Calendar months start at 0. daysBetween then gives 0 for
                // today, 1 for tomorrow and -1 for yesterday; any other value shows the weekday
                // name.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.parseInt(strings[0]));
                calendar.set(Calendar.MONTH, Integer.parseInt(strings[1]) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strings[2]));

                int days = DateUtils.daysBetween(Calendar.getInstance(), calendar);

                String textWeek = null;
                boolean isToday = false;

                if (days == 0) {
                    textWeek = context.getResources().getString(R.string.today);
                    isToday = true;
                    itemHolder.itemView.setBackgroundColor(Color.parseColor("#40ffffff"));
                } else if (days == 1) {
                    textWeek = context.getResources().getString(R.string.tomorrow);
                } else if (days == -1) {
                    textWeek = context.getResources().getString(R.string.yesterday);
                } else {
                    int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                    textWeek = TimeFormat.getWeekName(context, weekDay);
                }

                if (isToday && highlighted) {
                }

                itemHolder.weekView.setText(textWeek);
            }
        } else {
            itemHolder.dateView.setText("");
            itemHolder.weekView.setText("");
        }
        itemHolder.lineView.setRange(width,height);

        // Index 1 holds this day's values, and indexes 0 and 2 hold midpoints with the previous
        // and next day, or 100 where no neighbour exists. Because high[1] is a float, highs of 20
        // and 25 on consecutive days give 22.5 as high[2] of the first and as high[0] of the
        // second.
        float[] high = new float[3];
        float[] low = new float[3];
        high[1] = Integer.parseInt(forecast.getHighTemp());
        low[1] = Integer.parseInt(forecast.getLowTemp());
        if (position > 0) {
            int f = Integer.parseInt(forecasts.get(position - 1).getHighTemp());
            int l = Integer.parseInt(forecasts.get(position - 1).getLowTemp());
            high[0] = (high[1] + f) / 2;
            low[0] = (low[1] + l) / 2;
        } else {
            high[0] = 100;
            low[0] = 100;
        }

        // Compares with forecasts.size(), not the capped count, so the 17th row still blends
        // toward an 18th day when the list has one.
        if (position < forecasts.size() - 1) {
            int f = Integer.parseInt(forecasts.get(position + 1).getHighTemp());
            int l = Integer.parseInt(forecasts.get(position + 1).getLowTemp());
            high[2] = (high[1] + f) / 2;
            low[2] = (low[1] + l) / 2;
        } else {
            high[2] = 100;
            low[2] = 100;
        }
        itemHolder.lineView.setData(high,low);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes = R.layout.daily_forecast_item;
        // The field is overwritten on each inflation, so it only ever holds the most recently
        // created row.
        rootView = inflater.inflate(layoutRes, parent, false);
        rootView.setTag(viewType);
        return new ForecastViewHolder(rootView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ForecastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView weekView;
        TextView dateView;
        ImageView iconView;
        TextView highTempView;
        ImageView nightIconView;
        TextView dayDescView;
        TextView windView;
        TextView humidityView;
        TextView aqiView;
        WeatherLineView lineView;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            // Unboxes the Integer tag set in onCreateViewHolder; a view without it would throw.
            int type = (Integer) itemView.getTag();
            LinearLayout layout = itemView.findViewById(R.id.layout_content_view);
            weekView = itemView.findViewById(R.id.item_week);
            dateView = itemView.findViewById(R.id.date);
            highTempView = itemView.findViewById(R.id.item_high_temp);
            iconView = itemView.findViewById(R.id.icon);
            lineView = itemView.findViewById(R.id.temp_line);
            nightIconView = itemView.findViewById(R.id.icon_night);
            dayDescView = itemView.findViewById(R.id.forecast_weather_day_desc);
            windView = itemView.findViewById(R.id.forecast_weather_wind_text);
            humidityView = itemView.findViewById(R.id.forecast_weather_humidity_text);
            aqiView = itemView.findViewById(R.id.aqi_value);
            TextView lineView = itemView.findViewById(R.id.line);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag holds the position set in onBindViewHolder; before the first bind it
                // still holds the view type from onCreateViewHolder.
                listener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }
}
