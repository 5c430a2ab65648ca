/*
 * Shows one hourly weather entry of a city's weather data on a detail screen. newInstance stores
 * the CityWeather and an entry index in the fragment arguments. onCreateView inflates and binds
 * the layout once, and onActivityCreated, which the framework calls after it, reads the arguments
 * back and finds today's sunset and sunrise hours in the daily forecasts to pick a day or night
 * icon. It then fills each text view, using a dash placeholder for missing values, and finally
 * updateAqi maps the air quality number to a level text, a badge color and the visibility of the
 * air quality block.
 */
package com.taltedex.weather.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.DateLabel;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.view.RoundTextView;
import com.taltedex.weather.view.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 天气详情界面
 *
 */
public class WeatherDetailFragment extends BaseFragment {

    /**
     * Inflated view kept for the fragment's life, so a later onCreateView returns it again instead
     * of inflating a new one; every field set in bindViews points into it.
     */
    private View rootView;

    /**
     * Set from the hour of today's sunset, while dayEndHour is set from the hour of today's
     * sunrise; a tip hour above the first or at or below the second counts as night.
     */
    private int dayStartHour;
    private int dayEndHour;

    private CityWeather weatherSet;

    private TextView temperatureText;
    private TextView descriptionText;
    private TextView aqiValueText;
    private RoundTextView aqiLevelView;
    // 风向
    private TextView windDirectionText;
    //风力等级
    private TextView windLevelText;
    // 风速
    private TextView windSpeedText;

    // 体感温度
    private TextView feelsLikeText;
    // 能见度
    private TextView visibilityText;
    // 大气压
    private TextView pressureText;
    // 湿度
    private TextView humidityText;
    // 当前降雨量
    private TextView rainfallText;
    // 太阳辐射
    private TextView solarRadiationText;

    private ImageView weatherIcon;

    /**
     * Index into getWeatherTips() of the entry this fragment shows, read back from the "pos"
     * argument.
     */
    private int position;

    //空气质量布局
    RelativeLayout aqiLayout;

    /**
     * The keys "weatherSet" and "pos" must match the ones read in onActivityCreated; the arguments
     * bundle is kept by the framework when the fragment is re-created, while plain fields are not.
     */
    public static WeatherDetailFragment newInstance(CityWeather weatherSet, int pos) {
        WeatherDetailFragment fragment = new WeatherDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("weatherSet", weatherSet);
        args.putInt("pos", pos);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Needs rootView already inflated; it runs only on the first pass through onCreateView, so the
     * views are looked up once.
     */
    private void bindViews() {

        weatherIcon = (ImageView) rootView.findViewById(com.taltedex.weather.R.id.icon);
        temperatureText = (TextView) rootView.findViewById(R.id.tv_temperature);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_description);
        aqiValueText = (TextView) rootView.findViewById(R.id.tv_aqi);

        windLevelText = (TextView) rootView.findViewById(R.id.tv_wind_level);
        windSpeedText = (TextView) rootView.findViewById(R.id.tv_wind_speed);

        aqiLayout = (RelativeLayout) rootView.findViewById(R.id.aqi_layout);
        aqiLevelView = (RoundTextView) rootView.findViewById(R.id.tv_aqi_level);
        windDirectionText = (TextView) rootView.findViewById(R.id.tv_wind_direction);

        feelsLikeText = (TextView) rootView.findViewById(R.id.tv_feels_like);
        visibilityText = (TextView) rootView.findViewById(R.id.tv_visibility);
        pressureText = (TextView) rootView.findViewById(R.id.tv_pressure);
        humidityText = (TextView) rootView.findViewById(R.id.tv_humidity);
        rainfallText = (TextView) rootView.findViewById(R.id.tv_precipitation_current);
        solarRadiationText = (TextView) rootView.findViewById(R.id.tv_solargrid);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            this.weatherSet = (CityWeather) getArguments().getSerializable("weatherSet");
            this.position = getArguments().getInt("pos");
        }

        // With no weather data the views keep the values from the layout.
        if (weatherSet == null) {
            return;
        }

