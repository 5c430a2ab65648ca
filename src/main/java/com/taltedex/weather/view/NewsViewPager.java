/*
 * Shows a row of city titles above a pager that has one news page per city, all inside an inflated
 * layout that replaces this view's children. Construction inflates the layout, picks the cities
 * (saved ones from CityStorage first, else MainActivity.cityList) and passes them to setNewsList,
 * which builds the fragments, adapter and title navigator. The view hides itself when news is off,
 * no city is known, or the logged-in account's time is still in the future. A receiver rebuilds
 * everything on a title-update broadcast and unregisters on the main activity's destroy broadcast.
 */
package com.taltedex.weather.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taltedex.weather.MainActivity;
import com.taltedex.weather.NewsTitleManagerActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.entities.City;
import com.taltedex.weather.entities.CityStorage;
import com.taltedex.weather.fragment.NewsItemFragment;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.view.magicindicator.MagicIndicator;
import com.taltedex.weather.view.magicindicator.MagicIndicatorHelper;

import app.config.AccountManager;
import adapter.FragmentPagerListAdapter;
import com.taltedex.weather.view.magicindicator.IndicatorView;
import com.taltedex.weather.view.magicindicator.NavigatorAdapter;
import com.taltedex.weather.view.magicindicator.TitleView;
import com.taltedex.weather.view.magicindicator.LinePagerIndicator;
import com.taltedex.weather.view.magicindicator.MagicIndicatorNavigator;
import app.alarm.NewsPrefs;
import com.taltedex.weather.view.magicindicator.ColorTitleView;

import java.util.ArrayList;
import java.util.List;

public class NewsViewPager extends RelativeLayout {

    /**
     * Context given to the constructor. It is used for prefs, storage, receiver registration and
     * the fragment-manager cast, so it must be an AppCompatActivity.
     */
    Context context;

    // viewpager  fragment
    RecyclerViewPager viewPager;

    MagicIndicator magicIndicator;

    /**
     * Pages in city order, so page i belongs to the title at index i; null until setNewsList gets
     * a non-empty list.
     */
    List<Fragment> fragments;


    View rootView = null;

    /**
     * Registered once in init and unregistered only when the destroy broadcast arrives.
     */
    private NewsChangeReceiver receiver = new NewsChangeReceiver();

    /**
     * Set true on registration and checked before unregistering.
     */
    boolean registered = false;

    /**
     * Stores the index of each selected page.
     */
    NewsPrefs newsTracker;

    public NewsViewPager(Context context) {
        super(context);
        this.context = context;
        init(context);

    }

    /**
     * Ignored when no fragments exist yet or the index is past the end; with three cities, index 3
     * does nothing.
     */
    public void setCurrentItem(int index) {
        if (fragments != null && fragments.size() > index) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * The pager and indicator are looked up before setNewsList runs, since it sets the adapter on
     * one and binds the titles to the other.
     */
    private void init(Context context) {

        newsTracker = new NewsPrefs(context);

        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_activity_new_view, null);
        viewPager = rootView.findViewById(R.id.news_home_viewpager);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);

        // Clearing children first leaves the inflated layout as the only child.
        this.removeAllViews();
        this.addView(rootView);

        // The height is set later on the UI thread rather than during construction; see
        // adjustPagerHeight.
        rootView.post(new Runnable() {

            @Override
            public void run() {

                adjustPagerHeight();

            }
        });

        viewPager.addOnPageChangeListener(new RecyclerViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Saves the page index whenever the page changes, whether by swipe, title tap or
                // setCurrentItem.
                newsTracker.setViewpagerPos(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });

