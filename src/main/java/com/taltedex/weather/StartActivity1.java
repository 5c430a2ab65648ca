/*
 * Runs the launch screen. It picks a background and logo by install channel and shows a consent
 * dialog on the first run. It then fetches a remote splash configuration and decides whether to
 * show a Baidu, CSJ or GDT splash ad before opening MainActivity. Config results reach the UI as
 * messages to mainHandler or configHandler, and the exits end in goToMain, which launches the main
 * screen at most once and defers it while the activity is paused. Lifecycle callbacks share the
 * flags paused, pendingMain, restarted, stoppedInBackground, adDismissed and adFinished with the
 * ad callbacks, so the order of pause, resume and ad events decides when navigation happens.
 */
package com.taltedex.weather;

import a4.AdFreeHelper;
import a4.AdRequestUrls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import c5.AppSettings;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.taltedex.weather.calendar.view.IndexDetailDialog;
import com.taltedex.weather.entities.AqiRankingTask;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.RecommendApp;
import com.taltedex.weather.entities.ServerUrls;
import com.taltedex.weather.entities.WeatherRepository;
import com.taltedex.weather.notification.NotificationHelper;
import com.taltedex.weather.preferences.sphelper.SpHelper;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.LoginJumper;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.ScreenUtils;
import com.taltedex.weather.utils.TextUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import d4.CipherUtil;
import d4.CryptoUtil;
import d4.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t4.AdInfo;
import t4.CsjAdManager;

/**
 * Acts as its own listener for the GDT splash callbacks and the CSJ load and interaction
 * callbacks, so ad results arrive directly in this activity's methods.
 */
public class StartActivity1 extends AppCompatActivity implements SplashADListener, TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {

	/**
	 * Read from the from_widget_in extra; when true, buildMainIntent also forwards cityId.
	 */
	private boolean fromWidget = false;
	boolean beTriggered = false;
	AppSettings settings;
	protected Intent nextIntent;

	boolean firstLaunch = false;
	String channel;
	ImageView logoView;
	public boolean adDismissed = false;
	/**
	 * Set by onStop after the first run; once true, the countdown stops re-posting itself and the
	 * next onResume opens MainActivity directly.
	 */
	private boolean stoppedInBackground = false;


	/**
	 * Network requirement for ads, overridden by splash_open_nettype: 0 skips ads, 1 needs any
	 * network, 2 needs Wi-Fi, 3 ignores the network, and any other value skips ads, as the 237
	 * branch of mainHandler shows.
	 */
	protected int splashNetType = 1;
	/**
	 * Cleared once an ad starts to show; message 76 only leaves for the main screen while this is
	 * still true.
	 */
	private boolean waitingForAd = true;


	//配置接口相关参数
	String aesKey = "";
	private String cityId;
	int  splashStatus= -1; //0 默认不启动开屏, 1 启动开屏 , 2 不启动开屏, 3 从第一次安装开始算起，启动第一个开屏界面
	/**
	 * Remaining time driven by message 79, which subtracts 1000 before showing it, so the text
	 * reads 4, 3, 2, 1, 0 one second apart; the step that reaches -1000 schedules the main screen,
	 * about 5.3 s after the first tick.
	 */
	private long countdownMillis = 5 * 1000;
	public int splashDayLimit = 0; //开屏天数限制，默认不限制
	public int splashIntervalMinutes = 0; //开屏时间间隔，默认不限制

	private boolean paused;

	///////////////////////////////////////////////// 开屏广告相关代码 ////////////////////////////////////////////////////////

    SplashAd  baiduSplashAd;

