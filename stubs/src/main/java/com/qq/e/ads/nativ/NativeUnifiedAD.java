// Stand-in for the GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the app calls.
// A load answers on the main thread: onNoAD, unless a test has set nextAd.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class NativeUnifiedAD {

    /** Test hook: the ad the next load delivers (once); the app never sets it. */
    public static NativeUnifiedADData nextAd;

    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        final NativeUnifiedADData ad = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                listener.onNoAD(new AdError(5004, "no ad"));
            } else {
                listener.onADLoaded(Collections.singletonList(ad));
            }
        });
    }
}
