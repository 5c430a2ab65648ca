/*
 * Handles only the "com.taltedex.weather.action.location.success" broadcast. When a network is
 * available, it builds LocationPrefs for the context and calls getCityId and getCityCn on it.
 * Other actions, and devices without a network, return without effect.
 */
package com.taltedex.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;

import app.alarm.LocationPrefs;

public class GetWeatherByLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!StringUtils.isEmpty(action) && action.equals("com.taltedex.weather.action.location.success")) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            LocationPrefs locationStore = new LocationPrefs(context);
            locationStore.getCityId();
            locationStore.getCityCn();
        }
    }
}
