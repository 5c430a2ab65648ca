/*
 * Lets the user pick a visual style for a 4x2 home-screen weather widget before the launcher
 * places it. onCreate marks the result as canceled, builds the UI and reads the widget id, closing
 * at once if none arrived. A gallery of preview images drives onItemSelected, which keeps the
 * chosen position in selectedStyle. The confirm button and both settings shortcuts end in
 * saveConfigAndFinish, which stores that position, redraws the widget and returns RESULT_OK with
 * the id.
 */
package com.taltedex.weather.widget;

import android.Manifest;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.AppHelper;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.utils.AppInfoUtils;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.view.ecogallery.EcoGallery;
import com.taltedex.weather.view.ecogallery.EcoGalleryAdapterView;

import adapter.IconGridAdapter;

import app.alarm.WidgetPrefs;

public class WeatherWidget4x2Configure extends AppCompatActivity implements View.OnClickListener,
		EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

	/**
	 * Id of the widget being configured. 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so the id
	 * stays invalid unless the launching intent supplies one.
	 */
	private int appWidgetId = 0;
	/**
	 * Gallery position last selected, saved unchanged through WidgetPrefs, so its meaning depends
	 * on the order of styleImages.
	 */
	private int selectedStyle = 0;

	private IconGridAdapter adapter;
	private EcoGallery gallery;
	private ImageSwitcher imageSwitcher;
	private TextView styleNameView;

	/**
	 * Parallel to styleImages: index i names the preview at index i, and onItemSelected reads both
	 * arrays with the same position.
	 */
	private String[] styleNames = { "黑色透明/白字", "白色透明/白字", "黑色主题/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字" };
	private int[] styleImages = {
			R.drawable.weather_widget_style1_preview,
			R.drawable.weather_widget_style6_preview,
			R.drawable.weather_widget_style5_preview,
			R.drawable.weather_widget_style3_preview,
			R.drawable.weather_widget_style4_preview,
			R.drawable.weather_widget_style2_preview };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils2.setStatusBarColor(this, Color.parseColor("#016982"));
		// Set before anything else so that backing out, or the early finish below, reports
		// cancellation to the widget host, which then drops the pending widget.
		setResult(RESULT_CANCELED);

		initViews();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// Missing extras also end here, because the field keeps its initial 0.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	private void initViews() {
		setContentView(R.layout.weather_widget_4x2_activity_config);
		adapter = new IconGridAdapter(styleImages, this, 0);
		gallery = (EcoGallery) findViewById(R.id.gallery);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.image_switcher);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		gallery.setSelection(1);
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

		ImageView bgImage = (ImageView) findViewById(R.id.iv_weather_bg_4x2);
		// Both storage permissions must already be held, and none are requested here. Without them
		// the layout's own background stays.
		boolean isStoragePermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if (isStoragePermissionGranted) {
			try {
				Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
				if (wallpaperDrawable != null) {
					// A wallpaper drawable that is not a BitmapDrawable makes this cast throw, and
					// the empty catch then leaves the default background.
					bgImage.setImageBitmap(((BitmapDrawable) wallpaperDrawable).getBitmap());
				}
			} catch (Exception e) {
			}
		}

		styleNameView = (TextView) findViewById(R.id.tv_4x2_style_name);

		LinearLayout mLayoutTitleHelp = (LinearLayout) findViewById(R.id.ll_appwidget_help);
		mLayoutTitleHelp.setOnClickListener(this);
		TextView mWidgetConfirm = (TextView) findViewById(R.id.btn_widget_confirm);
		mWidgetConfirm.setOnClickListener(this);

		TextView toDefaultSetting = (TextView) findViewById(R.id.tv_to_default_settings_4x2);
		toDefaultSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the app's widget settings screen, then saves and closes. The widget is
				// therefore kept with the current style rather than cancelled.
				WeatherWidget4x2Configure.this.startActivity(MyUtils.getWidgetIntent(WeatherWidget4x2Configure.this));
				saveConfigAndFinish();
				StatService.onEvent(WeatherWidget4x2Configure.this,
						"4x2插件——去设置", "4x2插件——去设置");
			}
		});

		ImageView openWeather = (ImageView) findViewById(R.id.iv_4x2_to_open_weather);
		openWeather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same action as the settings text above, reached from this icon.
				WeatherWidget4x2Configure.this.startActivity(MyUtils.getWidgetIntent(WeatherWidget4x2Configure.this));
				saveConfigAndFinish();
				StatService.onEvent(WeatherWidget4x2Configure.this,
						"4x2插件——去设置", "4x2插件——去设置");
			}
		});

		ImageView mTvAppGroup = (ImageView) findViewById(R.id.iv_qq_group);

		mTvAppGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.joinQqGroup(WeatherWidget4x2Configure.this);
				StatService.onEvent(WeatherWidget4x2Configure.this,
						"4x2插件——客服", "4x2插件——客服");
			}
		});

	}

	/**
	 * 保存 并退出
	 */
	private void saveConfigAndFinish() {
		// The style is stored before updateWidget runs, so anything the update reads from
		// WidgetPrefs already sees the new choice.
		WidgetPrefs widgetPrefs = new WidgetPrefs(this);
		widgetPrefs.setWeatherWidget4x2Bg(selectedStyle);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		WeatherWidget4x2 mWeatherWidget4x2 = new WeatherWidget4x2();
		mWeatherWidget4x2.updateWidget(this, appWidgetManager, appWidgetId);

		Intent intent = new Intent();
		// The host expects the same widget id back with RESULT_OK before it completes adding the
		// widget.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public View makeView() {
		// Called by the ImageSwitcher to create its child views. FIT_CENTER keeps each image's
		// aspect ratio inside the view.
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return iv;
	}

	@Override
	public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
		// The modulo keeps the image index inside the six previews. For example, position 7 shows
		// styleImages[1].
		imageSwitcher.setBackgroundResource(styleImages[position % styleImages.length]);
		selectedStyle = position;
		styleNameView.setText(styleNames[position]);
	}

	@Override
	public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_appwidget_help:
			// Opens the help guide page in WebViewActivity with an empty title and the help flag
			// set. This activity stays open behind it.
			Intent mIntent = new Intent(this, WebViewActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("KEY_URL", "http://www.weather-app.example/guide/weather/index");
			mIntent.putExtra("KEY_TITLE", "");
			mIntent.putExtra("isHelp", true);
			startActivity(mIntent);
			StatService.onEvent(WeatherWidget4x2Configure.this,
					"4x2插件——帮助须知", "4x2插件——帮助须知");
			break;
		case R.id.btn_widget_confirm:
			// Confirm saves the current selection and closes. The analytics event is still logged
			// afterwards, because finish() does not end the rest of this method.
			saveConfigAndFinish();
			StatService.onEvent(WeatherWidget4x2Configure.this,
					"4x2插件——已设置", "4x2插件——已设置");
			break;
		}
	}
}