	/**
	 * Created on the main thread during construction, so its messages run on the UI looper
	 * whichever thread posts them: 237 applies the network gate, 238 leaves after 300 ms, 76
	 * leaves at once if no ad has shown, 77 leaves immediately, 78 acts as a missing ad and 79 is
	 * the countdown tick.
	 */
	private Handler mainHandler = new Handler(new Handler.Callback() {
		@Override
		public synchronized boolean handleMessage(Message msg) {
			
			// After MainActivity has been launched every message is ignored, so late ad or timer
			// messages cannot start a second navigation.
			if (mainLaunched) {
				return true;
			}
			
			if (msg.what == 237) {

				switch (splashNetType) {
				case 0:
					scheduleGoToMain();
					break;
				case 1:
					if (NetworkUtils.isNetworkAvailable(StartActivity1.this)) {
						routeSplashState();
					} else {
						scheduleGoToMain();
					}
					break;
				case 2:
					if (NetworkUtils.isWifi(StartActivity1.this)) {
						routeSplashState();
					} else {
						scheduleGoToMain();
					}
					break;
				case 3:
					routeSplashState();
					break;
				default:
					scheduleGoToMain();
					break;
				}


			} else if (msg.what == 238) {
				scheduleGoToMain();
			}else if(msg.what == 76)
			{
				if(waitingForAd){
					// Drops queued ticks and delayed exits before leaving.
					mainHandler.removeCallbacksAndMessages(null);
					goToMain();
				}

			}
			else if (msg.what == 77) {
				goToMain();
			} else if (msg.what == 78) {
				onNoAD(null);
			} else if (msg.what == 79) {
				// After onStop the tick loop ends here instead of re-posting, so the countdown
				// freezes while in the background.
				if (stoppedInBackground) {
					mainHandler.removeMessages(79);
				}
				else{
					countdownMillis -= 1000;
					if (countdownMillis >= 0) {
						onADTick(countdownMillis);
						mainHandler.sendEmptyMessageDelayed(79, 1000);
					} else {
						scheduleGoToMain();
					}
				}

			}
			return true;
		}
	});
	
	/**
	 * Used by the config request's failure paths; its 238 calls goToMain directly, without the 300
	 * ms delay and restarted check that mainHandler's 238 goes through.
	 */
	private Handler configHandler = new Handler(new Handler.Callback() {
	
		@Override
		public synchronized boolean handleMessage(Message msg) {
			if (msg.what == 238) {
				goToMain();
			}

			return true;
		}
	});




	private boolean mainLaunched = false;
	/**
	 * mainLaunched is set before the paused check, so a call while paused records pendingMain once
	 * and onResume performs the launch; any later call returns at the top.
	 */
	private void goToMain() {

		if (mainLaunched) {
			return;
		}
		mainLaunched = true;

		if (paused) {
			pendingMain = true;
			return;
		}

		nextIntent = buildMainIntent();
		startActivity(nextIntent);

		// Finishing the splash keeps it off the back stack, so back from MainActivity does not
		// return here.
		if(!this.isFinishing()){
			this.finish();
		}

		overridePendingTransition(2130772021, 2130772016);

	}

	// 根据开屏状态决定加载广告还是直接进入主页
	private void routeSplashState() {

		// splashStatus only matters on the run that showed the consent dialog: 1 and 3 load an ad
		// (3 also clears firstLaunch), while 2 and any other value, including the default -1, go
		// straight to main. Later launches go to loadRandomAd.
		if (firstLaunch) {
			if (splashStatus == 1) {
				loadRandomAd();
			} else if (splashStatus == 2) {
				goToMain();
			} else if (splashStatus == 3) {
				firstLaunch = false;
				loadRandomAd();
			} else {
				goToMain();
			}
		} else {
			loadRandomAd();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			//设置状态栏透明
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT); // 设置颜色


		}


		setContentView(2131362089);

		ImageView bgView = (ImageView) this.findViewById(R.id.startView);
		
		// The channel comes from manifest meta-data; only the huawei channel compares today with
		// two fixed calendar days to choose between two backgrounds, and other channels get the
		// first one.
		channel = MyUtils.getMetaData(this, "BaiduMobAd_CHANNEL");
		if (!TextUtil.isEmpty(channel) && channel.equals("huawei")) {
			
			Calendar cl = Calendar.getInstance();
			cl.set(2019, 6, 18);
			int i = DateUtils.daysBetween(cl, Calendar.getInstance());
			
			Calendar cl2 = Calendar.getInstance();
			cl2.set(2019, 6, 16);
			int i2 = DateUtils.daysBetween(cl2, Calendar.getInstance());

			if (i > 0 || i2 < 0) {
				
				bgView.setBackgroundResource(2131165961);
				
			} else {
				
				bgView.setBackgroundResource(2131165726);
			}
			
		} else {
			
			bgView.setBackgroundResource(2131165961);
		}
		
		
		logoView = (ImageView) this.findViewById(R.id.logoView);
		
		if (!TextUtil.isEmpty(channel) && (channel.equals("vivo") || channel.equals("yingyongbao") || channel.equals("samsung") || channel.equals("oppo"))) {
			
			logoView.setBackgroundResource(2131492872);
			
		} else {
			
			logoView.setBackgroundResource(2131492871);
		}
		
		// A launch from the weather notification is counted and passed to NotificationHelper
		// before the rest of startup.
		if (getIntent() != null && getIntent().hasExtra("notify")) {
			
			StatService.onEvent(this, "点击通知栏天气推送", "点击通知栏天气推送");
			NotificationHelper.handleNotifyClick(this);
		}
		
