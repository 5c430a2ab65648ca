/*
 * Runs a sign-in reward step as a dialog-styled activity. It offers a base reward or a multiplied
 * one, and on request loads and plays a rewarded video from one of two ad SDKs, chosen by the
 * platform of a randomly picked AdConfig. The SDK callbacks end the activity with an Intent whose
 * "sign_type" extra reports the outcome: 2 when the user skips or no ad config exists, 1 when
 * rewarded, and 0 when the ad closes without reward or no ad is returned. Load and playback errors
 * finish without setting a result. A shared rewarded flag is written by the reward callbacks and
 * read when the ad closes, and one loading dialog covers each load.
 */
package com.taltedex.weather;

import ads.AdConfig;
import ads.AdManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.taltedex.weather.utils.AdUtils;
import com.taltedex.weather.utils.DensityUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import sign.SignManager;

import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Implements RewardVideoADListener itself, so the on* methods below are the callbacks for
 * rewardAd. The other SDK's callbacks are anonymous classes inside loadTtAd.
 */
public class SignRewardVideoDialog extends Activity implements RewardVideoADListener {

    /**
     * Kept from onCreate so the watch click can later clear the dim that onCreate set.
     */
    Window window;

    @BindView(R.id.descText)
    TextView descText;
    @BindView(R.id.descText1)
    TextView descText1;
    @BindView(R.id.descText2)
    TextView descText2;

    @BindView(R.id.layout)
    RelativeLayout layout;


    // AD相关变量
    AdConfig adConfig;
    /**
     * Created in dispatchAdSource for the second platform; loadTtAd calls it directly, so it has
     * to be set before any load.
     */
    private TTAdNative ttAdNative;
    /**
     * Replaced on every loadGdtAd call, so onADLoad always inspects the most recent request.
     */
    private RewardVideoAD rewardAd;

    /**
     * Holds the loaded ad only while its listeners are attached and it is shown; it is set back to
     * null right after showRewardVideoAd.
     */
    private TTRewardVideoAd ttRewardAd;
    /**
     * Reset to false before each GDT load and set to true in onADLoad.
     */
    private boolean adLoaded;

    /**
     * Created lazily once and reused on reloads; cancelled when a load succeeds or fails, and
     * again in onDestroy if still showing.
     */
    private Dialog loadingDialog;

    SignManager signConfig;
    /**
     * Passed as the fourth argument of the RewardVideoAD constructor on every load.
     */
    boolean autoDownload = true;

    /**
     * Defaults that onCreate replaces with values from SignManager before any text is shown.
     */
    int baseReward = 5;
    int doubleReward = 10;

