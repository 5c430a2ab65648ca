/*
 * Follows a location request from a placed clock widget through to the stored located city. The
 * test marks a clock widget as placed, sends the restart broadcast to ServiceReceiver, delivers a
 * location through ShadowAMapLocationClient, and waits for the weather update broadcast to
 * WidgetReceiver. The @Config line puts the shadow in place of the AMap location client. After
 * each test, locating is ended and background tasks are waited out so that no work runs into the
 * next test.
 */
package com.taltedex.weather;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.receiver.WidgetReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.alarm.WidgetPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J18: a placed clock widget asks for a location; the located position becomes the located city. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class LocationRefreshTest {

    static {
        StandInServer.get();
    }

    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void endLocating() {
        ShadowAMapLocationClient.endLocating();
        Waits.untilTasksEnd();
    }

    @Test
    public void locatedPositionUpdatesTheLocatedCity() {
        // Clears the stored provider settings and the shadow's listener, so only a listener
        // registered by this test can receive the location.
        WeatherRefreshTest.clearProviderPrefs(context);
        ShadowAMapLocationClient.listener = null;
        // As a clock widget does each time it is drawn.
        new WidgetPrefs(context).setHasClockWidget4x1(true);
        // The component and package are set explicitly so the broadcast goes straight to
        // ServiceReceiver.
        context.sendBroadcast(new Intent("com.taltedex.weather.action.Restart_Service")
                .setComponent(new ComponentName(context, "com.taltedex.weather.receiver.ServiceReceiver"))
                .setPackage(context.getPackageName()));
        // Runs the receiver, which has to register a location listener before locate() below can
        // deliver anything.
        idleMainLooper();

        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setDistrict("南山区");
        // Hands the built location to the listener, as a real location result would arrive.
        ShadowAMapLocationClient.locate(fix);

        Intent update = Waits.untilSent(context, "com.taltedex.weather.action.weather.update", WidgetReceiver.class);
        // The update names the same city id that the store is then expected to hold as the located
        // city.
        assertEquals("101280601", update.getStringExtra("cityid"));
        CityWeather located = WeatherCityStore.getCurrentCity(context);
        assertEquals("101280601", located.getCityId());
        // The located city takes the district's name, not the city's.
        assertEquals("南山区", located.getCityName());
        assertTrue(located.isLocation());
        // Weather has been fetched for the located city, not just its id stored.
        assertNotNull(located.getCurrentWeather());
    }
}
