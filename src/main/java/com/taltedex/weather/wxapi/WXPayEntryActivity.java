package com.taltedex.weather.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns after a WeChat Pay payment: the outcome is kept in paySuccess or payFailed
 * for the VIP screen, which checks the order with the member server when it resumes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static boolean paySuccess;
    public static boolean payFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            paySuccess = resp.errCode == BaseResp.ErrCode.ERR_OK;
            payFailed = !paySuccess;
        }
        finish();
    }
}
