/*
 * Reads the distribution channel from manifest meta-data and the app's version code and name, each
 * through AppUtils2 with the application-wide context.
 */
package com.taltedex.weather.utils;

import com.taltedex.weather.App;

public class AppInfoUtils {

    public static String getChannel() {
        return AppUtils2.getMetaData(App.getAppContext(), "BaiduMobAd_CHANNEL");
    }

    public static int getVersionCode() {
        return AppUtils2.getVersionCode(App.getAppContext());
    }

    public static String getVersionName() {
        return AppUtils2.getVersionName(App.getAppContext());
    }
}
