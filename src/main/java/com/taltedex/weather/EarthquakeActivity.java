/*
 * Shows the earthquake list from one city's weather: the launching intent carries a serialized
 * CityWeather under weatherSet, and its getEarthquakes result feeds a ForecastAdapter in a
 * vertical list. The back button and the back key both finish with the drawer animation. onResume
 * and onPause open and close the 地震详情 page for StatService, so the recorded time covers only while
 * the screen is in front.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.utils.AppUtils2;

import adapter.ForecastAdapter;

public class EarthquakeActivity extends Activity {

    private RecyclerView listView;
    private ForecastAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 0x00000000 is a fully transparent ARGB colour.
        AppUtils2.setStatusBarColor(this, 0x00000000);
        setContentView(R.layout.activity_earthquake);
        String id = getIntent().getStringExtra("cityid");
        Bundle bundle = getIntent().getExtras();
        // The extras must hold a CityWeather under weatherSet; the cast and the getEarthquakes
        // call below depend on it.
        CityWeather weather = (CityWeather) bundle.getSerializable("weatherSet");

        RelativeLayout bg = (RelativeLayout) findViewById(R.id.rl_bg);

        adapter = new ForecastAdapter(EarthquakeActivity.this, weather.getEarthquakes());
        listView = (RecyclerView) findViewById(R.id.list);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));

        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_drawer_in, R.anim.anim_drawer_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here instead of by super, so the drawer animation replaces the
        // default exit; false is returned after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.anim_drawer_in, R.anim.anim_drawer_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so each visit to the page is timed.
        StatService.onPageEnd(this, "地震详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "地震详情");
    }

}
