/*
 * Shows one bottom banner ad from an ad SDK, rendered as a template ad into a container taken from
 * an inflated layout. The constructors inflate the layout and call setData only when three
 * preference flags are all true and the shared config on MainActivity is non-null. setData
 * initialises the ad manager with the config's app id, creates the loader, starts loadAd and
 * attaches the layout. When an ad loads, bindAd attaches render and dislike listeners before
 * render() runs, and a successful render puts the ad view into the container; failures, empty
 * results or a dislike collapse it through hideAd. A receiver registered at construction and on
 * attach calls release on the host activity's destroy broadcast; release destroys the ad and
 * unregisters the receiver.
 */
package com.taltedex.weather.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.alarm.WeatherPrefs;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.StringUtils;

import ads.AdConfig;
import ads.AdManager;

import java.util.List;

/**
 * 穿山甲模板渲染广告 - 底部横幅
 */
public class CSJDownAdView extends RelativeLayout {

    /**
     * Used to register and unregister the receiver, and cast to Activity in bindAd, so the dislike
     * path needs an Activity context.
     */
    Context context;

    RelativeLayout adLayout;
    RelativeLayout backgroundLayout;
    private ViewGroup adContainer; // 广告内容容器
    /**
     * Cleared after the first render retry for code 102 and set back to true only by release.
     */
    boolean canRetry = true; // 是否可以重试加载广告
    private TTAdNative adNative;
    /**
     * The ad currently shown; it is destroyed before being replaced and again in release.
     */
    private TTNativeExpressAd expressAd;
    private ActionReceiver actionReceiver = new ActionReceiver();
    /**
     * Lets unregisterReceiver run at most once per registration, whether called from
     * onDetachedFromWindow or from release.
     */
    boolean receiverRegistered = false;

    public CSJDownAdView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public CSJDownAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public CSJDownAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView(){

        // Inflated with no parent, so nothing is shown until setData adds it; if setData returns
        // early the view stays empty.
        adLayout = (RelativeLayout) RelativeLayout.inflate(context, R.layout.view_csj_4_down_ad, null);
        adContainer = adLayout.findViewById(R.id.ad_container);
        backgroundLayout = adLayout.findViewById(R.id.down_ad_layout);

        WeatherPrefs prefs = new WeatherPrefs(context);
        if (prefs.isDownBannerAdShow() && prefs.isScjDownBannerShow() && prefs.isFirstShowBannerAd()) {
            AdConfig adConfig = MainActivity.secondaryInfoStreamAd;
            if (adConfig != null) {
                setData(adConfig);
            }
        }

        // Registered even when no ad was requested, so the destroy broadcast still reaches
        // release.
        registerActionReceiver();
    }

    private void registerActionReceiver() {
        // 初始化 IntentFilter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.weather.mainActivity.onResume");
        intentFilter.addAction("com.taltedex.weather.mainActivity.onDestroy");

        // 注册接收器
        context.registerReceiver(actionReceiver, intentFilter);
        receiverRegistered = true; // 标记接收器已注册
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach that only unregistered the receiver leaves the flag false, so re-attaching
        // registers it again.
        if (!receiverRegistered) {
            registerActionReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detached with its activity, so the onDestroy broadcast no longer reaches the receiver.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            // release both destroys the ad and unregisters the receiver, covering both jobs of the
            // destroy broadcast.
            release(context);
        } else if (receiverRegistered) {
            context.unregisterReceiver(actionReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 设置广告信息
     */
    public void setData(AdConfig adConfig) {
        // A null config, or an empty appId or asId, returns before anything is initialised or
        // attached.
        if (adConfig == null || StringUtils.isEmpty(adConfig.appId) || StringUtils.isEmpty(adConfig.asId)) {
            return;
        }

        // The manager must be initialised with the app id before createAdNative is asked for a
        // loader.
        AdManager.init(context, adConfig.appId);
        adNative = AdManager.getAdManager().createAdNative(context);

        // The layout is attached after the request is made; its container stays empty until
        // onRenderSuccess fills it.
        loadAd(adConfig);

        // Clears any earlier layout so repeated setData calls keep a single copy.
        removeAllViews();
        addView(adLayout);
    }

    /**
     * 加载广告
     */
    private void loadAd(final AdConfig adConfig) {
        // Width in dp is screen pixels over density minus 4: a 1080 px screen at density 3.0 gives
        // 1080 / 3 - 4 = 356 dp; the height is passed as 0.
        float density = AppUtils2.getDensity(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.asId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                // view宽度，单位为dp
                .setExpressViewAcceptedSize((AppUtils2.getScreenWidth(context)) / density - 4, 0)
                .build();
        // 请求广告
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                hideAd();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {
                // A null or empty result collapses the banner instead of keeping an empty space.
                if (adList == null || adList.size() == 0) {
                    hideAd();
                    return;
                }

                // A previous ad, for example from before a retry, is destroyed before the
                // reference is overwritten.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = adList.get(0);
                // Listeners are bound before render() so the render callbacks reach them.
                bindAd(expressAd, adConfig);

                expressAd.render();// 调用render开始渲染广告
            }
        });
    }

    private void bindAd(TTNativeExpressAd expressAd, AdConfig adConfig) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Only failure code 102 retries, and only once until release resets canRetry; the
                // retry requests a fresh ad through loadAd with the same config.
                if (code == 102 && adConfig != null && canRetry) {
                    canRetry = false; // 只重试一次
                    loadAd(adConfig);
                } else {
                    hideAd();
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Removes an earlier ad view so the container holds only the newly rendered one.
                adContainer.removeAllViews();
                adContainer.addView(view);

                if (adLayout.getVisibility() != View.VISIBLE) {
                    adLayout.setVisibility(View.VISIBLE);
                }

                // The background is applied only once an ad has rendered.
                backgroundLayout.setBackgroundResource(R.drawable.ad_banner_bg);
            }
        });
        expressAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Picking any dislike reason collapses the banner.
                hideAd();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * Keeps the layout attached but GONE, so a later successful render can make it visible again.
     */
    private void hideAd() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters through the passed context; resetting canRetry lets the next load retry once
     * more. Views are left in place.
     */
    public void release(Context context) {
        canRetry = true;

        if (expressAd != null) {
            expressAd.destroy();
        }

        // 检查是否注册过接收器
        if (receiverRegistered && actionReceiver != null) {
            // 注销广播接收器
            context.unregisterReceiver(actionReceiver);
            receiverRegistered = false;
        }

    }

    /**
     * 广播接收器
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case "com.taltedex.weather.mainActivity.onResume":
                    break;
                case "com.taltedex.weather.mainActivity.onDestroy":
                    // Gets the receiver's own context, not the view's field.
                    release(context);
                    break;
            }
        }
    }
}
