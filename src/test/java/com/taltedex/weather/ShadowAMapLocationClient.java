package com.taltedex.weather;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device and AMap's positioning service in one: the SDK cannot locate under Robolectric, so a
 * test keeps the app's listener and hands it the fix itself.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {

    static AMapLocationListener listener;

    @Implementation
    protected void setLocationListener(AMapLocationListener appListener) {
        listener = appListener;
    }

    @Implementation
    protected void startLocation() {
    }
}
