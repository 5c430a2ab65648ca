/*
 * Shows one city's weather as a vertically scrolling card list over a condition-dependent
 * background, with a rain/snow or fog overlay, pull-to-refresh and a stitched share image. Weather
 * arrives from the constructor, from the city cache via MSG_LOAD_CACHE, or from LoadWeatherTask
 * through loadWeather. Each successful load is routed through the handler's MSG_WEATHER_UPDATE
 * branch, which refreshes the adapter, background, overlay and publish-time label. weatherInfo and
 * the comma-wrapped weatherCode are the shared state that applyBackground, updateWeatherEffects
 * and needsRefresh all read. The scroll listener turns accumulated scroll into blur and fog alpha,
 * reports it to the host through WeatherScrollListener, and snaps the list through
 * scrollToPosition; visibility changes start or stop effects and may trigger an automatic refresh.
 */
package com.taltedex.weather.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.App;
import com.taltedex.weather.R;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.LoadWeatherTask;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.entities.SimpleRecycleViewItemClickListener;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.WeatherRefreshHeader;
import com.taltedex.weather.star.StarSkyAnimation;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.ImageUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.TimeRangeUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import adapter.WeatherCardAdapter;
import app.weather.AnimationUtils2;
import app.alarm.LocationPrefs;
import app.alarm.WeatherPrefs;
import app.notification.WidgetNotifier;

import java.util.Calendar;
import java.util.List;

/**
 * Registered with each new adapter in setupViews, so card taps from the adapter arrive in
 * onCardClick.
 */
public class WeatherFragment extends BaseFragment implements WeatherCardAdapter.OnCardClickListener {

    /**
     * Message codes for handler; the private one is posted only by loadWeather, while the two
     * public ones can also be posted from outside this class.
     */
    private static int MSG_WEATHER_UPDATE = 1;
    public static int MSG_SCROLL_TOP = 2;
    public static int MSG_LOAD_CACHE = 3;

    private OutRecyclerView recyclerView;
    private FrameLayout weatherEffectContainer;
    private TextView publishTimeText;

