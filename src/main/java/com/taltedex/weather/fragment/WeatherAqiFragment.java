/*
 * Shows one city's air quality: a dial with the current AQI, text fields for pollutants and
 * advice, a chart that switches between hourly and daily AQI, and a national ranking panel.
 * newInstance packs the city id, AQI and location flag into arguments. onCreateView inflates and
 * wires the views once. onActivityCreated reads the arguments or saved state, looks up the city
 * and its weather, then calls bindAqiData. That method fills the text fields, draws the hourly
 * chart and, when the city has a ranking code, starts an asynchronous request whose callback fills
 * the ranking panel.
 */
package com.taltedex.weather.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import city.CityLookup;

import com.taltedex.weather.R;
import com.taltedex.weather.AqiRankingActivity;
import com.taltedex.weather.circleprogress.DialProgress;
import com.taltedex.weather.entities.AqiRankItem;
import com.taltedex.weather.entities.AqiRankingTask;
import com.taltedex.weather.entities.CityLocation;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.TimeFormatter;
import com.taltedex.weather.entities.TrendPoint;
import com.taltedex.weather.entities.WeatherRepository;
import com.taltedex.weather.utils.AirQualityUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.Aqi24HourView;
import com.taltedex.weather.view.IndexHorizontalScrollView;
import com.taltedex.weather.view.ViewPagerFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气-空气质量内容面板
 */
public class WeatherAqiFragment extends ViewPagerFragment {

	private String cityId = "";
	boolean isLocation = false;
	/**
	 * -1 means no reading: getAqiAdvice then returns an empty string and the dial uses its 300
	 * scale.
	 */
	private int aqi = -1;

	/**
	 * The first city that CityLookup returns for cityId; the ranking request is sent only when
	 * this is non-null and its code is non-empty.
	 */
	CityLocation location;
	private CityWeather weatherData;

	private View rootView;
	private DialProgress dialProgress;
	private TextView publishTimeText;
	private TextView dayTab;
	private TextView hourTab;
	Aqi24HourView aqiHourlyView;
	private TextView adviceText;
	private TextView aqiValueText;
	private TextView qualityText;
	private TextView primaryPollutantText;
	private TextView secondaryText;
	private TextView pollutantText;
	private TextView descriptionText;
	private RelativeLayout rankLayout;
	private TextView rankText;
	private TextView totalText;
	private TextView beatPercentText;

	String rankingCode = "";
	/**
	 * 1-based position of this city after sorting; stays -1 until a ranking response arrives, and
	 * that value is what the rank page receives if opened earlier.
	 */
	int rank = -1;
	List<AqiRankItem> rankings = new ArrayList<>();
	/**
	 * One list shared by the hourly and daily loaders; each clears and refills it, then hands the
	 * same instance to aqiHourlyView.
	 */
	List<TrendPoint> chartItems = new ArrayList<>();

	/**
	 * 加载小时AQI(最近24小时AQI）
	 */
	private void loadHourlyAqi() {

		// Clearing first keeps points from the other tab out of the chart.
		chartItems.clear();

		// delta tracks the smallest value and max the largest; both stay 0 if no point is added.
		int delta = 0;
		int max = delta;

		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

		List<CityWeather.ForecastItem> hours = weatherData.getHourlyForecasts();
		for (int i = 0; i < hours.size(); i++) {

			CityWeather.ForecastItem item = hours.get(i);
			if (item == null) {
				continue;
			}

			TrendPoint chartItem = new TrendPoint();

			// 获取到现在的时间
			int nextHour = Integer.valueOf(item.getHour());
			// The entry for the current clock hour shows the fragment's own aqi, labelled as now,
			// instead of the forecast value.
			if (nextHour == currentHour) {
				chartItem.value = aqi;
				chartItem.label = "现在";
				chartItem.color = AirQualityUtils
						.getAqiColor(chartItem.value);
				chartItems.add(chartItem);
			} else {
				chartItem.value = Integer.valueOf(item
						.getAqi());
				chartItem.label = item
						.getHour() + ":00";
				chartItem.color = AirQualityUtils
						.getAqiColor(chartItem.value);
				chartItems.add(chartItem);
			}


			// Index 0 seeds both bounds; later values only widen them, so with values 80, 120, 60
			// the range ends as max 120 and delta 60.
			if (i == 0) {
				delta = chartItem.value;
				max = delta;
			} else if (chartItem.value > max) {
				max = chartItem.value;
			} else if (chartItem.value < delta) {
				delta = chartItem.value;
			}

		}

		aqiHourlyView.setData(chartItems, max, delta);

	}

