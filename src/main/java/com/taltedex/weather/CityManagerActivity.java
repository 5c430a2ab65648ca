/*
 * Manages the saved cities: a three-column grid lists them, and the screen adds cities, refreshes
 * the location city, reorders by drag and opens settings. Adding goes through WeatherAddCity for a
 * result, then WeatherFetchTask loads that city's weather, the adapter reloads and an update
 * broadcast goes out. Edit mode is entered by the edit button or by starting a drag; leaving it
 * saves the order and broadcasts a sequence action only when the order changed. Tapping a city
 * returns its position to the caller with RESULT_OK. One loadingDialog field is shared by the
 * fetch and the refresh and is closed in onDestroy.
 */
package com.taltedex.weather;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.calendar.view.BottomDialog;
import com.taltedex.weather.entities.CheckPermissionTask;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.ItemTouchCallback;
import com.taltedex.weather.entities.Marker;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.WeatherFetchTask;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.NetworkUtils;

import adapter.WeatherListAdapter;

import java.util.Map;

// 城市管理都在这里

public class CityManagerActivity extends AppCompatActivity implements Marker, View.OnClickListener {

    private RecyclerView cityList;
    private WeatherListAdapter cityAdapter;
    private ItemTouchHelper touchHelper;

    private RelativeLayout addCityLayout;

    private ImageView refreshIcon;
    private ImageView settingsIcon;
    private TextView editButton;

    /**
     * True while the grid is in edit mode; while set, the location row ignores taps and the
     * refresh icon stays hidden.
     */
    private boolean editMode = false;
    /**
     * Set by the adapter's onOrderChanged callback and cleared once the order is saved on leaving
     * edit mode.
     */
    boolean orderChanged = false;
    /**
     * True when WeatherCityStore holds at least one location weather entry; passed to both the
     * adapter and the drag callback.
     */
    boolean hasCities = false;

