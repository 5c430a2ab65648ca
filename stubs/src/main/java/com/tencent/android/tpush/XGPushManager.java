/*
 * Stand-in for the Tencent XG push SDK's manager (see XGPushBaseReceiver): there is no push
 * service to keep tags, so a tag goes nowhere.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void setTag(Context context, String tagName) {
    }
}
