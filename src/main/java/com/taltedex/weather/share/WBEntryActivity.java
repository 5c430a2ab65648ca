/*
 * Receives share results from the Weibo SDK and reports them with a toast. onCreate creates and
 * registers the Weibo API and passes it the launching intent, and onNewIntent passes each later
 * intent the same way. The SDK then calls onResponse, which toasts success, cancel or failure by
 * error code and finishes the activity. prepareWeiboApi builds the same API only when the field is
 * still null, and tells whether the Weibo app is installed.
 */
package com.taltedex.weather.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltedex.weather.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WBEntryActivity extends Activity implements IWeiboHandler.Response {

    public IWeiboShareAPI weiboApi;

    /**
     * Returns true when the API is null or the Weibo app is installed; otherwise it shows a toast
     * and returns false.
     */
    public boolean prepareWeiboApi() {
        if (this.weiboApi == null) {
            this.weiboApi = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY_PLACEHOLDER");
            this.weiboApi.registerApp();
            this.weiboApi.handleWeiboResponse(getIntent(), this);
        }
        boolean flag = false;
        if (this.weiboApi == null || this.weiboApi.isWeiboAppInstalled()) {
            flag = true;
        } else {
            Toast.makeText(this, R.string.no_install_newshareweibo_message, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY_PLACEHOLDER");
        weiboApi.registerApp();
        weiboApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent just delivered, which prepareWeiboApi passes to
        // the SDK when it builds the API.
        setIntent(intent);
        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // Codes other than 0, 1 and 2 show no toast, but the activity still finishes, even
            // when the response is null.
            switch (baseResp.errCode) {
                case 0: // 成功
                    Toast.makeText(this,""+"分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1: // 取消
                    Toast.makeText(this,""+"分享取消", Toast.LENGTH_SHORT).show();
                    break;
                case 2: // 失败
                    Toast.makeText(this,""+"分享失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        finish();
    }
}