        List<DailyForecast> dailyForecasts = weatherSet.getDailyForecasts();
        // Hours are read from the forecast dated today. Without one, both stay at their default
        // of 0.
        boolean hasDayHours = false;
        if (dailyForecasts != null && dailyForecasts.size() > 0) {

            for (DailyForecast dailyForecast : dailyForecasts) {
                String str = dailyForecast.getDate();

                // Entries with an empty date or no '-' separator are skipped, so they can never
                // supply the day hours.
                if (StringUtils.isEmpty(str) || !str.contains("-")) {
                    continue;
                }

                DateLabel dateLabel = new DateLabel();
                // A date split into year, month and day gives the label month/day, for example
                // parts 05 and 03 give "05/03"; the month is stored as 4 because Calendar.MONTH
                // counts from 0.
                String[] times = str.split("-");
                if (times.length > 2) {
                    dateLabel.setLabel(times[1] + "/" + times[2]);

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, Integer.parseInt(times[0]));
                    calendar.set(Calendar.MONTH, Integer.parseInt(times[1]) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(times[2]));
                    // A result of 0 marks this forecast as today's, and the break keeps the first
                    // such forecast.
                    if (DateUtils.daysBetween(calendar, Calendar.getInstance()) == 0) {
                        Calendar c = Calendar.getInstance();
                        // Only HOUR_OF_DAY is taken from the parsed sunset and sunrise times, so
                        // minutes are dropped.
                        c.setTime(DateUtils.parseDate(dailyForecast.getSunset()));
                        dayStartHour = c.get(Calendar.HOUR_OF_DAY);

                        Calendar c1 = Calendar.getInstance();
                        c1.setTime(DateUtils.parseDate(dailyForecast.getSunrise()));
                        dayEndHour = c1.get(Calendar.HOUR_OF_DAY);
                        hasDayHours = true;
                        break;
                    }

                }

            }

        }

        ArrayList<CityWeather.WeatherTip> weatherTips = this.weatherSet.getWeatherTips();
        if (weatherTips == null || weatherTips.size() <= 0) {
            return;
        }

        // position must be a valid index into weatherTips, otherwise get throws
        // IndexOutOfBoundsException.
        CityWeather.WeatherTip weatherTip = weatherTips.get(position);
        if (weatherTip == null) {
            return;
        }
        if (!StringUtils.isEmpty(weatherTip.getDayWeatherCode())) {
            weatherIcon.setBackgroundResource(WeatherIcons.getWeatherIcon(Integer.valueOf(weatherTip.getDayWeatherCode())));
        }

        // Example: with sunset hour 18 and sunrise hour 6, tip hour 20 and tip hour 6 both get the
        // night icon, while tip hour 12 gets the day icon.
        int tipHour = Integer.parseInt(weatherTip.getHour());
        // Night icon when the tip hour is after the hour stored from today's sunset or at or
        // before the hour stored from sunrise. If no forecast is dated today, or the night code is
        // missing, the day code is kept.
        if (hasDayHours && !StringUtils.isEmpty(weatherTip.getNightWeatherCode())
                && (tipHour > dayStartHour || tipHour <= dayEndHour)) {
            weatherIcon.setBackgroundResource(WeatherIcons.getWeatherIcon(Integer.valueOf(weatherTip.getNightWeatherCode())));
        } else if (!StringUtils.isEmpty(weatherTip.getDayWeatherCode())) {
            weatherIcon.setBackgroundResource(WeatherIcons.getWeatherIcon(Integer.valueOf(weatherTip.getDayWeatherCode())));
        }

        temperatureText.setText(weatherTip.getTemperature() + "°C");
        descriptionText.setText(weatherTip.getDescription());

        if (!StringUtils.isEmpty(weatherTip.getWindLevel())) {
            windLevelText.setText(weatherTip.getWindLevel());
        } else {
            // Each optional field below falls back to the same "  - -" placeholder, and units are
            // appended only when a value is present.
            windLevelText.setText("  - -");
        }

        if (!StringUtils.isEmpty(weatherTip.getWindSpeed())) {
            windSpeedText.setText(weatherTip.getWindSpeed() + "m/s");
        } else {
            windSpeedText.setText("  - -");
        }

        if (!StringUtils.isEmpty(weatherTip.getWindDirection())) {
            windDirectionText.setText(weatherTip.getWindDirection());
        } else {
            windDirectionText.setText("  - -");
        }

        if (!StringUtils.isEmpty(weatherTip.getFeelsLike())) {
            feelsLikeText.setText(weatherTip.getFeelsLike());
        } else {
            feelsLikeText.setText("  - -");
        }

        if (!StringUtils.isEmpty(weatherTip.getVisibility())) {
            visibilityText.setText(weatherTip.getVisibility() + "km");
        } else {
            visibilityText.setText("  - -");
        }

        if (!StringUtils.isEmpty(weatherTip.getPressure())) {
            pressureText.setText(weatherTip.getPressure() + "hpa");
        } else {
            pressureText.setText("  - -");
        }

        if (!StringUtils.isEmpty(weatherTip.getHumidity())) {
            humidityText.setText(weatherTip.getHumidity() + "%");
        } else {
            humidityText.setText("  - -");
        }

        if (!StringUtils.isEmpty(weatherTip.getPrecipitation())) {
            rainfallText.setText(weatherTip.getPrecipitation() + "mm/h");
        } else {
            // Missing precipitation is shown as zero rather than as the dash placeholder.
            rainfallText.setText("0mm/h");
        }

        if (!StringUtils.isEmpty(weatherTip.getSolarRadiation())) {
            solarRadiationText.setText(weatherTip.getSolarRadiation() + "W/m2");
        } else {
            solarRadiationText.setText("  - -");
        }

        // Air quality is set last, from the same tip.
        updateAqi(weatherTip);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later view creation the cached view is detached from its old parent first, because
        // Android throws IllegalStateException when a view that already has a parent is added to
        // another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_weather_detail, container, false);
        bindViews();
        return rootView;
    }

    /**
     * Maps the AQI value to bands: up to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300, 301 to
     * 500, and above 500. Each band gets its own level string, and the last two bands share one
     * color.
     */
    private void updateAqi(CityWeather.WeatherTip weatherTip) {
        if (weatherTip == null) {
            return;
        }
        int airData = 1000;//天气实况指数  1000就是显示--
        if (!StringUtils.isEmpty(weatherTip.getAqi())) {
            airData = Integer.parseInt(weatherTip.getAqi());
        }

        String airdatastr = "";
        String airLevel;
        String airColor;
        // Example: an AQI of "120" falls in the 101 to 150 band, so the badge shows the low level
        // text on an orange #fe8800 fill, and the value text is "120".
        if (airData != 1000) {
            if (airData <= 50) {
                airLevel = (getActivity().getResources().getString(R.string.air_quality_level_good_des));
                airColor = "#40c057";
            } else if (50 < airData && airData <= 100) {
                airLevel = (getActivity().getResources().getString(R.string.air_quality_level_middle_des));
                airColor = "#fbd029";
            } else if (100 < airData && airData <= 150) {
                airLevel = (getActivity().getResources().getString(R.string.air_quality_level_low_des));
                airColor = "#fe8800";
            } else if (150 < airData && airData <= 200) {
                airLevel = (getActivity().getResources().getString(R.string.air_quality_level_bad_des));
                airColor = "#f33232";
            } else if (200 < airData && airData <= 300) {
                airLevel = (getActivity().getResources().getString(R.string.air_quality_level_very_bad_des));
                airColor = "#970454";
            } else if (300 < airData && airData <= 500) {
                airLevel = (getActivity().getResources().getString(R.string.air_quality_level_toxic_des));
                airColor = "#62001e";
            } else {
                airLevel = (getActivity().getResources().getString(R.string.air_quality_level_stop_des));
                airColor = "#62001e";
            }
            airdatastr = airData + "";
            aqiLevelView.setText(airLevel);
            // The badge is filled with the band color and has corner radius 10.
            aqiLevelView.setFillAndRadius(Color.parseColor(airColor), 10);
        } else {
            airdatastr = getResources().getString(R.string.unknown);
        }
        // An AQI of 0 first goes through the good band above, but then the whole air quality block
        // is hidden.
        if (airData == 0) {
            aqiLayout.setVisibility(View.GONE);
        } else {
            aqiLayout.setVisibility(View.VISIBLE);
        }
        // Shows either the number or the unknown string, whichever branch above was taken.
        aqiValueText.setText(airdatastr);
    }

}
