/*
 * Creates partial wake locks tagged VoiceAlarmLock, which keep the CPU running while the screen
 * may turn off. One shared lock is held in a static field between acquireWakeLock and
 * releaseWakeLock.
 */
package com.taltedex.weather.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public class VoiceWakeLock {

    private static PowerManager.WakeLock wakeLock;

    static void acquireWakeLock(Context context) {
        // Acquiring again while a lock is held does nothing, so a single release balances any
        // number of acquires.
        if (wakeLock != null) return;
        wakeLock = createWakeLock(context);
        wakeLock.acquire();
    }

    @SuppressLint("InvalidWakeLockTag")
    public static PowerManager.WakeLock createWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock newWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "VoiceAlarmLock");
        return newWakeLock;
    }

    static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
