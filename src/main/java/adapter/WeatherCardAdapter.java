/*
 * Feeds a seven-row RecyclerView of weather cards: row 0 is the current-conditions card, row 1 the
 * hourly strip, row 3 the daily forecast with a detail panel, row 5 a calendar and living-index
 * grid, rows 2 and 4 ad slots, and row 6 a news card that gets no binding beyond visibility.
 * getItemViewType returns the position itself for rows 0 to 5, onCreateViewHolder inflates one
 * layout per type and tags the view with that type, and CardViewHolder reads the tag to look up
 * only that layout's views. onBindViewHolder then sends each position to one bind method, and
 * these read the CityWeather held in weatherSet. updateWeather replaces that data, arms the two
 * one-shot ad flags and rebinds every row, so the ad rows push their data only on the first bind
 * after it. Clicks start detail activities with the weather data serialized into a Bundle, and the
 * voice button toggles a speaking flag kept in WeatherPrefs and sends start or stop broadcasts.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.WeatherPrefs;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.AlertActivity;
import com.taltedex.weather.EarthquakeActivity;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.WeatherAqiActivity;
import com.taltedex.weather.WeatherDetailActivity;
import com.taltedex.weather.WeatherHourDetailActivity;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CityWeather.CalendarDay;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.CurrentWeather.LivingIndexItem;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.entities.PreferenceItem;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.EntityUtils;
import com.taltedex.weather.utils.ImageLoader;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.TimeRangeUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.view.AlwaysMarqueeTextView;
import com.taltedex.weather.view.AutofitTextView;
import com.taltedex.weather.view.CSJAdView;
import com.taltedex.weather.view.CSJDownAdView;
import com.taltedex.weather.view.GDTAdView;
import com.taltedex.weather.view.GDTDownAdView1;
import com.taltedex.weather.view.NewsViewPager;
import com.taltedex.weather.view.SunriseAndSunsetView;
import com.taltedex.weather.view.VerticalBannerView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the card position on item clicks and also gates the voice button: with no listener
     * set, tapping the voice button only logs the event.
     */
    private OnCardClickListener listener;
    //信息流广告是否展示
    boolean mainAdsPending = false;
    /**
     * Set together with mainAdsPending by updateWeather and cleared by bindDownAds after its first
     * run, so the lower ad slot receives ad data once per weather update and not again on later
     * rebinds.
     */
    boolean newsAdsPending = false;
    private final Context context;
    /**
     * Data read by every weather card; may be null, in which case onBindViewHolder hides each card
     * and the bind methods that read it return early.
     */
    private CityWeather weatherSet;
    /**
     * Defaults for openAlertPage when no forecast entry is dated today; openAlertPage resets both
     * before each search, so sun times from an earlier tap never carry over.
     */
    private String sunsetTime = "18:00";
    private String sunriseTime = "06:00";
    /**
     * Index of the last tapped day in the daily list, starting at 1; compared with the next tapped
     * index to set scrolledForward, then used to pick the forecast whose date goes to the detail
     * screen.
     */
    private int selectedIndex = 1;
    private String maxTemp = "";
    private String highTemp = "";
    private String lowTemp = "";
    /**
     * Replaced with a new horizontal manager on every bind of row 3.
     */
    private LinearLayoutManager forecastLayoutManager;
    private DailyForecastAdapter hourlyAdapter;
    /**
     * True when the tapped day is at or after the previously selected one, for example selected 1
     * then tapping 3 gives true and tapping 0 gives false.
     */
    private boolean scrolledForward;
    /**
     * Kept across binds and clicks so a later bind or a stop tap can stop the animation started
     * earlier on the voice button.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Holds both the persisted speaking flag for the voice button and the switches that decide
     * which ad views receive data.
     */
    private WeatherPrefs voiceSettings;

    /**
     * Calls MyUtils.initLibrary with the given context; the context is later cast to Activity for
     * transition animations, so it must be an Activity.
     */
    public WeatherCardAdapter(Context context, CityWeather weatherSet) {
        this.context = context;
        this.weatherSet = weatherSet;
        MyUtils.initLibrary(context);
        voiceSettings = new WeatherPrefs(context);
    }


    /**
     * Position and view type coincide for rows 0 to 5, so onBindViewHolder can switch on the
     * position alone; any other position, here only 6 because getItemCount returns 7, maps to the
     * news layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == 3) {
            return 3;
        } else if (position == 5) {
            return 5;
        } else if (position == 4) {
            //下方广告
            return 4;
        } else if (position == 2) {
            //上方广告
            return 2;
        } else {
            return 6;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_weather2, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_life, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_hourly_detail2, parent, false);
                break;
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_calendar, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_ad_container_down, parent, false);//下面的广告
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_ad_container, parent, false);
                break;
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_news, parent, false);
                break;
        }
        if (view != null) {
            // The holder constructor reads this tag to choose which child views to look up, so the
            // tag must be set before the holder is built.
            view.setTag(viewType);
        }
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder cardHolder = (CardViewHolder) holder;
        // Overwrites the view-type tag with the position; for rows 0 to 6 the two numbers are
        // equal, and CardViewHolder.onClick reports this tag to the listener.
        holder.itemView.setTag(position);
        // With no data or no current conditions every row is hidden, the ad and news rows
        // included; the bind methods below still run and return early where they need the data.
        if (weatherSet == null || weatherSet.getCurrentWeather() == null) {
            //天气为空，隐藏卡片
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        // Position 6 has no case, so the news card is never filled here.
        switch (position) {
            case 0://实况天气卡片
                bindWeatherCard(cardHolder, position);
                break;
            case 1://逐小时预报
                bindHourlyForecast(cardHolder);
                break;
            case 3:
                bindLifeIndexList(cardHolder, position);
                break;
            case 5://日历卡片
                bindCalendarCard(cardHolder, position);
                break;
            case 4:
                //下方广告
                bindDownAds(cardHolder);

                break;
            case 2:
                //上面广告
                bindMainAds(cardHolder);

                break;
        }
    }

    /**
     * Pushes the info-stream ad held in MainActivity into the two ad views of row 2. Each view is
     * fed on its own when the global banner switch, its provider switch and the first-show switch
     * are on and the ad exists, so both views can be filled at once.
     */
    private void bindMainAds(CardViewHolder cardHolder) {
        //信息流广告
        if (mainAdsPending) {
            //广点通
            if (voiceSettings.isBannerAdShow() && voiceSettings.isGdtBannerShow() && voiceSettings.isFirstShowBannerAd() && MainActivity.infoStreamAd != null) {
                cardHolder.gdtAdView.setData(MainActivity.infoStreamAd);
            }
            //穿山甲
            if (voiceSettings.isBannerAdShow() && voiceSettings.isScjBannerShow() && voiceSettings.isFirstShowBannerAd() && MainActivity.infoStreamAd != null) {
                cardHolder.csjAdView.setData(MainActivity.infoStreamAd);
            }
        }
        // Cleared even when no ad was set, so further binds leave the ad views as they are until
        // updateWeather arms the flag again.
        mainAdsPending = false;
    }

    /**
     * Arms both ad flags before notifyDataSetChanged, so each ad row pushes its ad data on the
     * rebind this triggers; passing null hides every card.
     */
    public void updateWeather(CityWeather weatherSet) {
        mainAdsPending = true;
        newsAdsPending = true;
        this.weatherSet = weatherSet;
        notifyDataSetChanged();
    }

    //绑定逐小时预报
    private void bindHourlyForecast(CardViewHolder cardHolder) {
        if (weatherSet == null) {
            return;
        }
        // A new adapter and horizontal layout manager are created on every bind of row 1, so each
        // bind rebuilds the hourly strip from the current weatherSet.
        HourlyForecastAdapter adapter = new HourlyForecastAdapter(context, weatherSet);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardHolder.lifeIndexList.setLayoutManager(layoutManager);
        cardHolder.lifeIndexList.setHasFixedSize(true);
        cardHolder.lifeIndexList.setAdapter(adapter);
        cardHolder.titleText.setText(context.getResources().getString(R.string.weather_time_forecast));
        cardHolder.moreText.setVisibility(View.VISIBLE);
        cardHolder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hourly detail screen receives the whole CityWeather as a Serializable plus
                // the click time in milliseconds.
                Intent intent = new Intent(context, WeatherHourDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("weatherSet", weatherSet);
                //时间
                long time = Calendar.getInstance().getTimeInMillis();
                bundle.putLong("time", time);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.next_card_in, R.anim.activity_out);
            }
        });
    }

    //绑定天气
    private void bindWeatherCard(CardViewHolder cardHolder, int position) {
        // Fills row 0 top to bottom: a rotating banner of today's calendar item and chosen living
        // indexes, a remote ad image, current readings with the air quality badge, today and
        // tomorrow summaries from the daily list, the tip text, alerts, click handlers, the voice
        // button and the earthquake entry.
        if (weatherSet == null) {
            return;
        }
        final CurrentWeather current = weatherSet.getCurrentWeather();

        if (current == null) {
            return;
        }
        /**穿衣指数 + 钓鱼**/
        List<LivingIndexItem> listIndex = new ArrayList<>();

        //日历
        ArrayList<CalendarDay> calendar_days = weatherSet.getCalendarDays();
        if (calendar_days != null && calendar_days.size() > 0) {
            // The calendar item is added only when an entry dated today exists; its level is that
            // day's car restriction and its detail is the whole calendar list as Gson JSON.
            LivingIndexItem calendarviewsItem = new LivingIndexItem();
            calendarviewsItem.setName(context.getResources().getString(R.string.calendar_day));
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < calendar_days.size(); i++) {
                if (calendar_days.get(i) != null && !StringUtils.isEmpty(calendar_days.get(i).getDate())) {
                    Date date = null;
                    try {
                        // An entry whose date does not match yyyy-MM-dd leaves date null after the
                        // caught ParseException and is skipped.
                        date = sd.parse(calendar_days.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null && DateUtils.isToday(date)) {
                        calendarviewsItem.setLevel(calendar_days.get(i).getCarRestriction());
                        Gson gson = new Gson();
                        String jsonStr = gson.toJson(calendar_days);
                        calendarviewsItem.setDetail(jsonStr);
                        listIndex.add(calendarviewsItem);
                        break;
                    }
                }
            }
        }

        //穿衣+钓鱼
        List<CurrentWeather.LivingIndexItem> indexes = current.getLivingIndexes();
        // Living indexes follow the calendar item in the banner. An item whose detail contains
        // both keywords is added twice, and getDetail must return a string for every item.
        if (indexes != null && indexes.size() > 0) {
            for (int i = 0; i < indexes.size(); i++) {
                CurrentWeather.LivingIndexItem item = indexes.get(i);
                if (item.getDetail().contains("穿衣")) {
                    listIndex.add(item);
                }
                if (item.getDetail().contains("钓鱼")) {
                    listIndex.add(item);
                }
            }
        }

        // With neither a calendar item nor a matching index the banner row is hidden; otherwise a
        // new BannerAdapter is attached and started.
        if (listIndex.size() > 0) {
            BannerAdapter newsAdapter = new BannerAdapter(listIndex);
            cardHolder.newsBanner.setAdapter(newsAdapter);
            cardHolder.newsBanner.start();
            cardHolder.newsLayout.setVisibility(View.VISIBLE);
        } else {
            cardHolder.newsLayout.setVisibility(View.GONE);
        }

        cardHolder.newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //广告信息展示
        if (!StringUtils.isEmpty(MainActivity.pictureUrl) && !StringUtils.isEmpty(MainActivity.clickUrl)) {
            // The image appears only when both the picture URL and the click URL in MainActivity
            // are non-empty; an exception while loading is swallowed so the rest of the card still
            // binds.
            cardHolder.adImage.setVisibility(View.VISIBLE);
            try {
                ImageLoader.getInstance().display(context, MainActivity.pictureUrl, cardHolder.adImage, 0);
            } catch (Exception e) {
            }
            cardHolder.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceItem preferenceItem = EntityUtils.findByName(MainActivity.shareConfigs, "adcard");
                    if (preferenceItem.checked) {
                        // The in-app browser has no share button, so the entry's share texts
                        // are not shown; the page opens as in the other branch.
                        WebViewActivity.start(context, MainActivity.clickUrl);
                    } else {
                        WebViewActivity.start(context, MainActivity.clickUrl);
                    }
                    StatService.onEvent(context, "游戏悬浮窗", "游戏悬浮窗");
                }
            });
        } else {
            cardHolder.adImage.setVisibility(View.GONE);
        }

        // Made visible before any tip is chosen; the blocks further down may change its text, but
        // none of them hide it again.
        cardHolder.tipText.setVisibility(View.VISIBLE);

        // The light typeface is loaded from assets on each bind of row 0.
        Typeface mTypefaceL = Typeface.createFromAsset(context.getAssets(), "fonts/fhlight.ttf");
        cardHolder.currentTempText.setTypeface(mTypefaceL);


        cardHolder.currentTempText.setText(current.getTemperature());
        // Direction and power are joined with no separator before the localized suffix string.
        cardHolder.windText.setText(current.getWindDirection() + current.getWindPower() + context.getResources().getString(R.string.wind_str));
        cardHolder.humidityText.setText(current.getHumidity() + "%");
        cardHolder.pressureText.setText(current.getPressure() + "hPa");
        cardHolder.extraLayout.setVisibility(View.GONE);
        // Stays 0 when the AQI string is empty, is "0" or cannot be parsed; the AQI click handler
        // further down forwards this value.
        int aqi = 0;

        // An empty or "0" reading hides the whole AQI layout. Otherwise the text keeps the raw
        // string and the level comes from the parsed number: for "120", 100 < 120 <= 150 picks the
        // level 3 text and icon; readings above 200 reuse the level 4 icon with their own text,
        // and anything over 500 falls to the level 0 text.
        if (!(StringUtils.isEmpty(current.getAqi())) && !current.getAqi().equals("0")) {
            cardHolder.aqiLayout.setVisibility(View.VISIBLE);
            try {
                // A non-numeric string leaves aqi at 0, which the first branch below treats as
                // level 1 while the text still shows the raw string.
                aqi = Integer.parseInt(current.getAqi());
            } catch (Exception e) {

            }
            String airQualityStr = "";
            if (aqi <= 50) {
                airQualityStr = context.getResources().getString(R.string.air_level_1);
                cardHolder.aqiIcon.setBackgroundResource(R.mipmap.ic_aqi_level1);
            } else if (50 < aqi && aqi <= 100) {
                airQualityStr = context.getResources().getString(R.string.air_level_2);
                cardHolder.aqiIcon.setBackgroundResource(R.mipmap.ic_aqi_level2);
            } else if (100 < aqi && aqi <= 150) {
                airQualityStr = context.getResources().getString(R.string.air_level_3);
                cardHolder.aqiIcon.setBackgroundResource(R.mipmap.ic_aqi_level3);
            } else if (150 < aqi && aqi <= 200) {
                airQualityStr = context.getResources().getString(R.string.air_level_4);
                cardHolder.aqiIcon.setBackgroundResource(R.mipmap.ic_aqi_level4);
            } else if (200 < aqi && aqi <= 300) {
                airQualityStr = context.getResources().getString(R.string.air_level_5);
                cardHolder.aqiIcon.setBackgroundResource(R.mipmap.ic_aqi_level4);
            } else if (300 < aqi && aqi <= 500) {
                airQualityStr = context.getResources().getString(R.string.air_level_6);
                cardHolder.aqiIcon.setBackgroundResource(R.mipmap.ic_aqi_level4);
            } else {
                airQualityStr = context.getResources().getString(R.string.air_level_0);
                cardHolder.aqiIcon.setBackgroundResource(R.mipmap.ic_aqi_level4);
            }
            cardHolder.aqiText.setText(current.getAqi() + "  " + airQualityStr);
        } else {
            cardHolder.aqiText.setText(context.getResources().getString(R.string.no_data));
            cardHolder.aqiIcon.setBackgroundResource(R.mipmap.ic_aqi_level1);
            cardHolder.aqiLayout.setVisibility(View.GONE);
        }

        //判断是否是今天
        List<DailyForecast> dailyForecasts = weatherSet.getDailyForecasts();
        // Scans the daily list for the entries dated today and tomorrow. The offset comes from
        // DateUtils.daysBetween(now, entryDate): 0 fills the today panel, 1 fills the tomorrow
        // panel and ends the loop. Null entries and dates without three dash-separated parts are
        // skipped, and if nothing matches those views keep what they showed before.
        if (dailyForecasts != null && dailyForecasts.size() > 0) {
            for (int j = 0; j < dailyForecasts.size(); j++) {
                DailyForecast dailyForecast = dailyForecasts.get(j);
                if (dailyForecast == null) {
                    continue;
                }
                String date = dailyForecast.getDate();

                if (!StringUtils.isEmpty(date) && date.contains("-")) {
                    String[] arrDate = date.split("-");
                    if (arrDate.length > 2) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
                        // The middle part is a 1-based month while Calendar months start at 0, so
                        // month 5 is stored as 4. Only year, month and day are set; the time of
                        // day stays at the current time.
                        cal.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
                        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
                        int distanceday = DateUtils.daysBetween(Calendar.getInstance(), cal);
                        if (distanceday == 0) {
                            //找到这一项数据
                            highTemp = dailyForecast.getHighTemp();
                            lowTemp = dailyForecast.getLowTemp();
                            // highTemp is raised to maxTemp only when both are non-empty numbers
                            // and maxTemp is larger; with highTemp 28 and maxTemp 30 the stored
                            // high becomes 30.
                            if (!StringUtils.isEmpty(maxTemp) && !StringUtils.isEmpty(highTemp) && Integer.parseInt(maxTemp) > Integer.parseInt(highTemp)) {
                                highTemp = maxTemp;
                            }
                            String temperatureStr = lowTemp + "/" + highTemp + "°C";
                            // The weather code must be an integer string; it selects the icon
                            // through WeatherIcons.
                            int weatherType = Integer.valueOf(dailyForecast.getWeatherCode());

                            //天气
                            String windLevelStr = dailyForecast.getDayWindDirection() + dailyForecast.getDayWindLevel();
                            String weatherStr = dailyForecast.getDayWeather();
                            String weatherNightStr = dailyForecast.getNightWeather();
                            // When day and night weather differ, the two are joined with the 转
                            // character, so day A and night B show as A转B; equal values show once.
                            if (!weatherStr.equals(weatherNightStr)) {
                                weatherStr = weatherStr + "转" + weatherNightStr;
                            }

                            cardHolder.iconToday.setBackgroundResource(WeatherIcons.getWeatherIcon(weatherType));
                            cardHolder.todayWeatherText.setText(weatherStr);
                            cardHolder.tempRangeText1.setText(dailyForecast.getLowTemp() + " ~ " + dailyForecast.getHighTemp() + context.getResources().getString(R.string.current_temperature));
                            cardHolder.todayWindText.setText(windLevelStr);
                            // An empty forecast AQI leaves the badge as it was; a value of 0 fills
                            // the badge and then hides it.
                            if (!StringUtils.isEmpty(dailyForecast.getAqi())) {
                                int todayaqi = Integer.parseInt(dailyForecast.getAqi());
                                cardHolder.todayAqiText.setText(WeatherTextUtils.getAqiText(context, todayaqi));
                                cardHolder.todayAqiText.setBackgroundResource(WeatherTextUtils.getAqiIconRes(todayaqi));
                                if (todayaqi == 0) {
                                    cardHolder.todayAqiText.setVisibility(View.GONE);
                                } else {
                                    cardHolder.todayAqiText.setVisibility(View.VISIBLE);
                                }
                            }


                        } else if (distanceday == 1) {
                            //明天
                            int weatherType = Integer.valueOf(dailyForecast.getWeatherCode());

                            //天气
                            String windLevelStr = dailyForecast.getDayWindDirection() + dailyForecast.getDayWindLevel();
                            String weatherStr = dailyForecast.getDayWeather();
                            String weatherNightStr = dailyForecast.getNightWeather();
                            if (!weatherStr.equals(weatherNightStr)) {
                                weatherStr = weatherStr + "转" + weatherNightStr;
                            }

                            cardHolder.tomorrowIcon.setBackgroundResource(WeatherIcons.getWeatherIcon(weatherType));
                            cardHolder.tomorrowWeatherText.setText(weatherStr);
                            cardHolder.tomorrowTempRange.setText(dailyForecast.getLowTemp() + " ~ " + dailyForecast.getHighTemp() + context.getResources().getString(R.string.current_temperature));
                            cardHolder.tomorrowWindText.setText(windLevelStr);
                            if (!StringUtils.isEmpty(dailyForecast.getAqi())) {
                                int todayaqi2 = Integer.parseInt(dailyForecast.getAqi());
                                cardHolder.tomorrowAqiText.setText(WeatherTextUtils.getAqiText(context, todayaqi2));
                                cardHolder.tomorrowAqiText.setBackgroundResource(WeatherTextUtils.getAqiIconRes(todayaqi2));
                                if (todayaqi2 == 0) {
                                    cardHolder.tomorrowAqiText.setVisibility(View.GONE);
                                } else {
                                    cardHolder.tomorrowAqiText.setVisibility(View.VISIBLE);
                                }
                            }
                            // Stopping at tomorrow means an entry for today listed after
                            // tomorrow's entry is never reached.
                            break;
                        }
                    }
                }
            }
        }


        //日期
        String dateStr = current.getDate();
        // Concatenating with an empty string turns a missing date into the text null instead of
        // passing null to setText.
        cardHolder.dateText.setText("" + dateStr);
        // The slash and the detail text are appended only when that text is non-empty; otherwise
        // just the range and the suffix are shown.
        if (current != null && current.getDetail() != null && !StringUtils.isEmpty(current.getDetail().getText())) {
            cardHolder.tempRangeText.setText(current.getTempRange() + context.getResources().getString(R.string.current_temperature) + "/" + current.getDetail().getText());
        } else {
            cardHolder.tempRangeText.setText(current.getTempRange() + context.getResources().getString(R.string.current_temperature));
        }
        //降水内容趋势
        if (!StringUtils.isEmpty(current.getRainTip())) {
            cardHolder.tipText.setVisibility(View.VISIBLE);
            // A tip containing the 彩云 keyword is replaced with a fixed two-hour no-snow or no-rain
            // message, snow checked first; if it contains neither 雪 nor 雨 the text is left as it
            // was.
            if (current.getRainTip().contains("彩云")) {
                if (current.getRainTip().contains("雪")) {
                    cardHolder.tipText.setText("未来两小时不会下雪，放心出门吧");
                } else if (current.getRainTip().contains("雨")) {
                    cardHolder.tipText.setText("未来两小时不会下雨，放心出门吧");
                }
            } else {
                cardHolder.tipText.setText(current.getRainTip());
            }
        }

        // Runs after the block above and can override it: when the tip is empty, contains the
        // 未来两小时不会 phrase or carries the 彩云 keyword, the first weather tip's description is shown
        // if it is non-empty.
        if (StringUtils.isEmpty(current.getRainTip()) || current.getRainTip().contains("未来两小时不会") || current.getRainTip().contains("彩云")) {
            if (weatherSet.getWeatherTips() != null && weatherSet.getWeatherTips().size() > 0) {
                CityWeather.WeatherTip weatherTip = weatherSet.getWeatherTips().get(0);
                if (weatherTip != null && !StringUtils.isEmpty(weatherTip.getDescription())) {
                    cardHolder.tipText.setText(weatherTip.getDescription());
                }
            }
        }

        // Icons come from the first two alerts only; the third icon is hidden whatever the count.
        // Tapping the layout opens the alert page with the current conditions.
        if (weatherSet.getAlerts() != null && weatherSet.getAlerts().size() > 0) {
            cardHolder.alertLayout.setVisibility(View.VISIBLE);
            CityWeather.AlertItem alertItem = weatherSet.getAlerts().get(0);
            cardHolder.alertIcon1.setBackgroundResource(WeatherTextUtils.getWeatherIconRes(alertItem));
            cardHolder.alertLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlertPage(current);
                }
            });
            if (weatherSet.getAlerts().size() > 1) {
                CityWeather.AlertItem alertItem2 = weatherSet.getAlerts().get(1);
                cardHolder.alertIcon2.setVisibility(View.VISIBLE);
                cardHolder.alertIcon2.setBackgroundResource(WeatherTextUtils.getWeatherIconRes(alertItem2));
            } else {
                cardHolder.alertIcon2.setVisibility(View.GONE);
            }

            cardHolder.alertIcon3.setVisibility(View.GONE);

        } else {
            cardHolder.alertLayout.setVisibility(View.GONE);
        }

        cardHolder.currentTempText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The listener needs an effectively final value and aqi was reassigned above, so it is
        // copied here.
        final int aqiValue = aqi;
        cardHolder.aqiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "点击空气质量", "点击空气质量");
                Intent intent = new Intent(context, WeatherAqiActivity.class);
                intent.putExtra("cityId", weatherSet.getCityId());
                intent.putExtra("aqi", aqiValue);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.next_card_in, R.anim.activity_out);
            }
        });
        cardHolder.windText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        cardHolder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardHolder.todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cardHolder.todayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "点击明天天气", "点击明天天气");
                // Opens the detail screen for today: the time sent is the moment of the click.
                Intent intent = new Intent(context, WeatherDetailActivity.class);

                Calendar calendar = Calendar.getInstance();

                Bundle bundle = new Bundle();
                bundle.putSerializable("weatherSet", weatherSet);
                //时间
                long time = calendar.getTimeInMillis();
                bundle.putLong("time", time);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.next_card_in, R.anim.activity_out);
            }
        });

        cardHolder.tomorrowCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "点击后天天气", "点击后天天气");
                Intent intent = new Intent(context, WeatherDetailActivity.class);

                Calendar calendar = Calendar.getInstance();

                // Adding one day to now points the detail screen at tomorrow; Calendar rolls month
                // and year over at month end.
                calendar.add(Calendar.DAY_OF_MONTH, 1);

                Bundle bundle = new Bundle();
                bundle.putSerializable("weatherSet", weatherSet);
                //时间
                long time = calendar.getTimeInMillis();
                bundle.putLong("time", time);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.next_card_in, R.anim.activity_out);
            }
        });

        cardHolder.tempRangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //语音播报
        if (voiceSettings.isSpeaking()) {
            // Restores the button from the persisted speaking flag on each bind: the animated
            // drawable while speaking, the still one otherwise. The cast needs the voice_play
            // background to be an AnimationDrawable.
            cardHolder.voiceButton.setBackgroundResource(R.drawable.voice_play);
            voiceAnimation = (AnimationDrawable) cardHolder.voiceButton.getBackground();
            voiceAnimation.start();
        } else {
            cardHolder.voiceButton.setBackgroundResource(R.drawable.voice_play3);
            if (voiceAnimation != null) {
                voiceAnimation.stop();
            }
        }

        cardHolder.voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "点击语音播报", "点击语音播报");
                // Without a registered card listener the tap only logs the event and the speaking
                // state stays unchanged.
                if (listener != null) {
                    // The flag is flipped before the broadcast, so a rebind during playback shows
                    // the animated button. If the broadcast text is empty the button still
                    // animates but nothing is sent.
                    if (!voiceSettings.isSpeaking()) {
                        //显示停止按钮
                        voiceSettings.setSpeaking(true);
                        cardHolder.voiceButton.setBackgroundResource(R.drawable.voice_play);
                        voiceAnimation = (AnimationDrawable) cardHolder.voiceButton.getBackground();
                        voiceAnimation.start();

                        String broadText = WeatherTextUtils.getBroadcastText(context, weatherSet);
                        if (!StringUtils.isEmpty(broadText)) {
                            //开始播放语音
                            Intent voiceIntent = new Intent("com.taltedex.weather.voice.start");
                            voiceIntent.putExtra("des", broadText);
                            // Limiting the intent to this app's package means only receivers
                            // inside the app get the start request.
                            voiceIntent.setPackage(context.getPackageName());
                            context.sendBroadcast(voiceIntent);
                        }

                    } else {

                        if (voiceAnimation != null) {
                            voiceAnimation.stop();
                        }

                        cardHolder.voiceButton.setBackgroundResource(R.drawable.voice_play3);
                        //界面设置为不播放
                        voiceSettings.setSpeaking(false);

                        Intent stopVoice = new Intent("com.taltedex.weather.voice.stop");
                        context.sendBroadcast(stopVoice);
                    }
                }
            }
        });


        //小程序入口
        cardHolder.wechatEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "进微信小程序", "进微信小程序");
                MyUtils.openWeChatMiniProgram(context);
            }
        });

        //地震预警
        cardHolder.earthquakeLayout.setVisibility(View.GONE);
        // The entry starts hidden on every bind and is shown only when the first earthquake record
        // is non-null; its click passes the whole CityWeather to EarthquakeActivity.
        if (weatherSet != null && weatherSet.getEarthquakes() != null && weatherSet.getEarthquakes().size() > 0
                && weatherSet.getEarthquakes().get(0) != null) {
            //触发点击，打开地震预警页面
            cardHolder.earthquakeLayout.setVisibility(View.VISIBLE);
            cardHolder.earthquakeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EarthquakeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("weatherSet", weatherSet);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.next_card_in, R.anim.activity_out);
                }
            });
        }
    }

    /**
     * The listener is read at click time, so it can be set after the adapter is attached.
     */
    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Same one-shot scheme as bindMainAds, for row 4: it uses the lower-slot switches and
     * MainActivity.secondaryInfoStreamAd and is guarded by newsAdsPending.
     */
    private void bindDownAds(CardViewHolder cardHolder) {
        if (newsAdsPending) {
            //广点通
            if (voiceSettings.isDownBannerAdShow() && voiceSettings.isGdtDownBannerShow() && voiceSettings.isFirstShowBannerAd() && MainActivity.secondaryInfoStreamAd != null) {
                cardHolder.gdtDownAdView.setData(MainActivity.secondaryInfoStreamAd);
            }

            //穿山甲
            if (voiceSettings.isDownBannerAdShow() && voiceSettings.isScjDownBannerShow() && voiceSettings.isFirstShowBannerAd() && MainActivity.secondaryInfoStreamAd != null) {
                cardHolder.csjDownAdView.setData(MainActivity.secondaryInfoStreamAd);
            }
        }
        newsAdsPending = false;
    }

    /**
     * Fixed at seven rows whether or not data exists; missing data hides rows instead of removing
     * them.
     */
    @Override
    public int getItemCount() {
        return 7;
    }

    //绑定每日预报
    private void bindLifeIndexList(CardViewHolder cardHolder, int position) {
        // Fills row 3: a horizontal day list scaled by the overall temperature range, click
        // handling that opens the detail for the tapped day, and the detail panel for today's
        // entry.
        if (weatherSet == null) {
            return;
        }

        cardHolder.titleText.setText(context.getResources().getString(R.string.life_index_tip));

        final List<DailyForecast> dailyList = weatherSet.getDailyForecasts();

        forecastLayoutManager = new LinearLayoutManager(context);
        forecastLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardHolder.hourlyList.setLayoutManager(forecastLayoutManager);
        cardHolder.hourlyList.setHasFixedSize(true);
        // A null getDailyForecasts counts as no days. With no days the list keeps its old adapter,
        // and bindHourlyDetail is skipped.
        int count = dailyList == null ? 0 : dailyList.size();

        if (count == 0) {
            return;
        }

        // Each high and low must be an integer string; Integer.valueOf throws on anything else,
        // and a null entry throws as well.
        int maxTemps[] = new int[count];
        int minTemps[] = new int[count];
        for (int i = 0; i < count; i++) {
            maxTemps[i] = Integer.valueOf(dailyList.get(i).getHighTemp());
            minTemps[i] = Integer.valueOf(dailyList.get(i).getLowTemp());
        }
        // The maximum of the highs and the minimum of the lows go to DailyForecastAdapter; highs
        // 30, 28, 33 and lows 20, 18, 22 give 33 and 18.
        int globalMax = maxOf(maxTemps);
        int globalMin = minOf(minTemps);

        hourlyAdapter = new DailyForecastAdapter(this.context, weatherSet, globalMin, globalMax);

        cardHolder.hourlyList.setAdapter(hourlyAdapter);

        hourlyAdapter.setOnItemClickListener(new DailyForecastAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View button, final int position) {
                // Compared before selectedIndex is overwritten: with 1 selected, tapping 3 gives
                // true and tapping 0 gives false.
                scrolledForward = selectedIndex <= position;
                selectedIndex = position;
                //高亮选中项
                cardHolder.hourlyList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the list's message queue, so the highlight runs after the
                        // current click has been handled.
                        hourlyAdapter.highlight(position);
                    }
                });

                Calendar calendarTime = Calendar.getInstance();
                // selectedIndex now equals the tapped position and indexes the list captured as
                // final when the card was bound. If that entry's date is missing or malformed, the
                // detail screen gets the current time.
                DailyForecast forecast = dailyList.get(selectedIndex);
                if (forecast != null) {
                    String date = forecast.getDate();

                    if (!StringUtils.isEmpty(date) && date.contains("-")) {
                        String[] arrDate = date.split("-");
                        if (arrDate.length > 2) {
                            calendarTime.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
                            calendarTime.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
                            calendarTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
                        }
                    }
                }

                //七日预报详情
                Intent intent = new Intent(context, WeatherDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("weatherSet", weatherSet);
                //时间
                long time = calendarTime.getTimeInMillis();
                bundle.putLong("time", time);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.next_card_in, R.anim.activity_out);


            }
        });

        //判断是否存在今天天气
        DailyForecast todayForecast = null;
        // todayForecast takes each entry before its date is tested, so when none is dated today
        // the loop ends holding the last entry, and that entry fills the panel. daysBetween gets
        // the entry first here, but only a zero result is used.
        for (int i = 0; i < dailyList.size(); i++) {
            DailyForecast dailyForecast = dailyList.get(i);
            todayForecast = dailyForecast;
            String date = dailyForecast.getDate();
            if (!StringUtils.isEmpty(date) && date.contains("-")) {
                String[] arrDate = date.split("-");
                if (arrDate.length > 2) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
                    cal.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
                    cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
                    int currday = DateUtils.daysBetween(cal, Calendar.getInstance());
                    if (currday == 0) {
                        break;
                    }
                }
            }
        }

        //绑定今日预报详情
        bindHourlyDetail(cardHolder, todayForecast);
    }


    public void onListAttached(RecyclerView recyclerView) {
        if (recyclerView.getChildCount() > 0) {
        }
    }


    /**
     * Opens the alert screen with the city id, the current weather code, and today's sunset and
     * sunrise from the daily list, or the 18:00 and 06:00 defaults when no entry is dated today.
     */
    private void openAlertPage(CurrentWeather current) {
        StatService.onEvent(context, "点击天气预警", "点击天气预警");

        sunsetTime = "18:00";
        sunriseTime = "06:00";
        if (weatherSet != null && weatherSet.getDailyForecasts() != null) {
            List<DailyForecast> dailyForecasts = weatherSet.getDailyForecasts();

            for (int j = 0; j < dailyForecasts.size(); j++) {
                DailyForecast dailyForecast = dailyForecasts.get(j);

                String date = dailyForecast.getDate();
                if (!StringUtils.isEmpty(date) && date.contains("-")) {
                    String[] arrDate = date.split("-");
                    if (arrDate.length > 2) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
                        cal.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
                        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
                        int distanceday = DateUtils.daysBetween(Calendar.getInstance(), cal);
                        if (distanceday == 0) {
                            //找到这一项数据
                            sunsetTime = dailyForecast.getSunset();
                            sunriseTime = dailyForecast.getSunrise();
                            break;
                        }
                    }
                }
            }
        }

        //打开天气预警页面
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("cityid", weatherSet.getCityId());
        intent.putExtra("icon_name", current.getWeatherCode());
        intent.putExtra("sunset", sunsetTime);
        intent.putExtra("sunrise", sunriseTime);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.next_card_in, R.anim.activity_out);
    }

    //绑定每日预报详情
    private void bindHourlyDetail(CardViewHolder cardHolder, DailyForecast dailyForecast) {

        // Returns before touching any view when the data or the chosen entry is missing, leaving
        // the panel as it was.
        if (weatherSet == null || weatherSet.getDailyForecasts() == null || dailyForecast == null || weatherSet.getDailyForecasts().size() <= 0) {

            return;
        }

        // 1000 表示无空气质量数据
        int aqi = 1000;
        String airQualityStr = "";
        String date = dailyForecast.getDate();
        // For the entry dated today the AQI comes from the current conditions, for any other date
        // from the forecast; empty strings and dates without three dash-separated parts keep 1000.
        if (!StringUtils.isEmpty(date) && date.contains("-")) {
            String[] arrDate = date.split("-");
            if (arrDate.length > 2) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
                cal.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
                int distanceday = DateUtils.daysBetween(cal, Calendar.getInstance());
                if (distanceday == 0) {
                    //找到这一项数据
                    if (weatherSet.getCurrentWeather() != null && !StringUtils.isEmpty(weatherSet.getCurrentWeather().getAqi())) {
                        aqi = Integer.parseInt(weatherSet.getCurrentWeather().getAqi());
                    } else {
                        aqi = 1000;
                    }

                } else {
                    //预测空气质量
                    if (!(StringUtils.isEmpty(dailyForecast.getAqi()))) {

                        aqi = Integer.parseInt(dailyForecast.getAqi());
                    } else {
                        aqi = 1000;
                    }
                }
            }
        }

        // With aqi 75 the text reads 75 followed by the level text from WeatherTextUtils; 1000
        // shows the no-data string, and the badge below still receives 1000.
        if (aqi != 1000) {
            airQualityStr = aqi + " " + WeatherTextUtils.getAqiText(context, aqi);
        } else {
            airQualityStr = context.getResources().getString(R.string.no_data);
        }
        //空气质量
        cardHolder.hourlyAqiText.setText(airQualityStr);
        // This aqiIcon is the one looked up in the row-3 layout, not the icon on the
        // current-conditions card.
        cardHolder.aqiIcon.setBackgroundResource(WeatherTextUtils.getAqiBadgeRes(aqi));
        //风速
        cardHolder.windSpeedText.setText(dailyForecast.getWindSpeed() + "m/s");
        //风向
        Boolean isnew = TimeRangeUtils.isNowInRange(dailyForecast.getSunrise(), dailyForecast.getSunset());


        // Between the entry's sunrise and sunset the day wind is shown, otherwise the night wind;
        // the Boolean from isNowInRange is unboxed here.
        if (!isnew) {
            cardHolder.hourlyWindText.setText(dailyForecast.getNightWindDirection() + dailyForecast.getNightWindLevel());
        } else {
            cardHolder.hourlyWindText.setText(dailyForecast.getDayWindDirection() + dailyForecast.getDayWindLevel());
        }

        //日升日落
        String sunSet = dailyForecast.getSunset();
        String sunRise = dailyForecast.getSunrise();

        // The labels and the sun view use the formatted times, while isDetailToday below is worked
        // out from the raw sunrise string.
        sunSet = DateUtils.formatTime(sunSet);
        sunRise = DateUtils.formatTime(sunRise);

        cardHolder.sunsetText.setText(context.getResources().getString(R.string.current_sun_down) + " " + sunSet);
        cardHolder.sunriseText.setText(context.getResources().getString(R.string.current_sun_rise) + " " + sunRise);

        Date sunriseDate = DateUtils.parseDate(dailyForecast.getSunrise());
        Boolean isDetailToday = DateUtils.isToday(sunriseDate);
        // The sun view receives the formatted times and whether the entry's sunrise falls on
        // today.
        cardHolder.sunView.setSunTimes(sunRise, sunSet, isDetailToday);
    }

    //绑定日历信息列表
    private void bindCalendarCard(CardViewHolder cardHolder, int position) {
        // Builds row 5 as a three-column grid: a lunar date tile first, then every current living
        // index, then one calendar tile when calendar days exist.
        if (weatherSet == null || weatherSet.getCurrentWeather() == null) {

            return;
        }

        ArrayList<LivingIndexItem> listIndex = new ArrayList<>();
        listIndex.clear();
        // 日历信息
        Calendar cal = Calendar.getInstance();
        // LunarDate is built from the current time, so the first tile shows today's lunar date
        // with a fixed name and detail text.
        LunarDate lunarDate = new LunarDate(cal);
        LivingIndexItem dateindex = new LivingIndexItem();
        dateindex.setLevel(lunarDate.format());
        dateindex.setName("日历");
        dateindex.setDetail("精彩每一天");
        listIndex.add(dateindex);

        //生活指数
        CurrentWeather current = weatherSet.getCurrentWeather();
        if (current != null && current.getLivingIndexes() != null) {
            // A null list from getLivingIndexes adds no living indexes.
            listIndex.addAll(current.getLivingIndexes());
        }


        //日历
        ArrayList<CalendarDay> calendar_days = weatherSet.getCalendarDays();
        if (calendar_days != null && calendar_days.size() > 0) {
            LivingIndexItem calendarviewsItem = new LivingIndexItem();
            calendarviewsItem.setName(context.getResources().getString(R.string.calendar_day));
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            // An entry that is not today sets the level to the no-data string, and today's entry
            // sets the car restriction and stops the loop; with no entry for today the level ends
            // as no data.
            for (int i = 0; i < calendar_days.size(); i++) {
                if (calendar_days.get(i) != null && !StringUtils.isEmpty(calendar_days.get(i).getDate())) {
                    Date date = null;
                    try {
                        date = sd.parse(calendar_days.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null && DateUtils.isToday(date)) {
                        calendarviewsItem.setLevel(calendar_days.get(i).getCarRestriction());
                        break;
                    }
                    calendarviewsItem.setLevel(context.getResources().getString(R.string.no_data));
                } else {
                    calendarviewsItem.setLevel(context.getResources().getString(R.string.no_data));
                }
            }
            // Unlike row 0, this tile is added whenever the calendar list is non-empty, and its
            // detail is the whole list serialized by Gson.
            Gson gson = new Gson();
            String jsonStr = gson.toJson(calendar_days);
            calendarviewsItem.setDetail(jsonStr);
            listIndex.add(calendarviewsItem);

        }


        //日历信息
        LivingIndexAdapter2 dadapter = new LivingIndexAdapter2(context, listIndex);
        // A new grid manager and adapter are set on each bind, replacing the previous ones.
        cardHolder.newsList.setLayoutManager(new GridLayoutManager(context, 3));
        cardHolder.newsList.setHasFixedSize(true);
        cardHolder.newsList.setAdapter(dadapter);

        cardHolder.titleText.setText(context.getResources().getString(R.string.life_daily));
    }

    /**
     * Starts from the first element, so the array must hold at least one value; bindLifeIndexList
     * returns before calling this when the list is empty.
     */
    private int maxOf(int[] values) {
        int result = values[0];
        for (int value : values) {
            if (result < value) {
                result = value;
            }
        }
        return result;
    }

    /**
     * maxOf with the comparison reversed; the same non-empty precondition holds.
     */
    private int minOf(int[] values) {
        int result = values[0];
        for (int value : values) {
            if (result > value) {
                result = value;
            }
        }
        return result;
    }

    /**
     * Called from CardViewHolder.onClick with the position stored in the item view's tag;
     * registering it is also what lets the voice button act.
     */
    public interface OnCardClickListener {
        void onCardClick(int position);
    }

    /**
     * One holder class serves every view type. The constructor fills only the fields belonging to
     * the layout named by the view's tag and leaves all others null, so a bind method may only be
     * used with the row type whose views it reads.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        //天气卡片
        AlwaysMarqueeTextView tipText;
        public RelativeLayout wechatEntry;
        public ImageView voiceButton;

        public RelativeLayout alertLayout;
        ImageView alertIcon1, alertIcon2, alertIcon3;

        TextView tempRangeText, currentTempText, dateText, aqiText, windText, humidityText, pressureText;
        TextView tempRangeText1, todayWindText, tomorrowTempRange, tomorrowWindText;
        AutofitTextView todayWeatherText, tomorrowWeatherText;

        public RelativeLayout todayLayout, todayCard, tomorrowCard;
        TextView todayAqiText, tomorrowAqiText;
        ImageView aqiIcon, iconToday, tomorrowIcon, adImage;

        RelativeLayout newsLayout;
        VerticalBannerView newsBanner;
        public RelativeLayout earthquakeLayout;

        public RelativeLayout aqiLayout, extraLayout;

        TextView titleText, moreText;
        RecyclerView lifeIndexList;
        RecyclerView newsList;//日历及生活指数

        RecyclerView hourlyList;
        public NewsViewPager newsPager;
        //每日详情
        TextView windSpeedText, hourlyWindText, hourlyAqiText, sunriseText, sunsetText;

        SunriseAndSunsetView sunView;

        public CardViewHolder(View view) {
            super(view);
            // The tag is the Integer view type set in onCreateViewHolder before this constructor
            // runs.
            int tag = (int) view.getTag();
            if (tag == 0) {
                TextView shiduText = (TextView) view.findViewById(R.id.item_weather_shidu);
                tipText = (AlwaysMarqueeTextView) view.findViewById(R.id.item_weather_tip);
                wechatEntry = (RelativeLayout) view.findViewById(R.id.item_wechat_entry);
                voiceButton = (ImageView) view.findViewById(R.id.item_voice_button);
                RelativeLayout topRightBack = (RelativeLayout) view.findViewById(R.id.item_currweather_right);

                alertLayout = (RelativeLayout) view.findViewById(R.id.item_weather_alertlayout);
                alertIcon1 = (ImageView) view.findViewById(R.id.item_alert_icon_1);
                alertIcon2 = (ImageView) view.findViewById(R.id.item_alert_icon_2);
                alertIcon3 = (ImageView) view.findViewById(R.id.item_alert_icon_3);

                tempRangeText = (TextView) view.findViewById(R.id.item_weather_temprange);
                currentTempText = (TextView) view.findViewById(R.id.item_weather_temp_current);
                dateText = (TextView) view.findViewById(R.id.item_weather_date);

                aqiLayout = (RelativeLayout) view.findViewById(R.id.item_weather_aqi_layout);
                aqiText = (TextView) view.findViewById(R.id.item_weather_aqi);
                windText = (TextView) view.findViewById(R.id.item_weather_wind);
                humidityText = (TextView) view.findViewById(R.id.item_weather_shidu2);

                pressureText = (TextView) view.findViewById(R.id.item_weather_pressure);

                extraLayout = (RelativeLayout) view.findViewById(R.id.item_rainfall_layout);
                TextView rainfallText = (TextView) view.findViewById(R.id.item_rainfall);
                aqiIcon = (ImageView) view.findViewById(R.id.item_weather_aqi_icon);
                tempRangeText1 = (TextView) view.findViewById(R.id.item_weather_temprange1);
                iconToday = (ImageView) view.findViewById(R.id.item_weather_today_icon);
                todayWeatherText = (AutofitTextView) view.findViewById(R.id.item_weather_today_text);
                todayWindText = (TextView) view.findViewById(R.id.item_weather_today_wind);
                tomorrowTempRange = (TextView) view.findViewById(R.id.item_weather_tomorrow_temprange);
                tomorrowWeatherText = (AutofitTextView) view.findViewById(R.id.item_weather_tomorrow_text);
                tomorrowIcon = (ImageView) view.findViewById(R.id.item_weather_Tomorrow_icon);
                tomorrowWindText = (TextView) view.findViewById(R.id.item_weather_tomorrow_wind);

                todayLayout = (RelativeLayout) view.findViewById(R.id.item_weather_forecast_layout);
                todayCard = (RelativeLayout) view.findViewById(R.id.item_today_layout);
                tomorrowCard = (RelativeLayout) view.findViewById(R.id.item_tomorrow_layout);

                todayAqiText = (TextView) view.findViewById(R.id.item_weather_aqi_today);
                tomorrowAqiText = (TextView) view.findViewById(R.id.item_weather_aqi_tomorrow);

                adImage = (ImageView) view.findViewById(R.id.item_ad_image);
                newsLayout = (RelativeLayout) view.findViewById(R.id.item_news_layout);
                newsBanner = (VerticalBannerView) view.findViewById(R.id.item_news_banner);

                earthquakeLayout = (RelativeLayout) view.findViewById(R.id.item_eqk_titlelayout);
                ImageView eqkIcon = (ImageView) view.findViewById(R.id.item_eqk_icon);
            } else if (tag == 1) {
                //逐小时预报

                titleText = (TextView) view.findViewById(com.taltedex.weather.R.id.title);
                moreText = (TextView) view.findViewById(R.id.right_text);
                lifeIndexList = (RecyclerView) view.findViewById(R.id.card_list);

            } else if (tag == 3) {
                //每日预报
                titleText = (TextView) view.findViewById(com.taltedex.weather.R.id.title);
                hourlyList = (RecyclerView) view.findViewById(R.id.card_list);
                sunView = (SunriseAndSunsetView) view.findViewById(R.id.wsView);

                hourlyAqiText = (TextView) view.findViewById(R.id.item_weather_aqi);
                aqiIcon = (ImageView) view.findViewById(R.id.item_weather_aqi_icon);
                hourlyWindText = (TextView) view.findViewById(R.id.item_weather_hourly_wind_text);

                windSpeedText = (TextView) view.findViewById(R.id.item_weather_hourly_wind_speed);

                sunriseText = (TextView) view.findViewById(R.id.item_weather_sunrise);
                sunsetText = (TextView) view.findViewById(R.id.item_weather_sunset);


            } else if (tag == 5) {
                //日历卡片
                titleText = (TextView) view.findViewById(com.taltedex.weather.R.id.title);
                newsList = (RecyclerView) view.findViewById(R.id.card_list);

            } else if (tag == 6) {

                //新闻卡片
                newsPager = (NewsViewPager) view.findViewById(R.id.card_pager);

            } else if (tag == 2) {
                gdtAdView = (GDTAdView) view.findViewById(R.id.item_gdt_ad);
                csjAdView = (CSJAdView) view.findViewById(R.id.item_news_ad_container);
            } else if (tag == 4) {
                gdtDownAdView = (GDTDownAdView1) view.findViewById(R.id.item_gdt_ad_down);
                csjDownAdView = (CSJDownAdView) view.findViewById(R.id.item_news_ad_container_down);
            }
            // The whole card is clickable: a click reports the position tag, and a long press is
            // reported as not handled.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }


        /**
         * Ad views; only rows 2 and 4 fill them, and bindMainAds and bindDownAds use them.
         */
        GDTAdView gdtAdView;
        CSJAdView csjAdView;

        GDTDownAdView1 gdtDownAdView;
        CSJDownAdView csjDownAdView;


        /**
         * Reads the tag onBindViewHolder set, which is the card's position.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCardClick((int) v.getTag());
            }
        }

        /**
         * Returning false reports the long press as not handled.
         */
        @Override
        public boolean onLongClick(View v) {
            return false;
        }


    }

}
