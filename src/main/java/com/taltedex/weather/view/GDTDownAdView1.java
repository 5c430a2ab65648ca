/*
 * Shows one native ad through the ad_weather_banner1 layout, using the same load, handler and
 * receiver flow as the other banner view. This variant shows only image ads: a video ad hides the
 * whole view, and patterns 1, 3 and 4 all load into the single cover image. The request is made
 * only when stored preferences allow it and MainActivity holds a config. The registered flag pairs
 * receiver registration with unregistration across construction, attach, detach and the destroy
 * broadcast.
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

import app.alarm.WeatherPrefs;
import ads.AdConfig;
import com.androidquery.AQuery;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.DownloadConfirmHelper;
import com.taltedex.weather.utils.StringUtils;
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

public class GDTDownAdView1 extends RelativeLayout implements NativeADUnifiedListener {

    RelativeLayout adRootView;

    /**
     * Here this field holds media_layout; its background is swapped when the ad is exposed.
     */
    RelativeLayout backgroundLayout;

    private ImageView closeButton;
    Context context;

    NativeUnifiedAD nativeAd;

    RelativeLayout infoLayout;

    // 视频组件
    private MediaView mediaView;

    // 封面图组件
    private ImageView coverImage;

    /**
     * Only the info layout moves between the two click lists; this layout has no conversion
     * button.
     */
    private boolean useAltLayout; // 为true时信息布局放入第二个点击视图列表

    private NativeAdContainer adContainer;

    private NativeUnifiedADData adData; // 信息流广告数据

    WeatherPrefs settings;

    private AQuery query;

    /**
     * Created during field initialization, so it posts to the looper of the constructing thread.
     */
    private AdMessageHandler handler = new AdMessageHandler();

    private ResumeDestroyReceiver receiver = new ResumeDestroyReceiver();

    /**
     * Resumes the ad on the resume broadcast; on the destroy broadcast it releases the ad and
     * unregisters itself, clearing the flag.
     */
    class ResumeDestroyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.taltedex.weather.mainActivity.onResume":
                    if (adData != null) {
                        adData.resume();
                    }
                    break;
                case "com.taltedex.weather.mainActivity.onDestroy":
                    if (adData != null) {
                        adData.destroy();
                    }
                    if (registered && receiver != null) {
                        context.unregisterReceiver(receiver);
                        registered = false;
                    }
                    break;
            }
        }
    }

    /**
     * Stops onAttachedToWindow and onDetachedFromWindow from registering or unregistering twice.
     */
    boolean registered = false;

    /**
     * All three constructors run initViews, so a request may start and the receiver is registered
     * during construction.
     */
    public GDTDownAdView1(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GDTDownAdView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GDTDownAdView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        adRootView = (RelativeLayout) RelativeLayout.inflate(context, R.layout.ad_weather_banner1, null);
        backgroundLayout = adRootView.findViewById(R.id.media_layout);
        mediaView = adRootView.findViewById(R.id.media_view);
        closeButton = adRootView.findViewById(R.id.ad_close);
        adContainer = adRootView.findViewById(R.id.gdt_media_view);
        coverImage = adRootView.findViewById(R.id.cover_image);
        infoLayout = adRootView.findViewById(R.id.info_layout);
        // AQuery lookups are limited to the ad_container subtree.
        query = new AQuery(adRootView.findViewById(R.id.ad_container));
        settings = new WeatherPrefs(context);

        // All three preferences must be true and the static config non-null before a request is
        // made.
        if (settings.isDownBannerAdShow() && settings.isGdtDownBannerShow() && settings.isFirstShowBannerAd()) {
            AdConfig bannerConfig = MainActivity.secondaryInfoStreamAd;
            if (bannerConfig != null) {
                setData(bannerConfig);
            }
        }
        registerActionReceiver();
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.weather.mainActivity.onResume");
        filter.addAction("com.taltedex.weather.mainActivity.onDestroy");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again when the view is reattached after a detach.
        if (!registered) {
            registerActionReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
        // Detached with its activity, so the onDestroy broadcast no longer reaches the receiver.
        if (adData != null && context instanceof Activity && ((Activity) context).isDestroyed()) {
            adData.destroy();
        }
    }

    /**
     * Empty appId or asId leaves this view without children. Binding is queued through the
     * handler, so it runs after addView.
     */
    public void setData(AdConfig adConfig) {
        // loadAd starts the request before the root is added; the ad is bound later, through the
        // handler.
        if (!StringUtils.isEmpty(adConfig.appId) && !StringUtils.isEmpty(adConfig.asId)) {
            loadAd(adConfig);
            this.removeAllViews();
            addView(adRootView);
        }
    }

    /**
     * 广告加载
     */
    private void loadAd(AdConfig aDtem) {
        // 1. 注册SDK
        GDTADManager.getInstance().initWith(context, aDtem.appId);
        // 2. 初始化NativeUnifiedAD
        nativeAd = new NativeUnifiedAD(context, aDtem.asId, this);
        // 3. 调用loadData方法加载广告
        nativeAd.loadData(1);
    }


    /**
     * 绑定广告内容
     */
    private void bindAdContent(NativeUnifiedADData aAdItem) {
        // The cover image is made visible for every pattern. Patterns 1 through 4 all write to the
        // same title and description ids, and pattern 4 clears the cover first.
        int adPatternType = aAdItem.getAdPatternType();
        coverImage.setVisibility(View.VISIBLE);
        if (adPatternType == 1 || adPatternType == 2) {
            query.id(R.id.ad_title).text(aAdItem.getTitle());
            query.id(R.id.ad_info).text(aAdItem.getDesc());
        } else if (adPatternType == 3) {
            query.id(R.id.ad_title).text(aAdItem.getTitle());
            query.id(R.id.ad_info).text(aAdItem.getDesc());
        } else if (adPatternType == 4) {
            query.id(R.id.cover_image).clear();
            query.id(R.id.ad_title).text(aAdItem.getTitle());
            query.id(R.id.ad_info).text(aAdItem.getDesc());
        }
        // 设置关闭按钮
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adData != null) {
                    adData.destroy();
                    adData = null;
                }
                removeAllViews();
                adRootView.setVisibility(View.GONE);
                settings.setGdtDownBannerShow(false);
            }
        });
    }

    /**
     * Makes the outer view visible; error paths hide adRootView instead, which this call does not
     * restore.
     */
    private void showAd(NativeUnifiedADData aAdItem) {
        setVisibility(View.VISIBLE);
        bindAdContent(aAdItem);

        // 为信息布局设置点击事件
        List<View> actOrButtonViews = new ArrayList<>();
        List<View> templateClickViews = new ArrayList<>();
        if (useAltLayout) {
            templateClickViews.add(infoLayout);
        } else {
            actOrButtonViews.add(infoLayout);
        }
        // Patterns 1, 3 and 4 all bind coverImage as their single clickable image, filled from
        // image index 0.
        List<ImageView> imageList = new ArrayList<>();
        if (aAdItem.getAdPatternType() == 1 || aAdItem.getAdPatternType() == 4) {
            actOrButtonViews.add(coverImage);
            imageList.add(coverImage);
        } else if (aAdItem.getAdPatternType() == 3) {
            actOrButtonViews.add(coverImage);
            imageList.add(coverImage);
        }
        // ！！ 绑定数据 ！！
        aAdItem.bindAdToView(context, adContainer, null, actOrButtonViews, templateClickViews);

        // Only unknown pattern values reach the else branch, because handleAdData never passes
        // pattern 2 here.
        if (!imageList.isEmpty()) {
            aAdItem.bindImageViews(imageList, 0);
        } else {
            if (aAdItem.getAdPatternType() == 2) { // 视频广告
                setVisibility(View.GONE);
            } else if (aAdItem.getAdPatternType() != 1 && aAdItem.getAdPatternType() != 4) {
                actOrButtonViews.add(coverImage);
            } else {
                actOrButtonViews.add(coverImage);
            }
        }

        // Status changes are ignored here; this variant never queries the app status.
        aAdItem.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADError(AdError error) {

                adRootView.setVisibility(View.GONE);
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADExposed() {
                backgroundLayout.setBackgroundResource(R.drawable.app_alpha_color);
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }


    /**
     * Keeps the first ad of the single requested, attaches the download-confirm listener when
     * enabled, and posts the ad as message 0; a null or empty list hides the banner.
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (list != null && list.size() > 0) {
            Message message = Message.obtain();
            message.what = 0;
            adData = list.get(0);
            if (DownloadConfirmHelper.useConfirmListener) {
                adData.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }
            message.obj = adData;
            handler.sendMessage(message);
        } else {
            adRootView.setVisibility(View.GONE);
        }

    }

    /**
     * Only delegates to the superclass; this layout is not resized on rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onNoAD(AdError error) {
        // With no fill the banner child is hidden, while the outer view keeps its visibility.
        adRootView.setVisibility(View.GONE);

    }

    /**
     * Pattern 2 hides the whole view instead of playing, so only non-video ads are bound; the mute
     * call happens before that check.
     */
    private void handleAdData(final NativeUnifiedADData aAdItem) {

        aAdItem.setVideoMute(true);

        if (aAdItem.getAdPatternType() == 2) { // 视频广告不展示
            setVisibility(View.GONE);
        } else { // 非视频广告直接展示
            showAd(aAdItem);
        }
    }

    /**
     * Message 0 carries the ad from onADLoaded into handleAdData; message 1 swaps the cover image
     * for the media view.
     */
    private class AdMessageHandler extends Handler {

        public AdMessageHandler() {
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    NativeUnifiedADData aAdData = (NativeUnifiedADData) msg.obj;
                    handleAdData(aAdData);
                    break;
                case 1:
                    coverImage.setVisibility(GONE);
                    mediaView.setVisibility(VISIBLE);
                    break;
            }
        }
    }
}
