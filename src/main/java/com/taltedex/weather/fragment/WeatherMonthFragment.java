/*
 * Builds a month calendar grid for one page of daily forecasts and lets the user pick a day.
 * onActivityCreated reads the arguments set by newInstance and calls populateItems, which turns
 * the forecast list into DayItem cells. It adds date-only cells before the first forecast so the
 * grid starts on a Sunday, and after the last forecast to fill the final row or a fixed cell
 * count. The same items list feeds the adapter, and updateLayoutManager sizes the RecyclerView
 * from the row count and the expanded flag. On page 0 the cell for today, or the first cell with
 * weather, is selected and reported to the DaySelectListener, and later taps do the same.
 */
package com.taltedex.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.weather.R;
import com.taltedex.weather.adapter.WeatherMonthItemAdapter;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.HorizontalPageLayoutManager;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.ViewPagerFragment;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherMonthFragment extends ViewPagerFragment {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Forecast list read from the "wfc" argument; when it is null, onActivityCreated returns
     * before any adapter is created.
     */
    private List<DailyForecast> weatherList;
    WeatherMonthItemAdapter adapter;
    /**
     * Parses incoming dates and formats the dates of padding cells; a date that does not fit the
     * pattern throws ParseException, which is printed and skips the padding on that side.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Grid cells in display order: leading padding, one cell per forecast, then trailing padding.
     * The same list object is handed to the adapter, and populateItems clears and refills it
     * rather than replacing it.
     */
    List<DayItem> items = new ArrayList<>();
    /**
     * Index into items of the selected cell, set by the today search on page 0 and by taps; it
     * keeps its old value when the search finds no match.
     */
    int todayIndex = 0;
    private View mContentView;
    /**
     * Each of these three holds date strings; a forecast whose date is in a list gets the matching
     * flag on its DayItem. Null means no cell is flagged for that highlight.
     */
    CityWeather.DateHighlight highTempStat = null;
    CityWeather.DateHighlight lowTempStat = null;
    CityWeather.DateHighlight precipStat = null;

    /**
     * Notified both of the automatic pick in populateItems and of taps; may be null. It must be
     * set before onActivityCreated to receive the first pick.
     */
    DaySelectListener listener;

    /**
     * Stays null until a day is picked, as on pages other than 0 before any tap.
     */
    DailyForecast selectedDay = null;

    /**
     * 第几页
     */
    int position = 0;

    /**
     * When true, trailing padding fills up to a fixed cell count and the expanded layout uses a
     * fixed row count instead of one derived from the number of cells.
     */
    boolean showFourLine = false;//是否显示四行

    /**
     * Set from MyUtils.isTablet in onActivityCreated before populateItems runs, because the
     * four-line padding target depends on it.
     */
    boolean isLargeScreen = false;//是否大屏幕

    /**
     * 是否展开
     */
    boolean expanded = true;

    /**
     * Packs all inputs into the arguments Bundle so onActivityCreated can restore them. The list
     * is cast to Serializable, so it must be a serializable implementation such as ArrayList or
     * the cast throws ClassCastException. The three highlights may be null.
     */
    public static WeatherMonthFragment newInstance(List<DailyForecast> weatherForecastList,
                                                   CityWeather.DateHighlight highTempStat,
                                                   CityWeather.DateHighlight lowTempStat,
                                                   CityWeather.DateHighlight precipStat,
                                                    int position,boolean showFourLine){
        WeatherMonthFragment weatherMonthFragment = new WeatherMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("wfc" , (Serializable) weatherForecastList);
        bundle.putSerializable("highTempStat",highTempStat);
        bundle.putSerializable("lowTempStat",lowTempStat);
        bundle.putSerializable("precipStat",precipStat);
        bundle.putInt("position" , position);
        bundle.putBoolean("showFourLine" , showFourLine);
        weatherMonthFragment.setArguments(bundle);
        return weatherMonthFragment;
    }

    /**
     * Picks the layout manager and a height of 90dp per row, matching the first constructor
     * argument. Collapsed is always one row at 90dp. Expanded with showFourLine gives 270dp on
     * large screens and 360dp otherwise. Expanded without showFourLine depends on the cell count,
     * so 3 padding + 30 days + 2 trailing = 35 cells gives 360dp.
     */
    private void updateLayoutManager(){
        // Returns without effect when the views are not bound yet, so a call before onCreateView
        // does not crash.
        if(mRecyclerView == null){
            return;
        }
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        HorizontalPageLayoutManager layoutManager = null;
        if(expanded){
            if(showFourLine){
                if(isLargeScreen){
                    layoutManager =new HorizontalPageLayoutManager(3,7);
                    layoutParams.height = MyUtils.dpToPxSystem(270);
                }else{
                    layoutManager =new HorizontalPageLayoutManager(4,7);
                    layoutParams.height = MyUtils.dpToPxSystem(360);
                }
            }else{
                // 根据天数来判断是几行
                if(items.size() > 22){
                    layoutManager =new HorizontalPageLayoutManager(4,7);
                    layoutParams.height = MyUtils.dpToPxSystem(360);
                }else{
                    layoutManager =new HorizontalPageLayoutManager(3,7);
                    layoutParams.height = MyUtils.dpToPxSystem(270);
                }
            }

        }else{
            layoutManager =new HorizontalPageLayoutManager(1,7);
            layoutParams.height = MyUtils.dpToPxSystem(90);
        }
        // A new layout manager is built on every call, so toggling expanded re-pages the same
        // items.
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLayoutParams(layoutParams);
        // 显示水平滚动条
        mRecyclerView.setHorizontalScrollBarEnabled(true);
    }

    public DailyForecast getSelectedDay(){
        return selectedDay;
    }

    /**
     * Rebuilds items from the forecast list, re-sizes the grid and, on page 0, picks the selected
     * day. With a null list or fewer than two forecasts, items is left empty and no day is
     * selected. notify asks the adapter to redraw, and only if it already exists.
     */
    public void populateItems(List<DailyForecast> weatherForecastList, boolean notify){
        items.clear();
        if (weatherForecastList != null && weatherForecastList.size() > 1) {

            // 往前补充
            String date = weatherForecastList.get(0).getDate();
            if (!StringUtils.isEmpty(date) && date.contains("-")) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(date));
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week is 0 on a Sunday
                    // and otherwise the number of days back to the previous Sunday.
                    int week = calendar.get(Calendar.DAY_OF_WEEK) -1;
                    Calendar beforeCalendar;
                    if(week > 0){
                        // Adds the earlier days oldest first: for a Wednesday start, week is 3 and
                        // the offsets -3, -2 and -1 add Sunday, Monday and Tuesday.
                        for (int i = 0; i < week; i++) {
                            if(week - i == 0){
                                break;
                            }
                            // Padding cells carry only a date and no weather, so taps on them are
                            // ignored and they are skipped when a day is selected.
                            DailyForecast weather = new DailyForecast();
                            beforeCalendar = (Calendar) calendar.clone();
                            beforeCalendar.add(Calendar.DATE, -(week - i));
                            weather.setDate(dateFormat.format(beforeCalendar.getTime()));
                            DayItem dayItem = new DayItem();
                            dayItem.day = weather;
                            dayItem.isHighTempSelected = false;
                            dayItem.isLowTempSelected = false;
                            dayItem.isPrecipSelected = false;
                            items.add(dayItem);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // 实际数据
            int size = weatherForecastList.size();
            for (int i = 0; i < size; i++) {
                DailyForecast weather = weatherForecastList.get(i);
                DayItem dayItem = new DayItem();
                dayItem.day = weather;
                dayItem.isHighTempSelected = false;
                dayItem.isLowTempSelected = false;
                dayItem.isPrecipSelected = false;
                String d = weather.getDate();
                // Matching uses the exact date string, so highlight dates must have the same form
                // as the forecast dates.
                if(highTempStat != null && highTempStat.getDates() != null && highTempStat.getDates().contains(d)){
                    dayItem.isHighTempSelected = true;
                }
                if(lowTempStat != null && lowTempStat.getDates() != null && lowTempStat.getDates().contains(d)){
                    dayItem.isLowTempSelected = true;
                }
                if(precipStat != null && precipStat.getDates() != null && precipStat.getDates().contains(d)){
                    dayItem.isPrecipSelected = true;
                }
                items.add(dayItem);
            }

            // 往后补充
            if(showFourLine){
                // 四行
                int mon = 28;
                if(isLargeScreen){
                    // 三行
                    mon = 21;
                }
                // Tops up to exactly mon cells, counting the leading padding: 3 padding + 20
                // forecasts = 23 cells, so with mon 28 five days after the last date are added.
                // With mon or more cells nothing is added.
                if(items.size() < mon){
                    int compensation = mon - items.size();
                    String lastDate = weatherForecastList.get(weatherForecastList.size() - 1).getDate();
                    if (!StringUtils.isEmpty(lastDate) && lastDate.contains("-")) {
                        try {
                            Calendar afterCalendar = Calendar.getInstance();
                            afterCalendar.setTime(dateFormat.parse(lastDate));
                            for (int i = 1; i < compensation + 1; i++) {
                                DailyForecast weather = new DailyForecast();
                                Calendar beforeCalendar = (Calendar) afterCalendar.clone();
                                beforeCalendar.add(Calendar.DATE, i);
                                weather.setDate(dateFormat.format(beforeCalendar.getTime()));
                                DayItem dayItem = new DayItem();
                                dayItem.day = weather;
                                dayItem.isHighTempSelected = false;
                                dayItem.isLowTempSelected = false;
                                dayItem.isPrecipSelected = false;
                                items.add(dayItem);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                // 后面天数补全,使给到7的倍数
               String lastDate = weatherForecastList.get(weatherForecastList.size() - 1).getDate();
                if (!StringUtils.isEmpty(lastDate) && lastDate.contains("-")) {
                    try {
                        Calendar afterCalendar = Calendar.getInstance();
                        afterCalendar.setTime(dateFormat.parse(lastDate));
                        // week is 6 on a Saturday, which adds nothing. Otherwise 6 - week days are
                        // added so the last row ends on a Saturday: a Thursday (week 4) adds
                        // Friday and Saturday.
                        int week = afterCalendar.get(Calendar.DAY_OF_WEEK) -1;
                        if(week < 6){
                            for(int i = 1 ; i < 7 - week ; i ++) {
                                DailyForecast weather = new DailyForecast();
                                Calendar beforeCalendar = (Calendar) afterCalendar.clone();
                                beforeCalendar.add(Calendar.DATE, i);
                                weather.setDate(dateFormat.format(beforeCalendar.getTime()));
                                DayItem dayItem = new DayItem();
                                dayItem.day = weather;
                                dayItem.isHighTempSelected = false;
                                dayItem.isLowTempSelected = false;
                                dayItem.isPrecipSelected = false;
                                items.add(dayItem);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs only after items is complete, since without showFourLine the row count depends on
        // its size.
        updateLayoutManager();
        // Only the first page selects a day by itself.
        if (position == 0) {
            // 找到最接近今天的日期
            DailyForecast closedDay = null;
            // Searches for the cell dated today and skips empty or unparseable dates. closedDay
            // ends non-null whenever the loop runs, which gates the selection below.
            if (items != null && items.size() > 1) {
                Calendar todayCalendar = Calendar.getInstance();
                for (int i = 0; i < items.size(); i++) {
                    closedDay = items.get(i).day;
                    String date = closedDay.getDate();
                    try {
                        if (!StringUtils.isEmpty(date)) {
                            todayCalendar.setTime(dateFormat.parse(date));
                            if (DateUtils.daysBetween(todayCalendar.getTime(), Calendar.getInstance().getTime()) == 0) {
                                todayIndex = i;
                                break;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (closedDay != null && items != null) {
                if (items.size() > todayIndex) {
                    // If the cell found is padding with no condition, the first cell with weather
                    // is used instead; if no cell has weather, the padding cell is still selected.
                    if (StringUtils.isEmpty(items.get(todayIndex).day.getCondition())) {
                        for (int i = 0; i < items.size(); i++) {
                            if (!StringUtils.isEmpty(items.get(i).day.getCondition())) {
                                todayIndex = i;
                                break;
                            }
                        }
                    }
                    selectedDay = items.get(todayIndex).day;
                    if (listener != null) {
                        listener.onDaySelected(selectedDay);
                    }
                }
            }
        }
        // onActivityCreated passes false here because it creates the adapter only after this call.
        if (notify && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(DaySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Restores the arguments, then builds items before creating the adapter on that same list. The
     * order matters: isLargeScreen must be set before populateItems, and todayIndex is read only
     * after populateItems has set it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            weatherList = (List<DailyForecast>) getArguments().getSerializable("wfc");
            highTempStat = (CityWeather.DateHighlight) getArguments().getSerializable("highTempStat");
            lowTempStat = (CityWeather.DateHighlight) getArguments().getSerializable("lowTempStat");
            precipStat = (CityWeather.DateHighlight) getArguments().getSerializable("precipStat");
            position = getArguments().getInt("position");
            showFourLine = getArguments().getBoolean("showFourLine");
        }
        if (weatherList == null)
            return;
        isLargeScreen = MyUtils.isTablet(getContext());
        populateItems(weatherList, false);
        adapter = new WeatherMonthItemAdapter(getContext(), items);
        // Only page 0 has an automatic pick to highlight; other pages start with nothing selected.
        if(position == 0){
            adapter.setSelectedPosition(todayIndex);
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // Inside this listener, position is the adapter position and hides the fragment's page
        // field of the same name.
        adapter.setOnItemClickListener(new WeatherMonthItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DailyForecast selected = items.get(position).day;
                // 补齐的日期没有天气数据，不可选
                if (StringUtils.isEmpty(selected.getCondition())) {
                    return;
                }
                // todayIndex follows the tapped cell, so it always names the current selection.
                selectedDay = selected;
                todayIndex = position;
                WeatherMonthFragment.this.adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onDaySelected(selected);
                }
            }
        });
    }



    /**
     * Only switches between one row and the full grid; items are not rebuilt, so the padding stays
     * as it was.
     */
    @OnClick(R.id.expand_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand_btn:
                expanded = !expanded;
                updateLayoutManager();
                break;
            default:
                break;
        }
    }

    /**
     * Binds mRecyclerView and the expand button's click to this fragment; onActivityCreated relies
     * on mRecyclerView being bound here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_weather_month, container, false);
        ButterKnife.bind(this, mContentView);
        return mContentView;
    }

    /**
     * Receives the chosen day, whether picked automatically on page 0 or by a tap on a cell with
     * weather.
     */
    public interface DaySelectListener {
        void onDaySelected(DailyForecast item);
    }

    /**
     * One grid cell: its day, real or padding, and whether its date appears in the
     * high-temperature, low-temperature or precipitation highlight lists.
     */
    public class DayItem {

        public DailyForecast day;
        public boolean isHighTempSelected = false;
        public boolean isLowTempSelected = false;
        public boolean isPrecipSelected = false;
    }
}
