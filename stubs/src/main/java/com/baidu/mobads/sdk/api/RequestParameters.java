// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), an ad service no registry serves: only the members the app calls.
package com.baidu.mobads.sdk.api;

public class RequestParameters {

    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
