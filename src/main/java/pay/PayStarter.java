package pay;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

import app.config.AccountManager;
import app.config.ApiUrls;
import app.config.EncryptedRequestTask;
import model.MagnifyItem;

/**
 * Loads the VIP products from the member server.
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
}
