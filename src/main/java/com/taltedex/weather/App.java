/*
 * Process-wide Application that holds shared static state and runs startup work. onCreate keeps
 * appContext, checks the signature on non-debuggable builds, and seeds ProviderPrefs from
 * NotifyPrefs and WeatherPrefs when values are missing. It also registers a receiver that redraws
 * the weather notification, picks a storage directory, and, when the agreement is not pending,
 * subscribes to ForegroundObserver. On each foreground event the app builds a visit query and
 * posts it with EncryptedRequestTask. On each background event, the time since that foreground
 * event is recorded with UsageTracker for a logged-in user. Other classes read and write the
 * public static flags and the shared executor directly.
 */
package com.taltedex.weather;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;

import com.taltedex.weather.entities.ForegroundObserver;
import com.taltedex.weather.entities.OrderedItem;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.utils.DeviceIdUtils;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.SecurityUtils;
import com.taltedex.weather.utils.StringUtils;
import com.iflytek.cloud.SpeechUtility;

import app.config.AccountInfo;
import app.config.AccountManager;
import app.config.ApiUrls;
import app.config.EncryptedRequestTask;
import app.config.UsageTracker;
import app.notification.WidgetNotifier;

import androidx.core.content.ContextCompat;

import app.alarm.LocationPrefs;
import app.alarm.NotifyPrefs;
import app.alarm.WeatherPrefs;

import sign.SignManager;

