package com.taltedex.weather.utils;

import android.content.Context;

/**
 * Pixel sizes in dp, for the reward-video ad requests.
 */
public class DensityUtil {

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
