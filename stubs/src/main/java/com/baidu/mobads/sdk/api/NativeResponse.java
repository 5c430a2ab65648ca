// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), an ad service no registry serves: only the members the app calls.
package com.baidu.mobads.sdk.api;

public interface NativeResponse {

    String getTitle();

    interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADStatusChanged();

        void onADExposureFailed(int reason);

        void onAdUnionClick();

        void adActRewardSuccess();

        void adActReward(int rewardAmount);
    }

    interface AdDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }
}
