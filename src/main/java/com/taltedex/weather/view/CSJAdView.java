/*
 * Shows one native express banner ad inside a layout inflated when the view is built. setData
 * starts the ad SDK with the config's app id, makes an ad loader and asks for one ad as wide as
 * the screen. The load callback keeps the first ad, binds its listeners and renders it. A render
 * success puts the ad view into the container, while load errors, empty results, failed renders
 * and dislikes hide the root. A receiver, registered while the view is attached, destroys the ad
 * when the main activity's destroy broadcast arrives. canRetry and expressAd are shared by the
 * load and render callbacks and by destroyAd.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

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
import app.alarm.WeatherPrefs;

import java.util.List;

/**
 *展示界面
 */
public class CSJAdView extends RelativeLayout {

    /**
     * 广告容器
     */
    private ViewGroup adContainer;

    private TTAdNative adNative;

    /**
     * The one ad in use. A later load destroys it before replacing it, and destroyAd destroys it
     * too.
     */
    private TTNativeExpressAd expressAd;

    /**
     * 广告上方的线
     */
    FrameLayout dividerLine;

    Context context;

    /**
     * 广告布局
     */
    RelativeLayout adRootView;

    /**
     * Allows one reload after a render failure with code 102. The retry clears it, and only
     * destroyAd sets it again.
     */
    boolean canRetry = true;

    RelativeLayout backgroundLayout;

    private AdLifecycleReceiver receiver = new AdLifecycleReceiver();
    /**
     * Makes sure the receiver is registered at most once per attach and is never unregistered
     * twice.
     */
    boolean registered = false;

    public CSJAdView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CSJAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CSJAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Does nothing when the config is null or either id is empty, so the view then keeps whatever
     * children it already had.
     */
    public void setData(AdConfig config){
        if(config != null && !StringUtils.isEmpty(config.appId) && !StringUtils.isEmpty(config.asId)){
            // 初始化sdk
            AdManager.init(context,config.appId);
            this.adNative = AdManager.getAdManager().createAdNative(context);
            // Loading is asynchronous, so the root is attached now but stays empty until
            // onRenderSuccess fills the container.
            loadAd(config);
            removeAllViews();
            addView(adRootView);
        }
    }

    /**
     * 隐藏广告
     */
    private void clearAd(){
        // Hiding the root also hides the divider inside it.
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
        }
        if(adRootView != null) {
            adRootView.setVisibility(GONE);
        }
    }

    private void initView() {
        // Inflated with no parent, so nothing shows until setData adds the root as this view's
        // only child.
        this.adRootView = (RelativeLayout) RelativeLayout.inflate(context, R.layout.view_cjs_banner_ad, null);
        this.adContainer = this.adRootView.findViewById(R.id.ad_container);
        this.dividerLine = this.adRootView.findViewById(R.id.line);
        this.backgroundLayout = this.adRootView.findViewById(R.id.layout_item_content);
        // The check below runs inside every constructor, so a view built in code may load an ad
        // before setData is ever called on it.
        WeatherPrefs weatherPrefs = new WeatherPrefs(context);
        // Auto-loads only when all banner preferences allow it and MainActivity already holds an
        // ad config.
        if(weatherPrefs.isBannerAdShow() && weatherPrefs.isScjBannerShow() && weatherPrefs.isFirstShowBannerAd() && MainActivity.infoStreamAd!= null){
            setData(MainActivity.infoStreamAd);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.taltedex.weather.mainActivity.onResume");
            filter.addAction("com.taltedex.weather.mainActivity.onDestroy");
            // Registered while attached and unregistered on detach or when the onDestroy broadcast
            // arrives.
            context.registerReceiver(receiver, filter);
            registered = true;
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

    private void loadAd(AdConfig config) {
        // 屏幕密度
        float density = AppUtils2.getDensity(this.context);

        // The width is given in dp as screen pixels divided by density, minus 4. For example, 1080
        // px at density 3 gives 356. The height is passed as 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.asId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(AppUtils2.getScreenWidth(this.context) / density - 4, 0)
                .build();
        // Results arrive through this listener. Errors and empty lists hide the root, and success
        // starts a render.
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                CSJAdView.this.clearAd();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    CSJAdView.this.clearAd();
                    return;
                }
                // Destroys the ad from an earlier load, for example the 102 retry, before the new
                // one takes its place.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                bindAdListeners(expressAd,config);
                // The render result arrives in onRenderSuccess or onRenderFail, which were bound
                // just above.
                expressAd.render();

            }
        });
    }

    private void bindAdListeners(TTNativeExpressAd ad, AdConfig config) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                // Only logs. Clicks and shows change no state here.
                System.out.println("@@@@ 广告展示 ");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render code 102 gets one reload. canRetry then stays false until destroyAd
                // resets it, and any other failure hides the ad.
                if(code == 102 && config != null) {
                    if(CSJAdView.this.canRetry) {
                        CSJAdView.this.canRetry = false;
                        CSJAdView.this.loadAd(config);
                    }else {
                        CSJAdView.this.clearAd();
                    }
                }else {
                    CSJAdView.this.clearAd();
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Replaces any earlier ad view so a reload never stacks two.
                CSJAdView.this.adContainer.removeAllViews();
                CSJAdView.this.adContainer.addView(view);
                // The divider and the root may have been hidden by an earlier clearAd, so a later
                // success shows them again.
                dividerLine.setVisibility(VISIBLE);
                if(adRootView.getVisibility() != VISIBLE) {
                    adRootView.setVisibility(VISIBLE);
                }
                backgroundLayout.setBackgroundResource(R.drawable.card_banner_top_limit);
            }
        });

        // Casts the context, so this view must be created with an Activity context.
        ad.setDislikeCallback((Activity) this.context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing any dislike option removes the ad view and hides the root. Cancelling
                // leaves the ad as it is.
                CSJAdView.this.clearAd();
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
     * Destroys the ad but leaves expressAd set and the container filled, so a later load destroys
     * the same object again before replacing it.
     */
    public void destroyAd(){
        // Lets the next load retry a 102 render failure once.
        canRetry = true;
        if(expressAd != null){
            expressAd.destroy();
        }
    }

    class AdLifecycleReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter also passes the onResume action, which falls through this switch with no
            // effect.
            switch (action){
                case "com.taltedex.weather.mainActivity.onDestroy":
                    destroyAd();
                    // Unregistering here sets registered to false, so onDetachedFromWindow will
                    // not call unregisterReceiver a second time.
                    if(registered && receiver != null) {
                        CSJAdView.this.context.unregisterReceiver(receiver);
                        registered = false;
                    }
                    break;
            }
        }
    }
}
