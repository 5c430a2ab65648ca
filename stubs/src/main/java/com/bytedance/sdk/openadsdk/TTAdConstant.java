// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves: only the members the app calls.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
}
