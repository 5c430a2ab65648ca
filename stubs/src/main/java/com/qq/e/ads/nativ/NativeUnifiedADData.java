// Stand-in for the GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the app calls.
// One native ad: what a test builds it with (title, description, pattern type) is what it shows.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedADData {

    public static final Map<String, Object> ext = new HashMap<>();

    private final String title;
    private final String desc;
    private final int adPatternType;

    public NativeUnifiedADData(String title, String desc, int adPatternType) {
        this.title = title;
        this.desc = desc;
        this.adPatternType = adPatternType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public String getIconUrl() {
        return null;
    }

    public String getCTAText() {
        return null;
    }

    public boolean isAppAd() {
        return false;
    }

    public boolean isWeChatCanvasAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public int getPictureWidth() {
        return 0;
    }

    public int getPictureHeight() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }

    /**
     * Binding does nothing here, so no exposure or click ever reaches the NativeADEventListener.
     * The SDK reports these once the bound ad is shown or tapped.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> customClickViews) {
    }

    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
    }

    public void bindCTAViews(List<View> views) {
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    /**
     * The stub calls onVideoCached at once on the caller's thread. The SDK reports it only after
     * the video has downloaded.
     */
    public void preloadVideo(VideoPreloadListener listener) {
        listener.onVideoCached();
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setVideoMute(boolean mute) {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
