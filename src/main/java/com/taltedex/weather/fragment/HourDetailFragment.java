/*
 * Shows the detail of one hourly forecast entry for a city. newInstance packs the city id, the
 * location flag and the hour index into the arguments. onActivityCreated loads the city's weather
 * from WeatherRepository, falling back to saved state once the arguments have been consumed, and
 * fills the views that initViews found in onCreateView. Today's sunrise and sunset hours decide
 * between the day and night icon, and bindHourlyItem fills in air quality.
 */
package com.taltedex.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.DateLabel;
import com.taltedex.weather.entities.WeatherIconMapper;
import com.taltedex.weather.entities.WeatherRepository;
import com.taltedex.weather.utils.AirQualityUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.ViewPagerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HourDetailFragment extends ViewPagerFragment {
    private View rootView;
    private ImageView iconView;
    private TextView temperatureView;
    private TextView weatherTextView;
    private TextView aqiTextView;


    private TextView windDirectionView;
    private TextView windPowerView;
    private TextView windSpeedView;
    private TextView feelsLikeView;
    private TextView visibilityView;
    private TextView pressureView;
    private TextView humidityView;
    private TextView precipitationView;
    private TextView solarRadiationView;
    RelativeLayout aqiContainer;
    private TextView aqiLevelView;
    private CityWeather weather;
    /**
     * Hours of day, 0 to 23, taken from today's daily forecast; both stay 0 when no entry matches
     * today.
     */
    private int sunriseHour;
    private int sunsetHour;
    /**
     * Index into the city's hourly item list, chosen by newInstance.
     */
    private int position;
    String cityId = "";
    boolean isLocation = false;

    private void bindHourlyItem(CityWeather.ForecastItem hourlyItem) {
        if (hourlyItem == null) {
            return;
        }
        // 1000 marks a missing AQI value, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        int airQuality = 1000;
        if (!StringUtils.isEmpty(hourlyItem.getAqi())) {
            airQuality = Integer.parseInt(hourlyItem.getAqi());
        }
        String aqi;
        // An AQI of 75 is shown as "75" with the level text and background AirQualityUtils picks
        // for 75. A missing value shows the placeholder string and leaves the level view
        // unchanged.
        if (airQuality != 1000) {
            aqi = airQuality + "";
            aqiLevelView.setText(AirQualityUtils.getAqiLevel(getContext(), airQuality));
            aqiLevelView.setBackgroundResource(AirQualityUtils.getAqiBackground(airQuality));
        } else {
            aqi = this.getResources().getString(R.string.settings_setup_short_space);
        }
        // An AQI of 0 hides the whole air quality block, while a missing value keeps it visible.
        if (airQuality == 0) {
            aqiContainer.setVisibility(View.GONE);
        } else {
            aqiContainer.setVisibility(View.VISIBLE);
        }
        aqiTextView.setText(aqi);

    }

    private void initViews() {
        iconView = rootView.findViewById(R.id.icon);
        temperatureView = rootView.findViewById(R.id.temperature);
        weatherTextView = rootView.findViewById(R.id.weather);
        aqiTextView = rootView.findViewById(R.id.aqi);
        windPowerView = rootView.findViewById(R.id.windPower);
        windSpeedView = rootView.findViewById(R.id.windSpeed);

        aqiContainer = rootView.findViewById(R.id.aqi_container);
        aqiLevelView = rootView.findViewById(R.id.aqi_level);

        windDirectionView = rootView.findViewById(R.id.windDirection);

        feelsLikeView = rootView.findViewById(R.id.feelsLike);
        visibilityView = rootView.findViewById(R.id.visibility);
        pressureView = rootView.findViewById(R.id.pressure);
        humidityView = rootView.findViewById(R.id.humidity);
        precipitationView = rootView.findViewById(R.id.precipitation);
        solarRadiationView = rootView.findViewById(R.id.solarRadiation);


    }

    public static HourDetailFragment newInstance(String cityId, boolean isLocation, int pos) {
        HourDetailFragment fragment = new HourDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cityId);
        bundle.putBoolean("isLocation", isLocation);
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // 获取数据
        if (bundle != null && !bundle.isEmpty()) {
            cityId = bundle.getString("cityId");
            isLocation = bundle.getBoolean("isLocation");
            weather = WeatherRepository.getInstance(getContext()).getCityWeather(getContext(), cityId, isLocation);
            position = bundle.getInt("pos");
            // Clearing the bundle leaves it empty for any later pass, which then relies on the
            // values in savedInstanceState.
            bundle.clear();
        }
        if (savedInstanceState != null) {
            // 恢复到上一个状态
            if (weather == null) {
                cityId = savedInstanceState.getString("cityId");
                isLocation = savedInstanceState.getBoolean("isLocation");
                // Without a saved index, position defaults to 1.
                position = savedInstanceState.getInt("pos", 1);
                if (!StringUtils.isEmpty(cityId)) {
                    weather = WeatherRepository.getInstance(getContext()).getCityWeather(getContext(), cityId, isLocation);
                }

            }
        }

        // Nothing is bound when no weather could be loaded.
        if (weather == null) return;

        // 日出 日落 时间
        List<DailyForecast> cityForecastItems = weather.getDailyForecasts();

        if (cityForecastItems != null && cityForecastItems.size() > 0) {
            for (DailyForecast dailyForecast : cityForecastItems) {
                String date = dailyForecast.getDate();
                if (!StringUtils.isEmpty(date) && date.contains("-")) {
                    DateLabel label = new DateLabel();
                    // The date is split on '-' into year, month and day parts, and the label joins
                    // month and day with '/'.
                    String[] split = date.split("-");
                    if (split.length > 2) {
                        label.setLabel(split[1] + "/" + split[2]);
                        Calendar itemDate = Calendar.getInstance();
                        itemDate.set(Calendar.YEAR, Integer.parseInt(split[0]));
                        // Calendar months are zero-based, hence the minus one.
                        itemDate.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                        itemDate.set(Calendar.DATE, Integer.parseInt(split[2]));
                        int compare = DateUtils.compareDate(itemDate, Calendar.getInstance());
                        // Only the first daily entry that DateUtils.compareDate reports as 0
                        // against now supplies sunrise and sunset.
                        if (compare == 0) {
                            Calendar sunrise = Calendar.getInstance();
                            sunrise.setTime(DateUtils.parseTime(dailyForecast.getSunrise()));
                            sunriseHour = sunrise.get(Calendar.HOUR_OF_DAY);

                            Calendar sunSet = Calendar.getInstance();
                            sunSet.setTime(DateUtils.parseTime(dailyForecast.getSunset()));
                            sunsetHour = sunSet.get(Calendar.HOUR_OF_DAY);
                            break;
                        }
                    }
                }
            }
        }

        // 设置逐小时数据
        ArrayList<CityWeather.ForecastItem> hourlyItems = weather.getHourlyItems();
        if (hourlyItems != null && hourlyItems.size() > 0) {
            // position must be a valid index into hourlyItems.
            CityWeather.ForecastItem hourlyItem = hourlyItems.get(position);
            if (hourlyItem == null) return;
            // The day icon is set first as a default and is replaced when the hour is at night and
            // a night code exists.
            if (!StringUtils.isEmpty(hourlyItem.getDayWeatherCode()))
                iconView.setBackgroundResource(WeatherIconMapper.getIconResource(Integer.valueOf(hourlyItem.getDayWeatherCode())));

            int hour = Integer.parseInt(hourlyItem.getHour());
            // Day covers hours from sunrise up to but not including sunset: with sunrise 6 and
            // sunset 19, hour 18 is day and hour 19 is night. If no entry matched today, both are
            // 0, so every hour takes the night branch.
            if (hour >= sunriseHour && hour < sunsetHour) {
                iconView.setBackgroundResource(WeatherIconMapper.getIconResource(Integer.valueOf(hourlyItem.getDayWeatherCode())));
            } else if (!StringUtils.isEmpty(hourlyItem.getNightWeatherCode())) {
                iconView.setBackgroundResource(WeatherIconMapper.getIconResource(Integer.valueOf(hourlyItem.getNightWeatherCode())));
            }

            temperatureView.setText(hourlyItem.getTemperature() + "°C");

            weatherTextView.setText(hourlyItem.getWeatherText());

            // Each field shows its value with a unit suffix, or a placeholder when empty;
            // precipitation instead defaults to 0mm/h.
            if (!StringUtils.isEmpty(hourlyItem.getWindPower())) {
                windPowerView.setText(hourlyItem.getWindPower());
            } else {
                windPowerView.setText("  - -");
            }

            if (!StringUtils.isEmpty(hourlyItem.getWindSpeed())) {
                windSpeedView.setText(hourlyItem.getWindSpeed() + "m/s");
            } else {
                windSpeedView.setText("  - -");
            }

            if (!StringUtils.isEmpty(hourlyItem.getWindDirection())) {
                windDirectionView.setText(hourlyItem.getWindDirection());
            } else {
                windDirectionView.setText("  - -");
            }

            if (!StringUtils.isEmpty(hourlyItem.getFeelsLike())) {
                feelsLikeView.setText(hourlyItem.getFeelsLike());
            } else {
                feelsLikeView.setText("  - -");
            }
            if (!StringUtils.isEmpty(hourlyItem.getVisibility())) {
                visibilityView.setText(hourlyItem.getVisibility() + "km");
            } else {
                visibilityView.setText("  - -");
            }
            if (!StringUtils.isEmpty(hourlyItem.getPressure())) {
                pressureView.setText(hourlyItem.getPressure() + "hpa");
            } else {
                pressureView.setText("  - -");
            }
            if (!StringUtils.isEmpty(hourlyItem.getHumidity())) {
                humidityView.setText(hourlyItem.getHumidity() + "%");
            } else {
                humidityView.setText("  - -");
            }
            if (!StringUtils.isEmpty(hourlyItem.getPrecipitation())) {
                precipitationView.setText(hourlyItem.getPrecipitation() + "mm/h");
            } else {
                precipitationView.setText("0mm/h");
            }
            if (!StringUtils.isEmpty(hourlyItem.getSolarRadiation())) {
                solarRadiationView.setText(hourlyItem.getSolarRadiation() + "W/m2");
            } else {
                solarRadiationView.setText("  - -");
            }

            bindHourlyItem(hourlyItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is reused after being detached from its old parent, because a view that
        // has a parent cannot be added to another.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_hour_detail, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones the restore branch in onActivityCreated reads.
        outState.putString("cityId", cityId);
        outState.putBoolean("isLocation", isLocation);
        outState.putInt("pos", position);
    }
}
