/*
 * Settings screen for the widget's automatic location, holding an on/off switch and an update rate
 * in ProviderPrefs under widget_auto_loc and widget_auto_loc_rate. onCreate points ProviderPrefs
 * at this activity and then builds the views, which read their starting values from those keys.
 * Toggling the switch writes the boolean and calls WeatherNotifier to schedule or cancel its
 * alarm. Picking a rate from a bottom dialog writes the new rate in milliseconds and shows its
 * label. Both exits set RESULT_OK before finishing.
 */
package com.taltedex.weather;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.calendar.view.BottomDialog;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.utils.AppUtils2;

import adapter.TextListAdapter;
import app.notification.WeatherNotifier;

/**
 * 插件自动定位开关及定位频率设置
 */
public class AutoLocActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView rateView;
    /**
     * Rate read from preferences in milliseconds; only used to build the starting text of
     * rateView.
     */
    private int rateMillis = 0;
    private ImageView autoLocSwitch;
    /**
     * Mirrors the widget_auto_loc preference; the switch flips it and writes it back each time.
     */
    boolean autoLocEnabled = true;

    /**
     * Labels shown in the rate picker; their order must match the position branches in
     * showRatePicker, and the last entry stores a rate of 0.
     */
    private String[] rateLabels = {"10分钟", "30分钟", "1小时", "2小时", "4小时", "6小时", "不更新"};
    /**
     * Rate chosen in the picker, in milliseconds, written straight to preferences on each pick.
     */
    private int pendingRate = 0;

    private void initRateView() {
        RelativeLayout rateLayout = (RelativeLayout) findViewById(R.id.rl_auto_time);
        rateView = (TextView) findViewById(R.id.tv_auto_time);
        rateLayout.setOnClickListener(this);

        // Defaults to ten minutes when nothing is saved. The text is built from hours and minutes:
        // for 600000 ms the hour part is 600000/1000/3600 = 0 and the minute part is
        // 600000/1000%3600/60 = 10, joined with a colon.
        rateMillis = ProviderPrefs.getInt("widget_auto_loc_rate", 10 * 60 * 1000);
        String hour = TimeFormat.twoDigits(rateMillis / 1000 / 3600);
        String minute = TimeFormat.twoDigits(rateMillis / 1000 % 3600 / 60);

        rateView.setText(hour + ":" + minute);
    }

    private void initAutoLocSwitch() {
        autoLocSwitch = (ImageView) findViewById(R.id.iv_auto_loc);
        // Defaults to on when the preference has never been written.
        autoLocEnabled = ProviderPrefs.getBoolean("widget_auto_loc", true);
        if (autoLocEnabled) {
            autoLocSwitch.setBackgroundResource(R.drawable.calendar_notice_open);
        } else {
            autoLocSwitch.setBackgroundResource(R.drawable.calendar_notice_close);
        }
        autoLocSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLocEnabled = !autoLocEnabled;
                // Turning off greys the rate text with a translucent colour (alpha 0x80), cancels
                // the alarm and logs an event; turning on restores the opaque colour and schedules
                // the alarm again.
                if (!autoLocEnabled) {
                    rateView.setTextColor(Color.parseColor("#80888e92"));
                    autoLocSwitch.setBackgroundResource(R.drawable.calendar_notice_close);
                    StatService.onEvent(App.getAppContext(), "插件自动定位-关", "插件自动定位-关");
                    WeatherNotifier.cancelAlarm(AutoLocActivity.this);
                } else {
                    rateView.setTextColor(Color.parseColor("#888e92"));
                    autoLocSwitch.setBackgroundResource(R.drawable.calendar_notice_open);
                    StatService.onEvent(App.getAppContext(), "插件自动定位-开", "插件自动定位-开");
                    WeatherNotifier.scheduleAlarm(AutoLocActivity.this);
                }
                // The new state is saved on both branches, after the alarm call.
                ProviderPrefs.putBoolean("widget_auto_loc", autoLocEnabled);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before finishing so the caller receives it; the transition call follows
        // finish so it replaces the default exit animation.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.scale_alpha_fade_in, R.anim.scale_alpha_fade_out);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_auto_time) {
            showRatePicker(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils2.setStatusBarColor(this, Color.parseColor("#50000000"));
        setContentView(R.layout.widget_time_setting);
        // Set before the init calls below, because both read their starting values through
        // ProviderPrefs.
        ProviderPrefs.setContext(this);

        initCancelButton();
        initRateView();
        initAutoLocSwitch();
    }

    private void initCancelButton() {
        TextView cancel = (TextView) findViewById(R.id.iv_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.anim_drawer_in, R.anim.anim_drawer_out);
            }
        });
    }

    /**
     * Builds a bottom dialog holding a list of rateLabels; tapping an item maps its position to
     * milliseconds, saves it, shows its label and closes the dialog. Touching outside closes it
     * without saving anything.
     */
    private void showRatePicker(Context context) {
        final BottomDialog dialog = new BottomDialog(context, R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.city_choose_list, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        TextListAdapter adapter = new TextListAdapter(context, rateLabels);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.list);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        adapter.setListener(new TextListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position to milliseconds: 0 gives 600000, 2 gives 3600000, 5 gives 6*3600*1000 =
                // 21600000; position 6 and anything past it give 0.
                if (position == 0) {
                    pendingRate = 10 * 60 * 1000;
                } else if (position == 1) {
                    pendingRate = 30 * 60 * 1000;
                } else if (position == 2) {
                    pendingRate = 60 * 60 * 1000;
                } else if (position == 3) {
                    pendingRate = 60 * 60 * 2 * 1000;
                } else if (position == 4) {
                    pendingRate = 60 * 60 * 4 * 1000;
                } else if (position == 5) {
                    pendingRate = 60 * 60 * 6 * 1000;
                } else {
                    pendingRate = 0;
                }
                // The bounds check keeps positions past the label array from being indexed; the
                // rate is still saved for them.
                if (position < rateLabels.length) {
                    StatService.onEvent(context, "自动更新" + rateLabels[position], "自动更新" + rateLabels[position]);
                }
                ProviderPrefs.putInt("widget_auto_loc_rate", pendingRate);
                if (rateView != null) {
                    if (position < rateLabels.length) {
                        rateView.setText(rateLabels[position]);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
