/*
 * Registers a receiver for two in-app actions, then load() fills the score text, the TaskView list
 * and the record list from AccountManager and TaskRepository. A task is marked finished either by
 * a broadcast carrying its id or by the web task screen's result. Once TaskRepository accepts it,
 * a task.finish broadcast comes back to this activity's own receiver and triggers a full reload.
 * Load failures are ignored, so whatever was shown before stays on screen.
 */
package com.taltedex.weather.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.config.AccountInfo;
import app.config.AccountManager;
import callback.AccountCallback;
import callback.TaskCallback;
import data.PointRecord;
import listener.TaskListCallback;
import taskdata.TaskInfo;
import taskdata.TaskRepository;

/**
 * My tasks: the member's points, the task list (TaskView) and the points' history, month by month.
 * A finished task (reported by the sign-in, share, web or reward-video screens) reloads all three.
 */
public class TaskActivity extends Activity {

    TaskView taskView;
    TextView scoreText;
    /**
     * Backing list shared with recordAdapter. showRecords refills it in place, so the adapter's
     * reference stays valid.
     */
    final List<PointRecord> records = new ArrayList<>();
    RecordAdapter recordAdapter;

    private final BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sys.task.data action names a task to report. The only other registered action,
            // task.finish, means a task was reported, so the page reloads.
            if ("com.taltedex.weather.action.sys.task.data".equals(intent.getAction())) {
                finishTask(intent.getStringExtra("taskId"));
            } else {
                load();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        taskView = findViewById(R.id.task_view);
        scoreText = findViewById(R.id.score);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recordList = findViewById(R.id.records);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new RecordAdapter(this, records);
        recordList.setAdapter(recordAdapter);
        IntentFilter filter = new IntentFilter("com.taltedex.weather.action.task.finish");
        filter.addAction("com.taltedex.weather.action.sys.task.data");
        // Not exported, so only this app's broadcasts reach the receiver. That is why onDestroy
        // must unregister it.
        ContextCompat.registerReceiver(this, taskReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        load();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(taskReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A web task's page answers 11 once it was read long enough.
        if (requestCode == 199 && resultCode == 11) {
            finishTask(taskView.lastWebTaskId);
        }
    }

    private void finishTask(String taskId) {
        // No request is sent without an id; getStringExtra gives null when the broadcast lacks
        // taskId.
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        new TaskRepository(this).finishTask(taskId, new TaskCallback() {
            @Override
            public void onSuccess() {
                // Broadcasts instead of reloading directly. The receiver registered in onCreate
                // catches this and calls load().
                sendBroadcast(new Intent("com.taltedex.weather.action.task.finish"));
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void load() {
        AccountManager accountManager = new AccountManager(this);
        // Shows the locally held account first, then again when the refresh succeeds, so a score
        // appears before the refresh answers.
        showScore(accountManager.getAccountInfo());
        accountManager.refreshAccountInfo(new AccountCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                showScore(accountInfo);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onFinish() {
            }
        });
        // Each of the three requests updates only its own part of the screen.
        TaskRepository repository = new TaskRepository(this);
        repository.fetchTasks(new TaskListCallback() {
            @Override
            public void onLoaded(List<TaskInfo> tasks) {
                taskView.setData(tasks);
            }

            @Override
            public void onFailure() {
            }
        });
        repository.loadPointRecords(new TaskRepository.RecordsCallback() {
            @Override
            public void onLoaded(List<PointRecord> loaded) {
                showRecords(loaded);
            }
        });
    }

    private void showScore(AccountInfo accountInfo) {
        if (!StringUtils.isEmpty(accountInfo.getAvatarUrl())) {
            scoreText.setText(accountInfo.getAvatarUrl());
        }
    }

    /** The records, newest first, under a header for each month. */
    void showRecords(List<PointRecord> loaded) {
        records.clear();
        // -1 matches no month key, so the first record always opens with a header. An empty list
        // leaves the records empty.
        int lastMonth = -1;
        Calendar calendar = Calendar.getInstance();
        for (PointRecord record : loaded) {
            calendar.setTimeInMillis(record.getTime());
            // Keys each month as year * 12 + month index, so every month of every year gets a
            // distinct number: year 5 month 11 gives 71, year 6 month 0 gives 72. A header is
            // added only when the key differs from the previous record's, so records must arrive
            // grouped by month. A month split into two runs gets two headers.
            int month = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
            if (month != lastMonth) {
                records.add(PointRecord.monthHeader(record.getTime()));
                lastMonth = month;
            }
            records.add(record);
        }
        // A full refresh is needed because the inserted headers shift every position.
        recordAdapter.notifyDataSetChanged();
    }
}
