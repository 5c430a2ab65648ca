/*
 * Turns one city's weather data into a RecyclerView of ten fixed cards: header, hourly and daily
 * forecasts, ad slots, sun and moon arcs, living indexes and a video. getItemViewType returns the
 * position, and onCreateViewHolder inflates that type's layout and tags the view with the type.
 * The RecyclerViewViewHolder constructor reads that tag and looks up only that card's child views,
 * which onBindViewHolder then fills through one bind method per position. Phones and tablets use
 * different card orders, so the switches in those three places must change together. Every bind
 * reads the shared CityWeather, which updateData replaces while re-arming the one-shot ad flags,
 * and most taps check settings.needsLogin() before starting a detail activity with the city id and
 * location flag.
 */
package com.taltedex.weather.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import account.AdFreeHelper;
import config.AppSettings;

import com.baidu.mobstat.StatService;
import com.teltenex.accounts.activity.LoginActivity;
import com.taltedex.weather.AlertActivity;
import com.taltedex.weather.EarthquakeActivity;
import com.taltedex.weather.LivingManagerActivity;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.WeatherAqiActivity;
import com.taltedex.weather.WeatherDetailActivity;
import com.taltedex.weather.WeatherHourDetailActivity;
import com.taltedex.weather.WeatherMonthActivity;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.calendar.view.IndexDetailDialog;
import com.taltedex.weather.entities.AdCardInfo;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIconMapper;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.LivingItem;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.entities.TimeFormatter;
import com.taltedex.weather.movie.Jzvd;
import com.taltedex.weather.movie.JzvdStd;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.AdConfigLoader;
import com.taltedex.weather.utils.DensityUtils;
import com.taltedex.weather.utils.ImageLoader;
import com.taltedex.weather.utils.AirQualityUtils;
import com.taltedex.weather.utils.LoginJumper;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.AlwaysMarqueeTextView;
import com.taltedex.weather.view.AutofitTextView;
import com.taltedex.weather.view.BDAdView;
import com.taltedex.weather.view.BDDownAdView;
import com.taltedex.weather.view.CSJAdView;
import com.taltedex.weather.view.CSJDownAdView;
import com.taltedex.weather.view.GDTAdView;
import com.taltedex.weather.view.GDTDownAdView1;
import com.taltedex.weather.view.HourlyIndexHorizontalScrollView;
import com.taltedex.weather.view.MoonView;
import com.taltedex.weather.view.NewsViewPager;
import com.taltedex.weather.view.PageIndicatorView;
import com.taltedex.weather.view.SunriseView;
import com.taltedex.weather.view.Today24HourView;
import com.taltedex.weather.view.VerticalBannerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned as-is by getItemCount, so the list always has ten cards, matching cases 0 to 9 in
     * each switch of onBindViewHolder, onCreateViewHolder and the holder constructor. It is
     * static, so every adapter instance shares the same value; adding a card means raising it and
     * extending all those switches together.
     */
    private static int itemCount = 10;

    /**
     * Used for resources, activity starts and broadcasts. Several click handlers cast it to
     * Activity to call overridePendingTransition or startActivity, so the adapter must be created
     * with an Activity context.
     */
    private final Context context;
    /**
     * The one CityWeather every bind method reads. It is replaced only through updateData, and
     * most bind methods return early when it is null.
     */
    private CityWeather weatherData;

    /**
     * Written by both daily-forecast click handlers right before they index the forecast list with
     * it, so those handlers never read the starting value.
     */
    private int selectedPosition = 1;
    /**
     * dateTimeFormat parses moonrise and moonset entries, which therefore need a date plus hours,
     * minutes and seconds in this pattern. dateFormat parses the forecast's own day in
     * bindSunMoonTimes. Both use the device's default locale and time zone.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Defaults that startAlertActivity writes back before each search, so an alert opened when no
     * forecast matches today gets these values rather than ones left from an earlier tap.
     */
    private String sunsetTime = "18:00";
    private String sunriseTime = "06:00";
    /**
     * When non-empty and numerically above today's forecast high, it replaces highTemp in both
     * today-section bindings; both strings then go through Integer.parseInt.
     */
    private String fallbackTemp = "";

    /**
     * Expanded state of the list-style daily card. It is kept on the adapter so a rebind or
     * notifyDataSetChanged restores the same state through FutureWeatherAdapter.updateItems.
     */
    boolean futureExpanded = false;
    /**
     * Hosts the living-index pages; handed to each new LivingFragmentPageAdapter.
     */
    FragmentManager fragmentManager;
    /**
     * isWide comes from the constructor or setLocationFlag and changes three things: the header
     * margin on tablets, the tablet video size, and whether card 0 spans a staggered grid's full
     * width. isTablet is fixed in the constructor and picks the card order.
     */
    boolean isWide = false;
    boolean isTablet = false;
    /**
     * One-shot flags. bindDownloadAds acts only while needsTempRefresh is true and bindFeedAds
     * only while needsAdRefresh is true, and each clears its flag, so scrolling back to an ad card
     * does not reload it. updateData sets both again.
     */
    public boolean needsTempRefresh = true;
    public boolean needsAdRefresh = true;
    /**
     * Today's forecast high and low, written while binding the today section; highTemp can be
     * raised to fallbackTemp.
     */
    private String highTemp = "";
    private String lowTemp = "";
    /**
     * Read on nearly every bind and tap: login requirement, ad switches, voice state, saved index
     * subscriptions and the daily-card style.
     */
    private AppSettings settings;
    /**
     * Held in a field so the item-click listener and the Runnable it posts reach the
     * TemperatureCurveAdapter built by the latest bindFutureWeather.
     */
    private TemperatureCurveAdapter temperatureAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The frame animation taken from the voice icon's background; kept so a later bind or a second
     * tap can stop the one started earlier.
     */
    private AnimationDrawable voiceAnimation;

    /**
     * isTablet is computed once here, so the card order chosen by the switches cannot change for
     * this adapter's lifetime. Only isWide can change later, through setLocationFlag.
     */
    public RecyclerViewAdapter(Context context, CityWeather weatherData, FragmentManager fragmentManager, boolean isWide) {
        this.context = context;
        this.weatherData = weatherData;
        this.fragmentManager = fragmentManager;
        this.isWide = isWide;
        settings = new AppSettings(context);
        isTablet = MyUtils.isTablet(context);
    }

    /**
     * Opens the alert screen with the city id, the current weather's icon name and today's sunrise
     * and sunset. Each forecast date is split on "-" into year, month and day, and the month is
     * reduced by 1 because Calendar months start at 0. The first forecast whose
     * DateUtils.compareDays result against now is 0 supplies the times and ends the search.
     */
    private void startAlertActivity(CurrentWeather currentWeather) {
        StatService.onEvent(this.context, "点击天气预警", "点击天气预警");
        sunsetTime = "18:00";
        sunriseTime = "06:00";
        if (weatherData != null && weatherData.getDailyForecasts() != null) {
            List<DailyForecast> list = weatherData.getDailyForecasts();
            for (int i = 0; i < list.size(); i++) {
                DailyForecast daily = list.get(i);
                String dDate = daily.getDate();
                // Empty dates or dates without a dash are skipped. A part that is not a number
                // makes Integer.parseInt throw NumberFormatException out of this method.
                if (!StringUtils.isEmpty(dDate) &&dDate.contains("-")) {
                    String[] parts = dDate.split("-");
                    if (parts.length > 2) {
                        Calendar cl = Calendar.getInstance();
                        cl.set(Calendar.YEAR, Integer.parseInt(parts[0]));
                        cl.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                        cl.set(Calendar.DATE, Integer.parseInt(parts[2]));
                        int day = DateUtils.compareDays(Calendar.getInstance(), cl);
                        if (day == 0) {
                            sunsetTime = daily.getSunset();
                            sunriseTime = daily.getSunrise();
                            break;
                        }
                    }
                }

            }
        }

        // The sunset and sunrise extras are passed exactly as the forecast stores them, without
        // the DateUtils.formatTime step that bindSunMoonTimes applies.
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("cityid", weatherData.getCityId());
        intent.putExtra("icon_name", currentWeather.getIconName());
        intent.putExtra("sunset",sunsetTime);
        intent.putExtra("sunrise", sunriseTime);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
    }

    /**
     * Picks today's forecast with the same date splitting used elsewhere and hands it to
     * bindSunMoonTimes. Only weatherData is null-checked. With an empty forecast list
     * todayForecast stays null, and the sun and moon views keep whatever they showed before.
     */
    private void bindTodaySunMoon(final RecyclerViewViewHolder holder, int position) {
        if (weatherData == null) {
            return;
        }
        // keeps the last forecast checked when none of them is today
        DailyForecast todayForecast = null;
        List<DailyForecast> list = weatherData.getDailyForecasts();
        for (int i = 0; i < list.size(); i++) {
            todayForecast = list.get(i);
            String dDate = todayForecast.getDate();
            if (!StringUtils.isEmpty(dDate) &&dDate.contains("-")) {
                String[] parts = dDate.split("-");
                if (parts.length > 2) {
                    Calendar cl = Calendar.getInstance();
                    cl.set(Calendar.YEAR, Integer.parseInt(parts[0]));
                    cl.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                    cl.set(Calendar.DATE, Integer.parseInt(parts[2]));
                    // Here the parsed day is the first argument and the current day the second;
                    // only a result of 0 is acted on.
                    int day = DateUtils.compareDays(cl, Calendar.getInstance());
                    if (day == 0) {
                        break;
                    }
                }

            }

        }
        bindSunMoonTimes(holder, todayForecast);
    }

    /**
     * Fills the trend card. The average temperature is written first and then overwritten by the
     * first highlight that applies: the count of hot days with its excess, otherwise the rise or
     * fall count chosen by getTempTrend. The rain line is set only when a rain highlight exists.
     */
    private void bindTemperatureTrend(final RecyclerViewViewHolder holder, int position) {
        if (weatherData == null || weatherData.getCurrentWeather() == null) {
            return;
        }
        float avgTemp = weatherData.getAverageTemp();
        // The int cast truncates toward zero: 12.7 shows as "12°" and -3.6 as "-3°".
        holder.tempValueText.setText((int) avgTemp + "°");
        holder.tempUnitText.setText("平均温度");
        // Any long-range entries switch the title to the 40-day text; an empty or null list keeps
        // the 15-day text.
        if(weatherData.getLongRangeForecasts() != null && weatherData.getLongRangeForecasts().size() != 0){
            holder.tempTrendText.setText("40日温度降水趋势");
        }else{
            holder.tempTrendText.setText("15日温度降水趋势");
        }
        CityWeather.DateHighlight maxHighlight = weatherData.getMaxHighlight();
        // Only a positive count is a highlight. With a value of 2 and a delta of 5 the card reads
        // "2" and "天高温|超5℃" next to the up icon.
        if (maxHighlight != null && maxHighlight.getValue() > 0) {
            holder.tempValueText.setText("" + maxHighlight.getValue());
            holder.tempUnitText.setText("天高温|超" + maxHighlight.getDelta() + "℃");
            holder.tideIcon.setBackgroundResource(R.drawable.temp_up_icon);
        } else {
            // Only the exact strings "rise" and "lower" pick a highlight. Any other trend, or a
            // highlight with value 0, keeps the average-temperature text and leaves the icon as it
            // was.
            String trend = weatherData.getTempTrend();
            if (!StringUtils.isEmpty(trend) && trend.equals("rise")) {
                CityWeather.DateHighlight riseHighlight = weatherData.getRiseHighlight();
                if (riseHighlight != null && riseHighlight.getValue() > 0) {
                    holder.tempValueText.setText("" + riseHighlight.getValue());
                    holder.tempUnitText.setText("次升温");

                    holder.tideIcon.setBackgroundResource(R.drawable.temp_up_icon);
                }
            } else if (!StringUtils.isEmpty(trend) && trend.equals("lower")) {
                CityWeather.DateHighlight lowerHighlight = weatherData.getLowerHighlight();
                if (lowerHighlight != null && lowerHighlight.getValue() > 0) {
                    holder.tempValueText.setText("" + lowerHighlight.getValue());
                    holder.tempUnitText.setText("次降温");

                    holder.tideIcon.setBackgroundResource(R.drawable.temp_down_icon);
                }
            }
        }
        // A null rain highlight leaves both rain texts untouched. A value of 0 clears the number
        // and shows the no-rain label.
        CityWeather.DateHighlight rainHighlight = weatherData.getRainHighlight();
        if (rainHighlight != null) {
            if (rainHighlight.getValue() > 0) {
                holder.rainValueText.setText("" + rainHighlight.getValue());
                holder.rainLabelText.setText("天降水");
            } else {
                holder.rainValueText.setText("");
                holder.rainLabelText.setText("无降水");
            }
        }
        // The month button first requires login. It opens WeatherMonthActivity only when
        // AdFreeHelper.isAdFree returns true, and otherwise shows showLoginDialog instead.
        holder.monthTrendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.needsLogin()) {
                    LoginJumper.startLogin(context);
                    return;
                }
                if (AdFreeHelper.isAdFree(context)) {
                    Intent intent = new Intent(context, WeatherMonthActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cityId", weatherData.getCityId());
                    bundle.putBoolean("isLocation", weatherData.isLocation());
                    intent.putExtras(bundle);
                    ((Activity) context).startActivity(intent);
                } else {
                    showLoginDialog(context);
                }
            }
        });
    }

    /**
     * Builds the paged grid of index tiles: a calendar tile from LunarDate, then today's
     * suggestion tile when calendar infos exist, then the current weather's living indexes. The
     * user's saved subscription list then removes or reorders tiles, and the result is split into
     * pages for LivingFragmentPageAdapter. A separate todaySuggests list, taken before that
     * filtering, goes to the manager screen.
     */
    private void bindLivingIndexes(final RecyclerViewViewHolder holder, int position) {
        if (weatherData == null || weatherData.getCurrentWeather() == null) {
            return;
        }
        ArrayList<CurrentWeather.LivingIndex> indexList = new ArrayList<>();
        // Final so the manager click listener can capture it. It gets the no-data suggestion tile
        // only when there are no calendar infos, then every tile of indexList before subscription
        // filtering.
        final ArrayList<CurrentWeather.LivingIndex> todaySuggests = new ArrayList<>();
        indexList.clear();
        Calendar calendar = Calendar.getInstance();
        LunarDate date = new LunarDate(calendar);
        CurrentWeather.LivingIndex wjyIndex = new CurrentWeather.LivingIndex();
        wjyIndex.setValue(date.getDisplayText());
        wjyIndex.setTitle("万年历");
        wjyIndex.setDescription("精彩每一天");
        indexList.add(wjyIndex);

        // The suggestion tile ends up with the value of the first entry dated today, or the
        // no-data string when none is. The loop writes no-data for each non-matching or empty
        // entry and stops at the first match.
        ArrayList<CityWeather.CalendarInfo> calendarInfos = weatherData.getCalendarInfos();
        if (calendarInfos != null && calendarInfos.size() > 0) {
            CurrentWeather.LivingIndex calendarIndex = new CurrentWeather.LivingIndex();
            calendarIndex.setTitle(context.getResources().getString(R.string.daily_suggest));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String df = "";
            for (int i = 0; i < calendarInfos.size(); i++) {
                CityWeather.CalendarInfo item = calendarInfos.get(i);
                // df keeps the full date of the last entry visited. With three entries and today
                // at index 1, the loop breaks there, so the tile gets entry 1's value and full
                // date.
                df = item != null ? item.getFullDate() : "";
                if (item == null || StringUtils.isEmpty(item.getDate())) {
                    calendarIndex.setValue(context.getResources().getString(R.string.no_data));
                    continue;
                }
                Date date1 = null;
                try {
                    date1 = format.parse(item.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date1 != null) {
                    boolean result = DateUtils.isToday(date1);
                    if (result) {
                        calendarIndex.setValue(item.getValue());
                        break;
                    } else {
                        calendarIndex.setValue(context.getResources().getString(R.string.no_data));
                    }
                } else {
                    calendarIndex.setValue(context.getResources().getString(R.string.no_data));
                }
            }
            // The whole calendar list is stored as JSON in the tile's description, so the tile
            // carries every day's data, not only today's.
            String calendarInfo = new Gson().toJson(calendarInfos);
            calendarIndex.setDescription(calendarInfo);
            calendarIndex.setDate(df);
            indexList.add(calendarIndex);

        } else {
            // Without calendar infos the placeholder suggestion goes only to todaySuggests. The
            // grid then shows no suggestion tile, but the manager screen still lists one.
            CurrentWeather.LivingIndex calendarIndex = new CurrentWeather.LivingIndex();
            calendarIndex.setTitle(context.getResources().getString(R.string.daily_suggest));
            calendarIndex.setValue(context.getResources().getString(R.string.no_data));
            todaySuggests.add(calendarIndex);
        }

        CurrentWeather currentWeather = weatherData.getCurrentWeather();
        if (currentWeather != null) {
            indexList.addAll(currentWeather.getLivingIndexes());
        }
        // Copies the tiles before the subscription step below removes or moves any of them.
        todaySuggests.addAll(indexList);

        ArrayList<CurrentWeather.LivingIndex> showIndexs = new ArrayList<>();
        ArrayList<CurrentWeather.LivingIndex> zhidingList = new ArrayList<>();
        // Saved settings JSON holding a list of LivingItem, each with a name and a subscribed
        // flag. When the string is empty, the tiles keep their built order.
        String livingJson = settings.getLivingItemsJson();
        if (!StringUtils.isEmpty(livingJson)) {
            List<LivingItem> subscribedList = new ArrayList<>();
            List<LivingItem> unsubscribedList = new ArrayList<>();
            List<LivingItem> list = new Gson().fromJson(livingJson, new TypeToken<List<LivingItem>>() {
            }.getType());
            for (int i = 0; i < list.size(); i++) {
                LivingItem living = list.get(i);
                if (living.subscribed) {
                    subscribedList.add(living);
                } else {
                    unsubscribedList.add(living);
                }
            }

            // A tile matches when its title contains the item's name with "指数" removed, and each
            // unsubscribed item removes at most its first matching tile. The break right after
            // remove also leaves the for-each loop before it would advance over the changed list
            // and throw ConcurrentModificationException.
            for (int j = 0; j < unsubscribedList.size(); j++) {
                LivingItem item = unsubscribedList.get(j);
                for (CurrentWeather.LivingIndex livingIndex : indexList) {
                    String title = livingIndex.getTitle();
                    if (title.contains(item.name.replace("指数", ""))) {
                        indexList.remove(livingIndex);
                        break;
                    }
                }
            }

            // Each subscribed item moves its first matching tile from indexList to zhidingList.
            // Subscribed tiles therefore end up after all others, in the order the saved list
            // names them; tiles no saved item matches stay in their original order in front.
            for (int j = 0; j < subscribedList.size(); j++) {
                LivingItem item = subscribedList.get(j);
                for (CurrentWeather.LivingIndex livingIndex : indexList) {
                    String title = livingIndex.getTitle();
                    if (title.contains(item.name.replace("指数", ""))) {
                        zhidingList.add(livingIndex);
                        indexList.remove(livingIndex);
                        break;
                    }
                }
            }
        }
        if (indexList.size() > 0) {
            showIndexs.addAll(indexList);
        }
        if (zhidingList.size() > 0) {
            showIndexs.addAll(zhidingList);
        }
        // Pages hold 12 tiles on phones and 15 on tablets. With at least one full page the height
        // is fixed at 4 rows on phones or 3 on tablets; otherwise it is the rows the remainder
        // fills at 3 or 5 columns. On a phone, 14 tiles give pages of 12 and 2 with four rows and
        // an indicator, and 7 tiles give one page of 3 rows.
        int count = 0;
        int lines = 0;
        int rowItemCount = 0;
        List<List<CurrentWeather.LivingIndex>> list1 = new ArrayList<>();
        if (showIndexs.size() > 0) {
            count = showIndexs.size();
            rowItemCount = 12;
            if (isTablet) {
                rowItemCount = 15;
            }
            // pages counts only full pages and last the remainder; a non-empty remainder becomes
            // one more page after the full ones.
            int pages = count / rowItemCount;
            int last = count % rowItemCount;
            if (pages > 0) {
                lines = 3;
                if (!isTablet) {
                    lines = 4;
                }
                for (int i = 0; i < pages; i++) {
                    list1.add(new ArrayList<>(showIndexs.subList(i * rowItemCount, i * rowItemCount + rowItemCount)));
                }
            } else {
                int columns = 3;
                if (isTablet) {
                    columns = 5;
                }
                // Rounds up: 7 tiles at 3 columns give 7/3 = 2 rows plus 1 for the leftover tile.
                lines = last / columns;
                if (last % columns > 0) {
                    lines = lines + 1;
                }
            }
            if (last > 0) {
                pages = pages + 1;
                list1.add(new ArrayList<>(showIndexs.subList(count - last, count)));
            }
            // count now becomes the page count for the indicator check below. With no tiles it
            // stays 0 and lines stays 0, so the pager gets a height of 0.
            count = pages;
        }
        // The pager gets the card position as its view id before the fragment adapter is attached.
        holder.livingPager.setId(position);
        holder.livingPager.setAdapter(new LivingFragmentPageAdapter(fragmentManager, list1));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.livingPager.getLayoutParams();
        // Each row is 110 dp, so three rows make the pager 330 dp tall.
        layoutParams.height = DensityUtils.dpToPx(context, lines * 110);
        holder.livingPager.setLayoutParams(layoutParams);
        // The indicator appears only for more than one page and follows onPageSelected; the other
        // two callbacks do nothing.
        if (count > 1) {
            holder.livingIndicator.setPageCount(count);
            holder.livingIndicator.setVisibility(View.VISIBLE);
            holder.livingPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    holder.livingIndicator.setSelectedPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            holder.livingIndicator.setVisibility(View.GONE);
        }


        holder.sectionTitle.setText(context.getResources().getString(R.string.zhishu_title));

        // Opens LivingManagerActivity after the login check, passing todaySuggests as a
        // Serializable extra. CurrentWeather.LivingIndex must therefore stay Serializable for the
        // bundle to be written.
        holder.livingManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.needsLogin()) {
                    LoginJumper.startLogin(context);
                    return;
                }
                Intent intent = new Intent(context, LivingManagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("todaySuggests", todaySuggests);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
            }
        });
    }

    /**
     * Shows only the first video, and hides the card when there is none or its URL is empty.
     * Hiding first means a rebind without a usable video leaves the card gone.
     */
    private void bindVideoItem(final RecyclerViewViewHolder holder, int position) {
        holder.videoLayout.setVisibility(View.GONE);
        if (weatherData == null || weatherData.getCurrentWeather() == null) {
            return;
        }
        if (weatherData.getVideos() != null && weatherData.getVideos().size() > 0) {
            ArrayList<CityWeather.VideoInfo> videos = weatherData.getVideos();
            CityWeather.VideoInfo videoInfo = videos.get(0);
            String url = videoInfo.getUrl();
            if (!StringUtils.isEmpty(url)) {
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.videoTitleText.setText(videoInfo.getTitle());
                String name = videoInfo.getName();
                // Tablet sizes are raw pixels, not dp: 800×440 when isWide, otherwise 1000×600.
                // Phones keep the layout's size.
                if (MyUtils.isTablet(context)) {
                    if (isWide) {
                        holder.videoPlayer.setLayoutParams(new LinearLayout.LayoutParams(800, 440));
                    } else {
                        holder.videoPlayer.setLayoutParams(new LinearLayout.LayoutParams(1000, 600));
                    }
                }

                // SAVE_PROGRESS is a static field on Jzvd, so this setting applies to every player
                // in the process, not only this card's.
                Jzvd.SAVE_PROGRESS = false;
                // When the player's state is 4 or 5, setUp is skipped and the player is left as it
                // is on rebind; any other state sets the source up again.
                int state = holder.videoPlayer.state;
                if (state != 4 && state != 5) {
                    String keys = videoInfo.getHeaderKeys();
                    String values = videoInfo.getHeaderValues();
                    if (!StringUtils.isEmpty(keys)) {
                        Map<String, String> map = new HashMap<>();
                        // Keys and values are comma lists whose last character is dropped, so each
                        // is expected to end with a separator: "A,B," and "x,y," become {A=x,
                        // B=y}. A key with no value at the same index is left out. A keys string
                        // with no comma pairs with the whole trimmed values string.
                        keys = keys.substring(0, keys.length() - 1);
                        values = values.substring(0, values.length() - 1);
                        if (keys.contains(",")) {
                            String[] keyList = keys.split(",");
                            String[] valueList = values.split(",");
                            for (int i = 0; i < keyList.length; i++) {
                                if (valueList.length > i) {
                                    map.put(keyList[i], valueList[i]);
                                }
                            }
                        } else {
                            map.put(keys, values);
                        }
                        // Only this call passes the video's screen type; the call without headers
                        // passes none.
                        holder.videoPlayer.setUp(url, "", name, map, videoInfo.getScreenType(), 0);

                    } else {
                        holder.videoPlayer.setUp(url, "", name, 0);
                    }
                }
            }
        }
    }

    /**
     * Draws the sun and moon arcs for one forecast. Sunrise and sunset pass through
     * DateUtils.formatTime; the sunrise-named views get the sunset string with the sun_setting
     * label, and the sunset-named views get the sunrise string with the sun_rising label. The moon
     * part picks one rise and one set from comma lists and parses both, filling the moon view and
     * texts only when both parse.
     */
    private void bindSunMoonTimes(RecyclerViewViewHolder holder, DailyForecast todayForecast) {
        if (todayForecast != null) {
            final String sunrise = todayForecast.getSunrise();
            final String sunset = DateUtils.formatTime(todayForecast.getSunset());
            final String sunri = DateUtils.formatTime(sunrise);
            holder.sunriseLabel.setText(context.getResources().getString(R.string.sun_setting) + "\n" + sunset);
            holder.sunsetLabel.setText(context.getResources().getString(R.string.sun_rising) + "\n" + sunri);

            holder.sunriseValue.setText(sunset);
            holder.sunsetValue.setText(sunri);

            // hourSet holds the sunrise hour and hourSunrise the sunset hour, both parsed from the
            // formatted strings with 0 as the fallback.
            int hourSet = DateUtils.parseHour(sunri, 0);
            int hourSunrise = DateUtils.parseHour(sunset, 0);
            int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Hours compare as whole numbers: before the sunrise hour the arc is empty, and after
            // the sunset hour it is full. Anything in between, including the sunset hour itself,
            // is computed from milliseconds and clamped to 0..1.
            if (hourNow < hourSet) {
                holder.sunriseView.setProgress(0f);
            } else if (hourNow > hourSunrise) {
                holder.sunriseView.setProgress(1f);
            } else {
                long sunriseMillis = DateUtils.parseMillis(sunri);
                long sunsetMillis = DateUtils.parseMillis(sunset);
                // Elapsed time since sunrise over the length of the day: if parseMillis yields
                // 06:00 and 18:00 of today, 12:00 gives 6h/12h = 0.5.
                float progress = (System.currentTimeMillis() - sunriseMillis) * 1.0f / (sunsetMillis - sunriseMillis);
                if (progress < 0) {
                    progress = 0f;
                }
                if (progress > 1f) {
                    progress = 1f;
                }
                holder.sunriseView.setProgress(progress);

            }

            String moonrise = todayForecast.getMoonrise();
            String moonset = todayForecast.getMoonset();
            // the second moonrise is used unless a first moonset still lies ahead
            boolean isToday = false;
            // With two moonsets the first is kept while it is still in the future, setting
            // isToday. Once it has passed, the second is used and isToday goes false; if the first
            // does not parse, it is kept with isToday true.
            if (!StringUtils.isEmpty(moonset) && moonset.contains(",")) {
                String[] moonSets = moonset.split(",");
                if (moonSets != null && moonSets.length > 1) {
                    moonset = moonSets[0];
                    isToday = true;
                    try {
                        Date setDate = dateTimeFormat.parse(moonset);
                        long setTime = setDate.getTime();
                        long nowTime = new Date().getTime();
                        if (setTime <= nowTime) {
                            isToday = false;
                            moonset = moonSets[1];
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!StringUtils.isEmpty(moonrise) && moonrise.contains(",")) {
                String[] moonRises = moonrise.split(",");
                if (moonRises != null && moonRises.length > 1) {
                    if (isToday) {
                        moonrise = moonRises[0];
                    } else {
                        moonrise = moonRises[1];
                    }
                }
            }
            Date moonriceDate = null;
            Date moonsetDate = null;
            // Both parses share one try block, so a bad moonset also leaves the moonrise unparsed.
            // A failure in either skips the whole moon block below, and the moon views keep their
            // earlier content.
            try {
                moonsetDate = dateTimeFormat.parse(moonset);
                moonriceDate = dateTimeFormat.parse(moonrise);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (moonsetDate != null && moonriceDate != null) {
                // The calendar names cross over: moonRiseCalendar holds the moonset instant and
                // moonSetCalendar the moonrise instant. So moonSetHour/Minute are the moonrise
                // clock and moonRiseHour/Minute the moonset clock.
                Calendar moonRiseCalendar = Calendar.getInstance();
                moonRiseCalendar.setTime(moonsetDate);
                Calendar moonSetCalendar = Calendar.getInstance();
                moonSetCalendar.setTime(moonriceDate);

                int moonSetHour = moonSetCalendar.get(Calendar.HOUR_OF_DAY);
                int moonSetMinute = moonSetCalendar.get(Calendar.MINUTE);


                int moonRiseHour = moonRiseCalendar.get(Calendar.HOUR_OF_DAY);
                int moonRiseMinute = moonRiseCalendar.get(Calendar.MINUTE);

                // A set hour later than the rise hour means both fall on one day: after the set
                // hour the arc is full, otherwise it shows the share of rise-to-set that has
                // passed. Otherwise the set falls on a later day and the same share applies; a
                // rise at 20:00 with a set at 08:00 the next day gives 3h/12h = 0.25 at 23:00.
                if (moonRiseHour > moonSetHour) {
                    if (hourNow > moonRiseHour) {
                        holder.moonView.setProgress(1);
                        holder.moonView.setHighlight(true, true);
                    } else {
                        long setHM = moonSetCalendar.getTimeInMillis();
                        long riseHM = moonRiseCalendar.getTimeInMillis();
                        // setHM is the moonrise millis and riseHM the moonset millis, so this is
                        // (now − rise)/(set − rise), clamped to 0..1.
                        float progress = (System.currentTimeMillis() - setHM) * 1.0f / (riseHM - setHM);
                        if (progress < 0) {
                            progress = 0f;
                        }
                        if (progress > 1) {
                            progress = 1f;
                        }
                        holder.moonView.setProgress(progress);
                        holder.moonView.setHighlight(true, true);
                    }

                } else {
                    long setHM = moonSetCalendar.getTimeInMillis();
                    long riseHM = moonRiseCalendar.getTimeInMillis();
                    float progress = (System.currentTimeMillis() - setHM) * 1.0f / (riseHM - setHM);
                    if (progress < 0) {
                        progress = 0f;
                    }
                    if (progress > 1) {
                        progress = 1f;
                    }
                    if (progress == 0) {
                        progress = 0f;
                    }
                    holder.moonView.setProgress(progress);
                    holder.moonView.setHighlight(true, true);
                }

                // Despite its name, sunriseDate is the forecast's day at local midnight. It stays
                // at the current instant if the date does not parse.
                Date sunriseDate = new Date();
                try {
                    sunriseDate = dateFormat.parse(todayForecast.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The signs of DateUtils.diffDays from the forecast day to the moonrise and to the
                // moonset decide which pair of extra moon texts is visible. Their contents are not
                // set here.
                int ageDate = DateUtils.diffDays(sunriseDate, moonriceDate);
                int phaseDate = DateUtils.diffDays(sunriseDate, moonsetDate);
                if (ageDate < 0) {
                    holder.moonAgeText.setVisibility(View.VISIBLE);
                    holder.moonDistanceText.setVisibility(View.VISIBLE);
                } else {
                    holder.moonAgeText.setVisibility(View.GONE);
                    holder.moonDistanceText.setVisibility(View.GONE);
                }

                if (phaseDate > 0) {
                    holder.moonPhaseText.setVisibility(View.VISIBLE);
                    holder.moonIlluminationText.setVisibility(View.VISIBLE);
                } else {
                    holder.moonPhaseText.setVisibility(View.GONE);
                    holder.moonIlluminationText.setVisibility(View.GONE);
                }

                // Each hour and minute passes through TimeFormatter.formatTwoDigits and is joined
                // with a colon. todayMoonSetTime is built from the moonrise clock, so it follows
                // the "月出" label and goes into moonriseTime.
                String todayMoonSetTime = TimeFormatter.formatTwoDigits(moonSetHour) + ":" + TimeFormatter.formatTwoDigits(moonSetMinute);
                String todayMoonRiseTime = TimeFormatter.formatTwoDigits(moonRiseHour) + ":" + TimeFormatter.formatTwoDigits(moonRiseMinute);
                holder.moonriseLabel.setText("月出\n" + todayMoonSetTime);
                holder.moonsetLabel.setText("月落\n" + todayMoonRiseTime);

                holder.moonsetTime.setText(todayMoonRiseTime);
                holder.moonriseTime.setText(todayMoonSetTime);
            }
        }
    }


    /**
     * Binds the three feed ad views once per data update. Each view shows MainActivity.feedAdInfo
     * only when the feed switch, its own provider switch and isAdAllowed are all on and the info
     * is non-null; otherwise it is cleared. The views decide independently, so more than one can
     * show at once.
     */
    private void bindFeedAds(RecyclerViewViewHolder holder) {
        if (needsAdRefresh) {
            if (settings.isFeedAdEnabled() && settings.isGdtFeedEnabled() &&settings.isAdAllowed() && MainActivity.feedAdInfo != null) {
                holder.gdtDownAdView.setData(MainActivity.feedAdInfo);
            } else {
                holder.gdtDownAdView.clearAd();
            }

            if (settings.isFeedAdEnabled() && settings.isCsjFeedEnabled() && settings.isAdAllowed() && MainActivity.feedAdInfo != null) {
                holder.csjDownAdView.setData(MainActivity.feedAdInfo);
            } else {
                holder.csjDownAdView.clearAd();
            }

            if (settings.isFeedAdEnabled() && settings.isBdFeedEnabled() && settings.isAdAllowed() ) {
                if (MainActivity.feedAdInfo != null) {
                    holder.bdDownAdView.setData(MainActivity.feedAdInfo);
                } else {
                    holder.bdDownAdView.clearAd();
                }

            } else {
                holder.bdDownAdView.clearAd();
            }
        }
        // Cleared even when the block above did not run, so later binds of this card leave the ad
        // views as they are until updateData.
        needsAdRefresh = false;

    }

    /**
     * Same scheme as bindFeedAds for the three download ad views, using
     * MainActivity.downloadAdInfo, the download switches and needsTempRefresh.
     */
    private void bindDownloadAds(RecyclerViewViewHolder holder) {
        if (needsTempRefresh) {
            if (settings.isDownloadAdEnabled() && settings.isGdtDownloadEnabled()  && settings.isAdAllowed() && MainActivity.downloadAdInfo != null) {
                holder.gdtAdView.setData(MainActivity.downloadAdInfo);
            } else {
                holder.gdtAdView.clearAd();
            }

            if (settings.isDownloadAdEnabled() && settings.isCsjDownloadEnabled() && settings.isAdAllowed() && MainActivity.downloadAdInfo != null) {
                holder.csjAdView.setData(MainActivity.downloadAdInfo);
            } else {
                holder.csjAdView.clearAd();
            }

            if (settings.isDownloadAdEnabled() && settings.isBdDownloadEnabled() && settings.isAdAllowed() ) {
                if (MainActivity.downloadAdInfo != null) {
                    holder.bdAdView.setData(MainActivity.downloadAdInfo);
                } else {
                    holder.bdAdView.clearAd();
                }
            } else {
                holder.bdAdView.clearAd();
            }
        }
        needsTempRefresh = false;
    }


    /**
     * Returns the largest element. It reads array[0] first, so the array must not be empty; [3, 7,
     * 5] returns 7. The only caller returns before this when the forecast list is empty.
     */
    private int maxOf(int[] array) {
        int max = array[0];
        for (int value : array) {
            if (max < value) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Returns the smallest element under the same rule; [3, 7, 5] returns 3.
     */
    private int minOf(int[] array) {
        int min = array[0];
        for (int value : array) {
            if (min > value) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Binds card 0, the header: tablet margin, tips banner, game icon, date, AQI, lunar date,
     * alerts, voice button, header tap and earthquake entry. On phones it also binds the
     * today/tomorrow section that tablets show in card 1 through bindCurrentWeather. That logic
     * exists in both places, so changing one copy means changing the other.
     */
    private void bindHeaderCard(RecyclerViewViewHolder holder, int position) {
        if (weatherData == null) {
            return;
        }
        CurrentWeather currentWeather = weatherData.getCurrentWeather();
        if (currentWeather == null) {
            return;
        }

        // The living layout gets fresh RelativeLayout params on each bind, with a top margin of
        // 330 dp when isWide and 580 dp otherwise, replacing whatever the layout file set.
        if (isTablet) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (isWide) {
                layoutParams.setMargins(0, MyUtils.dpToPx(context, 330f), 0, 0);
            } else {
                layoutParams.setMargins(0, MyUtils.dpToPx(context, 580f), 0, 0);
            }
            holder.livingLayout.setLayoutParams(layoutParams);
        }

        // Banner tips are today's calendar suggestion when one entry is dated today, then each
        // living index whose title contains "穿衣" or "钓鱼". A title containing both is added twice.
        List<CurrentWeather.LivingIndex> tipsList = new ArrayList<>();
        ArrayList<CityWeather.CalendarInfo> calendarInfos = weatherData.getCalendarInfos();
        if (calendarInfos != null && calendarInfos.size() > 0) {
            CurrentWeather.LivingIndex calendarIndex = new CurrentWeather.LivingIndex();
            calendarIndex.setTitle(context.getResources().getString(R.string.daily_suggest));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < calendarInfos.size(); i++) {
                CityWeather.CalendarInfo item = calendarInfos.get(i);
                if (item == null || StringUtils.isEmpty(item.getDate())) {
                    continue;
                }
                Date date = null;
                try {
                    date = format.parse(calendarInfos.get(i).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only the first entry dated today is used. With none, the banner can still show
                // the matching living indexes.
                if (date != null && DateUtils.isToday(date)) {
                    calendarIndex.setValue(calendarInfos.get(i).getValue());
                    String calendarInfo = new Gson().toJson(calendarInfos);
                    calendarIndex.setDescription(calendarInfo);
                    calendarIndex.setDate(item.getFullDate());
                    tipsList.add(calendarIndex);
                    break;
                }
            }
        }
        List<CurrentWeather.LivingIndex> livingIndexes = currentWeather.getLivingIndexes();
        if (livingIndexes != null && livingIndexes.size() > 0) {
            for (int i = 0; i < livingIndexes.size(); i++) {
                CurrentWeather.LivingIndex index = livingIndexes.get(i);
                if (index.getTitle().contains("穿衣")) {
                    tipsList.add(index);
                }
                if (index.getTitle().contains("钓鱼")) {
                    tipsList.add(index);
                }
            }
        }
        // With at least one tip, the banner gets a new adapter and is restarted on every bind; an
        // empty list hides it.
        if (tipsList.size() > 0) {
            IndexCardAdapter adapter = new IndexCardAdapter(context, tipsList);
            holder.bannerView.setAdapter(adapter);
            holder.bannerView.startBanner();
            holder.bannerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bannerLayout.setVisibility(View.GONE);
        }
        // An empty listener still makes the view clickable, so taps on it stop here instead of
        // reaching the card's own onClick and the item listener. The same holds for the other
        // empty listeners in this file.
        holder.bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The icon needs both an image URL and a link URL. An exception while loading the image is
        // swallowed, leaving the icon visible without a picture.
        if (!StringUtils.isEmpty(MainActivity.gameFloatImageUrl) && !StringUtils.isEmpty(MainActivity.gameFloatLinkUrl)) {
            holder.gameFloatIcon.setVisibility(View.VISIBLE);
            try {
                ImageLoader.getInstance().display(context, MainActivity.gameFloatImageUrl, holder.gameFloatIcon);
            } catch (Exception e) {
            }
            holder.gameFloatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settings.needsLogin()) {
                        LoginJumper.startLogin(context);
                        return;
                    }
                    // The "adcard" entry of MainActivity.adConfigJson decides which
                    // WebViewActivity entry point opens the link. When it is enabled, its package
                    // name, app id and extra are passed along.
                    AdCardInfo info = AdConfigLoader.getAdConfig(MainActivity.adConfigJson, "adcard");
                    if (info.enabled) {
                        WebViewActivity.openWebViewWithConfig(context, MainActivity.gameFloatLinkUrl, "", info.enabled, info.packageName, info.appId, info.extra);
                    } else {
                        WebViewActivity.openWebView(context, MainActivity.gameFloatLinkUrl, "");
                    }
                    StatService.onEvent(context, "游戏悬浮窗", "游戏悬浮窗");
                }
            });
        } else {
            holder.gameFloatIcon.setVisibility(View.GONE);
        }
        // The font is loaded from assets again on every header bind.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fhlight.ttf");
        holder.dateText.setTypeface(typeface);
        holder.dateText.setText(currentWeather.getDateLabel());
        // AQI is shown when the string is non-empty and not "0"; "85" gives 85 for the icon and
        // level text. If parsing fails aqiValue stays 0, but the layout still shows the raw
        // string. clickAqi below copies the final value for the tap handler.
        int aqiValue = 0;
        if (!StringUtils.isEmpty(currentWeather.getAqi()) && !currentWeather.getAqi().equals("0")) {
            try {
                aqiValue = Integer.parseInt(currentWeather.getAqi());
            } catch (Exception e) {
            }
            holder.aqiLayout.setVisibility(View.VISIBLE);
            holder.aqiIcon.setBackgroundResource(AirQualityUtils.getAqiIconRes(aqiValue));
            holder.aqiText.setText(currentWeather.getAqi() + "  " + AirQualityUtils.getAqiLevelText(context, aqiValue));
        } else {
            holder.aqiText.setText(context.getResources().getString(R.string.no_data));
            holder.aqiIcon.setBackgroundResource(R.drawable.aqi_icon_0_50);
            holder.aqiLayout.setVisibility(View.GONE);
        }
        holder.lunarText.setText(currentWeather.getLunarDate());
        // Phones only, since tablets look these views up in card 1; on a tablet header these
        // fields are null.
        if (!isTablet) {
            // The range text is the high temperature and the astigmatism string, then "/" and
            // today's range when one exists.
            if (currentWeather.getTodayRange() != null && !StringUtils.isEmpty(currentWeather.getTodayRange().getRange())) {
                holder.dateRangeText.setText(currentWeather.getHighTemp() + context.getResources().getString(R.string.astigmatism) + "/" + currentWeather.getTodayRange().getRange());
            } else {
                holder.dateRangeText.setText(currentWeather.getHighTemp() + context.getResources().getString(R.string.astigmatism));
            }
            holder.feelsLikeText.setText(currentWeather.getTemperature() + currentWeather.getTemperatureUnit() + context.getResources().getString(R.string.feel_like));
            holder.humidityText.setText(currentWeather.getHumidity() + "%");
            holder.pressureText.setText(currentWeather.getPressure() + "hPa");
            holder.forecastLayout.setVisibility(View.GONE);
            holder.tipText.setVisibility(View.VISIBLE);
            // A summary containing "彩云" is replaced by a fixed snow or rain message, with snow
            // checked first; if it names neither, tipText keeps its previous text. Any other
            // non-empty summary is shown as is.
            if (!StringUtils.isEmpty(currentWeather.getWeatherSummary())) {
                holder.tipText.setVisibility(View.VISIBLE);
                if (currentWeather.getWeatherSummary().contains("彩云")) {
                    if (currentWeather.getWeatherSummary().contains("雪")) {
                        holder.tipText.setText("未来两小时不会下雪，放心出门吧");
                    } else if (currentWeather.getWeatherSummary().contains("雨")) {
                        holder.tipText.setText("未来两小时不会下雨，放心出门吧");
                    }
                } else {
                    holder.tipText.setText(currentWeather.getWeatherSummary());
                }
            }
            // An empty summary, or one containing "未来两小时不会" or "彩云", is then overridden by the
            // first forecast item's summary when that is non-empty. The fixed messages above
            // therefore show only when that item has no summary.
            if (StringUtils.isEmpty(currentWeather.getWeatherSummary()) || currentWeather.getWeatherSummary().contains("未来两小时不会") || currentWeather.getWeatherSummary().contains("彩云")) {
                if (weatherData.getForecastItems() != null && weatherData.getForecastItems().size() > 0) {
                    CityWeather.ForecastItem item = weatherData.getForecastItems().get(0);
                    if (item != null && !StringUtils.isEmpty(item.getSummary())) {
                        holder.tipText.setText(item.getSummary());
                    }
                }
            }
            // The entry with compareDays result 0 fills the day views and sets highTemp and
            // lowTemp; the entry with result 1 fills the night views and ends the loop. Finding
            // today does not stop the loop, but the next day's entry does, so today must come
            // first for both halves to be filled.
            List<DailyForecast> list = weatherData.getDailyForecasts();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    DailyForecast daily = list.get(i);
                    if (daily == null) {
                        continue;
                    }
                    String dDate = daily.getDate();
                    if (StringUtils.isEmpty(dDate) || !dDate.contains("-")) {
                        continue;
                    }
                    String[] parts = dDate.split("-");
                    if (parts.length > 2) {
                        Calendar cl = Calendar.getInstance();
                        cl.set(Calendar.YEAR, Integer.parseInt(parts[0]));
                        cl.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                        cl.set(Calendar.DATE, Integer.parseInt(parts[2]));
                        int day = DateUtils.compareDays(Calendar.getInstance(), cl);
                        if (day == 0) {
                            highTemp = daily.getHighTemp();
                            lowTemp = daily.getLowTemp();
                            if (!StringUtils.isEmpty(fallbackTemp) && !StringUtils.isEmpty(highTemp)) {
                                if (Integer.parseInt(fallbackTemp) > Integer.parseInt(highTemp)) {
                                    highTemp = fallbackTemp;
                                }
                            }
                            // The combined low/high string is built here but not written to any
                            // view.
                            String dayRange = lowTemp + "/" + highTemp + "°C";

                            // Integer.valueOf throws on a non-numeric icon code, which ends the
                            // whole bind.
                            int dayIconValue = Integer.valueOf(daily.getDayIconCode());
                            String dayWind = daily.getWindDirection() + daily.getWindPower();
                            String dayWeather = daily.getDayWeather();
                            String nightWeather = daily.getNightWeather();
                            // Differing day and night weather are joined as "X转Y"; equal ones are
                            // shown once.
                            if (!dayWeather.equals(nightWeather)) {
                                dayWeather = dayWeather + "转" + nightWeather;
                            }

                            holder.dayIconView.setBackgroundResource(WeatherIconMapper.getIconRes(dayIconValue));
                            holder.dayWeatherText.setText(dayWeather);
                            holder.dayRangeText.setText(daily.getLowTemp() + " ~ " + daily.getHighTemp() + context.getResources().getString(R.string.astigmatism));
                            holder.dayWindText.setText(dayWind);
                            // An empty AQI leaves the badge unchanged. A parsed 0 hides it, and
                            // any other value shows the level text on its level colour.
                            if (!StringUtils.isEmpty(daily.getAqi())) {
                                int dailyAqi = Integer.parseInt(daily.getAqi());
                                holder.dayTempBadge.setText(AirQualityUtils.getAqiLevelText(context, dailyAqi));
                                holder.dayTempBadge.setBackgroundResource(AirQualityUtils.getAqiColorRes(dailyAqi));
                                if (dailyAqi == 0) {
                                    holder.dayTempBadge.setVisibility(View.GONE);
                                } else {
                                    holder.dayTempBadge.setVisibility(View.VISIBLE);
                                }
                            }

                        } else if (day == 1) {
                            // The tomorrow side also reads getDayIconCode, and its weather text
                            // follows the same "X转Y" rule.
                            int nightIconValue = Integer.valueOf(daily.getDayIconCode());
                            String nightWind = daily.getWindDirection() + daily.getWindPower();
                            String dayWeather = daily.getDayWeather();
                            String nightWeather = daily.getNightWeather();
                            if (!dayWeather.equals(nightWeather)) {
                                nightWeather = dayWeather + "转" + nightWeather;
                            } else {
                                nightWeather = dayWeather;
                            }

                            holder.nightIconView.setBackgroundResource(WeatherIconMapper.getIconRes(nightIconValue));
                            holder.nightWeatherText.setText(nightWeather);
                            holder.nightRangeText.setText(daily.getLowTemp() + " ~ " + daily.getHighTemp() + context.getResources().getString(R.string.astigmatism));
                            holder.nightWindText.setText(nightWind);
                            if (!StringUtils.isEmpty(daily.getAqi())) {
                                int daynightAqi = Integer.parseInt(daily.getAqi());
                                holder.nightTempBadge.setText(AirQualityUtils.getAqiLevelText(context, daynightAqi));
                                holder.nightTempBadge.setBackgroundResource(AirQualityUtils.getAqiColorRes(daynightAqi));
                                if (daynightAqi == 0) {
                                    holder.nightTempBadge.setVisibility(View.GONE);
                                } else {
                                    holder.nightTempBadge.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        }

                    }

                }

            }
            holder.feelsLikeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            holder.dayForecastLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Opens WeatherDetailActivity with the current time, while the tomorrow layout below
            // passes the current time plus one day.
            holder.nightForecastLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settings.needsLogin()) {
                        LoginJumper.startLogin(context);
                        return;
                    }
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    Calendar cl = Calendar.getInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("cityId", weatherData.getCityId());
                    bundle.putBoolean("isLocation", weatherData.isLocation());
                    bundle.putLong("time", cl.getTimeInMillis());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
                }
            });

            holder.tomorrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settings.needsLogin()) {
                        LoginJumper.startLogin(context);
                        return;
                    }
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    Calendar cl = Calendar.getInstance();
                    cl.add(Calendar.DATE, 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("cityId", weatherData.getCityId());
                    bundle.putBoolean("isLocation", weatherData.isLocation());
                    bundle.putLong("time", cl.getTimeInMillis());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
                }
            });

            holder.dateRangeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        // When alerts exist, the first alert's icon is shown and the second only when a second
        // alert exists. The third slot is always hidden, so further alerts get no icon here.
        if (weatherData.getAlerts() != null && weatherData.getAlerts().size() > 0) {
            holder.alertLayout.setVisibility(View.VISIBLE);
            CityWeather.AlertDetail detail1 = weatherData.getAlerts().get(0);
            holder.alertIcon1.setBackgroundResource(AirQualityUtils.getAlertIconRes(detail1));
            holder.alertLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settings.needsLogin()) {
                        LoginJumper.startLogin(context);
                        return;
                    }
                    // currentWeather is captured from the enclosing method; startAlertActivity
                    // looks up today's sunrise and sunset again at tap time.
                    startAlertActivity(currentWeather);
                }
            });
            if (weatherData.getAlerts().size() > 1) {
                CityWeather.AlertDetail detail2 = weatherData.getAlerts().get(1);
                holder.alertIcon2.setVisibility(View.VISIBLE);
                holder.alertIcon2.setBackgroundResource(AirQualityUtils.getAlertIconRes(detail2));
            } else {
                holder.alertIcon2.setVisibility(View.GONE);
            }
            holder.alertIcon3.setVisibility(View.GONE);
        } else {
            holder.alertLayout.setVisibility(View.GONE);
        }
        holder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        final int clickAqi = aqiValue;
        holder.aqiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.needsLogin()) {
                    LoginJumper.startLogin(context);
                    return;
                }
                StatService.onEvent(context, "点击空气质量", "点击空气质量");
                Intent intent = new Intent(context, WeatherAqiActivity.class);
                intent.putExtra("cityId", weatherData.getCityId());
                intent.putExtra("aqi", clickAqi);
                intent.putExtra("isLocation", weatherData.isLocation());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
            }
        });

        holder.lunarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The icon follows settings.isVoiceRunning. While running, the animated drawable is set
        // and started; otherwise the static icon is set and any animation kept from before is
        // stopped.
        if (settings.isVoiceAvailable()) {
            holder.voiceIcon.setVisibility(View.VISIBLE);
            if (settings.isVoiceRunning()) {
                holder.voiceIcon.setBackgroundResource(R.drawable.voice_anim_icon);
                // The background is read back right after being set to get the instance that will
                // animate. The cast requires voice_anim_icon to be an animation-list drawable.
                voiceAnimation = (AnimationDrawable) holder.voiceIcon.getBackground();
                voiceAnimation.start();
            } else {
                holder.voiceIcon.setBackgroundResource(R.drawable.voice_anim_icon3);
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                }
            }
            holder.voiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(settings.needsLogin()) {
                        LoginJumper.startLogin(context);
                        return;
                    }
                    // Taps do nothing unless an item listener is set, though the listener itself
                    // is not called here.
                    if (itemClickListener != null) {
                        // Starting sets the playing flag and starts the animation before sending
                        // the start broadcast, which is sent only for a non-empty description.
                        // That broadcast carries the text in "des" and is limited to this app's
                        // package; stopping clears the flag and sends the stop action.
                        if (!settings.isVoiceRunning()) {
                            settings.setVoicePlaying(true);
                            holder.voiceIcon.setBackgroundResource(R.drawable.voice_anim_icon);
                            voiceAnimation = (AnimationDrawable) holder.voiceIcon.getBackground();
                            voiceAnimation.start();
                            String todayWeatherDesc = AirQualityUtils.getVoiceDescription(context, weatherData);
                            if (!StringUtils.isEmpty(todayWeatherDesc)) {
                                Intent voiceIntent = new Intent("com.taltedex.weather.voice.start");
                                voiceIntent.putExtra("des", todayWeatherDesc);
                                voiceIntent.setPackage(context.getPackageName());
                                context.sendBroadcast(voiceIntent);
                            }

                        } else {
                            if (voiceAnimation != null) {
                                voiceAnimation.stop();
                            }
                            holder.voiceIcon.setBackgroundResource(R.drawable.voice_anim_icon3);
                            settings.setVoicePlaying(false);
                            context.sendBroadcast(new Intent("com.taltedex.weather.voice.stop"));
                        }

                    }
                }
            });

        } else {
            holder.voiceIcon.setVisibility(View.GONE);
        }

        holder.weatherHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.needsLogin()) {
                    LoginJumper.startLogin(context);
                    return;
                }
                // After the login check, the header tap calls MyUtils.openWeChatMiniProgram.
                MyUtils.openWeChatMiniProgram(context);

            }
        });
        // Hidden first so a rebind without earthquake data hides it; only a non-null first entry
        // makes it visible again.
        holder.earthquakeLayout.setVisibility(View.GONE);
        if (weatherData != null && weatherData.getEarthquakes() != null &&weatherData.getEarthquakes().size()>0) {
            CityWeather.EarthquakeInfo earthquakeInfo = weatherData.getEarthquakes().get(0);
            if (earthquakeInfo != null) {
                holder.earthquakeLayout.setVisibility(View.VISIBLE);
                holder.earthquakeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(settings.needsLogin()) {
                            LoginJumper.startLogin(context);
                            return;
                        }
                        Intent intent = new Intent(context, EarthquakeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cityId", weatherData.getCityId());
                        bundle.putBoolean("isLocation", weatherData.isLocation());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
                    }
                });
            }
        }
    }

    /**
     * Binds the hourly card: a new WeatherHourItemAdapter and horizontal LinearLayoutManager on
     * every bind, with the index layout hidden. Its "more" link opens WeatherHourDetailActivity
     * with the current time.
     */
    private void bindHourlyForecast(RecyclerViewViewHolder holder) {
        if (weatherData == null) {
            return;
        }
        holder.hourlyRecycler.setVisibility(View.VISIBLE);
        holder.indexLayout.setVisibility(View.GONE);
        WeatherHourItemAdapter adapter = new WeatherHourItemAdapter(context, weatherData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.hourlyRecycler.setLayoutManager(layoutManager);
        holder.hourlyRecycler.setHasFixedSize(true);
        holder.hourlyRecycler.setAdapter(adapter);
        holder.sectionTitle.setText(context.getResources().getString(R.string.today_title));
        holder.moreText.setVisibility(View.VISIBLE);
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.needsLogin()) {
                    LoginJumper.startLogin(context);
                    return;
                }
                Intent intent = new Intent(context, WeatherHourDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cityId", weatherData.getCityId());
                bundle.putBoolean("isLocation", weatherData.isLocation());
                bundle.putLong("time", Calendar.getInstance().getTimeInMillis());
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
            }
        });
    }

    /**
     * Binds the daily forecast in one of two styles chosen by settings.getHourlyStyle(): 0 gives a
     * horizontal temperature curve, any other value a vertical list with an expand toggle. Both
     * open WeatherDetailActivity for the tapped day. The two tabs store the style and rebind every
     * card.
     */
    private void bindFutureWeather(final RecyclerViewViewHolder holder, int position) {
        if (weatherData == null) {
            return;
        }
        holder.sectionTitle.setText(context.getResources().getString(R.string.future_title));
        final List<DailyForecast> list = weatherData.getDailyForecasts();
        // Replaced on every bind, with the orientation matching the current style.
        layoutManager = new LinearLayoutManager(context);
        int hourlyStyle = settings.getHourlyStyle();
        if (hourlyStyle == 0) {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        holder.futureRecycler.setLayoutManager(layoutManager);
        holder.futureRecycler.setHasFixedSize(true);
        // Hidden for the curve style and shown again only by the list branch.
        holder.futureToggleLayout.setVisibility(View.GONE);
        if (settings.getHourlyStyle() == 0) {
            int count = list.size();
            // With an empty list the method returns here, before the tab colours and tab listeners
            // below are bound.
            if (count == 0) {
                return;
            }
            // The highest high and lowest low across all days set the curve's range: highs 30, 28,
            // 32 and lows 20, 18, 22 give min 18 and max 32. Each value goes through
            // Integer.valueOf, so a non-numeric temperature throws.
            int[] arr1 = new int[count];
            int[] arr2 = new int[count];
            for (int i = 0; i < count; i++) {
                arr1[i] = Integer.valueOf(list.get(i).getHighTemp());
                arr2[i] = Integer.valueOf(list.get(i).getLowTemp());
            }
            int maxTemp = maxOf(arr1);
            int minTemp = minOf(arr2);
            temperatureAdapter = new TemperatureCurveAdapter(context, weatherData, minTemp, maxTemp);
            holder.futureRecycler.setAdapter(temperatureAdapter);

            temperatureAdapter.setOnItemClickListener(new TemperatureCurveAdapter.OnTemperatureItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    if (settings.needsLogin()) {
                        LoginJumper.startLogin(context);
                        return;
                    }
                    selectedPosition = position;
                    // selectItem is posted to the view's queue and runs after the current click
                    // handling returns.
                    holder.futureRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            temperatureAdapter.selectItem(position);
                        }
                    });
                    // The Calendar starts at now and takes the tapped day's year, month and date,
                    // keeping the current time of day. A date that does not split into three parts
                    // leaves it at now.
                    Calendar cl = Calendar.getInstance();
                    DailyForecast daily = list.get(selectedPosition);
                    if(daily != null){
                        String dDate = daily.getDate();
                        if (!StringUtils.isEmpty(dDate) &&dDate.contains("-")) {
                            String[] parts = dDate.split("-");
                            if (parts.length > 2) {
                                cl.set(Calendar.YEAR, Integer.parseInt(parts[0]));
                                cl.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                                cl.set(Calendar.DATE, Integer.parseInt(parts[2]));
                            }
                        }
                    }
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cityId", weatherData.getCityId());
                    bundle.putBoolean("isLocation", weatherData.isLocation());
                    bundle.putLong("time", cl.getTimeInMillis());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
                }
            });
        } else {
            FutureWeatherAdapter adapter = new FutureWeatherAdapter(context, list);
            holder.futureRecycler.setAdapter(adapter);
            // Applies the stored expanded state to the fresh list adapter before any toggle.
            adapter.updateItems(context, futureExpanded);
            adapter.setOnItemClickListener(new FutureWeatherAdapter.FutureWeatherItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (settings.needsLogin()) {
                        LoginJumper.startLogin(context);
                        return;
                    }
                    selectedPosition = position;
                    Calendar cl = Calendar.getInstance();
                    DailyForecast daily = list.get(selectedPosition);
                    if(daily != null){
                        String dDate = daily.getDate();
                        if (!StringUtils.isEmpty(dDate) &&dDate.contains("-")) {
                            String[] parts = dDate.split("-");
                            if (parts.length > 2) {
                                cl.set(Calendar.YEAR, Integer.parseInt(parts[0]));
                                cl.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                                cl.set(Calendar.DATE, Integer.parseInt(parts[2]));
                            }
                        }
                    }
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cityId", weatherData.getCityId());
                    bundle.putBoolean("isLocation", weatherData.isLocation());
                    bundle.putLong("time", cl.getTimeInMillis());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
                }
            });

            holder.futureToggleLayout.setVisibility(View.VISIBLE);
            if (futureExpanded) {
                holder.futureToggleText.setText("点击收起15日天气");
                holder.futureToggleIcon.setBackgroundResource(R.drawable.weather_up_icon);
            } else {
                holder.futureToggleText.setText("点击展开15日天气");
                holder.futureToggleIcon.setBackgroundResource(R.drawable.weather_down_icon);
            }
            holder.futureToggleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settings.needsLogin()) {
                        LoginJumper.startLogin(context);
                        return;
                    }
                    // Flips the shared flag so the state survives the next rebind, then updates
                    // the adapter and toggle text in place.
                    futureExpanded = !futureExpanded;
                    adapter.updateItems(context, futureExpanded);
                    if (futureExpanded) {
                        holder.futureToggleText.setText("点击收起15日天气");
                        holder.futureToggleIcon.setBackgroundResource(R.drawable.weather_up_icon);
                    } else {
                        holder.futureToggleText.setText("点击展开15日天气");
                        holder.futureToggleIcon.setBackgroundResource(R.drawable.weather_down_icon);
                    }
                }
            });
        }

        // The selected tab is white and the other half-transparent white.
        if (settings.getHourlyStyle() == 0) {
            holder.hourTab.setTextColor(Color.WHITE);
            holder.dayTab.setTextColor(context.getResources().getColor(R.color.alpha_50_white));
        } else {
            holder.dayTab.setTextColor(Color.WHITE);
            holder.hourTab.setTextColor(context.getResources().getColor(R.color.alpha_50_white));
        }

        holder.dayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.needsLogin()) {
                    LoginJumper.startLogin(context);
                    return;
                }
                holder.dayTab.setTextColor(Color.WHITE);
                holder.hourTab.setTextColor(context.getResources().getColor(R.color.alpha_50_white));
                // The style is saved before notifyDataSetChanged so this card's rebind takes the
                // new branch. The ad cards are not reloaded by that rebind, because their flags
                // stay cleared unless updateData ran since. The broadcast then announces the
                // change to other receivers.
                settings.setHourlyStyle(1);
                notifyDataSetChanged();
                Intent intent = new Intent("com.taltedex.weather.hourly.style.change");
                context.sendBroadcast(intent);
            }
        });

        holder.hourTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.needsLogin()) {
                    LoginJumper.startLogin(context);
                    return;
                }
                settings.setHourlyStyle(0);
                holder.hourTab.setTextColor(Color.WHITE);
                holder.dayTab.setTextColor(context.getResources().getColor(R.color.alpha_50_white));
                notifyDataSetChanged();
                Intent intent = new Intent("com.taltedex.weather.hourly.style.change");
                context.sendBroadcast(intent);
            }
        });

    }

    /**
     * Card 9 on phones binds nothing; it shows only what its layout provides.
     */
    private void bindEmptyCard(RecyclerViewViewHolder holder) {

    }

    /**
     * Card 1 on tablets binds the today/tomorrow section that phones get inside bindHeaderCard,
     * with the same summary, range and daily-loop rules. Unlike the phone copy it sets no
     * listeners on feelsLikeText and dateRangeText.
     */
    private void bindCurrentWeather(RecyclerViewViewHolder holder) {
        if (weatherData == null) {
            return;
        }
        CurrentWeather currentWeather = weatherData.getCurrentWeather();
        if (currentWeather == null) {
            return;
        }
        holder.tipText.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(currentWeather.getWeatherSummary())) {
            if (currentWeather.getWeatherSummary().contains("彩云")) {
                if (currentWeather.getWeatherSummary().contains("雪")) {
                    holder.tipText.setText("未来两小时不会下雪，放心出门吧");
                } else if (currentWeather.getWeatherSummary().contains("雨")) {
                    holder.tipText.setText("未来两小时不会下雨，放心出门吧");
                }
            } else {
                holder.tipText.setText(currentWeather.getWeatherSummary());
            }
        }
        if (StringUtils.isEmpty(currentWeather.getWeatherSummary()) || currentWeather.getWeatherSummary().contains("未来两小时不会") || currentWeather.getWeatherSummary().contains("彩云")) {
            if (weatherData.getForecastItems() != null && weatherData.getForecastItems().size() > 0) {
                CityWeather.ForecastItem item = weatherData.getForecastItems().get(0);
                if (item != null && !StringUtils.isEmpty(item.getSummary())) {
                    holder.tipText.setText(item.getSummary());
                }
            }
        }
        if (currentWeather.getTodayRange() != null && !StringUtils.isEmpty(currentWeather.getTodayRange().getRange())) {
            holder.dateRangeText.setText(currentWeather.getHighTemp() + context.getResources().getString(R.string.astigmatism) + "/" + currentWeather.getTodayRange().getRange());
        } else {
            holder.dateRangeText.setText(currentWeather.getHighTemp() + context.getResources().getString(R.string.astigmatism));
        }
        holder.feelsLikeText.setText(currentWeather.getTemperature() + currentWeather.getTemperatureUnit() + context.getResources().getString(R.string.feel_like));
        holder.humidityText.setText(currentWeather.getHumidity() + "%");
        holder.pressureText.setText(currentWeather.getPressure() + "hPa");
        holder.forecastLayout.setVisibility(View.GONE);

        // Same walk as in bindHeaderCard: a compareDays result of 0 fills the day views, and 1
        // fills the night views and stops the loop.
        List<DailyForecast> list = weatherData.getDailyForecasts();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DailyForecast daily = list.get(i);
                if (daily == null) {
                    continue;
                }
                String dDate = daily.getDate();
                if (StringUtils.isEmpty(dDate) || !dDate.contains("-")) {
                    continue;
                }
                String[] parts = dDate.split("-");
                if (parts.length > 2) {
                    Calendar cl = Calendar.getInstance();
                    cl.set(Calendar.YEAR, Integer.parseInt(parts[0]));
                    cl.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                    cl.set(Calendar.DATE, Integer.parseInt(parts[2]));
                    int day = DateUtils.compareDays(Calendar.getInstance(), cl);
                    if (day == 0) {
                        highTemp = daily.getHighTemp();
                        lowTemp = daily.getLowTemp();
                        if (!StringUtils.isEmpty(fallbackTemp) && !StringUtils.isEmpty(highTemp)) {
                            if (Integer.parseInt(fallbackTemp) > Integer.parseInt(highTemp)) {
                                highTemp = fallbackTemp;
                            }
                        }


                        int dayIconValue = Integer.valueOf(daily.getDayIconCode());
                        String dayWind = daily.getWindDirection() + daily.getWindPower();
                        String dayWeather = daily.getDayWeather();
                        String nightWeather = daily.getNightWeather();
                        if (!dayWeather.equals(nightWeather)) {
                            dayWeather = dayWeather + "转" + nightWeather;
                        }

                        holder.dayIconView.setBackgroundResource(WeatherIconMapper.getIconRes(dayIconValue));
                        holder.dayWeatherText.setText(dayWeather);
                        holder.dayRangeText.setText(daily.getLowTemp() + " ~ " + daily.getHighTemp() + context.getResources().getString(R.string.astigmatism));
                        holder.dayWindText.setText(dayWind);
                        if (!StringUtils.isEmpty(daily.getAqi())) {
                            int dailyAqi = Integer.parseInt(daily.getAqi());
                            holder.dayTempBadge.setText(AirQualityUtils.getAqiLevelText(context, dailyAqi));
                            holder.dayTempBadge.setBackgroundResource(AirQualityUtils.getAqiColorRes(dailyAqi));
                            if (dailyAqi == 0) {
                                holder.dayTempBadge.setVisibility(View.GONE);
                            } else {
                                holder.dayTempBadge.setVisibility(View.VISIBLE);
                            }
                        }

                    } else if (day == 1) {
                        int nightIconValue = Integer.valueOf(daily.getDayIconCode());
                        String nightWind = daily.getWindDirection() + daily.getWindPower();
                        String dayWeather = daily.getDayWeather();
                        String nightWeather = daily.getNightWeather();
                        if (!dayWeather.equals(nightWeather)) {
                            nightWeather = dayWeather + "转" + nightWeather;
                        } else {
                            nightWeather = dayWeather;
                        }

                        holder.nightIconView.setBackgroundResource(WeatherIconMapper.getIconRes(nightIconValue));
                        holder.nightWeatherText.setText(nightWeather);
                        holder.nightRangeText.setText(daily.getLowTemp() + " ~ " + daily.getHighTemp() + context.getResources().getString(R.string.astigmatism));
                        holder.nightWindText.setText(nightWind);
                        if (!StringUtils.isEmpty(daily.getAqi())) {
                            int daynightAqi = Integer.parseInt(daily.getAqi());
                            holder.nightTempBadge.setText(AirQualityUtils.getAqiLevelText(context, daynightAqi));
                            holder.nightTempBadge.setBackgroundResource(AirQualityUtils.getAqiColorRes(daynightAqi));
                            if (daynightAqi == 0) {
                                holder.nightTempBadge.setVisibility(View.GONE);
                            } else {
                                holder.nightTempBadge.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }

                }

            }

        }
        holder.dayForecastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.nightForecastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.needsLogin()) {
                    LoginJumper.startLogin(context);
                    return;
                }
                Intent intent = new Intent(context, WeatherDetailActivity.class);
                Calendar cl = Calendar.getInstance();
                Bundle bundle = new Bundle();
                bundle.putString("cityId", weatherData.getCityId());
                bundle.putBoolean("isLocation", weatherData.isLocation());
                bundle.putLong("time", cl.getTimeInMillis());
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
            }
        });

        holder.tomorrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.needsLogin()) {
                    LoginJumper.startLogin(context);
                    return;
                }
                Intent intent = new Intent(context, WeatherDetailActivity.class);
                Calendar cl = Calendar.getInstance();
                cl.add(Calendar.DATE, 1);
                Bundle bundle = new Bundle();
                bundle.putString("cityId", weatherData.getCityId());
                bundle.putBoolean("isLocation", weatherData.isLocation());
                bundle.putLong("time", cl.getTimeInMillis());
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
            }
        });
    }


    /**
     * The listener receives the tapped card's position from the holder's onClick. While it is
     * unset, the voice button also ignores taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Binds by position in two fixed orders. Phone: 0 header, 1 hourly, 2 download ads, 3 daily
     * forecast, 4 trend, 5 sun and moon, 6 feed ads, 7 indexes, 8 video, 9 empty card. Tablet: 0
     * header, 1 today, 2 hourly, 3 download ads, 4 daily forecast, 5 sun and moon, 6 trend, 7 feed
     * ads, 8 indexes, 9 video.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecyclerViewViewHolder holder = (RecyclerViewViewHolder) viewHolder;
        // Replaces the view-type tag set in onCreateViewHolder, which the holder constructor has
        // already read; the two values are equal because getItemViewType returns the position.
        // onClick reads this tag back as the position.
        holder.itemView.setTag(position);

        // Full-span StaggeredGridLayoutManager params make the header cover every column when the
        // list is laid out as a staggered grid.
        if (isWide && position == 0) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }
        // Without current weather each card is hidden, but its bind method still runs below.
        if (weatherData != null && weatherData.getCurrentWeather() != null) {
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }

        if (isTablet) {
            switch (position) {
                case 0:
                    bindHeaderCard(holder, position);
                    break;
                case 1:
                    bindCurrentWeather(holder);
                    break;
                case 2:
                    bindHourlyForecast(holder);
                    break;
                case 3:
                    bindDownloadAds(holder);
                    break;
                case 4:
                    bindFutureWeather(holder, position);
                    break;
                case 5:
                    bindTodaySunMoon(holder, position);
                    break;
                case 6:
                    bindTemperatureTrend(holder, position);
                    break;
                case 7:
                    bindFeedAds(holder);
                    break;
                case 8:
                    bindLivingIndexes(holder, position);
                    break;
                case 9:
                    bindVideoItem(holder, position);
                    break;

                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    bindHeaderCard(holder, position);
                    break;
                case 1:
                    bindHourlyForecast(holder);
                    break;
                case 2:
                    bindDownloadAds(holder);
                    break;
                case 3:
                    bindFutureWeather(holder, position);
                    break;
                case 4:
                    bindTemperatureTrend(holder, position);
                    break;
                case 5:
                    bindTodaySunMoon(holder, position);
                    break;
                case 6:
                    bindFeedAds(holder);
                    break;
                case 7:
                    bindLivingIndexes(holder, position);
                    break;
                case 8:
                    bindVideoItem(holder, position);
                    break;
                case 9:
                    bindEmptyCard(holder);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Inflates the layout for a view type from one table per device kind, which must match
     * onBindViewHolder's order. Phone type 1 reuses the item_weather_today_pad layout. Types above
     * 9 never arrive, because the type equals a position below itemCount.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (isTablet) {
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_header_pad, parent, false);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_home_pad, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_today_pad, parent, false);
                    break;
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_second_layout, parent, false);
                    break;
                case 4:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_future_pad, parent, false);
                    break;
                case 5:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_home_sun, parent, false);
                    break;
                case 6:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.protection_layout_period, parent, false);
                    break;
                case 7:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_first_layout, parent, false);
                    break;
                case 8:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_living_layout, parent, false);
                    break;
                case 9:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_video_layout, parent, false);
                    break;
                default:
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_header, parent, false);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_today_pad, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_second_layout, parent, false);
                    break;
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_future_pad, parent, false);
                    break;
                case 4:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.protection_layout_period, parent, false);
                    break;
                case 5:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_home_sun, parent, false);
                    break;
                case 6:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_first_layout, parent, false);
                    break;
                case 7:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_living_layout, parent, false);
                    break;
                case 8:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_video_layout, parent, false);
                    break;
                case 9:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_recommend_layout, parent, false);
                    break;

                default:
                    break;
            }
        }
        // The holder constructor reads this tag to decide which child views to look up.
        if (view != null) {
            view.setTag(viewType);
        }
        return new RecyclerViewViewHolder(view);
    }

    /**
     * With one type per position, a holder is only ever rebound to the position it was made for.
     * That is what lets the holder keep only that card's views and the bind methods rely on them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Shows a transparent-themed dialog with the login layout. Tapping its close icon dismisses
     * the dialog and then opens LoginActivity, while tapping outside only cancels it. context must
     * be an Activity for the casts.
     */
    public void showLoginDialog(Context context) {
        final IndexDetailDialog dialog = new IndexDetailDialog(context, R.style.Theme_Transparent_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.login_view_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
            }
        });
        dialog.show();
    }

    /**
     * Holds the child views of one card. The constructor fills only the fields of the card its
     * type tag names and leaves all others null, so each bind method may only run for its own
     * position. As an inner class it reads isTablet, settings, context and itemClickListener from
     * the adapter.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
//顶部卡片
        public RelativeLayout weatherHeaderLayout;
        TextView cityText;
        public ImageView voiceIcon;
        public RelativeLayout sloganLayout;
        public RelativeLayout alertLayout;
        ImageView alertIcon1;
        ImageView alertIcon2;
        ImageView alertIcon3;
        TextView dateText;
        TextView lunarText;
        public RelativeLayout aqiLayout;
        TextView aqiText;
        ImageView aqiIcon;
        RelativeLayout bannerLayout;
        VerticalBannerView bannerView;
        ImageView gameFloatIcon;
        public RelativeLayout earthquakeLayout;
        public ImageView earthquakeIcon;

        AlwaysMarqueeTextView tipText;
        TextView dateRangeText;
        TextView feelsLikeText;
        TextView humidityText;
        TextView pressureText;
        public RelativeLayout forecastLayout;
        TextView forecastTitleText;
        TextView dayRangeText;
        ImageView dayIconView;
        AutofitTextView dayWeatherText;
        TextView dayWindText;

        TextView nightRangeText;
        AutofitTextView nightWeatherText;
        ImageView nightIconView;
        TextView nightWindText;

        public RelativeLayout dayForecastLayout;
        public RelativeLayout nightForecastLayout;
        public RelativeLayout tomorrowLayout;
        TextView dayTempBadge;
        TextView nightTempBadge;

        LinearLayout livingLayout;

        TextView sectionTitle;

        TextView moreText;
        RecyclerView hourlyRecycler;
        HourlyIndexHorizontalScrollView indexScrollView;

        Today24HourView hourlyView24;
        TextView tipLabel1;
        TextView tipLabel2;

        RelativeLayout indexLayout;
        RecyclerView futureRecycler;

        RelativeLayout futureToggleLayout;
        ImageView futureToggleIcon;
        TextView futureToggleText;

        TextView hourTab;
        TextView dayTab;

        LinearLayout tideLayout;
        ImageView tideIcon;
        TextView tempTrendText;
        TextView tempValueText;
        TextView tempUnitText;
        TextView rainValueText;
        TextView rainLabelText;
        TextView monthTrendButton;

        SunriseView sunriseView;
        TextView sunsetLabel;
        TextView sunriseLabel;
        TextView sunsetValue;
        TextView sunriseValue;

        MoonView moonView;
        TextView moonriseLabel;
        TextView moonsetLabel;
        TextView moonriseTime;
        TextView moonsetTime;

        TextView moonAgeText;
        TextView moonPhaseText;
        TextView moonDistanceText;
        TextView moonIlluminationText;
        ViewPager livingPager;
        PageIndicatorView livingIndicator;
        RelativeLayout livingManagerLayout;

        public NewsViewPager newsPager;

        public GDTAdView gdtAdView;
        public CSJAdView csjAdView;
        public BDAdView bdAdView;
        public GDTDownAdView1 gdtDownAdView;
        public CSJDownAdView csjDownAdView;
        public BDDownAdView bdDownAdView;

        LinearLayout videoLayout;
        TextView videoTitleText;
        JzvdStd videoPlayer;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            // The tag must be the Integer set in onCreateViewHolder; the cast unboxes it.
            int viewType = (int)itemView.getTag();
            // Type 0 is the header in both modes. Phones also look up the today/tomorrow views
            // here; tablets add only the living layout whose margin bindHeaderCard sets.
            if ((!isTablet && viewType == 0) || (isTablet && viewType == 0)) {
                cityText = (TextView) itemView.findViewById(R.id.city_text);
                weatherHeaderLayout = (RelativeLayout) itemView.findViewById(R.id.weather_header_layout);
                voiceIcon = (ImageView) itemView.findViewById(R.id.voice_icon);
                sloganLayout = (RelativeLayout) itemView.findViewById(R.id.slogan_layout);
                alertLayout = (RelativeLayout) itemView.findViewById(R.id.alert_layout);
                alertIcon1 = (ImageView) itemView.findViewById(R.id.alert_icon1);
                alertIcon2 = (ImageView) itemView.findViewById(R.id.alert_icon2);
                alertIcon3 = (ImageView) itemView.findViewById(R.id.alert_icon3);
                dateText = (TextView) itemView.findViewById(R.id.date_text);
                lunarText = (TextView) itemView.findViewById(R.id.lunar_text);
                aqiLayout = (RelativeLayout) itemView.findViewById(R.id.aqi_layout);
                aqiText = (TextView) itemView.findViewById(R.id.aqi_text);
                aqiIcon = (ImageView) itemView.findViewById(R.id.aqi_icon);
                bannerLayout = (RelativeLayout) itemView.findViewById(R.id.banner_layout);
                bannerView = (VerticalBannerView) itemView.findViewById(R.id.banner_view);
                gameFloatIcon = (ImageView) itemView.findViewById(R.id.game_float_icon);
                earthquakeLayout = (RelativeLayout) itemView.findViewById(R.id.earthquake_layout);
                earthquakeIcon = (ImageView) itemView.findViewById(R.id.earthquake_icon);
                if (!isTablet) {
                    tipText = (AlwaysMarqueeTextView) itemView.findViewById(R.id.tip_text);
                    dateRangeText = (TextView) itemView.findViewById(R.id.date_range_text);
                    feelsLikeText = (TextView) itemView.findViewById(R.id.feels_like_text);
                    humidityText = (TextView) itemView.findViewById(R.id.humidity_text);
                    pressureText = (TextView) itemView.findViewById(R.id.pressure_text);
                    forecastLayout = (RelativeLayout) itemView.findViewById(R.id.forecast_layout);
                    forecastTitleText = (TextView) itemView.findViewById(R.id.forecast_title_text);
                    dayRangeText = (TextView) itemView.findViewById(R.id.day_range_text);
                    dayIconView = (ImageView) itemView.findViewById(R.id.day_icon_view);
                    dayWeatherText = (AutofitTextView) itemView.findViewById(R.id.day_weather_text);
                    dayWindText = (TextView) itemView.findViewById(R.id.day_wind_text);
                    nightRangeText = (TextView) itemView.findViewById(R.id.night_range_text);
                    nightWeatherText = (AutofitTextView) itemView.findViewById(R.id.night_weather_text);
                    nightIconView = (ImageView) itemView.findViewById(R.id.night_icon_view);
                    nightWindText = (TextView) itemView.findViewById(R.id.night_wind_text);
                    dayForecastLayout = (RelativeLayout) itemView.findViewById(R.id.day_layout);
                    nightForecastLayout = (RelativeLayout) itemView.findViewById(R.id.night_layout);
                    tomorrowLayout = (RelativeLayout) itemView.findViewById(R.id.tomorrow_layout);
                    dayTempBadge = (TextView) itemView.findViewById(R.id.day_temp_badge);
                    nightTempBadge = (TextView) itemView.findViewById(R.id.night_temp_badge);
                } else {
                    livingLayout = (LinearLayout) itemView.findViewById(R.id.living_layout);
                }
            } else if (isTablet && viewType == 1) {
                tipText = (AlwaysMarqueeTextView) itemView.findViewById(R.id.tip_text);
                dateRangeText = (TextView) itemView.findViewById(R.id.date_range_text);
                feelsLikeText = (TextView) itemView.findViewById(R.id.feels_like_text);
                humidityText = (TextView) itemView.findViewById(R.id.humidity_text);
                pressureText = (TextView) itemView.findViewById(R.id.pressure_text);
                forecastLayout = (RelativeLayout) itemView.findViewById(R.id.forecast_layout);
                forecastTitleText = (TextView) itemView.findViewById(R.id.forecast_title_text);
                dayRangeText = (TextView) itemView.findViewById(R.id.day_range_text);
                dayIconView = (ImageView) itemView.findViewById(R.id.day_icon_view);
                dayWeatherText = (AutofitTextView) itemView.findViewById(R.id.day_weather_text);
                dayWindText = (TextView) itemView.findViewById(R.id.day_wind_text);
                nightRangeText = (TextView) itemView.findViewById(R.id.night_range_text);
                nightWeatherText = (AutofitTextView) itemView.findViewById(R.id.night_weather_text);
                nightIconView = (ImageView) itemView.findViewById(R.id.night_icon_view);
                nightWindText = (TextView) itemView.findViewById(R.id.night_wind_text);
                dayForecastLayout = (RelativeLayout) itemView.findViewById(R.id.day_layout);
                nightForecastLayout = (RelativeLayout) itemView.findViewById(R.id.night_layout);
                tomorrowLayout = (RelativeLayout) itemView.findViewById(R.id.tomorrow_layout);
                dayTempBadge = (TextView) itemView.findViewById(R.id.day_temp_badge);
                nightTempBadge = (TextView) itemView.findViewById(R.id.night_temp_badge);
            } else if ((!isTablet && viewType == 1) || (isTablet && viewType == 2)) {
                sectionTitle = (TextView) itemView.findViewById(R.id.title);
                moreText = (TextView) itemView.findViewById(R.id.more_text);
                hourlyRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);
                indexScrollView = (HourlyIndexHorizontalScrollView) itemView.findViewById(R.id.index_scroll_view);
                hourlyView24 = (Today24HourView) itemView.findViewById(R.id.hourly_view);
                tipLabel1 = (TextView) itemView.findViewById(R.id.tip_label);
                tipLabel2 = (TextView) itemView.findViewById(R.id.tip_label2);
                indexLayout = (RelativeLayout) itemView.findViewById(R.id.index_layout);
            } else if ((!isTablet && viewType == 3) || (isTablet && viewType == 4)) {
                sectionTitle = (TextView) itemView.findViewById(R.id.title);
                futureRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);
                futureToggleLayout = (RelativeLayout) itemView.findViewById(R.id.future_toggle_layout);
                futureToggleIcon = (ImageView) itemView.findViewById(R.id.future_toggle_icon);
                futureToggleText = (TextView) itemView.findViewById(R.id.future_toggle_text);
                hourTab = (TextView) itemView.findViewById(R.id.hour_tab);
                dayTab = (TextView) itemView.findViewById(R.id.day_tab);
            } else if ((!isTablet && viewType == 4) || (isTablet && viewType == 6)) {
                tempTrendText = (TextView) itemView.findViewById(R.id.temp_trend_text);
                tempValueText = (TextView) itemView.findViewById(R.id.temp_value_text);
                tempUnitText = (TextView) itemView.findViewById(R.id.temp_unit_text);
                rainValueText = (TextView) itemView.findViewById(R.id.rain_value_text);
                rainLabelText = (TextView) itemView.findViewById(R.id.rain_label_text);
                monthTrendButton = (TextView) itemView.findViewById(R.id.month_trend_button);
                tideLayout = (LinearLayout) itemView.findViewById(R.id.tide_layout);
                tideIcon = (ImageView) itemView.findViewById(R.id.tide_icon);
            } else if ((!isTablet && viewType == 5) || (isTablet && viewType == 5)) {
                sunriseView = (SunriseView) itemView.findViewById(R.id.sunrise_view);
                sunsetLabel = (TextView) itemView.findViewById(R.id.sunset_label);
                sunriseLabel = (TextView) itemView.findViewById(R.id.sunrise_label);
                sunsetValue = (TextView) itemView.findViewById(R.id.sunset_value);
                sunriseValue = (TextView) itemView.findViewById(R.id.sunrise_value);
                moonView = (MoonView) itemView.findViewById(R.id.moon_view);
                moonriseLabel = (TextView) itemView.findViewById(R.id.moon_rise_label);
                moonsetLabel = (TextView) itemView.findViewById(R.id.moon_set_label);
                moonriseTime = (TextView) itemView.findViewById(R.id.moon_rise_time);
                moonsetTime = (TextView) itemView.findViewById(R.id.moon_set_time);
                moonAgeText = (TextView) itemView.findViewById(R.id.moon_age_text);
                moonPhaseText = (TextView) itemView.findViewById(R.id.moon_phase_text);
                moonDistanceText = (TextView) itemView.findViewById(R.id.moon_distance_text);
                moonIlluminationText = (TextView) itemView.findViewById(R.id.moon_illumination_text);
            } else if ((!isTablet && viewType == 7) || (isTablet && viewType == 8)) {
                sectionTitle = (TextView) itemView.findViewById(R.id.title);
                livingPager = (ViewPager) itemView.findViewById(R.id.view_pager);
                livingIndicator = (PageIndicatorView) itemView.findViewById(R.id.page_indicator);
                livingManagerLayout = (RelativeLayout) itemView.findViewById(R.id.living_manager_layout);
            } else if ((!isTablet && viewType == 9)) {
                newsPager = (NewsViewPager) itemView.findViewById(R.id.news_pager);
            } else if ((!isTablet && viewType == 2) || (isTablet && viewType == 3)) {
                gdtAdView = (GDTAdView) itemView.findViewById(R.id.gdt_ad_view);
                csjAdView = (CSJAdView) itemView.findViewById(R.id.csj_ad_view);
                bdAdView = (BDAdView) itemView.findViewById(R.id.bd_ad_view);

            } else if ((!isTablet && viewType == 6) || (isTablet && viewType == 7)) {
                gdtDownAdView = (GDTDownAdView1) itemView.findViewById(R.id.gdt_down_ad_view);
                csjDownAdView = (CSJDownAdView) itemView.findViewById(R.id.csj_down_ad_view);
                bdDownAdView = (BDDownAdView) itemView.findViewById(R.id.bd_down_ad_view);

            } else if ((!isTablet && viewType == 8) || (isTablet && viewType == 9)) {
                videoLayout = (LinearLayout) itemView.findViewById(R.id.video_layout);
                videoTitleText = (TextView) itemView.findViewById(R.id.video_title_text);
                videoPlayer = (JzvdStd) itemView.findViewById(R.id.video_player);
            }
            // Every card routes taps to onClick and long presses to onLongClick, which returns
            // false so the press is not consumed.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * After the login check, forwards the position that onBindViewHolder stored in the item's
         * tag.
         */
        @Override
        public void onClick(View v) {
            if(settings.needsLogin()) {
                LoginJumper.startLogin(context);
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Integer) v.getTag());
            }
        }


        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Implemented by the host to react to a tapped card; it receives a position from 0 to 9.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    /**
     * Calls refreshAd on the download-ad card's bdAdView; holders of other cards have it null and
     * are passed over.
     */
    public void releaseBdAd(RecyclerViewViewHolder holder) {
        if (holder != null && holder.bdAdView != null) {
            holder.bdAdView.refreshAd();
        }
    }

    /**
     * Calls refreshAd on the feed-ad card's bdDownAdView, with the same null rule.
     */
    public void releaseBdDownAd(RecyclerViewViewHolder holder) {
        if (holder != null && holder.bdDownAdView != null) {
            holder.bdDownAdView.refreshAd();
        }
    }


    private OnItemClickListener itemClickListener;

    /**
     * Sets both ad flags before notifyDataSetChanged, so the rebind that follows reloads both ad
     * cards once with the current ad info. It then swaps in the new weather and rebinds all ten
     * cards.
     */
    public void updateData(CityWeather weatherData) {
        needsTempRefresh = true;
        needsAdRefresh = true;
        this.weatherData = weatherData;
        notifyDataSetChanged();
    }

    /**
     * Changes isWide, not isTablet, and rebinds every card so the header span, tablet margin and
     * video size follow.
     */
    public void setLocationFlag(boolean flag) {
        isWide = flag;
        notifyDataSetChanged();
    }
}
