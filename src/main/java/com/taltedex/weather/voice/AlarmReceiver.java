/*
 * Turns alarm broadcasts into a spoken weather alert. onReceive holds a wake lock while
 * handleIntent runs on BackgroundHandler. handleIntent picks a branch by action, rebuilds the
 * Alarm from raw Parcel bytes, reschedules or disables it, and drops alarms more than 30 minutes
 * late. It then takes the current city's weather, refreshing it on a new thread when it is over an
 * hour old, and passes it to showAlarmAlert. showAlarmAlert starts the ALARM_ALERT service that
 * speaks, posts a notification, and may open the alert screen.
 */
package com.taltedex.weather.voice;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives alarm broadcasts and starts the voice weather alert.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Reposts the alarm's notification for the "alarm_hide" action. The NotificationManager is
     * fetched before the null check, so a null alarm or weather returns without posting anything.
     */
    private void updateNotification(Context context, Alarm alarm, CityWeather weather) {
        Log.e("wzt","AlarmReceiver-----updateNotification");
        NotificationManager nm = getNotificationManager(context);
        if (alarm == null || weather == null) {
            Log.v("AlarmReceiver", "Cannot update notification for killer callback");
            return;
        }
        Intent intent = new Intent(context, VoiceAlertActivity.class);
        intent.putExtra("intent.extra.alarm", alarm);

        Bundle b = new Bundle();
        b.putSerializable("voice_weather", weather);
        intent.putExtras(b);

        // The request code is alarm.alarmId, the same one showAlarmAlert uses. With
        // FLAG_UPDATE_CURRENT, a later PendingIntent for the same alarm replaces the extras of the
        // earlier one instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, alarm.alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String label = alarm.getLabel(context);

        NotificationCompat.Builder builder = null;
        // From API 26 a notification must name a channel that exists. Creating "channel_id_2"
        // again on each call is allowed. This channel differs from the "channel_id_1" that
        // showAlarmAlert uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("channel_id_2", "天气通知栏", NotificationManager.IMPORTANCE_LOW);
            nManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context,"channel_id_2");

        }else{
            // Below API 26 the compat builder ignores the channel id.
            builder = new NotificationCompat.Builder(context,"channel_id_2");
        }

        Notification n = builder.setTicker(label)
                .setContentTitle(label)
                .setContentText(context.getString(R.string.alarm_notify_text))
                .setContentIntent(pendingIntent)
                .setWhen(alarm.alarmTime)
                .setSmallIcon(R.drawable.ic_notify_i)
                .build();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it and the content intent
        // fires.
        n.flags |= Notification.FLAG_SHOW_LIGHTS
                | Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_LIGHTS;

        // Replace the previous notification for this alarm.
        nm.cancel(alarm.alarmId);
        nm.notify(alarm.alarmId, n);
    }

    /**
     * Refreshes the city's weather on a new thread, then shows the alert with the fresh data. If
     * the store returns null, no alert is shown and no update broadcast is sent. The try only
     * catches exceptions thrown while starting the thread, not those inside run().
     */
    private void refreshWeatherThenNotify(final Context context, final Alarm alarm, final CityWeather weather) {
        try {
            Thread td = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the thread a Looper for code that needs a Handler. loop() below then
                    // runs the messages already queued and returns, so the thread ends.
                    Looper.prepare();
                    if (weather != null) {
                        List<String> cityIds = new ArrayList<String>();
                        cityIds.add(weather.getCityId());

                        CityWeather cityWeather = null;
                        // A location-based city goes through saveLocationCity and any other city
                        // through refreshLocalWeather. Both get a one-element list holding this
                        // city's id and the current time.
                        if (weather.isLocation()) {
                            cityWeather = WeatherCityStore.saveLocationCity(context, cityIds, System.currentTimeMillis());
                        } else {
                            cityWeather = WeatherCityStore.refreshLocalWeather(
                                    context, cityIds, System.currentTimeMillis());
                        }
                        if (cityWeather != null) {
                            // The same intent is sent three times. First it goes out implicitly by
                            // action. Then setComponent points it at WidgetReceiver, and then at
                            // WeatherReceiver. Each setComponent call replaces the previous
                            // target, so each of the last two sends reaches only one receiver.
                            showAlarmAlert(context, alarm, cityWeather);
                            //发广播通知天气已更新
                            Intent weatherIntent = new Intent("com.taltedex.weather.action.weather.update");
                            weatherIntent.putExtra("cityid", cityWeather.getCityId());
                            context.sendBroadcast(weatherIntent);
                            //刷新正常的widget
                            weatherIntent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
                            context.sendBroadcast(weatherIntent);
                            //通知WeatherReceiver刷新
                            weatherIntent.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WeatherReceiver"));
                            context.sendBroadcast(weatherIntent);
                        }
                    }
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            td.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The wake lock is acquired before posting, so the device stays awake until the posted
        // task has run handleIntent and released it.
        final PowerManager.WakeLock wl = VoiceWakeLock.createWakeLock(context);
        // 申请锁
        wl.acquire();
        // 在后台线程处理广播
        BackgroundHandler.postTask(new Runnable() {
            public void run() {
                handleIntent(context, intent);
                // 释放锁
                wl.release();
            }
        });
    }

    /**
     * Only "alarm_hide", ALARM_DONE and ALARM_ALERT are handled. "alarm_hide" returns early.
     * ALARM_DONE returns early only when it carries no alarm id; otherwise it goes on to the same
     * raw-alarm handling as ALARM_ALERT.
     */
    private void handleIntent(Context context, Intent intent) {
        if ("alarm_hide".equals(intent.getAction())) {
            // getExtras() is assumed non-null for this action. A missing "voice_weather" extra
            // leaves weather null, and updateNotification then returns.
            Serializable ss = intent.getExtras().getSerializable("voice_weather");
            CityWeather weather = (ss == null) ? null : (CityWeather) ss;
            updateNotification(context, (Alarm) intent
                    .getParcelableExtra("intent.extra.alarm"), weather);
            return;
        } else if ("com.taltedex.weather.ALARM_DONE".equals(intent.getAction())) {
            int id = intent.getIntExtra("alarm_id", -1);
            // 发广播关闭当前的voiceAlertFullscren activity
            Intent broadCastIntent = new Intent("finish_voice_alert");
            context.sendBroadcast(broadCastIntent);
            // 关闭启动的service
            Intent serviceIntent = new Intent("com.taltedex.weather.ALARM_ALERT");
            serviceIntent.setPackage(context.getPackageName());
            context.stopService(serviceIntent);
            // An id of -1 means the intent had no "alarm_id" extra, so there is no notification to
            // cancel.
            if (id == -1) {
                return;
            }
            NotificationManager nm = getNotificationManager(context);
            nm.cancel(id);
        } else if ("com.taltedex.weather.ALARM_ALERT".equals(intent.getAction())) {

        } else {
            return;
        }
        // The alarm arrives as marshalled Parcel bytes, not as a Parcelable extra. CREATOR reads
        // the fields back in the same order writeToParcel wrote them.
        byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        Alarm alarm = null;
        // Unparcel the alarm from its raw bytes.
        if (data != null) {
            Parcel in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data. Without this reset,
            // createFromParcel would read past the alarm's bytes.
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
            in.recycle();
        }

        // Even when parsing fails, the next alarm is still scheduled so the chain of alarms goes
        // on.
        if (alarm == null) {
            Log.w("AlarmReceiver", "Failed to parse the alarm from the intent");
            // Make sure we set the next alarm.
            AlarmScheduler.setNextAlarm(context);
            return;
        }

        // Disable non-repeating alarms.
        if (!alarm.daysOfWeek.isRepeating()) {
            // A one-shot alarm, one with no day bits, is turned off. A repeating alarm triggers
            // scheduling of the next occurrence. Both happen before the staleness check, so a
            // stale alarm still updates the schedule.
            AlarmScheduler.enableAlarm(context, alarm.alarmId, false);
        } else {
            AlarmScheduler.setNextAlarm(context);
        }

        long now = System.currentTimeMillis();
        // Example: for an alarm at 07:00:00, a broadcast handled at 07:30:01 has now exceeding
        // alarmTime + 1800000 ms, so it is dropped. One handled at 07:29 goes on.
        if (now > alarm.alarmTime + 1800000L) {
            // Ignore alarms that are more than 30 minutes old.
            Log.v("AlarmReceiver", "Ignoring stale alarm");
            return;
        }

        // With no current city, nothing is spoken or shown.
        CityWeather cityWeather = WeatherCityStore.getCurrentCity(context);
        if (cityWeather != null) {
            // updateTime is treated as epoch seconds. Example: if it is 3700 s before now,
            // timeDiff is 3700 > 3600, so the weather is refreshed first. An empty updateTime
            // leaves timeDiff at 0 and uses the stored data. getCurrentWeather() is assumed
            // non-null here.
            String updateTime = cityWeather.getCurrentWeather().getUpdateTime();
            long timeDiff = 0;
            if (!StringUtils.isEmpty(updateTime)) {
                timeDiff = System.currentTimeMillis() / 1000 - Long.parseLong(updateTime);
            }
            //更新时间距离现在超过1小时了,则手动更新
            if (timeDiff > 60 * 60) {
                refreshWeatherThenNotify(context, alarm, cityWeather);
            } else {
                showAlarmAlert(context, alarm, cityWeather);
            }
        }
    }

    /**
     * Shows the alarm notification and, when the phone is idle, the alert screen.
     */
    private void showAlarmAlert(Context context, Alarm alarm, CityWeather weather) {
        // The call state is read once, up front. It decides at the end whether the alert screen is
        // started directly.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneState = tm.getCallState();
        Log.v("wzt", "AlarmReceiver-----call state:" + phoneState);
        // This lock is separate from the one onReceive holds. AlarmService.onDestroy calls
        // VoiceWakeLock.releaseWakeLock.
        VoiceWakeLock.acquireWakeLock(context);
        // Close dialogs and window shade
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Start the service that speaks the weather.
        Intent musicIntent = new Intent("com.taltedex.weather.ALARM_ALERT");
        // The service reads "intent.extra.alarm" as a Parcelable. It looks the city weather up
        // itself, so the weather is not passed.
        musicIntent.putExtra("intent.extra.alarm", alarm);
        musicIntent.setPackage(context.getPackageName());
        context.startService(musicIntent);

        Class<?> mAlarmManager;
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // When the keyguard restricts input, the full-screen alert is used. Otherwise
        // VoiceAlertActivity, a subclass of it, is used. The same class serves both the
        // notification and the direct launch below.
        if (km.inKeyguardRestrictedInputMode()) {
            mAlarmManager = VoiceAlertFullScreen.class;
        } else {
            mAlarmManager = VoiceAlertActivity.class;
        }
        Intent playIntent = new Intent(context, mAlarmManager);
        playIntent.putExtra("intent.extra.alarm", alarm);
        Bundle b = new Bundle();
        b.putSerializable("voice_weather", weather);
        playIntent.putExtras(b);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, alarm.alarmId, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification that opens the alert screen when clicked.

        String mContent = alarm.getLabel(context);
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("channel_id_1", "天气通知栏", NotificationManager.IMPORTANCE_LOW);
            nManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context,"channel_id_1");
        }else{
            builder = new NotificationCompat.Builder(context,"channel_id_1");
        }
        Notification n =builder.setTicker(mContent)
                .setContentTitle(mContent)
                .setContentText(context.getString(R.string.alarm_notify_text))
                .setContentIntent(pendingIntent)
                .setWhen(alarm.alarmTime)
                .setSmallIcon(R.drawable.ic_notify_i)
                .build();

        n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_LIGHTS;

        NotificationManager nm = getNotificationManager(context);
        // The notification id is alarm.alarmId. That is the id updateNotification replaces and the
        // ALARM_DONE branch cancels.
        nm.notify(alarm.alarmId, n);

        // The screen opens directly only when no call is ringing or active and the API is below 29
        // (Q). Otherwise the user opens it from the notification.
        if (phoneState == TelephonyManager.CALL_STATE_IDLE) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Android Q 以下才直接启动界面
                Intent timeUpIntent = new Intent(context, mAlarmManager);
                timeUpIntent.putExtra("intent.extra.alarm", alarm);
                Bundle bundle = new Bundle();
                bundle.putSerializable("voice_weather", weather);
                timeUpIntent.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK is required because the launch comes from a receiver
                // context, not an activity.
                timeUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(timeUpIntent);
            }
        }
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
