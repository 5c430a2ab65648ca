// Stand-in for the GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the app calls.
// A load answers on the main thread: onError, unless a test has set nextAd; a loaded video lasts 30 minutes, and
// showing it plays it through at once: shown, exposed, completed, rewarded, closed.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {

    /** Test hook: the next load delivers a video (once); the app never sets it. */
    public static boolean nextAd;

    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        final boolean loaded = nextAd;
        nextAd = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loaded) {
                expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
                listener.onADLoad();
                listener.onVideoCached();
            } else {
                listener.onError(new AdError(5004, "no ad"));
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD(Activity activity) {
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(new HashMap<String, Object>());
            listener.onADClose();
        });
    }
}
