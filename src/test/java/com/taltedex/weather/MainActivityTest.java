/*
 * Builds MainActivity through a Robolectric ActivityController and toggles its tab bar with the
 * app's hide and show broadcasts. It then ends the activity's lifecycle, so that the broadcasts
 * sent on resume and on destroy can be found among all broadcasts the application sent. Background
 * fetches started by the screen are waited out after each test.
 */
package com.taltedex.weather;

import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The main screen's tab bar follows the pages' broadcasts; its lifecycle is announced to the ad views. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static {
        StandInServer.get(); // the main screen asks the app server for its ad config
    }

    @After
    public void endFetches() {
        Waits.untilTasksEnd();
    }

    @Test
    public void tabBarFollowsBroadcastsAndLifecycleIsAnnounced() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View tabBar = activity.findViewById(R.id.tab_layout);

        // Limited to this app's package; idleMainLooper then runs the receiver before the checks.
        activity.sendBroadcast(new Intent("com.taltedex.weather.hide.tabLayout").setPackage(activity.getPackageName()));
        idleMainLooper();
        assertEquals(View.GONE, tabBar.getVisibility());
        // A static flag on MainActivity records the hidden state alongside the view's visibility.
        assertTrue(MainActivity.tabLayoutHidden);

        activity.sendBroadcast(new Intent("com.taltedex.weather.show.tabLayout").setPackage(activity.getPackageName()));
        idleMainLooper();
        assertEquals(View.VISIBLE, tabBar.getVisibility());

        controller.pause().stop().destroy();
        // The application's shadow keeps every broadcast sent during the test, so the onResume one
        // sent during setup() is still listed.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.taltedex.weather.mainActivity.onResume".equals(i.getAction())));
        assertTrue(sent.stream().anyMatch(i -> "com.taltedex.weather.mainActivity.onDestroy".equals(i.getAction())));
    }
}
