// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves: only the members the app calls.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
