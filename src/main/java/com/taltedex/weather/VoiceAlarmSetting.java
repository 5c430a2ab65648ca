/*
 * Fills the time picker, label and seven day boxes from the alarm, and on save copies them back
 * and asks AlarmScheduler whether the alarm is a duplicate. It then adds the alarm when its
 * alarmId is -1 and updates it otherwise. Delete removes it by id. Both paths end with RESULT_OK
 * so the list reloads; a duplicate returns early and keeps the screen open.
 */
package com.taltedex.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.voice.Alarm;
import com.taltedex.weather.voice.AlarmScheduler;

import java.util.Calendar;

/**
 * Edits one voice alarm: the alarm in "intent.extra.alarm" (from the list's rows) or a new one.
 * Saving stores it switched on and lets AlarmScheduler set the next alert; no day chosen makes it
 * a one-shot alarm.
 */
public class VoiceAlarmSetting extends AppCompatActivity implements View.OnClickListener {

    private Alarm alarm;
    private TimePicker timePicker;
    private EditText labelView;
    /**
     * Box i reads and writes bit i of alarm.daysOfWeek.
     */
    private final CheckBox[] dayViews = new CheckBox[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_alarm_setting);
        alarm = getIntent().getParcelableExtra("intent.extra.alarm");
        if (alarm == null) {
            alarm = new Alarm();
        }
        timePicker = findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(alarm.hour);
        timePicker.setCurrentMinute(alarm.minutes);
        labelView = findViewById(R.id.label);
        labelView.setText(alarm.message);
        // One box per repeat day, Monday (bit 0) first.
        LinearLayout days = findViewById(R.id.days);
        for (int i = 0; i < 7; i++) {
            dayViews[i] = new CheckBox(this);
            // (i + 1) % 7 + Calendar.SUNDAY maps i = 0 to Calendar.MONDAY (2), i = 5 to
            // Calendar.SATURDAY (7) and i = 6 to Calendar.SUNDAY (1), matching the Monday-first
            // bits.
            dayViews[i].setText(TimeFormat.getWeekName(this, (i + 1) % 7 + Calendar.SUNDAY));
            dayViews[i].setChecked(alarm.daysOfWeek.isSet(i));
            days.addView(dayViews[i]);
        }
        findViewById(R.id.save).setOnClickListener(this);
        View delete = findViewById(R.id.delete);
        // An alarmId of -1 means the alarm is not stored, so there is nothing to delete; the same
        // test picks add over update on save.
        delete.setVisibility(alarm.alarmId == -1 ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete) {
            // Deletes by id without reading the fields or checking for a duplicate.
            AlarmScheduler.deleteAlarm(this, alarm.alarmId);
        } else {
            alarm.hour = timePicker.getCurrentHour();
            alarm.minutes = timePicker.getCurrentMinute();
            for (int i = 0; i < 7; i++) {
                alarm.daysOfWeek.setDay(i, dayViews[i].isChecked());
            }
            alarm.message = labelView.getText().toString();
            // Saving switches the alarm on even if it was off in the list.
            alarm.enabled = true;
            // Runs after the fields are copied, so it tests the edited time and days; on a
            // duplicate the alarm object holds the edits, but nothing is stored.
            if (AlarmScheduler.isDuplicate(this, alarm)) {
                Toast.makeText(this, R.string.alarm_duplicate, Toast.LENGTH_SHORT).show();
                return;
            }
            if (alarm.alarmId == -1) {
                AlarmScheduler.addAlarm(this, alarm);
            } else {
                AlarmScheduler.updateAlarm(this, alarm);
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
