/*
 * Shows a Baidu native feed ad for the slot driven by MainActivity.downAdInfo, using the
 * include_ad_newcalendar layout with its divider and close button hidden at first. Construction
 * calls setData only when the down-banner preference checks pass and downAdInfo is set. setData
 * checks the ids, stores the app id, creates the native manager once, requests an ad and attaches
 * the layout. On load, the response at adIndex is wrapped in a FeedNativeView, styled and shown
 * with the divider and close button. A dislike or a tap on close sets the shared App.downAdClosed
 * flag, after which setData and refreshAd do nothing.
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

public class BDDownAdView extends RelativeLayout {
    /**
     * Typed as ViewGroup; it receives the single FeedNativeView and is emptied and hidden on a
     * dislike, on close or by clearAd.
     */
    private ViewGroup adContainer;
    RelativeLayout adRootView;
    WeatherPrefs adPreferences;
    Context context;
    /**
     * Null until setData succeeds; refreshAd checks it, and loadAd assumes it is set.
     */
    private BaiduNativeManager nativeManager;
    FrameLayout dividerLine;
    ImageView closeButton;
    /**
     * Index of the response to show from the loaded list; only the constructors assign it, to 0.
     */
    int adIndex;

    public BDDownAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.adIndex = 0;
        this.context = context;
        initViews();
    }

    public BDDownAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.adIndex = 0;
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.adRootView = (RelativeLayout) RelativeLayout.inflate(this.context, R.layout.include_ad_newcalendar, null);
        this.adContainer = (ViewGroup) this.adRootView.findViewById(R.id.ad_frame_layout);
        this.dividerLine = this.adRootView.findViewById(R.id.line);
        this.dividerLine.setVisibility(View.GONE);
        this.closeButton = (ImageView) this.adRootView.findViewById(R.id.ad_close_2);
        this.closeButton.setVisibility(View.GONE);
        this.adPreferences = new WeatherPrefs(this.context);
        // Uses the down-banner preference pair plus the shared first-show check; if any of them
        // fails, the view stays empty until setData is called directly.
        if (this.adPreferences.isDownBannerAdShow() && this.adPreferences.isBdDownBannerShow() && this.adPreferences.isFirstShowBannerAd() && MainActivity.downAdInfo != null) {
            setData(MainActivity.downAdInfo);
        }
    }

    private void loadAd() {
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        BaiduNativeManager.FeedAdListener feedAdListener = new BaiduNativeManager.FeedAdListener() {
            public void onNativeLoad(List<NativeResponse> list) {
                Log.i("@@@@@@", "onNativeLoad:" + (list != null ? Integer.valueOf(list.size()) : null));
                // Null or empty results return early and leave the current ad on screen.
                if (list == null || list.size() <= 0) {
                    return;
                }
                FeedNativeView feedNativeView = new FeedNativeView(BDDownAdView.this.context);
                if (feedNativeView.getParent() != null) {
                    ((ViewGroup) feedNativeView.getParent()).removeView(feedNativeView);
                }
                XAdNativeResponse xAdNativeResponse = (XAdNativeResponse) list.get(BDDownAdView.this.adIndex);
                xAdNativeResponse.setAdDislikeListener(new NativeResponse.AdDislikeListener() {
                    @Override
                    public void onDislikeWindowShow() {
                    }

                    @Override
                    public void onDislikeItemClick(String dislikeReason) {
                        // App.downAdClosed is read through the class, so this blocks later setData
                        // and refreshAd calls on every BDDownAdView.
                        App.downAdClosed = true;
                        BDDownAdView.this.adContainer.removeAllViews();
                        BDDownAdView.this.adContainer.setVisibility(View.GONE);
                        BDDownAdView.this.closeButton.setVisibility(View.GONE);
                        BDDownAdView.this.dividerLine.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDislikeWindowClose() {
                    }
                });
                List<View> clickViews = new ArrayList<>();
                List<View> creativeViews = new ArrayList<>();
                // The root layout serves as both the container and the only click view passed to
                // registerViewForInteraction.
                clickViews.add(BDDownAdView.this.adRootView);
                xAdNativeResponse.registerViewForInteraction(BDDownAdView.this.adRootView, clickViews, creativeViews, new NativeResponse.AdInteractionListener() {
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
                // Colors come from resources, and the four layout switches come from
                // FeatureSwitches, each with the given fallback.
                StyleParams styleParams = new StyleParams.Builder().setTitleFontColor(BDDownAdView.this.getResources().getColor(R.color.white)).setTitleFontSizeSp(14).setBrandLeftDp(12).setBrandFontColor(BDDownAdView.this.getResources().getColor(R.color.blue_007aff)).setImageBackgroundColor(0).setDownloadViewBackgroundColor(0).setSmartDownloadAppNameTextColor(BDDownAdView.this.getResources().getColor(R.color.white)).setSmartDownloadCompanyTextColor(BDDownAdView.this.getResources().getColor(R.color.blue_007aff)).setSmartDownloadCompanyTextColor(BDDownAdView.this.getResources().getColor(R.color.blue_007aff)).setSmartDownloadPrivacyTextColor(BDDownAdView.this.getResources().getColor(R.color.blue_007aff)).setSmartDownloadPermissionTextColor(BDDownAdView.this.getResources().getColor(R.color.blue_007aff)).setSmartDownloadVersionTextColor(BDDownAdView.this.getResources().getColor(R.color.blue_007aff)).setShowActionButton(FeatureSwitches.getInstance().getBoolean("feed_smart_show_act", false)).setShowDialogFrame(FeatureSwitches.getInstance().getBoolean("feed_smart_show_dialog", true)).setRegionClick(FeatureSwitches.getInstance().getBoolean("feed_smart_region_click", false)).setShowDownloadInfo(FeatureSwitches.getInstance().getBoolean("feed_smart_down_info", true)).build();
                styleParams.useDislike = false;
                // Registered again on each successful load, replacing the previous listener.
                BDDownAdView.this.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same as a dislike.
                        App.downAdClosed = true;
                        BDDownAdView.this.adContainer.removeAllViews();
                        BDDownAdView.this.adContainer.setVisibility(View.GONE);
                        BDDownAdView.this.closeButton.setVisibility(View.GONE);
                        BDDownAdView.this.dividerLine.setVisibility(View.GONE);
                    }
                });
                // useDislike is assigned above, before this call, so the applied params include
                // it.
                feedNativeView.changeViewLayoutParams(styleParams);
                // Clearing first leaves exactly one ad view in the container after a reload.
                BDDownAdView.this.adContainer.removeAllViews();
                BDDownAdView.this.adContainer.addView(feedNativeView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                BDDownAdView.this.adContainer.setBackgroundResource(R.drawable.border_rund_border_bg);
                // The container, divider and close button are shown only after an ad has been
                // attached.
                BDDownAdView.this.adContainer.setVisibility(View.VISIBLE);
                BDDownAdView.this.dividerLine.setVisibility(View.VISIBLE);
                BDDownAdView.this.closeButton.setVisibility(View.VISIBLE);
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
        // Asynchronous; the failure callbacks are empty, so a failed request changes nothing on
        // screen.
        this.nativeManager.loadFeedAd(requestParameters, feedAdListener);
    }

    /**
     * Empties and hides the container and divider but leaves the close button's visibility as it
     * is; App.downAdClosed is not set, so refreshAd can load again.
     */
    public void clearAd() {
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
            this.adContainer.setVisibility(View.GONE);
            this.dividerLine.setVisibility(View.GONE);
        }
    }

    public void refreshAd() {
        // Same checks as initViews, plus the closed flag and the requirement that setData has
        // already built nativeManager.
        if (App.downAdClosed || this.nativeManager == null || this.adPreferences == null || !this.adPreferences.isDownBannerAdShow() || !this.adPreferences.isBdDownBannerShow() || !this.adPreferences.isFirstShowBannerAd() || MainActivity.downAdInfo == null) {
            return;
        }
        loadAd();
    }

    /**
     * info must be non-null; an empty appId, an empty asId or a closed slot return without side
     * effects.
     */
    public void setData(AdConfig info) {
        if (StringUtils.isEmpty(info.appId)) {
            return;
        }
        if (StringUtils.isEmpty(info.asId)) {
            return;
        }
        if (App.downAdClosed) {
            return;
        }
        this.adPreferences.setBaiduAppId(info.appId);
        if (this.nativeManager == null) {
            // Created once with the first valid asId and the application context; later calls keep
            // it.
            this.nativeManager = new BaiduNativeManager(this.context.getApplicationContext(), info.asId);
        }
        loadAd();
        // Removing children first keeps adRootView from being added twice, which would throw
        // because it would still have this view as its parent.
        removeAllViews();
        addView(this.adRootView);
    }
}
