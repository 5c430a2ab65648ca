/*
 * Splash activity. It styles the window, chooses background images from the build's channel
 * metadata, and records the extras it was launched with. On first use it shows a privacy agreement
 * dialog that must be accepted before continuing; otherwise it waits 800 ms and opens
 * MainActivity. The forwarded extras (from_widget_in, cityid, beTriggered, location_fail) are read
 * in onCreate and handed on by jumpToMain or the message handler.
 */
package com.taltedex.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.calendar.view.BottomDialog;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;

import app.alarm.WeatherPrefs;

import app.config.AccountManager;
import app.config.ApiUrls;

import app.notification.WeatherNotifier;

import java.util.Calendar;
import java.util.List;

public class StartActivity extends AppCompatActivity {

	private String cityId;

	private Handler delayHandler;

	String channel;

	ImageView bottomImage;

	/**
	 * Together with cityId, this is read from the launch Intent and passed to MainActivity so it
	 * can open the requested city.
	 */
	private boolean fromWidget = false;
	
	WeatherPrefs appSettings;
	
	/**
	 * For message 1, saves the city from the message data as the located city and forwards its
	 * name and id. For message 2, flags the location failure. Both cases then start MainActivity.
	 */
	Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {

			Intent intent = new Intent(StartActivity.this, MainActivity.class);

			if (msg.what == 1) {

				String cityName = msg.getData().getString("city");
				String id = msg.getData().getString("cityid");
				
				CityWeather cityWeather = new CityWeather();
				cityWeather.setCityName(cityName);
				cityWeather.setCityId(id);
				cityWeather.setLocated(true);
				cityWeather.setUpdateTime(System.currentTimeMillis());
				WeatherCityStore.saveLocationCity(StartActivity.this, cityWeather);

				intent.putExtra("city", cityName);
				intent.putExtra("cityid", id);

			} else if (msg.what == 2) {
				intent.putExtra("location_fail", true);
			}
			
			intent.putExtra("beTriggered", beTriggered);

			startActivity(intent);
			// The isFinishing guard avoids calling finish twice when the activity is already
			// closing.
			if (!isFinishing()) {
				finish();
			}


		};
	};

	private void jumpToMain() {

		List<CityWeather> weathers = WeatherCityStore.getAllCities(this);

		Intent intent = new Intent(this, MainActivity.class);
		// With no saved cities, MainActivity is told that location failed.
		if (weathers == null || weathers.size() == 0) {
			intent.putExtra("location_fail", true);
		}

		intent.putExtra("from_widget_in", this.fromWidget);
		// cityid is forwarded only for widget launches; from_widget_in is always sent.
		if (this.fromWidget) {
			intent.putExtra("cityid", this.cityId);
		}
		
		intent.putExtra("beTriggered", beTriggered);
		
		startActivity(intent);

		if (!isFinishing()) {
			finish();
		}

		overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

	}

	boolean beTriggered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//5.0以上版本
			Window window = getWindow();
			// 状态栏颜色改变。不改变内容区和底部导航的透明。
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Lets the layout draw under the status bar. The flags below then make that bar
			// transparent.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			//当 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS   标志没有被设置，这个方法没有任何效果。 否则，状态栏的颜色将被指定颜色取代。
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//设置状态栏颜色，需要FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS标志
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		setContentView(R.layout.start);

		ImageView rootLayout = (ImageView) this.findViewById(R.id.root_layout);

		this.channel = AppUtils2.getMetaData(this, "BaiduMobAd_CHANNEL");

		// For one channel value, a date window picks an alternate background. Both counts come
		// from DateUtils.daysBetween against two fixed days: at most zero from the later day and
		// at least zero from the earlier one.
		if(!StringUtils.isEmpty(channel) && channel.equals("huawei")){

			Calendar calendar1 = Calendar.getInstance();
			calendar1.set(2019, 6, 18);
			Calendar calendar2 = Calendar.getInstance();
			int differenceForwards = DateUtils.daysBetween(calendar1,calendar2);

			Calendar calendar3 = Calendar.getInstance();
			calendar3.set(2019, 6, 16);
			Calendar calendar4 = Calendar.getInstance();
			int differenceBackwards = DateUtils.daysBetween(calendar3,calendar4);

			if(differenceForwards<= 0 && differenceBackwards>=0){
				rootLayout.setBackgroundResource(R.drawable.start_bottom_hwwait);
			} else {
				rootLayout.setBackgroundResource(R.drawable.start_bottom);
			}

		} else {

			rootLayout.setBackgroundResource(R.drawable.start_bottom);


		}

		bottomImage = (ImageView) this.findViewById(R.id.bottom_img);

		// Four channel values share an alternate bottom image; every other channel, including an
		// empty one, gets the default.
		if (!StringUtils.isEmpty(this.channel) && (this.channel.equals("vivo") || this.channel.equals("yingyongbao")|| this.channel.equals("samsung")|| this.channel.equals("oppo")) ) {
			bottomImage.setBackgroundResource(R.drawable.bottom_vivo);
		} else {
			bottomImage.setBackgroundResource(R.drawable.bottom);
		}

		// Launches from the weather notification log an event and remove the notification.
		if (getIntent() != null && getIntent().hasExtra("notify")) {

			// 点击通知栏
			StatService.onEvent(this, "点击通知栏天气推送", "点击通知栏天气推送");


			WeatherNotifier.cancelNotification(this);

		}

		if (getIntent() != null && getIntent().hasExtra("from_widget_in")) {
			this.fromWidget = getIntent().getBooleanExtra("from_widget_in", false);
		}

		if (getIntent() != null && getIntent().hasExtra("cityid")) {
			this.cityId = getIntent().getStringExtra("cityid");
		}

		appSettings = new WeatherPrefs(this);
		
		// When no city ids other than the location city are stored, setFirstInWeather is reset to
		// false.
		if (StringUtils.isEmpty(appSettings.getAllCityIdExceptLocation())) {
			appSettings.setFirstInWeather(false);
		}

		if (getIntent() != null && getIntent().hasExtra("beTriggered")) {
			this.beTriggered = getIntent().getBooleanExtra("beTriggered", false);
		}

		// Until the agreement is accepted, no timer is started and navigation waits for the
		// dialog's buttons.
		if (appSettings.isShowAgreement()) {

			this.showPrivacyDialog(this);

		} else {

			delayHandler = new Handler();
			// The 800 ms delay keeps the splash visible before jumpToMain runs.
			delayHandler.postDelayed(new Runnable() {
				public void run() {

					jumpToMain();

				}
			}, 800);

		}

	}

	@Override
	protected void onDestroy() {

		if (delayHandler != null) {
			// Removing pending callbacks stops jumpToMain from running after the activity is
			// destroyed.
			delayHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Consuming back keeps the splash from being dismissed while it waits.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void  showPrivacyDialog(Context context){

		BottomDialog dialog = new BottomDialog(context, R.style.ActionSheetDialogStyle);
		// 填充对话框的布局
		View inflate = LayoutInflater.from(context).inflate(R.layout.layout_splash_privacy_dialog_pop_ups, null);

		dialog.setContentView(inflate);

		// The dialog cannot be dismissed by touching outside or by back, so only the exit or
		// accept button ends it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);


		TextView treatyTv = inflate.findViewById(R.id.treaty_tv);
		treatyTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String url = "http://www.vendor.example/agreement/userAgreement.html";

				WebViewActivity.start(context,url);

			}
		});
		TextView privacy_tv = inflate.findViewById(R.id.privacy_tv);
		privacy_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The channel is appended directly after the base URL, so that base has to end
				// where a query parameter can start.
				String url = ApiUrls.privacyPolicyUrl() + "source=" + channel + "&aidx=12_";

				WebViewActivity.start(context,url);

			}
		});
		TextView iKnowTv = inflate.findViewById(R.id.i_know_tv);
		iKnowTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing the flag means later launches skip the dialog and take the 800 ms path.
				appSettings.setShowAgreement(false);
				dialog.dismiss();

				AccountManager accountManager = new AccountManager(StartActivity.this);
				// Account setup runs only after the agreement is accepted, before moving on.
				accountManager.init();

				jumpToMain();
			}
		});

		TextView exitTv = inflate.findViewById(R.id.exit_tv);
		exitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Declining closes the splash without opening MainActivity.
				finish();

			}
		});
		dialog.show();

	}
}