	/**
	 * 加载空气质量每日趋势
	 */
	private void loadDailyAqi() {
		chartItems.clear();
		int delta = 0;
		int max = delta;
		List<DailyForecast> dailyForecasts = weatherData.getDailyForecasts();
		for (int i = 0; i < dailyForecasts.size(); i++) {
			DailyForecast item = dailyForecasts.get(i);
			if (item != null) {
				// count stays 0 when the date is empty, has no dash or has fewer than three parts;
				// the point is then kept without a label.
				int count = 0;
				TrendPoint chartItem = new TrendPoint();
				chartItem.value = Integer.valueOf(item.getAqi());

				String time = item.getDate();
				if (!StringUtils.isEmpty(time) && time.contains("-")) {
					String[] array = time.split("-");
					if (array.length > 2) {

						Calendar cal1 = Calendar.getInstance();
						cal1.set(Calendar.YEAR, Integer.parseInt(array[0]));
						cal1.set(Calendar.MONTH, Integer.parseInt(array[1]) - 1);
						cal1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(array[2]));

						Calendar cal2 = Calendar.getInstance();
						count = DateUtils.getDayDiff(cal1, cal2);
						// With a difference of 0, 1 or -1 from DateUtils.getDayDiff the label is a
						// fixed day word; any other difference shows month/day, for example 07/15.
						if (count == 0) {
							chartItem.label = "今天";
						} else if (count == 1) {
							chartItem.label = "昨天";
						} else if (count == -1) {
							chartItem.label = "明天";
						} else {
							chartItem.label = array[1] + "/" + array[2];
						}
					}
				}

				chartItem.color = AirQualityUtils
						.getAqiColor(chartItem.value);

				// 去掉昨天的数据
				if (count != 1) {
					chartItems.add(chartItem);
				}

				if (count == 1) {
					continue;
				} else if (chartItems.size() == 1) {
					delta = chartItem.value;
					max = delta;
				} else if (chartItem.value > max) {
					max = chartItem.value;
				} else if (chartItem.value < delta) {
					delta = chartItem.value;
				}

			}
		}

