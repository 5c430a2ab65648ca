/*
 * Shows one native express ad from the ad SDK, using the shared config in
 * MainActivity.infoStreamAd when the banner preferences allow it. Construction inflates the ad
 * layout, may start a load through setData, and registers a receiver for the main activity's
 * lifecycle broadcasts. The SDK then calls back: onADLoaded swaps the new ad view into the
 * container and shows the layout, while onNoAD and onADClosed hide it. The registered flag pairs
 * each register with one unregister across the destroy broadcast, detach and re-attach, and the
 * destroy broadcast or a detach from a destroyed activity releases the current ad.
 */
package com.taltedex.weather.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.taltedex.weather.R;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.utils.RoundCornerUtils;
import com.taltedex.weather.utils.StringUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;

import ads.AdConfig;
import app.alarm.WeatherPrefs;

public class GDTAdView extends RelativeLayout implements NativeExpressAD.NativeExpressADListener {

    NativeExpressAD adLoader;
    RelativeLayout adLayout;
    FrameLayout adFrame;
    Context context;
    /**
     * The ad currently shown; the previous one is destroyed whenever a new list arrives.
     */
    private NativeExpressADView adView;
    private ViewGroup adContainer;
    /**
     * True while the receiver is registered; each register and unregister path checks and updates
     * it so neither runs twice in a row.
     */
    boolean registered = false;

    private ActivityEventReceiver receiver = new ActivityEventReceiver();

    public GDTAdView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GDTAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public GDTAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * adConfig must be non-null, and nothing happens unless both the app id and the slot id are
     * non-empty. loadAd only starts the request; results arrive later through the listener
     * methods, by which time adLayout is this view's only child.
     */
    public void setData(AdConfig adConfig) {
        if (!StringUtils.isEmpty(adConfig.appId) && !StringUtils.isEmpty(adConfig.asId)) {
            loadAd(adConfig);
            this.removeAllViews();
            this.addView(adLayout);
        }
    }


    private void initView() {

        // Inflated without a parent; only setData attaches it, so the view stays empty when no
        // config qualifies.
        adLayout = (RelativeLayout) RelativeLayout.inflate(context, R.layout.gdt_express_ad_layout, null);
        adContainer = adLayout.findViewById(R.id.ad_container);
        adFrame = (FrameLayout) adLayout.findViewById(R.id.line);

        WeatherPrefs playSongPrefs = new WeatherPrefs(context);
        // All three preference flags must be true and the shared config present before any ad is
        // requested.
        boolean isNsShowAd = playSongPrefs.isBannerAdShow() && playSongPrefs.isGdtBannerShow() && playSongPrefs.isFirstShowBannerAd();
        if (isNsShowAd && MainActivity.infoStreamAd != null) {
            setData(MainActivity.infoStreamAd);
        }

        // Registration happens whether or not an ad was requested.
        registerActionReceiver();

    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.weather.mainActivity.onResume");
        intentFilter.addAction("com.taltedex.weather.mainActivity.onDestroy");
        // Registered on the constructor's context. It is unregistered when the destroy
        // broadcast arrives or the view is detached, and registered again on re-attach.
        context.registerReceiver(receiver, intentFilter);
        registered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered, so the first attach skips this; it registers
        // again only after a detach or the destroy broadcast.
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
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            destroyAd();
        }
    }


    private void loadAd(AdConfig adConfig) {
        // The SDK is initialised with the config's app id before each load. The request asks for
        // full width and automatic height, and loadAD(1) asks for one ad, which onADLoaded reads
        // as element 0.
        GDTADManager.getInstance().initWith(context, adConfig.appId);
        adLoader = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), adConfig.asId, this);
        adLoader.loadAD(1);

    }

    @Override
    public void onNoAD(AdError adError) {
        // Hides the whole layout; a later onADLoaded makes it visible again.
        adLayout.setVisibility(GONE);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Hides the layout only when an ad view is actually in the container.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adLayout.setVisibility(GONE);
        }

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        //展示自渲染广告
        if (adView != null) {
            // Releasing the previous ad first means only one ad view is held at a time.
            adView.destroy();
        }
        adView = list.get(0);
        adView.render();

        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        if (adContainer != null) {
            adContainer.addView(adView);
        }
        adFrame.setVisibility(VISIBLE);

        // Corner radius 20 is applied only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            RoundCornerUtils
                    .setRoundCorners(adContainer, 20);
        }

        if (adLayout.getVisibility() != VISIBLE) {
            adLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Releases the current ad view through the SDK if one was loaded.
     */
    private void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * On the destroy action it releases the ad, then unregisters and clears registered, so
     * onDetachedFromWindow does not unregister again.
     */
    class ActivityEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.taltedex.weather.mainActivity.onDestroy":
                    destroyAd();
                    if (registered && receiver != null) {
                        context.unregisterReceiver(receiver);
                        registered = false;
                    }
                    break;
            }
        }
    }
}
