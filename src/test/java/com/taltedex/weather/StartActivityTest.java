/*
 * Launches StartActivity as the launcher does and checks its privacy-consent dialog: agreeing
 * clears the agreement flag and starts MainActivity, exiting finishes without starting anything
 * and leaves the flag set, a later launch skips the dialog and starts MainActivity after the
 * splash delay, and the agreement links open WebViewActivity. Provider prefs are cleared before
 * each test, so each launch begins as a first launch unless a test sets the flag itself.
 */
package com.taltedex.weather;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.alarm.WeatherPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J1: the splash, its privacy consent and the way on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    static {
        StandInServer.get();
    }

    @Before
    public void emptyCache() {
        WeatherRefreshTest.clearProviderPrefs(RuntimeEnvironment.getApplication());
    }

    private StartActivity launch() {
        // The MAIN/LAUNCHER intent, as the launcher sends it; setup() runs create, start and
        // resume.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return controller.get();
    }

    @Test
    public void firstLaunchAsksConsentThenOpensMain() {
        StartActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.i_know_tv).performClick();

        // With the flag cleared, later launches go straight to the splash.
        assertFalse(new WeatherPrefs(activity).isShowAgreement());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No city is saved yet, so the main screen starts in the location-failed state.
        assertTrue(next.getBooleanExtra("location_fail", false));
        // The default of true makes this check fail unless the extra was put and is false.
        assertFalse(next.getBooleanExtra("from_widget_in", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitClosesSplashWithoutConsent() {
        StartActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_tv).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The flag stays set, so the next launch asks again.
        assertTrue(new WeatherPrefs(activity).isShowAgreement());
    }

    @Test
    public void laterLaunchSkipsDialogAndWaitsForSplash() {
        new WeatherPrefs(RuntimeEnvironment.getApplication()).setShowAgreement(false);
        StartActivity activity = launch();
        // No dialog was shown in this test, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advancing the main looper by 800 ms lets the splash's delayed start of MainActivity run;
        // before that nothing had been started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementLinksOpenTheBrowser() {
        StartActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.treaty_tv).performClick();
        // getNextStartedActivity removes what it returns, so each call yields the intent of the
        // click just before it.
        Intent treaty = shadowOf(activity).getNextStartedActivity();
        dialog.findViewById(R.id.privacy_tv).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        idleMainLooper();

        assertEquals(WebViewActivity.class.getName(), treaty.getComponent().getClassName());
        assertEquals("http://www.vendor.example/agreement/userAgreement.html", treaty.getStringExtra("url"));
        // Only the fixed start of the privacy address is checked, since it ends with a source
        // parameter.
        assertTrue(privacy.getStringExtra("url").startsWith("http://www.vendor.example/appchanneldata/app_privacy?source="));
        // Opening a link leaves the consent dialog showing.
        assertTrue(dialog.isShowing());
    }
}
