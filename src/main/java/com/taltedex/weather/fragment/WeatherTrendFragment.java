package com.taltedex.weather.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.weather.R;
import com.taltedex.weather.adapter.FragPagerAdapter;
import com.taltedex.weather.adapter.RainItemAdapter;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherRepository;
import com.taltedex.weather.utils.GridSpaceItemDecoration;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.AirQualityUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.InfoDialog;
import com.taltedex.weather.view.ViewPagerForScrollView;
import com.taltedex.weather.view.ViewPagerFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.e_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import u5.b_2;
import u5.h_2;
import u5.i_2;
import u5.j_2;

import w5.d_2;

import y5.f_2;

/**
 * Shows a city's daily forecast as a temperature trend chart, with summary cards for high, low and
 * rain days and one or two month pages below. The data is loaded in onActivityCreated;
 * refreshWeatherInfo must run before initChart and setupMonthPages, because it fills dailyWeathers
 * and the three highlight fields those two methods read.
 */
public class WeatherTrendFragment extends ViewPagerFragment implements WeatherMonthFragment.DaySelectListener {

    @BindView(R.id.city)
    TextView cityText;
    @BindView(R.id.date)
    TextView dateText;
    @BindView(R.id.condition)
    TextView conditionText;
    @BindView(R.id.temp)
    TextView tempText;