    /**
     * Set by onReward or by onRewardVerify, then read by the matching close callback to choose
     * sign_type 1 or 0.
     */
    boolean rewarded = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling finishes the activity, and the same slide animation as the
        // other exits is applied. No result Intent is set on this path.
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sign_video_dialog);

        window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowManager = window.getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            // The dialog takes 85% of the screen width, e.g. 1080 px becomes 918 px; a dim of 0.90
            // darkens the screen behind it.
            windowManager.width = (int) (width * 0.85);
            windowManager.dimAmount = 0.90f;
            window.setAttributes(windowManager);
        }


        ButterKnife.bind(this);

        // A null pick means there is no video ad to offer, which is handled like a skip.
        this.adConfig = AdUtils.pickRandomAd(MainActivity.videoList);

        if (adConfig == null) {
            Intent intent = new Intent();
            intent.putExtra("sign_type", 2);
            setResult(-1, intent);
            finish();
            // finish() does not stop onCreate, so the return keeps the reward text setup below
            // from running.
            return;
        }

        this.signConfig = new SignManager(this);

        baseReward = signConfig.getBaseReward();
        float extra = signConfig.getRewardPercent();
        extra = extra / 100;
        // The percent is scaled to a multiplier and the int cast truncates. Base 5 at 200% gives
        // 2.0 and 10; base 5 at 150% gives 7.5, which truncates to 7.
        doubleReward = (int)((float)baseReward * extra);
        // Html.fromHtml renders the font colour and big tags around both amounts.
        String tipString = "基础奖励<font color='#fee966'><big>+"+baseReward+"</big></font>，"+" 或翻倍奖励<font color='#fee966'><big>+"+doubleReward+"</big></font>";

        descText.setText(Html.fromHtml(tipString));

        DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
        String filesize = df.format(extra);

        // Drops the ".0" of whole multipliers: 2.0 formats as "2.0" and shows as "2", while 1.5
        // stays "1.5".
        filesize = filesize.replace(".0", "");

        if (!StringUtils.isEmpty(filesize)) {
            descText1.setText("观看完整视频，即可获取" + filesize + "倍积分");
            descText2.setText(filesize);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @OnClick({R.id.skipText, R.id.watchText})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.skipText:
                Intent intent = new Intent();
                intent.putExtra("sign_type", 2);
                setResult(-1, intent);
                finish();
                overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
                break;

            case R.id.watchText:

                // Hides the prompt and removes the dim, so only the loading dialog and then the ad
                // are visible.
                layout.setVisibility(View.GONE);

                if (window != null) {
                    WindowManager.LayoutParams windowManager = window.getAttributes();
                    windowManager.dimAmount = 0f;
                    window.setAttributes(windowManager);
                }

                // adConfig is non-null here, because onCreate finishes early when it is null.
                this.dispatchAdSource(adConfig);

                break;
        }

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onADClick() {

    }

    /**
     * 广告加载成功后校验有效性并展示
     */
    @Override
    public void onADLoad() {

        this.adLoaded = true;

        if (this.loadingDialog != null) {
            this.loadingDialog.cancel();
        }

        // The ad is shown only when this callback belongs to a non-null rewardAd.
        if (!this.adLoaded || rewardAd == null) {

            Toast.makeText(SignRewardVideoDialog.this, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
            return;

        }

        // An ad already shown is not replayed. A fresh load starts instead, without the loading
        // dialog, which was cancelled above.
        if (rewardAd.hasShown()) {

            loadGdtAd();

            Toast.makeText(SignRewardVideoDialog.this, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();

            return;

        }

        long currentTime = SystemClock.elapsedRealtime();
        // Counts as expired from 1000 ms before the SDK's expiry time, against
        // SystemClock.elapsedRealtime. With an expiry of 50,000 and a current time of 49,200,
        // 49,200 >= 49,000, so the ad is reloaded rather than shown.
        boolean isExpired = currentTime >= (rewardAd.getExpireTimestamp() - 1000);

        // 第一步：验证广告有效性

        if (isExpired) {
            Toast.makeText(SignRewardVideoDialog.this, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            loadGdtAd();
            return;
        }


        // 第二步：展示广告

        rewardAd.showAD(this);

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {

    }

    /**
     * 视频播放完毕
     */
    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onError(AdError adError) {

        // The activity finishes without setResult, so the caller receives RESULT_CANCELED with no
        // data instead of a sign_type.
        Toast.makeText(SignRewardVideoDialog.this, "获取视频失败", Toast.LENGTH_LONG).show();

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

        finish();

        overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

    }

    @Override
    public void onReward(Map<String, Object> map) {


        // Only sets the flag; onADClose turns it into sign_type 1 when the ad is dismissed.
        this.rewarded = true;

        this.notifyRewardUi();

    }

    private void loadTtAdFromConfig() {
        // The config's asId serves as the slot code id.
        this.loadTtAd(adConfig.asId);
    }

    private void notifyRewardUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 广告关闭，回传签到结果
     */
    @Override
    public void onADClose() {

        Intent intent = new Intent();

        // The outcome depends only on whether onReward ran before the close.
        if (this.rewarded) {
            intent.putExtra("sign_type", 1);
        } else {
            intent.putExtra("sign_type", 0);
        }

        setResult(-1, intent);
        finish();
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
    }

    private void dispatchAdSource(AdConfig adConfig) {

        if (adConfig != null) {

            // Built once and reused, so repeated loads do not stack dialogs.
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this, R.style.loading_dialog);
                loadingDialog.setContentView(R.layout.loading_view);
                loadingDialog.setCanceledOnTouchOutside(false);

                TextView loadingTips = loadingDialog.findViewById(R.id.loading_tips);
                loadingTips.setVisibility(View.GONE);
                if (loadingDialog.getWindow() != null) {
                    loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
            }

            // Guards against calling show() on a dialog that is already visible.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // The platform string picks which SDK loads the ad.
            if ("广点通".equals(adConfig.platform)) {

                this.loadGdtAd();

            } else if ("穿山甲".equals(adConfig.platform)) {

                // init runs with the config's appId before getAdManager(); ttAdNative must exist
                // before loadTtAdFromConfig.
                AdManager.init(this, adConfig.appId);

                ttAdNative = AdManager.getAdManager().createAdNative(App.getAppContext());

                this.loadTtAdFromConfig();

            } else {

                // An unrecognised platform loads nothing, so the spinner is simply cancelled.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }

            }

        }

    }


    public void loadGdtAd() {

        // The SDK is initialised with the config's appId before each ad object is built.
        GDTADManager.getInstance().initWith(this, adConfig.appId);

        rewardAd = new RewardVideoAD(this, adConfig.asId, this, autoDownload);


        // Cleared before loadAD so only a new onADLoad marks this request as loaded.
        this.adLoaded = false;

        rewardAd.loadAD();

    }

    private void loadTtAd(String codeId) {
        // The accepted express size is the screen size converted from pixels to dp, and the slot
        // asks for a vertical video.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("豆豆")
                .setRewardAmount(1)
                .setExpressViewAcceptedSize(DensityUtil.px2dip(this, AppUtils2.getScreenWidth(this)), DensityUtil.px2dip(this, AppUtils2.getScreenHeight(this)))
                .setUserID("user123")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {

                Toast.makeText(SignRewardVideoDialog.this, "获取视频失败", Toast.LENGTH_LONG).show();

                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }

                // As in onError above, this finishes without a result Intent.
                finish();

                overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

            }

            @Override
            public void onRewardVideoCached() {

            }


            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                Log.e("SignRewardVideoDialog", "onRewardVideoAdLoad");

                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }

                // A null ad is reported as sign_type 0, the same as watching without a reward.
                if (ad == null) {

                    Intent intent = new Intent();
                    intent.putExtra("sign_type", 0);
                    setResult(-1, intent);
                    finish();
                    overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

                    return;
                }

                ttRewardAd = ad;

                ttRewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {


                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                        Intent intent = new Intent();

                        // rewarded here reflects the last onRewardVerify result.
                        if (rewarded) {
                            intent.putExtra("sign_type", 1);
                        } else {
                            intent.putExtra("sign_type", 0);
                        }

                        setResult(-1, intent);
                        finish();
                        overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                        Toast.makeText(SignRewardVideoDialog.this, "视频播放失败", Toast.LENGTH_LONG).show();
                        // Playback failure finishes without setting a result.
                        finish();
                        overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                        notifyRewardUi();

                        // The flag takes the SDK's verification value, so a failed verification
                        // still ends as sign_type 0.
                        rewarded = rewardVerify;

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

                ttRewardAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Download progress for ads that install apps is only logged.
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });

                // The reference is dropped right after show; the listeners attached above still
                // deliver close and reward events.
                ttRewardAd.showRewardVideoAd(SignRewardVideoDialog.this);
                ttRewardAd = null;

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });

    }


}
