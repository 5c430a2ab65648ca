/*
 * Lets the user pick a city to add and hands it back to the calling screen as an activity result.
 * At startup a background thread downloads the hot-city list, or falls back to the built-in JSON,
 * and fills cityNames and cityIds. It then posts message 4 to the handler, which rebuilds the
 * views on the main thread. Typing in the search box swaps the hot-city grid for a search list;
 * tapping a grid or list entry ends in finishWithCity. Tapping the grid's locate entry starts
 * LocationHelper2 with the same handler, and location message 1 also ends in finishWithCity.
 */
package com.taltedex.weather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.DatabaseInit;
import com.taltedex.weather.entities.LocationHelper2;
import com.taltedex.weather.entities.ServerUrls;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.AppInfoUtils;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.HttpUtils;
import com.taltedex.weather.utils.MyUtils;

import adapter.CityAdapter;
import adapter.CityListAdapter;
import adapter.CitySearchAdapter;

import app.alarm.LocationPrefs;
import app.alarm.WeatherPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherAddCity extends AppCompatActivity {

            private EditText searchBox;  //输入框
            private ImageView clearButton; // 清除按钮
            private TextView hintText; // 提示文字
            private ListView searchList;  //列表
            private GridView cityGrid;

            private CityListAdapter hotCityAdapter;
            private CitySearchAdapter searchAdapter;
            /**
             * Built-in fallback list of cityid/city pairs. loadCityData parses it when the
             * download is skipped, returns an empty body, or throws.
             */
            private String defaultCityJson="[{\"cityid\":\"1000\",\"city\":\"东莞\"},{\"cityid\":\"104\",\"city\":\"大连\"},{\"cityid\":\"1045\",\"city\":\"南京\"},{\"cityid\":\"1061\",\"city\":\"无锡\"},{\"cityid\":\"1084\",\"city\":\"常州\"},{\"cityid\":\"1093\",\"city\":\"苏州\"},{\"cityid\":\"1185\",\"city\":\"杭州\"},{\"cityid\":\"1208\",\"city\":\"宁波\"},{\"cityid\":\"1286\",\"city\":\"南昌\"},{\"cityid\":\"1399\",\"city\":\"济南\"},{\"cityid\":\"1407\",\"city\":\"青岛\"},{\"cityid\":\"1547\",\"city\":\"合肥\"},{\"cityid\":\"1654\",\"city\":\"福州\"},{\"cityid\":\"1665\",\"city\":\"厦门\"},{\"cityid\":\"1742\",\"city\":\"石家庄\"},{\"cityid\":\"182\",\"city\":\"长春\"},{\"cityid\":\"1909\",\"city\":\"太原\"},{\"cityid\":\"2\",\"city\":\"北京\"},{\"cityid\":\"2182\",\"city\":\"西安\"},{\"cityid\":\"2331\",\"city\":\"兰州\"},{\"cityid\":\"24\",\"city\":\"天津\"},{\"cityid\":\"2440\",\"city\":\"西宁\"},{\"cityid\":\"250\",\"city\":\"哈尔滨\"},{\"cityid\":\"2635\",\"city\":\"成都\"},{\"cityid\":\"2827\",\"city\":\"昆明\"},{\"cityid\":\"284739\",\"city\":\"银川\"},{\"cityid\":\"2982\",\"city\":\"贵阳\"},{\"cityid\":\"3084\",\"city\":\"拉萨\"},{\"cityid\":\"3173\",\"city\":\"香港\"},{\"cityid\":\"3176\",\"city\":\"澳门\"},{\"cityid\":\"3179\",\"city\":\"台北\"},{\"cityid\":\"379\",\"city\":\"郑州\"},{\"cityid\":\"39\",\"city\":\"上海\"},{\"cityid\":\"52\",\"city\":\"重庆\"},{\"cityid\":\"537\",\"city\":\"武汉\"},{\"cityid\":\"650\",\"city\":\"长沙\"},{\"cityid\":\"776\",\"city\":\"南宁\"},{\"cityid\":\"886\",\"city\":\"广州\"},{\"cityid\":\"892\",\"city\":\"深圳\"},{\"cityid\":\"900\",\"city\":\"汕头\"},{\"cityid\":\"917\",\"city\":\"佛山\"},{\"cityid\":\"94\",\"city\":\"沈阳\"}]";


            /**
             * Parallel to cityIds: index i in both lists describes the same grid cell, and index 0
             * is always the locate entry that parseCityJson inserts.
             */
            private List<String> cityNames = new ArrayList<>();
            /**
             * Unlike cityNames, parseCityJson clears this list in place instead of replacing it.
             */
            private List<String> cityIds = new ArrayList<>();

            /**
             * Passed to CityListAdapter when the grid is built.
             */
            private boolean showLocateItem = false;

            //是否是第一次安装
            boolean firstRun = true;
            //搜索栏点击 事件
            private AdapterView.OnItemClickListener searchItemListener = new AdapterView.OnItemClickListener() {

                        // Handles a tap in the search result list: takes the display name and city
                        // id from the search adapter, rejects cities already stored, and otherwise
                        // returns the city to the caller and hides the keyboard.
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                                    // 获取选择的城市ID
                                    if (!NetworkUtils
                                                .isNetworkAvailable(WeatherAddCity.this)) {
                                                // Only a toast; the method goes on to read the
                                                // tapped item.
                                                Toast.makeText(WeatherAddCity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                    @SuppressWarnings("unchecked")

                                    CityAdapter adapter = (CitySearchAdapter) searchList.getAdapter();

                                    String itemText = adapter.getItemText(position);
                                    String cityId = adapter.getCityId(position);
                                    // Search rows join fields with "  -  ", and only the first
                                    // field is used as the city name; for example "A  -  B" yields
                                    // "A".
                                    String[] strs = itemText.split("  -  ");
                                    // A city already stored locally is not returned again; the
                                    // screen stays open with a toast.
                                    if (WeatherCityStore.isCityCached(WeatherAddCity.this, cityId)) {
                                                Toast.makeText(WeatherAddCity.this, R.string.wearher_city_added,
                                                         Toast.LENGTH_SHORT).show();
                                                return;
                                    }

                                    // false marks a manual choice, so finishWithCity applies the
                                    // city-count limit.
                                    finishWithCity(strs[0], cityId,false);
                                    // finishWithCity has already called finish(), but the window
                                    // token is still valid here, so the keyboard can still be
                                    // hidden.
                                    InputMethodManager imm = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                                imm.hideSoftInputFromWindow (searchBox.getWindowToken(), 0);
                                    }
                        }
            };

            //定位数据返回后 是否需要启动
            boolean locationEnabled = true;
            //城市按钮点击事件
            private AdapterView.OnItemClickListener hotItemListener = new AdapterView.OnItemClickListener() {
                        // Handles a tap on the hot-city grid. The locate entry starts a location
                        // lookup, or asks for the fine-location permission first; any other entry
                        // is returned at once.
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The network state at tap time decides whether the locate
                                    // entry may run; for other entries the flag is set but not
                                    // read.
                                    if (!NetworkUtils.isNetworkAvailable(WeatherAddCity.this)) {
                                                locationEnabled = false;
                                       Toast.makeText(WeatherAddCity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                                locationEnabled = true;
                                    }
                                    @SuppressWarnings("unchecked")
                                    CityListAdapter adapter = (CityListAdapter) cityGrid.getAdapter();

                                    // Entries the adapter reports as selected do nothing.
                                    if( adapter.isSelected(i)){
                                                return;
                                    }
                                    String item = adapter.getName( i);
                                    String cityId = adapter.getCode(i);
                                    // The locate entry is recognised by its text, which
                                    // parseCityJson sets to the same localized string.
                                    if (item!=null&&item.equals(getString(R.string.location))) {
                                                if (!locationEnabled) {
                                                            return;
                                                }
                                                if (ContextCompat.checkSelfPermission(WeatherAddCity.this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                            Toast.makeText(WeatherAddCity.this,"请检查定位权限是否打开",Toast.LENGTH_LONG).show();
                                                            // Request code 123 is matched in
                                                            // onRequestPermissionsResult, which starts the
                                                            // location lookup once the permission is granted.
                                                            ActivityCompat.requestPermissions(WeatherAddCity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                                                } else {
                                                     new LocationHelper2(WeatherAddCity.this, handler).startLocation(WeatherAddCity.this);
                                                }
                                    } else {
                                                // A plain grid choice clears the located flag before
                                                // the city is returned as a non-located pick.
                                                isLocated = false;
                                                finishWithCity(item, cityId,false);
                                    }
                        }
            };

            /**
             * Set to true only when a city from location message 1 is returned, and to false on a
             * manual grid pick.
             */
            private boolean isLocated;

            /**
             * Runs on the main thread and receives messages from two sources: what 1 to 3 from the
             * LocationHelper2 instances this handler is given, and what 4 from loadCityData once
             * the city lists are filled.
             */
            private Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {

                                    switch (msg.what) {
                                                // Location finished: the located city is read back
                                                // from LocationPrefs rather than from the message,
                                                // and is returned only when a city id was stored.
                                                case 1:

                                                            Toast.makeText(WeatherAddCity.this, getString(R.string.location_tip), Toast.LENGTH_LONG).show();

                                                            LocationPrefs locationPrefs = new LocationPrefs(WeatherAddCity.this);
                                                            String cityName = locationPrefs.getCityCn();
                                                            String cityId = locationPrefs.getCityId();
                                                            if (!StringUtils.isEmpty(cityId)) {
                                                                        isLocated = true;
                                                                        // true skips the city-count limit in finishWithCity
                                                                        // and sets isLocation in the result.
                                                                        finishWithCity(cityName, cityId,true);
                                                                        StatService.onEvent(WeatherAddCity.this, "WeatherAddCity", "热门城市定位：" + cityName, 1);
                                                            }
                                                            break;
                                                // Location could not finish; showGpsTip picks the
                                                // toast based on whether GPS is enabled.
                                                case 2:

                                                            showGpsTip();

                                                            break;
                                                case 3:

                                                            //已选择该城市
                                                            Toast.makeText(WeatherAddCity.this, getString(R.string.wearher_city_added), Toast.LENGTH_SHORT).show();

                                                            break;
                                                // City data is ready. Zero ids means no list could
                                                // be parsed, so the user is asked to retry.
                                                case 4:
                                                            if (cityIds.size() == 0) {
                                                                        Toast.makeText(WeatherAddCity.this, getString(R.string.try_again), Toast.LENGTH_LONG).show();
                                                            } else {
                                                                         // parseCityJson replaced cityNames with a new list
                                                                         // object, so the views are built again to give the
                                                                         // grid an adapter that holds the current lists.
                                                                         initViews();
                                                            }
                                                            break;
                                    }
                                    super.handleMessage(msg);
                        }
            };

            /**
             * Every edit, including one made by the clear button, is forwarded to filterCities,
             * which switches between the grid and the search list.
             */
            private TextWatcher searchWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                                    // 当输入框里面的值为空，更新为全部列表的内容
                                    filterCities(editable.toString());
                        }
            };

            /**
             * Every exit from this screen goes through here, so the slide-out animation is applied
             * each time.
             */
            @Override
            public void finish() {
                        super.finish();
                        this.overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
            }

            /**
             * Sets up a title-less window with the keyboard hidden, starts the city download, and
             * builds the views at once with whatever lists exist. It then records first-run state
             * and may ask once for app permissions.
             */
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        AppUtils2.setStatusBarColor(this, 0);
                        this.setContentView(R.layout.weather_activity_addcity);

                        Intent intent = getIntent();
                         if (intent.hasExtra("is_first_in")) {
                                    intent.getBooleanExtra("is_first_in", false);
                         }
                        // The local database is prepared before any view or listener reads stored
                        // cities.
                        DatabaseInit.initDatabase(this);

                        // Asynchronous: initViews below runs against the lists as they are now,
                        // and the handler builds the views again when message 4 arrives.
                        loadCityData();
                        initViews();
                        setupCloseButton();


                        // Decides first run. A run counts as first only when no cities are stored
                        // and the stored version is still 0. Because && binds tighter than ||, a
                        // non-zero stored version alone makes firstRun false.
                        List<CityWeather> WeatherCityList = WeatherCityStore.getAllCities(this);
                        WeatherPrefs weatherPrefs = new WeatherPrefs(this);
                        int version = weatherPrefs.getCurrentVersion();
                        int versionCode = AppUtils2.getVersionCode(this);
                        if (WeatherCityList != null && WeatherCityList.size() != 0 || version != 0) {
                            firstRun = false;
                        } else {
                            // Storing the current version code means a later start will not be
                            // taken as a first run, even if no city has been added yet.
                            weatherPrefs.setCurrentVersion(versionCode);
                            firstRun = true;
                            // On a first run, permissions that are already granted are logged as
                            // new grants right away.
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                StatService.onEvent(this,"新增电话权限","新增电话权限");
                            }

                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                StatService.onEvent(this,"新增存储权限","新增存储权限");
                            }
                        }

                        // The flag is cleared before the request, so the permission prompt is
                        // triggered at most once for as long as the stored flag stays false.
                        if(weatherPrefs.isShowPermissionDialog()){
                            weatherPrefs.setShowPermissionDialog(false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // The request is started from a separate thread, and only on
                                    // API 23 and above, where runtime permissions exist.
                                    new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                            MyUtils.requestAppPermissions(WeatherAddCity.this);
                                                }
                                    }).start();
                            }
                        }
            }


            @Override
            protected void onPause() {
                        super.onPause();
                        StatService.onPageEnd(this, "添加页");
            }

            /**
             * Handles two request codes. 123 comes from the locate entry in the grid and starts
             * location when fine location is now granted. 101 logs each phone-state or storage
             * permission in the result as granted or denied, with extra events on a first run or
             * when the user chose not to be asked again.
             */
            @Override
            public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        switch (requestCode) {
                                    case 123:
                                                // Rechecks the permission itself instead of reading
                                                // grantResults.
                                                if (ContextCompat.checkSelfPermission(WeatherAddCity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                                            new LocationHelper2(this, handler).startLocation(this);
                                                }
                                                break;
                                    case 101:
                                                // An empty result, such as from a cancelled request,
                                                // is ignored.
                                                if (permissions == null || permissions.length == 0) {
                                                            return;
                                                }
                                                for (int i = 0; i < permissions.length; i++) {
                                                            // grantResults[i] is read only when the array is
                                                            // non-empty; anything else counts as a denial.
                                                            if (grantResults != null && grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                                                        switch (permissions[i]) {
                                                                                    case Manifest.permission.READ_PHONE_STATE:
                                                                                                StatService.onEvent(this,"电话权限","电话权限");
                                                                                                if(firstRun){
                                                                                                            StatService.onEvent(this,"新增电话权限","新增电话权限");
                                                                                                }
                                                                                                break;
                                                                                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                                                                                StatService.onEvent(this,"存储权限","存储权限");
                                                                                                if(firstRun){
                                                                                                            StatService.onEvent(this,"新增存储权限","新增存储权限");
                                                                                                }
                                                                                                break;
                                                                        }

                                                            } else {
                                                                        // shouldShowRequestPermissionRationale returning
                                                                        // false after a denial is logged as the user having
                                                                        // turned off further prompts.
                                                                        switch (permissions[i]) {
                                                                                    case Manifest.permission.READ_PHONE_STATE:
                                                                                                StatService.onEvent(this,"拒绝电话权限","拒绝电话权限");
                                                                                                // 判断用户是否拒绝过该权限
                                                                                                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i])){
                                                                                                            StatService.onEvent(this,"不在提醒电话权限","不在提醒电话权限");
                                                                                                }
                                                                                                break;
                                                                                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                                                                                StatService.onEvent(this,"拒绝存储权限","拒绝存储权限");
                                                                                                // Same check as above, for the storage permission.
                                                                                                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i])){
                                                                                                            StatService.onEvent(this,"不在提醒存储权限","不在提醒存储权限");
                                                                                                }
                                                                                                break;
                                                                        }
                                                            }
                                                }
                                                break;
                        }

            }

            @Override
            protected void onResume() {
                        super.onResume();
                        StatService.onPageStart(this, "添加页");
            }

            /**
             * Fills cityNames and cityIds off the main thread, then posts what 4 so the handler
             * can redraw the grid whether or not the download worked.
             */
            private void loadCityData() {
                        new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                                try {
                                                            // Without a network, cachedCityJson keeps its
                                                            // earlier value, which starts as an empty string, so
                                                            // the built-in list is used.
                                                            if (NetworkUtils.isNetworkAvailable(WeatherAddCity.this)) {
                                                                        // If this throws, the catch below parses the
                                                                        // fallback list instead.
                                                                        cachedCityJson = HttpUtils.get(ServerUrls.hotCitiesUrl);
                                                            }
                                                            // An empty or missing download body is replaced by
                                                            // the built-in list.
                                                            if(StringUtils.isEmpty(cachedCityJson)){
                                                              cachedCityJson=defaultCityJson;
                                                            }
                                                            parseCityJson(cachedCityJson);

                                                } catch (Exception e) {
                                                            // Any failure in the download or in parsing falls
                                                            // back to the built-in list. A second failure is
                                                            // only printed, and the handler then sees whatever
                                                            // the lists hold.
                                                            e.printStackTrace();
                                                            try {
                                                                        parseCityJson(defaultCityJson);
                                                            } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                            }
                                                }
                                                // Posted in every case, so the handler always gets
                                                // the chance to rebuild the views or show the retry
                                                // toast.
                                                Message msg = new Message();
                                                msg.what = 4;
                                                handler.sendMessage(msg);
                                    }
                        }).start();
            }

            /**
             * Last downloaded hot-city JSON. It starts empty, which makes loadCityData use the
             * built-in list when there is no network.
             */
            private String cachedCityJson = "";

            /**
             * Reports why location did not finish: a request to turn on GPS when the GPS provider
             * is off, and the locate-your-city message when it is on.
             */
            private void showGpsTip() {
                        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                        boolean providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (!providerEnabled) {
                                   Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
                        } else {
                                    Toast.makeText(this, getString(R.string.locate_your_city), Toast.LENGTH_SHORT).show();
                        }
            }

            /**
             * The close button only finishes the activity, so no result is set.
             */
            private void setupCloseButton() {
                        Button btn = (Button) findViewById(R.id.close_btn);
                        btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                                finish();
                                    }
                        });
            }

            /**
             * Looks up the views and wires their listeners. It builds the grid adapter over the
             * current cityNames and cityIds, and shows the last located city name from
             * LocationPrefs. It runs once from onCreate and again on each handler message 4.
             */
            private void initViews() {
                        searchBox = (EditText) this.findViewById(R.id.search_box);
                        searchBox.addTextChangedListener(searchWatcher);
                        searchBox.setTextColor(Color.WHITE);

                        hintText = (TextView) findViewById(R.id.hint_text);

                        clearButton = (ImageView) this.findViewById(R.id.clear_btn);
                        clearButton.setVisibility(View.GONE);
                        clearButton.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                    public void onClick(View v) {
                                                searchBox.setText("");
                                    }
                        });
                        // With an empty search box the clear button stays hidden; filterCities
                        // shows it again once text is entered.
                        if (searchBox.getText().toString() == null || searchBox.getText().toString().equals("")) {
                               clearButton.setVisibility(View.GONE);
                        }


                        // A new search adapter is made each time; filterCities attaches it to the
                        // list only when the search text is non-empty.
                        searchAdapter = new CitySearchAdapter(this);
                        searchList = (ListView) this.findViewById(R.id.city_list);
                        searchList.setOnItemClickListener(searchItemListener);

                        searchList.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                                                // Only a drag by the finger hides the keyboard; idle
                                                // and fling states leave it as it is.
                                                if (scrollState == SCROLL_STATE_IDLE) {

                                                } else {
                                                            //当滚动屏幕时，键盘关闭
                                                            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                                                                        hideKeyboard(WeatherAddCity.this, searchBox);
                                                            }
                                                }
                                    }

                                    @Override
                                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                                    }
                        });
                        // The adapter is given the list objects that exist at this moment; a later
                        // parseCityJson that replaces cityNames needs initViews to run again to
                        // show the new names.
                        hotCityAdapter = new CityListAdapter(this, cityNames, cityIds, showLocateItem);
                        cityGrid = (GridView) this.findViewById(R.id.hotcity);
                        cityGrid.setAdapter(hotCityAdapter);
                        cityGrid.setOnItemClickListener(hotItemListener);


                        TextView mTextView20 = (TextView) findViewById(R.id.gps_cityname);

                        // An empty stored name leaves cityCn as "", so the label shows only the
                        // my-location prefix.
                        LocationPrefs locationPrefs = new LocationPrefs(this);
                        String cityCn = "";
                        if(!StringUtils.isEmpty(locationPrefs.getCityCn())){
                                    cityCn = locationPrefs.getCityCn();
                        }

                        // 显示出myLocationTextView
                        String str = getString(R.string.my_location);
                        mTextView20.setText(str + "  " + cityCn);
            }


            /**
             * An empty key restores the hint and the hot-city grid and hides the search list. Any
             * other key runs the search, shows the result list instead of the grid, and shows the
             * clear button. For example, typing one character and then deleting it brings the grid
             * back.
             */
            private void filterCities(String key) {
                        if (key.length() == 0) {
                                    hintText.setText(getString(R.string.hint_text));
                                    clearButton.setVisibility(View.GONE);
                                    cityGrid.setAdapter(hotCityAdapter);
                                    searchList.setVisibility(View.GONE);
                                    cityGrid.setVisibility(View.VISIBLE);
                        } else {
                                    hintText.setText("");
                                    clearButton.setVisibility(View.VISIBLE);
                                    // The search runs before the adapter is attached, so the list
                                    // first appears with results for this key.
                                    searchAdapter.search(key);
                                    searchList.setAdapter(searchAdapter);
                                    searchList.setVisibility(View.VISIBLE);
                                    cityGrid.setVisibility(View.GONE);

                                    // If the weathercity_tmp database file is not on the device
                                    // and there is no network, the user is asked to try again.
                                    if (!new File(getApplicationContext().getDatabasePath("weathercity_tmp").getPath()).isFile()) {
                                                if (!NetworkUtils.isNetworkAvailable(this)) {
                                                            Toast.makeText(this, R.string.try_again, Toast.LENGTH_LONG).show();
                                                }
                                    }
                        }
            }

            /**
             * Null-safe helper: does nothing when the context or view is null, otherwise hides the
             * soft keyboard attached to the view's window.
             */
            public static void hideKeyboard(Context context, View view) {
                        if (context != null && view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                                    InputMethodManager imm = (InputMethodManager) context
                                                            .getSystemService (Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
            }


            /**
             * Returns the chosen city to the caller with result code 2 and closes the screen.
             * Manual choices are refused with a toast once the stored-city limit is reached, while
             * located cities skip that check.
             */
            private void finishWithCity(String city, String cityId,Boolean ifLocation) {
                        //当前城市数据已经达到上限
                        if(!ifLocation&&WeatherCityStore.isCityLimitReached(WeatherAddCity.this)){
                                    Toast.makeText(this, R.string.wearher_city_max_tip, Toast.LENGTH_SHORT).show();
                                    return;
                        }

                        // The caller reads these extras: an empty province, the city name, the
                        // city id and whether the city came from location.
                        Intent intent = new Intent();
                        intent.putExtra("province", "");
                        intent.putExtra("city", city);
                        intent.putExtra("cityid", cityId);
                        intent.putExtra("isLocation",ifLocation);
                        setResult(2, intent);
                        finish();
            }

            /**
             * Rebuilds the two parallel lists from a JSON array of objects with "city" and
             * "cityid" keys, and puts the locate entry at index 0 of both. For a three-city array,
             * both lists end with four entries.
             */
            private void parseCityJson(String cityList) throws Exception {


                        // cityNames becomes a new list object, while cityIds keeps its old one. An
                        // adapter built before this call still holds the old names list.
                        cityNames = new ArrayList<>();
                        // An empty string leaves cityNames empty and cityIds untouched.
                        if (!StringUtils.isEmpty(cityList)) {
                                    // 获取处理完的对象、数组
                                    JSONArray cityArray = new JSONArray(cityList);
                                    // Both lists are cleared only after the JSON array has parsed,
                                    // so malformed input throws before any change to cityIds.
                                    cityIds.clear();
                                    cityNames.clear();

                                    // Used both as the grid text and as the id of the locate
                                    // entry; hotItemListener recognises the entry by this text.
                                    cityNames.add(getString(R.string.location));
                                    cityIds.add(getString(R.string.location));

                                    // getJSONObject and getString throw on a missing key, which
                                    // leaves the lists partly filled and passes the exception to
                                    // loadCityData.
                                    int len = cityArray.length();
                                    for (int i = 0; i < len; i++) {
                                                JSONObject city = cityArray.getJSONObject(i);
                                                String name = city.getString("city");
                                                String id = city.getString("cityid");
                                                cityNames.add(name);
                                                cityIds.add(id);
                                    }
                        }
            }

}
