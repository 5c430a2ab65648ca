/*
 * Shows a Baidu native feed ad inside this layout. Construction inflates a layout holding an ad
 * frame, a divider and a close button, with both of the last two hidden, then calls setData when
 * the preference checks pass and MainActivity.feedAdInfo is set. setData checks the ids, stores
 * the app id, creates the native manager once, requests an ad through loadAd and attaches the
 * inflated layout. The load callback wraps the chosen response in a FeedNativeView, styles it and
 * shows it with the divider and close button. A dislike or a tap on close sets the shared
 * App.feedAdClosed flag, after which setData and refreshAd do nothing.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.StyleParams;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.taltedex.weather.R;
import com.taltedex.weather.App;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.utils.StringUtils;
import app.alarm.WeatherPrefs;
import ads.AdConfig;
import config.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;

public class BDAdView extends RelativeLayout {
    /**
     * Frame inside the inflated layout that holds the single FeedNativeView; a dislike, the close
     * button and clearAd empty it and set it GONE.
     */
    private FrameLayout adContainer;
    /**
     * Inflated without a parent, so it appears only after setData adds it as this view's child; it
     * is also the container and the sole click view handed to the ad response.
     */
    RelativeLayout adRootView;
    WeatherPrefs adPreferences;
    Context context;
    /**
     * Null until setData passes its checks; refreshAd returns early while it is null, so loadAd
     * never dereferences it before then.
     */
    private BaiduNativeManager nativeManager;
    FrameLayout dividerLine;
    ImageView closeButton;
    /**
     * Which entry of the loaded ad list to show; the constructors set it to 0, and onNativeLoad
     * puts it back to 0 when it is not below the list size.
     */
    int adIndex;

    public BDAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.adIndex = 0;
        this.context = context;
        initViews();
    }

    public BDAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.adIndex = 0;
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.adRootView = (RelativeLayout) RelativeLayout.inflate(this.context, R.layout.include_ad_item_new, null);
        this.adContainer = (FrameLayout) this.adRootView.findViewById(R.id.ad_frame_layout);
        this.dividerLine = this.adRootView.findViewById(R.id.line);
        this.dividerLine.setVisibility(View.GONE);
        this.closeButton = (ImageView) this.adRootView.findViewById(R.id.ad_close_2);
        this.closeButton.setVisibility(View.GONE);
        this.adPreferences = new WeatherPrefs(this.context);
        // All four conditions must hold; otherwise the view stays without children until a caller
        // invokes setData itself.
        if (this.adPreferences.isBannerAdShow() && this.adPreferences.isBdBannerShow() && this.adPreferences.isFirstShowBannerAd() && MainActivity.feedAdInfo != null) {
            setData(MainActivity.feedAdInfo);
        }
    }

    private void loadAd() {
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        BaiduNativeManager.FeedAdListener feedAdListener = new BaiduNativeManager.FeedAdListener() {
            public void onNativeLoad(List<NativeResponse> list) {
                Log.i("@@@@@@", "onNativeLoad:" + (list != null ? Integer.valueOf(list.size()) : null));
                // A null or empty list returns before touching any view, so whatever ad was shown
                // before stays visible.
                if (list == null || list.size() <= 0) {
                    return;
                }
                // Keeps the index in range, e.g. adIndex 3 with a two-item list falls back to
                // entry 0.
                if (BDAdView.this.adIndex >= list.size()) {
                    BDAdView.this.adIndex = 0;
                }
                if (BDAdView.this.adContainer != null) {
                    FeedNativeView feedNativeView = new FeedNativeView(BDAdView.this.context);
                    if (feedNativeView.getParent() != null) {
                        ((ViewGroup) feedNativeView.getParent()).removeView(feedNativeView);
                    }
                    XAdNativeResponse xAdNativeResponse = (XAdNativeResponse) list.get(BDAdView.this.adIndex);
                    xAdNativeResponse.setAdDislikeListener(new NativeResponse.AdDislikeListener() {
                        @Override
                        public void onDislikeWindowShow() {
                        }

                        @Override
                        public void onDislikeItemClick(String dislikeReason) {
                            // App.feedAdClosed is read through the class, so once it is set,
                            // setData and refreshAd return early for every BDAdView, not just this
                            // one.
                            App.feedAdClosed = true;
                            BDAdView.this.adContainer.removeAllViews();
                            BDAdView.this.adContainer.setVisibility(View.GONE);
                            BDAdView.this.closeButton.setVisibility(View.GONE);
                            BDAdView.this.dividerLine.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDislikeWindowClose() {
                        }
                    });
                    List<View> clickViews = new ArrayList<>();
                    List<View> creativeViews = new ArrayList<>();
                    clickViews.add(BDAdView.this.adRootView);
                    // The root layout is both the container and the only click view; the creative
                    // view list stays empty.
                    xAdNativeResponse.registerViewForInteraction(BDAdView.this.adRootView, clickViews, creativeViews, new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onAdClick() {
                        }

                        @Override
                        public void onADExposed() {
                        }

                        @Override
                        public void onADStatusChanged() {
                        }

                        @Override
                        public void onADExposureFailed(int reason) {
                            System.out.println("@@@@@ ### onADExposureFailed " + reason);
                        }

                        @Override
                        public void onAdUnionClick() {
                        }

                        @Override
                        public void adActRewardSuccess() {
                        }

                        @Override
                        public void adActReward(int rewardAmount) {
                        }
                    });
                    feedNativeView.setAdData(xAdNativeResponse);
                    // Colors come from the app resources, and the four layout switches come from
                    // FeatureSwitches, each with the given fallback value.
                    StyleParams styleParams = new StyleParams.Builder().setTitleFontColor(BDAdView.this.getResources().getColor(R.color.white)).setTitleFontSizeSp(14).setBrandLeftDp(12).setBrandFontColor(BDAdView.this.getResources().getColor(R.color.blue_007aff)).setImageBackgroundColor(0).setDownloadViewBackgroundColor(0).setSmartDownloadAppNameTextColor(BDAdView.this.getResources().getColor(R.color.white)).setSmartDownloadCompanyTextColor(BDAdView.this.getResources().getColor(R.color.blue_007aff)).setSmartDownloadCompanyTextColor(BDAdView.this.getResources().getColor(R.color.blue_007aff)).setSmartDownloadPrivacyTextColor(BDAdView.this.getResources().getColor(R.color.blue_007aff)).setSmartDownloadPermissionTextColor(BDAdView.this.getResources().getColor(R.color.blue_007aff)).setSmartDownloadVersionTextColor(BDAdView.this.getResources().getColor(R.color.blue_007aff)).setShowActionButton(FeatureSwitches.getInstance().getBoolean("feed_smart_show_act", false)).setShowDialogFrame(FeatureSwitches.getInstance().getBoolean("feed_smart_show_dialog", true)).setRegionClick(FeatureSwitches.getInstance().getBoolean("feed_smart_region_click", false)).setShowDownloadInfo(FeatureSwitches.getInstance().getBoolean("feed_smart_down_info", true)).build();
                    // Set after build() and before changeViewLayoutParams, so the params that get
                    // applied already carry it.
                    styleParams.useDislike = false;
                    feedNativeView.changeViewLayoutParams(styleParams);
                    // Replaced on every successful load; it hides the same views that the dislike
                    // callback hides.
                    BDAdView.this.closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same effect as a dislike.
                            App.feedAdClosed = true;
                            BDAdView.this.adContainer.removeAllViews();
                            BDAdView.this.adContainer.setVisibility(View.GONE);
                            BDAdView.this.closeButton.setVisibility(View.GONE);
                            BDAdView.this.dividerLine.setVisibility(View.GONE);
                        }
                    });
                    // Clearing first keeps exactly one FeedNativeView in the frame when a reload
                    // replaces the previous ad.
                    BDAdView.this.adContainer.removeAllViews();
                    BDAdView.this.adContainer.addView(feedNativeView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    BDAdView.this.adContainer.setBackgroundResource(R.drawable.border_rund_border_bg);
                    // The frame, divider and close button become visible only here, after an ad is
                    // attached; before the first load they stay GONE from initViews.
                    BDAdView.this.adContainer.setVisibility(View.VISIBLE);
                    BDAdView.this.dividerLine.setVisibility(View.VISIBLE);
                    BDAdView.this.closeButton.setVisibility(View.VISIBLE);
                }
            }

            public void onVideoDownloadSuccess() {
            }

            public void onLpClosed() {
                Log.i("@@@@@@", "onLpClosed.");
            }

            public void onNativeFail(int i, String str, NativeResponse nativeResponse) {
            }

            public void onNoAd(int i, String str, NativeResponse nativeResponse) {
            }

            public void onVideoDownloadFailed() {
            }
        };
        // The request is asynchronous and results arrive on the listener; onNativeFail and onNoAd
        // do nothing, so a failed reload leaves the current views unchanged.
        this.nativeManager.loadFeedAd(requestParameters, feedAdListener);
    }

    /**
     * Hides the ad without setting App.feedAdClosed, so a later refreshAd can load again;
     * nativeManager is kept.
     */
    public void clearAd() {
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
            this.adContainer.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.GONE);
            this.dividerLine.setVisibility(View.GONE);
        }
    }

    public void refreshAd() {
        // Repeats the preference checks of initViews, and also requires that setData has created
        // nativeManager and that the slot was not closed.
        if (App.feedAdClosed || this.nativeManager == null || this.adPreferences == null || !this.adPreferences.isBannerAdShow() || !this.adPreferences.isBdBannerShow() || !this.adPreferences.isFirstShowBannerAd() || MainActivity.feedAdInfo == null) {
            return;
        }
        loadAd();
    }

    /**
     * info must be non-null because its fields are read directly; an empty appId, an empty asId or
     * a closed slot make the call a no-op.
     */
    public void setData(AdConfig info) {
        if (StringUtils.isEmpty(info.appId)) {
            return;
        }
        if (StringUtils.isEmpty(info.asId)) {
            return;
        }
        if (App.feedAdClosed) {
            return;
        }
        this.adPreferences.setBaiduAppId(info.appId);
        // Built once from the first valid asId with the application context; later calls with
        // another asId reuse this manager.
        if (this.nativeManager == null) {
            this.nativeManager = new BaiduNativeManager(this.context.getApplicationContext(), info.asId);
        }
        loadAd();
        // The ad arrives later, so attaching the root after the request is fine; removing children
        // first stops adRootView from being added twice, which would throw because it would still
        // have a parent.
        removeAllViews();
        addView(this.adRootView);
    }
}