    /**
     * Opens WeatherAddCity with request code 1; its reply is handled in onActivityResult.
     */
    private View.OnClickListener addCityClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatService.onEvent(CityManagerActivity.this, "添加城市", "添加城市");
            Intent it = new Intent(CityManagerActivity.this, WeatherAddCity.class);
            startActivityForResult(it, 1);
            overridePendingTransition(R.anim.anim_drawer_in, R.anim.anim_drawer_out);
        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_drawer_in, R.anim.anim_drawer_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog still showing when the activity is destroyed is closed along with it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shared by the add-city fetch and the location refresh; each new show replaces the reference.
     */
    ProgressDialog loadingDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 or 3 together with result code 2 carries a picked city, with city,
        // cityid and isLocation extras; any other result is ignored.
        if ((requestCode == 1 || requestCode == 3) && resultCode == 2) {
            String city = data.getStringExtra("city");
            String cityid = data.getStringExtra("cityid");
            boolean fromlocation = data.getBooleanExtra("isLocation", false);

            // Cancelable, so the user can close it while the task runs; both callbacks also close
            // it if it is still showing.
            loadingDialog = ProgressDialog.show(this, "", getResources().getString(R.string.widget_weather_loading), true, true);
            new WeatherFetchTask(this, false, new WeatherFetchTask.WeatherResultCallback() {
                @Override
                public void onResult(Boolean success, CityWeather data) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // A failed fetch, or a city saved already, goes to onError instead.
                    if (data == null) {
                        return;
                    }
                    // Reloading picks up the city the task just stored.
                    if (cityAdapter != null) {
                        cityAdapter.reload(CityManagerActivity.this);
                    }

                    String id = data.getCityId();
                    // The same intent with the cityid extra is sent three times: once implicitly,
                    // then explicitly to WidgetReceiver, then to WeatherReceiver, since the second
                    // setComponent replaces the first target.
                    Intent intent = new Intent("com.taltedex.weather.action.weather.update");
                    intent.putExtra("cityid", id);
                    sendBroadcast(intent);
                    intent.setComponent(new ComponentName(CityManagerActivity.this, "com.taltedex.weather.receiver.WidgetReceiver"));
                    sendBroadcast(intent);
                    intent.setComponent(new ComponentName(CityManagerActivity.this,
                            "com.taltedex.weather.receiver.WeatherReceiver"));
                    sendBroadcast(intent);
                }

                @Override
                public void onError(Integer errorCode) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }).execute(city, "", cityid, fromlocation);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyUtils.finishWithAnimation(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.rl_location:
                // The refresh is ignored while editing.
                if (editMode) {
                    return;
                }
                // Without a network only a toast appears; otherwise the icon spins and the loading
                // dialog stays up until CheckPermissionTask calls back.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    Animation rotateAnim = AnimationUtils.loadAnimation(CityManagerActivity.this, R.anim.anim_location_loading);
                    refreshIcon.startAnimation(rotateAnim);
                    loadingDialog = ProgressDialog.show(this, "", getResources().getString(R.string.widget_weather_loading), true, true);
                    new CheckPermissionTask(CityManagerActivity.this, false, new CheckPermissionTask.ResultCallback() {
                        @Override
                        public void onPermitted(Boolean showNotPromptCheck) {
                            // Stops the spin started before the task ran.
                            if (refreshIcon.getAnimation() != null) {
                                refreshIcon.setAnimation(null);
                            }
                            // The list is reloaded only when the task reports true here.
                            if (showNotPromptCheck) {
                                if (cityAdapter != null) {
                                    cityAdapter.reload(CityManagerActivity.this);
                                }
                            }
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // 刷新天气
                            Intent intent = new Intent("com.taltedex.weather.action.weather.update");
                            // This refresh carries no cityid extra. The first send is implicit; a
                            // new intent is then addressed to WidgetReceiver and re-addressed to
                            // WeatherReceiver.
                            CityManagerActivity.this.sendBroadcast(intent);
                            intent = new Intent("com.taltedex.weather.action.weather.update");
                            intent.setComponent(new ComponentName(CityManagerActivity.this, "com.taltedex.weather.receiver.WidgetReceiver"));
                            CityManagerActivity.this.sendBroadcast(intent);
                            intent.setComponent(new ComponentName(CityManagerActivity.this,
                                    "com.taltedex.weather.receiver.WeatherReceiver"));
                            CityManagerActivity.this.sendBroadcast(intent);
                        }

                        @Override
                        public void onDenied(Boolean showNotPromptCheck) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (refreshIcon.getAnimation() != null) {
                                refreshIcon.setAnimation(null);
                            }
                            // The explanation dialog appears only when the task passes false; its
                            // button handler does nothing itself.
                            if (!showNotPromptCheck) {
                                //显示定位服务需要的权限被拒绝
                                BottomDialog.Builder builder = new BottomDialog.Builder(CityManagerActivity.this);
                                builder.setMessage(getString(R.string.location_permission_explain));
                                builder.setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    }).run();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.add_city_net_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils2.applyStatusBarStyleWithView(this, Color.parseColor("#ffffff"), true);
        setContentView(R.layout.activity_city_list);

        float den = getResources().getDisplayMetrics().density;

        // A null or empty map leaves hasCities false.
        Map<String, CityWeather> map = WeatherCityStore.getLocationWeatherMap(this);
        if (map != null && map.size() != 0) {
            hasCities = true;
        } else {
            hasCities = false;
        }

        cityAdapter = new WeatherListAdapter(this, this, hasCities);

        addCityLayout = (RelativeLayout) findViewById(R.id.rl_location);
        addCityLayout.setOnClickListener(this);

        refreshIcon = (ImageView) findViewById(R.id.iv_location);
        refreshIcon.setBackgroundResource(R.drawable.icon_refresh_city_list);
        if (refreshIcon.getAnimation() != null) {
            refreshIcon.setAnimation(null);
        }

        cityList = (RecyclerView) findViewById(R.id.list);
        cityList.setHasFixedSize(true);
        cityList.setAdapter(cityAdapter);
        // Three cities per row.
        cityList.setLayoutManager(new GridLayoutManager(this, 3));

        cityAdapter.setAddClickListener(addCityClick);

        // ItemTouchHelper drives drag-to-reorder on the grid through this callback, which also
        // receives hasCities.
        ItemTouchCallback touchCallback = new ItemTouchCallback(cityAdapter, hasCities);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(cityList);

        cityAdapter.setOnItemActionListener(new WeatherListAdapter.ItemActionListener() {
            @Override
            public void onCityClick(String cityId, int position) {
                // Returns the tapped position to the caller with RESULT_OK and closes the screen.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.anim_drawer_in, R.anim.anim_drawer_out);
            }

            @Override
            public boolean onStartDrag(int viewHolderPosition) {
                // Starting a drag enters edit mode once, with the same view changes as the edit
                // button; the callback returns false in every case.
                if (!editMode) {
                    if (editButton != null) {
                        editButton.setBackgroundResource(R.drawable.icon_city_list_wancheng);
                    }
                    if (refreshIcon != null) {
                        refreshIcon.setVisibility(View.GONE);
                    }
                    cityAdapter.setEditMode(true);
                    editMode = true;
                }
                return false;
            }

            @Override
            public boolean onOrderChanged(boolean changed) {
                // Only records the flag; the order is written when the edit button ends edit mode.
                orderChanged = changed;
                return false;
            }
        });


        settingsIcon = (ImageView) findViewById(R.id.iv_home);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(CityManagerActivity.this, "点击设置", "点击设置");
                Intent intent = new Intent(CityManagerActivity.this, SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_drawer_in, R.anim.anim_drawer_out);
            }
        });

        editButton = (TextView) findViewById(R.id.tv_edit);
        editButton.setBackgroundResource(R.drawable.icon_city_list_bianji);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode restores the icons and, only if the order changed, saves it
                // through the adapter, sends the delete.sequence action explicitly to
                // WidgetReceiver and then implicitly, and logs an event.
                if (editMode) {
                    editButton.setBackgroundResource(R.drawable.icon_city_list_bianji);
                    refreshIcon.setVisibility(View.VISIBLE);
                    cityAdapter.setEditMode(false);
                    editMode = false;
                    if (orderChanged) {
                        orderChanged = false;
                        cityAdapter.saveOrder();
                        Intent intent = new Intent("com.taltedex.weather.action.delete.sequence");
                        intent.setComponent(new ComponentName(CityManagerActivity.this, "com.taltedex.weather.receiver.WidgetReceiver"));
                        sendBroadcast(intent);
                        sendBroadcast(new Intent("com.taltedex.weather.action.delete.sequence"));
                        StatService.onEvent(CityManagerActivity.this, "NavigationMenu", "编辑", 1);
                    }
                } else {
                    // Entering edit mode hides the refresh icon, as onStartDrag does.
                    refreshIcon.setVisibility(View.GONE);
                    editButton.setBackgroundResource(R.drawable.icon_city_list_wancheng);
                    cityAdapter.setEditMode(true);
                    editMode = true;
                }
            }
        });
        // The close view routes to onClick, where iv_close finishes the activity.
        TextView cancel = (TextView) findViewById(R.id.iv_close);
        cancel.setOnClickListener(this);
    }
}
