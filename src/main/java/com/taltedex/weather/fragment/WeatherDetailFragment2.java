/*
 * Shows one day of a city's forecast on a single page. newInstance packs a CityWeather and a day
 * index into the arguments, and onCreateView inflates the root view once, caches it, and runs
 * initViews to look up every view. onActivityCreated then picks that day's forecast and fills the
 * icon, text and temperature range before calling bindWeather, which fills air quality, sun times,
 * readings and wind direction and ends with loadLifeIndexes. For today's page the night icon and
 * text are used after sunset, and the living indexes come from the current conditions. For the
 * located city, locationListener keeps the altitude view current until onDestroy removes it.
 */
package com.taltedex.weather.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.R;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.DateLabel;
import com.taltedex.weather.entities.MyGridLayoutManager;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.utils.CityAltitudeLookup;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.SpacingItemDecoration;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.TimeRangeUtils;
import com.taltedex.weather.view.BaseFragment;
import com.taltedex.weather.view.RoundTextView;
import com.taltedex.weather.view.SunriseAndSunsetView;

import adapter.LivingIndexAdapter;

import holiday.HolidayManager;

import info.InfoItemLoader;
import info.LunarInfo;

import app.alarm.LocationPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherDetailFragment2 extends BaseFragment {

    private ImageView weatherIcon;
    private ImageView locationIcon;
    /**
     * All looked up once in initViews; bindWeather writes the day or night wind direction and
     * level into tvHumidity.
     */
    private TextView tvTempRange, tvWeatherText, tvAqiValue,
            tvHumidity,  tvWindSpeed, tvSunrise, tvSunset,
            tvAltitude, tvAltitudeLabel, tvPressure, tvDewPoint,
            tvRainfall, tvVisibility, tvSolarRadiation,
            tvUvIndex, tvDressingIndex, tvWindDirection;
    private RoundTextView roundAqi;


    private SunriseAndSunsetView sunView;
    /**
     * Read in initViews for the saved province and city, which select a table altitude shown
     * before any live fix.
     */
    LocationPrefs locationStore;

    private String weatherText;
    /**
     * position indexes the city's daily forecast list; iconCode starts as the day icon code and is
     * replaced by the night code on today's page after sunset.
     */
    private int iconCode, position;
    private RelativeLayout altitudeLayout, aqiLayout;
    /**
     * Whole-metre part of the last non-zero altitude fix.
     */
    private int altitudeMeters;

    /**
     * Comes from the arguments; when null, onActivityCreated binds nothing and updateAltitude
     * hides the altitude row.
     */
    private CityWeather weatherSet;
    private RecyclerView lifeIndexList;
    LivingIndexAdapter adapter;
    TextView tvLunarYear, tvLunarDay, tvFestival, tvLunarMonth;
    TextView tvAlmanac;
    //整个日期展示区域
    LinearLayout almanacLayout;
    /**
     * The adapter holds this same list, so loadLifeIndexes clears and refills it in place and then
     * notifies the adapter; assigning a new list would leave the grid showing the old one.
     */
    List<CurrentWeather.LivingIndexItem> lifeIndexes = new ArrayList<>();
    /**
     * Set in onActivityCreated before bindWeather runs, and read by loadLifeIndexes to choose
     * where the index items come from; it stays false when the date does not split into three
     * parts.
     */
    boolean isToday = false;
    /**
     * Kept between view creations so onCreateView can hand back the same tree without running
     * initViews again.
     */
    private View rootView;
    /**
     * Null until requestLocation runs; the location icon's click handler and onDestroy both check
     * for that.
     */
    private LocationManager locationManager;
    private String locationProvider;
    private double altitude;

    /**
     * Asks for an enabled provider that can report altitude at coarse accuracy, low power and no
     * cost. It seeds the altitude from that provider's last known fix, then subscribes
     * locationListener for updates every 2000 ms with no minimum distance. If no provider matches,
     * or neither location permission is granted, nothing is requested. Any exception is printed
     * and swallowed, so a failure only leaves the altitude unset.
     */
    private void requestLocation() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        locationProvider = locationManager.getBestProvider(criteria, true);
        try {
            if (locationProvider != null) {
                // Nothing happens when both permissions are missing; this method does not ask the
                // user for them.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                } else {
                    // The last known fix can be null; updateAltitude then shows the location icon,
                    // but only when no altitude text is set yet.
                    Location location = locationManager.getLastKnownLocation(locationProvider);
                    updateAltitude(location);
                    locationManager.requestLocationUpdates(locationProvider, 2000, 0, locationListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Called only from onCreateView right after a fresh inflation, so bindWeather, updateAltitude
     * and initAlmanac can rely on these fields being set. It also wires the location icon's click
     * toast and the living-index grid, and shows a table altitude when the saved province and city
     * have one.
     */
    private void initViews() {
        locationStore = new LocationPrefs(getContext());
        // bindWeather hides this layout when the AQI is exactly 0.
        aqiLayout = rootView.findViewById(R.id.root_layout);
        weatherIcon = rootView.findViewById(com.taltedex.weather.R.id.icon);
        tvTempRange = rootView.findViewById(R.id.temp);
        tvWeatherText = rootView.findViewById(R.id.condition_text);
        sunView = rootView.findViewById(R.id.sun_view);
        tvAqiValue = rootView.findViewById(R.id.aqi_value);
        tvHumidity = rootView.findViewById(R.id.tv_humidity);
        tvWindSpeed = rootView.findViewById(R.id.tv_wind_speed);
        tvSunrise = rootView.findViewById(R.id.tv_sunrise);
        tvSunset = rootView.findViewById(R.id.tv_sunset);
        roundAqi = rootView.findViewById(R.id.round_aqi);
        tvPressure = rootView.findViewById(R.id.tv_pressure);
        tvDewPoint = rootView.findViewById(R.id.tv_dew_point);
        tvVisibility = rootView.findViewById(R.id.tv_visibility);
        tvRainfall = rootView.findViewById(R.id.tv_rainfall);
        tvSolarRadiation = rootView.findViewById(R.id.tv_solar_radiation);
        tvUvIndex = rootView.findViewById(R.id.tv_uv_index);
        tvDressingIndex = rootView.findViewById(R.id.tv_dressing);
        tvWindDirection = rootView.findViewById(R.id.tv_wind_direction);
        altitudeLayout = rootView.findViewById(R.id.layout_order);
        tvAltitude = rootView.findViewById(R.id.tv_altitude);
        tvAltitudeLabel = rootView.findViewById(R.id.tv_order);
        locationIcon = rootView.findViewById(R.id.location);
        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error toast appears only after requestLocation has created the manager and
                // GPS is off. Before that, or when GPS is on, the toast just reports that
                // detection is running.
                if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    //GPS 未开启
                    Toast.makeText(getActivity() ,R.string.get_altitude_error ,Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity() ,R.string.detecting ,Toast.LENGTH_LONG).show();
                }
            }
        });


        adapter = new LivingIndexAdapter(getContext(), lifeIndexes);
        lifeIndexList = rootView.findViewById(R.id.grid_view);
        // Two columns, so the four living-index items sit in two rows; vertical scrolling is
        // turned off in the layout manager.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(getActivity(), 2);
        gridLayoutManager.setVerticalScrollEnabled(false);
        lifeIndexList.setLayoutManager(gridLayoutManager);
        lifeIndexList.setHasFixedSize(true);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(1, Color.parseColor("#30ffffff") ,0);
        lifeIndexList.addItemDecoration(spacingItemDecoration);
        lifeIndexList.setAdapter(adapter);


        // A table altitude found here hides the location icon. A later non-zero fix in
        // updateAltitude overwrites it, and for a city that is not the located one,
        // onActivityCreated clears it.
        String province = locationStore.getProvince();
        String city = locationStore.getCity();
        if (!StringUtils.isEmpty(province) && !StringUtils.isEmpty(city)) {
            String altitude = CityAltitudeLookup.getAltitude(province, city);
            if (!StringUtils.isEmpty(altitude)) {
                locationIcon.setVisibility(View.GONE);
                tvAltitude.setText(altitude + "m");
            }
        }

    }


    /**
     * Runs after onCreateView, so every view field is already set. It fills the page from the
     * forecast at position, then clears the altitude for other cities or starts location updates
     * for the located city.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            weatherSet = (CityWeather) getArguments().getSerializable("weatherSet");
            position = getArguments().getInt("pos");
        }
        // Without weather data the page stays as inflated and no location updates are requested.
        if (weatherSet == null) {
            return;
        }

        // A missing list or an out-of-range position skips forecast binding, but the altitude
        // handling below still runs.
        if (weatherSet.getDailyForecasts() != null && weatherSet.getDailyForecasts().size() > position) {
            DailyForecast dailyForecast = weatherSet.getDailyForecasts().get(position);
            if (dailyForecast != null) {
                // True when the current time lies between this forecast's sunrise and sunset.
                boolean isDay = TimeRangeUtils.isNowInRange(dailyForecast.getSunrise(), dailyForecast.getSunset());
                // A non-numeric icon code throws NumberFormatException here, and nothing catches
                // it.
                iconCode = Integer.valueOf(dailyForecast.getDayIconCode());
                weatherText = dailyForecast.getDayText();
                String windText = dailyForecast.getDayWindDirection() + dailyForecast.getDayWindLevel();
                String dateStr = dailyForecast.getDate();
                // The date must split on hyphens into at least three numeric parts, year first.
                // The label becomes the second and third parts joined with "/", keeping any
                // leading zeros as written.
                if (!StringUtils.isEmpty(dateStr) && dateStr.contains("-")) {
                    DateLabel dateLabel = new DateLabel();
                    String[] dates = dateStr.split("-");
                    if (dates.length > 2) {
                        dateLabel.setLabel(dates[1] + "/" + dates[2]);
                        // Only year, month and day are set, so the calendar keeps the current time
                        // of day. The month is reduced by one because Calendar months start at 0.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                        calendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
                        String dayText = dailyForecast.getDayText();
                        String nightText = dailyForecast.getNightText();
                        //判断是否是今天
                        if (DateUtils.compareDays(calendar ,Calendar.getInstance()) == 0) {
                            isToday = true;
                            // After sunset, the night icon and night text replace the day ones.
                            if (!isDay) {
                                iconCode = Integer.valueOf(dailyForecast.getNightIconCode());
                                weatherText = nightText;
                                windText = dailyForecast.getNightWindDirection() + dailyForecast.getNightWindLevel();
                            } else {
                                iconCode = Integer.valueOf(dailyForecast.getDayIconCode());
                                windText = dailyForecast.getDayWindDirection() + dailyForecast.getDayWindLevel();
                                // Day and night texts that differ are joined with 转, so a day "晴"
                                // and a night "多云" become "晴转多云"; identical texts appear once.
                                if (!dayText.equals(nightText)) {
                                    weatherText = dayText + "转" + nightText;
                                } else {
                                    weatherText = dayText;
                                }
                            }
                        }else {
                            isToday = false;
                            if (!dayText.equals(nightText)) {
                                weatherText = dayText + "转" + nightText;
                            } else {
                                weatherText = dayText;
                            }
                        }

                        //初始化黄历
                        initAlmanac(getContext(), calendar);
                    }

                }

                weatherIcon.setBackgroundResource(WeatherIcons.getWeatherIcon(iconCode));
                tvWeatherText.setText(weatherText);
                // For a minimum of 12 and a maximum of 20 this gives "12°C ~ 20°C".
                String tt = dailyForecast.getMinTemp() + "°C ~ " + dailyForecast.getMaxTemp() + "°C";
                tvTempRange.setText(tt);

                // Must come after isToday is set, because bindWeather ends with loadLifeIndexes,
                // which reads it.
                bindWeather(dailyForecast);
            }
        }


        // Runs even when no forecast was bound. Only the located city gets live altitude; for
        // other cities the altitude and its label are blanked.
        if (!weatherSet.isLocationCity()) {
            //隐藏海拔信息
            tvAltitude.setText("");
            tvAltitudeLabel.setText("");
            locationIcon.setVisibility(View.GONE);
        } else {
            requestLocation();
        }
    }

    /**
     * On later calls the cached tree is detached from its old parent first, because a view can
     * have only one parent. initViews is not run again, so listeners and adapters set earlier stay
     * in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_weather_detail2, container, false);

        initViews();
        return rootView;
    }

    /**
     * First adds up to four items from the forecast, in the fixed order clothing, cold, UV and car
     * wash, each with an empty detail and skipping any that are null. On today's page with current
     * conditions present, the list is rebuilt from the current living indexes instead. Each of
     * those items whose name contains one of the four keywords is kept, in the current list's
     * order. If none match, the grid is left empty.
     */
    private void loadLifeIndexes(DailyForecast dailyForecast) {
        lifeIndexes.clear();
        //添加穿衣指数
        DailyForecast.ClothingIndex clothingIndex = dailyForecast.getClothingIndex();
        if (clothingIndex != null) {
            CurrentWeather.LivingIndexItem item = new CurrentWeather.LivingIndexItem();
            item.setLevel(clothingIndex.getValue());
            item.setName("穿衣指数");
            item.setDetail("");
            lifeIndexes.add(item);
        }

        //添加感冒指数
        DailyForecast.ColdIndex coldIndex = dailyForecast.getColdIndex();
        if (coldIndex != null) {
            CurrentWeather.LivingIndexItem item = new CurrentWeather.LivingIndexItem();
            item.setLevel(coldIndex.getValue());
            item.setName("感冒指数");
            item.setDetail("");
            lifeIndexes.add(item);
        }

        //添加紫外线指数
        DailyForecast.UvIndex uvIndex = dailyForecast.getUvIndex();
        if (uvIndex != null) {
            CurrentWeather.LivingIndexItem item = new CurrentWeather.LivingIndexItem();
            item.setLevel(uvIndex.getValue());
            item.setName("紫外线指数");
            item.setDetail("");
            lifeIndexes.add(item);
        }

        //添加洗车指数
        DailyForecast.CarWashIndex washIndex = dailyForecast.getCarWashIndex();
        if (washIndex != null) {
            CurrentWeather.LivingIndexItem item = new CurrentWeather.LivingIndexItem();
            item.setLevel(washIndex.getValue());
            item.setName("洗车指数");
            item.setDetail("");
            lifeIndexes.add(item);
        }


        if (isToday) {

            //当天使用实况数据中的生活指数
            CurrentWeather currentWeather = weatherSet.getCurrentWeather();
            if (currentWeather != null) {
                // This drops the forecast-based items, so today's page never mixes both sources.
                lifeIndexes.clear();
                ArrayList<CurrentWeather.LivingIndexItem> items = currentWeather.getLivingIndexes();
                for (int i = 0; i < items.size(); i++) {
                    CurrentWeather.LivingIndexItem item = items.get(i);
                    if (!StringUtils.isEmpty(item.getName())) {
                        if (item.getName().contains("穿衣")) {
                            lifeIndexes.add(item);
                        } else if (item.getName().contains("感冒")) {
                            lifeIndexes.add(item);
                        } else if (item.getName().contains("紫外线")) {
                            lifeIndexes.add(item);
                        } else if (item.getName().contains("洗车")) {
                            lifeIndexes.add(item);
                        }
                    }
                }
            }
        }


        // The adapter shares this list, so notifying it is enough to redraw the grid.
        adapter.notifyDataSetChanged();
    }

    /**
     * The keys "weatherSet" and "pos" must match the ones onActivityCreated reads. The CityWeather
     * goes into the Bundle as a Serializable.
     */
    public static WeatherDetailFragment2 newInstance(CityWeather weatherSet, int position) {
        WeatherDetailFragment2 fragment = new WeatherDetailFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("weatherSet", weatherSet);
        bundle.putInt("pos", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hides the altitude row when there is no weather data or the city is not the located one. A
     * null fix shows the location icon only when no altitude text is set. A non-zero fix is cut
     * toward zero and shown in metres: 48.7 gives "48m" and -3.9 gives "-3m". A fix of exactly 0.0
     * leaves the current text unchanged.
     */
    private void updateAltitude(Location location) {
        if (weatherSet == null) {
            altitudeLayout.setVisibility(View.GONE);
            return;
        }

        if (!weatherSet.isLocationCity()) {
            altitudeLayout.setVisibility(View.GONE);
            return;
        }
        altitudeLayout.setVisibility(View.VISIBLE);
        if (location == null) {
            if (StringUtils.isEmpty(tvAltitude.getText().toString())) {
                locationIcon.setVisibility(View.VISIBLE);
            }
            return;
        }

        altitude = location.getAltitude();
        if (altitude != 0) {
            altitudeMeters = (int) altitude;
            try {
                locationIcon.setVisibility(View.GONE);
                tvAltitude.setText(altitudeMeters + "m");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is registered only in requestLocation, so the null check covers pages that
     * never asked for updates.
     */
    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    //位置监听
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            updateAltitude(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        // Any status other than 0 re-reads the provider's last known fix. locationManager is
        // already set here because the listener is registered only after it is assigned.
        @SuppressLint("MissingPermission")
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (status != 0) {
                updateAltitude(locationManager.getLastKnownLocation(locationProvider));
            }
        }
    };


    /**
     * Fills air quality, wind, sun times, precipitation, visibility, dew point, pressure,
     * radiation, clothing and UV views, and the wind direction looked up from the city's calendar
     * days. It then refreshes the living-index grid. A non-numeric AQI string throws
     * NumberFormatException at the parse.
     */
    private void bindWeather(DailyForecast dailyForecast) {
        if (dailyForecast == null) return;
        // 1000 stands for no AQI, so an AQI string of exactly "1000" is handled the same way as a
        // missing one.
        int aqi = 1000;
        if (!com.taltedex.weather.utils.StringUtils.isEmpty(dailyForecast.getAqi())) {
            aqi = Integer.parseInt(dailyForecast.getAqi());
        }
        String AQI_value = "0", AQI_text = "";


        if (aqi != 1000) {
            AQI_value = aqi + "";

            // The bands are inclusive at the top: at most 50, 51–100, 101–150, 151–200, 201–300
            // and 301–500, and anything above 500 gets the out-of-range text. For example, 135
            // takes level 3. Negative values fall into the first band.
            if (aqi <= 50) {
                AQI_text = getActivity().getResources().getString(R.string.aqi_level_1);
                roundAqi.setText(AQI_text);
                roundAqi.setFillAndRadius(Color.parseColor("#40c057"), 10);
            } else if (50 < aqi && aqi <= 100) {
                AQI_text = getActivity().getResources().getString(R.string.aqi_level_2);
                roundAqi.setText(AQI_text);
                roundAqi.setFillAndRadius(Color.parseColor("#fbd029"), 10);
            } else if (100 < aqi && aqi <= 150) {
                AQI_text = getActivity().getResources().getString(R.string.aqi_level_3);
                roundAqi.setText(AQI_text);
                roundAqi.setFillAndRadius(Color.parseColor("#fe8800"), 10);
            } else if (150 < aqi && aqi <= 200) {
                AQI_text = getActivity().getResources().getString(R.string.aqi_level_4);
                roundAqi.setText(AQI_text);
                roundAqi.setFillAndRadius(Color.parseColor("#f33232"), 10);
            } else if (200 < aqi && aqi <= 300) {
                AQI_text = getActivity().getResources().getString(R.string.aqi_level_5);
                roundAqi.setText(AQI_text);
                roundAqi.setFillAndRadius(Color.parseColor("#970454"), 10);
            } else if (300 < aqi && aqi <= 500) {
                AQI_text = getActivity().getResources().getString(R.string.aqi_level_6);
                roundAqi.setText(AQI_text);
                roundAqi.setFillAndRadius(Color.parseColor("#62001e"), 10);
            } else {
                AQI_text = getActivity().getResources().getString(R.string.aqi_out_of_range);
                roundAqi.setText(AQI_text);
                roundAqi.setFillAndRadius(Color.parseColor("#62001e"), 10);
            }
        } else {
            // With no AQI, the value shows the pm_0 text and the badge keeps whatever it showed
            // before.
            AQI_value = getResources().getString(R.string.pm_0);
        }

        // Only a reading of exactly 0 hides the air-quality layout; a missing AQI keeps it
        // visible.
        if (aqi == 0) {
            aqiLayout.setVisibility(View.GONE);
        } else {
            aqiLayout.setVisibility(View.VISIBLE);
        }

        tvAqiValue.setText(AQI_value);
        tvWindSpeed.setText(dailyForecast.getWindSpeed() + "m/s");

        String humidity = "";
        // Uses the same sunrise-to-sunset test as onActivityCreated to pick the day or night wind
        // values.
        boolean isDay = TimeRangeUtils.isNowInRange(dailyForecast.getSunrise(), dailyForecast.getSunset());

        if (isDay) {
            humidity = dailyForecast.getDayWindDirection() + dailyForecast.getDayWindLevel();
        } else {
            humidity = dailyForecast.getNightWindDirection() + dailyForecast.getNightWindLevel();
        }
        tvHumidity.setText(humidity);

        //日出日落
        String sunset = DateUtils.formatTime(dailyForecast.getSunset());
        String sunrise = DateUtils.formatTime(dailyForecast.getSunrise());

        tvSunset.setText(getResources().getString(R.string.sunset_name) + " " + sunset);
        tvSunrise.setText(getResources().getString(R.string.sunrise_name) + " " + sunrise);
        // The sun view's day flag comes from DateUtils.isDaytime applied to the sunrise time,
        // which is a separate check from isDay above.
        Calendar calendar = DateUtils.toCalendar(dailyForecast.getSunrise());
        isDay = DateUtils.isDaytime(calendar);
        sunView.setSunTimes(sunrise, sunset, isDay);

        //降水量
        if (StringUtils.isEmpty(dailyForecast.getPrecipitation())) {
            tvRainfall.setText("0mm/h");
        } else {
            tvRainfall.setText(dailyForecast.getPrecipitation() + "mm/h");
        }

        //能见度
        if (StringUtils.isEmpty(dailyForecast.getVisibility())) {
            tvVisibility.setText("- -");
        } else {
            tvVisibility.setText(dailyForecast.getVisibility() + "km");
        }

        //露点
        if (StringUtils.isEmpty(dailyForecast.getDewPoint())) {
            tvDewPoint.setText("- -");
        } else {
            tvDewPoint.setText(dailyForecast.getDewPoint());
        }
        //气压
        if (StringUtils.isEmpty(dailyForecast.getPressure())) {
            tvPressure.setText("- -");
        } else {
            tvPressure.setText(dailyForecast.getPressure());
        }

        //太阳辐射
        if (StringUtils.isEmpty(dailyForecast.getSolarRadiation())) {
            tvSolarRadiation.setText("- -");
        } else {
            tvSolarRadiation.setText(dailyForecast.getSolarRadiation() + "W/m2");
        }

        //穿衣
        if (dailyForecast.getClothingIndex() == null || StringUtils.isEmpty(dailyForecast.getClothingIndex().getValue())) {
            tvDressingIndex.setText("- -");
        } else {
            tvDressingIndex.setText(dailyForecast.getClothingIndex().getValue());
        }

        //紫外线
        if (dailyForecast.getUvIndex() == null || StringUtils.isEmpty(dailyForecast.getUvIndex().getValue())) {
            tvUvIndex.setText("- -");
        } else {
            tvUvIndex.setText(dailyForecast.getUvIndex().getValue());
        }

        //风向
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean isCalendarCurrentDay = false;
        Calendar calendarCur = Calendar.getInstance();

        String dateStr = dailyForecast.getDate();
        // Becomes true whenever the forecast date splits into three parts, for any day and not
        // only today. It gates the calendar lookup below.
        if (!com.taltedex.weather.utils.StringUtils.isEmpty(dateStr) && dateStr.contains("-")) {
            String[] dates = dateStr.split("-");
            if (dates.length > 2) {
                calendarCur.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                calendarCur.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                calendarCur.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
                isCalendarCurrentDay = true;
            }
        }


        String windDir = "";
        Calendar calendar2 = Calendar.getInstance();
        if (isCalendarCurrentDay && weatherSet != null && weatherSet.getCalendarDays() != null && weatherSet.getCalendarDays().size() > 0) {
            List<CityWeather.CalendarDay> dayList = weatherSet.getCalendarDays();
            for (int i = 0; i < dayList.size(); i++) {
                if (dayList.get(i) != null && !StringUtils.isEmpty(dayList.get(i).getDate())) {
                    boolean isCalendar = false;
                    String str = null;
                    try {
                        // Parsing with yyyy-MM-dd and formatting again normalises each calendar
                        // date; text after a valid date prefix is dropped. An entry that fails to
                        // parse is printed and skipped.
                        str = sdf.format(sdf.parse(dayList.get(i).getDate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (str != null) {
                        try {
                            calendar2.setTime(sdf.parse(str));
                            isCalendar = true;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isCalendar) {
                        // The first calendar day that falls on the same date as the forecast
                        // supplies the code, and the search stops there.
                        if (DateUtils.compareDays(calendarCur, calendar2) == 0) {
                            windDir = dayList.get(i).getWindDirection();
                            break;
                        }
                    }
                }
            }
        }

        // The codes W, H, F and U all show the unknown-direction text, while S, D, DT and DTA each
        // have their own string. Any other code of two or more characters shows its first two
        // characters with two spaces between them, so "NE" becomes "N  E" and "ESE" becomes "E
        // S". A single character that is not listed is shown as it is.
        if (!StringUtils.isEmpty(windDir)) {
            if (windDir.equals("W")) {
                windDir = getContext().getResources().getString(R.string.data_unknown_wind_direction);
            } else if (windDir.equals("H")) {
                windDir = getContext().getResources().getString(R.string.data_unknown_wind_direction);
            } else if (windDir.equals("F")) {
                windDir = getContext().getResources().getString(R.string.data_unknown_wind_direction);
            } else if (windDir.equals("S")) {
                windDir = getContext().getResources().getString(R.string.data_swirl);
            } else if (windDir.equals("D")) {
                windDir = getContext().getResources().getString(R.string.data_gale);
            } else if (windDir.equals("U")) {
                windDir = getContext().getResources().getString(R.string.data_unknown_wind_direction);
            } else if (windDir.equals("DT")) {
                windDir = getContext().getResources().getString(R.string.data_strong_gale);
            } else if (windDir.equals("DTA")) {
                windDir = getContext().getResources().getString(R.string.data_hurricane);
            } else if (windDir.length() > 1) {
                StringBuilder sb = new StringBuilder();
                sb.append(windDir.charAt(0)).append("  ").append(windDir.charAt(1));
                windDir = sb.toString();
            }
            tvWindDirection.setText(windDir);
        } else {
            tvWindDirection.setText("- -");
        }

        // Runs on every bind, so the grid always matches the forecast that was just shown.
        loadLifeIndexes(dailyForecast);

    }


    /**
     * 显示日期控件
     */
    private void initAlmanac(final Context context, Calendar calendar) {

        almanacLayout = (LinearLayout) rootView.findViewById(R.id.almanac);
        almanacLayout.setVisibility(View.VISIBLE);
        tvLunarYear = (TextView) rootView.findViewById(R.id.tv_lunar_year);
        tvLunarDay = (TextView) rootView.findViewById(R.id.tv_lunar_day);
        tvFestival = (TextView) rootView.findViewById(R.id.tv_lunar_festival);
        tvLunarMonth = (TextView) rootView.findViewById(R.id.tv_lunar_month);
        tvAlmanac = (TextView) rootView.findViewById(R.id.tv_lunar_almanac);
        TextView tvCity = (TextView) rootView.findViewById(R.id.tv_city);
        List items = InfoItemLoader.loadPrimaryItems(getContext(), calendar);
        final LunarInfo lunarInfo = (LunarInfo) items.get(0);

        HolidayManager holidayManager = new HolidayManager();
        String dayLabel = holidayManager.getDayLabel(context, calendar);
        if (dayLabel == null || dayLabel.equals("")) {
            tvAlmanac.setText("");
        } else {
            tvAlmanac.setText(dayLabel);
        }

        tvLunarYear.setText(lunarInfo.getLunarYear());
        tvLunarDay.setText(lunarInfo.getLunarDay());
        tvLunarMonth.setText(lunarInfo.getLunarMonth());
        tvAlmanac.setText(lunarInfo.getAlmanac());
        // The festival line appears only when there is one; otherwise it takes no space.
        if (!StringUtils.isEmpty(lunarInfo.getFestival())) {
            tvFestival.setText(lunarInfo.getFestival());
            tvFestival.setVisibility(View.VISIBLE);
        } else {
            tvFestival.setVisibility(View.GONE);
        }

        //点击黄历
        almanacLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "点击黄历", "点击黄历");
                context.startActivity(lunarInfo.getDetailIntent());
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }


}