    @BindView(R.id.tem_high_text)
    TextView tempHighText;
    @BindView(R.id.tem_low_text)
    TextView tempLowText;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.tem_trend_title)
    TextView tempTrendTitle;

    @BindView(R.id.month_day_text)
    TextView monthDayText;
    @BindView(R.id.year_text)
    TextView yearText;
    @BindView(R.id.month_temp_text)
    TextView monthTempText;
    @BindView(R.id.month_condition_text)
    TextView monthConditionText;
    @BindView(R.id.month_aqi_text)
    TextView monthAqiText;

    LineChart trendChart;
    ImageView markerImage;
    FrameLayout lineLayout;


    @BindView(R.id.trend_current_info)
    RelativeLayout currentInfo;

    @BindView(R.id.trend_rianView)
    RecyclerView mRecyclerView;


    View rootView;

    CityWeather weatherInfo;

    //分页
    @BindView(R.id.pager)
    ViewPagerForScrollView viewPager;
    @BindView(R.id.point_icon_layout)
    RelativeLayout pointIconLayout;
    @BindView(R.id.point_icon)
    ImageView pointIcon;
    @BindView(R.id.point_icon1)
    ImageView pointIcon1;
    private List<Fragment> pages;
    WeatherMonthFragment firstMonthFragment;
    WeatherMonthFragment secondMonthFragment;


    @BindView(R.id.line_high_temp_layout)
    LinearLayout highTempLayout;
    @BindView(R.id.line_high_temp_num)
    TextView highTempNumText;
    @BindView(R.id.line_high_temp_desc)
    TextView highTempDescText;
    @BindView(R.id.line_high_temp_date)
    TextView highTempDateText;
    @BindView(R.id.line_high_temp_arrow_mark)
    ImageView higheTempArrowMark;

    @BindView(R.id.line_low_temp_layout)
    LinearLayout lowTempLayout;
    @BindView(R.id.line_low_temp_num)
    TextView lowTempNumText;
    @BindView(R.id.line_low_temp_desc)
    TextView lowTempDescText;
    @BindView(R.id.line_low_temp_date)
    TextView lowTempDateText;

    @BindView(R.id.line_rain_layout)
    LinearLayout rianLayout;
    @BindView(R.id.line_rain_num)
    TextView rainNumText;
    @BindView(R.id.line_rain_desc)
    TextView rainDescText;
    @BindView(R.id.line_rain_date)
    TextView rainDateText;
    @BindView(R.id.line_rain_arrow_mark)
    ImageView rainArrowMark;

    @BindView(R.id.line_temp_high_hint)
    TextView tempHighHintText;
    @BindView(R.id.line_temp_low_hint)
    TextView tempLowHintText;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    List<String> dateLabels = new ArrayList<>();
    List<DailyForecast> dailyWeathers;
    /**
     * Kept across page changes so the two dots in setupMonthPages match the page being shown.
     */
    int currentPage = 0;

    boolean compact = false;


    /**
     * Each highlight stays null when there is nothing to show for its card, and OnClick then opens
     * no dialog.
     */
    CityWeather.DateHighlight highTempInfo = null;
    CityWeather.DateHighlight lowTempInfo = null;
    CityWeather.DateHighlight rainInfo = null;
    /**
     * True when the high card shows high-temperature days, false when it shows warming events; it
     * only picks the dialog title.
     */
    boolean isHighTemp = false;

    /**
     * Shared with updateMonthHeader. onDaySelected sets it from the chosen day, so the header
     * keeps the previous date when that day's date is empty or cannot be parsed.
     */
    Calendar calendar = Calendar.getInstance();


    /**
     * Fills the summary cards from weatherInfo. Values set by the day-by-day scan are then
     * overwritten by the high-temp or warming data, the cooling data and the rain data when those
     * have a count above zero.
     */
    private void refreshWeatherInfo() {

        cityText.setText(weatherInfo.getCityName());
        String currTemp = weatherInfo.getCurrentTemp();
        if (weatherInfo.getDailyForecasts() != null) {

            dailyWeathers = weatherInfo.getDailyForecasts();

            if (dailyWeathers == null) {
                return;
            }

            List<DailyForecast> nextDayList = weatherInfo.getExtendedForecasts();
            if (dailyWeathers != null && nextDayList != null && nextDayList.size() > 0) {
                // The extended days are appended after the regular ones, so the list holds more
                // than 20 entries only when this happens. The 20-entry threshold used elsewhere
                // relies on this.
                dailyWeathers.addAll(nextDayList);
            }


            int highTemp = 0;
            int lowTemp = 0;

            int listSize = dailyWeathers.size();
            String highDate = "";
            String lowDate = "";
            // Finds the entries whose date equals the reported high or low date. If none matches,
            // the value stays 0 and the card shows "0°" with no date or arrow.
            for (int i = 0; i < listSize; i++) {

                DailyForecast dayWeather = dailyWeathers.get(i);
                String currDate = dayWeather.getDate();

                if (StringUtils.isEmpty(currDate)) {
                    continue;
                }

                if (currDate.equals(weatherInfo.getHighTempDate())) {
                    // Temperatures must be integer strings. Integer.valueOf throws
                    // NumberFormatException otherwise, and nothing here catches it.
                    highTemp = Integer.valueOf(dayWeather.getHighTemp());
                    highDate = currDate;
                }

                if (currDate.equals(weatherInfo.getLowTempDate())) {
                    lowTemp = Integer.valueOf(dayWeather.getHighTemp());
                    lowDate = currDate;
                }

            }


            highTempLayout.setVisibility(View.VISIBLE);
            highTempNumText.setText(highTemp + "°");
            highTempDescText.setText("最高");
            try {

                if (!StringUtils.isEmpty(highDate)) {
                    ArrayList<String> dateArray = new ArrayList<>();
                    dateArray.add(highDate);
                    // A one-date highlight, so tapping the card opens a dialog for that single
                    // day.
                    CityWeather.DateHighlight curTempInfo = new CityWeather.DateHighlight();
                    curTempInfo.setDates(dateArray);
                    highTempInfo = curTempInfo;

                    Calendar calendar = Calendar.getInstance();
                    Date date = dateFormat.parse(highDate);
                    calendar.setTime(date);
                    // Calendar.MONTH is zero-based, hence the +1. The same pattern is used in
                    // every date text in this class.
                    highTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
                    higheTempArrowMark.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


            lowTempLayout.setVisibility(View.VISIBLE);
            lowTempNumText.setText(lowTemp + "°");
            lowTempDescText.setText("最低");
            try {
                if (!StringUtils.isEmpty(lowDate)) {
                    ArrayList<String> dateArray = new ArrayList<>();
                    dateArray.add(lowDate);
                    CityWeather.DateHighlight curTempInfo = new CityWeather.DateHighlight();
                    curTempInfo.setDates(dateArray);
                    lowTempInfo = curTempInfo;

                    Calendar calendar = Calendar.getInstance();
                    Date date = dateFormat.parse(lowDate);
                    calendar.setTime(date);
                    lowTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }

        // High-temperature days take precedence over warming events. The warming data is only read
        // when the high-temp count is 0 or missing.
        CityWeather.DateHighlight carryData = weatherInfo.getHighTempInfo();
        if (carryData != null && carryData.getCount() > 0) {

            isHighTemp = true;

            highTempInfo = carryData;

            highTempLayout.setVisibility(View.VISIBLE);
            highTempNumText.setText(carryData.getCount() + "");
            highTempDescText.setText("天高温");

            tempHighHintText.setText("高温");


            ArrayList<String> dateArray = carryData.getDates();
            // Only the first date in the list is shown on the card; the full list appears in the
            // dialog.
            if (dateArray != null && dateArray.size() > 0) {
                String date = dateArray.get(0);

                if (!StringUtils.isEmpty(date)) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        Date dateModel = dateFormat.parse(date);
                        calendar.setTime(dateModel);
                        highTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
                        higheTempArrowMark.setVisibility(View.VISIBLE);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }


        } else {

            carryData = weatherInfo.getWarmingInfo();
            if (carryData != null && carryData.getCount() > 0) {

                isHighTemp = false;

                highTempInfo = carryData;

                highTempLayout.setVisibility(View.VISIBLE);
                highTempNumText.setText(carryData.getCount() + "");
                highTempDescText.setText("次升温");

                tempHighHintText.setText("升温");

                ArrayList<String> dateArray = carryData.getDates();
                if (dateArray != null && dateArray.size() > 0) {
                    String date = dateArray.get(0);

                    if (!StringUtils.isEmpty(date)) {
                        try {
                            Calendar calendar = Calendar.getInstance();
                            Date dateModel = dateFormat.parse(date);
                            calendar.setTime(dateModel);
                            highTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
                            higheTempArrowMark.setVisibility(View.VISIBLE);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        }

        // Cooling data is only used when a current temperature is present.
        if (!StringUtils.isEmpty(currTemp)) {

            carryData = weatherInfo.getCoolingInfo();
            if (carryData != null && carryData.getCount() > 0) {
                // 显示降温信息
                lowTempInfo = carryData;

                lowTempLayout.setVisibility(View.VISIBLE);

                lowTempNumText.setText(carryData.getCount() + "");
                lowTempDescText.setText("次降温");

                tempLowHintText.setText("降温");

                ArrayList<String> dateArray = carryData.getDates();
                if (dateArray != null && dateArray.size() > 0) {
                    String date = dateArray.get(0);

                    if (!StringUtils.isEmpty(date)) {
                        try {
                            Calendar calendar = Calendar.getInstance();
                            Date dateModel = dateFormat.parse(date);
                            calendar.setTime(dateModel);
                            lowTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


        }


        carryData = weatherInfo.getRainInfo();
        if (carryData != null && carryData.getCount() > 0) {

            rainInfo = carryData;

            rainNumText.setText(carryData.getCount() + "");
            rainDescText.setText("天降水");

            rainArrowMark.setVisibility(View.VISIBLE);

            ArrayList<String> dateArray = carryData.getDates();
            if (dateArray != null && dateArray.size() > 0) {
                String date = dateArray.get(0);

                if (!StringUtils.isEmpty(date)) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        Date dateModel = dateFormat.parse(date);
                        calendar.setTime(dateModel);
                        rainDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }


        } else {
            rainInfo = null;

            rainNumText.setText("");
            rainDateText.setText("");
            rainDescText.setText("无降水");

            rainArrowMark.setVisibility(View.GONE);

        }


    }

    // 按坐标更新选中的日期信息及标记位置
    private void updateSelectedPoint(float x, float y) {

        d_2 selectedHighlight = trendChart.k(x, y);
        e_2 entry = trendChart.C(x, y);

        if (selectedHighlight != null) {
            if (entry != null) {
                DailyForecast dailyWeather = (DailyForecast) entry.e();

                Date date = null;
                try {
                    date = dateFormat.parse(dailyWeather.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String dayCond = dailyWeather.getDayCondition();
                String nightCond = dailyWeather.getNightCondition();
                // Two different conditions, or one that is missing, are joined with "转". Two equal
                // conditions show once.
                if (StringUtils.isEmpty(dayCond) || StringUtils.isEmpty(nightCond) || !dayCond.equals(nightCond)) {
                    dayCond = dayCond + "转" + nightCond;
                }


                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    dateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
                }
                tempText.setText(dailyWeather.getLowTemp() + "~" + dailyWeather.getHighTemp() + "°");
                conditionText.setText(dayCond);


                // The box is measured after its text is set, so the width reflects the new
                // content. UNSPECIFIED gives its natural width even before layout.
                int contentH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                currentInfo.measure(contentH, contentH);
                int contentMeasuredWidth = currentInfo.getMeasuredWidth();

                float translateX = 0;

                // The box is centered on selectedHighlight.i() but kept on screen. Near the left
                // edge it is pinned at 20dp (30dp in compact mode). Near the right it is
                // right-aligned with a 15dp gap (30dp in compact).
                int halfWidth = contentMeasuredWidth / 2;
                int w = MyUtils.getScreenWidth(getContext());
                if (halfWidth > selectedHighlight.i()) {
                    if (compact) {
                        translateX = MyUtils.dp2px(30);
                    } else {
                        translateX = MyUtils.dp2px(20);
                    }
                } else {
                    if ((w - selectedHighlight.i() - MyUtils.dp2px(15)) < halfWidth) {

                        if (compact) {
                            translateX = w - contentMeasuredWidth - MyUtils.dp2px(30);
                        } else {
                            translateX = w - contentMeasuredWidth - MyUtils.dp2px(15);
                        }
                    } else {
                        // In compact mode the right-hand limit is half the screen width, so the
                        // box stays within the left half.
                        if (compact) {
                            if (((w / 2) - selectedHighlight.i() - MyUtils.dp2px(15)) < halfWidth) {
                                translateX = (w / 2) - contentMeasuredWidth - MyUtils.dp2px(30);
                            } else {
                                translateX = selectedHighlight.i() - halfWidth;
                            }

                        } else {
                            translateX = selectedHighlight.i() - halfWidth;
                        }

                    }
                }
                currentInfo.setTranslationX(translateX);


            }

            // lineLayout and markerImage are centered on the highlight by subtracting half their
            // width and height. getWidth() is 0 until layout has run.
            lineLayout.setTranslationX(selectedHighlight.i() - lineLayout.getWidth() / 2);
            markerImage.setTranslationX(selectedHighlight.i() - markerImage.getWidth() / 2);
            markerImage.setTranslationY(selectedHighlight.k() - markerImage.getHeight() / 2);

        }

    }

    /**
     * Builds one month page, or two when there are at least 20 days. The first page is cut so that
     * it ends on a week boundary.
     */
    private void setupMonthPages() {

        if (dailyWeathers == null || dailyWeathers.size() <= 0) {
            return;
        }

        // Counts the lead-in slots before the first date in a Sunday-first week. For a Wednesday,
        // DAY_OF_WEEK is 4, so fakeDays is 3; a Sunday gives 0.
        int fakeDays = 0;
        String firstDate = dailyWeathers.get(0).getDate();
        if (!StringUtils.isEmpty(firstDate) && firstDate.contains("-")) {
            try {
                Calendar calendar = Calendar.getInstance();
                Date date = dateFormat.parse(firstDate);
                calendar.setTime(date);
                int dayWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (dayWeek > 0) {
                    for (int i = 0; i < dayWeek && dayWeek - i != 0; i++) {
                        fakeDays++;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        pointIconLayout.setVisibility(View.GONE);

        pages = new ArrayList<>();
        if (dailyWeathers.size() < 20) {
            firstMonthFragment = WeatherMonthFragment.newInstance(dailyWeathers, highTempInfo, lowTempInfo, rainInfo, 0, false);
            firstMonthFragment.setListener(this);
            pages.add(firstMonthFragment);

        } else {
            // Example: fakeDays 3 gives firstCount 25, and 3 + 25 = 28, which is four full weeks
            // (three weeks in compact mode). subList below requires count >= firstCount.
            int firstCount = 28 - fakeDays;
            if (compact) {
                firstCount = 21 - fakeDays;
            }
            int count = dailyWeathers.size();

            firstMonthFragment = WeatherMonthFragment.newInstance(new ArrayList<>(dailyWeathers.subList(0, firstCount)), highTempInfo, lowTempInfo, rainInfo, 0, true);
            firstMonthFragment.setListener(this);
            pages.add(firstMonthFragment);

            // A second page is only added when at least two days remain after the first page.
            // Otherwise the remaining day is not paged.
            if (count > firstCount + 1) {
                secondMonthFragment = WeatherMonthFragment.newInstance(new ArrayList<>(dailyWeathers.subList(firstCount, count)), highTempInfo, lowTempInfo, rainInfo, 1, true);
                secondMonthFragment.setListener(this);
                pages.add(secondMonthFragment);

                pointIconLayout.setVisibility(View.VISIBLE);

                if (currentPage == 0) {
                    pointIcon.setBackgroundResource(R.drawable.point);
                    pointIcon1.setBackgroundResource(R.drawable.point1);
                } else {
                    pointIcon.setBackgroundResource(R.drawable.point1);
                    pointIcon1.setBackgroundResource(R.drawable.point);
                }


                // Registered only when there are two pages. Switching pages reapplies that page's
                // selected day to the header and swaps the dots.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        currentPage = position;
                        if (position == 0) {
                            DailyForecast selectedDay = firstMonthFragment.getSelectedDay();
                            if (selectedDay != null) {
                                onDaySelected(selectedDay);
                            }

                            pointIcon.setBackgroundResource(R.drawable.point);
                            pointIcon1.setBackgroundResource(R.drawable.point1);
                        } else {
                            DailyForecast selectedDay = secondMonthFragment.getSelectedDay();
                            if (selectedDay != null) {
                                onDaySelected(selectedDay);
                            }

                            pointIcon.setBackgroundResource(R.drawable.point1);
                            pointIcon1.setBackgroundResource(R.drawable.point);
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }

        }
        viewPager.setAdapter(new FragPagerAdapter(getChildFragmentManager(), pages));

    }


    /**
     * The argument keys must match the ones read in onActivityCreated.
     */
    public static WeatherTrendFragment newInstance(String cityId, boolean isLocation) {
        WeatherTrendFragment fragment = new WeatherTrendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cityId);
        bundle.putBoolean("isLocation", isLocation);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the date from the calendar field, so onDaySelected has to set it first.
     */
    private void updateMonthHeader(DailyForecast selectInfo) {

        monthDayText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
        yearText.setText(calendar.get(Calendar.YEAR) + "年");
        monthTempText.setText(selectInfo.getLowTemp() + "~" + selectInfo.getHighTemp() + "°");


        String dayCond = selectInfo.getDayCondition();
        String nightCond = selectInfo.getNightCondition();


        if (!dayCond.equals(nightCond)) {
            dayCond = dayCond + "转" + nightCond;
        }
        monthConditionText.setText(dayCond);

        // 更新空气质量
        if (!StringUtils.isEmpty(selectInfo.getAqi()) &&
                Integer.parseInt(selectInfo.getAqi()) >= 0) {

            String aqiStr = AirQualityUtils.getAqiLevelText(getContext(), Integer.parseInt(selectInfo.getAqi()));
            if (!StringUtils.isEmpty(aqiStr) && aqiStr.contains("污染")) {
                // The level text is shortened by dropping "污染", e.g. "轻度污染" becomes "轻度".
                aqiStr = aqiStr.replace("污染", "");
            }
            monthAqiText.setText(aqiStr);
            monthAqiText.setBackgroundResource(AirQualityUtils.getAqiBackground(Integer.parseInt(selectInfo.getAqi())));
        } else {
            monthAqiText.setText("");
            monthAqiText.setBackgroundColor(0);
        }
    }

    /**
     * Sets up the rain grid, the chart, its two data sets and touch handling. lineLayout and
     * markerImage are looked up before the null check, so they are set even when there is no data.
     */
    private void initChart() {

        lineLayout = rootView.findViewById(R.id.line);
        markerImage = rootView.findViewById(R.id.marker_image);
        markerImage.setBackgroundResource(R.drawable.dot);

        if (dailyWeathers == null) {
            return;
        }

        if (dailyWeathers.size() < 20) {
            titleText.setText("未来15日将会有");
            tempTrendTitle.setText("15日趋势预报");
        } else {
            titleText.setText("未来40日将会有");
            tempTrendTitle.setText("40日趋势预报");
        }
        RainItemAdapter adapter = new RainItemAdapter(getContext(), dailyWeathers);
        // The span count equals the number of days, so every day sits in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), dailyWeathers.size());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        int space = MyUtils.dip2px(getContext(), 15);
        if (dailyWeathers.size() > 20) {
            space = MyUtils.dip2px(getContext(), 2);
        }
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(space));

        trendChart = rootView.findViewById(R.id.trend_chart);

        b_2 description = trendChart.getDescription();
        description.g(false);

        // The chart does no panning or zooming of its own. Horizontal swipes go to the touch
        // listener below, which moves the selection.
        trendChart.setTouchEnabled(true);
        trendChart.setDragEnabled(false);
        trendChart.setPinchZoom(false);
        trendChart.setScaleEnabled(false);

        trendChart.getLegend().g(false);

        trendChart.setDrawBorders(false);

        trendChart.setExtraBottomOffset(15);
        trendChart.setExtraTopOffset(15);

        trendChart.setOnChartValueSelectedListener(new z5.d_2() {
            @Override
            public void a(Entry e, d_2 h) {
                if (h != null) {
                    updateSelectedPoint(h.i(), h.k());
                }
            }

            @Override
            public void b() {

            }
        });

        trendChart.getAxisRight().g(false);

        final j_2 leftAxis = trendChart.getAxisLeft();
        leftAxis.I(false);//坐标轴
        leftAxis.H(false);//标签
        leftAxis.J(false);//网格线

        List<Entry> dayHighEntries = new ArrayList<>();
        List<Entry> dayLowEntries = new ArrayList<>();

        dateLabels.clear();
        if (dailyWeathers != null && dailyWeathers.size() > 0) {
            for (int i = 0; i < dailyWeathers.size(); i++) {
                DailyForecast dailyWeather = dailyWeathers.get(i);
                float index = i;
                dayHighEntries.add(new Entry(index, Float.valueOf(dailyWeather.getHighTemp()), dailyWeather));
                dayLowEntries.add(new Entry(index, Float.valueOf(dailyWeather.getLowTemp()), dailyWeather));

                String currentDate = dailyWeather.getDate();
                // A "yyyy-MM-dd" date becomes the label "MM/dd". Anything with fewer than three
                // parts gets an empty label, so labels stay aligned with entry indexes.
                String[] dates = currentDate.split("-");
                if (dates != null && dates.length > 2) {
                    currentDate = dates[1] + "/" + dates[2];
                    dateLabels.add(currentDate);
                } else {
                    dateLabels.add("");
                }

            }
        }

        i_2 xAxis = trendChart.getXAxis();
        xAxis.g(true);
        xAxis.T(i_2.a.BOTTOM);
        xAxis.h(getActivity().getResources().getColor(R.color.white20));

        xAxis.I(false); //坐标轴
        xAxis.L(getActivity().getResources().getColor(R.color.white20));
        xAxis.k(15, 10, 0);

        xAxis.L(Color.parseColor("#b0b5b9"));
        xAxis.G(false);//文字
        xAxis.H(false);//标签
        xAxis.J(true);//网格线


        xAxis.K(1f);//轴线宽度
        xAxis.S(true);

        xAxis.i(MyUtils.dp2px(8));

        xAxis.O(new v5.e_2(dateLabels));

        // 高温数据设置
        LineDataSet dayHighLine = new LineDataSet(dayHighEntries, "");
        dayHighLine.T0(false);//不画线
        dayHighLine.h1(3f);//线宽
        dayHighLine.c1(10, 5, 0);
        dayHighLine.d1(2f);
        dayHighLine.U0(true);//画点
        dayHighLine.b1(Color.RED);
        dayHighLine.g1(2f);//设置点的大小
        dayHighLine.e1(true);//是否设置点空心
        dayHighLine.S0(getContext().getResources().getColor(R.color.colorNum));//设置点的空心的颜色,如果不设置就跟线设置成一样
        dayHighLine.f1(getContext().getResources().getDrawable(R.drawable.point_high_temp));
        dayHighLine.i1(false);//不显示点的值
        dayHighLine.U0(true);
        dayHighLine.b1(Color.TRANSPARENT);
        dayHighLine.j1(new v5.d_2() {
            @Override
            public float a(f_2 dataSet, x5.g_2 viewPortHandler) {
                return leftAxis.o();
            }
        });

        dayHighLine.k1(LineDataSet.Mode.HORIZONTAL_BEZIER);

        // 低温数据设置
        LineDataSet dayLowLine = new LineDataSet(dayLowEntries, "");
        dayLowLine.T0(false);//不画线
        dayLowLine.g1(2f);//设置点的大小
        dayLowLine.e1(true);//是否设置点空心
        dayLowLine.S0(getContext().getResources().getColor(R.color.rainCol2));//设置点的空心的颜色,如果不设置就跟线设置成一样
        dayLowLine.f1(getContext().getResources().getDrawable(R.drawable.point_low_temp));
        dayLowLine.i1(false);//不显示点的值
        dayLowLine.U0(false);
        dayLowLine.k1(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dayLowLine.j1(new v5.d_2() {
            @Override
            public float a(f_2 dataSet, x5.g_2 viewPortHandler) {
                return leftAxis.o();
            }
        });


        List<f_2> dataSets = new ArrayList<>();
        dataSets.add(dayHighLine);
        dataSets.add(dayLowLine);

        LineData data = new LineData(dataSets);

        // Returning false lets the chart also handle every event.
        trendChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int touchEventId = event.getAction();

                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (touchEventId) {
                    case MotionEvent.ACTION_DOWN:

                        // Claims the gesture on touch down so a parent cannot take it before the
                        // direction is known.
                        trendChart.getParent().requestDisallowInterceptTouchEvent(true);

                        touchDownX = (int) event.getX();
                        touchDownY = (int) event.getY();

                        break;

                    case MotionEvent.ACTION_MOVE:

                        moveX = (int) event.getX();
                        moveY = (int) event.getY();

                        // 拖动
                        deltaX = event.getX() - touchDownX;
                        deltaY = event.getY() - touchDownY;

                        // A mainly horizontal move keeps the gesture and drags the selection. A
                        // vertical move of more than 35 px either way hands it back to the parent
                        // so the page can scroll.
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            trendChart.getParent().requestDisallowInterceptTouchEvent(true);
                            updateSelectedPoint(x, y);
                        } else {
                            if (deltaY < -35.0F) {
                                trendChart.getParent().requestDisallowInterceptTouchEvent(false);
                            } else if (deltaY > 35.0F) {
                                trendChart.getParent().requestDisallowInterceptTouchEvent(false);
                            } else {
                                trendChart.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        trendChart.getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                }

                return false;
            }
        });

        trendChart.setData(data);

        h_2 mv = new TrendMarkerView(getContext(), R.layout.line_marker_view);
        mv.setChartView(trendChart); // For bounds control
        trendChart.setMarker(mv); // Set the marker to the chart

        trendChart.invalidate();

        // The initial selection is posted 200 ms later instead of run inline, so
        // updateSelectedPoint can read laid-out sizes. The fixed coordinate is 45dp from the left
        // with fewer than 20 days and 20dp otherwise.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dailyWeathers.size() < 20) {
                    updateSelectedPoint(MyUtils.dp2px(45), MyUtils.dp2px(150));
                } else {
                    updateSelectedPoint(MyUtils.dp2px(20), MyUtils.dp2px(150));

                }
            }
        }, 200);

        // The overall high and low shown at the top come from every day in the list, including the
        // appended extended days.
        if (dailyWeathers != null && dailyWeathers.size() > 0) {
            int[] highTempList = new int[dailyWeathers.size()];
            int[] lowTempList = new int[dailyWeathers.size()];
            for (int i = 0; i < highTempList.length; i++) {
                highTempList[i] = Integer.valueOf(dailyWeathers.get(i).getHighTemp());
                lowTempList[i] = Integer.valueOf(dailyWeathers.get(i).getLowTemp());
            }

            int highNum =  AirQualityUtils.getMax(highTempList);
            int lowNum = AirQualityUtils.getMin(lowTempList);
            tempHighText.setText(highNum+"°");
            tempLowText.setText(lowNum+"°");
        }


    }


    /**
     * Marker view for the chart, placed by its offset relative to the selected point.
     */
    public class TrendMarkerView extends h_2 {

        private TextView valueText;


        public TrendMarkerView(Context context, int layoutResource) {

            super(context, layoutResource);

            valueText = findViewById(R.id.value);

        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void a(Entry e, d_2 highlight) {

            super.a(e, highlight);
        }

        @Override
        public d6.e_2 getOffset() {

            // Offset of minus half the width and minus the full height. A 100×40 view gives (-50,
            // -40).
            return new d6.e_2(-(getWidth() / 2), -getHeight());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here but filled only in onActivityCreated, once the weather data is
        // loaded.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_month_trend_layout, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    private float deltaX;
    private float deltaY;
    int touchDownX, touchDownY, moveX, moveY;

    /**
     * Loads the city's weather and fills every part of the screen. If no weather is found, even
     * from the default city, the views stay empty.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            String cityId = bundle.getString("cityId");
            boolean isLocation = bundle.getBoolean("isLocation");
            weatherInfo = WeatherRepository.getInstance(getContext()).getCityWeather(getContext(), cityId, isLocation);
            // The arguments are cleared once read. A later call finds no cityId and isLocation
            // false, and the repository lookup decides what happens then.
            bundle.clear();
        }

        if (weatherInfo == null) {
            weatherInfo = WeatherRepository.getInstance(getContext()).getDefaultCityWeather(getContext());
        }
        if (weatherInfo == null) {
            return;
        }

        compact = MyUtils.isCompactLayout(getContext());
        MyUtils.checkScreenMode(getContext());

        refreshWeatherInfo();

        initChart();

        setupMonthPages();

    }

    @Override
    public void onDaySelected(DailyForecast selectInfo) {
        // Days without a high temperature are ignored, and the header keeps its previous content.
        if (selectInfo == null || StringUtils.isEmpty(selectInfo.getHighTemp())) {
            return;
        }

        String firstDate = selectInfo.getDate();
        try {
            if (!StringUtils.isEmpty(firstDate)) {
                Date date = dateFormat.parse(firstDate);
                calendar.setTime(date);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        updateMonthHeader(selectInfo);

    }

    /**
     * Each card opens its dialog only when its highlight was set by refreshWeatherInfo.
     */
    @OnClick({R.id.line_high_temp_layout, R.id.line_low_temp_layout, R.id.line_rain_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.line_high_temp_layout:

                if (highTempInfo == null) {
                    return;
                }

                String title = isHighTemp ? "高温日期详情" : "升温日期详情";
                new InfoDialog(getContext(), weatherInfo, highTempInfo, title).show();


                break;

            case R.id.line_low_temp_layout:

                if (lowTempInfo == null) {
                    return;
                }

                new InfoDialog(getContext(), weatherInfo, lowTempInfo, "降温日期详情").show();


                break;

            case R.id.line_rain_layout:

                if (rainInfo == null) {
                    return;
                }

                new InfoDialog(getContext(), weatherInfo, rainInfo, "降水日期详情").show();


                break;

        }
    }



}
