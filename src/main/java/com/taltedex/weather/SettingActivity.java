/*
 * Shows and edits the weather app's settings. initData reads stored values through ProviderPrefs
 * and NotifyPrefs, then sets the switch drawables and the frequency labels. onClick, wired through
 * ButterKnife, flips switches or opens bottom dialogs and other screens. Each change is written
 * back to ProviderPrefs; the notification switch also sends a broadcast, and choosing an
 * auto-update rate reschedules the update alarm through AlarmScheduler. Frequencies are stored as
 * milliseconds and turned back into labels on the next start. onCreate must bind the views and
 * build the notifier before initData runs, because the init methods use both.
 */
package com.taltedex.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.calendar.view.BottomDialog;
import com.taltedex.weather.entities.AlarmScheduler;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.utils.AppInfoUtils;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.DeviceIdUtils;

import adapter.TextListAdapter;
import app.alarm.NotifyPrefs;

/*
设置界面
*/

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The fields below are filled by ButterKnife.bind in onCreate; they stay null until then and
     * again after the binding's unbind clears them.
     */
    @BindView(R.id.autoUpdateText)
    TextView autoUpdateText;
    @BindView(R.id.widget_auto_loc_text)
    TextView widgetAutoLocText;
    @BindView(R.id.switch_weather)
    ImageView switchWeather;
    @BindView(R.id.locInfoSwitch)
    ImageView locInfoSwitch;
    @BindView(R.id.app_info_layout)
    RelativeLayout appInfoLayout;
    @BindView(R.id.app_info_text)
    TextView appInfoText;
    @BindView(R.id.title_text)
    TextView titleText;
    // 是否显示具体定位信息
    private boolean locInfoShow = true;
    // 通知栏是否显示天气状态
    private boolean weatherShow = true;
    // 自动更新所需的秒数
    private long autoUpdateSeconds = 0;
    // 显示的自动更新频率列表
    private String[] autoUpdateLabels = {"半小时", "1小时", "2小时",
            "4小时", "6小时", "8小时", "10小时", "不更新"};
    // 自动更新频率
    private int autoUpdateTime = 0;

    // 显示的小部件自动定位频率列表
    private String[] widgetRateLabels = {"10分钟", "30分钟", "1小时", "2小时", "4小时", "6小时", "不更新"};

    // 小部件自动定位频率
    private int widgetAutoLocTime = 0;

    /**
     * Created in onCreate before initData: initWeatherSwitch reads the notification flag from it,
     * and the weather switch writes the flag back.
     */
    NotifyPrefs notifier;

    // 初始化结构
    private void initData() {

        // 初始化天气开关
        initWeatherSwitch();
        // 初始化自动更新频率
        initAutoUpdateText();
        // 初始化小部件自动定位频率
        initWidgetAutoLocText();
        // 初始化具体定位信息 -> 开关
        initLocInfoSwitch();
        // 初始化应用信息
        initAppInfo();
    }

    /*
     * 初始化具体定位信息 -> 开关
     */
    private void initLocInfoSwitch() {
        // Defaults to showing the location detail when the key has never been written; the green
        // or gray circle is the only visible state of the switch.
        locInfoShow = ProviderPrefs.getBoolean("weather_loc_info_show", true);

        if (locInfoShow) {
            locInfoSwitch.setBackgroundResource(R.drawable.green_circle);
        } else {
            locInfoSwitch.setBackgroundResource(R.drawable.gray_circle);
        }
    }

    /*
     * 初始化自动更新频率
     */
    private void initAutoUpdateText() {

        // The stored value is in milliseconds, with a default of 14400000 (four hours); dividing
        // by 1000 gives 14400 seconds, so hour is 4 and the label reads "4小时".
        autoUpdateSeconds = ProviderPrefs.getInt("auto_udpate_time", 14400000) / 1000;
        long leftSeconds;

        int hour = (int) autoUpdateSeconds / 3600;
        leftSeconds = autoUpdateSeconds % 3600;
        int minute = (int) leftSeconds / 60;

        // Only three label forms come out: 0 seconds means no updates, any value under an hour
        // shows half an hour (1800000 ms gives 1800 s and hour 0), and anything else shows whole
        // hours, dropping leftover minutes.
        if (autoUpdateSeconds == 0) {
            autoUpdateText.setText("不更新");
        } else if (hour == 0) {
            autoUpdateText.setText("半小时");
        } else {
            autoUpdateText.setText(hour + "小时");
        }

    }

    /*
     * 初始化天气开关
     */
    private void initWeatherSwitch() {
        // The switch state comes from NotifyPrefs, not from the weather_notify_show key that
        // onClick also writes.
        weatherShow = notifier.isNotifyWeather();

        if (weatherShow) {
            switchWeather.setBackgroundResource(R.drawable.green_circle);
        } else {
            switchWeather.setBackgroundResource(R.drawable.gray_circle);
        }

    }

    /*
     * 初始化小部件自动定位频率
     */
    private void initWidgetAutoLocText() {

        // The default 3600000 ms is 3600 s, which shows "1小时"; a stored 600000 (the ten-minute
        // choice) gives 600 s, hour 0 and minute 10, so the label is "10分钟".
        int seconds = ProviderPrefs.getInt("widget_auto_loc_rate", 3600000) / 1000;

        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;

        if (seconds == 0) {
            widgetAutoLocText.setText("不更新");
        } else if (hour == 0) {
            widgetAutoLocText.setText(minute + "分钟");
        } else {
            widgetAutoLocText.setText(hour + "小时");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 carries the chosen rate's label in the autoTime extra; on success that
        // label is shown as-is, and the same two alarm steps as the auto-update dialog run.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("autoTime");

                autoUpdateText.setText(result);
                AlarmScheduler.saveLastUpdate(this, System.currentTimeMillis());
                AlarmScheduler.scheduleUpdateAlarm(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // A fade transition replaces the default exit animation.
        overridePendingTransition(R.anim.activity_anim_alpha_in, R.anim.activity_anim_alpha_out);
    }

    /**
     * The binding constructor sets a click listener for each of these ids, so a new clickable id
     * needs adding both to this list and to the switch below.
     */
    @OnClick({R.id.backView, R.id.widgetAutoset, R.id.autoUpdateSetting, R.id.voice_alarm_setting,
            R.id.switch_weather, R.id.locInfoSwitch, R.id.fontSizeSetting})
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.backView:
                finish();
                overridePendingTransition(R.anim.activity_anim_rayidght2left_in, R.anim.activity_anim_normal_out);
                break;
            case R.id.autoUpdateSetting:
                showAutoUpdateDialog(this);
                break;
            case R.id.widgetAutoset:
                showWidgetRateDialog(this);
                break;
            case R.id.voice_alarm_setting:
                intent = new Intent(this, VoiceAlarmActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_anim_rayidght2left_in, R.anim.activity_anim_normal_out);
                break;
            case R.id.switch_weather:
                // Flips the in-memory flag first, then stores it in both NotifyPrefs and
                // ProviderPrefs so that readers of either one see the same value.
                weatherShow = !weatherShow;
                notifier.setNotifyWeather(weatherShow);
                ProviderPrefs.putBoolean("weather_notify_show", weatherShow);

                if (!weatherShow) {
                    switchWeather.setBackgroundResource(R.drawable.gray_circle);
                    // The analytics event id and label are the same string for each state.
                    StatService.onEvent(SettingActivity.this, "显示天气-关", "显示天气-关");
                } else {
                    switchWeather.setBackgroundResource(R.drawable.green_circle);
                    StatService.onEvent(SettingActivity.this, "显示天气-开", "显示天气-开");
                }

                // The broadcast tells receivers of this action to show or hide the notification,
                // carrying the new state in the isShow extra.
                Intent updataIntent = new Intent("com.taltedex.weather.show.weather.notify");
                updataIntent.putExtra("isShow", weatherShow);
                sendBroadcast(updataIntent);

                break;
            case R.id.locInfoSwitch:
                // Only the preference and the drawable change here; no broadcast is sent for the
                // location-detail switch.
                locInfoShow = !locInfoShow;
                ProviderPrefs.putBoolean("weather_loc_info_show", locInfoShow);

                if (!locInfoShow) {
                    locInfoSwitch.setBackgroundResource(R.drawable.gray_circle);
                    StatService.onEvent(SettingActivity.this, "具体定位信息-关", "具体定位信-关");
                } else {
                    locInfoSwitch.setBackgroundResource(R.drawable.green_circle);
                    StatService.onEvent(SettingActivity.this, "具体定位信-开", "具体定位信-开");
                }

                break;
            case R.id.fontSizeSetting:
                startActivity(new Intent(this, FontSizeSettingActivity.class));
                overridePendingTransition(R.anim.activity_anim_alpha_in, R.anim.activity_anim_alpha_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar styling runs before setContentView.
        AppUtils2.applyStatusBarStyleWithView(this, Color.WHITE, true);
        setContentView(R.layout.activity_setting_layout);
        // Binding must come before initData, which touches the bound views; the notifier and the
        // ProviderPrefs context are set up before initData for the same reason.
        ButterKnife.bind(this);
        notifier = new NotifyPrefs(this);

        ProviderPrefs.setContext(this);

        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Counts taps on the title for the app-info panel; it is never reset, so after the fifth tap
     * every further tap rebuilds the same text.
     */
    int titleClickCount = 0;

    private void initAppInfo() {

        String appInfo = "";
        // Index 0 holds the id type and index 1 the id; if the array is null or has fewer than two
        // entries, the device part stays an empty string.
        String[] deviceIds = DeviceIdUtils.getDeviceIds(this);
        if (deviceIds != null && deviceIds.length > 1) {
            String uuid = deviceIds[1];
            String idType = deviceIds[0];
            appInfo = "uuid：" + uuid + "\nidType：" + idType;
        }
        // Copied into a final local so that the anonymous listener can capture it.
        final String finalAppInfo = appInfo;

        // The panel stays hidden until the fifth title tap.
        appInfoLayout.setVisibility(View.GONE);

        // 连续点击标题 5 次后显示应用信息
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClickCount++;
                if(titleClickCount >= 5) {
                    appInfoLayout.setVisibility(View.VISIBLE);
                    String sb = "VersionCode : " + AppInfoUtils.getVersionCode() +
                            "\nVersionName : " + AppInfoUtils.getVersionName() +
                            "\n渠道 : " + AppInfoUtils.getChannel() +
                            "\n" + finalAppInfo;
                    appInfoText.setText(sb);
                }
            }
        });
    }

    /**
     * Bottom sheet listing widgetRateLabels: the tapped position picks a rate in milliseconds,
     * saves it under widget_auto_loc_rate and copies the label to the settings row.
     */
    private void showWidgetRateDialog(Context context) {

        final BottomDialog materialDialogPlus = new BottomDialog(context, R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.rate_choose_item_layout, null);
        materialDialogPlus.setContentView(view);

        materialDialogPlus.setCanceledOnTouchOutside(true);
        TextListAdapter adapter = new TextListAdapter(context, widgetRateLabels);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        adapter.setListener(new TextListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Positions 0 to 5 map to 10, 30, 60, 120, 240 and 360 minutes, in the same order
                // as the labels; position 6, the last label, falls through to 0, which
                // initWidgetAutoLocText reads back as no updates. Example: position 3 gives
                // 1000*60*120 = 7200000 ms.
                if (position == 0) {
                    widgetAutoLocTime = 1000 * 60 * 10;
                } else if (position == 1) {
                    widgetAutoLocTime = 1000 * 60 * 30;
                } else if (position == 2) {
                    widgetAutoLocTime = 1000 * 60 * 60;
                } else if (position == 3) {
                    widgetAutoLocTime = 1000 * 60 * 120;
                } else if (position == 4) {
                    widgetAutoLocTime = 1000 * 60 * 240;
                } else if (position == 5) {
                    widgetAutoLocTime = 1000 * 60 * 360;
                } else {
                    widgetAutoLocTime = 0;
                }

                // The bound check keeps a position past the end of the label array from throwing
                // when the event name is built.
                if (position < widgetRateLabels.length) {
                    StatService.onEvent(context, "自动更新" + widgetRateLabels[position], "自动更新" + widgetRateLabels[position]);
                }

                ProviderPrefs.putInt("widget_auto_loc_rate", widgetAutoLocTime);

                // The label is copied straight from the list rather than recomputed from
                // milliseconds; the next start recomputes it, so 30 minutes (1800000 ms, 1800 s)
                // reads back as "30分钟".
                if (widgetAutoLocText != null && position < widgetRateLabels.length) {
                    widgetAutoLocText.setText(widgetRateLabels[position]);
                }

                materialDialogPlus.dismiss();
            }
        });

        materialDialogPlus.show();
    }

    /**
     * Same bottom-sheet pattern as the widget dialog, but it adds a title, uses the
     * autoUpdateLabels list and reschedules the update alarm after saving.
     */
    private void showAutoUpdateDialog(Context context) {

        final BottomDialog materialDialogPlus = new BottomDialog(context, R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.rate_choose_item_layout, null);
        materialDialogPlus.setContentView(view);

        materialDialogPlus.setCanceledOnTouchOutside(true);
        // This local hides the titleText field; it is the dialog's own title view, found in the
        // inflated layout.
        TextView titleText = view.findViewById(R.id.title_text);
        titleText.setText("自动更新频率");

        TextListAdapter adapter = new TextListAdapter(context, autoUpdateLabels);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setListener(new TextListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions 0 to 6 map to 30, 60, 120, 240, 360, 480 and 600 minutes, and position
                // 7 ("不更新") gives 0. Example: position 5 gives 1000*60*480 = 28800000 ms, which
                // initAutoUpdateText later shows as 8 hours.
                if (position == 0) {
                    autoUpdateTime = 1000 * 60 * 30;
                } else if (position == 1) {
                    autoUpdateTime = 1000 * 60 * 60;
                } else if (position == 2) {
                    autoUpdateTime = 1000 * 60 * 120;
                } else if (position == 3) {
                    autoUpdateTime = 1000 * 60 * 240;
                } else if (position == 4) {
                    autoUpdateTime = 1000 * 60 * 360;
                } else if (position == 5) {
                    autoUpdateTime = 1000 * 60 * 480;
                } else if (position == 6) {
                    autoUpdateTime = 1000 * 60 * 600;
                } else {
                    autoUpdateTime = 0;
                }

                if (position < autoUpdateLabels.length) {
                    StatService.onEvent(context, "自动更新" + autoUpdateLabels[position], "自动更新" + autoUpdateLabels[position]);
                }
                ProviderPrefs.putInt("auto_udpate_time", autoUpdateTime);

                if (autoUpdateText != null && position < autoUpdateLabels.length) {
                    autoUpdateText.setText(autoUpdateLabels[position]);
                }

                // Records the current time as the last update and then schedules the alarm, the
                // same two steps onActivityResult runs.
                AlarmScheduler.saveLastUpdate(context, System.currentTimeMillis());
                AlarmScheduler.scheduleUpdateAlarm(context);
                materialDialogPlus.dismiss();
            }
        });

        materialDialogPlus.show();
    }

}
