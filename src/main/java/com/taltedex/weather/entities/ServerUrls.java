/*
 * Builds the app's endpoint strings once, when the class loads: weather URLs from getBaseUrl and
 * news URLs from ApiUrls.defaultBaseUrl.
 */
package com.taltedex.weather.entities;

import app.config.ApiUrls;

public class ServerUrls {
    /**
     * Static fields initialise in textual order, so baseUrl and newsBaseUrl must stay above the
     * fields that concatenate them.
     */
    public static final String baseUrl = getBaseUrl();
    public static final String newsBaseUrl = ApiUrls.defaultBaseUrl();
    //天气的地址
    public static final String weatherUrl = baseUrl + "/maya_https/weather/getMoJiWeather";
    //热门城市的城市代码
    public static final String hotCitiesUrl = baseUrl + "/maya_https/weather/MoJiHotCitys";
    //区县
    public static final String cityIdUrl = baseUrl + "/maya_https/weather/getMoJiCityId?";

    //新闻频道
    public static final String newsChannelsUrl = newsBaseUrl + "/auth/api/getNewsChannels";
    //频道新闻
    public static final String channelNewsUrl = newsBaseUrl + "/auth/api/getChannelNews";


    /**
     * Unlike the fields, this URL is computed on every call.
     */
    public static String getDoWhatUrl() {
        return ApiUrls.server("http://www.appserver.example:8080") + "/app/doWhat";
    }


    public static String getBaseUrl() {
        return ApiUrls.server("https://www.apihost.example");
    }
}
