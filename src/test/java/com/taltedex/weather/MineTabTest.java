/*
 * Walks MainActivity's mine tab through signed-out and signed-in states. Signed out, the header
 * offers login and recommended apps show. After AccountTest.signIn and a RESULT_OK fed back, the
 * header shows the member, and each entry is tapped through opened(), which names the class or
 * address the tap started. A second test recreates the activity while the mine tab shows and
 * checks which fragment is hidden. opened() consumes each start from the shadow activity, so every
 * call sees only its own tap's start.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.task.TaskActivity;
import com.taltedex.weather.vip.BuyVipActivity;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.activity.MemberInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J22–J30 from MainActivity's mine tab: the account header, and each entry opening the screen its code names. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    static {
        StandInServer.get();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endFetches() {
        Waits.untilTasksEnd();
    }

    @Test
    public void headerOffersLoginThenShowsTheMemberAndEachEntryOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // Switching tabs hides the weather fragment rather than removing it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("weather").isHidden());
        // signed out: the header offers login, and the app server's recommended apps show
        Waits.until(() -> main.findViewById(R.id.rem_layout).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.account_name), AccountTest.text(main, R.id.nick_name));

        assertEquals(LoginActivity.class.getName(), opened(main, R.id.background));
        // Login was started for a result; keeping its intent lets that result be fed back to main.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // Signs in on a separate login screen and waits until that screen closes.
        Waits.until(AccountTest.signIn("13600000017")::isFinishing);
        // Main only learns of the sign-in through this result.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        // The expected nickname ends in the signed-in phone's last four digits.
        Waits.until(() -> AccountTest.text(main, R.id.nick_name).equals("用户0017"));
        assertEquals("13600000017: ", AccountTest.text(main, R.id.score_unit_name));
        Waits.until(() -> main.findViewById(R.id.task_view).getVisibility() == View.VISIBLE);
        // Once signed in, the recommended apps give way to the task view.
        assertEquals(View.GONE, main.findViewById(R.id.rem_layout).getVisibility());

        // The same header now opens the member screen instead of login.
        assertEquals(MemberInfoActivity.class.getName(), opened(main, R.id.background));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.setting));
        assertEquals(PushAlarmSettingActivity.class.getName(), opened(main, R.id.alarmRing));
        assertEquals(FeedBackActivity.class.getName(), opened(main, R.id.feedback));
        // not signed in today, and the ad config names reward videos: the video offer comes first
        assertEquals(SignRewardVideoDialog.class.getName(), opened(main, R.id.calendar));
        assertEquals(AdSettingActivity.class.getName(), opened(main, R.id.big_scorll));
        assertEquals(TaskActivity.class.getName(), opened(main, R.id.score_text));
        for (int page : new int[]{R.id.roke, R.id.big_video, R.id.theme770}) {
            assertEquals(WebViewActivity.class.getName(), opened(main, page));
        }
        // praise, and the update check (the stand-in offers a newer version): the app market
        assertEquals("market://details?id=" + app.getPackageName(), opened(main, R.id.focus));
        assertEquals("market://details?id=" + app.getPackageName(), opened(main, R.id.carouse));

        RecyclerView vipGrid = main.findViewById(R.id.vip_recycler);
        // The grid is measured at a fixed 1080 width and laid out by hand, so the holder for its
        // first item exists.
        vipGrid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        vipGrid.layout(0, 0, 1080, vipGrid.getMeasuredHeight());
        assertEquals(BuyVipActivity.class.getName(), opened(main, vipGrid.findViewHolderForAdapterPosition(0).itemView));
    }

    /** A main screen that the system recreates while the mine tab shows opens again on the weather tab. */
    @Test
    public void recreatedOnTheMineTabTheWeatherTabShows() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_mine).performClick();

        // recreate() destroys the activity and rebuilds it from saved state, as the system would.
        controller.recreate();
        MainActivity main = controller.get();
        // The mine tab's selection does not carry over, while both fragments are found again by
        // their tags.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("weather").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine").isHidden());
    }

    private static String opened(MainActivity main, int entry) {
        return opened(main, main.findViewById(entry));
    }

    /** Taps the view and names what it started: the screen's class, or the address it views. */
    private static String opened(MainActivity main, View view) {
        // Finishes pending main-thread work so the view is ready to take the tap.
        idleMainLooper();
        view.performClick();
        // Some entries start their screen only after background work, so this waits until a start
        // is queued.
        Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the start from the queue, so the next call sees only its
        // own.
        Intent started = shadowOf(main).getNextStartedActivity();
        // Explicit intents name a class; implicit ones, such as market links, carry only a data
        // address.
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString();
    }
}
