package com.taltedex.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.stub.PayEndpoints;
import com.taltedex.weather.vip.BuyVipActivity;
import com.taltedex.weather.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.config.AccountManager;
import pay.PayDialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the VIP screen as the mine tab opens it, for a signed-in member; paying goes to WeChat Pay, which is absent. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {

    static {
        StandInServer.get();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endFetches() {
        Waits.untilTasksEnd();
    }

    /** Signs the member in, opens the VIP screen, waits for its products and taps buy; the order's answer is shown. */
    private ActivityController<BuyVipActivity> buy(String mobile) {
        Waits.until(AccountTest.signIn(mobile)::isFinishing);
        ActivityController<BuyVipActivity> controller = Robolectric.buildActivity(BuyVipActivity.class,
                new Intent(app, BuyVipActivity.class)).setup();
        BuyVipActivity screen = controller.get();
        RecyclerView products = screen.findViewById(R.id.recyclerview_products);
        Waits.until(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 3);
        assertEquals("￥6 立即开通", AccountTest.text(screen, R.id.button_buy_vip));
        screen.findViewById(R.id.button_buy_vip).performClick();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return controller;
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void buyingWithoutWeChatEndsUnpaid() {
        BuyVipActivity screen = buy("13600000001").get();
        assertEquals("未安装微信，无法支付", latestMessage());
        assertFalse(PayEndpoints.ORDERS.get(PayDialogs.getPayToken()).paid);
        assertEquals("您当前还不是VIP会员", AccountTest.text(screen, R.id.textview_vip_valueable_label));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void onlyAnOrderTheServerFindsPaidMakesTheMemberVip() {
        ActivityController<BuyVipActivity> controller = buy("13600000002");
        BuyVipActivity screen = controller.get();
        PayResp paid = new PayResp();
        paid.errCode = 0;

        // WeChat answers paid, but the billing stand-in has no payment for the order: the check refuses.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        ShadowDialog.reset();
        controller.pause().resume();
        Waits.until(() -> "订单未支付".equals(latestMessage()));
        assertFalse(new AccountManager(app).getAccountInfo().parseRegisterTime() > System.currentTimeMillis());

        // The test's own paid answer for the order, then WeChat's again: the member is VIP for the month bought.
        PayEndpoints.pay(PayDialogs.getPayToken());
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        controller.pause().resume();
        Waits.until(() -> AccountTest.text(screen, R.id.textview_vip_valueable_label).equals("您已是VIP会员"));
        assertTrue(AccountTest.text(screen, R.id.textview_vip_valueable).matches("剩余(29|30)天"));
    }
}
