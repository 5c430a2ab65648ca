/*
 * Lists the weather warnings cached for one city. onCreate reads the city id from the "cityid"
 * extra and looks the city up with WeatherCityStore.findCachedCity. When no city or no warnings
 * are found, it closes at once with a short toast. Otherwise a WarningListAdapter over the
 * warnings fills a vertical RecyclerView. Every exit path (the back icon, the back key and the
 * empty case) finishes with the same push_up animation pair, and onResume and onPause bracket the
 * page for StatService.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.AppUtils2;

import adapter.WarningListAdapter;

public class AlertActivity extends Activity{

	private RecyclerView alertList;

	private WarningListAdapter adapter;

	private Boolean refresh = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils2.applyStatusBarStyleWithView(this, Color.TRANSPARENT, false);
		setContentView(R.layout.alert_ls);
		String cityId = getIntent().getStringExtra("cityid");
		CityWeather cacheCityWeatherInfo =
				WeatherCityStore.findCachedCity(this, cityId);
		// A null city, a null list and an empty list all take the same early exit. The return
		// keeps the rest of onCreate from touching the missing data.
		if(cacheCityWeatherInfo == null || cacheCityWeatherInfo.getWarnings() == null || cacheCityWeatherInfo.getWarnings().size() == 0) {
			Toast.makeText(this, "\u6682\u65e0\u9884\u8b66\u4fe1\u606f", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			return;
		}
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
		adapter = new WarningListAdapter(this, cacheCityWeatherInfo.getWarnings());
		alertList = (RecyclerView)findViewById(R.id.recycler_view);

		// setHasFixedSize tells RecyclerView that changes in the adapter's contents do not change
		// the size of the list view itself.
		alertList.setHasFixedSize(true);
		alertList.setAdapter(adapter);
		alertList.setLayoutManager(
				new LinearLayoutManager(this));

		((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
	}

	/**
	 * 按后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here so the activity can finish with its own push_up transition
		// instead of the default one.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//百度统计代码
		StatService.onPageEnd(this, "预警");
	}

	@Override
	protected void onResume() {
		super.onResume();
		//百度统计代码
		StatService.onPageStart(this, "预警");
	}
}
