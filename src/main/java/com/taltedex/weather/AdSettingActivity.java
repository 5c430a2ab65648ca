/*
 * Shows two on/off switches backed by WeatherPrefs, one for the ad setting and one for the news
 * setting, and posts a parameter string to a server after each toggle. onCreate binds the views
 * with ButterKnife and then reads both flags to pick each switch's drawable. A click flips the
 * stored flag, redraws that switch and calls requestAd, which builds its request body with
 * buildAdParams. appSettings is created in updateSwitches, so the click handler relies on onCreate
 * having run first.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.weather.entities.HttpPostTask;
import com.taltedex.weather.entities.ServerUrls;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.MyUtils;

import app.config.AccountInfo;
import app.config.AccountManager;

import app.alarm.WeatherPrefs;

import java.util.concurrent.Executors;

/**
 * 广告设置页
 */
public class AdSettingActivity extends Activity {

    WeatherPrefs appSettings;
    @BindView(R.id.switchBtn)
    ImageView switchBtn;
    @BindView(R.id.switchBtn1)
    ImageView switchBtn1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils2.applyStatusBarStyleWithView(this, Color.WHITE, true);
        setContentView(R.layout.activity_ad);
        // Binding must happen before updateSwitches, which sets drawables on switchBtn and
        // switchBtn1 and would otherwise find them null.
        ButterKnife.bind(this);
        updateSwitches();
    }

    /**
     * 更新开关
     */
    private void updateSwitches() {
        appSettings = new WeatherPrefs(this);
        // The drawable mirrors the stored flag: true shows ic_switch_on and false shows
        // ic_switch_off; the news flag below follows the same rule.
        if (appSettings.isAdSetting()) {
            switchBtn.setBackgroundResource(R.drawable.ic_switch_on);
        } else {
            switchBtn.setBackgroundResource(R.drawable.ic_switch_off);
        }
        if (appSettings.isNewsSetting()) {
            switchBtn1.setBackgroundResource(R.drawable.ic_switch_on);
        } else {
            switchBtn1.setBackgroundResource(R.drawable.ic_switch_off);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Applied right after finish so the closing activity leaves with the slide pair instead of
        // the default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 广告设置请求
     */
    private void requestAd() {
        // Posts the output of buildAdParams to ServerUrls.getDoWhatUrl on a new cached thread
        // pool. Both callbacks are empty, so the switch on screen and the flag in prefs stay as
        // toggled whatever the server answers.
        new HttpPostTask(this, new HttpPostTask.ResponseCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure() {

            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), ServerUrls.getDoWhatUrl(), buildAdParams(this));
    }

    @OnClick({R.id.switchBtn, R.id.switchBtn1, R.id.back_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.switchBtn:
                // The flag is flipped first and then read back to choose the drawable. For
                // example, a stored true becomes false and the switch shows ic_switch_off.
                appSettings.setAdSetting(!appSettings.isAdSetting());
                if (appSettings.isAdSetting()) {
                    switchBtn.setBackgroundResource(R.drawable.ic_switch_on);
                } else {
                    switchBtn.setBackgroundResource(R.drawable.ic_switch_off);
                }
                requestAd();
                break;
            case R.id.switchBtn1:
                // Same flip-then-redraw as switchBtn, and the news toggle sends the same request
                // body.
                appSettings.setNewsSetting(!appSettings.isNewsSetting());
                if (appSettings.isNewsSetting()) {
                    switchBtn1.setBackgroundResource(R.drawable.ic_switch_on);
                } else {
                    switchBtn1.setBackgroundResource(R.drawable.ic_switch_off);
                }
                requestAd();
                break;
        }
    }

    /**
     * Joins query-style fields and returns "data=" followed by MyUtils.encryptString of the whole
     * string. Without a login the string before encryption is, for example,
     * "aidx=12_&source=<channel>&currentversion=<version code>&apiv=100&mapi=111&mid=". A
     * logged-in user's AccountInfo subtitle fills mid.
     */
    private String buildAdParams(Context ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append("aidx=").append(12).append("_");
        // The source value is read from the manifest meta-data key BaiduMobAd_CHANNEL through
        // AppUtils2.getMetaData.
        sb.append("&source=").append(AppUtils2.getMetaData(ctx, "BaiduMobAd_CHANNEL"));
        sb.append("&currentversion=").append(AppUtils2.getVersionCode(ctx));
        sb.append("&apiv=").append(100);
        sb.append("&mapi=").append(111);
        if (AccountManager.isLoggedIn(ctx)) {
            AccountInfo ai = new AccountManager(ctx).getAccountInfo();
            sb.append("&mid=").append(ai.getSubtitle());
        } else {
            sb.append("&mid=").append("");
        }
        return "data=" + MyUtils.encryptString(sb.toString());
    }
}
