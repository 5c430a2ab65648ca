// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves: only the members the app calls.
// One express ad around the view a test builds it with; render() hands that view to onRenderSuccess.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {

    private final View expressView;
    private ExpressAdInteractionListener listener;

    public TTNativeExpressAd(View expressView) {
        this.expressView = expressView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRenderSuccess(expressView, 0, 0));
    }

    public void destroy() {
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
