// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves: only the members the app calls.
// A load answers on the main thread: onError, unless a test has set nextAd (nextRewardVideoAd for reward videos).
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    /** Test hook: the ad the next load delivers (once); the app never sets it. */
    public static TTNativeExpressAd nextAd;

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        final TTNativeExpressAd ad = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                listener.onError(20001, "no ad");
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(ad));
            }
        });
    }

    /** Test hook: the reward video the next reward load delivers (once); the app never sets it. */
    public static TTRewardVideoAd nextRewardVideoAd;

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        final TTRewardVideoAd ad = nextRewardVideoAd;
        nextRewardVideoAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                listener.onError(20001, "no ad");
            } else {
                listener.onRewardVideoAdLoad(ad);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