		if (getIntent() != null && getIntent().hasExtra("from_widget_in")) {
			
			fromWidget = getIntent().getBooleanExtra("from_widget_in", false);
		}
		
		if (getIntent() != null && getIntent().hasExtra("cityid")) {

			cityId = getIntent().getStringExtra("cityid");
		}

		settings = new AppSettings(this);


		// An empty stored token marks the user logged out before the ad-free check below reads it.
		if (TextUtil.isEmpty(settings.getUserToken())) {
			settings.setLoggedIn(false);
		}
		
		// One-time migration: copies weather_loc_info_show (default true) from SpHelper storage
		// into AppSettings and marks it done so later launches skip it.
		if (!settings.isPrefsMigrated()) {
			settings.setPrefsMigrated(true);
			
			SpHelper.init(this);
			boolean show = SpHelper.getBoolean("weather_loc_info_show", true);
			settings.setShowLocInfo(show);
		}
		
		if (getIntent() != null && getIntent().hasExtra("beTriggered")) {
			
			beTriggered = getIntent().getBooleanExtra("beTriggered", false);
		}

		//判断今天是否已经开过屏
		if(settings.getLastSplashTime()!=0) {
			Calendar videoDay = Calendar.getInstance();
			videoDay.setTimeInMillis(settings.getLastSplashTime());
			int splashDay = DateUtils.daysBetween(videoDay, Calendar.getInstance());
			if (splashDay != 0) {
				settings.setSplashCount(0);
			}
		}

		// Must run before any config or ad path, since splashAds, splashContainer and
		// countdownText are set there.
		initViews();


		// On the first run the config request waits until the dialog's agree button starts it.
		if (settings.isFirstLaunch()) {
			
			firstLaunch = true;
			settings.setNewUser(true);
			settings.setInstallTime(System.currentTimeMillis());
			
			showPrivacyDialog(StartActivity1.this);
			
		} else {
			
			//欢迎页
			firstLaunch = false;
			AdFreeHelper helper = new AdFreeHelper(this);


			// A logged-in user whose ad-free expiry lies in the future skips config and ads; the
			// return keeps requestSplashConfig from running.
			if(AdFreeHelper.isLogin(this)&&helper.getUser().getAdFreeExpireTime()>System.currentTimeMillis()){
				goToMain();
				return;
			}

			requestSplashConfig();
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending ticks and delayed exits so none fire after destruction.
		mainHandler.removeCallbacksAndMessages(null);
	}
	
