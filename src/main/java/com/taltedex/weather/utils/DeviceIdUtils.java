package com.taltedex.weather.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {

    /**
     * The Android id, or "" where the system has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
