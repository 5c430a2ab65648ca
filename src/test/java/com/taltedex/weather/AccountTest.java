/*
 * Drives the sign-in, member-info and logout screens against MemberEndpoints, whose MEMBERS and
 * TOKENS maps hold the server side of each account so tests can check what was stored there.
 * signIn fills and submits the login form but returns at once, so each caller waits for the login
 * screen to finish before asserting. The other helpers build screens and read their texts. The
 * malformed-number test checks that refusal happens locally, with a toast and no login.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.stub.MemberEndpoints;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.activity.MemberInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.config.AccountInfo;
import app.config.AccountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J22: signing in by mobile number and SMS code on the stand-in member server, the member info screen, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static {
        // Started in a static block so the server is running before any test in the class.
        StandInServer.get();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endFetches() {
        Waits.untilTasksEnd();
    }

    /** LoginActivity started as the mine tab starts it, the form filled in and sent. */
    static LoginActivity signIn(String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the form views exist before they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_code)).setText("2468");
        // The answer to the submit comes later, and success shows up as the activity finishing.
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    private MemberInfoActivity memberInfo() {
        return Robolectric.buildActivity(MemberInfoActivity.class, new Intent(app, MemberInfoActivity.class)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInStoresTheMemberAndMemberInfoShowsIt() {
        LoginActivity login = signIn("13800138000");
        Waits.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AccountManager.isLoggedIn(app));
        AccountInfo member = new AccountManager(app).getAccountInfo();
        assertEquals("13800138000", member.getMobile());
        // The member's subtitle is the memberId the server stored for that number.
        assertEquals(MemberEndpoints.MEMBERS.get("13800138000").get("memberId"), member.getSubtitle());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "doudou.action.account.login.success".equals(i.getAction())));

        MemberInfoActivity info = memberInfo();
        assertEquals("手机号：13800138000", text(info, R.id.member_mobile));
        assertEquals("会员号：" + member.getSubtitle(), text(info, R.id.member_id));

        // an avatar picked there is saved on the member server and kept
        RecyclerView icons = info.findViewById(R.id.member_icons);
        // The third icon, at index 2, is saved under a name ending in 3, so the names count from
        // one.
        icons.getChildAt(2).performClick();
        // Polled because the change arrives asynchronously.
        Waits.until(() -> "account_head_portrait3".equals(new AccountManager(app).getAccountInfo().getSignKey()));
        assertEquals("account_head_portrait3", MemberEndpoints.MEMBERS.get("13800138000").get("icon"));
    }

    @Test
    public void loggingOutForgetsTheMember() {
        Waits.until(signIn("13900139000")::isFinishing);
        MemberInfoActivity info = memberInfo();
        info.findViewById(R.id.member_logout).performClick();
        assertTrue(info.isFinishing());
        assertFalse(AccountManager.isLoggedIn(app));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "doudou.action.account.logout".equals(i.getAction())));
        // The server-side token is removed asynchronously, so this is polled instead of asserted.
        Waits.until(() -> !MemberEndpoints.TOKENS.containsValue("13900139000"));
    }

    @Test
    public void malformedNumberIsRefusedBeforeAnyRequest() {
        // One digit shorter than the numbers used in the other tests.
        LoginActivity login = signIn("1380013800");
        // Idling delivers the toast; no waiting is needed because no request is made.
        idleMainLooper();
        assertEquals(app.getString(R.string.login_mobile_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLoggedIn(app));
    }
}