import device.DeviceIdParams;
import device.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class App extends Application {

	/**
	 * One worker thread, a queue holding at most 20 tasks, and DiscardPolicy. Tasks therefore run
	 * one at a time in submission order. With one task running and 20 waiting, a further execute
	 * is dropped silently with no exception.
	 */
	public static ThreadPoolExecutor executor =
			new ThreadPoolExecutor(1, 1, 100L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(20),
					new ThreadPoolExecutor.DiscardPolicy());

	/**
	 * Set first thing in onCreate; getAppContext returns null before that.
	 */
	private static Context appContext;

	public static boolean statusFlag;

	// Filled by MyUtils on first need; permissionFlags picks the runtime permissions it asks for.
	public static List<PackageInfo> installedPackages;
	public static ArrayList<ActivityManager.RunningServiceInfo> runningServices;
	public static int permissionFlags;

	private static boolean inForeground;
	/**
	 * A single shared list that getCityList returns by reference, so every caller reads and
	 * changes the same instance.
	 */
	private static List<OrderedItem> cityList = new ArrayList<OrderedItem>();

	public static Map<String, String> extras = new HashMap<>();
	public static boolean flagK = false;
	/** Set while an app of the task list downloads (TaskView). */
	public static boolean taskDownloading = false;
	public static boolean inBackground = false;
	/** Set when the user closes the Baidu feed / lower ad; no such view loads again in this process. */
	public static boolean feedAdClosed = false;
	public static boolean downAdClosed = false;

	private static boolean locationReady = false;

	private static boolean debugMode = false;

	private String storageDir;

	UsageTracker usageReporter;
	/**
	 * Wall-clock milliseconds of the last onBecameForeground. A value of 0 means no such event
	 * yet, and onBecameBackground then records nothing.
	 */
	long backgroundTime = 0;
	int cityCode = 0;

	public static void setInForeground(boolean flag) {
		inForeground = flag;
	}

	public static Map<String, String> getExtras() {return extras;}
	/** Set once the mine tab has asked the app server for its recommended apps in this process. */
	private static boolean recommendLoaded = false;
	public static boolean isRecommendLoaded() {return recommendLoaded;}
	public static void setRecommendLoaded(boolean loaded) {recommendLoaded = loaded;}
	public static boolean isLocationReady() {return locationReady;}

	public static List<OrderedItem> getCityList() {
		return cityList;
	}

	/**
	 * Takes effect only while storageDir is null. With storage mounted it uses the app's external
	 * files directory, otherwise the internal files directory. If the chosen call returns null,
	 * storageDir stays null and a later call tries again.
	 */
	private void initStorageDir() {
		if (storageDir == null) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (getExternalFilesDir("") != null) {
					storageDir = getExternalFilesDir("").getAbsolutePath();
				}
			} else {
				if (getFilesDir() != null) {
					storageDir = getFilesDir().getAbsolutePath();
				}
			}
		}
	}

	public static boolean isInForeground() { return  inForeground; }

	public static boolean isDebugMode() { return debugMode; }

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// Signature verification is skipped on debuggable builds.
		if (!SecurityUtils.isDebuggable(appContext)) {
			SecurityUtils.verifySignature(appContext);
		}
		ProviderPrefs.setContext(getApplicationContext());
		Map<String, ?> all = ProviderPrefs.getAll();
		// Only a ProviderPrefs store that is null or has no entries is seeded. The NotifyPrefs
		// value is therefore copied once, and later values in ProviderPrefs are not overwritten.
		if(all == null || all.size() == 0) {
			NotifyPrefs settings = new NotifyPrefs(this);
			ProviderPrefs.putBoolean("weather_notify_show", settings.isNotifyWeather());
		}
		// SettingActivity's weather switch broadcasts this (implicitly): the ongoing notification
		// follows it.
		ContextCompat.registerReceiver(this, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				WidgetNotifier.showNotification(context);
			}
		}, new IntentFilter("com.taltedex.weather.show.weather.notify"), ContextCompat.RECEIVER_NOT_EXPORTED);

		// Each weather cache key is copied from WeatherPrefs only while ProviderPrefs holds no
		// non-empty value for it, and the two keys are checked independently.
		if(StringUtils.isEmpty(ProviderPrefs.getString("location_weather_data", ""))) {
			WeatherPrefs weatherSettings = new WeatherPrefs(appContext);
			String data = weatherSettings.getLocationWeatherData();
			ProviderPrefs.putString("location_weather_data", data);
		}
		if(StringUtils.isEmpty(ProviderPrefs.getString("local_weather_data", ""))) {
			WeatherPrefs weatherSettings = new WeatherPrefs(appContext);
			String data = weatherSettings.getLocalWeatherData();
			ProviderPrefs.putString("local_weather_data", data);
		}

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			builder.detectFileUriExposure();
		}

		initStorageDir();

		final WeatherPrefs appSettings = new WeatherPrefs(this);
		// The value from getCurrentVersion is kept in cityCode, and the SignManager sign-in runs
		// at startup only when it equals 71.
		cityCode = appSettings.getCurrentVersion();
		if (cityCode == 71) {
			SignManager signManager = new SignManager(this);
			signManager.signIn("");
		}

		backgroundTime = 0;
		usageReporter = new UsageTracker(this);
		ForegroundObserver.install(this);

		final ForegroundObserver observer = ForegroundObserver.getInstance();
		// The listener is added only if the observer exists and isShowAgreement is false at
		// startup. Inside the listener, isShowAgreement is asked again on each event, so the id
		// fields that are sent can differ from event to event.
		if (observer != null && !appSettings.isShowAgreement()) {
			observer.addListener(new ForegroundObserver.ForegroundListener() {
				@Override
				public void onBecameForeground() {
					backgroundTime = System.currentTimeMillis();
					inBackground = true;

					AccountManager amgr = new AccountManager(appContext);
					if (!appSettings.isShowAgreement()) {
						amgr.refreshSession();
					}

					// The visit query is a run of key=value pairs joined by &. It starts
					// "appId=12&devBrand=<brand>&devModel=<model>&v=111", followed by id, network,
					// screen, optional location and city, and, when logged in, access_token.
					StringBuilder sb = new StringBuilder();
					sb.append("appId=").append(12);
					sb.append("&devBrand=").append(Build.BRAND);
					sb.append("&devModel=").append(Build.MODEL);
					sb.append("&v=").append(111);
					// While isShowAgreement is false, the ids come from DeviceIdParams and the
					// IMEI-based token, plus a service name when there is one. While it is true,
					// the android id is sent with idType=androidId and the android-based token.
					if (!appSettings.isShowAgreement()) {
						sb.append(DeviceIdParams.buildIdParam(appContext));
						sb.append("&device_token=").append(DisplayUtil.getDeviceTokenImei(getApplicationContext()));

						String service = NetworkUtils.getServiceName(getApplicationContext());
						if (!TextUtils.isEmpty(service)) {
							sb.append("&service=").append(service);
						}
					} else {
						sb.append("&uuid=" + DeviceIdUtils.getDeviceId(appContext) + "&idType=androidId");
						sb.append("&device_token=").append(DisplayUtil.getDeviceTokenAndroid(getApplicationContext()));
					}
					sb.append("&netType=").append(NetworkUtils.getNetType(getApplicationContext()));
					sb.append("&screen=").append(NetworkUtils.getScreenInfo(getApplicationContext()));
					LocationPrefs locationSettings = new LocationPrefs(appContext);
					float x = locationSettings.getLongitude();
					// The location is added only when the longitude's text differs from "0.0", so
					// a stored longitude of 0 leaves it out. The latitude follows the longitude
					// after a comma.
					if (!StringUtils.isEmpty(String.valueOf(x)) && !String.valueOf(x).equals("0.0")) {
						String location = x + "," + locationSettings.getLatitude();
						sb.append("&location=").append(location);
					}
					String city = locationSettings.getCityCn();
					if (!StringUtils.isEmpty(city)) {
						sb.append("&city=").append(city);
					}
					// A logged-in user's AccountInfo notice is sent as access_token.
					if (AccountManager.isLoggedIn(getApplicationContext())) {
						AccountInfo ai = amgr.getAccountInfo();
						sb.append("&access_token=").append(ai.getNotice());
					}
					// Both callbacks are empty, so the visit event is sent without acting on the
					// result.
					new EncryptedRequestTask(getApplicationContext(), new EncryptedRequestTask.Callback() {
						@Override
						public void onSuccess(String response) {}

						@Override
						public void onFailure() {}
					}).execute(ApiUrls.sendVisitEventUrl, sb.toString());
				}

				@Override
				public void onBecameBackground() {
					inBackground = false;

					if (backgroundTime == 0) return;
					long now = System.currentTimeMillis();
					// Whole seconds since the last foreground event, truncated. For example, 90500
					// ms gives 90.
					long dur = (now - backgroundTime) / 1000;

					if (AccountManager.isLoggedIn(appContext) && usageReporter != null) {
						LocationPrefs locationSettings = new LocationPrefs(appContext);

						float x = locationSettings.getLongitude();
						String location = "";
						// Unlike the visit query, this location string is not filtered on "0.0".
						if (!StringUtils.isEmpty(String.valueOf(x))){
							location = x + "," + locationSettings.getLatitude();
						}
						String city = locationSettings.getCity();
						// The duration is cast to int seconds and stored together with the
						// location and LocationPrefs.getCity, which differs from the getCityCn
						// used in the visit query.
						usageReporter.addUsage((int)dur, location, city);
					}

				}
			});
		}
	}

	/**
	 * 讯飞初始化
	 */
	public static void initSpeech(Context ctx) {
		// Joins an appid entry and engine_mode=msc with a comma into the single parameter string
		// that SpeechUtility.createUtility takes.
		StringBuffer sb = new StringBuffer();
		sb.append("appid=").append("YOUR_IFLYTEK_APPID");
		sb.append(",");
		sb.append("engine_mode=").append("msc");
		SpeechUtility.createUtility(ctx, sb.toString());
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setDebugMode(boolean enabled) {
		debugMode = enabled;
	}

	/**
	 * Returns null when context is null, key is empty, the app has no meta-data bundle, the key is
	 * missing, or the package lookup throws NameNotFoundException.
	 */
	public static String getMetaData(Context context, String key) {
		String value = null;
		if (context != null && !TextUtils.isEmpty(key)) {
			try {
				PackageManager packageManager = context.getPackageManager();
				if (packageManager != null) {
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					if (applicationInfo != null) {
						if (applicationInfo.metaData != null) {
							value = applicationInfo.metaData.getString(key);
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static void setLocationReady(boolean flag) {
		locationReady = flag;
	}

}