	private boolean lpClosed;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back and home key presses, so these keys do nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
		  return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initViews() {
		
		// Clearing App.recommendApp drops a recommendation from an earlier launch before the
		// config may set a new one.
		splashAds = new ArrayList<AdInfo>();
		App.recommendApp = null;

		splashContainer = findViewById(R.id.splash_container);
		countdownText = findViewById(R.id.tv_countdown);

	}
	
	
	/**
	 * Builds a query such as
	 * aidx=12_&source=<channel>&currentversion=<code>&imei=&apkname=<package>&mac=&apiv=100, with
	 * imei and mac left blank, then encrypts it and prefixes data=.
	 */
	private String buildRequestParams(Context context) {
		
		String channel = MyUtils.getMetaData(context, "BaiduMobAd_CHANNEL");
		int version = MyUtils.getVersionCode(context);
		String apkname = context.getPackageName();
		
		StringBuilder str = new StringBuilder();
		str.append("aidx=12_");
		str.append("&source=");
		str.append(channel);
		str.append("&currentversion=");
		str.append(version);
		str.append("&imei=");
		str.append("&apkname=");
		str.append(apkname);
		str.append("&mac=");
		str.append("&apiv=100");
		
		String param = "data=" + MyUtils.encryptString(str.toString());
		
		return param;
	}
	
	
	/**
	 * Posts the encrypted parameters to the splash config URL on a new cached thread pool. An
	 * empty body, failure or parse error ends in configHandler's immediate exit, while the gates
	 * below route through mainHandler.
	 */
	private void requestSplashConfig() {
		
		// Reset so a response without preps leaves it at 0.
		App.preps = 0;
		
		new AqiRankingTask(this, new AqiRankingTask.ConfigListener() {
			
			@Override
			public void onSuccess(String result) {
				
				if (TextUtil.isEmpty(result)) {
					
					configHandler.sendEmptyMessage(238);
					return;
				}
				
				try {
					
					JSONObject obj = new JSONObject(result);
					
					if (obj.has("preps")) {
						
						App.preps = obj.optInt("preps");
					}

					// Must be decoded before parseRecommendApp and parseSplashAds run below, since
					// both skip their encrypted fields while aesKey is empty.
					if (obj.has("aesKey")) {
						String tempToken = obj.optString("aesKey");
						aesKey = CipherUtil.decodeKey(tempToken);

					}


					if (obj.has("splash_open_nettype")) {
						
						splashNetType = obj.optInt("splash_open_nettype", 1);
					}

					if(obj.has("extra")){
						JSONObject extraObj = obj.getJSONObject("extra");
						if(extraObj.has("splashDayNum"))
							splashDayLimit = extraObj.getInt("splashDayNum");

						if(extraObj.has("splashInterval"))
							splashIntervalMinutes = extraObj.getInt("splashInterval");
					}
					// Gates run in order: use-day limit, minimum interval, network type 0, then
					// is_splash; the first that trips sends 238. Example: splashDayNum 7 with 7 or
					// more use days skips the ad, and 0 disables the limit.
					if(splashDayLimit!=0 && splashDayLimit<=settings.getUseDays())
					{
						mainHandler.sendEmptyMessage(238);
						return;
					}
					//按频次设置[上一次开屏时间]


					if(splashIntervalMinutes!=0)
					{

						// Example: splashInterval 30 needs 1,800,000 ms since the last splash, so
						// 10 minutes (600,000 ms) is too soon. A stored time of 0 makes the
						// interval the whole epoch time, so the check passes.
						long interval = Calendar.getInstance().getTimeInMillis() - settings.getLastSplashTime();
						if( interval < splashIntervalMinutes*60*1000)
						{
							mainHandler.sendEmptyMessage(238);
							return;
						}


					}


					if (splashNetType == 0) {
						mainHandler.sendEmptyMessage(238);
					} else {
						int is_splash = obj.optInt("is_splash");
						
						if (is_splash == 1) {
							
							splashStatus = obj.optInt("splashStatus");
							
							int is_recomapp = obj.optInt("is_recomapp");
							
							if (is_recomapp == 1) {
								//推荐相关应用
								JSONArray recomAppArray = obj.optJSONArray("recomApps");
								App.recommendApp = parseRecommendApp(recomAppArray);
							}
							// getJSONArray throws when splashAdVos is absent, which lands in the
							// catch and exits through configHandler.
							JSONArray splashAdVos = obj.getJSONArray("splashAdVos");
							parseSplashAds(splashAdVos);
							
							// Hands the decision to mainHandler, which checks the network
							// requirement before routeSplashState.
							mainHandler.sendEmptyMessage(237);
							
						} else {
							
							mainHandler.sendEmptyMessage(238);
						}
					}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
					configHandler.sendEmptyMessage(238);
				} catch (Exception e) {
					e.printStackTrace();
					configHandler.sendEmptyMessage(238);
				}
			}
			
			@Override
			public void onFailure() {
				
				configHandler.sendEmptyMessage(238);
			}
			
		}, true).executeOnExecutor(Executors.newCachedThreadPool(), ServerUrls.getSplashConfigUrl(), buildRequestParams(this));
	}
	
	
	
	/**
	 * Used after a CSJ view is added: clears the container if navigation already started, ends the
	 * 76 fallback, hides the countdown text and fades the ad in over 600 ms.
	 */
	public void revealSplash() {
		
		if (mainLaunched) {
			splashContainer.removeAllViews();
		}
		waitingForAd = false;
		
		countdownText.setVisibility(View.GONE);
		
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(600);
		splashContainer.startAnimation(animation);
		
	}

	
	private ViewGroup splashContainer;
	private TextView countdownText;

