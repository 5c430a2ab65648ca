// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves: only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig config) {
        if (manager == null) {
            manager = new TTAdManager();
        }
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
