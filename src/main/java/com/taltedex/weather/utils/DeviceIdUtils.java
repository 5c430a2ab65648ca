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

    /**
     * The id's type and the id itself: {"android_id", getDeviceId(context)}.
     */
    public static String[] getDeviceIds(Context context) {
        return new String[]{"android_id", getDeviceId(context)};
    }
}
