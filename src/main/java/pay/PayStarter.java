package pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

import app.config.AccountManager;
import app.config.ApiUrls;
import app.config.EncryptedRequestTask;
import model.MagnifyItem;
import model.VipInfo;

/**
 * Loads the VIP products, and the mine tab's VIP banners and pictures, from the member server.
 */
public class PayStarter {

    /**
     * Fills products with the member server's products of this type and tells the handler: 2 when
     * they are in, 1 when the list could not be had.
     */
    public static void startPay(Context context, int commodityType, final Handler handler, final List<MagnifyItem> products) {
        String params = "access_token=" + new AccountManager(context).getAccountInfo().getNotice()
                + "&appId=12&commodityType=" + commodityType + "&v=111";
        new EncryptedRequestTask(context, new EncryptedRequestTask.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code", -1) == 0) {
                        List<MagnifyItem> loaded = new Gson().fromJson(json.getString("data"),
                                new TypeToken<List<MagnifyItem>>() {
                                }.getType());
                        products.clear();
                        products.addAll(loaded);
                        handler.sendEmptyMessage(2);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(1);
            }
        }).execute(ApiUrls.selectCommodityInfoUrl, params);
    }

    /**
     * Fills banners with the member server's banners for this VIP type (1 a running VIP, 0 not) and tells
     * the handler 92 when the list is in; it stays empty when they could not be had.
     */
    public static void requestBanners(Context context, int vipType, final Handler handler, final List<VipInfo> banners) {
        new EncryptedRequestTask(context, new EncryptedRequestTask.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    List<VipInfo> loaded = new Gson().fromJson(new JSONObject(result).getString("data"),
                            new TypeToken<List<VipInfo>>() {
                            }.getType());
                    banners.clear();
                    banners.addAll(loaded);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(92);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(92);
            }
        }).execute(ApiUrls.selectCorrespondNoticeUrl, "appId=12&vipType=" + vipType + "&v=111");
    }

    /**
     * Asks the member server for the VIP grid's pictures and hands its answer to the handler as message
     * 12, the answer under "data"; nothing is sent when it could not be had.
     */
    public static void requestVipItems(Context context, final Handler handler) {
        String params = "appId=12&v=111";
        if (AccountManager.isLoggedIn(context)) {
            params += "&access_token=" + new AccountManager(context).getAccountInfo().getNotice();
        }
        new EncryptedRequestTask(context, new EncryptedRequestTask.Callback() {
            @Override
            public void onSuccess(String result) {
                Message message = handler.obtainMessage(12);
                message.getData().putString("data", result);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure() {
            }
        }).execute(ApiUrls.selectDrawingInfoUrl, params);
    }
}
