package com.taltedex.weather.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Hands the app's channel (the manifest meta-data BaiduMobAd_CHANNEL) to the Baidu statistics
 * library.
 */
public class ChannelHelper {

    private static final ChannelHelper INSTANCE = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return INSTANCE;
    }

    public static void init(ChannelHelper helper, Context context) {
        StatService.setAppChannel(context, MyUtils.getChannel(context), true);
    }
}