        ImageView newsAdd = rootView.findViewById(R.id.news_add_btn);
        newsAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewsTitleManagerActivity.class);
                getContext().startActivity(intent);
            }
        });


        // Hidden when news is switched off or MainActivity has no cities; otherwise the saved
        // selection wins, and the full list is the fallback when nothing is saved.
        if (MainActivity.openNewsEnabled) {

            if (MainActivity.cityList == null || MainActivity.cityList.size() == 0) {

                this.setVisibility(View.GONE);

            } else {

                List<City> showCityList = CityStorage.loadCities(context);

                if (showCityList == null || showCityList.size() == 0) {
                    setNewsList(MainActivity.cityList);
                } else {
                    setNewsList(showCityList);
                }
            }

        } else {
            this.setVisibility(View.GONE);
        }


        // Registered even when the view was hidden above, so a later title update can still fill
        // and show it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.weather.news.title.update");
        intentFilter.addAction("com.taltedex.weather.mainActivity.onDestroy");
        context.registerReceiver(receiver, intentFilter);
        registered = true;

    }

    /**
     * Unregisters only after registration has happened; the flag is left unchanged afterwards.
     */
    private void unregisterReceiver() {
        if (receiver != null && registered) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Builds one tab title per city, in the same order as the fragments, and binds the tab row to
     * the pager.
     */
    private void setupTitleNavigator(final List<City> cities) {

        MagicIndicatorNavigator commonNavigator = new MagicIndicatorNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);

        commonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                // A null list yields zero titles.
                return cities == null ? 0 : cities.size();
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {
                ColorTitleView mColorTitleView = new ColorTitleView(getContext());
                mColorTitleView.setContentView(R.layout.pager_title_layout);

                final TextView title = mColorTitleView.findViewById(R.id.title);
                title.setText(cities.get(index).getName());

                mColorTitleView.setOnPagerTitleChangeListener(new ColorTitleView.PagerTitleChangeListener() {

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    // The selected title is bold at 16sp; the deselected style below returns to
                    // normal weight at 15sp with the other color.
                    @Override
                    public void onSelected(int index, int totalCount) {
                        title.setTextColor(Color.parseColor("#666666"));
                        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        title.setTextSize(16);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setTextColor(Color.parseColor("#999999"));
                        title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        title.setTextSize(15);
                    }

                });


                // Tapping a title moves the pager to the same index with a smooth scroll.
                mColorTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index, true);
                    }
                });

                return mColorTitleView;
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //线的宽高度为固定值
                indicator.setLineHeight(MyUtils.dpToPx(context, 2));
                indicator.setLineWidth(MyUtils.dpToPx(context, 30));
                indicator.setRoundRadius(MyUtils.dpToPx(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));

                indicator.setColors(ContextCompat.getColor(context, R.color.home_news_tab_line));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);

    }

    public NewsViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public NewsViewPager(Context context, @Nullable AttributeSet attrs, List<City> cityList) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * 调整新闻页的高度
     **/
    private void adjustPagerHeight() {

        // Pager height is the screen height minus 105dp in pixels; with density 3 and a 2340px
        // screen that is 2340 - 315 = 2025px.
        float density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();

        int titleHeight = AppUtils2.getScreenHeight(getContext()) - (int) (105 * density);
        layoutParams.height = titleHeight;
        viewPager.setLayoutParams(layoutParams);

    }

    public void setNewsList(List<City> cityList) {

        // 到期时间未过时隐藏新闻
        AccountManager accountManager = new AccountManager(getContext());
        // This check runs only for a logged-in account and before the list is examined, so it
        // hides the view even when cities exist and leaves any earlier adapter in place.
        if (AccountManager.isLoggedIn(getContext())) {

            if (accountManager.getAccountInfo().parseRegisterTime() > System.currentTimeMillis()) {
                setVisibility(View.GONE);
                return;

            }
        }

        if (cityList != null && cityList.size() > 0) {

            // A fresh fragment list replaces the old one on every call; each page receives only
            // the city id.
            fragments = new ArrayList<>();

            for (int i = 0; i < cityList.size(); i++) {

                City city = cityList.get(i);
                fragments.add(NewsItemFragment.newInstance(city.getId()));
            }

            if (viewPager != null) {
                // The cast requires an AppCompatActivity context; each call sets a new adapter
                // over the rebuilt fragments and then rebuilds the titles from the same list.
                viewPager.setAdapter(new FragmentPagerListAdapter(((AppCompatActivity) context).getSupportFragmentManager(), fragments));
                setupTitleNavigator(cityList);
            }

        } else {

            // A null or empty list hides the view and keeps whatever fragments were built before.
            setVisibility(View.GONE);

        }

    }

    /**
     * Handles only the two actions registered in init; any other action falls through the switch
     * untouched.
     */
    class NewsChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.taltedex.weather.news.title.update":
                    if (MainActivity.cityList == null || MainActivity.cityList.size() == 0) {

                        setVisibility(View.GONE);

                    } else {

                        // Becomes visible again only when news is enabled; setNewsList may still
                        // hide it right after.
                        if (MainActivity.openNewsEnabled) {
                            setVisibility(View.VISIBLE);
                        }

                        // Reads the saved cities with the receiver's context, using the same
                        // preference order as init.
                        List<City> showCityList = CityStorage.loadCities(context);

                        if (showCityList == null || showCityList.size() == 0) {
                            setNewsList(MainActivity.cityList);
                        } else {
                            setNewsList(showCityList);
                        }
                    }
                    break;
                case "com.taltedex.weather.mainActivity.onDestroy":
                    // Stops listening once the main activity reports its destruction.
                    unregisterReceiver();
                    break;
            }
        }
    }

}
