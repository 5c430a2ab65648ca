/*
 * Shows one native ad inside the inflated banner layout, which becomes this view's only child. The
 * request is made only when stored preferences allow it and MainActivity holds a config. The SDK
 * load callback stores the first ad and posts it to the handler. The handler binds the ad at once,
 * or after caching when video preloading is on; binding fills text and images, registers click
 * views, starts muted video and listens for exposure and errors. A broadcast receiver passes the
 * main activity's resume and destroy on to the ad data, and the registered flag pairs registration
 * with unregistration across construction, attach, detach and destroy.
 */
package com.taltedex.weather.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTDownAdView extends RelativeLayout implements NativeADUnifiedListener {

    /**
     * Log tag for the video lifecycle callbacks set up in playVideo.
     */
    private static final String tag = GDTDownAdView.class.getSimpleName();

    /**
     * Inflated with a null parent, so it shows only once setData adds it; error paths hide this
     * child, not the outer view.
     */
    RelativeLayout adRootView;

    /**
     * Its background is swapped when the SDK reports the ad as exposed.
     */
    RelativeLayout backgroundLayout;

    private ImageView closeButton;
    Context context;

    NativeUnifiedAD nativeAd;

    RelativeLayout infoLayout;

    private FrameLayout bodyContainer;
    // 视频组件
    private MediaView mediaView;

    // 封面图组件
    private ImageView coverImage;

    // 转化按钮
    private Button actionButton;

    private boolean useAltLayout; // 为true时转化按钮和信息布局放入第二个点击视图列表

    private NativeAdContainer adContainer;

    /**
     * Set in onADLoaded and set back to null only by the close button; the receiver, detach and
     * close paths all check for null before using it.
     */
    private NativeUnifiedADData adData; // 信息流广告数据

    WeatherPrefs settings;

    private AQuery query;

    /**
     * Created during field initialization, so it posts to the looper of the thread that constructs
     * the view.
     */
    private AdMessageHandler handler = new AdMessageHandler();
    /**
     * While false, video ads are bound at once in handleAd instead of waiting for onVideoCached.
     */
    private boolean preloadVideoFirst = false;

    private ResumeDestroyReceiver receiver = new ResumeDestroyReceiver();

    /**
     * Tracks whether the receiver is currently registered, so each path unregisters only after a
     * matching registration.
     */
    boolean registered = false;

    /**
     * Passes the main activity's resume and destroy broadcasts on to the current ad data.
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
                        // On destroy the ad is released first and the receiver then removes
                        // itself; clearing the flag stops onDetachedFromWindow from unregistering
                        // it a second time.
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
     * Both constructors run initViews, so a request may start and the receiver is registered as
     * soon as the view is built.
     */
    public GDTDownAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GDTDownAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        adRootView = (RelativeLayout) RelativeLayout.inflate(context, R.layout.ad_weather_banner, null);
        backgroundLayout = adRootView.findViewById(R.id.background_layout);
        mediaView = adRootView.findViewById(R.id.media_view);
        coverImage = adRootView.findViewById(R.id.cover_image);
        actionButton = adRootView.findViewById(R.id.ad_download);
        Button actionButton1 = adRootView.findViewById(R.id.ad_download1);
        closeButton = adRootView.findViewById(R.id.ad_close);
        adContainer = adRootView.findViewById(R.id.gdt_media_view);
        coverImage = adRootView.findViewById(R.id.cover_image);
        infoLayout = adRootView.findViewById(R.id.info_layout);
        // AQuery is scoped to the ad_container subtree, so every query.id lookup in fillAdContent
        // searches only inside it.
        query = new AQuery(adRootView.findViewById(R.id.ad_container));
        bodyContainer = adRootView.findViewById(R.id.bodyContainer);
        settings = new WeatherPrefs(context);
        // 设置banner广告
        if (settings.isDownBannerAdShow() && settings.isGdtDownBannerShow() && settings.isFirstShowBannerAd()) {
            // Static config read once at construction; if it is null, no request is made and the
            // view stays empty.
            AdConfig bannerConfig = MainActivity.secondaryInfoStreamAd;
            if (bannerConfig != null) {
                setData(bannerConfig);
            }
        }
        // Registered whether or not an ad was requested, and removed by the onDestroy broadcast
        // or a detach.
        registerActionReceiver();

    }

    /**
     * Sets registered so onAttachedToWindow does not register a second time right after
     * construction.
     */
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
        // Registers again when the view is reattached after a detach removed the receiver.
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
     * With an empty appId or asId nothing is loaded and no child is added. The result arrives
     * through the handler, so adRootView is attached before bindAd runs its findViewById calls.
     */
    public void setData(AdConfig adConfig) {
        if (!StringUtils.isEmpty(adConfig.appId) && !StringUtils.isEmpty(adConfig.asId)) {
            loadAd(adConfig);
            // Removing all children first keeps adRootView the only child when setData runs more
            // than once; adding a view that still has a parent would throw.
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
     * 填充广告内容
     */
    private void fillAdContent(NativeUnifiedADData aAdItem) {
        // Patterns 1, 2 and 4 write title and description to the ad_title and ad_info ids, and
        // pattern 3 writes the native_3img ids; any other value sets only the close listener.
        int adPatternType = aAdItem.getAdPatternType();

        if (adPatternType == 1 || adPatternType == 2) {
            coverImage.setVisibility(View.VISIBLE);
            // Loads the icon URL into the background view with AQuery's memory cache off and its
            // file cache on.
            query.id(R.id.background).image(aAdItem.getIconUrl(), false, true);
            query.id(R.id.ad_title).text(aAdItem.getTitle());
            query.id(R.id.ad_info).text(aAdItem.getDesc());
        } else if (adPatternType == 3) {
            query.id(R.id.native_3img_title).text(aAdItem.getTitle());
            query.id(R.id.native_3img_desc).text(aAdItem.getDesc());
        } else if (adPatternType == 4) {
            // Pattern 4 clears the cover image before bindAd hands it to bindImageViews.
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
     * 绑定广告
     */
    private void bindAd(NativeUnifiedADData aAdItem) {
        fillAdContent(aAdItem);

        // 为转化按钮和信息布局设置点击事件
        List<View> actOrButtonViews = new ArrayList<>();
        List<View> templateClickViews = new ArrayList<>();
        if (useAltLayout) {
            templateClickViews.add(actionButton);
            templateClickViews.add(infoLayout);
        } else {
            actOrButtonViews.add(actionButton);
            actOrButtonViews.add(infoLayout);
        }
        List<ImageView> imageList = new ArrayList<>();
        // Patterns 1 and 4 load their image into coverImage; pattern 3 fills three image views.
        // findViewById searches this view, so those views are found only after setData has added
        // adRootView.
        if (aAdItem.getAdPatternType() == 1 || aAdItem.getAdPatternType() == 4) {
            actOrButtonViews.add(coverImage);
            imageList.add(coverImage);
        } else if (aAdItem.getAdPatternType() == 3) {
            actOrButtonViews.add(findViewById(R.id.native_3img_ad_container));
            imageList.add(findViewById(R.id.img_1));
            imageList.add(findViewById(R.id.img_2));
            imageList.add(findViewById(R.id.img_3));
        }
        // ！！ 绑定数据 ！！
        aAdItem.bindAdToView(context, adContainer, null, actOrButtonViews, templateClickViews);

        // Only pattern 2 and unknown pattern values reach the else branch, because patterns 1, 3
        // and 4 always put at least one view in imageList.
        if (!imageList.isEmpty()) {
            aAdItem.bindImageViews(imageList, 0);
        } else {
            if (aAdItem.getAdPatternType() == 2) { // 视频广告
                // Message 1 is handled after the current message, and it hides the cover and shows
                // the media view.
                handler.sendEmptyMessage(1);
                playVideo(aAdItem);
            } else if (aAdItem.getAdPatternType() != 1 && aAdItem.getAdPatternType() != 4) {
                actOrButtonViews.add(findViewById(R.id.native_3img_ad_container));
            } else {
                actOrButtonViews.add(coverImage);
            }
        }
        // An ad error hides the banner, exposure swaps the background, and each status change
        // queries the app status again.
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
                checkAppStatus(aAdItem);
            }
        });
        // Queries the app status once right after binding, before any status-change event has
        // arrived.
        checkAppStatus(aAdItem);
    }

    /**
     * 视频广告初始化播放
     */
    private void playVideo(final NativeUnifiedADData aad) {
        // Casts the context to Activity, so the view must be built with an Activity context; the
        // video options come from that activity's launching intent.
        VideoOption option = createVideoOption(((Activity) context).getIntent());

        aad.setVideoMute(true);
        aad.bindMediaView(mediaView, option, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                Log.d(tag, "onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                Log.d(tag, "onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                Log.d(tag, "onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Log.d(tag, "onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                Log.d(tag, "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Log.d(tag, "onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                Log.d(tag, "onVideoResume: ");
            }

            @Override
            public void onVideoCompleted() {

            }

            // A video error hides the whole banner instead of falling back to the cover image.
            @Override
            public void onVideoError(AdError error) {
                // 视频出错，隐藏广告
                if (adRootView != null) {
                    adRootView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onVideoStop() {

            }

            @Override
            public void onVideoClicked() {

            }
        });
    }


    /**
     * Returns null for a null intent or when none_option is true. Otherwise each option comes from
     * an extra with a default: an intent with no extras gives auto-play policy 1, muted autoplay,
     * cover image and progress bar on, detail page enabled and not muted, and user control off.
     */
    @Nullable
    public static VideoOption createVideoOption(Intent intent) {
        if (intent == null) {
            return null;
        }
        boolean isNoneOption = intent.getBooleanExtra("none_option", false);
        if (isNoneOption) {
            return null;
        }
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(intent.getIntExtra("network", 1));
        builder.setAutoPlayMuted(intent.getBooleanExtra("mute", true));
        builder.setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false));
        builder.setNeedCoverImage(intent.getBooleanExtra("need_cover", true));
        builder.setNeedProgressBar(intent.getBooleanExtra("need_progress", true));
        builder.setEnableDetailPage(intent.getBooleanExtra("enable_detail_page", true));
        builder.setEnableUserControl(intent.getBooleanExtra("enable_user_control", false));
        return builder.build();
    }


    /**
     * Only app ads are queried; this runs after binding and again on every status-change event.
     */
    private void checkAppStatus(NativeUnifiedADData aAdItem) {
        if (!aAdItem.isAppAd()) { // 只有应用类广告才需要去查询状态
            return;
        }
        aAdItem.getAppStatus();
    }

    /**
     * loadData(1) requests a single ad, and the first entry is kept. The download-confirm listener
     * is attached before the ad is posted as message 0; a null or empty list hides the banner.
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

    @Override
    public void onNoAD(AdError error) {
        // With no fill the banner child is hidden, while this outer view keeps its own visibility.
        adRootView.setVisibility(View.GONE);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayoutHeight();
    }

    /**
     * Does nothing until setData has added adRootView, because findViewById searches this view. In
     * landscape the body height becomes the smaller screen dimension, so a 1080×2340 display gives
     * 1080; portrait wraps content and any other orientation keeps the current height.
     */
    private void updateLayoutHeight() {
        bodyContainer = findViewById(R.id.bodyContainer);
        if (bodyContainer == null) {
            return;
        }
        final int height = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels);
        // The new height is applied in a posted runnable, so the orientation is read from the
        // configuration current when it runs.
        bodyContainer.post(new Runnable() {
            @Override
            public void run() {
                Configuration configuration = getResources().getConfiguration();
                ViewGroup.LayoutParams layoutParams = bodyContainer.getLayoutParams();
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.height = height;
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                bodyContainer.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Mutes the ad before binding. With preloading on, a video ad binds only once its video has
     * cached, and a cache failure hides the banner.
     */
    private void handleAd(final NativeUnifiedADData aAdItem) {

        aAdItem.setVideoMute(true);

        if (aAdItem.getAdPatternType() == 2) { // 视频广告可先预加载，缓存成功后再展示广告
            if (preloadVideoFirst) {
                aAdItem.preloadVideo(new VideoPreloadListener() {
                    @Override
                    public void onVideoCached() {
                        bindAd(aAdItem);
                    }


                    @Override
                    public void onVideoCacheFailed(int i, String s) {
                        adRootView.setVisibility(View.GONE);
                    }
                });
            } else {
                bindAd(aAdItem);
            }
        } else { // 非视频广告直接展示
            bindAd(aAdItem);
        }
    }

    /**
     * Message 0 carries the ad from onADLoaded into handleAd; message 1 swaps the cover image for
     * the media view; other values are ignored.
     */
    private class AdMessageHandler extends Handler {

        public AdMessageHandler() {
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    NativeUnifiedADData aAdData = (NativeUnifiedADData) msg.obj;
                    handleAd(aAdData);
                    break;
                case 1:
                    coverImage.setVisibility(GONE);
                    mediaView.setVisibility(VISIBLE);
                    break;
            }
        }
    }
}
