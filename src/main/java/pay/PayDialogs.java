package pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.taltedex.weather.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import app.config.AccountInfo;
import app.config.AccountManager;
import app.config.ApiUrls;
import app.config.EncryptedRequestTask;
import callback.AccountCallback;

/**
 * Paying for VIP: an order on the member server paid in WeChat, and the server's check of it.
 * The screen's handler hears 244 (with the server's text, if any) when an order or its check
 * fails, and 10 once the server has found the order paid and the member's account is reloaded.
 */
public class PayDialogs {

    /** The order being paid, which the check after the pay app's answer asks about. */
    private static String payToken;

    public static String getPayToken() {
        return payToken;
    }

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.dialog_yes, null).show();
    }

    /**
     * Orders price fen for this subject and description and hands the order to WeChat Pay
     * (payType 1 is WeChat). The last flag is not read: BuyVipActivity, the one caller, passes
     * false.
     */
    public static void startPayment(final Activity activity, final Handler handler, int payType, String subject,
                                    String description, int price, boolean unused) {
        String params = "access_token=" + new AccountManager(activity).getAccountInfo().getNotice()
                + "&appId=12&payType=" + payType + "&subject=" + subject + "&body=" + description
                + "&amount=" + price + "&v=111";
        new EncryptedRequestTask(activity, new EncryptedRequestTask.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code", -1) != 0) {
                        fail(handler, json.optString("message"));
                        return;
                    }
                    JSONObject order = json.getJSONObject("data");
                    payToken = order.getString("orderId");
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, order.getString("appId"));
                    if (!api.isWXAppInstalled()) {
                        fail(handler, activity.getString(R.string.string_wechat_no_installed));
                        return;
                    }
                    PayReq req = new PayReq();
                    req.appId = order.getString("appId");
                    req.partnerId = order.getString("partnerId");
                    req.prepayId = order.getString("prepayId");
                    req.nonceStr = order.getString("nonceStr");
                    req.timeStamp = order.getString("timeStamp");
                    req.packageValue = order.getString("packageValue");
                    req.sign = order.getString("sign");
                    api.registerApp(req.appId);
                    api.sendReq(req);
                } catch (Exception e) {
                    fail(handler, null);
                }
            }

            @Override
            public void onFailure() {
                fail(handler, null);
            }
        }).execute(ApiUrls.orderProductUrl, params);
    }

    /**
     * Asks the member server whether the order is paid (the server grants the commodity's VIP
     * days then), showing the message meanwhile.
     */
    public static void showPayDialog(final Activity activity, final Handler handler, String commodityId, String token, String message) {
        final ProgressDialog dialog = ProgressDialog.show(activity, null, message);
        final AccountManager accountManager = new AccountManager(activity);
        String params = "access_token=" + accountManager.getAccountInfo().getNotice()
                + "&orderId=" + token + "&commodityId=" + commodityId;
        new EncryptedRequestTask(activity, new EncryptedRequestTask.Callback() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(result);
                } catch (Exception e) {
                    fail(handler, null);
                    return;
                }
                if (json.optInt("code", -1) != 0) {
                    fail(handler, json.optString("message"));
                    return;
                }
                accountManager.refreshAccountInfo(new AccountCallback() {
                    @Override
                    public void onSuccess(AccountInfo accountInfo) {
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onFinish() {
                        handler.sendEmptyMessage(10);
                    }
                });
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                fail(handler, null);
            }
        }).execute(ApiUrls.queryOrderUrl, params);
    }

    private static void fail(Handler handler, String message) {
        Message msg = handler.obtainMessage(244);
        msg.obj = message;
        msg.sendToTarget();
    }
}
