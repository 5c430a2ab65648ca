/*
 * An activity that lists auto-update intervals, saves the tapped one in milliseconds under
 * auto_udpate_time, and returns its label to the caller in the autoTime extra with RESULT_OK
 * before finishing.
 */
package com.taltedex.weather;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;

import adapter.TextListAdapter;

public class AutoUpdateSettingDialog extends AppCompatActivity implements TextListAdapter.ItemClickListener {

    private RecyclerView listView;
    private TextListAdapter adapter;
    /**
     * Index i of this array is adapter position i, so the branches in onItemClick must follow the
     * same order; the last entry stores 0.
     */
    private String[] timeLabels = {"半小时", "1小时", "2小时", "4小时", "6小时", "8小时", "10小时", "不更新"};

    private int selectedTime = 0;

    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            selectedTime = 30 * 60 * 1000;
        } else if (position == 1) {
            selectedTime = 60 * 60 * 1000;
        } else if (position == 2) {
            selectedTime = 60 * 60 * 2 * 1000;
        } else if (position == 3) {
            selectedTime = 60 * 60 * 4 * 1000;
        } else if (position == 4) {
            selectedTime = 60 * 60 * 6 * 1000;
        } else if (position == 5) {
            selectedTime = 60 * 60 * 8 * 1000;
        } else if (position == 6) {
            selectedTime = 60 * 60 * 10 * 1000;
        } else {
            selectedTime = 0;
        }
        StatService.onEvent(this, "自动更新" + timeLabels[position], "自动更新" + timeLabels[position]);
        ProviderPrefs.putInt("auto_udpate_time", selectedTime);
        setResult(RESULT_OK, new Intent().putExtra("autoTime", timeLabels[position]));
        finish();
        overridePendingTransition(R.anim.anim_drawer_in, R.anim.anim_drawer_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_choose_list);
        // Must run before any tap, since onItemClick writes through ProviderPrefs.
        ProviderPrefs.setContext(this);

        adapter = new TextListAdapter(this, timeLabels);

        listView = (RecyclerView) findViewById(R.id.list);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        adapter.setListener(this);
    }
}
