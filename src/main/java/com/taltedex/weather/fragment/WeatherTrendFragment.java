/*
 * Builds a city's multi-day forecast screen: summary cards for high and low temperature, warming,
 * cooling and rain; an MPAndroidChart line chart of daily highs and lows with a draggable marker
 * and info box; and a ViewPager of one or two WeatherMonthFragment pages. onActivityCreated
 * resolves the CityWeather, then calls refreshWeatherInfo, initChart and setupMonthPages in that
 * order. refreshWeatherInfo sets dailyWeathers and the three DateHighlight fields that the later
 * steps read. The chart's touch listener and the page listener both feed updateSelectedPoint and
 * onDaySelected, which share the fields calendar, compact and currentPage with the rest of the
 * class.
 */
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
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.GridSpaceItemDecoration;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.InfoDialog;
import com.taltedex.weather.view.ViewPagerForScrollView;
import com.taltedex.weather.view.ViewPagerFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Implements DaySelectListener so the month pages created in setupMonthPages can report a tapped
 * day back here, where onDaySelected redraws the month header.
 */
public class WeatherTrendFragment extends ViewPagerFragment implements WeatherMonthFragment.DaySelectListener {

    @BindView(R.id.city_text)
    TextView cityText;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.cond_text)
    TextView conditionText;
    @BindView(R.id.temp_text)
    TextView tempText;

    @BindView(R.id.temp_high_text)
    TextView tempHighText;
    @BindView(R.id.temp_low_text)
    TextView tempLowText;

    @BindView(R.id.title)
    TextView titleText;

    @BindView(R.id.temp_trend_title)
    TextView tempTrendTitle;

    @BindView(R.id.month_day_text)
    TextView monthDayText;
    @BindView(R.id.year_text)
    TextView yearText;
    @BindView(R.id.current_temp_text)
    TextView monthTempText;
    @BindView(R.id.condition_text)
    TextView monthConditionText;
    @BindView(R.id.aqi_text)
    TextView monthAqiText;

    /**
     * These three views are not bound by ButterKnife. initChart looks them up through rootView, so
     * they stay null until initChart runs, and updateSelectedPoint depends on them.
     */
    LineChart trendChart;
    ImageView markerImage;
    FrameLayout lineLayout;


    @BindView(R.id.layout_current_info)
    RelativeLayout currentInfo;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;


    /**
     * Set in onCreateView; initChart finds the unbound chart, line and marker views inside it.
     */
    View rootView;

    /**
     * Taken from the cached city named by the cityId argument, or else the current city. When both
     * lookups give null, onActivityCreated stops early and no card, chart or page is filled.
     */
    CityWeather weatherInfo;

    //分页
    @BindView(R.id.viewpager)
    ViewPagerForScrollView viewPager;
    @BindView(R.id.point_icon_layout)
    RelativeLayout pointIconLayout;
    @BindView(R.id.point_icon)
    ImageView pointIcon;
    @BindView(R.id.point_icon1)
    ImageView pointIcon1;
    /**
     * Holds the pages handed to FragPagerAdapter: one page, or two when the forecast is split.
     */
    private List<Fragment> pages;
    WeatherMonthFragment firstMonthFragment;
    WeatherMonthFragment secondMonthFragment;


    @BindView(R.id.height_temp)
    LinearLayout highTempLayout;
    @BindView(R.id.height_temp_num_text)
    TextView highTempNumText;
    @BindView(R.id.height_temp_des_text)
    TextView highTempDescText;
    @BindView(R.id.height_temp_date_text)
    TextView highTempDateText;
    @BindView(R.id.height_temp_arrow_mark)
    ImageView higheTempArrowMark;

    @BindView(R.id.low_temp)
    LinearLayout lowTempLayout;
    @BindView(R.id.low_temp_num_text)
    TextView lowTempNumText;
    @BindView(R.id.low_temp_des_text)
    TextView lowTempDescText;
    @BindView(R.id.low_temp_date_text)
    TextView lowTempDateText;

    @BindView(R.id.rain)
    LinearLayout rianLayout;
    @BindView(R.id.rain_num_text)
    TextView rainNumText;
    @BindView(R.id.rain_des_text)
    TextView rainDescText;
    @BindView(R.id.rain_date_text)
    TextView rainDateText;
    @BindView(R.id.rain_arrow_mark)
    ImageView rainArrowMark;

    @BindView(R.id.temp_high_hint_text)
    TextView tempHighHintText;
    @BindView(R.id.temp_low_hint_text)
    TextView tempLowHintText;

    /**
     * Every date read from DailyForecast and DateHighlight is parsed with this yyyy-MM-dd pattern.
     * Text that does not match throws ParseException, which the callers catch and print, leaving
     * that date label unchanged.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds one label per entry of dailyWeathers, at the same index as the chart's x value. It is
     * rebuilt in initChart as "MM/dd", or "" when the date has fewer than three dash-separated
     * parts.
     */
    List<String> dateLabels = new ArrayList<>();
    /**
     * The forecast list behind the chart, the rain grid and the month pages; chart x index i is
     * position i in this list.
     */
    List<DailyForecast> dailyWeathers;
    /**
     * Index of the selected ViewPager page; it decides which of the two dot icons gets the point
     * drawable.
     */
    int currentPage = 0;

    /**
     * Set from MyUtils.isTablet in onActivityCreated. It picks a 21-day instead of a 28-day first
     * page and wider side margins for the info box.
     */
    boolean compact = false;


    /**
     * Filled by refreshWeatherInfo, passed to each month page, and opened in an InfoDialog when
     * its card is clicked; null makes that click do nothing.
     */
    CityWeather.DateHighlight highTempInfo = null;
    CityWeather.DateHighlight lowTempInfo = null;
    CityWeather.DateHighlight rainInfo = null;
    /**
     * True when the high card shows a hot-day count and false when it shows a warming count; only
     * the dialog title depends on it.
     */
    boolean isHighTemp = false;

    /**
     * Shared with updateMonthHeader. onDaySelected must set it first, or the header shows whatever
     * time the field already holds, initially the moment the fragment was created.
     */
    Calendar calendar = Calendar.getInstance();


    /**
     * Fills the city name and the high, low and rain cards, and sets dailyWeathers and the
     * DateHighlight fields. The high and low cards first show the extreme temperatures on the
     * dates weatherInfo names. A positive hot-day or warming count then replaces the high card,
     * and a positive cooling count replaces the low card.
     */
    private void refreshWeatherInfo() {

        cityText.setText(weatherInfo.getCityName());
        String currTemp = weatherInfo.getCurrentTemp();
        if (weatherInfo.getDailyForecasts() != null) {

            dailyWeathers = weatherInfo.getDailyForecasts();

            if (dailyWeathers == null) {
                return;
            }

            // Extended forecasts go after the daily ones, so for example 15 daily plus 25 extended
            // entries give 40, which later crosses the 20-entry threshold used by initChart and
            // setupMonthPages.
            List<DailyForecast> nextDayList = weatherInfo.getExtendedForecasts();
            if (dailyWeathers != null && nextDayList != null && nextDayList.size() > 0) {
                dailyWeathers.addAll(nextDayList);
            }


            // Both stay 0 when no entry's date equals the reported date, so the card then shows
            // "0°" with no date under it.
            int highTemp = 0;
            int lowTemp = 0;

            int listSize = dailyWeathers.size();
            String highDate = "";
            String lowDate = "";
            // Scans every entry and skips those with an empty date. When several entries share the
            // reported date, the last match wins. A non-numeric temperature on a matching entry
            // makes Integer.valueOf throw NumberFormatException, which is not caught here.
            for (int i = 0; i < listSize; i++) {

                DailyForecast dayWeather = dailyWeathers.get(i);
                String currDate = dayWeather.getDate();

                if (StringUtils.isEmpty(currDate)) {
                    continue;
                }

                if (currDate.equals(weatherInfo.getHighTempDate())) {
                    highTemp = Integer.valueOf(dayWeather.getHighTemp());
                    highDate = currDate;
                }

                if (currDate.equals(weatherInfo.getLowTempDate())) {
                    lowTemp = Integer.valueOf(dayWeather.getLowTemp());
                    lowDate = currDate;
                }

            }


            // The high card shows the peak temperature with the "最高" label. Only when a matching
            // date was found does highTempInfo become a one-date highlight and the arrow mark
            // appear, so only then can a click open a dialog.
            highTempLayout.setVisibility(View.VISIBLE);
            highTempNumText.setText(highTemp + "°");
            highTempDescText.setText("最高");
            try {

                if (!StringUtils.isEmpty(highDate)) {
                    ArrayList<String> dateArray = new ArrayList<>();
                    dateArray.add(highDate);
                    CityWeather.DateHighlight curTempInfo = new CityWeather.DateHighlight();
                    curTempInfo.setDates(dateArray);
                    highTempInfo = curTempInfo;

                    // This local Calendar hides the calendar field, so the shared header calendar
                    // is left untouched. MONTH is zero-based, so the third month reads 2 and is
                    // shown as 3.
                    Calendar calendar = Calendar.getInstance();
                    Date date = dateFormat.parse(highDate);
                    calendar.setTime(date);
                    highTempDateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
                    higheTempArrowMark.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Same steps as the high card, using the low temperature and lowTempInfo; this card
            // has no arrow mark to reveal.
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

        // A positive hot-day count replaces the peak-temperature card. For example, a count of 4
        // shows "4" with "天高温", and the hint text changes. Only the first listed date is shown,
        // but the dialog gets the whole highlight.
        CityWeather.DateHighlight carryData = weatherInfo.getHighTempInfo();
        if (carryData != null && carryData.getCount() > 0) {

            isHighTemp = true;

            highTempInfo = carryData;

            highTempLayout.setVisibility(View.VISIBLE);
            highTempNumText.setText(carryData.getCount() + "");
            highTempDescText.setText("天高温");

            tempHighHintText.setText("高温");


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


        } else {

            // Checked only when there is no hot-day count. If the warming count is also zero or
            // missing, the peak-temperature card built above stays as it is.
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

        // Cooling data replaces the low card only when the current temperature text is non-empty.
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


        // A positive rain count fills the card and shows the arrow. Otherwise rainInfo is cleared
        // and the arrow hidden, so clicking the rain card does nothing. The card's own visibility
        // is not changed here.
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

        // The highlight gives the pixel position of the data point nearest the touch. The entry
        // carries the DailyForecast that initChart attached, so the high and low lines lead to the
        // same day.
        Highlight selectedHighlight = trendChart.getHighlightByTouchPoint(x, y);
        Entry entry = trendChart.getEntryByTouchPoint(x, y);

        if (selectedHighlight != null) {
            if (entry != null) {
                DailyForecast dailyWeather = (DailyForecast) entry.getData();

                // Stays null when parsing fails; the date label then keeps its old text, but the
                // temperature and condition still update.
                Date date = null;
                try {
                    date = dateFormat.parse(dailyWeather.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String dayCond = dailyWeather.getDayCondition();
                String nightCond = dailyWeather.getNightCondition();
                // Day and night conditions are joined with "转" when they differ or when either is
                // empty; a single text is shown only when both are present and equal.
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


                // Measuring with UNSPECIFIED gives the box's natural width even before layout, and
                // the centering below depends on that width.
                int contentH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                currentInfo.measure(contentH, contentH);
                int contentMeasuredWidth = currentInfo.getMeasuredWidth();

                float translateX = 0;

                // The box is centered on selectedHighlight.getXPx() but kept on screen. Near the left
                // edge it is pinned at 20dp (30dp in compact mode). Near the right it is
                // right-aligned with a 15dp gap (30dp in compact).
                int halfWidth = contentMeasuredWidth / 2;
                int w = MyUtils.getScreenWidth(getContext());
                // Worked case, with w 1080, a 400 px box (halfWidth 200) and 15 dp taken as 45 px.
                // With highlight x at 150, 200 > 150, so the box is pinned at 20 dp. With x at
                // 1000, 1080−1000−45 = 35 < 200, so translateX = 1080−400−45 = 635. With x at 500,
                // 535 ≥ 200, so translateX = 500−200 = 300.
                if (halfWidth > selectedHighlight.getXPx()) {
                    if (compact) {
                        translateX = MyUtils.dpToPxSystem(30);
                    } else {
                        translateX = MyUtils.dpToPxSystem(20);
                    }
                } else {
                    if ((w - selectedHighlight.getXPx() - MyUtils.dpToPxSystem(15)) < halfWidth) {

                        if (compact) {
                            translateX = w - contentMeasuredWidth - MyUtils.dpToPxSystem(30);
                        } else {
                            translateX = w - contentMeasuredWidth - MyUtils.dpToPxSystem(15);
                        }
                    } else {
                        // In compact mode the box is kept inside the left half of the screen. For
                        // example, with w 2000, x 800, halfWidth 200 and 30 dp as 90 px,
                        // 1000−800−45 = 155 < 200, so the box's right edge sits 90 px left of the
                        // middle: 1000−400−90 = 510.
                        if (compact) {
                            if (((w / 2) - selectedHighlight.getXPx() - MyUtils.dpToPxSystem(15)) < halfWidth) {
                                translateX = (w / 2) - contentMeasuredWidth - MyUtils.dpToPxSystem(30);
                            } else {
                                translateX = selectedHighlight.getXPx() - halfWidth;
                            }

                        } else {
                            translateX = selectedHighlight.getXPx() - halfWidth;
                        }

                    }
                }
                currentInfo.setTranslationX(translateX);


            }

            // These run even when no entry was found. The line is centered on the highlight's x,
            // and the dot on the highlight point. Before layout getWidth and getHeight return 0,
            // so the views' top-left corner lands on the point instead.
            lineLayout.setTranslationX(selectedHighlight.getXPx() - lineLayout.getWidth() / 2);
            markerImage.setTranslationX(selectedHighlight.getXPx() - markerImage.getWidth() / 2);
            markerImage.setTranslationY(selectedHighlight.getYPx() - markerImage.getHeight() / 2);

        }

    }

    /**
     * Splits dailyWeathers into month pages. It needs refreshWeatherInfo to have run first,
     * because each page gets the three DateHighlight fields as they are at this moment.
     */
    private void setupMonthPages() {

        if (dailyWeathers == null || dailyWeathers.size() <= 0) {
            return;
        }

        // The loop adds one for each i below dayWeek, so fakeDays ends equal to DAY_OF_WEEK−1: 0
        // for a first day on Sunday, 3 for Wednesday, 6 for Saturday. An unparseable or dash-less
        // first date leaves it 0.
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
        // With fewer than 20 entries a single page holds every day, its last argument is false,
        // and the dot icons stay hidden. Otherwise the list is cut after firstCount entries.
        if (dailyWeathers.size() < 20) {
            firstMonthFragment = WeatherMonthFragment.newInstance(dailyWeathers, highTempInfo, lowTempInfo, rainInfo, 0, false);
            firstMonthFragment.setListener(this);
            pages.add(firstMonthFragment);

        } else {
            int firstCount = 28 - fakeDays;
            if (compact) {
                firstCount = 21 - fakeDays;
            }
            int count = dailyWeathers.size();

            // The sublist is copied into a new ArrayList, so the page gets its own list and does
            // not share it with dailyWeathers. For example, a Wednesday start gives firstCount
            // 28−3 = 25.
            firstMonthFragment = WeatherMonthFragment.newInstance(new ArrayList<>(dailyWeathers.subList(0, firstCount)), highTempInfo, lowTempInfo, rainInfo, 0, true);
            firstMonthFragment.setListener(this);
            pages.add(firstMonthFragment);

            // A second page is added only when at least two entries remain past firstCount. With
            // 40 entries and firstCount 25, it gets entries 25 to 39 (15 days) and the dot icons
            // become visible.
            if (count > firstCount + 1) {
                secondMonthFragment = WeatherMonthFragment.newInstance(new ArrayList<>(dailyWeathers.subList(firstCount, count)), highTempInfo, lowTempInfo, rainInfo, 1, true);
                secondMonthFragment.setListener(this);
                pages.add(secondMonthFragment);

                pointIconLayout.setVisibility(View.VISIBLE);

                // The dots show the page that was selected last, so a rebuild keeps the indicator
                // in step with the pager.
                if (currentPage == 0) {
                    pointIcon.setBackgroundResource(R.drawable.point);
                    pointIcon1.setBackgroundResource(R.drawable.point1);
                } else {
                    pointIcon.setBackgroundResource(R.drawable.point1);
                    pointIcon1.setBackgroundResource(R.drawable.point);
                }


                // When the user changes page, the day already selected on that page is reported
                // again, so the month header follows the visible page. Then the two dot drawables
                // are swapped.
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
        // The adapter is set only after pages is complete, so the pager sees one or two pages from
        // the start.
        viewPager.setAdapter(new FragPagerAdapter(getChildFragmentManager(), pages));

    }


    /**
     * cityId picks the cached city in onActivityCreated; both values travel in the arguments
     * Bundle.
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
     * Reads the shared calendar for the day, month and year, so onDaySelected must set it first.
     * The AQI is shown only when it is a non-empty integer of at least 0; Integer.parseInt throws
     * on other text. Its "污染" wording is stripped and the matching background is applied.
     */
    private void updateMonthHeader(DailyForecast selectInfo) {

        monthDayText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
        yearText.setText(calendar.get(Calendar.YEAR) + "年");
        monthTempText.setText(selectInfo.getLowTemp() + "~" + selectInfo.getHighTemp() + "°");


        String dayCond = selectInfo.getDayCondition();
        String nightCond = selectInfo.getNightCondition();


        // Day and night conditions are joined with "转" only when they differ.
        if (!dayCond.equals(nightCond)) {
            dayCond = dayCond + "转" + nightCond;
        }
        monthConditionText.setText(dayCond);

        // 更新空气质量
        if (!StringUtils.isEmpty(selectInfo.getAqi()) &&
                Integer.parseInt(selectInfo.getAqi()) >= 0) {

            String aqiStr = WeatherTextUtils.getAqiText(getContext(), Integer.parseInt(selectInfo.getAqi()));
            if (!StringUtils.isEmpty(aqiStr) && aqiStr.contains("污染")) {
                aqiStr = aqiStr.replace("污染", "");
            }
            monthAqiText.setText(aqiStr);
            monthAqiText.setBackgroundResource(WeatherTextUtils.getAqiIconRes(Integer.parseInt(selectInfo.getAqi())));
        } else {
            monthAqiText.setText("");
            // Color 0 is fully transparent in ARGB, so the badge background is removed along with
            // its text.
            monthAqiText.setBackgroundColor(0);
        }
    }

    /**
     * Looks up the unbound views, then sets the titles and the rain grid from the size of
     * dailyWeathers. It configures a fixed chart with one high series and one low series, adds the
     * touch handling, and selects an early point after a short delay. It also fills the overall
     * high and low labels.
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
        // The span count equals the number of entries, so every rain item sits in a single row
        // with one column per day.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), dailyWeathers.size());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        // Spacing drops to 2 dp only above 20 entries, while the titles switch at 20, so exactly
        // 20 entries gets the 40-day titles with 15 dp spacing.
        int space = MyUtils.dpToPx(getContext(), 15);
        if (dailyWeathers.size() > 20) {
            space = MyUtils.dpToPx(getContext(), 2);
        }
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(space));

        trendChart = rootView.findViewById(R.id.trend_chart);

        Description description = trendChart.getDescription();
        description.setEnabled(false);

        // Touch stays on for highlighting, but drag, pinch and scale are off, so the chart never
        // pans or zooms and a highlight's pixel x maps directly to screen position.
        trendChart.setTouchEnabled(true);
        trendChart.setDragEnabled(false);
        trendChart.setPinchZoom(false);
        trendChart.setScaleEnabled(false);

        trendChart.getLegend().setEnabled(false);

        trendChart.setDrawBorders(false);

        trendChart.setExtraBottomOffset(15);
        trendChart.setExtraTopOffset(15);

        // A tap that selects a value sends that highlight's pixel position into
        // updateSelectedPoint, which resolves it again and moves the box, line and dot.
        trendChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (h != null) {
                    updateSelectedPoint(h.getXPx(), h.getYPx());
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        trendChart.getAxisRight().setEnabled(false);

        // Declared final because both fill formatters capture it and read its minimum when the
        // chart draws.
        final YAxis leftAxis = trendChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);//坐标轴
        leftAxis.setDrawLabels(false);//标签
        leftAxis.setDrawGridLines(false);//网格线

        List<Entry> dayHighEntries = new ArrayList<>();
        List<Entry> dayLowEntries = new ArrayList<>();

        // The labels are cleared first so that running initChart again does not add a second set
        // after the first.
        dateLabels.clear();
        if (dailyWeathers != null && dailyWeathers.size() > 0) {
            for (int i = 0; i < dailyWeathers.size(); i++) {
                DailyForecast dailyWeather = dailyWeathers.get(i);
                float index = i;
                // x is the list index and y the parsed temperature; Float.valueOf throws on
                // non-numeric text. The DailyForecast is attached as entry data so
                // updateSelectedPoint can recover the whole day.
                dayHighEntries.add(new Entry(index, Float.valueOf(dailyWeather.getHighTemp()), dailyWeather));
                dayLowEntries.add(new Entry(index, Float.valueOf(dailyWeather.getLowTemp()), dailyWeather));

                String currentDate = dailyWeather.getDate();
                String[] dates = currentDate.split("-");
                if (dates != null && dates.length > 2) {
                    currentDate = dates[1] + "/" + dates[2];
                    dateLabels.add(currentDate);
                } else {
                    dateLabels.add("");
                }

            }
        }

        XAxis xAxis = trendChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The grid color set here is later replaced by the #b0b5b9 call, and the last call wins.
        xAxis.setTextColor(getActivity().getResources().getColor(R.color.white20));

        xAxis.setDrawAxisLine(false); //坐标轴
        xAxis.setGridColor(getActivity().getResources().getColor(R.color.white20));
        xAxis.enableGridDashedLine(15, 10, 0);

        xAxis.setGridColor(Color.parseColor("#b0b5b9"));
        xAxis.setCenterAxisLabels(false);//文字
        xAxis.setDrawLabels(false);//标签
        xAxis.setDrawGridLines(true);//网格线


        xAxis.setAxisLineWidth(1f);//轴线宽度
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setTextSize(MyUtils.dpToPxSystem(8));

        xAxis.setValueFormatter(new IndexAxisValueFormatter(dateLabels));

        // 高温数据设置
        LineDataSet dayHighLine = new LineDataSet(dayHighEntries, "");
        dayHighLine.setDrawHorizontalHighlightIndicator(false);//不画线
        dayHighLine.setLineWidth(3f);//线宽
        dayHighLine.enableDashedLine(10, 5, 0);
        dayHighLine.setCircleHoleRadius(2f);
        dayHighLine.setDrawCircles(true);//画点
        dayHighLine.setCircleColor(Color.RED);
        dayHighLine.setCircleRadius(2f);//设置点的大小
        dayHighLine.setDrawCircleHole(true);//是否设置点空心
        dayHighLine.setCircleHoleColor(getContext().getResources().getColor(R.color.colorNum));//设置点的空心的颜色,如果不设置就跟线设置成一样
        dayHighLine.setFillDrawable(getContext().getResources().getDrawable(R.drawable.point_high_temp));
        dayHighLine.setDrawValues(false);//不显示点的值
        dayHighLine.setDrawCircles(true);
        // This replaces the red set above, so only the colorNum hole color of each high point
        // stays visible.
        dayHighLine.setCircleColor(Color.TRANSPARENT);
        // The fill baseline is the left axis minimum, so the fill region reaches down to the
        // bottom of the plotted range.
        dayHighLine.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider viewPortHandler) {
                return leftAxis.getAxisMinimum();
            }
        });

        // Horizontal Bezier mode smooths the line between daily points without changing the entry
        // values the highlight reports.
        dayHighLine.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        // 低温数据设置
        LineDataSet dayLowLine = new LineDataSet(dayLowEntries, "");
        dayLowLine.setDrawHorizontalHighlightIndicator(false);//不画线
        dayLowLine.setCircleRadius(2f);//设置点的大小
        dayLowLine.setDrawCircleHole(true);//是否设置点空心
        dayLowLine.setCircleHoleColor(getContext().getResources().getColor(R.color.rainCol2));//设置点的空心的颜色,如果不设置就跟线设置成一样
        dayLowLine.setFillDrawable(getContext().getResources().getDrawable(R.drawable.point_low_temp));
        dayLowLine.setDrawValues(false);//不显示点的值
        // The low line draws no circles, so its hole radius and color settings do not show.
        dayLowLine.setDrawCircles(false);
        dayLowLine.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dayLowLine.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider viewPortHandler) {
                return leftAxis.getAxisMinimum();
            }
        });


        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dayHighLine);
        dataSets.add(dayLowLine);

        LineData data = new LineData(dataSets);

        // Decides whether the chart or a scrolling parent owns the gesture. It returns false, so
        // the chart's own handling, including tap highlighting, still runs.
        trendChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int touchEventId = event.getAction();

                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (touchEventId) {
                    case MotionEvent.ACTION_DOWN:

                        // Claims the gesture at once so the parent cannot take it before the move
                        // direction is known, and records the start point for the deltas.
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

                        // For example, from a down at (100,200), a move to (160,230) gives dx 60 >
                        // dy 30, so the selection follows x 160. A move to (110,250) gives dy 50 >
                        // 35, so the parent may scroll. A vertical move within 35 px keeps the
                        // chart's claim.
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

                        // Lifting the finger always hands interception back to the parent.
                        trendChart.getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                }

                return false;
            }
        });

        trendChart.setData(data);

        // The marker is tied to the chart view, which the chart uses to keep it inside its bounds
        // when drawn.
        MarkerView mv = new TrendMarkerView(getContext(), R.layout.line_marker_view);
        mv.setChartView(trendChart); // For bounds control
        trendChart.setMarker(mv); // Set the marker to the chart

        trendChart.invalidate();

        // The 200 ms delay lets the chart lay out before a point near its left side is resolved,
        // so an early day is highlighted at start. Fewer than 20 entries use 45 dp and more use 20
        // dp.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dailyWeathers.size() < 20) {
                    updateSelectedPoint(MyUtils.dpToPxSystem(45), MyUtils.dpToPxSystem(150));
                } else {
                    updateSelectedPoint(MyUtils.dpToPxSystem(20), MyUtils.dpToPxSystem(150));

                }
            }
        }, 200);

        // The overall high comes from WeatherTextUtils.getMax over all highs and the low from
        // getMin over all lows. Each temperature string is parsed with Integer.valueOf, which
        // throws on non-numeric text.
        if (dailyWeathers != null && dailyWeathers.size() > 0) {
            int[] highTempList = new int[dailyWeathers.size()];
            int[] lowTempList = new int[dailyWeathers.size()];
            for (int i = 0; i < highTempList.length; i++) {
                highTempList[i] = Integer.valueOf(dailyWeathers.get(i).getHighTemp());
                lowTempList[i] = Integer.valueOf(dailyWeathers.get(i).getLowTemp());
            }

            int highNum =  WeatherTextUtils.getMax(highTempList);
            int lowNum = WeatherTextUtils.getMin(lowTempList);
            tempHighText.setText(highNum+"°");
            tempLowText.setText(lowNum+"°");
        }


    }


    /**
     * An inner class, so it can reach the fragment's fields. It looks up the value TextView, and
     * refreshContent only defers to MarkerView.
     */
    public class TrendMarkerView extends MarkerView {

        private TextView valueText;


        public TrendMarkerView(Context context, int layoutResource) {

            super(context, layoutResource);

            valueText = findViewById(R.id.value);

        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {

            // Shifts the marker left by half its width and up by its full height, so its bottom
            // center sits on the point; a 60×40 marker gets offset (−30, −40).
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as a fragment's root view must be. ButterKnife then binds
        // every @BindView field and the @OnClick handler to views inside it.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_month_trend_layout, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    /**
     * Touch state shared between events: the down position is recorded on ACTION_DOWN, and the
     * deltas are measured from it on each ACTION_MOVE.
     */
    private float deltaX;
    private float deltaY;
    int touchDownX, touchDownY, moveX, moveY;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            String cityId = bundle.getString("cityId");
            boolean isLocation = bundle.getBoolean("isLocation");
            // Looks up the cached city for the argument's cityId; a null result falls through to
            // the current city below.
            weatherInfo = WeatherCityStore.findCachedCity(getContext(), cityId);
        }

        if (weatherInfo == null) {
            weatherInfo = WeatherCityStore.getCurrentCity(getContext());
        }
        if (weatherInfo == null) {
            return;
        }

        // compact has to be set before setupMonthPages sizes the first page and before the delayed
        // updateSelectedPoint call positions the box.
        compact = MyUtils.isTablet(getContext());
        MyUtils.isLandscape(getContext());

        // The order matters: initChart and setupMonthPages both read dailyWeathers, and
        // setupMonthPages passes on the highlights, all of which are set here.
        refreshWeatherInfo();

        initChart();

        setupMonthPages();

    }

    /**
     * Ignores a null day or one with no high temperature. When the date is empty or unparseable,
     * the calendar keeps the previous day while the temperatures and conditions update.
     */
    @Override
    public void onDaySelected(DailyForecast selectInfo) {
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
     * Each card opens an InfoDialog for its DateHighlight. When that highlight is null, as for a
     * rain card with no rain, the click does nothing.
     */
    @OnClick({R.id.height_temp, R.id.low_temp, R.id.rain})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.height_temp:

                if (highTempInfo == null) {
                    return;
                }

                // The title follows which data refreshWeatherInfo put on the high card: hot days
                // or warming.
                String title = isHighTemp ? "高温日期详情" : "升温日期详情";
                new InfoDialog(getContext(), weatherInfo, highTempInfo, title).show();


                break;

            case R.id.low_temp:

                if (lowTempInfo == null) {
                    return;
                }

                new InfoDialog(getContext(), weatherInfo, lowTempInfo, "降温日期详情").show();


                break;

            case R.id.rain:

                if (rainInfo == null) {
                    return;
                }

                new InfoDialog(getContext(), weatherInfo, rainInfo, "降水日期详情").show();


                break;

        }
    }



}