    // 处理天气更新、语音按钮状态和缓存加载的消息
    public Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that constructs
        // the fragment, so every branch below runs there; message codes other than the three
        // handled are ignored.
        public void handleMessage(Message msg) {
            // Posted after a successful load, by which time loadWeather's callback has already
            // replaced weatherInfo when a result was returned.
            if (msg.what == MSG_WEATHER_UPDATE) {
                // Get the cityid from the message data
                String cityid = msg.getData().getString("cityid");

                // Update the weather card adapter
                if (adapter != null) {
                    adapter.updateWeather(weatherInfo);

                    // Update visual effects and background
                    CurrentWeather weather = weatherInfo.getCurrentWeather();
                    if (weather != null) {
                        weatherCode = weather.getWeatherCode();
                        // Wrapping in commas makes the contains() checks on the code lists match
                        // whole tokens: ",7," is found in ",7," but not in ",17,", whereas a bare
                        // "7" would also match "17".
                        weatherCode = ',' + weatherCode + ',';

                        // Fallback evening and morning boundaries, used when no forecast entry
                        // turns out to be for today.
                        String starTime = "18:00";
                        String endTime = "06:00";

                        // Get sunrise and sunset times for today
                        if (weatherInfo != null && weatherInfo.getDailyForecasts() != null) {
                            List<DailyForecast> forecast = weatherInfo.getDailyForecasts();

                            // Takes sunset and sunrise from the first forecast dated today;
                            // entries with an empty date, no dash, or fewer than three
                            // dash-separated parts are skipped.
                            for (int i = 0; i < forecast.size(); i++) {
                                DailyForecast daily = forecast.get(i);
                                String date = daily.getDate();

                                if (!StringUtils.isEmpty(date) && date.contains("-")) {
                                    String[] dateArray = date.split("-");

                                    // Parts are read as year, month, day; the month is lowered by
                                    // one because Calendar months are zero-based, and a
                                    // non-numeric part makes Integer.parseInt throw
                                    // NumberFormatException.
                                    if (dateArray.length > 2) {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(Calendar.YEAR, Integer.parseInt(dateArray[0]));
                                        calendar.set(Calendar.MONTH, Integer.parseInt(dateArray[1]) - 1);
                                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArray[2]));

                                        // Calendar.getInstance() keeps the current time of day,
                                        // and only the date fields are overwritten; the entry
                                        // counts as today when DateUtils.daysBetween gives 0.
                                        int day = DateUtils.daysBetween(Calendar.getInstance(), calendar);

                                        if (day == 0) {
                                            starTime = daily.getSunset();
                                            endTime = daily.getSunrise();
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Apply weather-appropriate background based on weather code and time
                        applyBackground(weatherCode, starTime, endTime);

                        // Update weather-specific visual effects
                        stopAllEffects();

                        // Effects are stopped first so the old overlay animation halts before
                        // updateWeatherEffects clears the container and possibly restarts the
                        // rain/snow or fog view.
                        updateWeatherEffects();
                    }
                }

                // 根据实时天气发布时间更新最后天气发布时间
                if (publishTimeText != null) {
                    // Minutes since the weather's update time, derived the same way in
                    // needsRefresh.
                    long interval = 0;
                    if (weatherInfo != null) {
                        if (weatherInfo != null && weatherInfo.getCurrentWeather() != null) {
                            interval = weatherInfo.getUpdateTime();
                            // An update time of 0 is left at 0, which makes the label read as just
                            // published.
                            if (interval != 0) {
                                interval = DateUtils.minutesBetween(interval, System.currentTimeMillis());
                            }
                        }
                        // A negative span, where the update time is later than the device clock,
                        // is made positive before the thresholds.
                        if (interval < 0) {
                            interval = -interval;
                        }
                        // Examples: 12 minutes gives "12分钟之前发布", 45 minutes gives the half-hour
                        // text, and exactly 30 still shows "30分钟之前发布".
                        if (interval > 30) {
                            publishTimeText.setText("半小时之前发布");
                        } else if (interval == 0) {
                            publishTimeText.setText("刚刚发布");
                        } else {
                            publishTimeText.setText(interval + "分钟之前发布");
                        }
                        publishTimeText.setVisibility(View.VISIBLE);
                    } else {
                        publishTimeText.setVisibility(View.GONE);
                    }
                }
                // The notification is refreshed on every weather update, even when the adapter or
                // label is absent.
                WidgetNotifier.showNotification(context);
            } else if (msg.what == MSG_SCROLL_TOP) {
                // Posted by the scroll listener when the list settles with item 0 first; it syncs
                // the first card's voice button with the speaking state kept in WeatherPrefs.
                if (recyclerView != null) {
                    // Returns null when item 0 is not laid out, which every use below checks; the
                    // cast expects item 0's holder to be a CardViewHolder.
                    WeatherCardAdapter.CardViewHolder detailsViewHolder = (WeatherCardAdapter.CardViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
                    if (context != null) {
                        WeatherPrefs preferences = new WeatherPrefs(context);
                        if (preferences.isSpeaking() && detailsViewHolder != null && detailsViewHolder.voiceButton != null) {
                            detailsViewHolder.voiceButton.setBackgroundResource(R.drawable.play_listener_animation);
                            // The started animation is kept in a field so a later message can stop
                            // it after the button background has been swapped back.
                            animationDrawable = (AnimationDrawable) detailsViewHolder.voiceButton.getBackground();
                            animationDrawable.start();
                        } else {
                            if (detailsViewHolder != null && detailsViewHolder.voiceButton != null) {
                                detailsViewHolder.voiceButton.setBackgroundResource(R.drawable.bg_main_11);
                            }
                            if (animationDrawable != null) {
                                animationDrawable.stop();
                            }
                        }
                    }
                }
            } else if (msg.what == MSG_LOAD_CACHE) {
                // 加载缓存数据
                String city_id = msg.getData().getString("cityid");
                // Looks the city up in the cache; when absent, a blank CityWeather is built from
                // the located city's id and marked as a location city.
                LocationPrefs preferences = new LocationPrefs(App.getAppContext());
                weatherInfo = WeatherCityStore.findCachedCity(App.getAppContext(), city_id);
                if (weatherInfo == null) {
                    weatherInfo = new CityWeather();
                    weatherInfo.setCityId(preferences.getCityId());
                    weatherInfo.setLocation(Boolean.TRUE);

                }
                // The name comes from LocationPrefs in both cases, so a cached entry's own name is
                // replaced by the located city's name.
                weatherInfo.setCityName(preferences.getCityCn());

                // startRefresh() is only called when the adapter already has items. The publish time is
                // hidden before it.
                if (adapter != null && adapter.getItemCount() > 0) {
                    if (refreshLayout != null) {
                        if (publishTimeText != null) {
                            publishTimeText.setVisibility(View.GONE);
                        }
                        // startRefresh leads to the refresh listener's onRefresh, which calls
                        // loadWeather with the weatherInfo set just above.
                        refreshLayout.startRefresh();
                    }
                }
            }
        }
    };

    /**
     * Host callbacks through which the scroll position, load results and blur level leave this
     * fragment.
     */
    public static interface WeatherScrollListener {

        /**
         * Receives the accumulated scrollOffset and the first visible adapter position on every
         * scroll event that is not cut short.
         */
        void onScrolled2(RecyclerView view, int scrollY, int layoutFirstItem);

        /**
         * Called after each successful load with the current weatherInfo, which is the previous
         * one when the task returned null.
         */
        void onWeatherLoaded(CityWeather weatherInfo);

        /**
         * The second argument is blurAlpha times 2.55 cast to int (130 gives 331), or 255 when
         * reported unblurred.
         */
        void onBlurChanged(boolean blur, int blurAlphX);

    }

    /**
     * Replaced by successful loads and by MSG_LOAD_CACHE; null after construction through the
     * no-argument constructor until the cache message arrives.
     */
    private CityWeather weatherInfo;
    /**
     * Rebuilt by every setupViews call, with weatherInfo as it was at that moment.
     */
    private WeatherCardAdapter adapter;

    private WeatherRefreshHeader refreshHeader;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Android recreates fragments through the no-argument constructor, in which case context,
     * weatherInfo and scrollListener stay null.
     */
    @SuppressLint("ValidFragment")
    public WeatherFragment(Context context, CityWeather weatherInfo,
                           WeatherScrollListener scrollListener) {
        this.context = context;
        this.weatherInfo = weatherInfo;
        this.scrollListener = scrollListener;
    }

    public WeatherFragment() {

    }

    /**
     * Set only by the three-argument constructor; the handler and the refresh listener use it,
     * while setupViews is given getActivity() instead.
     */
    private Context context;

    private WeatherScrollListener scrollListener;

    /**
     * Sum of vertical scroll deltas since the list last sat at its top, kept at 0 or above and
     * reset to 0 whenever the list cannot scroll further up.
     */
    public int scrollOffset;
    /**
     * Derived from scrollOffset in onScrolled and, after its clamps, either 0 or between 10 and
     * 130.
     */
    public int blurAlpha;

    private MeteorView meteorView1, meteorView2, meteorView3, meteorView4;
    private RainSnowView rainSnowView;
    private FogView fogView;
    private CloudyView cloudyView;
    private StarView starView;
    private Bitmap blurBitmap;
    private BlurredView blurredView;
    private StarSkyAnimation starSkyView;
    /**
     * Written by applyBackground; selects the day or night variant of backgrounds that have both.
     */
    private Boolean isDay = true;
    /**
     * Kept until applyBackground runs, and also painted behind the header of the share image.
     */
    private int backgroundResId = R.drawable.weather_bg_moderate_night;
    /**
     * Always stored comma-wrapped, as the lists below require; showRainSnow reads it to choose the
     * rain/snow view's arguments.
     */
    private String weatherCode;

    /**
     * Each list is comma-separated with leading and trailing commas; code 18 is in both fogCodes
     * and heavySnowCodes, and since fogCodes is tested first in applyBackground and
     * updateWeatherEffects, 18 is handled as fog.
     */
    public static String clearDayCodes = ",0,30,";
    public static String clearNightCodes = ",1,31,";
    public static String cloudyCodes = ",2,";
    public static String fogCodes = ",18,32,";
    public static String hailCodes = ",45,46,";
    public static String sandstormCodes = ",20,36,";
    public static String dustCodes = ",29,";
    public static String sandCodes = ",35,";
    public static String rainCodes = ",5,";
    public static String snowCodes = ",13,34,";
    public static String lightRainCodes = ",6,";
    public static String moderateRainCodes = ",14,";
    public static String heavyRainCodes = ",15,";
    public static String lightSnowCodes = ",16,";
    public static String moderateSnowCodes = ",17,";
    public static String heavySnowCodes = ",18,";
    public static String thunderCodes = ",7,";
    public static String showerCodes = ",8,";
    public static String thunderShowerCodes = ",9,";
    public static String sleetCodes = ",3,33,";
    public static String drizzleCodes = ",10,";
    public static String windCodes = ",4,";
    /**
     * Holds the last started voice-button animation so MSG_SCROLL_TOP can stop it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Set when item 6 becomes the first visible item during a scroll.
     */
    boolean atTopFlag;
    private LinearLayoutManager layoutManager;
    /**
     * Target saved when scrollToPosition had to smooth-scroll to an off-screen item; the next
     * onScrolled replays scrollToPosition once with it.
     */
    private int pendingPosition;
    private boolean pendingScroll = false;   // 是否需要再次修正
    private int scrollMode = 0;// recycleView回弹模式，0代表平滑回弹，即smooth，1代表快速回弹模式
    boolean userVisible = false;    // 是否对用户可见
    /**
     * True from onRefresh until onFinishRefresh; used to finish a refresh that is still running
     * when the fragment is hidden.
     */
    boolean refreshing = false;

    /**
     * Runs on every onCreateView and wires the refresh layout, background, list, adapter and
     * scroll behaviour; blurredView is looked up before applyBackground because the background
     * bitmap is handed to it.
     */
    private void setupViews(View view, Context context) {

        layoutManager = new LinearLayoutManager(context);
        weatherEffectContainer = (FrameLayout) view.findViewById(R.id.weather_effect_container);
        publishTimeText = (TextView) view.findViewById(R.id.publish_time_text);
        RelativeLayout bgLayout = (RelativeLayout) view.findViewById(R.id.bg_layout);

        // 流星效果
        meteorView1 = (MeteorView) view.findViewById(R.id.meteorview1);
        meteorView2 = (MeteorView) view.findViewById(R.id.meteorview2);
        meteorView3 = (MeteorView) view.findViewById(R.id.meteorview3);
        meteorView4 = (MeteorView) view.findViewById(R.id.meteorview4);

        // 下拉刷新设置
        refreshHeader = new WeatherRefreshHeader(context);
        refreshHeader.setRefreshHeaderColorFilter(context.getResources().getColor(R.color.app_main_color));
        // Density multiplier used to turn dp into pixels: at 3.0 the 50dp top margin below becomes
        // 150px.
        float mDensityDpi = AppUtils2.getDensity(context);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh_layout);//获取控件
        refreshLayout.setHeaderView(refreshHeader);
        // Header height and maximum pull height passed to TwinklingRefreshLayout in its own units.
        refreshLayout.setHeaderHeight(64);
        refreshLayout.setMaxHeadHeight(150);
        // Load-more and overscroll are disabled, leaving pull-down refresh as the only gesture the
        // layout reacts to.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);

        // 给内容区域留出顶部边距
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.weather_view);// 获得容器
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, (int) (50 * mDensityDpi), 0, 0);
        container.setLayoutParams(layoutParams);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout layout) {
                refreshing = true;
                if (publishTimeText != null) {
                    publishTimeText.setVisibility(View.GONE);
                }
                if (weatherInfo != null) {
                    loadWeather(WeatherFragment.this.context, weatherInfo.getCityName(), weatherInfo.getCityId(), weatherInfo.isLocation());
                } else {
                    // With no city data the spinner is ended at once and the update action is
                    // broadcast for other receivers.
                    refreshLayout.finishRefreshing();
                    layout.getContext().sendBroadcast(new Intent("com.taltedex.weather.action.weather.update"));
                }
            }

