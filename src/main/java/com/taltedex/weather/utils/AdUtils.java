package com.taltedex.weather.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdConfig;
import crypto.AesUtil;

public class AdUtils {

    public static List<AdConfig> sortAdsByPlace(JSONArray jsonArray, String key, List<AdConfig> afrBBw29AdConfgs, List<AdConfig> piF7IV7XAdConfigs, List<AdConfig> wL62MvPAdConfigs){

        if(jsonArray == null || jsonArray.length() == 0){
            return null;
        }
        for(int i = 0; i < jsonArray.length(); i++){
            AdConfig config = new AdConfig();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                config.platform = AesUtil.decrypt(jsonObject.getString("platfrom"), key);
                if("穿山甲".equals(config.platform) || "广点通".equals(config.platform)){
                    config.appId = AesUtil.decrypt(jsonObject.getString("appid"), key);
                    config.asId = AesUtil.decrypt(jsonObject.getString("asid"), key);
                    config.percent = Integer.parseInt(AesUtil.decrypt(jsonObject.getString("percent"), key));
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
        // 按权重随机选取前两个配置之一
        if (totalPercent > 0) {
            Random random = new Random();
            int randomNum = random.nextInt(totalPercent);
            try {
                if (randomNum < adConfigs.get(0).percent) {
                    return adConfigs.get(0);
                } else {
                    return adConfigs.get(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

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
