package com.taltedex.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltedex.weather.entities.City;
import com.taltedex.weather.entities.CityStorage;
import com.taltedex.weather.entities.PreferenceItem;
import com.taltedex.weather.entities.ServerUrls;
import com.taltedex.weather.fragment.MyFragment;
import com.taltedex.weather.utils.AdUtils;
import com.taltedex.weather.view.WeatherViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdConfig;
import app.config.EncryptedRequestTask;

/**
 * The main screen: a host of two tabs, weather (view/WeatherViewPager) and mine, over a tab bar
 * that the weather pages hide and show by broadcast. The ad views follow its lifecycle through the
 * onResume and onDestroy broadcasts, and activity results that its pages started are handed on to them.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/** True while a weather page has hidden the tab bar. */
	public static boolean tabLayoutHidden = false;

	/** The news channels the news feed opens with. */
	public static List<City> cityList = new ArrayList<City>();
	public static boolean openNewsEnabled = false;
	/** Where ads go in the news feed: after newsFirstCount items, then every newsGap items. */
	public static int newsGap;
	public static int newsFirstCount;

	/** The promotion card on the weather page and the floating game entry. */
	public static String pictureUrl;
	public static String clickUrl;
	public static String gameFloatImageUrl;
	public static String gameFloatLinkUrl;
	public static String adConfigJson;
	/** Named switches with their texts; the weather page's promotion card reads its "adcard" entry. */
	public static List<PreferenceItem> shareConfigs;

	/** The ad slots, filled from the app server's ad config by AdUtils.loadAdConfig: the weather
	 * page's top and lower banners, the Baidu feed and lower ads, the reward videos of sign-in and
	 * tasks, and the news feed's ads. */
	public static AdConfig infoStreamAd;
	public static AdConfig secondaryInfoStreamAd;
	public static AdConfig feedAdInfo;
	public static AdConfig downloadAdInfo;
	public static AdConfig downAdInfo;
	public static List<AdConfig> rewardAds;
	public static List<AdConfig> videoList;
	public static List<AdConfig> videoAdList;

	private WeatherViewPager weatherViewPager;
	private View tabLayout;
	private View weatherTab;
	private View mineTab;

	private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.taltedex.weather.hide.tabLayout".equals(intent.getAction())) {
				tabLayoutHidden = true;
				tabLayout.setVisibility(View.GONE);
			} else if ("com.taltedex.weather.show.tabLayout".equals(intent.getAction())) {
				tabLayoutHidden = false;
				tabLayout.setVisibility(View.VISIBLE);
			} else if ("com.taltedex.weather.get.share.img".equals(intent.getAction())) {
				// The share sheet asks for the picture of the city page on screen.
				weatherViewPager.startShareImageTask();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabLayout = findViewById(R.id.tab_layout);
		weatherTab = findViewById(R.id.tab_weather);
		mineTab = findViewById(R.id.tab_mine);
		weatherTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);
		if (savedInstanceState == null) {
			weatherViewPager = new WeatherViewPager();
			getSupportFragmentManager().beginTransaction().add(R.id.main_content, weatherViewPager, "weather").commitNow();
		} else {
			weatherViewPager = (WeatherViewPager) getSupportFragmentManager().findFragmentByTag("weather");
		}
		selectTab(weatherTab);
		AdUtils.loadAdConfig(this);
		loadNewsChannels();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltedex.weather.hide.tabLayout");
		filter.addAction("com.taltedex.weather.show.tabLayout");
		filter.addAction("com.taltedex.weather.get.share.img");
		ContextCompat.registerReceiver(this, tabReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		// The splash found no saved city (locating failed): the first city is picked by hand, and
		// the pick comes back to the weather tab as the add-city result.
		if (getIntent().getBooleanExtra("location_fail", false)) {
			startActivityForResult(new Intent(this, WeatherAddCity.class).putExtra("is_first_in", true), 3);
		}
	}

	/**
	 * Asks the news server for its channels: those it subscribes by default open the news feed,
	 * the others are offered in the channel manager until the user has saved a choice.
	 */
	private void loadNewsChannels() {
		new EncryptedRequestTask(this, new EncryptedRequestTask.Callback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject answer = new JSONObject(result);
					List<City> channels = new Gson().fromJson(answer.getString("data"), new TypeToken<List<City>>() {
					}.getType());
					List<City> subscribed = new ArrayList<>();
					List<City> others = new ArrayList<>();
					for (City channel : channels) {
						(channel.isSubscribed() ? subscribed : others).add(channel);
					}
					cityList = subscribed;
					openNewsEnabled = answer.optInt("openNews") == 1;
					newsFirstCount = answer.optInt("newsFirstCount");
					newsGap = answer.optInt("newsGap");
					if (CityStorage.loadCities(MainActivity.this).isEmpty() && CityStorage.loadSavedCities(MainActivity.this).isEmpty()) {
						CityStorage.saveUnsubscribedCities(MainActivity.this, others);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
			}
		}).execute(ServerUrls.newsChannelsUrl, "apkname=" + getPackageName());
	}

	@Override
	public void onClick(View v) {
		selectTab(v);
	}

	private void selectTab(View tab) {
		weatherTab.setSelected(tab == weatherTab);
		mineTab.setSelected(tab == mineTab);
		showMineTab(tab == mineTab);
	}

	/**
	 * The mine tab's page: added the first time the tab is chosen, then shown and hidden with it;
	 * the weather tab's page is hidden while it shows.
	 */
	private void showMineTab(boolean show) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment mine = getSupportFragmentManager().findFragmentByTag("mine");
		if (show && mine == null) {
			transaction.add(R.id.main_content, new MyFragment(), "mine");
		} else if (mine != null && show) {
			transaction.show(mine);
		} else if (mine != null) {
			transaction.hide(mine);
		}
		if (weatherViewPager != null && show) {
			transaction.hide(weatherViewPager);
		} else if (weatherViewPager != null) {
			transaction.show(weatherViewPager);
		}
		transaction.commitNow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendBroadcast(new Intent("com.taltedex.weather.mainActivity.onResume"));
	}

	@Override
	protected void onDestroy() {
		sendBroadcast(new Intent("com.taltedex.weather.mainActivity.onDestroy"));
		unregisterReceiver(tabReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pages start their screens through getActivity(), so their results arrive here.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
