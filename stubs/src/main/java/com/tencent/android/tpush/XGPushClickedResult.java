/* Stand-in for the Tencent XG push SDK's XGPushClickedResult (see XGPushBaseReceiver): the app reads none of it. */
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
