/*
 * Keeps task settings in the private task_preference SharedPreferences file: the alarm and reward
 * switches, the last sign-in date and a shared task id. Each setter uses commit(), which writes
 * synchronously, so a getter called right after sees the new value. Both switches read as true
 * until they are first set, and both strings read as empty until set.
 */
package com.taltedex.weather.task;

import android.content.Context;
import android.content.SharedPreferences;

public class TaskPreferences {

    private SharedPreferences prefs;

    public TaskPreferences(Context context) {
        prefs = context.getSharedPreferences("task_preference", Context.MODE_PRIVATE);
    }

    public void setAlarmOpen(boolean alarmOpen) {
        prefs.edit().putBoolean("task_alarm_open", alarmOpen)
                .commit();
    }

    public void setRewardOpen(boolean rewardOpen) {
        prefs.edit().putBoolean("task_reward_open", rewardOpen)
                .commit();
    }

    public void setLastSignInDate(String lastSignInDate) {
        prefs.edit().putString("last_sign_in_date", lastSignInDate)
                .commit();
    }

    public boolean isAlarmOpen() {
        return prefs.getBoolean("task_alarm_open", true);
    }

    public boolean isRewardOpen() {
        return prefs.getBoolean("task_reward_open", true);
    }

    // 设置分享的任务ID
    public void setShareTaskId(String shareTaskId) {
        prefs.edit().putString("share_task_id", shareTaskId)
                .commit();
    }

    public String getLastSignInDate() {
        return prefs.getString("last_sign_in_date", "");
    }

    // 获取分享的任务ID
    public String getShareTaskId() {
        return prefs.getString("share_task_id", "");
    }
}
