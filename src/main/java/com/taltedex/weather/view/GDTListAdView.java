/*
 * Shows one native ad from the ad SDK inside a RelativeLayout meant for a list. Construction
 * inflates the ad layout and, when the stored preferences and MainActivity.secondaryInfoStreamAd
 * allow it, calls setData, which starts a one-ad request and attaches the inflated layout; the SDK
 * answers through onADLoaded or onNoAD. A loaded ad is posted to ListAdHandler, then showAd and
 * bindAd fill the views, register click targets and choose between image and video display. A
 * broadcast receiver, registered at construction and again on attach when needed, resumes or
 * destroys the ad on the two actions named after the main activity's onResume and onDestroy, and
 * the close button destroys it and records the dismissal in WeatherPrefs.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import java.util.Locale;

public class GDTListAdView extends RelativeLayout implements NativeADUnifiedListener {

    private static final String TAG = GDTListAdView.class.getSimpleName();

    /**
     * Root inflated from gdt_list_ad_layout; setData attaches it as the only child, and the
     * failure callbacks hide it rather than this view.
     */
    RelativeLayout adView;
    Context context;
    WeatherPrefs adPrefs;
    NativeUnifiedAD nativeAd;
    private AQuery adQuery;
    private FrameLayout adFrame;
    private NativeAdContainer adContainer;
    private ImageView closeButton;
    private MediaView mediaView;
    private ImageView imageView;
    private Button actionButton;
    private Button ctaButton;
    /**
     * Decides in bindAd whether the action button goes to the SDK as a custom view (true) or as a
     * clickable view (false); it defaults to false.
     */
    private boolean clickOnly;
    /**
     * Ad from the latest onADLoaded; the receiver, detach and close paths destroy or resume it,
     * and only the close button sets it back to null.
     */
    private NativeUnifiedADData adData;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the view, and onADLoaded posts through it so binding runs there. Message 0
     * carries a loaded ad, message 1 swaps the banner image for the media view.
     */
    private ListAdHandler handler = new ListAdHandler();

    /**
     * When true, video ads are bound only after preloadVideo reports the video cached.
     */
    private boolean preloadVideo = false;
    private ListAdReceiver receiver = new ListAdReceiver();

    /**
     * Set while the receiver is registered. Checked before unregistering on the onDestroy
     * broadcast or a detach.
     */
    boolean registered = false;

    public GDTListAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GDTListAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GDTListAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 广告加载失败时的回调
     */
    @Override
    public void onNoAD(AdError error) {
        // Hides the inflated layout while leaving it attached; nothing in this class makes it
        // visible again.
        adView.setVisibility(GONE);
    }

    /**
     * 广告加载成功的回调
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> adList) {
        // Only the first ad is used, matching the single-ad request in loadAd; a null or empty
        // list is handled like onNoAD.
        if (adList != null && adList.size() > 0) {
            Message message = Message.obtain();
            message.what = 0;
            // Stored before posting so the broadcast receiver, detach and close button can reach
            // the ad even before it is shown.
            adData = adList.get(0);
            // The shared download-confirm listener is attached only when the global flag in
            // DownloadConfirmHelper is set.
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
        updateLayoutHeight();
    }

    /**
     * In landscape the frame height becomes the shorter side of the system display, e.g. 2340 by
     * 1080 pixels gives 1080; in portrait it wraps its content; any other orientation keeps the
     * current height. The frame is looked up among this view's descendants, so the method returns
     * early while adView has not been added.
     */
    private void updateLayoutHeight() {
        adFrame = (FrameLayout) findViewById(R.id.activity_display_ad_frame);
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        final int size = Math.min(screenWidth, screenHeight);
        if (adFrame == null) {
            return;
        }
        // Posted to the frame's queue so the orientation is read and the height applied after the
        // configuration change has been delivered.
        adFrame.post(new Runnable() {
            @Override
            public void run() {
                Configuration configuration = getResources().getConfiguration();
                ViewGroup.LayoutParams layoutParams = adFrame.getLayoutParams();
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.height = size;
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                adFrame.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Loads only when both appId and asId are non-empty; otherwise the current children stay.
     * adView is attached at once, before the ad arrives.
     */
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
        adView = (RelativeLayout) RelativeLayout.inflate(context, R.layout.gdt_list_ad_layout, null);
        mediaView = adView.findViewById(R.id.gdt_media_view);
        imageView = adView.findViewById(R.id.gdt_ad_banner);
        actionButton = adView.findViewById(R.id.gdt_btn_cta);
        ctaButton = adView.findViewById(R.id.gdt_btn_cta_s);
        closeButton = adView.findViewById(R.id.gdt_ad_close);
        adContainer = adView.findViewById(R.id.native_ad_container);
        // AQuery scoped to list_ad_root, used by fillAdContent to set the icon, titles and
        // descriptions by id.
        adQuery = new AQuery(adView.findViewById(R.id.list_ad_root));
        adFrame = (FrameLayout) adView.findViewById(R.id.activity_display_ad_frame);

        adPrefs = new WeatherPrefs(context);
        // Auto-loads only when all three banner preferences allow it and MainActivity already
        // holds a config; the close button clears isGdtDownBannerShow, so later instances skip
        // this load.
        if (adPrefs.isDownBannerAdShow() && adPrefs.isGdtDownBannerShow() && adPrefs.isFirstShowBannerAd()) {
            if (MainActivity.secondaryInfoStreamAd != null){
                setData(MainActivity.secondaryInfoStreamAd);
            }
        }

        // Registered at construction, so onAttachedToWindow registers again only after a detach or
        // the onDestroy broadcast has cleared the flag.
        registerActionReceiver();
    }

    private void registerActionReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.weather.mainActivity.onResume");
        filter.addAction("com.taltedex.weather.mainActivity.onDestroy");
        // The onDestroy broadcast or a detach unregisters this receiver.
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


    private void loadAd(AdConfig config) {
        // The SDK is initialised with the config's app id before the loader is created for the
        // slot id; this view is the listener, so results arrive in onADLoaded or onNoAD, and
        // loadData(1) asks for one ad.
        GDTADManager.getInstance().initWith(context, config.appId);
        nativeAd = new NativeUnifiedAD(context, config.asId, this);
        nativeAd.loadData(1);
    }


    private class ListAdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Shadows the field with the message payload, the same object onADLoaded
                    // stored.
                    NativeUnifiedADData adData = (NativeUnifiedADData) msg.obj;
                    Log.d(TAG, String.format(Locale.getDefault(), "(pic_width,pic_height) = (%d , %d)",
                            adData.getPictureWidth(),
                            adData.getPictureHeight()));
                    showAd(adData);
                    Log.d(TAG, "eCPMLevel = " + adData.getECPMLevel() + "， ECPM: " + adData.getECPM() + " ,videoDuration = " + adData.getVideoDuration());
                }
                break;
                case 1:
                    // Sent by bindAd for video ads, so the swap happens on the handler's looper.
                    imageView.setVisibility(GONE);
                    mediaView.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    /**
     * Pattern type 2 waits for the video cache only when preloadVideo is set; video without
     * preloading and every other type bind at once.
     */
    private void showAd(final NativeUnifiedADData adData) {
        // 2：视频广告
        if (adData.getAdPatternType() == 2) {
            if (preloadVideo) {
                adData.preloadVideo(new VideoPreloadListener() {
                    @Override
                    public void onVideoCacheFailed(int errorCode, String msg) {
                        adView.setVisibility(GONE);
                    }

                    @Override
                    public void onVideoCached() {
                        bindAd(adData);
                    }
                });
                return;
            }
        }
        bindAd(adData);
    }

    /**
     * Fills the text, then hands click targets to the SDK through bindAdToView and loads pictures
     * into the image views through bindImageViews. Video ads, which add no image view, switch to
     * the media view via message 1 and bind the player instead. Finally the CTA button is bound
     * and exactly one of the CTA and action buttons is left visible.
     */
    private void bindAd(final NativeUnifiedADData adData) {
        fillAdContent(adData);
        List<View> clickableViews = new ArrayList<>();
        List<View> customViews = new ArrayList<>();
        if (clickOnly) {
            customViews.add(actionButton);
        } else {
            clickableViews.add(actionButton);
        }
        List<ImageView> imageViews = new ArrayList<>();
        // Types 1 and 4 use the single banner image; type 3 makes the small poster clickable and
        // loads pictures into three poster views.
        if (adData.getAdPatternType() == 1 || adData.getAdPatternType() == 4) {
            clickableViews.add(imageView);
            imageViews.add(imageView);
        } else if (adData.getAdPatternType() == 3) {
            clickableViews.add(findViewById(R.id.gdt_ivSmallPoster));
            imageViews.add(findViewById(R.id.gdt_ivPosterId1));
            imageViews.add(findViewById(R.id.gdt_ivPosterId2));
            imageViews.add(findViewById(R.id.gdt_ivPosterId3));
        }

        adData.bindAdToView(context, adContainer, null, clickableViews, customViews);

        // Non-empty only for types 1, 3 and 4, so the else branch handles type 2 and any other
        // type.
        if (!imageViews.isEmpty()) {
            adData.bindImageViews(imageViews, 0);
        } else {
            if (adData.getAdPatternType() == 2) {
                // The message is handled on the looper thread: it hides the banner image and shows
                // the media view.
                handler.sendEmptyMessage(1);
                adData.setVideoMute(false);
                bindMediaView(adData);
            } else if (adData.getAdPatternType() == 1 || adData.getAdPatternType() == 4) {
                clickableViews.add(imageView);
            } else {
                clickableViews.add(findViewById(R.id.gdt_ivSmallPoster));
            }
        }

        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.d(TAG, "onADExposed: ");
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked: " + " clickUrl: " + (NativeUnifiedADData.ext.get("clickUrl")));
            }

            @Override
            public void onADError(AdError error) {
                adView.setVisibility(GONE);
                Log.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
            }

            // Runs as an app ad's status changes, e.g. during a download; setButtonText makes the
            // action button visible with the new label, so it is hidden again whenever the CTA
            // button carries the text.
            @Override
            public void onADStatusChanged() {
                setButtonText(actionButton, adData);
                if (!TextUtils.isEmpty(adData.getCTAText())) {
                    actionButton.setVisibility(INVISIBLE);
                }
                handleAppAd(adData);
            }
        });
        // Initial label; later labels come from onADStatusChanged.
        setButtonText(actionButton, adData);
        handleAppAd(adData);

        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(ctaButton);
        adData.bindCTAViews(ctaViews);

        String ctaButtonText = adData.getCTAText();
        // INVISIBLE rather than GONE keeps the hidden button's space, so switching between the two
        // buttons does not shift the layout.
        if (!TextUtils.isEmpty(ctaButtonText)) {
            ctaButton.setText(ctaButtonText);
            ctaButton.setVisibility(VISIBLE);
            actionButton.setVisibility(INVISIBLE);
        } else {
            ctaButton.setVisibility(INVISIBLE);
            actionButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Always makes the button visible first, then picks a label: the SDK's canvas-ad check wins,
     * non-app ads get the browse label, and app ads map their status code to download, launch,
     * install or retry-download labels. Status 4 shows the progress, e.g. 37 as "37%", and unknown
     * codes fall back to the browse label.
     */
    static void setButtonText(Button actionButton, NativeUnifiedADData adData) {
        actionButton.setVisibility(VISIBLE);
        if (adData.isWeChatCanvasAd()) {
            actionButton.setText("去微信看看");
        } else if (!adData.isAppAd()) {
            actionButton.setText("浏览");
        } else {
            switch (adData.getAppStatus()) {
                case 0:
                    actionButton.setText("下载");
                    break;
                case 1:
                    actionButton.setText("启动");
                    break;
                case 4:
                    actionButton.setText(adData.getProgress() + "%");
                    break;
                case 8:
                    actionButton.setText("安装");
                    break;
                case 16:
                    actionButton.setText("下载失败，重新下载");
                    break;
                case 32:
                    actionButton.setText("下载");
                    break;
                default:
                    actionButton.setText("浏览");
                    break;
            }
        }
    }


    private void handleAppAd(NativeUnifiedADData adData) {
        if (adData.isAppAd()) {
        } else {
        }
    }

    private void bindMediaView(NativeUnifiedADData nativeUnifiedADData) {
        // context must be an Activity, because its intent supplies the video options; the cast
        // fails for any other context, and the option may be null.
        VideoOption videoOption = buildVideoOption(((Activity) context).getIntent());
        // Overrides the unmuted setting that bindAd applied just before this call.
        nativeUnifiedADData.setVideoMute(true);
        nativeUnifiedADData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                Log.d(TAG, "onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                Log.d(TAG, "onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                Log.d(TAG, "onVideoReady");
            }

            @Override
            public void onVideoError(AdError error) {
                Log.d(TAG, "onVideoError: ");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Log.d(TAG, "onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                Log.d(TAG, "onVideoResume: ");
            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted: ");
            }

            @Override
            public void onVideoStop() {
                Log.d(TAG, "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                Log.d(TAG, "onVideoClicked");
            }
        });
    }

    /**
     * Types 1 and 2 show the banner image and fill the icon, title and description; type 3 writes
     * to a separate title and description pair; type 4 clears the banner image before setting
     * text. Other types set no content but still get the close handler.
     */
    private void fillAdContent(final NativeUnifiedADData adData) {
        switch (adData.getAdPatternType()) {
            case 1:
            case 2:
                imageView.setVisibility(VISIBLE);
                // AQuery image load with the memory cache off and the file cache on.
                adQuery.id(R.id.gdt_ivPoster).image(adData.getIconUrl(), false, true);
                adQuery.id(R.id.gdt_ivAdTitle).text(adData.getTitle());
                adQuery.id(R.id.gdt_ivAdDesc).text(adData.getDesc());
                break;
            case 3:
                adQuery.id(R.id.gdt_ivAdTitle1).text(adData.getTitle());
                adQuery.id(R.id.gdt_ivAdDesc1).text(adData.getDesc());
                break;
            case 4:
                adQuery.id(R.id.gdt_ad_banner).clear();
                adQuery.id(R.id.gdt_ivAdTitle).text(adData.getTitle());
                adQuery.id(R.id.gdt_ivAdDesc).text(adData.getDesc());
                break;
        }

        // Destroys and drops the ad, removes adView from this view and stores the dismissal, which
        // initViews checks before auto-loading.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GDTListAdView.this.adData != null) {
                    GDTListAdView.this.adData.destroy();
                    GDTListAdView.this.adData = null;
                }
                removeAllViews();
                adView.setVisibility(GONE);
                adPrefs.setGdtDownBannerShow(false);
            }
        });

    }

    @Nullable
    public static VideoOption buildVideoOption(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (!intent.getBooleanExtra("none_option", false)) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(intent.getIntExtra("network", 1));
            builder.setAutoPlayMuted(intent.getBooleanExtra("mute", true));
            builder.setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false));
            builder.setNeedCoverImage(intent.getBooleanExtra("need_cover", true));
            builder.setNeedProgressBar(intent.getBooleanExtra("need_progress", true));
            builder.setEnableDetailPage(intent.getBooleanExtra("enable_detail_page", true));
            builder.setEnableUserControl(intent.getBooleanExtra("enable_user_control", false));
            return builder.build();
        } else {
            return null;
        }
    }

    /**
     * Handles the two actions from registerActionReceiver: onDestroy destroys the ad and
     * unregisters this receiver through the delivering context, and onResume resumes the ad; both
     * skip the ad while none has loaded.
     */
    class ListAdReceiver extends BroadcastReceiver {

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
