/*
 * Signs a member in against the member and task endpoints of StandInServer, then checks the daily
 * sign-in screen, the task list with its points history, and the reward-video dialog. Each test
 * signs in its own phone number, so the per-member records kept in MemberEndpoints.MEMBERS and
 * TaskEndpoints.ENTRIES do not mix between tests. Screens fill from background fetches, so the
 * tests poll with Waits.until rather than asserting at once, and the @After step waits for every
 * started AsyncTask to end.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.stub.MemberEndpoints;
import com.taltedex.weather.stub.TaskEndpoints;
import com.taltedex.weather.task.SignInActivity;
import com.taltedex.weather.task.TaskActivity;
import com.taltedex.weather.task.TaskPreferences;
import com.taltedex.weather.utils.AdUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import callback.TaskCallback;
import taskdata.TaskRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: the daily sign-in, my tasks and the reward-video offer, for a member signed in on the stand-in member server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTasksTest {

    static {
        // Starts the server and points the app at it before the app's classes load.
        StandInServer.get();
    }

    @After
    public void endFetches() {
        Waits.untilTasksEnd();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The sign-in screen as the mine tab opens it when no reward video is offered. */
    private SignInActivity signInScreen() {
        // A "boost" of 0 opens the screen as it is opened when no reward video is offered.
        Intent intent = new Intent(app, SignInActivity.class).putExtra("boost", 0);
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // The accumulated-day count of 1 marks that the sign-in answer has arrived; both the first
        // and the second screen wait on it, so it does not by itself show a new sign-in.
        Waits.until(() -> AccountTest.text(screen, R.id.accumulate_day_num).equals("1"));
        return screen;
    }

    @Test
    public void signingInRecordsTheDayAndAddsThePointsOnce() {
        // signIn returns the login screen, which finishes once the member is signed in.
        Waits.until(AccountTest.signIn("13700000001")::isFinishing);
        SignInActivity first = signInScreen();
        assertEquals("今天已签到", AccountTest.text(first, R.id.today_text));
        assertEquals("1", AccountTest.text(first, R.id.day_num));
        // The stored date uses the yyyy-MM-dd pattern in the default time zone, so the test
        // formats today the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), new TaskPreferences(app).getLastSignInDate());
        // The server keeps the score as a string: 5 after one sign-in.
        assertEquals("5", MemberEndpoints.MEMBERS.get("13700000001").get("score"));

        // The same day again: the member server refuses, the screen changes nothing, the points stay.
        SignInActivity second = signInScreen();
        assertEquals("", AccountTest.text(second, R.id.today_text));
        // The second try added no entry on the server: still one for this member.
        assertEquals(1, TaskEndpoints.ENTRIES.get("13700000001").size());
        assertEquals("5", MemberEndpoints.MEMBERS.get("13700000001").get("score"));
    }

    @Test
    public void myTasksShowEachTasksState() {
        Waits.until(AccountTest.signIn("13700000002")::isFinishing);
        List<Boolean> finished = new ArrayList<>();
        // The read task is finished through the repository before the task screen opens, so the
        // screen must show it as done.
        new TaskRepository(app).finishTask("t_read", new TaskCallback() {
            @Override
            public void onSuccess() {
                finished.add(true);
            }

            @Override
            public void onFailure() {
                finished.add(false);
            }
        });
        // Either callback ends the wait; the first result recorded must be success.
        Waits.until(() -> !finished.isEmpty());
        assertTrue(finished.get(0));

        TaskActivity screen = Robolectric.buildActivity(TaskActivity.class, new Intent(app, TaskActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Four task rows and a score of 10 mean both the tasks and the member's points have
        // loaded; the 10 matches the +10 record checked below.
        Waits.until(() -> rows.getChildCount() == 4 && AccountTest.text(screen, R.id.score).equals("10"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.task_title);
            TextView state = rows.getChildAt(i).findViewById(R.id.goto_sign_in);
            shown.add(title.getText() + ":" + state.getText());
        }
        // Rows are read in on-screen order, and only the read task shows as finished.
        assertEquals(List.of("每日签到:去完成", "浏览天气资讯:已完成", "分享天气给好友:去完成", "观看视频领豆豆:去完成"), shown);
        // the points' history: this month's header and the finished task
        RecyclerView records = screen.findViewById(R.id.records);
        // Two rows: this month's header at index 0 and the finished task at index 1.
        Waits.until(() -> records.getChildCount() == 2);
        TextView amount = records.getChildAt(1).findViewById(R.id.record_amount);
        assertEquals("+10", amount.getText().toString());
    }

    @Test
    public void rewardVideoWithNoAdClosesWithoutASignInType() {
        Waits.until(AccountTest.signIn("13700000003")::isFinishing);
        // The ad config the app loads at start names the reward videos the mine tab offers.
        AdUtils.loadAdConfig(app);
        // MainActivity.videoList is static and filled by the ad-config load, so the test waits for
        // it before the dialog reads it.
        Waits.until(() -> MainActivity.videoList != null && !MainActivity.videoList.isEmpty());

        SignRewardVideoDialog dialog = Robolectric.buildActivity(SignRewardVideoDialog.class,
                new Intent(app, SignRewardVideoDialog.class)).setup().get();
        // The dialog offers double points for a full video.
        assertEquals("观看完整视频，即可获取2倍积分", AccountTest.text(dialog, R.id.descText1));
        dialog.findViewById(R.id.watchText).performClick();
        Waits.until(dialog::isFinishing);
        // No ad can be fetched here, so the dialog shows the failure toast and finishes.
        assertEquals("获取视频失败", ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED with no result data means the mine tab receives no sign-in type.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }
}
