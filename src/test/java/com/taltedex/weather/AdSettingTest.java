/*
 * Loads the main screen's ad config twice, before and after a visit to AdSettingActivity that
 * turns two switches off. Each time it compares MainActivity's static ad fields and the
 * WeatherPrefs flags. The switches are read back from the same preferences the screen writes. The
 * second load must leave the ad slots empty while the plain video list keeps its two entries.
 */
package com.taltedex.weather;

import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alarm.WeatherPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The ad settings screen (started as the mine tab starts it) stores its switches; the ad config
 * the main screen loads from the stand-in server then keeps the switched-off slots empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSettingTest {

    static {
        StandInServer.get();
    }

    private final WeatherPrefs prefs = new WeatherPrefs(RuntimeEnvironment.getApplication());

    @After
    public void endFetches() {
        Waits.untilTasksEnd();
    }

    /** Starts the main screen and waits for the ad config it asks for. */
    private void loadAdConfig() throws InterruptedException {
        // Cleared first so the polling loop below waits for this load's answer and not one left by
        // an earlier load.
        MainActivity.videoList = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
        // posted callbacks can set videoList.
        for (int i = 0; i < 250 && MainActivity.videoList == null; i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
        if (MainActivity.videoList == null) {
            fail("no ad config arrived");
        }
    }

    @Test
    public void switchesOffAreStoredAndKeepTheirSlotsEmpty() throws Exception {
        loadAdConfig();
        assertNotNull(MainActivity.infoStreamAd);
        assertEquals("穿山甲", MainActivity.secondaryInfoStreamAd.platform);
        assertTrue(prefs.isBannerAdShow() && prefs.isDownBannerAdShow() && prefs.isScjDownBannerShow());
        assertEquals(2, MainActivity.videoAdList.size());

        AdSettingActivity settings = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        ImageView adSwitch = settings.findViewById(R.id.switchBtn);
        adSwitch.performClick();
        // Lets the first switch's click settle before the second one is clicked.
        idleMainLooper();
        settings.findViewById(R.id.switchBtn1).performClick();
        assertFalse(prefs.isAdSetting());
        assertFalse(prefs.isNewsSetting());
        assertEquals(R.drawable.ic_switch_off, shadowOf(adSwitch.getBackground()).getCreatedFromResId());

        loadAdConfig();
        assertNull(MainActivity.infoStreamAd);
        assertNull(MainActivity.secondaryInfoStreamAd);
        assertFalse(prefs.isBannerAdShow() || prefs.isDownBannerAdShow());
        assertTrue(MainActivity.videoAdList.isEmpty());
        // Only the ad entries are dropped; the two plain videos still arrive.
        assertEquals(2, MainActivity.videoList.size());
    }
}