	@Override
	protected void onPause() {


		super.onPause();

		// While consent is pending on the first run, pause and resume are not tracked, so opening
		// the agreement pages does not set paused or reset the ad flags.
		if(settings!=null && settings.isFirstLaunch())
			return;

		// Both handshake flags are reset, so after the next resume each needs one more ad callback
		// before it navigates.
		paused = true;
		adDismissed = false;
		adFinished = false;
	}
	
	
	@Override
	protected void onRestart() {

		super.onRestart();
		if(settings.isFirstLaunch())
			return;

		restarted = true;
	}

	
	@Override
	protected void onResume() {

		super.onResume();
		if(settings!=null &&settings.isFirstLaunch())
			return;

		paused = false;
		if (pendingMain) {
			// This path starts MainActivity with the same extras goToMain adds (location_fail,
			// from_widget_in, cityid, beTriggered).
			nextIntent = buildMainIntent();
			startActivity(nextIntent);
			overridePendingTransition(2130772015, 2130772032);
			StartActivity1.this.finish();
			return;
		}

		// Returning from a stop abandons the ad flow and opens MainActivity directly.
		if(stoppedInBackground)
		{
			nextIntent = buildMainIntent();
			this.startActivity(nextIntent);

			this.finish();
			overridePendingTransition(2130772015, 2130772032);
		}
		else{
			// adDismissed and adFinished are two-step handshakes between resume and ad callbacks:
			// the first arrival sets the flag, the second acts. Example: an ad dismissed while
			// paused sets adDismissed, and this resume then sees true and schedules the main
			// screen.
			if (adDismissed) {
				finishIfReady();
			}
			adDismissed = true;
		}
		// restarted is only true between onRestart and this point, the window in which
		// scheduleGoToMain posts nothing.
		restarted = false;
		if (adFinished) {
			finishAdStage();
		}
		adFinished = true;

	}
	
	
	
	private boolean restarted;
	private boolean adFinished;
	private boolean pendingMain;

	/**
	 * location_fail is added when the repository returns null or no cities; cityid is only
	 * forwarded for widget launches.
	 */
	private Intent buildMainIntent() {
		List<CityWeather> cityWeathers = WeatherRepository.getInstance(StartActivity1.this).getCityList(StartActivity1.this);
		Intent intent = new Intent(StartActivity1.this, MainActivity.class);
		if (cityWeathers == null || cityWeathers.size() == 0) {
			intent.putExtra("location_fail", true);
		}
		intent.putExtra("from_widget_in", fromWidget);
		if (fromWidget) {
			intent.putExtra("cityid", cityId);
		}
		intent.putExtra("beTriggered", beTriggered);
		return intent;
	}
	
	/**
	 * Second arrival schedules the main screen; the first only sets adDismissed.
	 */
	private void finishIfReady() {
		
		if (adDismissed) {
			scheduleGoToMain();
		} else {
			adDismissed = true;
		}
	}
	
	
	
	/**
	 * Second arrival goes to main at once; the first only sets adFinished.
	 */
	private void finishAdStage() {
		
		if (adFinished) {
			goToMain();

		} else {
			adFinished = true;
		}
	}
	
	
	/**
	 * Leaves through message 77 after 300 ms; a request made between onRestart and onResume is
	 * dropped.
	 */
	private void scheduleGoToMain() {
		
		if (!restarted) {
			mainHandler.sendEmptyMessageDelayed(77, 300);
		}
	}
	
	
	
	/**
	 * Skips null entries and installed apps, decrypts eventUrl and redirectUrl only when both the
	 * value and aesKey are non-empty, and returns one remaining app chosen uniformly at random, or
	 * null when none remain.
	 */
	private RecommendApp parseRecommendApp(JSONArray recomAppArray) {
		
		RecommendApp appInfo = null;
		List<RecommendApp> recomAppList = new ArrayList<RecommendApp>();
		
		if (recomAppArray != null && recomAppArray.length() > 0) {
			
			JSONObject obj = null;
			
			for (int i = 0;i < recomAppArray.length();i++) {
				
				obj = recomAppArray.optJSONObject(i);
				
				if (obj != null) {
					
					boolean isInstalled = MyUtils.isPackageInstalled(this, obj.optString("apkname"));
					if (!isInstalled) {
						
						RecommendApp app = new RecommendApp();
						app.apkName = obj.optString("apkname");
						app.title = obj.optString("title");
						app.imgUrl = obj.optString("imgUrl");
						app.apkUrl = obj.optString("apkUrl");
						
						if (obj.has("autoRate")) {
							
							app.autoRate = obj.optInt("autoRate");
						}
						
						if (obj.has("events")) {
							
							app.events = obj.optString("events");
						}


						if(obj.has("eventUrl")){
							String tempEventUrl = obj.optString("eventUrl");
							if(!StringUtils.isEmpty(tempEventUrl)&&!StringUtils.isEmpty(aesKey)) {
								app.eventUrl =  CryptoUtil.decrypt(tempEventUrl, aesKey);
							}
						}

						if (obj.has("operationType")) {

							app.operationType = obj.optInt("operationType");
						}
						if (obj.has("redirectAutoRate")) {

							obj.optInt("redirectAutoRate");
						}

						if(obj.has("redirectUrl")){
							String tempApkUrl = obj.optString("redirectUrl");
							if(!StringUtils.isEmpty(tempApkUrl)&&!StringUtils.isEmpty(aesKey)) {
								app.redirectUrl =  CryptoUtil.decrypt(tempApkUrl, aesKey);
							}
						}

						recomAppList.add(app);
					}
				}
			}
		}
		
		int total = recomAppList.size();
		
		if (total > 0) {
			
			int i = new Random().nextInt(total);
			appInfo = recomAppList.get(i);
		}
		
		return appInfo;
	}
	
	
	
	
	
