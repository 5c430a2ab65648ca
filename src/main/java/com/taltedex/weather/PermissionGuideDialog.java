/*
 * Lists eight auto-update interval choices and stores the chosen one as milliseconds. A click
 * turns the row index into an interval, logs a StatService event, and saves the value through
 * ProviderPrefs. The activity then returns the chosen label to its caller and closes.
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

public class PermissionGuideDialog extends AppCompatActivity implements TextListAdapter.ItemClickListener{

    private RecyclerView recyclerView;
    /**
     * Row indices match the branches in onItemClick; the last entry, and any index past 6, means
     * an interval of 0.
     */
    private String[] timeOptions = {"半小时","1小时", "2小时", "4小时", "6小时", "8小时", "10小时", "不更新"};
    private int autoUpdateInterval = 0;
    private TextListAdapter adapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide_dialog);
        // ProviderPrefs gets its context here, before onItemClick calls putInt.
        ProviderPrefs.setContext(this);
        adapter = new TextListAdapter(this, timeOptions);
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setListener(this);
    }

    @Override
    public void onItemClick(int i) {

        if (i == 0) {
            autoUpdateInterval = 30 * 60 * 1000;
        } else  if (i == 1) {
            autoUpdateInterval = 60 * 60 * 1000;
        } else if (i == 2) {
            autoUpdateInterval = 2 * 60 * 60 * 1000;
        } else if (i == 3) {
            autoUpdateInterval = 4 * 60 * 60 * 1000;
        } else if (i == 4) {
            autoUpdateInterval = 6 * 60 * 60 * 1000;
        } else if (i == 5) {
            autoUpdateInterval = 8 * 60 * 60 * 1000;
        } else if (i == 6) {
            autoUpdateInterval = 10 * 60 * 60 * 1000;
        } else {
            autoUpdateInterval = 0;
        }

        StatService.onEvent(this, "自动更新" + timeOptions[i], "自动更新" + timeOptions[i]);

        ProviderPrefs.putInt("auto_udpate_time",autoUpdateInterval);

        Intent intent = new Intent();
        intent.putExtra("autoTime",timeOptions[i]);
        // -1 is RESULT_OK; the caller gets the label under "autoTime", not the millisecond value.
        setResult(-1,intent);
        finish();
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_push_out);
    }
}
