/*
 * Shows air-quality details for one city: a dial for the AQI value passed in, the cached current
 * readings, an hourly or daily AQI chart, and a national ranking fetched over HTTP. newInstance
 * stores the city id and AQI in the arguments, onCreateView inflates and wires the views once, and
 * onActivityCreated reads the arguments, looks up the city's county code and binds the cached
 * CityWeather. bindData fills the text views, draws the hourly chart, then posts a request whose
 * callback rebuilds the rankings list, sorts it by AQI, finds this city's rank and reveals the
 * rank panel. The two tabs refill the shared chartItems list through showHourlyChart or
 * showDailyChart and then refresh the chart view.
 */
package com.taltedex.weather.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.weather.AqiRankingActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.circleprogress.DialProgress;
import com.taltedex.weather.entities.CityInfo;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.HttpPostTask;
import com.taltedex.weather.entities.ItemInfo;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.entities.WeatherCityInfo;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.view.Aqi24HourView;
import com.taltedex.weather.view.BaseFragment;
import com.taltedex.weather.view.IndexHorizontalScrollView;

import app.config.ApiUrls;

import db.CityQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AqiDetailFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so the layout is inflated and wired only once per fragment
     * instance.
     */
    private View rootView;
    private DialProgress dialProgress;

    /**
     * Stays empty when no argument is supplied, which makes onActivityCreated return before any
     * lookup or binding.
     */
    private String cityId = "";
    // 传入的AQI值.
    private int aqiValue = -1;
    private TextView publishTimeText;
    private TextView adviceText;

    private TextView aqiText;
    private TextView qualityText;
    private TextView pm25Text;
    private TextView pm10Text;
    private TextView coText;
    private TextView sourceText;

    private RelativeLayout rankLayout;
    private TextView rankText;
    private TextView totalText;
    private TextView beatText;

    private TextView hourlyTab;
    private TextView dailyTab;

    private CityWeather aqiData;

    /**
     * First match returned by CityQuery; its province and name build the fallback ranking entry
     * when the downloaded list lacks this city.
     */
    CityInfo cityInfo;
    /**
     * County code used to find this city in the ranking response; while it is empty no ranking
     * request is sent.
     */
    String cityCode = "";

    /**
     * Stays -1 until a ranking response is processed, then holds this city's 1-based position,
     * which is passed to AqiRankingActivity.
     */
    int rank = -1;
    /**
     * Cleared and refilled on each non-empty ranking response, then sorted in place and handed to
     * the ranking screen as an extra.
     */
    List<WeatherCityInfo> rankings = new ArrayList<WeatherCityInfo>();
    /**
     * Shared by both chart methods; each clears it before refilling, so only the last selected
     * tab's items are held.
     */
    List<ItemInfo> chartItems = new ArrayList<ItemInfo>();
    Aqi24HourView aqi24HourView;

    /**
     * Values go into the arguments Bundle so they survive recreation; onActivityCreated reads them
     * back under the same keys.
     */
    public static AqiDetailFragment newInstance(String cityId, int aqi) {
        AqiDetailFragment fragment = new AqiDetailFragment();
        Bundle args = new Bundle();
        args.putString("cityId", cityId);
        args.putInt("aqi", aqi);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned again with its bound data.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        // attachToRoot is false because the fragment's view is added to the container by the
        // fragment machinery, not here.
        rootView = inflater.inflate(R.layout.view_aqi_detail, container, false);

        initViews();

        return rootView;
    }

    private void initViews() {
        dialProgress = rootView.findViewById(R.id.dial_progress);

        publishTimeText = rootView.findViewById(R.id.aqi_update_time);
        adviceText = rootView.findViewById(R.id.aqi_advice);

        aqiText = rootView.findViewById(R.id.apiText);
        qualityText = rootView.findViewById(R.id.qualityText);
        pm25Text = rootView.findViewById(R.id.pm25Text);
        pm10Text = rootView.findViewById(R.id.pm10Text);
        coText = rootView.findViewById(R.id.coText);
        sourceText = rootView.findViewById(R.id.sourceText);
        rankLayout = rootView.findViewById(R.id.rankLayout);
        // Hidden until a ranking response produces a non-zero total.
        rankLayout.setVisibility(View.GONE);
        rankText = rootView.findViewById(R.id.rank_text);
        totalText = rootView.findViewById(R.id.total_text);
        beatText = rootView.findViewById(R.id.beat_text);

        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AqiRankingActivity.class);
                intent.putExtra("rank", rank);
                // The cast is needed because the field is declared as List; the ArrayList behind
                // it is Serializable.
                intent.putExtra("aqiRankings", (Serializable) rankings);
                startActivity(intent);
            }
        });

        IndexHorizontalScrollView scrollView = rootView.findViewById(R.id.aqiHorizontalScrollView);
        aqi24HourView = rootView.findViewById(R.id.aqi24HourView);

        // Links the scroll view to the chart view it scrolls.
        scrollView.setAqi24HourView(aqi24HourView);

        // Initial tab styling marks the hourly tab as selected, matching the hourly chart that
        // bindData draws first.
        dailyTab = rootView.findViewById(R.id.dailyButton);
        dailyTab.setTextColor(getResources().getColor(R.color.aqi_label));
        hourlyTab = rootView.findViewById(R.id.tabText);
        hourlyTab.setBackgroundResource(R.drawable.shape_aqi_tab_shape);
        hourlyTab.setTextColor(getResources().getColor(R.color.aqi_label_selected));

        hourlyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hourlyTab.setBackgroundResource(R.drawable.shape_aqi_tab_shape);
                hourlyTab.setTextColor(getResources().getColor(R.color.aqi_label_selected));
                // A transparent background removes the selection shape from the tab being
                // deselected.
                dailyTab.setBackgroundColor(0x0);
                dailyTab.setTextColor(getResources().getColor(R.color.aqi_label));
                showHourlyChart();
                // The show method only replaces the chart data, so the view is refreshed
                // afterwards to redraw.
                aqi24HourView.refresh();
            }
        });

        dailyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailyTab.setBackgroundResource(R.drawable.shape_aqi_tab_shape);
                dailyTab.setTextColor(getResources().getColor(R.color.aqi_label_selected));
                hourlyTab.setBackgroundColor(0x0);
                hourlyTab.setTextColor(getResources().getColor(R.color.aqi_label));
                showDailyChart();
                aqi24HourView.refresh();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments, cityId keeps its empty default and aqiValue stays -1; a Bundle
        // lacking the "aqi" key yields 0.
        if (getArguments() != null) {
            cityId = getArguments().getString("cityId");
            aqiValue = getArguments().getInt("aqi");
        }

        // No city id means nothing is bound and no request is made; the views keep their layout
        // defaults.
        if (StringUtils.isEmpty(cityId)) {
            return;
        }

        // 根据cityId找到城市对应的code.
        CityQuery cityQuery = new CityQuery();
        // Only the first city returned for the id is used.
        List<CityInfo> cities = cityQuery.findCities(getContext(), cityId);
        if (cities != null && cities.size() > 0) {
            cityInfo = cities.get(0);
            if (cityInfo != null) {
                cityCode = cityInfo.getCounty();
            }
        }

        // Only cached weather is shown; when there is no cache, neither the readings, the charts
        // nor the ranking request happen.
        aqiData = WeatherCityStore.findCachedCity(getContext(), cityId);
        if (aqiData != null) {
            bindData(aqiData);
        }
    }

    private void bindData(CityWeather aqiData) {
        // Values above 500 are clamped, then the dial's scale is picked by band: 150 gives max
        // 300, 250 gives max 600, and 500 gives max 1200. Any value up to 200, including -1, uses
        // 300.
        if (aqiValue > 500) {
            aqiValue = 500;
        }
        if (aqiValue <= 200) {
            dialProgress.setMaxValue(300f);
        } else if (aqiValue > 200 && aqiValue <= 300) {
            dialProgress.setMaxValue(600f);
        } else if (aqiValue > 300) {
            dialProgress.setMaxValue(1200f);
        }
        dialProgress.setValue(aqiValue);

        if (aqiData != null) {
            CurrentWeather realtime = aqiData.getCurrentWeather();
            // Each reading falls back to "- -" when its string is empty.
            if (StringUtils.isEmpty(realtime.getAqi())) {
                aqiText.setText("- -");
            } else {
                aqiText.setText(realtime.getAqi());
            }
            if (StringUtils.isEmpty(realtime.getQuality())) {
                qualityText.setText("- -");
            } else {
                qualityText.setText(realtime.getQuality());
            }
            if (StringUtils.isEmpty(realtime.getPm25())) {
                pm25Text.setText("- -");
            } else {
                pm25Text.setText(realtime.getPm25());
            }
            if (StringUtils.isEmpty(realtime.getPm10())) {
                pm10Text.setText("- -");
            } else {
                pm10Text.setText(realtime.getPm10());
            }
            if (StringUtils.isEmpty(realtime.getCo())) {
                coText.setText("- -");
            } else {
                coText.setText(realtime.getCo());
            }
            if (!StringUtils.isEmpty(realtime.getSource())) {
                sourceText.setText(realtime.getSource());
            } else {
                sourceText.setText("- -");
            }
            // The publish time string is parsed as a long and formatted as MM-dd HH:mm, with the
            // "published" suffix appended.
            String timeStr = TimeFormat.formatTime(Long.valueOf(realtime.getPublishTime()), "MM-dd HH:mm");
            publishTimeText.setText(timeStr + "发布");
            // The advice is chosen from the clamped aqiValue argument, not from the cached
            // realtime AQI string shown above it.
            adviceText.setText(buildAdvice());
        }

        // The hourly chart is drawn on bind to match the hourly tab's initial selected state.
        showHourlyChart();

        // Both the county code and the city record are required, because the fallback entry below
        // reads the province and name from cityInfo.
        if (!StringUtils.isEmpty(cityCode) && cityInfo != null) {
            HttpPostTask postTask = new HttpPostTask(getContext(), new HttpPostTask.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    if (!StringUtils.isEmpty(response)) {
                        // Cleared before parsing so a repeated response does not duplicate
                        // entries.
                        rankings.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("rankings")) {
                                String rankStr = jsonObject.optString("rankings");
                                JSONArray jsonArray = new JSONArray(rankStr);
                                if (jsonArray.length() > 0) {
                                    boolean flag = false;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        WeatherCityInfo cityInfo = new WeatherCityInfo();
                                        cityInfo.province = obj.optString("prov");
                                        cityInfo.name = obj.optString("name");
                                        cityInfo.aqi = obj.optInt("aqi");
                                        cityInfo.code = obj.optString("code");
                                        // This city is matched by county code, and its AQI is
                                        // replaced with aqiValue so the ranking agrees with the
                                        // dial.
                                        if (cityInfo.code.equals(cityCode)) {
                                            cityInfo.aqi = aqiValue;
                                            flag = true;
                                        }
                                        rankings.add(cityInfo);
                                    }
                                    // When the response has no entry for this city, one is
                                    // appended from local data. The province is normalised: the
                                    // full Xinjiang autonomous-region name is shortened, and a 省
                                    // (province) suffix is removed. The name is normalised too: a
                                    // Beijing district loses the city prefix, and a part in ASCII
                                    // or full-width brackets is removed.
                                    if (!flag) {
                                        WeatherCityInfo cityInfo = new WeatherCityInfo();
                                        String prov = AqiDetailFragment.this.cityInfo.getProvince();
                                        if (prov.equals("新疆维吾尔自治区")) {
                                            prov = "新疆";
                                        } else if (prov.contains("省")) {
                                            prov = prov.replace("省", "");
                                        }
                                        cityInfo.province = prov;
                                        String name = AqiDetailFragment.this.cityInfo.getName();
                                        if (name.contains("北京市") && name.contains("区")) {
                                            name = name.replace("北京市", "");
                                        } else if (name.contains("(") && name.contains(")")) {
                                            name = StringUtils.removeBetween(name, "(", ")");
                                        } else if (name.contains("（") && name.contains("）")) {
                                            name = StringUtils.removeBetween(name, "（", "）");
                                        }
                                        cityInfo.name = name;
                                        cityInfo.aqi = aqiValue;
                                        cityInfo.code = cityCode;
                                        rankings.add(cityInfo);
                                    }
                                    // After the ascending sort, ranks are assigned from list
                                    // position, so the lowest AQI gets rank 1.
                                    sortRankings(rankings);
                                    for (int i = 0; i < rankings.size(); i++) {
                                        WeatherCityInfo cityInfo = rankings.get(i);
                                        cityInfo.rank = i + 1;
                                        if (cityInfo.code.equals(cityCode)) {
                                            // If several entries share the code, the last one's
                                            // rank wins.
                                            rank = cityInfo.rank;
                                        }
                                    }
                                    int total = rankings.size();
                                    if (total != 0) {
                                        rankText.setText("全国排名    " + rank);
                                        totalText.setText(" / " + total);
                                        // This is the share of cities ranked behind this one; for
                                        // example, total 300 and rank 31 give (300 - 31) / 300 *
                                        // 100 = 89.7 after one-decimal formatting.
                                        float result = (float) (total - rank) / (float) total * 100.0f;
                                        beatText.setText("打败" + String.format("%.1f", result) + "%");
                                        rankLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // On a parse error the rank panel stays hidden, and rankings may hold
                            // only the entries parsed before the failure.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure() {

                }
            }, false);
            // The ranking endpoint is requested with an empty string as the second parameter.
            postTask.execute(ApiUrls.server("http://tqapi.mobile.360.cn") + "/airranking", "");
        }

    }

    private void showHourlyChart() {
        if (aqiData == null) {
            return;
        }
        chartItems.clear();
        // The device's local hour (0 to 23) decides which tip is labelled "now"; that tip shows
        // aqiValue instead of its own AQI.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        List<CityWeather.WeatherTip> tips = aqiData.getWeatherTips();
        int maxValue = 0;
        int minValue = 0;
        int len = tips.size();
        for (int i = 0; i < len; i++) {
            CityWeather.WeatherTip weatherTip = tips.get(i);
            if (weatherTip != null) {
                ItemInfo itemInfo = new ItemInfo();
                // The tip hour is parsed as an integer, so "08" compares equal to 8.
                int timeHour = Integer.valueOf(weatherTip.getHour());
                if (timeHour == hour) {
                    itemInfo.type = aqiValue;
                    itemInfo.text = "现在";
                    itemInfo.index = WeatherTextUtils.getAqiColorRes(itemInfo.type);
                    chartItems.add(itemInfo);
                } else {
                    itemInfo.type = Integer.valueOf(weatherTip.getAqi());
                    itemInfo.text = weatherTip.getHour() + ":00";
                    itemInfo.index = WeatherTextUtils.getAqiColorRes(itemInfo.type);
                    chartItems.add(itemInfo);
                }
                // The range is seeded from index 0 and widened afterwards; for example, values 40,
                // 80 and 30 give max 80 and min 30.
                if (i == 0) {
                    maxValue = itemInfo.type;
                    minValue = itemInfo.type;
                } else {
                    if (itemInfo.type > maxValue) {
                        maxValue = itemInfo.type;
                    } else if (itemInfo.type < minValue) {
                        minValue = itemInfo.type;
                    }
                }
            }
        }

        // The chart receives the item list together with the highest and lowest AQI values it
        // contains.
        aqi24HourView.setData(chartItems, maxValue, minValue);
    }

    private void showDailyChart() {
        if (aqiData == null) {
            return;
        }
        chartItems.clear();
        List<DailyForecast> days = aqiData.getDailyForecasts();
        int maxValue = 0;
        int minValue = 0;
        int len = days.size();
        for (int i = 0; i < len; i++) {
            DailyForecast dailyForecast = days.get(i);
            if (dailyForecast != null) {
                // Reset for each day, so only entries dated yesterday are skipped.
                boolean ignoreMinusFirst = false;
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.type = Integer.valueOf(dailyForecast.getAqi());
                String dateStr = dailyForecast.getDate();
                if (!StringUtils.isEmpty(dateStr) && dateStr.contains("-")) {
                    // The date is expected as year-month-day joined by dashes; if there are fewer
                    // than three parts, the label stays unset.
                    String[] arr = dateStr.split("-");
                    if (arr.length > 2) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, Integer.parseInt(arr[0]));
                        // MONTH is zero-based, hence -1.
                        calendar.set(Calendar.MONTH, Integer.parseInt(arr[1]) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr[2]));
                        // The result mapping used here is: 0 is today, 1 is yesterday, and -1 is
                        // tomorrow. Any other day is labelled month/day using the parts exactly as
                        // written in the string.
                        int index = DateUtils.compareDays(calendar, Calendar.getInstance());
                        if (index == 0) {
                            itemInfo.text = "今天";
                        } else if (index == 1) {
                            itemInfo.text = "昨天";
                        } else if (index == -1) {
                            itemInfo.text = "明天";
                        } else {
                            itemInfo.text = arr[1] + "/" + arr[2];
                        }
                        // Yesterday's entry is left out of the chart and of maxValue and
                        // minValue below.
                        if (index == 1) {
                            ignoreMinusFirst = true;
                        }
                    }
                }
                // The colour resource comes from the day's AQI band, as in the hourly chart.
                itemInfo.index = WeatherTextUtils.getAqiColorRes(itemInfo.type);
                if (!ignoreMinusFirst) {
                    chartItems.add(itemInfo);
                }
                // The range is seeded from the first day added to the chart.
                if (ignoreMinusFirst) {
                    continue;
                } else if (chartItems.size() == 1) {
                    maxValue = itemInfo.type;
                    minValue = itemInfo.type;
                } else {
                    if (itemInfo.type > maxValue) {
                        maxValue = itemInfo.type;
                    } else if (itemInfo.type < minValue) {
                        minValue = itemInfo.type;
                    }
                }
            }
        }

        aqi24HourView.setData(chartItems, maxValue, minValue);
    }

    private String buildAdvice() {
        // Stays empty when aqiValue is -1. Otherwise the bands run up to 50, 51 to 100, 101 to
        // 150, 151 to 200, 201 to 300, and above 300; for example, 120 selects the light-pollution
        // text. Negative values other than -1 fall in the first band.
        String content = "";
        if (aqiValue != -1) {
            // 优.
            if (aqiValue <= 50) {
                content = "空气质量优质，空气很好，适合各类户外运动，多呼吸一下新鲜空气。";
            } else if (50 < aqiValue && aqiValue <= 100) {
                // 良.
                content = "空气相对好，除极少数对某种污染物特别敏感的人群以外，对公众健康没有危害。";
            } else if (100 < aqiValue && aqiValue <= 150) {
                // 轻度污染.
                content = "敏感人群症状进一步加剧，可能对健康人群的心脏，呼吸系统有影响。";
            } else if (150 < aqiValue && aqiValue <= 200) {
                // 中度污染.
                content = "心脏病和肺病症状加剧运动耐受力降低，减少或停止户外活动。";
            } else if (200 < aqiValue && aqiValue <= 300) {
                // 重度污染.
                content = "健康人群耐受力降低，有明显强烈症状，可能导致疾病，减少或停止户外活动。";
            } else if (300 < aqiValue) {
                // 严重污染.
                content = "明显感觉到刺鼻气味，普通人也会有显著症状，尽量不要出门，准备Pm2.5防护口罩。";
            }
        }
        return content;
    }

    private void sortRankings(List<WeatherCityInfo> rankings) {
        // A null or single-element list is returned unsorted; an empty list passes through
        // harmlessly.
        if (rankings == null || rankings.size() == 1) {
            return;
        }
        // 按AQI从低到高排序.
        Collections.sort(rankings, new Comparator<WeatherCityInfo>() {
            @Override
            public int compare(WeatherCityInfo city1, WeatherCityInfo city2) {
                if (city1 != null && city2 != null) {
                    // The difference is taken in long, and only its sign is returned (-1, 0 or 1).
                    // A null entry compares as equal. Collections.sort is stable, so cities with
                    // equal AQI keep their response order, and an appended city lands after its
                    // equals.
                    long aqi1 = city1.aqi;
                    long aqi2 = city2.aqi;
                    if ((aqi1 - aqi2) > 0) {
                        return 1;
                    }
                    if ((aqi1 - aqi2) < 0) {
                        return -1;
                    }
                }
                return 0;
            }
        });
    }

}
