package com.taltedex.weather.utils;

import android.content.Context;

/**
 * Facts about the device the widget gallery asks before pinning a widget.
 */
public class DeviceUtils {

    /**
     * 1 when the phone maker's own app market (MyUtils.getAppMarketPackage) is installed, that
     * is, the device runs its maker's system; 0 otherwise.
     */
    public static int getMarketFlag(Context context) {
        return MyUtils.isAppInstalled(context, MyUtils.getAppMarketPackage()) ? 1 : 0;
    }
}
