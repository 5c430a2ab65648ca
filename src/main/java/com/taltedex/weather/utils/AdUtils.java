/*
 * Fetches the ad configuration from the app server, decrypts each entry and sorts the entries into
 * three lists by the place tags they carry. It then stores one weighted random pick per banner
 * slot, plus the video list, in static fields of MainActivity, and records in WeatherPrefs which
 * slots and platforms are showing. loadAdConfig posts the request and hands the body to
 * applyAdConfig. applyAdConfig fills its own lists through sortAdsByPlace and picks banners with
 * pickRandomAd. parseAdConfigs decodes the same entry format into one flat list with no place
 * sorting.
 */
package com.taltedex.weather.utils;

import android.content.Context;

import com.taltedex.weather.MainActivity;
import com.taltedex.weather.entities.HttpPostTask;
import com.taltedex.weather.entities.ServerUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdConfig;
import app.alarm.WeatherPrefs;
import util.AesUtil;
import util.StringCodec;

public class AdUtils {

    /**
     * Asks the app server (ServerUrls.getDoWhatUrl) for the ad config and hands each slot its ad:
     * place AfrBBw29 feeds the weather page's top banner (MainActivity.infoStreamAd), PiF7IV7X its
     * lower banner (secondaryInfoStreamAd) and wL62MvP the reward videos and the news feed's ads.
     * A failed request leaves the slots as they were.
     */
    public static void loadAdConfig(final Context context) {
        // Form body: the channel read from manifest meta-data, the version code and the package
        // name, with fixed aidx and mapi values. None of these values is URL-encoded.
        String params = "aidx=12_&source=" + AppUtils2.getMetaData(context, "BaiduMobAd_CHANNEL")
                + "&currentversion=" + AppUtils2.getVersionCode(context)
                + "&apkname=" + context.getPackageName() + "&mapi=111";
        // Each call creates a new cached thread pool to run the task, and the callback passes the
        // raw response body to applyAdConfig.
        new HttpPostTask(context, new HttpPostTask.ResponseCallback() {
            @Override
            public void onSuccess(String responseBody) {
                applyAdConfig(context, responseBody);
            }

            @Override
            public void onFailure() {
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), ServerUrls.getDoWhatUrl(), params);
    }

    /**
     * The config holds the AES key (StringCodec's transport form) and the encrypted entries. The
     * switches of AdSettingActivity keep slots off: the ad switch both banners, the news switch the
     * news feed's ads.
     */
    static void applyAdConfig(Context context, String responseBody) {
        List<AdConfig> top = new ArrayList<>();
        List<AdConfig> lower = new ArrayList<>();
        List<AdConfig> video = new ArrayList<>();
        try {
            JSONObject config = new JSONObject(responseBody);
            // The key is decoded once and shared by every AES decrypt in sortAdsByPlace. Malformed
            // JSON or a missing adVos or aesKey lands in the catch and returns before any
            // MainActivity field or preference is touched.
            sortAdsByPlace(config.getJSONArray("adVos"), StringCodec.decode(config.getString("aesKey")), top, lower, video);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        WeatherPrefs prefs = new WeatherPrefs(context);
        // Clearing both banner lists makes pickRandomAd return null, so every banner flag below is
        // written as false.
        if (!prefs.isAdSetting()) {
            top.clear();
            lower.clear();
        }
        MainActivity.infoStreamAd = pickRandomAd(top);
        MainActivity.secondaryInfoStreamAd = pickRandomAd(lower);
        // One list object is shared by three fields, and rewardAds and videoList ignore the news
        // switch.
        MainActivity.rewardAds = video;
        MainActivity.videoList = video;
        // With the news switch off, the news feed gets a fresh empty list rather than null.
        MainActivity.videoAdList = prefs.isNewsSetting() ? video : new ArrayList<AdConfig>();
        // Each slot's flags follow its pick: shown when a pick exists, plus one flag per platform
        // name, so at most one platform flag per slot is true.
        prefs.setBannerAdShow(MainActivity.infoStreamAd != null);
        prefs.setGdtBannerShow(isPlatform(MainActivity.infoStreamAd, "广点通"));
        prefs.setScjBannerShow(isPlatform(MainActivity.infoStreamAd, "穿山甲"));
        prefs.setDownBannerAdShow(MainActivity.secondaryInfoStreamAd != null);
        prefs.setGdtDownBannerShow(isPlatform(MainActivity.secondaryInfoStreamAd, "广点通"));
        prefs.setScjDownBannerShow(isPlatform(MainActivity.secondaryInfoStreamAd, "穿山甲"));
        prefs.setFirstShowBannerAd(true);
    }

    /**
     * A null pick, as from an empty list, matches no platform.
     */
    private static boolean isPlatform(AdConfig config, String platform) {
        return config != null && platform.equals(config.platform);
    }

    /**
     * Decrypts each entry with key and appends it to every list whose place tag occurs in its
     * adPlaceId, so one config object can sit in several lists. Only the two accepted platform
     * names pass; other platforms and entries without adPlaceId are dropped. A failure in one
     * entry is printed and skips only that entry. The lists are filled in place, the return value
     * is null in every case, and a null or empty array leaves the lists untouched.
     */
    public static List<AdConfig> sortAdsByPlace(JSONArray jsonArray, String key, List<AdConfig> afrBBw29AdConfgs, List<AdConfig> piF7IV7XAdConfigs, List<AdConfig> wL62MvPAdConfigs){

        if(jsonArray == null || jsonArray.length() == 0){
            return null;
        }
        for(int i = 0; i < jsonArray.length(); i++){
            AdConfig config = new AdConfig();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The lookup key "platfrom" must match the response's field name exactly.
                config.platform = AesUtil.decrypt(jsonObject.getString("platfrom"), key);
                if("穿山甲".equals(config.platform) || "广点通".equals(config.platform)){
                    config.appId = AesUtil.decrypt(jsonObject.getString("appid"), key);
                    config.asId = AesUtil.decrypt(jsonObject.getString("asid"), key);
                    // percent becomes the weight used by pickRandomAd; a decrypted value that is
                    // not an integer throws and drops the entry.
                    config.percent = Integer.parseInt(AesUtil.decrypt(jsonObject.getString("percent"), key));
                    // ctime must be present, or getString throws. When it is non-empty it must
                    // decrypt to an integer, or the entry is dropped.
                    String ctime = jsonObject.getString("ctime");
                    if(!StringUtils.isEmpty(ctime)) {
                        Integer.parseInt(AesUtil.decrypt(ctime, key));
                    }

                    config.hasAfrPlace = false;
                    config.hasPifPlace = false;
                    config.hasWlPlace = false;

                    // 获取广告位ID
                    if(jsonObject.has("adPlaceId")){

                        String adPlaceId = AesUtil.decrypt(jsonObject.getString("adPlaceId"), key);
                        // Matching uses contains, so a value holding both AfrBBw29 and wL62MvP
                        // puts the same config in the top list and the video list.
                        if(!StringUtils.isEmpty(adPlaceId) && adPlaceId.contains("AfrBBw29")){
                            config.hasAfrPlace = true;
                            afrBBw29AdConfgs.add(config);
                        }
                        if(!StringUtils.isEmpty(adPlaceId) && adPlaceId.contains("PiF7IV7X")){
                            config.hasPifPlace = true;
                            piF7IV7XAdConfigs.add(config);
                        }
                        if(!StringUtils.isEmpty(adPlaceId) && adPlaceId.contains("wL62MvP")){
                            config.hasWlPlace = true;
                            wL62MvPAdConfigs.add(config);
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the same per-entry decoding as sortAdsByPlace but skips the ctime and place checks. It
     * returns, in array order, every entry whose platform is one of the two accepted names, and
     * bad entries are skipped. A null array throws.
     */
    public static List<AdConfig> parseAdConfigs(JSONArray jsonArray, String key){
        List<AdConfig> adConfigs = new ArrayList<>();

        for(int i = 0; i < jsonArray.length(); i++){
            AdConfig config = new AdConfig();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                config.platform = AesUtil.decrypt(jsonObject.getString("platfrom"), key);
                if("穿山甲".equals(config.platform) || "广点通".equals(config.platform)){
                    config.appId = AesUtil.decrypt(jsonObject.getString("appid"), key);
                    config.asId = AesUtil.decrypt(jsonObject.getString("asid"), key);
                    config.percent = Integer.parseInt(AesUtil.decrypt(jsonObject.getString("percent"), key));
                    adConfigs.add(config);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adConfigs;
    }

    /**
     * Weighted pick: a config's chance is its percent divided by the sum of all percents. Returns
     * null for a null or empty list or when the weights sum to zero.
     */
    public static AdConfig pickRandomAd(List<AdConfig> adConfigs){
        AdConfig getConfig = null;
        if(adConfigs == null || adConfigs.size() == 0){
            return getConfig;
        }
        int totalPercent = 0;
        for (int i = 0; i < adConfigs.size(); i++) {
            totalPercent += adConfigs.get(i).percent;
        }
        if (totalPercent == 0) {
            return null;
        }
        // 按权重随机选取一个配置
        if (totalPercent > 0) {
            Random random = new Random();
            // nextInt yields 0 to total-1, and each weight is subtracted in turn; the first config
            // that drives the value below zero wins. Example with weights 30 and 70 and a draw of
            // 45: 45-30=15, then 15-70=-55, so the second config is chosen. Draws 0 to 29 pick the
            // first.
            int randomNum = random.nextInt(totalPercent);
            try {
                for (int i = 0; i < adConfigs.size(); i++) {
                    randomNum -= adConfigs.get(i).percent;
                    if (randomNum < 0) {
                        return adConfigs.get(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Reached only when the weights sum below zero; index 0 or 1 is then chosen with equal
        // odds.
        Random random = new Random();
        int randomNum = random.nextInt(2);
        if (randomNum == 0) {
            getConfig = adConfigs.get(0);
        } else {
            getConfig = adConfigs.get(1);
        }

        return getConfig;

    }
}
