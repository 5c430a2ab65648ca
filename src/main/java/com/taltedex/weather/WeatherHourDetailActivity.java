/*
 * Shows one city's hourly weather as a pager with one page per hourly tip, a time caption above it
 * and left and right arrows. onCreate reads the CityWeather extra, then calls initViews before
 * initPages, because initPages uses the views and arrows that initViews looks up. initPages builds
 * the fragments, shows the starting tip's time and installs a page listener. The arrow clicks and
 * that listener share currentIndex. Each arrow click moves currentIndex and then the pager, and
 * each page change writes the new position back into currentIndex and updates the caption and
 * arrows.
 */
package com.taltedex.weather;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.fragment.WeatherDetailFragment;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.view.ViewPagerScroller;

import adapter.FragmentListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherHourDetailActivity extends AppCompatActivity {

    private ViewPager viewPager;
    TextView timeText;
    ImageView leftArrow;
    ImageView rightArrow;

    private CityWeather weatherSet;

    private List<Fragment> fragments;

    /**
     * Read from the "time" extra, defaulting to now, and copied into calendar.
     */
    private long time = 1;

    private Calendar calendar;

    /**
     * Position of the page being shown. Both arrow handlers and the page listener read and write
     * it.
     */
    int currentIndex = 0;

    private void initPages() {
        List<CityWeather.WeatherTip> hourTips = weatherSet.getHourly();
        fragments = new ArrayList<>();
        // One fragment per hourly tip, given its position, so page i shows tip i.
        for (int i = 0, size = hourTips.size(); i < size; i++) {
            WeatherDetailFragment fragment = WeatherDetailFragment.newInstance(weatherSet, i);
            fragments.add(fragment);
        }

        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        if (fragments.size() > currentIndex) {
            viewPager.setCurrentItem(currentIndex);
        }
        // The page listener is not called for the starting page, so the starting right-arrow
        // state is set here.
        if (currentIndex == fragments.size() - 1) {
            rightArrow.setVisibility(View.GONE);
        }
        // The caption parses dateTime as "yyyy-MM-dd HH:mm" and shows it as "HH:mm   MM/dd ". When
        // dateTime is empty or fails to parse, the caption falls back to the hour followed by 时.
        if (hourTips != null && hourTips.size() > currentIndex) {
            CityWeather.WeatherTip tip = hourTips.get(currentIndex);
            if (StringUtils.isEmpty(tip.getDateTime())) {
                timeText.setText(tip.getHour() + "时");
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat gotFormat = new SimpleDateFormat("HH:mm   MM/dd ");
                try {
                    Date date = dateFormat.parse(tip.getDateTime());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    timeText.setText(gotFormat.format(date));
                } catch (ParseException e) {
                    timeText.setText(tip.getHour() + "时");
                    e.printStackTrace();
                }
            }
        }

        final List<CityWeather.WeatherTip> finalHourTips = hourTips;
        // The tip count is captured once, and the listener checks positions against it.
        final int count = hourTips.size();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The listener handles swipes and arrow moves alike, so currentIndex always
                // follows the page actually shown.
                currentIndex = position;
                if (finalHourTips != null && count > currentIndex) {
                    CityWeather.WeatherTip tip = finalHourTips.get(currentIndex);
                    if (StringUtils.isEmpty(tip.getDateTime())) {
                        timeText.setText(tip.getHour() + "时");
                    } else {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        SimpleDateFormat gotFormat = new SimpleDateFormat("HH:mm   MM/dd ");
                        try {
                            Date date = dateFormat.parse(tip.getDateTime());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            timeText.setText(gotFormat.format(date));
                        } catch (ParseException e) {
                            timeText.setText(tip.getHour() + "时");
                            e.printStackTrace();
                        }
                    }
                }
                // Arrows hide at the ends: left on the first page and right on the last. On every
                // other page both are shown.
                if(currentIndex == 0){
                    leftArrow.setVisibility(View.GONE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }
                if(currentIndex == count - 1){
                    rightArrow.setVisibility(View.GONE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initViews() {

        ImageView backImg = findViewById(R.id.header_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.common_anim_fade_in, R.anim.common_anim_fade_out);
            }
        });

        viewPager = findViewById(R.id.weather_detail_pager);
        timeText = findViewById(R.id.weather_hour_time);
        leftArrow = findViewById(R.id.header_left_arrow);
        rightArrow = findViewById(R.id.header_right_arrow);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is decremented before the check. On the first page it becomes -1, is
                // reset to 0, and the pager does not move.
                currentIndex--;
                if(currentIndex < 0){
                    currentIndex = 0;
                    return ;
                }
                viewPager.setCurrentItem(currentIndex, true);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex++;
                // Clamps the index at the last page in the same way, so a click there leaves the
                // pager where it is.
                if(currentIndex > fragments.size() - 1){
                    currentIndex = fragments.size() - 1;
                    return ;
                }
                viewPager.setCurrentItem(currentIndex, true);
            }
        });
        // currentIndex is still 0 here, so the left arrow starts hidden.
        if(currentIndex == 0){
            leftArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils2.setStatusBarColor(WeatherHourDetailActivity.this, 0);
        setContentView(R.layout.activity_weather_detail_hour);
        Bundle bundle = getIntent().getExtras();
        weatherSet = (CityWeather) bundle.getSerializable("weatherSet");
        time = bundle.getLong("time", Calendar.getInstance().getTimeInMillis());
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (weatherSet == null) {
            finish();
            return;
        }

        initViews();
        initPages();
        // The custom scroller is attached after the adapter is set and applies a duration of 1200
        // to the pager's scrolls.
        ViewPagerScroller scroller = new ViewPagerScroller(WeatherHourDetailActivity.this);
        scroller.setDuration(1200);
        scroller.attachTo(viewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the activity with the same fade as the header back button.
            finish();
            overridePendingTransition(R.anim.common_anim_fade_in, R.anim.common_anim_fade_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
