/*
 * Shows one swipeable weather page per saved city, together with a row of page dots, a city-name
 * header, a date line with the lunar date, and an animated or static weather background.
 * loadCities rebuilds the index-aligned lists cities and fragments from WeatherCityStore and picks
 * currentIndex from cityId. updateIndicators, updateCityHeader and updateLunarInfo then redraw the
 * dots, the header and the background for that index. updateLunarInfo feeds today's sunrise and
 * sunset into updateTheme, which maps the weather code to weatherType and a background, and
 * updateLottieAnimation then picks the animation. The pages call back through
 * WeatherScrollListener and are driven through their handler messages.
 */
package com.taltedex.weather.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieComposition;
import com.baidu.mobstat.StatService;
import com.taltedex.weather.CityManagerActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.WeatherAddCity;
import com.taltedex.weather.calendar.CalendarActivity;
import com.taltedex.weather.entities.ActivityFinder;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.WeatherFetchTask;
import com.taltedex.weather.share.ShareActivity;
import com.taltedex.weather.utils.ActivityThemeHelper;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.ImageUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.TimeRangeUtils;

import adapter.FragmentPagerListAdapter;
import app.alarm.LocationPrefs;
import app.alarm.WeatherPrefs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherViewPager extends Fragment implements View.OnClickListener,
		WeatherFragment.WeatherScrollListener {

	/**
	 * Paging is locked with setNoScroll(true) by onScrolled2 while the sticky header is visible,
	 * and unlocked with setNoScroll(false) by onScrolled2, refreshWeather and setupViews.
	 */
	private NoScrollViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageView indicatorView;


	/**
	 * Holds one WeatherFragment per entry of cities, in the same order. The same list object is
	 * handed to the adapter in setupViews, so loadCities and addCity change it in place and then
	 * call notifyDataSetChanged.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentPagerListAdapter pagerAdapter;

	private RelativeLayout headerLayout;
	private FrameLayout backgroundLayout;

	public static boolean visible = false;
	
	/**
	 * Holds one dot per page. It is null until updateIndicators first runs, and both page-change
	 * callbacks read its length.
	 */
	private ImageView[] indicators;
	/**
	 * Indexes cities, fragments and indicators at the same time. loadCities resets it to 0 when
	 * isLocated is set or when it falls outside the list.
	 */
	private int currentIndex = 0;
	/**
	 * Holds the page most recently created by loadCities or addCity. After loadCities this is the
	 * last page, which need not be the page at currentIndex.
	 */
	private WeatherFragment currentFragment;
	private ImageView cityManageButton;
	private RelativeLayout addCityLayout;

	TextView dateView;

	private List<CityWeather> cities;

	@BindView(R.id.background_layout)
	RelativeLayout changeBgLayout;
	private TextView cityNameView;
	/**
	 * Set by updateCityHeader, selectCity and addCity. onPageSelected reads it right after
	 * updateCityHeader, so there it refers to the newly selected city.
	 */
	private CityWeather currentCity = null;

	/**
	 * When true, loadCities, switchCity and handleIntent force currentIndex to 0.
	 */
	private boolean isLocated = false;
	/**
	 * Names the city that loadCities should select. The first entry with an equal getCityId()
	 * becomes current.
	 */
	private String cityId;
	private TextView refreshButton;
	/**
	 * Holds the vertical scroll of the current page as a fraction of screen height, capped at 1,
	 * as computed by onScrolled2.
	 */
	private float scrollProgress;
	/**
	 * Written inside the UI-thread runnable of ShareImageTask and sent as the "image" extra by its
	 * onPostExecute.
	 */
	private String shareImagePath = "";

	@BindView(R.id.lottiView)
	RecyclableLottieAnimationView lottiView;

	@BindView(R.id.weather_background)
	ImageView mLayoutBg;
	String lottieFileName;
	View rootView;
	LottieComposition lottieComposition;
	/**
	 * Stays -1 until updateTheme has run for the first time.
	 */
	int weatherType = -1;
	private int backgroundResId;
	private ImageView locationIcon;


	/**
	 * Sets the defaults that are in place before the first updateTheme: the fine-night background
	 * id and the fine-day animation name.
	 */
	public WeatherViewPager() {
		new Handler();
		cities = new ArrayList<CityWeather>();
		currentCity = null;
		isLocated = false;
		shareImagePath = "";
		weatherType = -1;
		backgroundResId = R.drawable.bg_fine_night;
		lottieFileName = "fine_day.zip";
	}

	/**
	 * Needs rootView already inflated, so onCreateView calls it only after inflate and
	 * ButterKnife.bind.
	 */
	private void setupCityManageButton() {
		cityManageButton = (ImageView) rootView.findViewById(R.id.weather_city_manage);
		cityManageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started with request code 5 on the host activity. The code-5
				// branch of onActivityResult then rebuilds the pages.
				Intent intent = new Intent(getContext(), CityManagerActivity.class);
				((Activity) getContext()).startActivityForResult(intent, 5);
				((Activity) getContext()).overridePendingTransition(R.anim.activity_right_left_in, R.anim.activity_left_right_out);
				
				// 百度统计分析
				StatService.onEvent(getContext(), "MainActivity", "点击进城市管理", 1);
			}
		});
	}

	/**
	 * The adapter is attached while fragments is still empty. loadCities then fills the pages and
	 * picks currentIndex, and only after that are the header and dots drawn for that index.
	 */
	private void setupViews() {
		dateView = (TextView) rootView.findViewById(R.id.tv_day);
		LunarDate ld = new LunarDate(Calendar.getInstance());
		// Builds the date line as date text, weekday, three spaces, then the lunar label and the
		// formatted lunar date for the current calendar day.
		dateView.setText(DateUtils.getDateText() + " " + DateUtils.getWeekText() + "   " + getContext().getResources().getString(R.string.lunar) + ld.format());
		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(getContext(), "点击日期进日历", "点击日期进日历");
				Intent intent = new Intent(getContext(), CalendarActivity.class);
				getActivity().startActivity(intent);
				((Activity) getContext()).overridePendingTransition(R.anim.activity_right_left_in, R.anim.activity_left_right_out);
			}
		});
		backgroundLayout = (FrameLayout) rootView.findViewById(R.id.weather_background_layout);
		// Starts the blur background fully opaque. onBlurChanged later sets its alpha and
		// visibility.
		backgroundLayout.getBackground().setAlpha(255);
		
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.weather_main_header_layout);
		refreshButton = (TextView)rootView.findViewById(R.id.refresh_button);
		
		RelativeLayout mainLayout = (RelativeLayout)rootView.findViewById(R.id.weather_main_layout);

		viewPager = (NoScrollViewPager)rootView.findViewById(R.id.weather_main_viewpager);
		indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicator_layout);
		addCityLayout = (RelativeLayout) rootView.findViewById(R.id.add_city_layout);
		
		addCityLayout.setOnClickListener(this);

		ImageView indicatorLocateView = (ImageView) rootView.findViewById(R.id.weather_main_indicator_location);
		
		pagerAdapter = new FragmentPagerListAdapter(this.getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setNoScroll(false);// 允许滑动
		
		// Runs before any page exists. The index is applied again by the calls made after
		// loadCities.
		viewPager.setCurrentItem(currentIndex, false);
		if(cities!=null)
		{
			// The list has not been loaded yet at this point, so the value is -1. ViewPager treats
			// any limit below 1 as its default of 1. switchCity sets the real limit later.
			viewPager.setOffscreenPageLimit(cities.size()-1);
		}

		viewPager.addOnPageChangeListener(new PageChangeListener());

		// Uses the cityId and isLocated values resolved by onCreateView before setupViews was
		// called.
		loadCities(getContext());

		cityNameView = (TextView)rootView.findViewById(R.id.twenty_four_city_name);
		locationIcon = (ImageView)rootView.findViewById(R.id.weather_main_city_location);
		// Unlike updateCityHeader, this path checks the name for null and does not set the
		// currentCity field. The local variable shadows that field.
		if (cities != null && cities.size() > currentIndex && cities.get(currentIndex) != null) {
			
			CityWeather  currentCity = cities.get(currentIndex);
			if( currentCity != null) {

				String cityName = currentCity.getCityName();
				cityNameView.setText(cityName);
				// Names longer than 10 characters drop to 13sp, so an 11-character name is shown
				// at 13 and a 10-character name at 18.
				if(cityName!=null && cityName.length()>10) {
					cityNameView.setTextSize(13);
				}else {
					cityNameView.setTextSize(18);
				}
				
				if(currentCity.isLocation()) {
					locationIcon.setVisibility(View.VISIBLE);
				}else {
					locationIcon.setVisibility(View.GONE);
				}

			}else {
				locationIcon.setVisibility(View.GONE);
			}

		}else {
			locationIcon.setVisibility(View.GONE);
		}

		// Runs after loadCities so that the number of dots matches the number of pages just built.
		updateIndicators(getActivity());
		
		((RelativeLayout) rootView.findViewById(R.id.weather_share_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both storage permissions must already be granted before shareWeather runs.
				// Otherwise both are requested together under request code 100.
				if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ){

						shareWeather();

				}else{//不具有获取权限
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
				}

			}
		});
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshWeather();
				
			}
		});
		
		
	}
	
	/**
	 * Sends MSG_SCROLL_TOP to the page at currentIndex. It does nothing when the index is past the
	 * end of fragments or the page is not a WeatherFragment.
	 */
	public void requestRefresh() {
		
		if(fragments!=null && fragments.size()>currentIndex) {
			Fragment fragment = fragments.get(currentIndex);
			if(fragment!=null && fragment instanceof WeatherFragment) {
				
				Message message = Message.obtain();
				message.what = WeatherFragment.MSG_SCROLL_TOP;
				((WeatherFragment)fragment).handler.sendMessage(message);

			}
		}
		
	}

	public void shareWeather() {
		
		Intent intent = new Intent();
		
		if(cities!=null && cities.size()>currentIndex) {

			CityWeather currentCity = cities.get(currentIndex);
			// When the listed entry has no getCurrentWeather(), the cached copy for the same getCityId() is tried before a
			// toast reports that weather is not loaded.
			if(currentCity!=null && currentCity.getCurrentWeather() == null) {
				currentCity = WeatherCityStore.findCachedCity(getContext(), currentCity.getCityId());
			}
			
			// Only a city with loaded current weather can be shared. The image extra is empty, and
			// title and content both carry the app name.
			if(currentCity!=null && currentCity.getCurrentWeather() != null) {
				
				intent.putExtra("city_id", currentCity.getCityId());
				intent.putExtra("image", "");
				intent.putExtra("content", getContext().getResources().getString(com.taltedex.weather.R.string.app_name));
				intent.putExtra("title", getContext().getResources().getString(com.taltedex.weather.R.string.app_name));
				intent.putExtra("weibo_content", "");
				intent.putExtra("thumbnail", true);

				intent.putExtra("qq_only_share_pic", true);
				intent.setClass(getActivity(), ShareActivity.class);
				startActivity(intent);
				
			}else {
				
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.weather_is_not_loaded), Toast.LENGTH_SHORT).show();
			}
			
		}else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.weather_is_not_loaded), Toast.LENGTH_SHORT).show();
		}
		
	}


	/**
	 * Acts on currentFragment, the most recently created page, rather than on the page found
	 * through currentIndex.
	 */
	public void refreshCurrentCity() {
		if(currentFragment != null)
			currentFragment.stopAllEffects();

	}


	@Override
	public void onClick(View v) {

		int resId = v.getId();
		// Only the add-city row is routed through this listener. It opens WeatherAddCity with
		// request code 3, and onActivityResult accepts that code only together with result 2.
		if (resId == R.id.add_city_layout) {

			// 百度统计分析
			StatService.onEvent(getActivity(), "添加城市名添加城市",
					"添加城市名添加城市");

			Intent intent = new Intent(getActivity(), WeatherAddCity.class);

			// The activity is looked up from the tapped view. When none is found, the tap does
			// nothing.
			if (ActivityFinder.findActivity(v) != null) {
				ActivityFinder.findActivity(v).startActivityForResult(intent, 3);
				ActivityFinder.findActivity(v).overridePendingTransition(R.anim.activity_right_left_in, R.anim.activity_left_right_out);
			}
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Applies the theme before the layout is inflated.
		ActivityThemeHelper.applyTheme(getContext());

		rootView = inflater.inflate(R.layout.weather_view_pager_main_layout, container, false);
		ButterKnife.bind(this, rootView);
		
		// A non-empty "cityid" extra on the activity intent wins. Whether it counts as the located
		// city comes from the isDefaultWeatherLocat preference, not from the intent.
		if(getActivity().getIntent().hasExtra("cityid") && !StringUtils.isEmpty(getActivity().getIntent().getStringExtra("cityid"))) {
			cityId = getActivity().getIntent().getStringExtra("cityid");
			WeatherPrefs prefs = new WeatherPrefs(getContext());
			if(prefs.isDefaultWeatherLocat()) {
				isLocated  = true;
			}else {
				isLocated = false;
			}
		}

		// The fallback applies only when the intent gave no city. A located id that is neither
		// empty nor "0" comes first, then the default weather id. If both are missing, cityId
		// stays empty and loadCities keeps index 0.
		if(StringUtils.isEmpty(cityId)) {
			WeatherPrefs weatherPrefs = new WeatherPrefs(getActivity());
			String defaultWeatherId = weatherPrefs.getDefaultWeather();
			// 读取定位的当前城市的id
			LocationPrefs locationPrefs = new LocationPrefs(getActivity());
			String currentCityId = locationPrefs.getCityId();
			if(!StringUtils.isEmpty(currentCityId) && !currentCityId.equals("0")) {
				isLocated  = true;
				cityId = currentCityId;
			}else if(!StringUtils.isEmpty(defaultWeatherId) ){
				isLocated  = false;
				cityId = defaultWeatherId;
			}
		}
		
		
		// Both setup calls read rootView, and setupViews must finish before updateLunarInfo, which
		// reads the cities it loads.
		setupCityManageButton();
		setupViews();
		updateLunarInfo(currentIndex);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Public and static, so it reflects the latest onPause or onResume of whichever instance ran
	 * last.
	 */
	public static boolean paused = false;
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	/**
	 * Results of the screens this tab starts through its activity, handed on by MainActivity. A
	 * city picked in WeatherAddCity (request code 3, result 2) is saved and fetched as the city
	 * manager does with its add-city result, then gets its page. After the city manager (request
	 * code 5), where cities may have been added, removed or reordered, the pages are rebuilt from
	 * the saved cities and a tapped city (its "position") is shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == 2 && data != null) {
			// The arguments passed to execute are the city name, an empty string, the city id and
			// the location flag.
			new WeatherFetchTask(getActivity(), false, new WeatherFetchTask.WeatherResultCallback() {
				@Override
				public void onResult(Boolean success, CityWeather city) {
					// A city saved already, or a failed fetch, goes to onError instead.
					if (city != null && isAdded()) {
						addCity(getActivity(), city, city.isLocation());
					}
				}

				@Override
				public void onError(Integer errorcode) {
				}
			}).execute(data.getStringExtra("city"), "", data.getStringExtra("cityid"), data.getBooleanExtra("isLocation", false));
		} else if (requestCode == 5) {
			// Rebuilds all pages with the current cityId and isLocated. An explicit "position"
			// from the city manager then overrides the index that switchCity picked.
			switchCity(getActivity(), cityId, isLocated, false);
			if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("position")) {
				selectCity(data.getIntExtra("position", 0));
			}
		}
	}

	/**
	 * The scrollPending flag links two callbacks: onPageSelected sets it when the selected city's
	 * data is 30 or more days old, and it suppresses the theme update that would otherwise follow
	 * when the page comes to rest.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		boolean scrollPending = false;
		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is ViewPager's idle state. The background is redrawn for currentIndex only
			// after the swipe has settled.
			if (state == 0 && !scrollPending) {
	            // 滑动完成后，更新背景
				updateLunarInfo(currentIndex);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// Dots are repainted here only when position is the last page. With 3 pages, position
			// 2 marks dot 2 selected and dots 0 and 1 normal. Other positions wait for
			// onPageSelected.
			int length = indicators.length;
			if((length-1) == position) {
				for (int i = 0; i < length; i++) {
					indicators[position].setBackgroundResource(R.drawable.weather_view_city_page_flag_selected);
					if (position != i) {
						indicators[i].setBackgroundResource(R.drawable.weather_view_city_page_flag_normal);
					}
				}
			}
			
		}

		@Override
		public void onPageSelected(int index) {
			// currentIndex is set first because updateCityHeader and the page lookup below both
			// read it.
			currentIndex = index;


			scrollPending = false;

			// The repaint is skipped when indicators has fewer dots than the index, which happens
			// when pages were added without rebuilding the dots.
			checkState:
			{
				int length = indicators.length;
				if(length <= index) {
					break checkState;
				}

				for (int i = 0; i < length; i++) {
					indicators[index].setBackgroundResource(R.drawable.weather_view_city_page_flag_selected);
					if (index != i) {
						indicators[i].setBackgroundResource(R.drawable.weather_view_city_page_flag_normal);
					}
				}

			}

            // Also sets currentCity, which the staleness check below depends on.
            updateCityHeader(currentIndex);
			
			if(fragments == null || fragments.size()<=currentIndex) {
				return;
			}

			Fragment fragment = fragments.get(currentIndex);
			if(fragment == null || !(fragment instanceof WeatherFragment)) {
				return;
			}

			final WeatherFragment weatherFragment = (WeatherFragment)fragment;

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The date line is hidden when the new page's blurAlpha is above 20, and shown
					// otherwise.
					if(weatherFragment.blurAlpha > 20 ) {
						dateView.setVisibility(View.GONE);
					}else {
						dateView.setVisibility(View.VISIBLE);
					}
				}
			});

			// Each newly selected page is scrolled back to its top.
			Message message = Message.obtain();
			message.what = WeatherFragment.MSG_SCROLL_TOP;
			weatherFragment.handler.sendMessage(message);

			if(currentCity!=null) {

				// compare holds the number of days between the last update and now. For example,
				// an update 45 days away gives 45 or -45 depending on direction, and the sign is
				// dropped below.
				long compare = 0;
				if(currentCity.getCurrentWeather() != null) {
					compare = currentCity.getUpdateTime();
					if(compare!=0) {
						compare = DateUtils.daysBetween(new Date(compare), new Date());
					}
				}

				if(compare < 0) {
					compare = -compare;
				}

				// A gap of 30 or more days between getUpdateTime() and now, in either direction, sets
				// scrollPending so that onPageScrollStateChanged skips its theme update. For an
				// isLocation() city the page is also sent MSG_LOAD_CACHE. When getCurrentWeather() is null or getUpdateTime() is 0 the
				// gap stays 0 and nothing is reloaded.
				if(compare >=30) {
					scrollPending = true;
					if(currentCity.isLocation()) {
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putString("cityid", currentCity.getCityId());
						msg.setData(bundle);
						msg.what = WeatherFragment.MSG_LOAD_CACHE;
						weatherFragment.handler.sendMessage(msg);
					}
				}

			}

		}
	}

    /**
     * doInBackground does no drawing itself. It posts the bitmap build and save to the UI thread
     * and returns false, a value that onPostExecute never reads.
     */
    public class ShareImageTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(final String... params) {

			if(fragments!=null && fragments.size() >currentIndex) {

				Fragment fragment = fragments.get(currentIndex);
				if(fragment!=null && fragment instanceof WeatherFragment) {

					String cityName = "";

					if(cities!=null && cities.size() > currentIndex) {

						CityWeather  cw = cities.get(currentIndex);
						if( cw != null) {
							cityName= cw.getCityName();
						}

					}

					// The name is copied into a final local so that the UI-thread runnable can
					// capture it. It stays empty when the list has no entry for currentIndex.
					final String cityNamed = cityName;
					((Activity)getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {

							Bitmap bitmap = ((WeatherFragment)fragment).buildShareBitmap(getActivity(), cityNamed);

							// When the page cannot build a bitmap, the share_icon resource is
							// saved instead.
							if(bitmap == null) {
								bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon);
							}

							shareImagePath = ImageUtils.saveBitmap(getActivity(), bitmap);
							// The bitmap is recycled only after saveBitmap has returned, so it
							// must not be used again afterwards.
							if(bitmap!=null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
					});

				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The broadcast is suppressed only when both lists cover currentIndex, the page is a
			// WeatherFragment, and its cities entry is null. Every other case broadcasts
			// shareImagePath.
			boolean cancel = false;
			if(fragments!=null && fragments.size()>currentIndex) {
				Fragment fragment = fragments.get(currentIndex);
				if(fragment!=null && fragment instanceof WeatherFragment) {
					if(cities!=null && cities.size() > currentIndex) {
						CityWeather  cw = cities.get(currentIndex);
						if( cw == null) {
							cancel = true;
						}
					}
				}
			}

			if(!cancel) {

				Intent successIntent = new Intent("com.taltedex.weather.success.get.share.img");
				successIntent.putExtra("image", shareImagePath);
				getContext().sendBroadcast(successIntent);

			}

		}
	}

	/**
	 * 获取最新分享的图片bitmap
	 */
	public void startShareImageTask() {
		// Each call runs a new task instance, because an AsyncTask can be executed only once.
		new ShareImageTask().execute();
	}

	/**
	 * Scrolls the current page to its top, unlocks paging and broadcasts the show.tabLayout
	 * action. No weather data is fetched here.
	 */
	public void refreshWeather() {

		if (fragments != null && fragments.size() > currentIndex) {
			Fragment fragment = fragments.get(currentIndex);
			if (fragment != null && fragment instanceof WeatherFragment) {
				
		        ((WeatherFragment)fragment).scrollToTop();

			}
		}

		if(viewPager!=null) {
			viewPager.setNoScroll(false);
		}

		getContext().sendBroadcast(new Intent("com.taltedex.weather.show.tabLayout"));
	}

	@Override
	public void onWeatherLoaded(CityWeather city) {
		// Replaces the first entry with the same getCityId() and the same isLocation() flag, so a located copy and
		// an added copy of one city are updated separately. city must not be null.
		if(cities!=null && cities.size() > 0) {
			for(int i = 0; i < cities.size(); i++) {
				
				CityWeather cw = cities.get(i);
				if(city.isLocation()) {
					if(!StringUtils.isEmpty(cw.getCityId()) && cw.getCityId().equals(city.getCityId()) 
							&& cw.isLocation()) {
						cities.set(i, city);
						break;
					}
				}else {
					if(!StringUtils.isEmpty(cw.getCityId()) && cw.getCityId().equals(city.getCityId()) 
							&& !cw.isLocation()) {
						cities.set(i, city);
						break;
					}
				}
				
			}
		}
		// Redraws the theme for the shown page even when the updated city belongs to another page.
		updateLunarInfo(currentIndex);
	}

	/**
	 * 天气详情页面滑动回调
	 * 
	 * @param recyclerView 触发滚动事件的 RecyclerView
	 */
	@Override
	public void onScrolled2(RecyclerView recyclerView, int scrollY,
			int firstVisibleItem) {

		// The fraction uses the screen height minus 50 pixels. With a height of 1970, scrollY 384
		// gives 384/1920 = 0.2, which is above 0.1, so the date line is hidden.
		float statusHeight = getResources().getDisplayMetrics().heightPixels - 50;
		float progress = Math.abs(scrollY) / statusHeight;
		scrollProgress = progress > 1 ? 1 : progress;
		
		if (scrollProgress > 0.1) {
			dateView.setVisibility(View.GONE);
		} else {
			dateView.setVisibility(View.VISIBLE);
		}

		// k is the child position of adapter item 6 among the visible children. With
		// firstVisibleItem 2, k is 4. Once item 6 has scrolled off, k is negative and getChildAt
		// returns null, which hides the header.
		int k = (7 - 1 - firstVisibleItem);

		if (recyclerView == null || recyclerView.getChildCount() <= k) {
			headerLayout.setVisibility(View.GONE);
			viewPager.setNoScroll(false);
			return;
		}

		View v = recyclerView.getChildAt(k);

		if (v == null) {
			headerLayout.setVisibility(View.GONE);
			viewPager.setNoScroll(false);
			return;
		}

		// A top edge more than 255 pixels down hides the header and frees paging. Above that, the
		// header fades in as the item rises.
		int offset = v.getTop();

		if (offset > 255) {
			headerLayout.setVisibility(View.GONE);
			viewPager.setNoScroll(false);
		} else {
			headerLayout.setVisibility(View.VISIBLE);
			// The alpha is (255 - top)/255, with top floored at 0. For example, top 51 gives
			// 204/255 = 0.8, and a top at or above the edge gives 1.
			double p = 255 - (offset < 0 ? 0 : offset);
			try {
				float alpha = (float) divide2(p, 255d, 7);
				headerLayout.setAlpha(alpha);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			// Swiping between cities is locked while the header is shown.
			viewPager.setNoScroll(true);
		}
	}

	/**
	 * Marks the view as located and sends MSG_LOAD_CACHE with the given id to page 0. The pager is
	 * not moved, so page 0 may not be the one on screen.
	 */
	public void showCity(Context context, String id) {

		isLocated = true;
		currentIndex = 0;

		if (fragments != null && fragments.size() > currentIndex) {

			Fragment fragment = fragments.get(currentIndex);

			if (cityNameView != null) {
				LocationPrefs prefs = new LocationPrefs(context);
				cityNameView.setText(prefs.getCityCn());
			}

			if (fragment != null && fragment instanceof WeatherFragment) {
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("cityid", id);
				message.setData(bundle);
				message.what = WeatherFragment.MSG_LOAD_CACHE;
				((WeatherFragment) fragment).handler.sendMessage(message);
			}

		}

	}


	@Override
	public void onBlurChanged(boolean blur, int alpha) {

		// Blur shows the background layer and hides it otherwise. In both cases its drawable alpha
		// is set to the given value, from 0 to 255.
		if(backgroundLayout!=null) {

			if(blur) {
				backgroundLayout.setVisibility(View.VISIBLE);
			}else {
				backgroundLayout.setVisibility(View.GONE);
			}

			backgroundLayout.getBackground().setAlpha(alpha);
		}
	}

	/**
	 * Both values pass through Double.toString, so 0.1 divides as the decimal 0.1 rather than its
	 * binary approximation. The result is rounded half-up to scale digits, so divide2(1, 3, 7)
	 * gives 0.3333333. A negative scale throws IllegalAccessException, and a zero divisor makes
	 * BigDecimal.divide throw ArithmeticException.
	 */
	public static double divide2(double v1, double v2, int scale) throws IllegalAccessException {
		// 如果精确范围小于0，抛出异常信息
		if (scale < 0) {
			throw new IllegalAccessException("精确度不能小于0");
		}
		// 声明BigDecimal类型变量b1，接收一个以被除数v1转换成字符形式的参数
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		// 声明BigDecimal类型变量b2，接收一个以除数v2转换成字符形式的参数
		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		// 将b1除以b2取小数点，指定舍入模式(四舍五入)
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();

	}

	
	
	/**
	 * Resolves cityId like onCreateView but without the default-weather fallback. When the intent
	 * has no city and no located id exists, the previous cityId is kept.
	 */
	public void handleIntent(Context context, Intent intent) {
		
		if(intent.hasExtra("cityid") && !StringUtils.isEmpty(intent.getStringExtra("cityid"))) {
			cityId = intent.getStringExtra("cityid");
			WeatherPrefs prefs = new WeatherPrefs(getContext());
			if(prefs.isDefaultWeatherLocat()) {
				isLocated  = true;
			}else {
				isLocated = false;
			}
		}else {
			// 读取定位的当前城市的id
			LocationPrefs locationPrefs = new LocationPrefs(context);
			String currentCityId = locationPrefs.getCityId();

			if(!StringUtils.isEmpty(currentCityId) && !currentCityId.equals("0")) {
				isLocated  = true;
				cityId = currentCityId;
			}
		}
		
		loadCities(context);

		// This loop does not stop at the first match, so the last entry with the id wins, whereas
		// loadCities keeps the first.
		if (!StringUtils.isEmpty(cityId)) {
			if (cities != null) {
				int length = cities.size();
				for (int i = 0; i < length; i++) {
					
					CityWeather city = cities.get(i);
					if(!StringUtils.isEmpty(cityId) && city != null
							&& !StringUtils.isEmpty(city.getCityId()) && city.getCityId().equals(cityId)) {
						currentIndex = i;
					}
				}
			}

			if(isLocated) {
				currentIndex = 0;
			}

			// Only the header, the dots and the pager position are refreshed here. The background
			// is redrawn later by the page-change callbacks.
			updateCityHeader(currentIndex);
			updateIndicators(context);
			if(viewPager!=null) {

				viewPager.setCurrentItem(currentIndex, false);
			}
		}

	}
	
	
	public void addCity(Context context, CityWeather city, boolean isLocation) {
		currentCity = city;
		
		// An isLocation() city is not appended; it goes through switchCity, which reloads the whole list
		// and selects index 0.
		if(currentCity.isLocation()) {
			switchCity(context, city.getCityId(), true, false);
			return;
		}

		if(fragments == null) {
			fragments = new ArrayList<Fragment>();
		}

		// The city and its page are appended together so that cities and fragments stay aligned by
		// index.
		cities.add(city);
		currentFragment = new WeatherFragment(getActivity(), city, this);
		fragments.add(currentFragment);

		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}

		// With two or more cities the new last page is selected. When the list holds just this
		// one, currentIndex keeps its old value.
		if (cities.size() > 1) {
			currentIndex = cities.size() - 1;
		}

		if (viewPager != null && currentIndex < cities.size()) {
			viewPager.setCurrentItem(currentIndex, false);
		}

		updateCityHeader(currentIndex);
		updateIndicators(context);
		currentFragment.onUserVisibleChanged(true);
		
	}

	/**
	 * Finds today's sunrise and sunset in the city's daily forecasts and passes them, together
	 * with the current weather code, to updateTheme. It does nothing when the index is out of
	 * range or current weather is missing, so the background keeps its previous state.
	 */
	private void updateLunarInfo(int index) {

		if(cities == null || cities.size() <= index) {
			return;
		}

		CityWeather city = cities.get(index);
		if(city != null && city.getCurrentWeather() != null) {

			String weatherCode = "";
			String sunset = "";
			String sunrise = "";

			// The code is wrapped in commas, so code 7 becomes ",7,", the form in which the
			// WeatherFragment code lists are searched.
			weatherCode = "," + city.getCurrentWeather().getWeatherCode() + ",";

			search:
			if (city != null && city.getDailyForecasts() != null) {
				List<DailyForecast> daily = city.getDailyForecasts();
				for (int i = 0; i < daily.size(); i++) {
					DailyForecast df = daily.get(i);
					String ds = df.getDate();
					if (!StringUtils.isEmpty(ds) && ds.contains("-")) {
						// Dates are split on '-' into year, month and day, and the month is made
						// zero-based for Calendar, so 3 becomes 2. Parts that are not numbers make
						// parseInt throw NumberFormatException.
						String[] splits = ds.split("-");
						if (splits.length > 2) {

							Calendar c = Calendar.getInstance();

							c.set(Calendar.YEAR, Integer.parseInt(splits[0]));
							c.set(Calendar.MONTH, Integer.parseInt(splits[1]) - 1);
							c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(splits[2]));

							Calendar now = Calendar.getInstance();
							int compare = DateUtils.compareDays(now, c);

							// The first forecast dated today supplies the times. When none
							// matches, both stay empty and updateTheme treats the time as day.
							if(compare == 0) {

								sunset = df.getSunset();
								sunrise = df.getSunrise();

								break search;
							}

						}
					}
				}
			}
			updateTheme(weatherCode, sunset, sunrise);
		}

	}
	
	/**
	 * Sets currentCity to the entry at index and shows its name, using the same 10-character size
	 * rule as setupViews. Each branch without a usable city hides the location icon.
	 */
	private void updateCityHeader(int index) {

		if(cities !=null && cities.size() > index) {
			
			currentCity = cities.get(index);
			if( currentCity != null) {

				String cityName = currentCity.getCityName();
				cityNameView.setText(cityName);
				if(currentCity.getCityName().length()>10) {
					cityNameView.setTextSize(13);
				}else {
					cityNameView.setTextSize(18);
				}
				
				// Without an attached activity the location icon is hidden whatever isLocation() returns.
				if(getActivity()!=null) {
					if(currentCity.isLocation()) {
						locationIcon.setVisibility(View.VISIBLE);
					}else {
						locationIcon.setVisibility(View.GONE);
					}
				}else {
					locationIcon.setVisibility(View.GONE);
				}
				

			}else {
				locationIcon.setVisibility(View.GONE);
			}

		}else {
			locationIcon.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Sets cityId as well, so that a later loadCities selects the same city again.
	 */
	public void selectCity(int index) {

		this.currentIndex = index;
		if(cities.size()>currentIndex)
		{
			currentCity = cities.get(currentIndex);
			cityId = currentCity.getCityId();
		}
		viewPager.setCurrentItem(currentIndex, false);
		updateLunarInfo(currentIndex);
	}

	/**
	 * Resolves the target id: the given id first, otherwise the located id when isLocationFragment
	 * is false. When the id is empty and isLocationFragment is true, the previous cityId is kept.
	 */
	public void switchCity(Context context, String cityid, boolean isLocation, boolean isLocationFragment) {

		if(isLocation) {
			isLocated = true;
		}else {
			isLocated  = false;
		}

		// 有目标城市选择目标城市
		if(!StringUtils.isEmpty(cityid)) {
			cityId = cityid;
		}else {
			// 没有目标城市，读取缓存的当前定位城市
			if(!isLocationFragment) {
				LocationPrefs locationPrefs = new LocationPrefs(context);
				String currentCityId = locationPrefs.getCityId();
				if(!StringUtils.isEmpty(currentCityId) && !currentCityId.equals("0")) {
					cityId  = currentCityId;
				}
			}

		}

		// The dots, header, background and pager position are all refreshed after the reload, in
		// that order, for the index that loadCities chose.
		loadCities(context);

		if(isLocated) {
			currentIndex = 0;
		}
		updateIndicators(context);
		updateCityHeader(currentIndex);
		updateLunarInfo(currentIndex);
		viewPager.setCurrentItem(currentIndex, false);

		if(viewPager!=null && cities!=null) {
			// Keeps every page alive, since the limit is one less than the page count. With 4
			// cities the limit is 3.
			viewPager.setOffscreenPageLimit(cities.size()-1);
		}
	}
	
	/**
	 * Rebuilds one dot per page, each 10 by 10 pixels with 5-pixel side margins, so each dot takes
	 * 20 pixels of width. The dot at currentIndex gets the selected drawable.
	 */
	private void updateIndicators(Context context) {
	    
		if(indicatorLayout!=null) {
			indicatorLayout.removeAllViews();
		}
		// 指引点初始化
		indicators = new ImageView[fragments.size()];
		for (int i = 0; i < fragments.size(); i++) {
			indicatorView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(5, 0, 5, 0);
			indicatorView.setLayoutParams(params);
			indicators[i] = indicatorView;
			if (i == currentIndex) {
				indicators[i].setBackgroundResource(R.drawable.weather_view_city_page_flag_selected);
			} else {
				indicators[i].setBackgroundResource(R.drawable.weather_view_city_page_flag_normal);
			}
			if(indicatorLayout!=null) {
				indicatorLayout.addView(indicators[i]);
			}
		}
	}
	
	/**
	 * Rebuilds the page list from WeatherCityStore. Fragments are cleared and the adapter notified
	 * before new pages are added. The first city whose getCityId() equals cityId becomes current. If
	 * located, or if the index falls outside the list (an empty list included), it resets to 0.
	 */
	private void loadCities(Context context) {

		if(fragments == null) {
			fragments = new ArrayList<Fragment>();
		}

		// The adapter is notified of the emptied list before the new pages are added.
		fragments.clear();
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}

		if(cities == null) {
			cities = new ArrayList<CityWeather>();
		}

		cities.clear();
		cities.addAll(WeatherCityStore.getAllCities(context));

		if (cities != null && cities.size() > 0) {
			
			int length = cities.size();
			boolean findCity = false;
			for(int i = 0; i < length; i++) {
				
				CityWeather cw = cities.get(i);
				currentFragment = new WeatherFragment(context, cw, this);
				fragments.add(currentFragment);

				if(!StringUtils.isEmpty(cityId) && cw != null
						&& !StringUtils.isEmpty(cw.getCityId()) && cw.getCityId().equals(cityId) && !findCity) {
					currentIndex = i;

					findCity = true;
				}
			
			}
		
			if (pagerAdapter != null) {
				pagerAdapter.notifyDataSetChanged();
			} else {
				// pagerAdapter is assigned only in setupViews, so this toast appears when the list
				// is loaded before the view exists.
				Toast.makeText(context, "页面空", Toast.LENGTH_LONG).show();
			}
		}
		
		
		if(isLocated || currentIndex >= cities.size() || currentIndex < 0) {
			currentIndex = 0;
		}
		
		// 将所有添加的城市信息存储
		WeatherPrefs prefs = new WeatherPrefs(context);
		StringBuilder stringBuilder = new StringBuilder();
		
		if(cities != null) {
			// Only while isFirstInWeather holds, the getCityId() of every non-isLocation() city is saved as a
			// comma-terminated list; two cities "a" and "b" give "a,b,".
			if(prefs.isFirstInWeather()) {
				for(int i = 0; i < cities.size(); i++) {
					if(cities.get(i) != null && !cities.get(i).isLocation()) {
						stringBuilder.append(cities.get(i).getCityId());
						stringBuilder.append(",");
					}
				}
				// 存储添加的城市信息
				prefs.setAllCityIdExceptLocation(stringBuilder.toString());
			}
		}
		
	}
	
	/**
	 * 更新主题
	 * @param weatherCode 当前天气代码
	 * @param sunset 日落时间
	 * @param sunrise 日出时间
	 */
	private void updateTheme(String weatherCode, String sunset, String sunrise) {
		// isDay defaults to true when either sunrise or sunset is missing. Otherwise isNowInRange
		// compares the current time with the two times.
		boolean isDay = true;

		if(StringUtils.isEmpty(sunrise) || StringUtils.isEmpty(sunset) ) {
			isDay = true;
		}else {
			isDay = TimeRangeUtils.isNowInRange(sunrise, sunset);
		}

		// Each weatherType set here needs a matching branch in updateLottieAnimation. Type 39, for
		// instance, has none and so shows the static background. Fog, haze, sand and dust ignore
		// day or night.
		// The lists are WeatherFragment's, each taken by the codes it holds: 0/30 fine, 1/31 cloudy,
		// 2 overcast, 7 to 10 light rain to rainstorm, 6 sleet, 14 to 17 light snow to snowstorm, 3/33
		// shower, 4 thunder shower, 5 thunder with hail, 13/34 snow shower. Light-to-moderate snow and
		// light thunder shower have no list of their own and take moderate snow's and thunder shower's.
		if(WeatherFragment.clearNightCodes.contains(weatherCode)) {
			if(isDay) {
				weatherType = 1;
				int mainColorId = Color.parseColor("#3c7ae7");
				backgroundResId = R.drawable.bg_cloudy_day;
			}else {
				weatherType = 101;
				int mainColorId = Color.parseColor("#13426c");
				backgroundResId = R.drawable.bg_cloudy_night;
			}
		}else if(WeatherFragment.clearDayCodes.contains(weatherCode)) {
			if(isDay) {
				weatherType = 0;
				int mainColorId = Color.parseColor("#69a2ef");
				backgroundResId = R.drawable.bg_fine_day;
			}else {
				weatherType = 100;
				int mainColorId = Color.parseColor("#193366");
				backgroundResId = R.drawable.bg_fine_night;
			}
		}else if(WeatherFragment.fogCodes.contains(weatherCode)) {
			weatherType = 18;
			int mainColorId = Color.parseColor("#888888");
			backgroundResId = R.drawable.bg_fog_day;
		}else if(WeatherFragment.hailCodes.contains(weatherCode)) {
			weatherType = 33;
			int mainColorId = Color.parseColor("#888888");
			backgroundResId = R.drawable.bg_mist_day;
		}else if(WeatherFragment.cloudyCodes.contains(weatherCode)) {
			weatherType = 2;
			int mainColorId = 0;
			if(isDay) {
				mainColorId = Color.parseColor("#62778a");
				backgroundResId = R.drawable.bg_overcast_day;
			}else {
				mainColorId = Color.parseColor("#3a4f6a");
				backgroundResId = R.drawable.bg_overcast_night;
			}
			
			
		}else if(WeatherFragment.thunderCodes.contains(weatherCode)) {
			weatherType = 7;
			int mainColorId  = 0;
			if(!isDay) {
				 mainColorId = Color.parseColor("#1b2531");
				 backgroundResId = R.drawable.bg_rain_night;
			}else {
				 mainColorId = Color.parseColor("#194e90");
				 backgroundResId = R.drawable.bg_rain_day;
			}
		}else if(WeatherFragment.showerCodes.contains(weatherCode)) {
			weatherType = 8;
			int mainColorId  = 0;
			if(!isDay) {
				 mainColorId = Color.parseColor("#1b2531");
				 backgroundResId = R.drawable.bg_rain_night;
			}else {
				 mainColorId = Color.parseColor("#194e90");
				 backgroundResId = R.drawable.bg_rain_day;
			}
		}else if(WeatherFragment.thunderShowerCodes.contains(weatherCode)) {
			weatherType = 9;
			int mainColorId  = 0;
			if(!isDay) {
				 mainColorId = Color.parseColor("#1b2531");
				 backgroundResId = R.drawable.bg_rain_night;
			}else {
				 mainColorId = Color.parseColor("#194e90");
				 backgroundResId = R.drawable.bg_rain_day;
			}
		}else if(WeatherFragment.drizzleCodes.contains(weatherCode)) {
			weatherType = 10;
			int mainColorId  = 0;
			if(!isDay) {
				 mainColorId = Color.parseColor("#1b2531");
				 backgroundResId = R.drawable.bg_rain_night;
			}else {
				 mainColorId = Color.parseColor("#194e90");
				 backgroundResId = R.drawable.bg_rain_day;
			}
		}else if(WeatherFragment.sandstormCodes.contains(weatherCode)) {
			weatherType = 20;
			int mainColorId = Color.parseColor("#a38a6c");
			backgroundResId = R.drawable.bg_sand_day;
		}else if(WeatherFragment.dustCodes.contains(weatherCode)) {
			weatherType = 29;
			int mainColorId = Color.parseColor("#a38a6c");
			backgroundResId = R.drawable.bg_sand_day;
		}else if(WeatherFragment.moderateRainCodes.contains(weatherCode)
				|| WeatherFragment.lightRainCodes.contains(weatherCode)) {
			weatherType = 14;
			int mainColorId = 0;
			if(!isDay) {
				 mainColorId = Color.parseColor("#1c2632");
				 backgroundResId = R.drawable.bg_snow_night;
			}else {
				 backgroundResId = R.drawable.bg_snow_night;
				 mainColorId = Color.parseColor("#3d4282");
			}
		}else if(WeatherFragment.heavyRainCodes.contains(weatherCode)
				|| WeatherFragment.heavyRainCodes.contains(weatherCode)) {
			weatherType = 15;
			int mainColorId = 0;
			if(!isDay) {
				 mainColorId = Color.parseColor("#1c2632");
				 backgroundResId = R.drawable.bg_snow_night;
			}else {
				 mainColorId = Color.parseColor("#3d4282");
				 backgroundResId = R.drawable.bg_snow_night;
			}
		}else if(WeatherFragment.lightSnowCodes.contains(weatherCode)) {
			weatherType = 16;
			int mainColorId = 0;
			if(!isDay) {
				 mainColorId = Color.parseColor("#1c2632");
				 backgroundResId = R.drawable.bg_snow_night;
			}else {
				 mainColorId = Color.parseColor("#3d4282");
				 backgroundResId = R.drawable.bg_snow_night;
			}
		}else if(WeatherFragment.moderateSnowCodes.contains(weatherCode)
					) {
				weatherType = 17;
				int mainColorId = 0;
				if(!isDay) {
					 mainColorId = Color.parseColor("#1c2632");
					 backgroundResId = R.drawable.bg_snow_night;
				}else {
					 mainColorId = Color.parseColor("#3d4282");
					 backgroundResId = R.drawable.bg_snow_night;
				}
			
		}else if(WeatherFragment.windCodes.contains(weatherCode)
				) {
			weatherType = 4;
			int mainColorId = 0;

			if(!isDay) {
				 mainColorId = Color.parseColor("#1b2531");
			}else {
				 mainColorId = Color.parseColor("#194e90");
			}
			 backgroundResId = R.drawable.bg_thunder_shower_day;
		}else if(WeatherFragment.sleetCodes.contains(weatherCode)
			) {
		weatherType = 3;
		int mainColorId  = 0;
		if(!isDay) {
			 backgroundResId = R.drawable.bg_rain_night;
			 mainColorId = Color.parseColor("#1b2531");
		}else {
			 mainColorId = Color.parseColor("#194e90");
			 backgroundResId = R.drawable.bg_rain_day;
		}
		}else if(WeatherFragment.snowCodes.contains(weatherCode)) {
			weatherType = 13;
			int mainColorId = 0;
			if(!isDay) {
				 mainColorId = Color.parseColor("#1c2632");
				 backgroundResId = R.drawable.bg_snow_night;
			}else {
				 mainColorId = Color.parseColor("#3d4282");
				 backgroundResId = R.drawable.bg_snow_night;
			}
		}else if(WeatherFragment.rainCodes.contains(weatherCode)) {
			weatherType = 5;
			int mainColorId = 0;
			if(!isDay) {
				 mainColorId = Color.parseColor("#1b2531");
				 backgroundResId = R.drawable.bg_rain_night;
			}else {
				 mainColorId = Color.parseColor("#194e90");
				 backgroundResId = R.drawable.bg_rain_day;
			}
			
		}else if(WeatherFragment.windCodes.contains(weatherCode)) {
			weatherType = 39;
			int mainColorId = 0;
			backgroundResId = R.drawable.bg_thunder_shower_small_day;
			if(!isDay) {
				mainColorId = Color.parseColor("#03254b");
			}else {
				 mainColorId = Color.parseColor("#49b1f8");
			}

		}else {
			// Any code that matches no list falls back to fine weather for day or night.
			if(isDay) {
				weatherType = 0;
				backgroundResId = R.drawable.bg_fine_day;
				int mainColorId = Color.parseColor("#69a2ef");
			}else {
				weatherType = 100;
				backgroundResId = R.drawable.bg_fine_night;
				int mainColorId = Color.parseColor("#193366");
			}

		}
		// The static image is always set first. updateLottieAnimation then decides whether it or
		// the animation is visible.
		mLayoutBg.setImageResource(backgroundResId);
		updateLottieAnimation(weatherType, isDay);
	}

	/**
	 * Any type without a branch clears lottieFileName, which shows the static image instead.
	 */
	private void updateLottieAnimation(int weatherType, boolean isDay) {
		AlphaAnimation mWeatherHintAnimation = new AlphaAnimation(0.0F, 1.0F);
		mWeatherHintAnimation.setDuration(1500);

		// The rain types 3, 5 and 7 to 10 share the rain files, split by day or night. The snow
		// types 13 to 17 use a single file regardless of time of day.
		if(weatherType == 0) {
			lottieFileName = "fine_day.zip";
		} else if(weatherType == 100) {
			lottieFileName = "fine_night.zip";
		} else if(weatherType == 1) {
			lottieFileName = "cloudy_day.zip";
		} else if(weatherType == 101) {
			lottieFileName = "cloudy_night.zip";
		} else if(weatherType == 18) {
			lottieFileName = "fog_day.zip";
		} else if(weatherType == 33) {
			lottieFileName = "hzae_day.zip";
		} else if(weatherType == 2) {
			if(isDay) {
				lottieFileName = "overcast_day.zip";
			} else {
				lottieFileName = "overcast_night.zip";
			}
		} else if(weatherType == 7 || weatherType == 8 || weatherType == 9 || weatherType == 10
				|| weatherType == 5 || weatherType == 3) {
			if(isDay) {
				lottieFileName = "rain_day.zip";
			} else {
				lottieFileName = "rain_night.zip";
			}
		} else if(weatherType == 20 || weatherType == 29) {
			lottieFileName = "sandstorm_day.zip";
		} else if(weatherType == 14 || weatherType == 15 || weatherType==16 || weatherType==17 ||  weatherType == 13) {
			lottieFileName = "snow_day.zip";
		} else if(weatherType == 4) {
			lottieFileName = "thunder_day.zip";
		} else {
			lottieFileName = "";
		}
		
		// Any running animation is stopped before a new composition is set.
		if (lottiView.isAnimating()) {
			lottiView.cancelAnimation();
			lottiView.clearAnimation();
		}
		
		try {
			if (!StringUtils.isEmpty(lottieFileName)) {
				lottiView.setVisibility(View.VISIBLE);
				mLayoutBg.setVisibility(View.GONE);
				// 加载动画
				lottieComposition = LottieComposition.Factory.fromFileSync(getContext(), lottieFileName);
				lottiView.setComposition(lottieComposition);
				// A repeat count of -1 is Lottie's infinite repeat.
				lottiView.setRepeatCount(-1);
				lottiView.setProgress(0);
				lottiView.loop(true);
				lottiView.setCacheComposition(true);
				lottiView.setDrawingCacheEnabled(true);
				lottiView.playAnimation();
			}else {
				lottiView.setVisibility(View.GONE);
				mLayoutBg.setVisibility(View.VISIBLE);
			}
		}catch (Exception e){
			lottiView.setVisibility(View.GONE);
			mLayoutBg.setVisibility(View.VISIBLE);
			
		}

	}

}
