/*
 * Shows one city's weather as a pager with one page per forecast day and a tab strip of dates
 * above it. onCreate reads a serialized CityWeather and a reference time from the launching
 * intent, then initHeader wires the header and loadDays builds the pages and tabs. dayItems and
 * fragments are filled together, so tab i and page i always describe the same day. initIndicator
 * reads dayItems, so it runs only after loadDays has filled them. selectedIndex records which day
 * matches the reference time, and that page is shown first.
 */
package com.taltedex.weather;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.DateLabel;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.fragment.WeatherDetailFragment2;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.magicindicator.MagicIndicator;
import com.taltedex.weather.view.magicindicator.MagicIndicatorHelper;
import com.taltedex.weather.view.magicindicator.MagicIndicatorNavigator;
import com.taltedex.weather.view.magicindicator.IndicatorView;
import com.taltedex.weather.view.magicindicator.NavigatorAdapter;
import com.taltedex.weather.view.magicindicator.TitleView;
import com.taltedex.weather.view.magicindicator.LinePagerIndicator;
import com.taltedex.weather.view.magicindicator.ColorTitleView;

import adapter.FragmentListAdapter;

import app.alarm.LocationPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 详细信息页面
 */
public class WeatherDetailActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private MagicIndicator indicator;

    private CityWeather weatherSet;

    private List<Fragment> fragments;

    private List<DateLabel> dayItems;

    /**
     * Reference time in epoch milliseconds; onCreate replaces it with the "time" extra, or the
     * current time when that extra is absent.
     */
    private long time = 1;
    // 选中的序列号
    private int selectedIndex = 1;
    /**
     * Built from time in onCreate; loadDays compares each forecast day against it to choose the
     * page shown first.
     */
    private Calendar calendar;

    /**
     * 加载日子
     */
    private void loadDays() {

        dayItems = new ArrayList<>();
        // One fragment per label, given its forecast's position, so page i shows the same day as
        // tab i.
        fragments = new ArrayList<>();
        // A forecast gets no tab or page when its date is empty, has no "-", or splits into fewer
        // than three parts. Tab positions can therefore differ from forecast positions, which is
        // why each fragment gets the forecast index.
        List<DailyForecast> list = weatherSet.getDailyForecasts();
        if (list != null && list.size() > 0) {
            for (int index = 0, size = list.size(); index < size; index++) {
                DailyForecast dailyForecast = list.get(index);
                String time = dailyForecast.getDate();
                if (StringUtils.isEmpty(time) || !time.contains("-")) {
                    continue;
                }
                DateLabel label = new DateLabel();
                String[] infos = time.split("-");
                if (infos.length > 2) {
                    // The label is the second and third dash-separated parts joined by "/". Any
                    // parts after the third are ignored.
                    label.setLabel(infos[1] + "/" + infos[2]);
                    // itemTime starts from now, so it keeps the current time of day and only its
                    // year, month and day are replaced. Calendar months count from zero, hence the
                    // minus one. A part that is not a number makes parseInt throw.
                    Calendar itemTime = Calendar.getInstance();
                    itemTime.set(Calendar.YEAR, Integer.parseInt(infos[0]));
                    itemTime.set(Calendar.MONTH, Integer.parseInt(infos[1]) - 1);
                    itemTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(infos[2]));
                    // The day difference from today picks the subtitle: 0 shows the today string,
                    // 1 the tomorrow string and -1 the yesterday string. Any other difference
                    // shows the weekday name of itemTime.
                    int days = DateUtils.daysBetween(Calendar.getInstance(), itemTime);
                    String week;
                    if (days == 0) {
                        week = getResources().getString(R.string.weather_today);
                    } else if (days == 1) {
                        week = getResources().getString(R.string.weather_tomorrow);
                    } else if (days == -1) {
                        week = getResources().getString(R.string.weather_yesterday);
                    } else {
                        week = TimeFormat.getWeekName(this, itemTime.get(Calendar.DAY_OF_WEEK));
                    }
                    // dayItems.size() is taken before the add below, so it equals the index this
                    // label is about to get. If several days match, the last one wins. If none
                    // match, selectedIndex keeps its starting value of 1.
                    if (DateUtils.daysBetween(itemTime, calendar) == 0) {
                        selectedIndex = dayItems.size();
                    }
                    label.setWeek(week);
                    dayItems.add(label);
                    fragments.add(WeatherDetailFragment2.newInstance(weatherSet, index));
                }
            }
        }


        // The adapter is set before the indicator is built and bound, so the pager already holds
        // its pages at binding time.
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        initIndicator();

        // Skips the jump when there are too few pages. For example, with one valid day and
        // selectedIndex still 1, the pager stays on page 0.
        if (fragments.size() > selectedIndex) {
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * 初始化导航条
     */
    private void initIndicator() {

        MagicIndicatorNavigator commonNavigator = new MagicIndicatorNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);

        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows dayItems, which keeps the tabs in step with the pages.
                return dayItems == null ? 0 : dayItems.size();
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {

                ColorTitleView colorTransitionPagerTitleView = new ColorTitleView(WeatherDetailActivity.this);

                colorTransitionPagerTitleView.setContentView(R.layout.nav_item_weather_date);

                final TextView titleView = colorTransitionPagerTitleView.findViewById(R.id.nav_item_title);
                final TextView subtitleView = colorTransitionPagerTitleView.findViewById(R.id.nav_item_subtitle);

                // Guards the lookup; a tab without a matching label keeps the layout's default
                // text.
                if (dayItems.size() > index && dayItems.get(index) != null) {
                    titleView.setText(dayItems.get(index).getLabel());
                    subtitleView.setText(dayItems.get(index).getWeek());
                }


                colorTransitionPagerTitleView.setOnPagerTitleChangeListener(new ColorTitleView.PagerTitleChangeListener() {
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Full white marks the selected tab's title and subtitle.
                        titleView.setTextColor(Color.parseColor("#ffffff"));
                        subtitleView.setTextColor(Color.parseColor("#ffffff"));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {

                        // In "#50ffffff" the first byte is alpha 0x50, which is 80 of 255 or about
                        // 31% opacity. Unselected tabs are therefore dimmed white.
                        titleView.setTextColor(Color.parseColor("#50ffffff"));
                        subtitleView.setTextColor(Color.parseColor("#50ffffff"));
                    }
                });

                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is the tab position captured by this closure, and the pager jumps
                        // to it without a smooth scroll.
                        viewPager.setCurrentItem(index, false);
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline has a fixed size of 30dp by 2dp with 2dp rounded corners, in the
                // white colour resource.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(MyUtils.dpToPx(context, 2.0f));
                indicator.setLineWidth(MyUtils.dpToPx(context, 30.0f));
                indicator.setRoundRadius(MyUtils.dpToPx(context, 2.0f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                int color = ContextCompat.getColor(context, R.color.white);
                indicator.setColors(color);
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(indicator, viewPager);
    }

    private void initHeader() {
        // 返回
        ImageView backImg = findViewById(R.id.header_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView placeText = findViewById(R.id.header_place);
        // For a located city the name comes from LocationPrefs rather than from the weather data.
        if (weatherSet.isLocated()) {
            placeText.setText(new LocationPrefs(this).getCityCn());
        } else {
            placeText.setText(weatherSet.getCityName());
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Every exit applies the fade transition, whether it comes from the header back button,
        // the back key or a missing weather object.
        overridePendingTransition(R.anim.common_anim_fade_in, R.anim.common_anim_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils2.setStatusBarColor(this, 0);
        setContentView(R.layout.activity_weather_detail);
        Bundle bundle = getIntent().getExtras();
        // The activity closes right away when the "weatherSet" extra is missing, before any view
        // is looked up.
        weatherSet = (CityWeather) bundle.getSerializable("weatherSet");
        time = bundle.getLong("time", Calendar.getInstance().getTimeInMillis());
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (weatherSet == null) {
            finish();
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.weather_detail_pager);
        indicator = (MagicIndicator) findViewById(R.id.weather_detail_dates);

        initHeader();
        loadDays();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through finish(), so it gets the same fade as the header button.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