		aqiHourlyView.setData(chartItems, max, delta);
	}

	/**
	 * 获取AQI的建议
	 */
	private String getAqiAdvice() {

		// Default text, used for any known AQI above 300.
		String advice = "明显感觉到刺鼻气味，普通人也会有显著症状，尽量不要出门，准备Pm2.5防护口罩。";

		// Bands are inclusive at the top: 50 falls in the first, 51 in the second, and 120 in the
		// third.
		if (aqi != -1) {
			if (aqi <= 50) {
				advice = "空气质量优质，空气很好，适合各类户外运动，多呼吸一下新鲜空气。";
			} else if (50 < aqi && aqi <= 100) {
				advice = "空气相对好，除极少数对某种污染物特别敏感的人群以外，对公众健康没有危害。";
			} else if (100 < aqi && aqi <= 150) {
				advice = "敏感人群症状进一步加剧，可能对健康人群的心脏，呼吸系统有影响。";
			} else if (150 < aqi && aqi <= 200) {
				advice = "心脏病和肺病症状加剧运动耐受力降低，减少或停止户外活动。";
			} else if (200 < aqi && aqi <= 300) {
				advice = "健康人群耐受力降低，有明显强烈症状，可能导致疾病，减少或停止户外活动。";
			}
			// 超过300时使用默认建议
		} else {
			advice = "";
		}

		return advice;
	}

	/**
	 * 加载AQI数据
	 */
	private void bindAqiData(CityWeather cityWeather) {

		// Values are capped at 500, then the dial scale is chosen: up to 200 uses 300, 201 to 300
		// uses 600, above 300 uses 1200; an aqi of 250 sits at 250 of 600.
		if (aqi > 500) {
			aqi = 500;
		}
		if (aqi <= 200) {
			dialProgress.setMaxValue(300);
		} else if (aqi > 200 && aqi <= 300) {
			dialProgress.setMaxValue(600);
		} else if (aqi > 300) {
			dialProgress.setMaxValue(1200);
		}
		dialProgress.setValue(aqi);

		// Each text field falls back to "- -" when its value is empty.
		if (cityWeather != null) {

			CurrentWeather weather = cityWeather.getCurrentWeather();

			if (StringUtils.isEmpty(weather.getAqiValue())) {
				aqiValueText.setText("- -");
			} else {
				aqiValueText.setText(weather.getAqiValue());
			}

			if (StringUtils.isEmpty(weather.getQuality())) {
				qualityText.setText("- -");
			} else {
				qualityText.setText(weather.getQuality());
			}

			if (StringUtils.isEmpty(weather.getPrimaryPollutant())) {
				primaryPollutantText.setText("- -");
			} else {
				primaryPollutantText.setText(weather.getPrimaryPollutant());
			}

			if (StringUtils.isEmpty(weather.getSecondary())) {
				secondaryText.setText("- -");
			} else {
				secondaryText.setText(weather.getSecondary());
			}

			if (StringUtils.isEmpty(weather.getPollutant())) {
				pollutantText.setText("- -");
			} else {
				pollutantText.setText(weather.getPollutant());
			}

			String description = "- -";
			if (!StringUtils.isEmpty(weather.getDescription())) {
				description = weather.getDescription();
			}
			descriptionText.setText(description);


			// Long.valueOf throws NumberFormatException if the publish time string is not a
			// number.
			String publishTime = TimeFormatter.format(Long.valueOf(weather.getPublishTime()),
					"MM-dd HH:mm");
			publishTimeText.setText(publishTime + "发布");

			adviceText.setText(getAqiAdvice());

		}

		// The hourly chart is drawn by default because initViews starts with the hour tab
		// selected.
		loadHourlyAqi();

		// The ranking request depends on onActivityCreated having set location and rankingCode
		// before this call.
		if (!StringUtils.isEmpty(rankingCode) && location != null) {
			// 获取AQI排名
			AqiRankingTask task = new AqiRankingTask(getContext(), new AqiRankingTask.ConfigListener() {
				@Override
				public void onSuccess(String result) {

					if (!StringUtils.isEmpty(result)) {

						// Earlier results are dropped so repeated responses do not add duplicate
						// items.
						rankings.clear();

						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("rankings")) {

								String ranks = jsonObject.optString("rankings");

								JSONArray jsonArray = new JSONArray(ranks);

								if (jsonArray.length() > 0) {

									boolean isHas = false;

									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject obj = jsonArray.getJSONObject(i);

										AqiRankItem item = new AqiRankItem();

										item.province = obj.optString("prov");
										item.cityName = obj.optString("name");
										item.aqi = obj.optInt("aqi");
										item.code = obj.optString("code");

										// The entry with this city's code takes the local aqi, so
										// the ranking matches the dial.
										if (item.code.equals(rankingCode)) {
											item.aqi = aqi;
											isHas = true;
										}

										rankings.add(item);
									}

									// When the response has no entry for this city, one is built
									// from location and appended so the city can still be ranked.
									if (!isHas) {

										AqiRankItem rankItem = new AqiRankItem();

										// One region name is shortened, and the province character
										// is removed from other province names.
										String prov = location.getProvince();
										if (prov.equals("新疆维吾尔自治区")) {
											prov = "新疆";
										} else if (prov.contains("省")) {
											prov = prov.replace("省", "");
										}

										rankItem.province = prov;

										String name = location.getName();

										// City names are reduced to a district or to the text
										// inside ASCII or full-width brackets.
										if (name.contains("北京市") && name.contains("区")) {
											rankItem.cityName = name.replace("北京市", "");
										} else if (name.contains("(") && name.contains(")")) {
											rankItem.cityName = StringUtils.substringBetween(name, "(", ")");
										} else if (name.contains("（") && name.contains("）")) {
											rankItem.cityName = StringUtils.substringBetween(name, "（", "）");
										} else {
											rankItem.cityName = name;
										}

										// One city name under one province is replaced with a
										// different name.
										if (prov.contains("江西") && name.contains("福州市")) {
											rankItem.cityName = "抚州市";
										}

										rankItem.aqi = aqi;
										rankItem.code = rankingCode;

										rankings.add(rankItem);

									}

									// Sorted ascending by AQI, so the cleanest city gets rank 1.
									sortRankings(rankings);

									// Every item gets its 1-based rank; rank records where this
									// city's code landed.
									for (int i = 0; i < rankings.size(); i++) {
										AqiRankItem obj = rankings.get(i);
										obj.rank = i + 1;

										if (obj.code.equals(rankingCode)) {
											rank = i + 1;
										}
									}

									int count = rankings.size();

									if (count != 0) {
										rankText.setText("全国排名    " + rank);
										totalText.setText(" / " + count);
										// Share of cities ranked below this one: 300 cities with
										// rank 30 gives (300 - 30) / 300 * 100 = 90.0, shown with
										// one decimal.
										float beatP = ((float) (count - rank)) / count * 100;
										beatPercentText.setText("打败" + String.format("%.1f", beatP) + "%");
										rankLayout.setVisibility(View.VISIBLE);
									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}

				@Override
				public void onFailure() {

				}
			}, false);


			task.execute("http://tqapi.mobile.360.cn/airranking", "");

		}

	}

	/**
	 * 初始化View
	 */
	private void initViews() {

		dialProgress = (DialProgress) rootView
				.findViewById(R.id.dial_progress);

		publishTimeText = rootView.findViewById(R.id.publish_time_text);
		adviceText = rootView.findViewById(R.id.advice_text);
		aqiValueText = rootView.findViewById(R.id.aqi_value_text);

		qualityText = rootView.findViewById(R.id.quality_text);
		primaryPollutantText = rootView.findViewById(R.id.primary_pollutant_text);
		secondaryText = rootView.findViewById(R.id.secondary_text);
		pollutantText = rootView.findViewById(R.id.pollutant_text);

		descriptionText = rootView.findViewById(R.id.description_text);

		rankLayout = rootView.findViewById(R.id.rank_layout);
		// Hidden until a ranking response fills it.
		rankLayout.setVisibility(View.GONE);

		rankText = rootView.findViewById(R.id.rank_text);
		totalText = rootView.findViewById(R.id.total_text);
		beatPercentText = rootView.findViewById(R.id.beat_percent_text);

		// 跳转排行
		rankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), AqiRankingActivity.class);
				intent.putExtra("rank", rank);
				// The cast works because rankings is an ArrayList, which is Serializable.
				intent.putExtra("aqiRankings", (Serializable) rankings);
				startActivity(intent);
			}
		});

		IndexHorizontalScrollView scrollView = (IndexHorizontalScrollView)
				rootView.findViewById(R.id.index_horizontal_scroll_view);

		aqiHourlyView = (Aqi24HourView)
				rootView.findViewById(R.id.aqi_hourly_view);
		// The scroll view is given the chart view it scrolls.
		scrollView.setAqi24HourView(aqiHourlyView);

		// Initial tab styling: hour tab highlighted, day tab plain, matching the hourly chart
		// drawn in bindAqiData.
		dayTab = (TextView) rootView.findViewById(R.id.aqi_day_tab);
		dayTab.setTextColor(getResources().getColor(R.color.lunartab));

		hourTab = (TextView) rootView.findViewById(R.id.aqi_hour_tab);
		hourTab.setBackgroundResource(R.drawable.rect_criteria_menu);
		hourTab.setTextColor(getResources().getColor(R.color.white));

		hourTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				hourTab.setBackgroundResource(R.drawable.rect_criteria_menu);
				hourTab.setTextColor(getResources().getColor(R.color.white));

				dayTab.setBackgroundColor(0);
				dayTab.setTextColor(getResources().getColor(R.color.lunartab));
				// Each tab reloads chartItems and then calls refresh so the chart redraws with the
				// new points.
				loadHourlyAqi();
				aqiHourlyView.refresh();

			}
		});

		dayTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dayTab.setBackgroundResource(R.drawable.rect_criteria_menu);
				dayTab.setTextColor(getResources().getColor(R.color.white));

				hourTab.setBackgroundColor(0);
				hourTab.setTextColor(getResources().getColor(R.color.lunartab));
				loadDailyAqi();
				aqiHourlyView.refresh();

			}
		});

	}

	/**
	 * 实例化空气质量面板对象
	 */
	public static WeatherAqiFragment newInstance(
			String cityId,
			int aqi,
			boolean isLocation) {
		// Values go into arguments so they are kept across recreation and read in
		// onActivityCreated.
		WeatherAqiFragment fragment = new WeatherAqiFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cityId", cityId);
		bundle.putInt("aqi", aqi);
		bundle.putBoolean("isLocation", isLocation);
		fragment.setArguments(bundle);
		return fragment;
	}


	private void sortRankings(List<AqiRankItem> rankings) {

		// Lists of size 1 need no sort.
		if (rankings != null && rankings.size() != 1) {

			Collections.sort(rankings, new Comparator<AqiRankItem>() {
				@Override
				public int compare(AqiRankItem r1, AqiRankItem r2) {

					if (r1 != null && r2 != null) {
						// Only the sign of the difference is returned; null items compare as
						// equal.
						long result = r1.aqi - r2.aqi;
						if (result > 0) {
							return 1;
						} else if (result < 0) {
							return -1;
						} else {
							return 0;
						}
					} else {
						return 0;
					}
				}
			});

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		// The arguments are cleared after reading, so they are consumed once; on recreation the
		// values come from savedInstanceState instead.
		if (bundle != null && !bundle.isEmpty()) {
			cityId = bundle.getString("cityId");
			aqi = bundle.getInt("aqi");
			isLocation = bundle.getBoolean("isLocation");
			bundle.clear();
		}

		if (savedInstanceState != null) {

			// Saved state is used only when no weather is loaded yet.
			if (weatherData == null) {

				cityId = savedInstanceState.getString("cityId");
				isLocation = savedInstanceState.getBoolean("isLocation");
				aqi = savedInstanceState.getInt("aqi");

				if (!StringUtils.isEmpty(cityId)) {
					weatherData = WeatherRepository.getInstance(getContext())
							.getCityWeather(getContext(), cityId, isLocation);
				}

			}

		}

		// With no city id, lookup, weather loading and binding are all skipped.
		if (StringUtils.isEmpty(cityId)) return;

		CityLookup cityLookupMgr = new CityLookup();
		List<CityLocation> cities = cityLookupMgr.queryCities(getContext(), cityId);

		// Only the first match is used for location and rankingCode.
		if (cities != null && cities.size() > 0) {
			location = cities.get(0);
			if (location != null) {
				rankingCode = location.getCode();
			}

		}

		// Weather is always fetched again here, even if it was restored just above.
		weatherData = WeatherRepository.getInstance(getContext())
				.getCityWeather(getContext(), cityId, isLocation);

		if (weatherData != null) {

			bindAqiData(weatherData);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		// A cached rootView is detached from its old parent before reuse, because Android does not
		// allow adding a view that already has a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}

		rootView = inflater.inflate(R.layout.fragment_weather_aqi, container, false);
		initViews();

		return rootView;
	}

	/**
	 * Saves the same three values that onActivityCreated restores when the arguments are empty.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cityId", cityId);
		outState.putBoolean("isLocation", isLocation);
		outState.putInt("aqi", aqi);
	}

}