	private void showPrivacyDialog(final Context context) {
		
		final IndexDetailDialog dialog = new IndexDetailDialog(context, 2131689888);
		View calendarDialogView = LayoutInflater.from(context).inflate(2131361871, null);
		dialog.setContentView(calendarDialogView);
		// The dialog ignores back and outside taps, so one of its buttons must close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		TextView user_agreement = calendarDialogView.findViewById(R.id.user_agreement);
		user_agreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String load = "http://www.app-provider.example/agreement/userAgreement.html";
				WebViewActivity.start(context, load);
			}
		});
		
		TextView privacy_policy = calendarDialogView.findViewById(R.id.privacy_policy);
		privacy_policy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String load = AdRequestUrls.getPrivacyUrl() + "source=" + channel + "&aidx=12_";
				WebViewActivity.start(context, load);
			}
		});
		
		TextView agree = calendarDialogView.findViewById(R.id.agree);
		agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clearing first launch lets the lifecycle hooks track pause and resume again; the
				// application onCreate and user refresh run before the config request starts.
				settings.setFirstLaunch(false);
				
				dialog.dismiss();

				App.getInstance().onCreate();

				AdFreeHelper adFreeHelper = new AdFreeHelper(StartActivity1.this);
				adFreeHelper.refreshUser();
				requestSplashConfig();

			}
		});
		
		TextView disagree = calendarDialogView.findViewById(R.id.disagree);
		disagree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				
				// On the samsung channel refusing hands off to LoginJumper; other channels finish
				// the activity.
				if (MyUtils.getChannel(StartActivity1.this).equals("samsung")) {
					
					LoginJumper.jump(StartActivity1.this);
					
				} else {
					
					finish();
				}
			}
		});
		
		dialog.show();
	}

	private List<AdInfo> splashAds;

	/**
	 * Every field is decrypted with aesKey, so nothing is added while it is empty. Entries naming
	 * a platform loadAdOfPlatform does not handle are skipped, and so are entries with a missing
	 * field or a non-numeric percent, through the catch.
	 */
	private void parseSplashAds(JSONArray array) {
		for(int i=0; i<array.length(); i++)
		{
			AdInfo ad = new AdInfo();
			try {
				JSONObject object =  array.getJSONObject(i);
				if(StringUtils.isEmpty(aesKey))
					continue;
				ad.platform = CryptoUtil.decrypt(object.getString("platfrom"),aesKey);
				if(!("穿山甲".equals(ad.platform) || "广点通".equals(ad.platform) || "百度".equals(ad.platform)))
					continue;
				ad.appId = CryptoUtil.decrypt(object.getString("appid"),aesKey);
				ad.slotId = CryptoUtil.decrypt(object.getString("asid"),aesKey);
				ad.weight = Integer.parseInt(CryptoUtil.decrypt(object.getString("percent"),aesKey));
				splashAds.add(ad);
			}
			catch (Exception e) {
				e.printStackTrace();

			}
		}
	}






	/**
	 * Weighted pick among the first three entries. Example: weights 50, 30, 20 give total 100, and
	 * cur 0–49 loads the first, 50–79 the second, 80–99 the third. With two entries, cur past both
	 * weights loads the first; entries after the third only add to the total.
	 */
	private void loadRandomAd() {

		if(splashAds.size()>0)
		{
			int total = 0;
			for(int i = 0; i < splashAds.size(); i++)
			{
				total  += splashAds.get(i).weight;
			}

			// A zero total counts as no ad and leaves after 300 ms.
			if(total == 0) {
				onNoAD(null);
				return;
			}
			else if(total>0)
			{
				int cur  = new Random().nextInt(total);
				try {
					if(cur < splashAds.get(0).weight){

						loadAdOfPlatform(splashAds.get(0));

					}

					else {
						if(splashAds.size()>1){
							if(cur < splashAds.get(0).weight + splashAds.get(1).weight)
							{
								loadAdOfPlatform(splashAds.get(1));

							}
							else{
								if(splashAds.size()>2 ) {
									loadAdOfPlatform(splashAds.get(2));
								}
								else {
									loadAdOfPlatform(splashAds.get(0));
								}

							}
						}
						else
							loadAdOfPlatform(splashAds.get(0));
					}

					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			//说明配置有误，随机加载一个
			int a=  new Random().nextInt(2);
			// Reached only when the weight total is negative or a load threw: first and second
			// entry get equal odds, and the first is used when only one exists.
			if(a==0)
			{
				loadAdOfPlatform(splashAds.get(0));
			}
			else if(splashAds.size()>1)
				loadAdOfPlatform(splashAds.get(1));
			else
				loadAdOfPlatform(splashAds.get(0));
		}
		else
		{

			onNoAD(null);
		}

	}
	//开屏相关广告加载
	private void showBaiduSplash(AdInfo ad)
	{
		// Cleared before the request, so message 76 cannot abandon a Baidu load in progress.
		waitingForAd = false;
		SplashInteractionListener listener = new SplashInteractionListener() {
			@Override
			public void onADLoaded() {

			}

			@Override
			public void onAdCacheFailed() {

			}

			@Override
			public void onAdCacheSuccess() {

			}

			@Override
			public void onAdExposed() {
			}

			@Override
			public void onAdSkip() {

			}

			@Override
			public void onAdClick() {

				// A click stops the countdown and leaves after 300 ms through message 77, which
				// skips the restarted check.
				mainHandler.removeMessages(79);
				mainHandler.sendEmptyMessageDelayed(77, 300);
			}
			@Override
			public void onAdDismissed() {
				finishAdStage();
			}
			@Override
			public void onAdFailed(String reason) {
				onNoAD(null);
			}
			@Override
			public void onAdPresent() {
				waitingForAd = false;
				countdownText.setVisibility(View.GONE);
				final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(600);

				// Starts the countdown and records the show count and time, which the interval
				// gate and onCreate's daily reset read on later launches.
				mainHandler.sendEmptyMessage(79);

				settings.setSplashCount(settings.getSplashCount()+1);
				settings.setLastSplashTime(Calendar.getInstance().getTimeInMillis());

			}

			@Override
			public void onLpClosed() {
				if (lpClosed) {
					finishAdStage();
				}
			}

		};


		// A different appId from the config is stored and the application onCreate re-runs before
		// the request is built.
		if(!StringUtils.isEmpty(ad.appId) && !ad.appId.equals(settings.getBaiduAppId()))
		{
			settings.setBaiduAppId(ad.appId);
			App.getInstance().onCreate();
		}


		RequestParameters.Builder builder = new RequestParameters.Builder();
		builder.addExtra("timeout", "4200");
		builder.addExtra("displayDownloadInfo", "true");
		builder.addExtra("use_dialog_frame", "true");
		builder.setWidth(MyUtils.getScreenWidth(this));
		// Leaves 100 dp free at the bottom: on a 2340 px screen at density 3 the ad gets 2040 px.
		builder.setHeight(MyUtils.getScreenHeight(this) - (int) (100 * MyUtils.getDensity(this)));


		baiduSplashAd = new SplashAd(this, ad.slotId, builder.build(),listener);

		baiduSplashAd.loadAndShow(splashContainer);


	}
	SplashAD gdtSplashAd;
	/**
	 * Dispatches on the decrypted platform name; a null entry or an unknown name takes the no-ad
	 * exit.
	 */
	private void loadAdOfPlatform(AdInfo ad)
	{
		if (ad != null) {
			if ("广点通".equals(ad.platform)) {
				this.loadGdtSplash(
						this,
						splashContainer,
						countdownText,
						ad.appId,
						ad.slotId,
						this, 0);

			} else if ("穿山甲".equals(ad.platform)) {


				CsjAdManager.init(StartActivity1.this,ad.appId);
				//插屏图片做处理，大图且高一半
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getRealMetrics(dm);
				float width = ScreenUtils.getScreenWidthDp(StartActivity1.this);
				int imgwidth = ScreenUtils.getScreenWidth(StartActivity1.this);
				int heightTemp = ScreenUtils.getScreenHeight(this);
				// Express size is in dp and image size in px, both five sixths of the screen
				// height; a 2400 px screen gives an image height of 2000 px.
				float height = ScreenUtils.px2dp(this,heightTemp) * 5.0f / 6.0f;
				int imgheight = (int) (heightTemp * 5 / 6.0f);

				CsjAdManager.getManager().createAdNative(StartActivity1.this).loadSplashAd
						(new AdSlot.Builder()
								.setCodeId(ad.slotId)
								.setExpressViewAcceptedSize(width,height)
								.setImageAcceptedSize(imgwidth,imgheight)
								.build(), this, 3000);
			}
			else if ("百度".equals(ad.platform)) {

				showBaiduSplash(ad);
			}
			else {
				onNoAD(null);
			}
		}
		else
		{
			onNoAD(null);
		}

	}

	/**
	 * Nothing happens on load; the view is only added once rendering succeeds.
	 */
	@Override
	public void onSplashLoadSuccess(CSJSplashAd ad) {


	}

	@Override
	public void onSplashLoadFail(CSJAdError error) {
		onNoAD(null);
	}

	@Override
	public void onSplashRenderSuccess(CSJSplashAd ad) {

		if (ad != null) {
			View sv = ad.getSplashView();
			// The view is shown only while the activity is not finishing; otherwise, or with a
			// null ad, the no-ad exit runs.
			if (splashContainer != null && !StartActivity1.this.isFinishing()) {
				splashContainer.removeAllViews();
				//把图片布满全屏
				splashContainer.addView(sv);
				revealSplash();
				mainHandler.sendEmptyMessage(79);
				//设置SplashView的交互监听器
				ad.setSplashAdListener(this);

				settings.setSplashCount(settings.getSplashCount()+1);
				settings.setLastSplashTime(Calendar.getInstance().getTimeInMillis());

			} else {
				onNoAD(null);
			}
		} else {
			onNoAD(null);

		}
	}

	@Override
	public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
		onNoAD(null);
	}

	@Override
	public void onSplashAdClick(CSJSplashAd ad) {

		mainHandler.removeMessages(79);
		mainHandler.sendEmptyMessageDelayed(77, 300);
	}

	@Override
	public void onSplashAdClose(CSJSplashAd ad,int reason) {
		// Closing the CSJ ad goes to main at once, without the 300 ms delay.
		goToMain();
	}

	@Override
	public void onSplashAdShow(CSJSplashAd ad) {


	}


	@Override
	protected void onStop() {
		super.onStop();
		// Not set on the first run, so leaving for the agreement pages during consent does not
		// trigger onResume's direct jump.
		if(!firstLaunch) {
			stoppedInBackground = true;
		}
	}
	
	
	
	///以下为广点通开屏广告相关方法
	private void loadGdtSplash(
			final Activity activity,
			final ViewGroup container,
			final View skipContainer,
			String appId,
			final String posId,
			final SplashADListener adListener, final int fetchDelay) {


		// The SDK is initialised with the entry's appId and started; the ad is fetched only after
		// start succeeds, with fetchDelay 0, and a start failure goes straight to main.
		GDTAdSdk.initWithoutStart(activity, appId);
		GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
			@Override
			public void onStartSuccess() {

				gdtSplashAd = new SplashAD(activity, posId, adListener, fetchDelay);

				gdtSplashAd.fetchAdOnly();

			}
			@Override
			public void onStartFailed(Exception e) {

				goToMain();
			}
		});
	}

	@Override
	public void onADLoaded(long expireTimestamp) {
		// showAd runs only after fetchAdOnly produced a loaded ad, placing it in splashContainer.
		if (gdtSplashAd != null) {
			gdtSplashAd.showAd(splashContainer);
		}
	}

	@Override
	public void onADExposure() {
	}

	@Override
	public void onADPresent() {

		// Same reveal as revealSplash, but countdownText stays visible; onADTick serves both this
		// SDK listener and message 79.
		if (mainLaunched) {
			splashContainer.removeAllViews();
		}
		waitingForAd = false;
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(600);
		splashContainer.startAnimation(animation);

		settings.setSplashCount(settings.getSplashCount()+1);
		settings.setLastSplashTime(Calendar.getInstance().getTimeInMillis());
	}

	@Override
	public void onADClicked() {

	}

	@Override
	public void onADTick(long l) {
		// Appends rounded whole seconds to a string resource: 3400 ms shows as 3.
		String tickTemplate = getString(2131624099) + " %d";
		String tickText = String.format(Locale.CHINA, tickTemplate, Math.round(l / 1000f));
		countdownText.setText(tickText);
	}

	@Override
	public void onADDismissed() {

		// First dismissal only sets the flag; a second call, or the one onResume makes after a
		// dismissal during a pause, reaches goToMain.
		if (adDismissed) {
			goToMain();
		} else {
			adDismissed = true;
		}
	}

	@Override
	public void onNoAD(AdError error) {
		// Load failures, render failures and empty weight lists all arrive here, and callers pass
		// null; the exit is delayed 300 ms and skipped between onRestart and onResume.
		scheduleGoToMain();
   }

}
