/*
 * Non-fullscreen alert screen that listens for the screen turning off. On each screen-off
 * broadcast it checks the keyguard. If input is restricted, or the retry budget runs out, it hands
 * the alarm to VoiceAlertFullScreen and finishes. Otherwise it re-checks every 500 ms.
 */
package com.taltedex.weather.voice;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.taltedex.weather.R;
import com.taltedex.weather.utils.WeakHandler;

public class VoiceAlertActivity extends VoiceAlertFullScreen implements WeakHandler.MessageCallback {

    private int retryCount;
    private WeakHandler mHandler = new WeakHandler(this);

    private final BroadcastReceiver mSilentReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    KeyguardManager km =
                            (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    checkKeyguard(km);
                }
            };

    @Override
    public void onBackPressed() {
        //返回按键取消闹钟
        dismissAlert(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voice_alert_nofull_layout;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Listen for the screen turning off.

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mSilentReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSilentReceiver);
        mHandler.removeMessages(0);  // clear all other messages
    }

    @Override
    public void handleMessage(Message msg) {
        checkKeyguard((KeyguardManager) msg.obj);
    }

    /**
     * Counts attempts: it increments retryCount and returns true only while the old value was
     * below 5.
     */
    private boolean getNotificationManager() {
        return retryCount++ < 5;
    }

    private void checkKeyguard(KeyguardManager km) {
        // Each pass calls the counter twice. Counts 0 and 1, then 2 and 3, each schedule a
        // re-check. On the third pass, 4 passes and 5 fails, so nothing is scheduled. A later
        // check finds 5 at the first call and takes the else branch.
        if (!km.inKeyguardRestrictedInputMode() && getNotificationManager()) {

            if (getNotificationManager()) {
                mHandler.sendMessageDelayed(
                        mHandler.obtainMessage(0, km), 500);
            }
        } else {
            // Passes the inherited alarm field and "screen_off" to the full-screen alert, then
            // finishes this screen.
            Intent i = new Intent(this, VoiceAlertFullScreen.class);
            i.putExtra("intent.extra.alarm", alarm);
            i.putExtra("screen_off", true);
            startActivity(i);
            finish();
        }
    }
}
