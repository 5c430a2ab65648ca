/*
 * Keeps one list, passed to VoiceAlarmAdapter once, and refills it in place from AlarmScheduler.
 * This happens on create and whenever the edit screen returns RESULT_OK, and the adapter is then
 * told to redraw.
 */
package com.taltedex.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.adapter.VoiceAlarmAdapter;
import com.taltedex.weather.voice.Alarm;
import com.taltedex.weather.voice.AlarmScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice alarm list (from the settings screen): a row per stored alarm, its switch turns the
 * alarm on or off, a tap or the add button opens VoiceAlarmSetting, whose result reloads the list.
 */
public class VoiceAlarmActivity extends AppCompatActivity {

    /**
     * Final and handed to the adapter once, so loadAlarms clears and refills it instead of
     * assigning a new list.
     */
    private final List<Alarm> alarms = new ArrayList<>();
    private VoiceAlarmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_alarm);
        RecyclerView list = findViewById(R.id.alarm_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoiceAlarmAdapter(this, alarms);
        list.setAdapter(adapter);
        findViewById(R.id.add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the edit screen with no alarm extra, so it creates a new one.
                startActivityForResult(new Intent(VoiceAlarmActivity.this, VoiceAlarmSetting.class), 1);
            }
        });
        loadAlarms();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VoiceAlarmSetting sets RESULT_OK after both a save and a delete, so either reloads the
        // list; leaving it by back keeps the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadAlarms();
        }
    }

    /**
     * Needs the adapter from onCreate, since it notifies the adapter after refilling.
     */
    private void loadAlarms() {
        alarms.clear();
        alarms.addAll(AlarmScheduler.getAlarms(this));
        adapter.notifyDataSetChanged();
    }
}
