/*
 * QQ login callback that, once login returns a JSON result, continues straight into the Qzone
 * share.
 */
package com.taltedex.weather.share;

import org.json.JSONObject;

class LoginAuthListener extends ShareActivity.ShareAuthListener {
    final ShareActivity shareActivity;

    LoginAuthListener(ShareActivity activity) {
        // ShareAuthListener is an inner class of ShareActivity, so its constructor must be
        // qualified with the enclosing activity.
        activity.super();
        this.shareActivity = activity;
    }

    @Override
    protected void onJsonResult(JSONObject response) {
        //登录成功
        shareActivity.shareToQzone();//qq空间分享
    }
}
