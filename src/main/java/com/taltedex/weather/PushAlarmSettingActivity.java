/*
 * Lets the user turn the morning and night weather alarm on or off and set its two times. Times
 * are kept as seconds after midnight in WeatherPrefs and shown as HH:mm. Turning the switch on, or
 * picking a time, schedules the alarm again through WeatherNotifier, and turning it off cancels
 * it. onCreate calls setupTimeViews before setupToggle, because setupToggle greys out the two time
 * views and needs them to be found first.
 */
package com.taltedex.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.calendar.view.picker.TimePickerDialog;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.utils.AppUtils2;

import app.notification.WeatherNotifier;

import app.alarm.WeatherPrefs;

public class PushAlarmSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView toggleImage;
    private WeatherPrefs alarmPrefs;
    private boolean enabled = true;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Seconds after midnight, for example 6:30 is 23400.
     */
    private int startSeconds = 0;
    private int endSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils2.applyStatusBarStyleWithView(this,Color.WHITE,true);
        setContentView(R.layout.activity_push_setting);
        this.alarmPrefs = new WeatherPrefs(this);
        setupBackButton();
        setupTimeViews();
        setupToggle();
    }

    @Override
    public void onBackPressed() {
        // Plays a different exit animation from the on-screen back button below.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.push_from_top, R.anim.push_silent);

        super.onBackPressed();
    }

    private void setupBackButton() {
        TextView backBtn = (TextView) findViewById(R.id.push_setting_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_push_out);
            }
        });
    }

    private void setupToggle() {
        toggleImage = (ImageView) findViewById(R.id.iv_select);
        // The switch state is read from prefs, so the saved on/off choice is shown on opening.
        enabled = this.alarmPrefs.isMorningNightPush();
        if (enabled) {
            toggleImage.setBackgroundResource(R.drawable.switch_on);
        } else {
            toggleImage.setBackgroundResource(R.drawable.switch_off);
            // #80888e92 is AARRGGBB with alpha 0x80, so the same grey drawn half transparent marks
            // the times as inactive.
            startTimeView.setTextColor(Color.parseColor("#80888e92"));
            endTimeView.setTextColor(Color.parseColor("#80888e92"));
        }

        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enabled = !enabled;

                // Alarm scheduling follows the switch at once, and the new state is written to
                // prefs afterwards.
                if (!enabled) {
                    startTimeView.setTextColor(Color.parseColor("#80888e92"));
                    endTimeView.setTextColor(Color.parseColor("#80888e92"));
                    toggleImage.setBackgroundResource(R.drawable.switch_off);
                    StatService.onEvent(App.getAppContext(), "早晚天气提醒-关", "早晚天气提醒-关");
                    WeatherNotifier.cancelAlarm(PushAlarmSettingActivity.this);
                } else {
                    startTimeView.setTextColor(Color.parseColor("#888e92"));
                    endTimeView.setTextColor(Color.parseColor("#888e92"));
                    toggleImage.setBackgroundResource(R.drawable.switch_on);
                    StatService.onEvent(App.getAppContext(), "早晚天气提醒-开", "早晚天气提醒-开");
                    WeatherNotifier.scheduleAlarm(PushAlarmSettingActivity.this);
                }

                alarmPrefs.setMorningNightPush(enabled);
            }
        });
    }

    private void setupTimeViews() {

        RelativeLayout rlStart = (RelativeLayout) findViewById(R.id.rl_start);
        RelativeLayout rlEnd = (RelativeLayout) findViewById(R.id.rl_end);

        startTimeView = (TextView) findViewById(R.id.tv_start);
        endTimeView = (TextView) findViewById(R.id.tv_end);

        rlStart.setOnClickListener(this);
        rlEnd.setOnClickListener(this);

        // A stored 0 counts as unset and is replaced by 6:00 (21600) or 18:00 (64800), so midnight
        // cannot be shown as a saved time.
        startSeconds = alarmPrefs.getMorningPushTime();
        endSeconds = alarmPrefs.getNightPushTime();

        if (startSeconds == 0) {
            startSeconds = 6 * 3600;
        }

        if (endSeconds == 0) {
            endSeconds = 18 * 3600;
        }

        // 64800 shows as 18:00: 64800 / 3600 = 18 and (64800 % 3600) / 60 = 0.
        startTimeView.setText(TimeFormat.twoDigits(startSeconds / 3600) + ":"
                + TimeFormat.twoDigits((startSeconds % 3600) / 60));

        endTimeView.setText(TimeFormat.twoDigits(endSeconds / 3600) + ":"
                + TimeFormat.twoDigits((endSeconds % 3600) / 60));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start:
                // Time rows respond only while the switch is on.
                if (this.enabled) {
                    showTimePicker(true, this.startSeconds);
                }
                break;
            case R.id.rl_end:
                if (this.enabled) {
                    showTimePicker(false, this.endSeconds);
                }
                break;
        }
    }

    /**
     * Opens the picker at the given time split into hour and minute, so 23400 opens at 6:30.
     * isStart chooses which field, pref and label the result updates.
     */
    private void showTimePicker(final boolean isStart, int defaultSeconds) {

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, defaultSeconds / 3600, (defaultSeconds % 3600) / 60, false);
        timePickerDialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view) {
                if (isStart) {
                    startSeconds = view.getHour() * 3600 + view.getMinute() * 60;
                    alarmPrefs.setMorningPushTime(startSeconds);
                    startTimeView.setText(TimeFormat.twoDigits(view.getHour()) + ":"
                            + TimeFormat.twoDigits(view.getMinute()));
                } else {
                    endSeconds = view.getHour() * 3600 + view.getMinute() * 60;
                    alarmPrefs.setNightPushTime(endSeconds);
                    endTimeView.setText(TimeFormat.twoDigits(view.getHour()) + ":"
                            + TimeFormat.twoDigits(view.getMinute()));
                }

                // Reschedules after either time changes, so the alarm picks up the new value.
                WeatherNotifier.scheduleAlarm(PushAlarmSettingActivity.this);

            }
        });
        timePickerDialog.show();
    }

}
