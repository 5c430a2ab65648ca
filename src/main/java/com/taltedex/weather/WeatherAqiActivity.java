/*
 * Shows the air-quality detail for one stored city. The city id and AQI value come in as intent
 * extras, and the screen closes at once when the id is empty or no stored city matches it.
 * Otherwise the header shows the stored city's name, and setupPager builds one tab labelled with
 * the AQI value, backed by one AqiDetailFragment that gets the city id and that value.
 */
package com.taltedex.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.weather.entities.DateLabel;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.view.magicindicator.MagicIndicator;

import adapter.FragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeatherAqiActivity extends AppCompatActivity {

            private ViewPager viewPager;

            /**
             * Stored record for cityId; it is only used here for the header title.
             */
            private CityWeather aqiData;
            private String cityId;
            /**
             * Page to open on. With the single fragment setupPager makes, 1 is never less than the
             * count, so the pager stays on page 0.
             */
            private int initialPage = 1;
            /**
             * AQI value from the "aqi" extra, 0 when absent. It becomes the tab label and is
             * parsed back to an int for the fragment.
             */
            private int aqiValue = 0;
            private List<DateLabel> tabs;
             private List<Fragment> fragments;

            public WeatherAqiActivity() {
                        Boolean is_open_city = true;
            }

            /**
             * Builds the tab labels, one fragment per label that has text, and the pager adapter,
             * then moves to initialPage when enough pages exist.
             */
            private void setupPager() {
                        tabs = new ArrayList<>();
                        fragments = new ArrayList<>();

                                // The label is the AQI value as text; for example aqi 85 gives the
                                // label "85", which is parsed back to 85 for the fragment.
                                DateLabel label2 = new DateLabel();
                                label2.setLabel(String.valueOf(aqiValue));
                                tabs.add(label2);
                                int size = tabs.size();
                                for (int i = 0; i < size; i++) {
                                            if (tabs.get(i) != null && tabs.get(i).getLabel() != null ) {
                                                        fragments.add(com.taltedex.weather.fragment.
                                                                                AqiDetailFragment.newInstance(cityId, Integer.parseInt(tabs.get(i).getLabel())));
                                            }
                                }

                        // The adapter is set after the fragment list is complete, so the pager
                        // sees every page from the start.
                        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));

                        int fragmentCount = fragments.size();
                        // With one fragment and initialPage 1, the test 1 > 1 is false, so the
                        // pager keeps its first page.
                        if (fragmentCount > initialPage) {
                                    viewPager.setCurrentItem(initialPage);
                        }

            }

            /**
             * The back arrow calls finish() for the slide-out animation, and the title shows the
             * stored city name. aqiData must already be loaded when this runs.
             */
            private void setupHeader() {
                        ImageView close_btn = (ImageView) findViewById(R.id.back_btn);
                        close_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                                finish();
                                    }
                        });
                        TextView title = (TextView) findViewById(R.id.title);

                         title.setText(aqiData.getCityName());

            }

            /**
             * All exits, including the back key and the header arrow, go through here, so they
             * share the same slide-out animation.
             */
            @Override
            public void finish() {
                        super.finish();
                        this.overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
            }

            /**
             * Reads the extras and loads the stored city. Only when both exist does it build the
             * header and pager; otherwise it closes before any view is filled.
             */
            @Override
            protected void onCreate(Bundle savedInstanceState) {

                        super.onCreate(savedInstanceState);
                        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        AppUtils2.setStatusBarColor(this, 0);
                        this.setContentView(R.layout.weather_activity_aqi);

                        Intent intent = getIntent();
                        cityId = intent.getStringExtra("cityId");
                        aqiValue = intent.getIntExtra("aqi",0);

                        // An empty or missing id closes the screen before the database lookup.
                        if (StringUtils.isEmpty(cityId)) {
                                    finish();
                                    return;
                        }

                        // A city that is not stored locally also closes the screen, so setupHeader
                        // never sees a null aqiData.
                        aqiData = WeatherCityStore.findCachedCity(this, cityId);
                        if (aqiData == null) {
                                   finish();
                                   return;
                        }
                        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
                        MagicIndicator indicator = findViewById(R.id.indicator);

                        // setupHeader reads aqiData, which the null check above guarantees.
                        setupHeader();
                        setupPager();
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                        // Back is routed through finish() to get the slide-out animation.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    finish();
                                    // super.onKeyDown is not called for back, so only finish()
                                    // handles the key.
                                    return false;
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

}
