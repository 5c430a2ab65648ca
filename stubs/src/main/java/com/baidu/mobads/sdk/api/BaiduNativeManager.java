// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), an ad service no registry serves: only the members the app calls.
// A load answers on the main thread: onNoAd, unless a test has set nextAd.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {

    /** Test hook: the ad the next load delivers (once); the app never sets it. */
    public static XAdNativeResponse nextAd;

    public BaiduNativeManager(Context context, String placeId) {
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        final XAdNativeResponse ad = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                listener.onNoAd(0, "no ad", null);
            } else {
                listener.onNativeLoad(Collections.<NativeResponse>singletonList(ad));
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String message, NativeResponse response);

        void onNoAd(int code, String message, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
