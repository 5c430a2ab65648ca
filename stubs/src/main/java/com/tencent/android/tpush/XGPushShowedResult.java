/* Stand-in for the Tencent XG push SDK's XGPushShowedResult (see XGPushBaseReceiver): the app reads none of it. */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