            @Override
            public void onFinishRefresh() {
                super.onFinishRefresh();
                refreshing = false;
                if (publishTimeText != null) {
                    publishTimeText.setVisibility(View.VISIBLE);
                }
            }
        });

        blurredView = (BlurredView) view.findViewById(R.id.blurred_view);

        // Initial background from constructor data; without current weather, backgroundResId keeps
        // its default and no blurred image is set here.
        if (weatherInfo != null && weatherInfo.getCurrentWeather() != null) {

            weatherCode = weatherInfo.getCurrentWeather().getWeatherCode();
            weatherCode = ',' + weatherCode + ',';

            String starTime = "18:00";
            String endTime = "06:00";

            // Get sunrise and sunset times for today
            if (weatherInfo != null && weatherInfo.getDailyForecasts() != null) {
                List<DailyForecast> forecast = weatherInfo.getDailyForecasts();

                for (int i = 0; i < forecast.size(); i++) {
                    DailyForecast daily = forecast.get(i);
                    String date = daily.getDate();

                    if (!StringUtils.isEmpty(date) && date.contains("-")) {
                        String[] dateArray = date.split("-");

                        if (dateArray.length > 2) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(dateArray[0]));
                            calendar.set(Calendar.MONTH, Integer.parseInt(dateArray[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArray[2]));

                            int day = DateUtils.daysBetween(Calendar.getInstance(), calendar);

                            if (day == 0) {
                                starTime = daily.getSunset();
                                endTime = daily.getSunrise();
                                break;
                            }
                        }
                    }
                }
            }

            applyBackground(weatherCode, starTime, endTime);
        }

        // weatherInfo may still be null here; the adapter is handed it as is.
        adapter = new WeatherCardAdapter(context, weatherInfo);
        recyclerView = (OutRecyclerView) view.findViewById(R.id.card_detail);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnCardClickListener(this);
        // Tapping item 0 jumps to item 1 in the instant scrollBy mode, which stays selected until
        // onCardClick sets smooth mode again.
        recyclerView.addOnItemTouchListener(new SimpleRecycleViewItemClickListener(new SimpleRecycleViewItemClickListener.ItemClickCallback() {
            @Override
            public void onItemLongClick(View view, int position) {
                // 不需要长按的时候做任何事情
            }

            @Override
            public void onItemClick(View view, int position) {

                if (position == 0) {
                    scrollMode = 1;// 设置快速回弹模式
                    scrollToPosition(recyclerView, 1);
                }

            }

        }));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);

                // All work happens once the list has come to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 当屏幕停止滚动时为0；当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；由于用户的操作，屏幕产生惯性滑动时为2
                    recyclerView.setNeedIntercept(true);

                    int firstVisablePosition = layoutManager.findFirstVisibleItemPosition();

                    // Resting with item 0 first updates the voice button via the handler.
                    if (firstVisablePosition == 0) {
                        Message msg = Message.obtain();
                        msg.what = MSG_SCROLL_TOP;
                        handler.sendMessage(msg);
                    }

                    // Resting with item 6 first aligns it to the top, stops interception and tells
                    // the host to hide its tab layout.
                    if (firstVisablePosition == 6) {
                        scrollToPosition(recyclerView, 6);
                        recyclerView.setNeedIntercept(false);
                        getContext().sendBroadcast(new Intent("com.taltedex.weather.hide.tabLayout"));
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                // While item 6's news pager sits above the screen top, the method returns early,
                // so scrollOffset, label, blur, fog and snapping all stay unchanged.
                RecyclerView.ViewHolder holder = WeatherFragment.this.recyclerView.findViewHolderForAdapterPosition(6);

                if (holder != null && holder instanceof WeatherCardAdapter.CardViewHolder) {
                    WeatherCardAdapter.CardViewHolder newsHolder = (WeatherCardAdapter.CardViewHolder) holder;
                    int[] location = new int[2];
                    newsHolder.newsPager.getLocationOnScreen(location);
                    if (location[1] < 0) {
                        return;
                    }
                }

                // 已滚到顶部时重置偏移
                if (!view.canScrollVertically(-1)) {
                    // Once the list cannot scroll up, both the stored offset and the current delta
                    // are zeroed, so drift from earlier deltas cannot accumulate.
                    scrollOffset = dy = 0;
                }

                // 累计滚动偏移
                scrollOffset += dy;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }

                // 根据滚动偏移显示或隐藏发布时间
                if (publishTimeText != null) {
                    // The label stays only within the first 20px of scroll.
                    if (scrollOffset >= 0 && scrollOffset <= 20) {
                        publishTimeText.setVisibility(View.VISIBLE);
                    } else {
                        publishTimeText.setVisibility(View.GONE);
                    }
                }

                // 根据滚动位移设定模糊度和透明度
                int alpha = 0;
                // Examples: offset 400 gives blurAlpha 50 and alpha 50; offset 900 exceeds 800 and
                // gives 130 and 255; offset 40 gives 5 for both.
                if (Math.abs(scrollOffset) > 800) {
                    blurAlpha = 130;
                    alpha = 255;
                } else {
                    blurAlpha = Math.abs(scrollOffset) / 8;
                    alpha = Math.abs(scrollOffset) / 8;
                }

                int mRecyclerViewFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // 触发 UI 动画的改变
                if (scrollListener != null) {
                    // Receives scrollOffset before the blurAlpha clamps below are applied.
                    scrollListener.onScrolled2(WeatherFragment.this.recyclerView, scrollOffset, mRecyclerViewFirstVisiblePosition);
                }

                // 限制模糊度范围
                if (blurAlpha < 10) {
                    // Values under 10 are dropped to 0, so an offset of 40 (blurAlpha 5) reports
                    // no blur.
                    blurAlpha = 0;
                }
                if (blurAlpha > 130) {
                    blurAlpha = 130;
                }

                if (alpha > 200) {
                    alpha = 200;
                }

                int tempAlpha = 255;
                // 调整雾霾效果的 alpha 值
                alpha = (200 - alpha) * tempAlpha / 200;

                if (alpha < 50) {
                    alpha = 50;
                }

                if (fogView != null) {
                    fogView.setAlpha(alpha);
                }

                // Blur is reported only while the fragment is visible, so a hidden page does not
                // override the visible page's blur; 130 gives 331 after scaling.
                if (userVisible && scrollListener != null) {
                    scrollListener.onBlurChanged(true, (int) (blurAlpha * 2.55));
                }

                // Second step of an off-screen scroll: by now the target may be inside the visible
                // range, letting scrollToPosition align it exactly.
                if (pendingScroll) {
                    pendingScroll = false;
                    scrollToPosition(recyclerView, pendingPosition);
                }

                // With item 6 first the list is held at item 6 and takes the touch stream from its
                // parent; any other position hands it back.
                if (mRecyclerViewFirstVisiblePosition == 6) {
                    atTopFlag = true;
                    scrollToPosition(recyclerView, 6);
                    recyclerView.setParentDisallowIntercept(true);
                    recyclerView.setNeedIntercept(false);
                } else {
                    recyclerView.setParentDisallowIntercept(false);
                    recyclerView.setNeedIntercept(true);
                }
            }
        });
    }

    /**
     * Apply weather-appropriate background based on weather code and time of
     * day.
     *
     * @param weatherCode the weather condition code
     * @param starTime    sunset time string
     * @param endTime     sunrise time string
     */
    private void applyBackground(String weatherCode, String starTime, String endTime) {
        // Determine if it's currently daytime
        isDay = TimeRangeUtils.isNowInRange(endTime, starTime);
        // Callers pass the field itself, already comma-wrapped, so this assignment keeps the value
        // in place; isDay, computed just above, receives sunrise as its first argument and sunset
        // as its second.
        this.weatherCode = weatherCode; // Update the instance variable

        // Select appropriate background based on weather condition
        if (clearNightCodes.contains(weatherCode)) {
            // The first list containing the code wins, so order matters: ",18," matches fogCodes
            // before heavySnowCodes and gets the heavy fog background.
            backgroundResId = !isDay ? R.drawable.weather_bg_clear_night : R.drawable.weather_bg_clear_day;
        } else if (clearDayCodes.contains(weatherCode)) {
            backgroundResId = !isDay ? R.drawable.weather_bg_moderate_night : R.drawable.weather_bg_moderate_day;
        } else if (fogCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_heavy_fog;
        } else if (hailCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_hail;
        } else if (cloudyCodes.contains(weatherCode)) {
            backgroundResId = !isDay ? R.drawable.weather_bg_heavy_night : R.drawable.weather_bg_heavy_day;
        } else if (thunderCodes.contains(weatherCode)) {
            backgroundResId = !isDay ? R.drawable.weather_bg_thunder_night : R.drawable.weather_bg_thunder_day;
        } else if (showerCodes.contains(weatherCode)) {
            backgroundResId = !isDay ? R.drawable.weather_bg_thunder_night : R.drawable.weather_bg_thunder_day;
        } else if (thunderShowerCodes.contains(weatherCode)) {
            backgroundResId = !isDay ? R.drawable.weather_bg_thunder_night : R.drawable.weather_bg_thunder_day;
        } else if (drizzleCodes.contains(weatherCode)) {
            backgroundResId = !isDay ? R.drawable.weather_bg_thunder_night : R.drawable.weather_bg_thunder_day;
        } else if (sandstormCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_dust;
        } else if (dustCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_dust;
        } else if (moderateRainCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_rain_snow;
        } else if (lightRainCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_rain_snow;
        } else if (heavyRainCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_rain_snow;
        } else if (heavySnowCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_rain_snow;
        } else if (lightSnowCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_rain_snow;
        } else if (moderateSnowCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_rain_snow;
        } else if (windCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_wind;
        } else if (sleetCodes.contains(weatherCode)) {
            backgroundResId = !isDay ? R.drawable.weather_bg_thunder_night : R.drawable.weather_bg_thunder_day;
        } else if (snowCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.weather_bg_rain_snow;
        } else if (rainCodes.contains(weatherCode)) {
            backgroundResId = !isDay ? R.drawable.weather_bg_thunder_night : R.drawable.weather_bg_thunder_day;
        } else if (sandCodes.contains(weatherCode)) {
            backgroundResId = R.drawable.bg_wind_sand;
        } else {
            // A code found in no list falls back to the moderate day or night background.
            backgroundResId = !isDay ? R.drawable.weather_bg_moderate_night : R.drawable.weather_bg_moderate_day;
        }

        // Bitmap decode options (not passed to the loader)
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = 2;

        // backgroundResId is already updated at this point, so buildShareBitmap uses the new
        // resource even when a detached fragment returns here.
        if (!isAdded() || getContext() == null) {
            return;
        }

        try {
            // Recycle previous bitmap if it exists
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                // A live bitmap from an earlier call is recycled before its replacement is loaded;
                // an OutOfMemoryError anywhere in this block is caught and ends the method.
                blurBitmap.recycle();
                blurBitmap = null;
            }

            // Load new bitmap with cache
            blurBitmap = AnimationUtils2.loadBgBitmap(getContext(), backgroundResId);
            if (blurredView != null) {
                blurredView.setBlurredImg(blurBitmap);
            }

            // Drop the reference; the view holds the bitmap
            if (blurBitmap != null) {
                blurBitmap = null;
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * 加载天气信息
     */
    private void loadWeather(final Context context, final String city, final String district, final boolean isLocation) {
        // The refresh listener passes the city name and city id, so district carries the city id
        // into the task and the message bundle.
        new LoadWeatherTask(context, new LoadWeatherTask.LoadWeatherCallback() {
            @Override
            public void onResult(Boolean isSuccess, CityWeather weatherInfo1) {
                // finishRefreshing() runs first on every result, before the success check.
                refreshLayout.finishRefreshing();
                if (isSuccess) {
                    if (weatherInfo1 != null) {
                        // A successful result of null keeps the previous weatherInfo, but the
                        // update message and broadcasts still go out.
                        weatherInfo = weatherInfo1;
                    }
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("cityid", district);
                    bundle.putBoolean("isLocation", isLocation);
                    msg.setData(bundle);
                    msg.what = MSG_WEATHER_UPDATE;
                    // The UI rebuild runs later through the handler's queue rather than inside
                    // this callback.
                    handler.sendMessage(msg);

                    if (publishTimeText != null) {
                        publishTimeText.setText("刚刚发布");
                    }

                    // scrollListener is used without a check and so must be set, which only the
                    // three-argument constructor does.
                    scrollListener.onWeatherLoaded(weatherInfo);
                    Intent intent = new Intent("com.taltedex.weather.action.weather.update");
                    // Setting the component makes the broadcast explicit, so it reaches only the
                    // named WidgetReceiver class in this package.
                    intent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                    context.sendBroadcast(intent);
                } else {
                    // Only isSuccess false shows a toast. onFailure just calls finishRefreshing().
                    Toast.makeText(context, context.getString(R.string.msg42), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                // A failure without a result only ends the spinner.
                refreshLayout.finishRefreshing();
            }
        }).execute(city, "", district, isLocation);
    }

    // 显示雨雪效果
    private void showRainSnow() {

        // A detached fragment has no context to build views with, so nothing starts.
        if (getContext() == null) {
            return;
        }

        // The view is built once, with the argument pair chosen by weatherCode at that moment;
        // later calls reuse it even if the code has changed.
        if (rainSnowView == null) {
            if (!StringUtils.isEmpty(WeatherFragment.showerCodes) && WeatherFragment.showerCodes.contains(weatherCode)) {
                rainSnowView = new RainSnowView(getContext(), 60, 15);
            } else if (WeatherFragment.thunderShowerCodes.contains(weatherCode)) {
                rainSnowView = new RainSnowView(getContext(), 200, 30);
            } else {
                rainSnowView = new RainSnowView(getContext(), 30, 8);
            }
        }
        if (rainSnowView != null) {
            rainSnowView.start();
        }
        if (weatherEffectContainer != null) {
            // The container holds one overlay at a time, so any fog view is removed before this
            // one is added.
            weatherEffectContainer.removeAllViews();
            weatherEffectContainer.addView(rainSnowView);
        }
    }

    // 停止雨雪效果
    private void stopRainSnow() {
        if (rainSnowView != null) {
            rainSnowView.stop();
        }
    }

    private void pauseCloudy() {
        if (cloudyView != null) {
            cloudyView.stop();
        }
    }

    private void stopCloudy() {
        if (cloudyView != null) {
            cloudyView.stop();
        }
    }

    /**
     * Stops each of the four meteor views looked up in setupViews, skipping any not found.
     */
    private void stopMeteors() {
        if (meteorView1 != null) {
            meteorView1.stop();
        }
        if (meteorView2 != null) {
            meteorView2.stop();
        }
        if (meteorView3 != null) {
            meteorView3.stop();
        }
        if (meteorView4 != null) {
            meteorView4.stop();
        }
    }

    // 显示雾霾效果 FogView
    private void showFog() {

        if (getContext() == null) {
            return;
        }

        // One FogView is reused across calls; onScrolled sets its alpha from the scroll offset.
        if (fogView == null) {
            fogView = new FogView(getContext());
        }
        if (fogView != null) {
            fogView.start();
        }
        if (weatherEffectContainer != null && fogView != null) {
            weatherEffectContainer.removeAllViews();
            weatherEffectContainer.addView(fogView);
        }
    }

    // 获取是否需要更新信息
    private boolean needsRefresh() {

        // Without city data there is nothing to refresh.
        if (weatherInfo == null) {
            return false;
        }

        long interval = 0;
        if (weatherInfo != null) {
            if (weatherInfo != null && weatherInfo.getCurrentWeather() != null) {
                interval = weatherInfo.getUpdateTime();
                if (interval != 0) {
                    interval = DateUtils.minutesBetween(interval, System.currentTimeMillis());
                }
            }
            if (interval < 0) {
                interval = -interval;
            }
            // Also refreshes the publish-time label as a side effect, with the same wording as the
            // handler.
            if (publishTimeText != null) {
                if (weatherInfo != null) {
                    if (interval > 30) {
                        publishTimeText.setText("半小时之前发布");
                    } else if (interval == 0) {
                        publishTimeText.setText("刚刚发布");
                    } else {
                        publishTimeText.setText(interval + "分钟之前发布");
                    }
                    publishTimeText.setVisibility(View.VISIBLE);
                } else {
                    publishTimeText.setVisibility(View.GONE);
                }
            }
        }
        // 定位城市超过半小时时不刷新
        if (weatherInfo != null && weatherInfo.isLocation() && interval >= 30) {
            return false;
        }
        // Examples: a non-location city updated 45 minutes ago refreshes, a location city at 45
        // minutes does not, and a city at 10 minutes refreshes only if its data is incomplete.
        boolean isTime = false;
        if (interval >= 30) {
            // 超过半小时则更新
            isTime = true;
        }
        boolean isEmpty = false;
        // 天气或预报数据为空时需要刷新
        if ((weatherInfo != null) && (weatherInfo.getCurrentWeather() == null || weatherInfo.getDailyForecasts() == null || weatherInfo
                .getDailyForecasts().size() == 0)) {
            isEmpty = true;
        }
        // Incomplete data alone is enough: a city with no current weather, or with no forecasts,
        // refreshes however recent its update time.
        return isEmpty || isTime;
    }

    // 停止星星闪烁
    private void stopStar() {
        if (starView != null) {
            starView.stop();
        }
    }

    // 停止星空效果
    private void stopStarSky() {
        if (starSkyView != null) {
            starSkyView.stop();
        }
    }

    // 停止所有动画效果
    public void stopAllEffects() {

        // Each effect is stopped but left in weatherEffectContainer; the container is emptied by
        // updateWeatherEffects and the show methods.
        stopStar();

        stopCloudy();

        stopFog();

        stopRainSnow();

        stopMeteors();

        stopStarSky();

        pauseCloudy();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // rootView belongs to the base class and is inflated once; later calls reuse it, while
        // setupViews runs on every call and rebuilds the adapter and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_weather, container, false);
        }
        ButterKnife.bind(this, rootView);
        // The activity is used as the context here, not the constructor's context field.
        setupViews(rootView, getActivity());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so no handler branch runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null && recyclerView != null) {
            adapter.onListAttached(recyclerView);
        }
    }

    private void stopFog() {
        if (fogView != null) {
            fogView.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the pixels if the field still holds a live bitmap; applyBackground normally clears
        // the field after handing the bitmap to blurredView.
        if (this.blurBitmap != null && !this.blurBitmap.isRecycled()) {
            this.blurBitmap.recycle();
            this.blurBitmap = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Goes through scrollToPosition, so the current scrollMode decides between smooth and instant
     * movement when item 0 is already visible.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            scrollToPosition(recyclerView, 0);
        }
    }

    /**
     * Cleanly update weather effects based on current weather data.
     * This method should be called to refresh visual effects when weather
     * changes.
     */
    public void updateWeatherEffects() {
        // Clear existing effects
        if (weatherEffectContainer != null) {
            // The container is emptied first, so any code without a show call below leaves no
            // overlay.
            weatherEffectContainer.removeAllViews();
        }
        // Without current weather every effect is stopped and weatherCode keeps its old value.
        if (weatherInfo == null || weatherInfo.getCurrentWeather() == null) {
            stopAllEffects();

            return;
        }

        // Get the current weather code
        weatherCode = weatherInfo.getCurrentWeather().getWeatherCode();
        weatherCode = ',' + weatherCode + ',';

        // Show appropriate weather effect based on weather code
        if (clearNightCodes.contains(weatherCode) || clearDayCodes.contains(weatherCode)) {

        } else if (fogCodes.contains(weatherCode)) {

        } else if (hailCodes.contains(weatherCode)) {

        } else if (cloudyCodes.contains(weatherCode)) {

        } else if (thunderCodes.contains(weatherCode)) {
            // Codes 7, 8, 9 and 10 start the rain/snow view.
            showRainSnow();

        } else if (showerCodes.contains(weatherCode)) {
            showRainSnow();

        } else if (thunderShowerCodes.contains(weatherCode)) {
            showRainSnow();
        } else if (drizzleCodes.contains(weatherCode)) {
            showRainSnow();
        } else if (sandstormCodes.contains(weatherCode) || dustCodes.contains(weatherCode)) {
        } else if (moderateRainCodes.contains(weatherCode) || lightRainCodes.contains(weatherCode)) {
            // Codes 6, 14, 15, 16, 17, 13 and 34 start the fog view; 18 matches fogCodes earlier
            // and its branch shows nothing.
            showFog();

        } else if (heavyRainCodes.contains(weatherCode) || heavySnowCodes.contains(weatherCode)) {
            showFog();

        } else if (lightSnowCodes.contains(weatherCode) || moderateSnowCodes.contains(weatherCode)) {
            showFog();

        } else if (windCodes.contains(weatherCode) || sleetCodes.contains(weatherCode)) {

        } else if (snowCodes.contains(weatherCode)) {
            showFog();
        } else if (rainCodes.contains(weatherCode)) {

        } else if (sandCodes.contains(weatherCode)) {
        } else {
        }
    }

    @Override
    public void onCardClick(int position) {
        // Tapping the first card jumps to item 1 in smooth mode and records a Baidu statistics
        // event.
        if (position == 0) {
            StatService.onEvent(getActivity(), "点击主页空白处", "点击主页空白处");
            scrollMode = 0;
            scrollToPosition(recyclerView, 1);
        }
    }

    /**
     * 将指定的recyclerView滚动到指定的位置
     *
     * @param position 需要在RecyclerView中展示的position项
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        // The parameter shadows the recyclerView field, and this local shadows the layoutManager
        // field; other layout managers are ignored.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            // A target above the first visible item is smooth-scrolled into view, which
            // RecyclerView does by bringing it to the top edge.
            if (position < firstVisibleItem) {
                // 第一种可能:跳转位置在第一个可见位置之前，使用smoothSrcollToPosition
                recyclerView.smoothScrollToPosition(position);
            } else if (position <= lastVisibleItemPosition) {
                // 第二种可能:跳转位置在第一个可见项之后，且已经显示在了屏幕中
                // smoothScrollBy来滑动到指定位置
                int movePosition = position - firstVisibleItem;
                // Example: with items 0 to 2 visible and target 1, child index 1 is the target,
                // and scrolling by its top of, say, 600px brings it to the top.
                if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(movePosition).getTop();
                    if (scrollMode == 0) {
                        recyclerView.smoothScrollBy(0, top);
                    } else {
                        recyclerView.scrollBy(0, top);
                    }
                }
            } else {
                // 第三种可能:跳转位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
                recyclerView.smoothScrollToPosition(position);
                // The target is still below the screen, so after smoothScrollToPosition brings it
                // into view the next onScrolled calls this again to align it.
                pendingPosition = position;
                pendingScroll = true;
            }
        }
    }

    /**
     * Builds a long bitmap: item 0 redrawn as a header with title and date over the current
     * background, then items 1 to size-4 stacked over a stretched slice of the blurred background,
     * then a watermark.
     */
    public Bitmap buildShareBitmap(Context context, String title) {
        if (recyclerView == null) {
            return null;
        }
        // 将RecyclerView的所有内容拼合成一张长图
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return null;
        }

        // blurredView is shown while its bitmap is read and hidden again at the end.
        if (blurredView != null) {
            blurredView.setVisibility(View.VISIBLE);
        }

        int totalHeight = 0;
        int size = adapter.getItemCount();
        // 使用一个LruCache缓存每个位置的图片用于绘制
        int mMaxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int mCacheSize = mMaxMemory / 9;
        final LruCache<String, Bitmap> bitmapLruCache = new LruCache<>(mCacheSize);

        int recyclerViewMeasureWidth = AppUtils2.getScreenWidth(context);
        float mDensityDpi = AppUtils2.getDensity(getActivity());

        // 先取出背景板装载bitmap，并写上标题和日期
        final RecyclerView.ViewHolder backgroundHolder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(0));
        // Fresh view holders are created and bound off-screen, so the visible list is not
        // disturbed.
        adapter.onBindViewHolder(backgroundHolder, 0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: screen 2000px, density 3, status bar 75px gives 2000 - 255 - 75 = 1670px; the
        // item is then laid out 1925px tall.
        params.height = AppUtils2.getScreenHeight(context) - (int) (85 * mDensityDpi) - MyUtils.getStatusBarHeight(context);
        backgroundHolder.itemView.setLayoutParams(params);
        backgroundHolder.itemView.setPadding(0, (int) (50 * mDensityDpi), 0, -(int) (85 * mDensityDpi));
        backgroundHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerViewMeasureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        backgroundHolder.itemView.layout(0, 0, recyclerViewMeasureWidth, AppUtils2.getScreenHeight(context) - MyUtils.getStatusBarHeight(context));
        backgroundHolder.itemView.setDrawingCacheEnabled(true);
        backgroundHolder.itemView.buildDrawingCache();

        // 设置背景
        backgroundHolder.itemView.setBackgroundResource(backgroundResId);
        // Depends on the drawing cache enabled and built just above for this view.
        Bitmap itemBitmap = backgroundHolder.itemView.getDrawingCache();

        if (itemBitmap != null) {
            Bitmap finalBitmap = Bitmap.createScaledBitmap(itemBitmap, itemBitmap.getWidth(), itemBitmap.getHeight(), true);
            Canvas tempCanvas = new Canvas(finalBitmap);//把 finalBitmap 绘制到 Canvas 中
            Paint finalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            finalPaint.setColor(0xffffffff);
            int textSize = (int) (16 * mDensityDpi);
            finalPaint.setTextSize(textSize);
            finalPaint.setDither(true); //获取跟清晰的图像采样
            finalPaint.setFilterBitmap(true);//过滤一些
            finalPaint.setAntiAlias(true); //去锯齿
            Rect rect = new Rect();
            finalPaint.getTextBounds(title, 0, title.length(), rect);
            int rectWidth = rect.width();
            // x is half the bitmap width minus half the text width, centring the title; at density
            // 3 the baseline is 90px from the top.
            tempCanvas.drawText(title, finalBitmap.getWidth() / 2 - rectWidth / 2, 30 * mDensityDpi, finalPaint);

            LunarDate mlunarDate = new LunarDate(Calendar.getInstance());
            String mLunarChinese = context.getResources().getString(R.string.lunar);
            // Today's date, weekday and lunar date under the title, centred the same way with a
            // 55dp baseline.
            String dateInfo = DateUtils.getDateText() + " " + DateUtils.getWeekText() + "   " + mLunarChinese + mlunarDate.format();
            textSize = (int) (13 * mDensityDpi);
            finalPaint.setTextSize(textSize);
            finalPaint.getTextBounds(dateInfo, 0, dateInfo.length(), rect);
            rectWidth = rect.width();
            tempCanvas.drawText(dateInfo, finalBitmap.getWidth() / 2 - rectWidth / 2, 55 * mDensityDpi, finalPaint);
            bitmapLruCache.put(String.valueOf(0), finalBitmap);
        }
        // 绘制其他的项目
        for (int i = 1; i < size - 3; i++) {// RecyclerView的最后3项不绘制
            // Draws items 1 to size-4: with 10 items, 1 to 6 are captured and the last three are
            // left out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerViewMeasureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder.itemView.layout(0, 0, recyclerViewMeasureWidth, holder.itemView.getMeasuredHeight());

            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();

            Bitmap itemBitmaps = holder.itemView.getDrawingCache();

            if (itemBitmaps != null) {
                bitmapLruCache.put(String.valueOf(i), itemBitmaps);
            }
            // Every measured height is added even when no bitmap was captured, so the canvas
            // height follows the layout, not the cache.
            totalHeight += holder.itemView.getMeasuredHeight();
        }

        Bitmap blurredViewBitmap = blurredView.getmBlurredBitmap();
        int blurBgHeight = blurredViewBitmap.getHeight();
        // Bottom fifth of the blurred background: with a height of 1000 rows, rows 800 to 999 are
        // cropped and stretched to the screen width and totalHeight.
        int newheight = blurBgHeight / 5;

        Bitmap blurredBitmap = Bitmap.createBitmap(blurredViewBitmap, 0, blurBgHeight - newheight,
                blurredViewBitmap.getWidth(), newheight, null, false);
        Bitmap bitmap = Bitmap.createScaledBitmap(blurredBitmap, recyclerViewMeasureWidth,
                totalHeight, true);
        // The crop is recycled once the scaled copy exists.
        blurredBitmap.recycle();
        Canvas canvas = new Canvas(bitmap);
        // 高清的，抗锯齿
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true); //获取跟清晰的图像采样
        paint.setFilterBitmap(true);//过滤一些

        int top = 0;
        for (int i = 1; i < size - 3; i++) {
            // 绘制单个的项目
            Bitmap childBitmap = bitmapLruCache.get(String.valueOf(i));
            // Items are stacked top to bottom in adapter order; a missing bitmap leaves no gap.
            if (childBitmap != null) {
                canvas.drawBitmap(childBitmap, 0, top, paint);
                top += childBitmap.getHeight();
            }
        }

        // 拼接头部背景图
        Bitmap tempBack4 = bitmapLruCache.get(String.valueOf(0));
        // The header is passed first and the stacked list second; the watermark is then joined to
        // that result.
        bitmap = ImageUtils.combine(tempBack4, bitmap);
        //加载水印
        Bitmap tempWaterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.water_2);
        bitmap = ImageUtils.combine(bitmap, tempWaterBitmap);

        if (blurredView != null) {
            blurredView.setVisibility(View.GONE);
        }
        return bitmap;
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // userVisible gates the blur reports in onScrolled.
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // When shown, the page hides its blurred view, restarts its overlay, and tells the
            // host its blur: unblurred at 255 below 30px of scroll, otherwise blurAlpha scaled by
            // 2.55.
            if (blurredView != null) {
                blurredView.setVisibility(View.GONE);
            }
            updateWeatherEffects();

            if (isVisibleToUser) {
                if (scrollListener != null) {
                    if (scrollOffset < 30) {
                        scrollListener.onBlurChanged(false, 255);
                    } else {
                        scrollListener.onBlurChanged(true, (int) (blurAlpha * 2.55));
                    }
                }
            }
        } else {
            // Hidden pages stop their animations.
            stopAllEffects();
        }
        if (isVisibleToUser) {
            // needsRefresh is evaluated only when the adapter has items, and it rewrites the label
            // even when the result is false.
            if (adapter != null && adapter.getItemCount() > 0 && needsRefresh()) {
                // 需要刷新时自动刷新
                if (refreshLayout != null) {
                    if (publishTimeText != null) {
                        publishTimeText.setVisibility(View.GONE);
                    }
                    refreshLayout.startRefresh();
                }
            } else {// 不需要刷新时按模糊度显示或隐藏发布时间
                if (publishTimeText != null) {
                    // Without a refresh, the label follows the blur: above 20 it is hidden,
                    // otherwise shown.
                    if (blurAlpha > 20) {
                        publishTimeText.setVisibility(View.GONE);
                    } else {
                        publishTimeText.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (refreshLayout != null && refreshing) {
            // 不可见时结束正在进行的刷新
            if (publishTimeText != null) {
                // A refresh still running when the page is hidden is finished, and the label
                // returns.
                publishTimeText.setVisibility(View.VISIBLE);
            }
            refreshLayout.finishRefreshing();
        }
    }
}
