/*
 * Robolectric tests for the ad slot views and the reward-video draw. Each slot is built the way
 * layout inflation builds it, then given a config with setData, and then the main looper is
 * drained so that the ad SDK's answer reaches the view. The SDK classes expose a static nextAd
 * that a test sets before loading a slot. The first checks in each test run before any nextAd is
 * set there, and they expect the slot's root child to be hidden. The last test exercises
 * AdUtils.pickRandomAd on its weights.
 */
package com.taltedex.weather.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ads.AdConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The ad slots' views, created in an activity and handed their config as the weather page, the
 * news list and the tasks do: with no ad the slot hides, with an ad from the SDK it shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {

    /**
     * Robolectric runs the activity through its lifecycle setup, and this activity is the Context
     * that every slot is built with.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Only platform and percent vary between callers, while the two ids stay fixed.
     */
    static AdConfig config(String platform, int percent) {
        AdConfig config = new AdConfig();
        config.platform = platform;
        config.appId = "1110000001";
        config.asId = "7000000001";
        config.percent = percent;
        return config;
    }

    /** Inflation's constructor, then setData, then the SDK's answer. */
    private <V extends ViewGroup> V load(Class<V> type) throws Exception {
        // Every slot class must have a public (Context, AttributeSet) constructor and a public
        // setData(AdConfig), or reflection throws and the test fails.
        V view = type.getConstructor(Context.class, AttributeSet.class).newInstance(host, null);
        type.getMethod("setData", AdConfig.class).invoke(view, config("广点通", 100));
        // Runs the tasks queued on the main thread, so an ad answer posted there is applied before
        // the assertions read the view.
        idleMainLooper();
        return view;
    }

    private static View child(View slot, int containerId) {
        // Gives null when the container has no child, which is how an empty Baidu frame is
        // detected below.
        return ((ViewGroup) slot.findViewById(containerId)).getChildAt(0);
    }

    private static CharSequence text(View slot, int id) {
        return ((TextView) slot.findViewById(id)).getText();
    }

    @Test
    public void bannerSlotsHideWithoutAdAndShowTheirAd() throws Exception {
        // getChildAt(0) is the slot's inflated root, and GONE there means the whole slot is
        // hidden.
        assertEquals(View.GONE, load(GDTAdView.class).getChildAt(0).getVisibility());
        assertEquals(View.GONE, load(CSJAdView.class).getChildAt(0).getVisibility());
        assertEquals(View.GONE, load(GDTMidAdView.class).getChildAt(0).getVisibility());

        NativeExpressADView express = new NativeExpressADView(host);
        // The SDK hands back this exact instance, so the assertSame below proves the slot added
        // that view itself to ad_container.
        NativeExpressAD.nextAd = express;
        GDTAdView gdt = load(GDTAdView.class);
        assertSame(express, child(gdt, R.id.ad_container));
        assertEquals(View.VISIBLE, gdt.getChildAt(0).getVisibility());

        View csjAd = new View(host);
        TTAdNative.nextAd = new TTNativeExpressAd(csjAd);
        assertSame(csjAd, child(load(CSJAdView.class), R.id.ad_container));

        // Self-rendered ads are checked through the title the slot copies into its own layout.
        NativeUnifiedAD.nextAd = new NativeUnifiedADData("晴天出行", "周末特惠", 1);
        assertEquals("晴天出行", text(load(GDTMidAdView.class), R.id.gdt_ivAdTitle));
    }

    @Test
    public void feedAndListSlotsHideWithoutAdAndShowTheirAd() throws Exception {
        assertEquals(View.GONE, load(GDTListAdView.class).getChildAt(0).getVisibility());
        assertEquals(View.GONE, load(GDTDownAdView.class).getChildAt(0).getVisibility());
        assertEquals(View.GONE, load(GDTDownAdView1.class).getChildAt(0).getVisibility());
        assertEquals(View.GONE, load(CSJDownAdView.class).getChildAt(0).getVisibility());
        // Baidu slots show no ad differently: their frame stays empty instead of their root being
        // hidden.
        assertNull(child(load(BDAdView.class), R.id.ad_frame_layout));
        assertNull(child(load(BDDownAdView.class), R.id.ad_frame_layout));

        NativeUnifiedAD.nextAd = new NativeUnifiedADData("雨具五折", "今日下单", 1);
        assertEquals("雨具五折", text(load(GDTListAdView.class), R.id.gdt_ivAdTitle));
        NativeUnifiedAD.nextAd = new NativeUnifiedADData("防晒霜", "新品", 1);
        assertEquals("防晒霜", text(load(GDTDownAdView.class), R.id.ad_title));
        NativeUnifiedAD.nextAd = new NativeUnifiedADData("羽绒服", "清仓", 4);
        assertEquals("羽绒服", text(load(GDTDownAdView1.class), R.id.ad_title));

        View csjAd = new View(host);
        TTAdNative.nextAd = new TTNativeExpressAd(csjAd);
        assertSame(csjAd, child(load(CSJDownAdView.class), R.id.ad_container));

        BaiduNativeManager.nextAd = new XAdNativeResponse("旅游攻略");
        // The frame's first child must be a TextView that carries the response's text.
        assertEquals("旅游攻略", ((TextView) child(load(BDAdView.class), R.id.ad_frame_layout)).getText());
        BaiduNativeManager.nextAd = new XAdNativeResponse("机票特价");
        assertEquals("机票特价", ((TextView) child(load(BDDownAdView.class), R.id.ad_frame_layout)).getText());
    }

    /** The reward-video slot (sign-in, tasks) draws from its configs by weight; weights all 0 mean no video. */
    @Test
    public void rewardSlotDrawsByWeight() {
        AdConfig csj = config("穿山甲", 100);
        AdConfig gdt = config("广点通", 0);
        // With weights 100 and 0, only the first config can be drawn, so assertSame holds despite
        // the randomness.
        assertSame(csj, AdUtils.pickRandomAd(Arrays.asList(csj, gdt)));
        // The list holds these same objects, so setting csj's weight to 0 here makes both weights
        // 0, and the draw then returns null.
        csj.percent = 0;
        assertNull(AdUtils.pickRandomAd(Arrays.asList(csj, gdt)));
        // A null list also yields null rather than throwing.
        assertNull(AdUtils.pickRandomAd(null));
    }
}
