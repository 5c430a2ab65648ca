package com.taltedex.weather;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.taltedex.weather.receiver.WeatherReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The device and AMap's positioning service in one: the SDK cannot locate under Robolectric, so a
 * test keeps the app's listener and hands it the fix itself.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {

    static AMapLocationListener listener;

    /** AMap's own location manager, and the thread it starts, stay out: it cannot locate here. */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener appListener) {
        listener = appListener;
    }

    @Implementation
    protected void startLocation() {
    }

    /** Hands the app's listener the position that AMap located; the location is then answered. */
    static void locate(AMapLocation fix) {
        AMapLocationListener located = listener;
        listener = null;
        located.onLocationChanged(fix);
    }

    /**
     * Ends what a test's locating left behind: the city that WeatherReceiver keeps for its process
     * is forgotten, and a location that no fix answered fails as AMap fails one it cannot fix, so
     * that the app stops the client and its 10 s watchdog stays silent.
     */
    static void endLocating() {
        ReflectionHelpers.setStaticField(WeatherReceiver.class, "cityId", null);
        ReflectionHelpers.setStaticField(WeatherReceiver.class, "canUpdateWeather", false);
        if (listener != null) {
            AMapLocation failure = new AMapLocation("");
            failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            locate(failure);
            idleMainLooper();
        }
    }
}
