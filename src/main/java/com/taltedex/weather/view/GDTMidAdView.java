/*
 * Shows one native ad from the ad SDK as a non-video banner, using the same load path as the list
 * ad view: construction inflates gdt_mid_ad_layout and, when the banner preferences and
 * MainActivity.infoStreamAd allow it, setData starts a one-ad request and attaches the layout. A
 * loaded ad reaches MidAdHandler through onADLoaded; showAd then hides this whole view for video
 * ads (pattern type 2) and otherwise binds the ad, with the content area and banner image as click
 * targets. A broadcast receiver resumes or destroys the ad on the main activity's onResume and
 * onDestroy actions, and the close button destroys it and records the dismissal in WeatherPrefs.
 */
package com.taltedex.weather.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.androidquery.AQuery;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.DownloadConfirmHelper;
import com.taltedex.weather.utils.StringUtils;
import app.alarm.WeatherPrefs;
import ads.AdConfig;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTMidAdView extends RelativeLayout implements NativeADUnifiedListener {

    RelativeLayout adView;
    /**
     * Click target for the whole ad: clickable normally, passed as a custom view when clickOnly is
     * set.
     */
    RelativeLayout contentLayout;
    /**
     * Receives its background drawable only once the ad is exposed.
     */
    RelativeLayout backgroundLayout;

    Context context;
    WeatherPrefs adPrefs;
    NativeUnifiedAD nativeAd;
    private AQuery adQuery;
    private NativeAdContainer adContainer;
    private ImageView closeButton;
    private MediaView mediaView;
    private ImageView imageView;
    private boolean clickOnly;
    /**
     * Ad from the latest onADLoaded; the receiver and detach paths destroy or resume it, and only
     * the close button sets it back to null.
     */
    private NativeUnifiedADData adData;

    /**
     * Bound to the looper of the constructing thread; message 0 carries a loaded ad, message 1
     * swaps the banner image for the media view.
     */
    private MidAdHandler handler = new MidAdHandler();

    private MidAdReceiver receiver = new MidAdReceiver();

    /**
     * True while the receiver is registered; set in registerActionReceiver and cleared on detach
     * or the onDestroy broadcast.
     */
    boolean registered = false;

    public GDTMidAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GDTMidAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 广告加载失败时的回调
     */
    @Override
    public void onNoAD(AdError error) {
        adView.setVisibility(GONE);
    }

    /**
     * 广告加载成功的回调
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> adList) {
        // Only the first ad is used; a null or empty list hides the inflated layout as onNoAD
        // does.
        if (adList != null && adList.size() > 0) {
            Message message = Message.obtain();
            message.what = 0;
            // Stored before posting so the receiver, detach and close paths can reach the ad
            // before it is shown.
            adData = adList.get(0);
            if (DownloadConfirmHelper.useConfirmListener) {
                adData.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }
            message.obj = adData;
            handler.sendMessage(message);
        } else {
            adView.setVisibility(GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void registerActionReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.weather.mainActivity.onResume");
        filter.addAction("com.taltedex.weather.mainActivity.onDestroy");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            registerActionReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag prevents a second unregister when the onDestroy broadcast has already
        // unregistered the receiver.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
        // Detached with its activity, so the onDestroy broadcast no longer reaches the receiver.
        if (adData != null && context instanceof Activity && ((Activity) context).isDestroyed()) {
            adData.destroy();
        }
        super.onDetachedFromWindow();
    }

    public void setData(AdConfig data) {
        // data must not be null, since its fields are read without a check; loading starts before
        // the layout is attached.
        if (!StringUtils.isEmpty(data.appId) && !StringUtils.isEmpty(data.asId)) {
            loadAd(data);
            removeAllViews();
            addView(adView);
        }
    }

    private void initViews() {
        // Inflated without a parent, so it is only shown once setData adds it as a child.
        adView = (RelativeLayout) RelativeLayout.inflate(context, R.layout.gdt_mid_ad_layout, null);
        backgroundLayout = adView.findViewById(R.id.gdt_mid_ad_background);
        mediaView = adView.findViewById(R.id.gdt_media_view);
        closeButton = adView.findViewById(R.id.gdt_ad_close);
        adContainer = adView.findViewById(R.id.native_ad_container);
        imageView = adView.findViewById(R.id.gdt_ad_banner);
        contentLayout = adView.findViewById(R.id.gdt_ad_layout);
        adQuery = new AQuery(adView.findViewById(R.id.list_ad_root));

        adPrefs = new WeatherPrefs(context);
        // Auto-loads only when all three banner preferences allow it and MainActivity already
        // holds a config.
        if (adPrefs.isBannerAdShow() && adPrefs.isGdtBannerShow() && adPrefs.isFirstShowBannerAd()) {
            if (MainActivity.infoStreamAd != null){
                setData(MainActivity.infoStreamAd);
            }
        }

        // Registered at construction, so onAttachedToWindow registers again only after the flag
        // has been cleared.
        registerActionReceiver();

    }


    private void loadAd(AdConfig config) {
        // Initialises the SDK with the app id, creates the loader for the slot id with this view
        // as listener, and requests one ad.
        GDTADManager.getInstance().initWith(context, config.appId);
        nativeAd = new NativeUnifiedAD(context, config.asId, this);
        nativeAd.loadData(1);
    }


    private class MidAdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    NativeUnifiedADData adData = (NativeUnifiedADData) msg.obj;
                    showAd(adData);
                }
                break;
                case 1:
                    imageView.setVisibility(GONE);
                    mediaView.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    private void showAd(final NativeUnifiedADData adData) {
        // Mute is set before the type check, so it applies to every ad type.
        adData.setVideoMute(true);
        // 2：视频广告，不展示
        if (adData.getAdPatternType() == 2) {
            // Hides this view itself, not just the inflated layout, so the slot collapses; bindAd
            // makes it visible again for a later non-video ad.
            setVisibility(GONE);
        } else {
            bindAd(adData);
        }
    }

    /**
     * Makes this view visible, fills the text, registers the content area and banner image with
     * the SDK, loads the picture and installs the event listener.
     */
    private void bindAd(final NativeUnifiedADData adData) {
        setVisibility(VISIBLE);
        fillAdContent(adData);
        List<View> clickableViews = new ArrayList<>();
        List<View> customViews = new ArrayList<>();
        if (clickOnly) {
            customViews.add(contentLayout);
        } else {
            clickableViews.add(contentLayout);
        }
        List<ImageView> imageViews = new ArrayList<>();
        // Types 1, 3 and 4 all use the single banner image as both click target and picture
        // target, so only type 2 and unknown types reach the else branch.
        if (adData.getAdPatternType() == 1 || adData.getAdPatternType() == 4) {
            clickableViews.add(imageView);
            imageViews.add(imageView);
        } else if (adData.getAdPatternType() == 3) {
            clickableViews.add(imageView);
            imageViews.add(imageView);
        }

        adData.bindAdToView(context, adContainer, null, clickableViews, customViews);

        if (!imageViews.isEmpty()) {
            adData.bindImageViews(imageViews, 0);
        } else {
            if (adData.getAdPatternType() == 2) {
                setVisibility(GONE);
            } else if (adData.getAdPatternType() == 1 || adData.getAdPatternType() == 4) {
                clickableViews.add(imageView);
            } else {
                clickableViews.add(imageView);
            }
        }

        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // The background appears only after the SDK reports exposure, so an unexposed ad
                // keeps the layout's own background.
                backgroundLayout.setBackgroundResource(R.drawable.grade_item_bg);
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADError(AdError error) {
                // Hides the inflated layout but leaves this view visible.
                adView.setVisibility(GONE);
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }

    /**
     * Shows the banner image for every type; types 1 to 3 set the title and description, and type
     * 4 clears the banner first. Unlike the list view, no icon is loaded.
     */
    private void fillAdContent(final NativeUnifiedADData adData) {
        int adPatternType = adData.getAdPatternType();
        imageView.setVisibility(VISIBLE);
        switch (adPatternType) {
            case 1:
            case 2:
            case 3:
                adQuery.id(R.id.gdt_ivAdTitle).text(adData.getTitle());
                adQuery.id(R.id.gdt_ivAdDesc).text(adData.getDesc());
                break;
            case 4:
                adQuery.id(R.id.gdt_ad_banner).clear();
                adQuery.id(R.id.gdt_ivAdTitle).text(adData.getTitle());
                adQuery.id(R.id.gdt_ivAdDesc).text(adData.getDesc());
                break;
        }

        // Destroys and drops the ad, removes adView from this view, hides it and records the close
        // through setGdtDownBannerShow(false).
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GDTMidAdView.this.adData != null) {
                    GDTMidAdView.this.adData.destroy();
                    GDTMidAdView.this.adData = null;
                }
                removeAllViews();
                adView.setVisibility(GONE);
                adPrefs.setGdtDownBannerShow(false);
            }
        });

    }

    class MidAdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.taltedex.weather.mainActivity.onDestroy":
                    if (adData != null) {
                        adData.destroy();
                    }
                    if (registered && receiver != null) {
                        context.unregisterReceiver(receiver);
                        registered = false;
                    }
                    break;
                case "com.taltedex.weather.mainActivity.onResume":
                    if (adData != null) {
                        adData.resume();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
