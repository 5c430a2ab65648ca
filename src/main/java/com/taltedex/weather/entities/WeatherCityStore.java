/*
 * Keeps the app's cached weather for the located city and the user-added cities, and fetches fresh
 * data for them. fetchWeathers posts a batch request and turns the JSON reply into CityWeather
 * objects. refreshLocalWeather and the list form of saveLocationCity merge those results into two
 * Gson-serialised maps, one for added cities and one for the located city. Each map is written to
 * both ProviderPrefs and WeatherPrefs, and every read tries ProviderPrefs first. Alongside the
 * maps, a comma-terminated id string in WeatherPrefs and OrderStorage slots are kept in step. The
 * readers (getAllCities, getCurrentCity and the second-city helpers) always re-read the stored
 * maps, so each call sees the last saved state.
 */
package com.taltedex.weather.entities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.taltedex.weather.R;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.utils.DeviceIdUtils;
import com.taltedex.weather.utils.HttpUtils;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.alarm.LocationPrefs;
import app.alarm.WeatherPrefs;
import app.config.AccountInfo;
import app.config.AccountManager;

public class WeatherCityStore {

    /**
     * Rebuilt inside fetchWeathers on every call: set to the base weather URL, then given the
     * query string just before the post.
     */
    private static String requestUrl;
    /**
     * Filled with one entry per requested id inside fetchWeathers, then serialised as the body of
     * the POST; it is replaced on each call.
     */
    private static JSONArray requestBody;
    
    /**
     * Builds one batch request for all non-empty ids, posts it and parses the reply into one
     * CityWeather per non-empty id, in the caller's order. It returns null on an empty id list, an
     * empty reply or a msg other than "OK". It also returns null if any expected key is missing,
     * because the org.json getters throw and the catch blocks swallow the exception. When
     * isLocation is true, every entry is tagged with the device's stored coordinates and
     * located-city name.
     */
    private static List<CityWeather> fetchWeathers(Context context, List<String> cityIds, boolean isLocation) {

        // A null or empty list returns before any preference is read or any request is sent.
        if (cityIds == null || cityIds.size() <= 0) {
            return null;
        }

        int length = cityIds.size();

        LocationPrefs locationPrefs = new LocationPrefs(context);
        // Longitude comes first, for example "116.4,39.9"; both parts come from LocationPrefs as
        // they are stored.
        String location = locationPrefs.getLongitude() + "," + locationPrefs.getLatitude();

        try {

            // A fresh array on each call, so ids from an earlier batch never leak into this body.
            requestBody = new JSONArray();
            for (int i = 0; i < length; i++) {
                String cityId = cityIds.get(i);
                if (StringUtils.isEmpty(cityId)) {
                    continue;
                }
                // Each id gets its own object. isLoc is 1 with location and locName for the
                // located city, and 0 with only the id otherwise.
                JSONObject citys = new JSONObject();
                citys.put("cityid", cityId);
                if (isLocation) {
                    citys.put("location", location);
                    citys.put("isLoc", 1);
                    citys.put("locName", locationPrefs.getCityCn());
                } else {
                    citys.put("isLoc", 0);
                }
                // The memberId field is added only for a logged-in account whose subtitle is
                // non-empty; otherwise the entry carries no member field.
                if (AccountManager.isLoggedIn(context)) {
                    AccountManager manager = new AccountManager(context);
                    AccountInfo accountInfo = manager.getAccountInfo();
                    if (!StringUtils.isEmpty(accountInfo.getSubtitle())) {
                        citys.put("memberId", accountInfo.getSubtitle());
                    }
                }
                // The element stored is the object's JSON text, a string, not a nested object.
                // Because the slot is index i, an id skipped as empty leaves that position to be
                // padded by JSONArray.put with null.
                requestBody.put(i, citys.toString());
            }

            requestUrl = ServerUrls.weatherUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {

            List<CityWeather> cityWeather = new ArrayList<CityWeather>();

            // Device id and idType are sent as query parameters. Since requestUrl was just reset
            // from ServerUrls.weatherUrl, the append below never stacks on an earlier call's
            // query.
            String extraParams = "&uuid=" + DeviceIdUtils.getDeviceId(context) + "&idType=androidId";

            requestUrl += "?v=100" + extraParams;

            // A blocking HTTP call, so callers must run this off the main thread; an empty or null
            // reply means no result.
            String responseDetails = HttpUtils.postJson(requestUrl, requestBody.toString());

            if (StringUtils.isEmpty(responseDetails)) {
                return null;
            }

            JSONObject jsonResponse = new JSONObject(responseDetails);

            // getString throws if msg is absent, which lands in the catch and yields null, as does
            // any value other than "OK".
            String msg = jsonResponse.getString("msg");
            if (StringUtils.isEmpty(msg) || !msg.equals("OK")) {
                return null;
            }

            // Iterates over the requested ids, not the response keys. The result keeps the
            // caller's order, with one entry per non-empty id.
            for (int i = 0; i < length; i++) {
                CityWeather city = new CityWeather();
                String cityId = cityIds.get(i);
                if (StringUtils.isEmpty(cityId)) {
                    continue;
                }
                // The reply is keyed by the requested id. A missing key throws, which discards
                // every city in the batch, not just this one.
                JSONObject cityResult = jsonResponse.getJSONObject(cityId);

                // 当前天气
                JSONObject cityCurrentConditions = cityResult.getJSONObject("current_conditions");
                CurrentWeather currentWeather = new CurrentWeather();
                // On success this holds the current_conditions object; the optional parts below
                // are read only when their key is present.
                if (cityCurrentConditions != null) {
                    currentWeather.setWeather(cityCurrentConditions.getString("weather"));
                    currentWeather.setTemp(cityCurrentConditions.getString("temp"));
                    currentWeather.setIcon(cityCurrentConditions.getString("icon"));
                    currentWeather.setHumidity(cityCurrentConditions.getString("humidity"));
                    currentWeather.setPressure(cityCurrentConditions.getString("pressure"));
                    currentWeather.setWindSpeed(cityCurrentConditions.getString("windspeed"));
                    currentWeather.setWindDirect(cityCurrentConditions.getString("winddirect"));
                    currentWeather.setWindPower(cityCurrentConditions.getString("windpower"));
                    currentWeather.setConditionId(cityCurrentConditions.getString("conditionId"));
                    currentWeather.setRealFeel(cityCurrentConditions.getString("realFeel"));
                    currentWeather.setTips(cityCurrentConditions.getString("tips"));
                    currentWeather.setUvi(cityCurrentConditions.getString("uvi"));
                    currentWeather.setUpdateTime(cityCurrentConditions.getString("update_time"));
                    currentWeather.setVisibility(cityCurrentConditions.getString("visibility"));
                    // airAvailable records whether an air block came back. Each pollutant, AQI
                    // value and rank is set only if its own key exists, so absent ones stay at
                    // CurrentWeather's defaults.
                    if (cityCurrentConditions.has("air")) {
                        currentWeather.setAirAvailable(true);
                        JSONObject cityAir = cityCurrentConditions.getJSONObject("air");
                        currentWeather.setAirCityName(cityAir.getString("cityName"));
                        currentWeather.setAirPubTime(cityAir.getString("pubtime"));

                        if (cityAir.has("pm10")) {
                            currentWeather.setPm10(cityAir.getString("pm10"));
                        }
                        if (cityAir.has("pm25")) {
                            currentWeather.setPm25(cityAir.getString("pm25"));
                        }
                        if (cityAir.has("so2")) {
                            currentWeather.setSo2(cityAir.getString("so2"));
                        }
                        if (cityAir.has("no2")) {
                            currentWeather.setNo2(cityAir.getString("no2"));
                        }
                        if (cityAir.has("co")) {
                            currentWeather.setCo(cityAir.getString("co"));
                        }
                        if (cityAir.has("o3")) {
                            currentWeather.setO3(cityAir.getString("o3"));
                        }
                        if (cityAir.has("value")) {
                            currentWeather.setAqiValue(cityAir.getString("value"));
                        }
                        if (cityAir.has("rank")) {
                            currentWeather.setAqiRank(cityAir.getString("rank"));
                        }
                    } else {
                        currentWeather.setAirAvailable(false);
                    }
                    // 周边生活指数
                    if (cityCurrentConditions.has("indexs")) {
                        String indexsStr = cityCurrentConditions.getString("indexs");
                        if (!StringUtils.isEmpty(indexsStr)) {
                            // indexs is read as text and parsed again as an array; each entry
                            // becomes one living-index item, appended in reply order.
                            JSONArray jsonArray = new JSONArray(indexsStr);
                            int jSize = jsonArray.length();
                            CurrentWeather.LivingIndexItem[] list = new CurrentWeather.LivingIndexItem[jSize];
                            for (int j = 0; j < jSize; j++) {
                                JSONObject json = jsonArray.getJSONObject(j);
                                list[j] = new CurrentWeather.LivingIndexItem();
                                list[j].setDay(json.getString("day"));
                                list[j].setName(json.getString("name"));
                                list[j].setStatus(json.getString("status"));
                                list[j].setDesc(json.getString("desc"));
                                currentWeather.getLivingIndexes().add(list[j]);
                            }
                        }
                    }

                    // The comfort index is attached only when cycomfort exists; otherwise the
                    // setter is not called.
                    if (cityCurrentConditions.has("cycomfort")) {
                        JSONObject jsonObj = cityCurrentConditions.getJSONObject("cycomfort");
                        CurrentWeather.ComfortIndex comfort = new CurrentWeather.ComfortIndex();
                        comfort.setIndex(jsonObj.getString("index"));
                        comfort.setDesc(jsonObj.getString("desc"));
                        currentWeather.setComfortIndex(comfort);
                    }
                    //分钟降雨
                    if (cityCurrentConditions.has("minutely")) {
                        // Two series are read from minutely: precipitation and precipitation_2h.
                        // Each number becomes one PrecipitationPoint, kept in reply order; a
                        // non-numeric entry throws and fails the batch.
                        JSONObject minutely = cityCurrentConditions.getJSONObject("minutely");
                        CurrentWeather.MinutelyPrecipitation precipitation = new CurrentWeather.MinutelyPrecipitation();
                        precipitation.setDataSource(minutely.getString("datasource"));
                        precipitation.setDescription(minutely.getString("description"));
                        JSONArray jsonArray = new JSONArray(minutely.getString("precipitation"));
                        int jSize = jsonArray.length();
                        for (int j = 0; j < jSize; j++) {
                            CurrentWeather.PrecipitationPoint item = new CurrentWeather.PrecipitationPoint();
                            item.setValue(jsonArray.getDouble(j));
                            precipitation.getPrecipitation().add(item);
                        }
                        jsonArray = new JSONArray(minutely.getString("precipitation_2h"));
                        jSize = jsonArray.length();
                        for (int j = 0; j < jSize; j++) {
                            CurrentWeather.PrecipitationPoint item = new CurrentWeather.PrecipitationPoint();
                            item.setValue(jsonArray.getDouble(j));
                            precipitation.getPrecipitation2h().add(item);
                        }
                        currentWeather.setMinutely(precipitation);
                    }
                    city.setCurrentWeather(currentWeather);
                } else {
                    city.setCurrentWeather(null);
                }

                // 城市信息
                if (cityResult != null && cityResult.has("forecast_information")) {
                    JSONObject cityInfo = cityResult.getJSONObject("forecast_information");
                    city.setCityId(cityInfo.getString("cityId"));
                    city.setCityName(cityInfo.getString("city_name"));
                }
                if (cityResult != null && cityResult.has("datasource")) {
                    city.setDataSource(cityResult.getString("datasource"));
                }
                // The hourly, limit and alert blocks below sit inside this branch, so they are
                // parsed only when forecast_conditions is present.
                if (cityResult != null && cityResult.has("forecast_conditions")) {
                    String forecastConditionsStr = cityResult.getString("forecast_conditions");
                    JSONArray jsonArray = new JSONArray(forecastConditionsStr);
                    int jSize = jsonArray.length();
                    DailyForecast[] list = new DailyForecast[jSize];
                    for (int j = 0; j < jSize; j++) {
                        JSONObject json = jsonArray.getJSONObject(j);
                        list[j] = new DailyForecast();
                        list[j].setDate(json.getString("date"));
                        list[j].setUpdateTime(json.getString("updatetime"));
                        list[j].setSunrise(json.getString("sunrise"));
                        list[j].setSunset(json.getString("sunset"));
                        list[j].setConditionDay(json.getString("conditionDay"));
                        list[j].setImgDay(json.getString("imgDay"));
                        list[j].setTempDay(json.getString("tempDay"));
                        list[j].setWindDirectDay(json.getString("winddirectDay"));
                        list[j].setWindPowerDay(json.getString("windpowerDay"));
                        list[j].setWindSpeedDay(json.getString("windspeedDay"));
                        list[j].setConditionNight(json.getString("conditionNight"));
                        list[j].setImgNight(json.getString("imgNight"));
                        list[j].setMoonPhase(json.getString("moonphase"));
                        list[j].setMoonrise(json.getString("moonrise"));
                        list[j].setMoonset(json.getString("moonset"));
                        list[j].setTempNight(json.getString("tempNight"));
                        list[j].setWindDirectNight(json.getString("winddirectNight"));
                        list[j].setWindPowerNight(json.getString("windpowerNight"));
                        list[j].setWindSpeedNight(json.getString("windspeedNight"));
                        
                        if (json.has("pm25")) {
                            list[j].setPm25(json.getString("pm25"));
                        }
                        if (json.has("visibility")) {
                            list[j].setVisibility(json.getString("visibility"));
                        }
                        if (json.has("precipitation")) {
                            list[j].setPrecipitation(json.getString("precipitation"));
                        }
                        if (json.has("dswrf")) {
                            list[j].setDswrf(json.getString("dswrf"));
                        }
                        if (json.has("cloudrate")) {
                            list[j].setCloudRate(json.getString("cloudrate"));
                        }
                        if (json.has("pressure")) {
                            list[j].setPressure(json.getString("pressure"));
                        }
                        if (json.has("humidity")) {
                            list[j].setHumidity(json.getString("humidity"));
                        }
                        if (json.has("dewpoint")) {
                            list[j].setDewPoint(json.getString("dewpoint"));
                        }
                        // aqi is always given a value for each day: the reply's value when present
                        // and non-empty, else "". Readers can therefore test for "" instead of
                        // null.
                        if (json.has("aqiForecast")) {
                            JSONObject aqiJson = json.getJSONObject("aqiForecast");
                            if (aqiJson.has("value")) {
                                if (!StringUtils.isEmpty(aqiJson.getString("value"))) {
                                    list[j].setAqi(aqiJson.getString("value"));
                                } else {
                                    list[j].setAqi("");
                                }
                            } else {
                                list[j].setAqi("");
                            }
                        } else {
                            list[j].setAqi("");
                        }
                        // The four per-day indexes (clothing, car wash, UV, cold) share one shape.
                        // Each is built only when its key exists, and des and index are copied
                        // only if present.
                        if (json.has("cycomfort")) {
                            JSONObject jsonObj = json.getJSONObject("cycomfort");
                            if (cityCurrentConditions != null) {
                                DailyForecast.ClothingIndex carIndex = new DailyForecast.ClothingIndex();
                                if (jsonObj.has("des")) {
                                    carIndex.setDesc(jsonObj.getString("des"));
                                }
                                if (jsonObj.has("index")) {
                                    carIndex.setIndex(jsonObj.getString("index"));
                                }
                                list[j].setClothingIndex(carIndex);
                            }
                        }

                        if (json.has("cycarWashing")) {
                            JSONObject jsonObj = json.getJSONObject("cycarWashing");
                            if (cityCurrentConditions != null) {
                                DailyForecast.CarWashIndex carIndex = new DailyForecast.CarWashIndex();
                                if (jsonObj.has("des")) {
                                    carIndex.setDesc(jsonObj.getString("des"));
                                }
                                if (jsonObj.has("index")) {
                                    carIndex.setIndex(jsonObj.getString("index"));
                                }
                                list[j].setCarWashIndex(carIndex);
                            }
                        }

                        if (json.has("cyuvi")) {
                            JSONObject jsonObj = json.getJSONObject("cyuvi");
                            if (cityCurrentConditions != null) {
                                DailyForecast.UvIndex carIndex = new DailyForecast.UvIndex();
                                if (jsonObj.has("des")) {
                                    carIndex.setDesc(jsonObj.getString("des"));
                                }
                                if (jsonObj.has("index")) {
                                    carIndex.setIndex(jsonObj.getString("index"));
                                }
                                list[j].setUvIndex(carIndex);
                            }
                        }

                        if (json.has("cycoldRisk")) {
                            JSONObject jsonObj = json.getJSONObject("cycoldRisk");
                            if (cityCurrentConditions != null) {
                                DailyForecast.ColdIndex carIndex = new DailyForecast.ColdIndex();
                                if (jsonObj.has("des")) {
                                    carIndex.setDesc(jsonObj.getString("des"));
                                }
                                if (jsonObj.has("index")) {
                                    carIndex.setIndex(jsonObj.getString("index"));
                                }
                                list[j].setColdIndex(carIndex);
                            }
                        }

                    }
                    // Days are appended in the order the reply lists them.
                    for (int j = 0; j < jSize; j++) {
                        city.getDailyForecasts().add(list[j]);
                    }

                    // Each hourly entry needs every unguarded key, from condition to description.
                    // The optional keys are copied only when present.
                    if (cityResult != null && cityResult.has("hourly")) {
                        String hourlyStr = cityResult.getString("hourly");
                        JSONArray hourlyArray = new JSONArray(hourlyStr);
                        int hSize = hourlyArray.length();
                        CityWeather.WeatherTip[] hourlyList = new CityWeather.WeatherTip[hSize];
                        for (int j = 0; j < hSize; j++) {
                            JSONObject json = hourlyArray.getJSONObject(j);
                            hourlyList[j] = new CityWeather.WeatherTip();
                            hourlyList[j].setCondition(json.getString("condition"));
                            hourlyList[j].setHour(json.getString("hour"));
                            hourlyList[j].setHumidity(json.getString("humidity"));
                            hourlyList[j].setIconDay(json.getString("iconDay"));
                            hourlyList[j].setIconNight(json.getString("iconNight"));
                            hourlyList[j].setPressure(json.getString("pressure"));
                            hourlyList[j].setRealFeel(json.getString("realFeel"));
                            hourlyList[j].setTemp(json.getString("temp"));
                            hourlyList[j].setUvi(json.getString("uvi"));
                            hourlyList[j].setWindDir(json.getString("windDir"));
                            hourlyList[j].setWindSpeed(json.getString("windSpeed"));
                            hourlyList[j].setDescription(json.getString("description"));
                            if (json.has("aqi")) {
                                hourlyList[j].setAqi(json.getString("aqi"));
                            }
                            if (json.has("pm25")) {
                                hourlyList[j].setPm25(json.getString("pm25"));
                            }
                            if (json.has("visibility")) {
                                hourlyList[j].setVisibility(json.getString("visibility"));
                            }
                            if (json.has("fullTime")) {
                                hourlyList[j].setFullTime(json.getString("fullTime"));
                            }
                            if (json.has("precipitation")) {
                                hourlyList[j].setPrecipitation(json.getString("precipitation"));
                            }
                            if (json.has("dswrf")) {
                                hourlyList[j].setDswrf(json.getString("dswrf"));
                            }
                            if (json.has("cloudrate")) {
                                hourlyList[j].setCloudRate(json.getString("cloudrate"));
                            }
                            if (json.has("windPower")) {
                                hourlyList[j].setWindPower(json.getString("windPower"));
                            }
                        }
                        for (int j = 0; j < hSize; j++) {
                            city.getHourlyForecasts().add(hourlyList[j]);
                        }
                    }

                    // limit is a text-encoded array of date and prompt pairs; an empty string
                    // leaves the list empty.
                    if (cityResult != null && cityResult.has("limit")) {
                        String limitStr = cityResult.getString("limit");
                        if (!StringUtils.isEmpty(limitStr)) {
                            JSONArray limitArray = new JSONArray(limitStr);
                            int lSize = limitArray.length();
                            CityWeather.CalendarDay[] limitList = new CityWeather.CalendarDay[lSize];
                            for (int j = 0; j < lSize; j++) {
                                JSONObject json = limitArray.getJSONObject(j);
                                limitList[j] = new CityWeather.CalendarDay();
                                limitList[j].setDate(json.getString("date"));
                                limitList[j].setPrompt(json.getString("prompt"));
                            }
                            for (int j = 0; j < lSize; j++) {
                                city.getLimits().add(limitList[j]);
                            }
                        }
                    }

                    // Every alert field is required; one missing key throws and fails the whole
                    // batch.
                    if (cityResult != null && cityResult.has("alert")) {
                        String alertStr = cityResult.getString("alert");
                        if (!StringUtils.isEmpty(alertStr)) {
                            JSONArray alertArray = new JSONArray(alertStr);
                            int aSize = alertArray.length();
                            CityWeather.AlertItem[] alertList = new CityWeather.AlertItem[aSize];
                            for (int j = 0; j < aSize; j++) {
                                JSONObject json = alertArray.getJSONObject(j);
                                alertList[j] = new CityWeather.AlertItem();
                                alertList[j].setContent(json.getString("content"));
                                alertList[j].setInfoId(json.getString("infoid"));
                                alertList[j].setTitle(json.getString("title"));
                                alertList[j].setPubTime(json.getString("pub_time"));
                                alertList[j].setLevel(json.getString("level"));
                                alertList[j].setName(json.getString("name"));
                                alertList[j].setType(json.getString("type"));
                            }
                            for (int j = 0; j < aSize; j++) {
                                city.getAlerts().add(alertList[j]);
                            }
                        }
                    }
                }
                
                // Earthquakes are parsed whether or not forecast_conditions exists.
                if (cityResult != null && cityResult.has("earthquake_conditions")) {
                    String earthquakeStr = cityResult.getString("earthquake_conditions");
                    if (!StringUtils.isEmpty(earthquakeStr)) {
                        JSONArray jsonArray = new JSONArray(earthquakeStr);
                        int jSize = jsonArray.length();
                        CityWeather.EarthquakeItem[] list = new CityWeather.EarthquakeItem[jSize];
                        for (int j = 0; j < jSize; j++) {
                            JSONObject json = jsonArray.getJSONObject(j);
                            list[j] = new CityWeather.EarthquakeItem();
                            list[j].setMagnitude(json.getString("m"));
                            list[j].setOccurTime(json.getString("otime"));
                            list[j].setDepth(json.getString("epidepth"));
                            list[j].setLocation(json.getString("locationc"));
                            list[j].setLongitude(json.getString("epilon"));
                            list[j].setLatitude(json.getString("epilat"));
                            // Title and description come from a nested textInfo object, which must
                            // be present for each item.
                            JSONObject jsonTextInfo = json.getJSONObject("textInfo");
                            list[j].setTitle(jsonTextInfo.getString("title"));
                            list[j].setDesc(jsonTextInfo.getString("desc"));
                        }
                        
                        for (int j = 0; j < jSize; j++) {
                            city.getEarthquakes().add(list[j]);
                        }
                    }
                }

                // The fetch time in milliseconds and the location flag are stamped on each city.
                // The id is reset to the requested one, so later map lookups use the key the
                // caller passed.
                city.setUpdateTime(System.currentTimeMillis());
                city.setLocation(isLocation);
                city.setCityId(cityId);
                cityWeather.add(city);
            }

            return cityWeather;

        } catch (Exception e) {

            // Any parse or network failure ends here and the method returns null; partial results
            // are dropped.
            e.printStackTrace();

        }

        return null;
    }
    
    
    /**
     * Fetches weather for the given added-city ids and merges the results into the stored local
     * map. It returns the last city in the fetched list, or null when offline, on an empty or null
     * first id, or on a failed fetch. addTime is applied only to ids not already stored.
     */
    public static CityWeather refreshLocalWeather(Context context, List<String> cityIds, Long addTime) {
        if(!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        if(cityIds == null || cityIds.size() <= 0) {
            // An empty id list wipes the whole localWeatherSetting preference file before
            // returning.
            context.getSharedPreferences("localWeatherSetting", Context.MODE_PRIVATE).edit().clear().apply();
            return null;
        }
        // Only the first id is checked here; later empty ids are skipped by fetchWeathers.
        if(cityIds.get(0) == null || cityIds.get(0).equals("")) {
            return null;
        }
        List<CityWeather> cityWeather = fetchWeathers(context, cityIds, false);
        if(cityWeather == null) {
            return null;
        }
        // When AlarmScheduler reports an update is due, the last-update time is stamped and the
        // periodic alarm is scheduled again.
        if(AlarmScheduler.isUpdateDue(context)) {
            AlarmScheduler.saveLastUpdate(context, System.currentTimeMillis());
            AlarmScheduler.scheduleUpdateAlarm(context);
        }
        try {
            // getLocalWeatherMap never returns null, so the null check below only matters if that
            // changes.
            Map<String, CityWeather> localCityWeatherMap = getLocalWeatherMap(context);
            CityWeather cityWeatherResponse = null;
            for(int i = 0; i < cityWeather.size(); i ++) {
                cityWeatherResponse = cityWeather.get(i);
                if(cityWeatherResponse == null || StringUtils.isEmpty(cityWeatherResponse.getCityId())) {
                    continue;
                }
                if(localCityWeatherMap == null) {
                    localCityWeatherMap = new HashMap<String, CityWeather>();
                }
                // An already stored city keeps its stored id and addTime, so refreshing does not
                // change when it counts as added.
                if(localCityWeatherMap.containsKey(cityWeatherResponse.getCityId())) {
                    CityWeather store = localCityWeatherMap.get(cityWeatherResponse.getCityId());
                    cityWeatherResponse.setCityId(store.getCityId());
                    cityWeatherResponse.setAddTime(store.getAddTime());
                } else {
                    // A new city gets the caller's addTime, if given, and the next OrderStorage
                    // slot, which places it last in getAllCities' sorted order.
                    if(addTime != null) {
                        cityWeatherResponse.setAddTime(addTime);
                    }
                    if(!localCityWeatherMap.containsKey(cityWeatherResponse.getCityId())) {
                        OrderStorage.saveOrder(context, cityWeatherResponse.getCityId(), OrderStorage.nextOrder(context));
                    }
                }
                // The fresh object replaces the stored one, so all weather fields are the new
                // reply's.
                localCityWeatherMap.put(cityWeatherResponse.getCityId(), cityWeatherResponse);
                WeatherPrefs guideSettings = new WeatherPrefs(context);
                String cityIdsStr = guideSettings.getAllCityIdExceptLocation();
                // The id string is comma-terminated. With "101,202," the test checks whether
                // ",101,202," contains ",202,", so an id is appended only once; for example "303"
                // gives "101,202,303,".
                if(StringUtils.isEmpty(cityIdsStr) || !("," + cityIdsStr).contains("," + cityWeatherResponse.getCityId() + ",")) {
                    cityIdsStr = cityIdsStr + cityWeatherResponse.getCityId() + ",";
                    guideSettings.setAllCityIdExceptLocation(cityIdsStr);
                }
            }
            saveLocalWeatherMap(context, localCityWeatherMap);
            // This is the last list element processed, not necessarily the city the caller cares
            // about when several ids were passed.
            return cityWeatherResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * True only when the id maps to a non-null entry, checking the added-city map before the
     * located-city map.
     */
    public static boolean isCityCached(Context context, String cityId) {
        Map<String, CityWeather> localCityWeatherMap = getLocalWeatherMap(context);
        if(localCityWeatherMap != null && localCityWeatherMap.containsKey(cityId) && localCityWeatherMap.get(cityId) != null) {
            return true;
        }
        Map<String, CityWeather> locationCityWeatherMap = getLocationWeatherMap(context);
        if(locationCityWeatherMap != null && locationCityWeatherMap.containsKey(cityId) && locationCityWeatherMap.get(cityId) != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Reads the added-city map from the ProviderPrefs copy and falls back to WeatherPrefs when
     * that is empty. It returns an empty map rather than null. Malformed stored text makes Gson
     * throw out of this method.
     */
    public static Map<String, CityWeather> getLocalWeatherMap(Context context){
        
        ProviderPrefs.setContext(context);
        String weatherData = ProviderPrefs.getString("local_weather_data", "");
        if(StringUtils.isEmpty(weatherData)) {
            weatherData = new WeatherPrefs(context).getLocalWeatherData();
        }
        Map<String, CityWeather> map = null;
        if(!StringUtils.isEmpty(weatherData)) {
            // These builder options match the ones used on save, so the same JSON round-trips.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            map = gson.fromJson(weatherData, new TypeToken<Map<String, CityWeather>>(){}.getType());
        }
        if(map == null) {
            map = new HashMap<String, CityWeather>();
        }
        return map;
    }

    /**
     * Same read path as getLocalWeatherMap but for the located-city key. ProviderPrefs gets the
     * application context here.
     */
    public static Map<String, CityWeather> getLocationWeatherMap(Context context){
        
        ProviderPrefs.setContext(context.getApplicationContext());
        String weatherData = ProviderPrefs.getString("location_weather_data", "");
        if(StringUtils.isEmpty(weatherData)) {
            weatherData = new WeatherPrefs(context).getLocationWeatherData();
        }
        Map<String, CityWeather> map = null;
        if(!StringUtils.isEmpty(weatherData)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            map = gson.fromJson(weatherData, new TypeToken<Map<String, CityWeather>>(){}.getType());
        }
        if(map == null) {
            map = new HashMap<String, CityWeather>();
        }
        return map;
    }

    /**
     * 切换城市
     * 
     * 当前取默认城市
     */
    public static CityWeather switchToNextCity(Context context) {
        // The list has located cities first, then added cities in OrderStorage order. Switching
        // moves the default one step along that order.
        List<CityWeather> cityWeatherList = getAllCities(context);
        WeatherPrefs guideSettings = new WeatherPrefs(context);
        String defaultCityId = guideSettings.getDefaultWeather();

        // No cities, or only one, shows a toast and returns null without touching the stored
        // default.
        if (cityWeatherList == null || cityWeatherList.size() == 0) {
            Toast.makeText(context, "请先添加城市", Toast.LENGTH_LONG).show();
            return null;
        }

        if (cityWeatherList.size() == 1) {
            Toast.makeText(context, "无更多城市可切换，请添加", Toast.LENGTH_LONG).show();
            return null;
        }

        CityWeather target = null;
        // If the default id is not found, cutPoint stays 0 and the step below picks index 1.
        if (!StringUtils.isEmpty(defaultCityId)) {
            int cutPoint = 0;
            for (int i = 0; i < cityWeatherList.size(); i++) {
                CityWeather entity = cityWeatherList.get(i);
                if (entity == null) {
                    continue;
                }
                if (entity.getCityId().equals(defaultCityId)) {
                    cutPoint = i;
                    break;
                }
            }
            // Steps one past the default and wraps to the start. With 3 cities and the default at
            // index 2, 2 + 1 is not below 3, so index 0 is chosen.
            if (cutPoint + 1 < cityWeatherList.size()) {
                cutPoint += 1;
            } else {
                cutPoint = 0;
            }
            target = cityWeatherList.get(cutPoint);
        } else {
            // With no default stored, index 0 is treated as current, so the switch goes to index
            // 1; the list has at least two entries here.
            target = cityWeatherList.get(1);
        }

        if (target != null) {
            // Both the id and whether it is the located city are stored, since getCurrentCity uses
            // the flag to choose which map to read.
            guideSettings.setDefaultWeather("" + target.getCityId());
            guideSettings.setDefaultWeatherLocat(target.isLocation());
            Toast.makeText(context, context.getResources().getString(R.string.toast_default_city_changed, target.getCityName()),
                    Toast.LENGTH_LONG).show();

            // An explicit broadcast to the widget receiver by component name, sent only after a
            // new default is stored.
            Intent dataChanged = new Intent("com.taltedex.weather.action.delete.sequence");
            dataChanged.setComponent(new ComponentName(context, "com.taltedex.weather.receiver.WidgetReceiver"));
            context.sendBroadcast(dataChanged);
            
        }
        return target;
    }

    /**
     * 刷新所有城市天气
     */
    public static void refreshAllCities(Context context) {

        // Refreshes only the added cities; the located city is not part of this batch.
        List<String> cityIds = new ArrayList<String>();

        Map<String, CityWeather> localCityWeatherMap = getLocalWeatherMap(context);

        // Every id comes from the stored map, so refreshLocalWeather keeps each city's stored
        // addTime. The addTime passed below only matters for ids not yet stored.
        List<CityWeather> cityWeatherList = new ArrayList<CityWeather>(localCityWeatherMap.values());

        if (cityWeatherList.size() > 0) {
            for (CityWeather store : cityWeatherList) {
                cityIds.add(store.getCityId());
            }
            if (cityIds.size() > 0) {
                // The result is ignored. Offline or failed fetches leave the stored data as it
                // was, and the steps below still run.
                refreshLocalWeather(context, cityIds, System.currentTimeMillis());
            }
        }

        // 开启或者关闭闹钟 
        if (cityIds.size() > 0) {
            // The alarm depends only on whether any added city exists, not on whether the refresh
            // succeeded. With none, the last update is zeroed and the alarm cancelled.
            AlarmScheduler.saveLastUpdate(context, System.currentTimeMillis());
            AlarmScheduler.scheduleUpdateAlarm(context);
        } else {
            AlarmScheduler.saveLastUpdate(context, 0);
            AlarmScheduler.cancelUpdateAlarm(context);
        }

        // mainLastUpdateTime is stamped on every call, even when nothing was fetched.
        SharedPreferences setting = context.getSharedPreferences("localWeatherSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putLong("mainLastUpdateTime", System.currentTimeMillis());
        editor.apply();

    }
    
    /**
     * 判断城市个数是否已到限制
     */
    public static boolean isCityLimitReached(Context context) {
        // Counts entries in both maps together. For example, 1 located city plus 8 added cities
        // gives 9, which reaches the limit; 8 in total does not.
        int count = 0;
        Map<String, CityWeather> localCityWeatherMap = getLocalWeatherMap(context);
        Map<String, CityWeather> locationCityWeatherMap = getLocationWeatherMap(context);
        if(locationCityWeatherMap != null) {
            count += locationCityWeatherMap.size();
        }
        if(localCityWeatherMap != null) {
            count += localCityWeatherMap.size();
        }
        if(count >= 9){
            return true;
        }
        return false;
    }
    
    /**
     * 设置定位城市
     */
    public static CityWeather selectLocationCity(Context context, String cityId) {
        // Keeps only the chosen located city, renamed to the located city name, and saves the map.
        // It returns null if the id is not stored; errors are swallowed and return whatever was
        // found.
        CityWeather target = null;
        try {
            Map<String, CityWeather> locationCityWeatherMap = getLocationWeatherMap(context);
            if(locationCityWeatherMap.containsKey(cityId)) {
                target = locationCityWeatherMap.get(cityId);
                if(target != null) {
                    LocationPrefs setting = new LocationPrefs(context);
                    target.setCityName(setting.getCityCn());
                    // Clearing before the put leaves exactly one located entry in the saved map.
                    locationCityWeatherMap.clear();
                    locationCityWeatherMap.put(target.getCityId(), target);
                    saveLocationWeatherMap(context, locationCityWeatherMap);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return target;
    }
    
    /**
     * 保存普通城市
     */
    public static boolean saveLocalCity(Context context, CityWeather cityWeather) {

        // Stores an already built city in the added-city map, keeping its stored id and addTime if
        // it exists and giving it a new order slot if not. It returns false only for null.
        if (cityWeather == null) {
            return false;
        }

        WeatherPrefs guideSettings = new WeatherPrefs(context);
        Map<String, CityWeather> localCityWeatherMap = getLocalWeatherMap(context);
        if (localCityWeatherMap == null) {
            localCityWeatherMap = new HashMap<String, CityWeather>();
        }
        if (localCityWeatherMap.containsKey(cityWeather.getCityId())) {
            CityWeather store = localCityWeatherMap.get(cityWeather.getCityId());
            cityWeather.setCityId(store.getCityId());
            cityWeather.setAddTime(store.getAddTime());
        } else {
            // A new city is stamped with the current time and the next order slot; re-saving an
            // existing one does not move it in the order.
            cityWeather.setAddTime(System.currentTimeMillis());
            OrderStorage.saveOrder(context, cityWeather.getCityId(), OrderStorage.nextOrder(context));
            // 顺序数据添加
        }
        localCityWeatherMap.put(cityWeather.getCityId(), cityWeather);
        String cityIds = guideSettings.getAllCityIdExceptLocation();
        // The same once-only append as in refreshLocalWeather: the id is added to the
        // comma-terminated string only if it is not already there.
        if (StringUtils.isEmpty(cityIds) || !("," + cityIds).contains("," + cityWeather.getCityId() + ",")) {
            cityIds = cityIds + cityWeather.getCityId() + ",";
            guideSettings.setAllCityIdExceptLocation(cityIds);
        }
        saveLocalWeatherMap(context, localCityWeatherMap);
        return true;
    }
    
    /**
     * Serialises the map with the same Gson options as the readers. The JSON is written to both
     * WeatherPrefs and ProviderPrefs so either read path returns the same data.
     */
    private static void saveLocalWeatherMap(Context context, Map<String, CityWeather> map) {
        
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        String jsonString = gson.toJson(map);
        
        if(context != null) {
            WeatherPrefs guideSettings = new WeatherPrefs(context);
            guideSettings.setLocalWeatherData(jsonString);
        }
        
        ProviderPrefs.setContext(context.getApplicationContext());
        ProviderPrefs.putString("local_weather_data", jsonString);
        
    }
    
    /**
     * Looks in the located-city map first and falls back to the added-city map. The same id in
     * both returns the located one.
     */
    public static CityWeather findCachedCity(Context context, String cityId) {
        CityWeather target = null;
        Map<String, CityWeather> locationCityWeatherMap = getLocationWeatherMap(context);
        if(locationCityWeatherMap != null && locationCityWeatherMap.containsKey(cityId)) {
            target = locationCityWeatherMap.get(cityId);
        }
        Map<String, CityWeather> localCityWeatherMap = getLocalWeatherMap(context);
        if(target == null && localCityWeatherMap != null && localCityWeatherMap.containsKey(cityId)) {
            target = localCityWeatherMap.get(cityId);
        }
        return target;
    }
    
    /**
     * 获取当前城市
     */
    public static CityWeather getCurrentCity(Context context) {
        // Picks the city to display. With no default stored, it uses the located city when its id
        // is non-empty and not "0". With a default flagged as located, it also uses the located
        // city by id; otherwise it uses the added city with the default id.
        CityWeather target = null;
        WeatherPrefs guideSettings = new WeatherPrefs(context);
        String defaultCityId = guideSettings.getDefaultWeather();
        LocationPrefs locationPrefs = new LocationPrefs(context);
        String locationId = locationPrefs.getCityId();
        if(StringUtils.isEmpty(defaultCityId)) {
            if(!StringUtils.isEmpty(locationId) && !locationId.equals("0")) {
                target = findCachedCity(context, locationId);
            }
        } else {
            if(guideSettings.isDefaultWeatherLocat() && !StringUtils.isEmpty(locationId) && !locationId.equals("0")) {
                target = findCachedCity(context, locationId);
            } else {
                target = getCachedCity(context, defaultCityId);
            }
        }
        // If that lookup finds nothing, the first entry of getAllCities is used, which is the
        // located city when one is stored. It is null only when both maps are empty.
        if(target == null) {
            List<CityWeather> cityWeatherList = getAllCities(context);
            if(cityWeatherList != null && cityWeatherList.size() > 0) {
                target = cityWeatherList.get(0);
            }
        }
        return target;
    }

    /**
     * 保存定位城市+顺序数据
     *		刷新所有的定位城市，保存到顺序数据，保存到本地数据，如果城市存在：需要保留之前的cityId和addtime
     *      需要重新开启闹钟
     */
    public static CityWeather saveLocationCity(Context context, List<String> cityIds, Long addTime) {
        // The located-city counterpart of refreshLocalWeather. It fetches with isLocation true and
        // keeps only one located entry in the saved map. It has the same early returns, alarm
        // handling and last-element return value.
        if(!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        if(cityIds == null || cityIds.size() <= 0) {
            context.getSharedPreferences("localWeatherSetting", Context.MODE_PRIVATE).edit().clear().apply();
            return null;
        }
        if(cityIds.get(0) == null || cityIds.get(0).equals("")) {
            return null;
        }
        // fetchWeathers tags every result with isLocation true, so each result passes the check
        // below.
        List<CityWeather> cityWeather = fetchWeathers(context, cityIds, true);
        if(cityWeather == null) {
            return null;
        }
        if(AlarmScheduler.isUpdateDue(context)) {
            AlarmScheduler.saveLastUpdate(context, System.currentTimeMillis());
            AlarmScheduler.scheduleUpdateAlarm(context);
        }
        try {
            Map<String, CityWeather> locationCityWeatherMap = getLocationWeatherMap(context);
            CityWeather cityWeatherResponse = null;
            for(int i = 0; i < cityWeather.size(); i ++) {
                cityWeatherResponse = cityWeather.get(i);
                if(cityWeatherResponse == null || StringUtils.isEmpty(cityWeatherResponse.getCityId())) {
                    continue;
                }
                if(cityWeatherResponse.isLocation()) {
                    if(locationCityWeatherMap == null) {
                        locationCityWeatherMap = new HashMap<String, CityWeather>();
                    }
                    // A stored located city keeps its stored id and addTime. A new one takes
                    // addTime if given and the next order slot.
                    if(locationCityWeatherMap.containsKey(cityWeatherResponse.getCityId())) {
                        CityWeather store = locationCityWeatherMap.get(cityWeatherResponse.getCityId());
                        cityWeatherResponse.setCityId(store.getCityId());
                        cityWeatherResponse.setAddTime(store.getAddTime());
                    } else {
                        if(addTime != null) {
                            cityWeatherResponse.setAddTime(addTime);
                        }
                        OrderStorage.saveOrder(context, cityWeatherResponse.getCityId(), OrderStorage.nextOrder(context));
                    }
                    // The name is replaced with the located city name from LocationPrefs, not the
                    // one in the reply.
                    LocationPrefs locationPrefs = new LocationPrefs(context);
                    cityWeatherResponse.setCityName(locationPrefs.getCityCn());
                    // Clearing before each put means that when several ids are passed, only the
                    // last result survives in the saved map.
                    locationCityWeatherMap.clear();
                    locationCityWeatherMap.put(cityWeatherResponse.getCityId(), cityWeatherResponse);
                }
                // The located id is also appended, once, to the same comma-terminated id string
                // used for added cities.
                WeatherPrefs guideSettings = new WeatherPrefs(context);
                String cityIdsStr = guideSettings.getAllCityIdExceptLocation();
                if(StringUtils.isEmpty(cityIdsStr) || !("," + cityIdsStr).contains("," + cityWeatherResponse.getCityId() + ",")) {
                    cityIdsStr = cityIdsStr + cityWeatherResponse.getCityId() + ",";
                    guideSettings.setAllCityIdExceptLocation(cityIdsStr);
                }
            }
            saveLocationWeatherMap(context, locationCityWeatherMap);
            return cityWeatherResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 保存定位城市
     */
    public static boolean saveLocationCity(Context context, CityWeather cityWeather) {
        
        // Replaces the located city with the given one. A fresh map is built, so any other located
        // entry is dropped on save. It returns false only for null.
        if (cityWeather == null) {
            return false;
        }
        
        Map<String, CityWeather> locationCityWeatherMap = new HashMap<String, CityWeather>();
        Map<String, CityWeather> oldCityWeatherMap = getLocationWeatherMap(context);
        // If the same id was stored before, its id and addTime carry over; otherwise it is stamped
        // now and given the next order slot.
        if(oldCityWeatherMap != null && oldCityWeatherMap.containsKey(cityWeather.getCityId())) {
            CityWeather store = oldCityWeatherMap.get(cityWeather.getCityId());
            cityWeather.setCityId(store.getCityId());
            cityWeather.setAddTime(store.getAddTime());
        } else {
            cityWeather.setAddTime(System.currentTimeMillis());
            OrderStorage.saveOrder(context, cityWeather.getCityId(), OrderStorage.nextOrder(context));
        }
        
        locationCityWeatherMap.put(cityWeather.getCityId(), cityWeather);
        WeatherPrefs guideSettings = new WeatherPrefs(context);
        String cityIds = guideSettings.getAllCityIdExceptLocation();
        if (StringUtils.isEmpty(cityIds) || !("," + cityIds).contains("," + cityWeather.getCityId() + ",")) {
            cityIds = cityIds + cityWeather.getCityId() + ",";
            guideSettings.setAllCityIdExceptLocation(cityIds);
        }
        saveLocationWeatherMap(context, locationCityWeatherMap);
        return true;
    }
    
    /**
     * 删除对应城市
     */
    public static boolean removeCity(Context context, String cityId, boolean isLocation) {
        
        // Removes the id from the located or added map as isLocation says, along with its order
        // slot and its entry in the id string. It returns false when the id is not in that map.
        if(isLocation) {
            Map<String, CityWeather> locationCityWeatherMap = getLocationWeatherMap(context);
            if(locationCityWeatherMap != null && locationCityWeatherMap.containsKey(cityId)) {
                WeatherPrefs guideSettings = new WeatherPrefs(context);
                String cityIds = guideSettings.getAllCityIdExceptLocation();
                CityWeather store = locationCityWeatherMap.get(cityId);
                // For the located city, the id string is edited only when it holds this id.
                // Otherwise the stored location data is cleared instead.
                if(store != null && !StringUtils.isEmpty(cityIds) && ("," + cityIds).contains("," + cityId + ",")) {
                    // Example: with "101,202," and id 202, ",101,202," becomes ",101," and
                    // dropping the leading comma leaves "101,".
                    cityIds = ("," + cityIds).replace("," + cityId + ",", ",").substring(1);
                    guideSettings.setAllCityIdExceptLocation(cityIds);
                } else {
                    // 清空定位缓存
                    LocationPrefs setting = new LocationPrefs(context);
                    setting.clear();
                }
                OrderStorage.removeOrder(context, cityId);
                locationCityWeatherMap.remove(cityId);
                saveLocationWeatherMap(context, locationCityWeatherMap);
                return true;
            }
        } else {
            Map<String, CityWeather> localCityWeatherMap = getLocalWeatherMap(context);
            if(localCityWeatherMap != null && localCityWeatherMap.containsKey(cityId)) {
                WeatherPrefs guideSettings = new WeatherPrefs(context);
                String cityIds = guideSettings.getAllCityIdExceptLocation();
                CityWeather store = localCityWeatherMap.get(cityId);
                // For an added city, the string is edited whenever it is non-empty. If the id is
                // absent, the replace changes nothing and the same string is stored again.
                if(store != null && !StringUtils.isEmpty(cityIds)) {
                    cityIds = ("," + cityIds).replace("," + cityId + ",", ",").substring(1);
                    guideSettings.setAllCityIdExceptLocation(cityIds);
                } else {
                    // 清空定位缓存
                    LocationPrefs locationPrefs = new LocationPrefs(context);
                    locationPrefs.clear();
                }
                // The order slot and map entry are removed in every branch, and the map is saved
                // straight away.
                OrderStorage.removeOrder(context, cityId);
                localCityWeatherMap.remove(cityId);
                saveLocalWeatherMap(context, localCityWeatherMap);
                return true;
            }
        }
        return false;
    }
    
    /**
     * The located-city counterpart of saveLocalWeatherMap, writing the same JSON under the
     * location keys of both stores.
     */
    private static void saveLocationWeatherMap(Context context, Map<String, CityWeather> map) {
        
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        String jsonString = gson.toJson(map);
        
        if(context != null) {
            WeatherPrefs guideSettings = new WeatherPrefs(context);
            guideSettings.setLocationWeatherData(jsonString);
        }
        
        ProviderPrefs.setContext(context.getApplicationContext());
        ProviderPrefs.putString("location_weather_data", jsonString);
        
    }
    
    /**
     * Builds the display list: located cities first, then added cities sorted by OrderStorage. The
     * flags and names set here are on the deserialised copies and are not saved back.
     */
    public static List<CityWeather> getAllCities(Context context){
        Map<String, CityWeather> localCityWeatherMap = getLocalWeatherMap(context);
        Map<String, CityWeather> locationCityWeatherMap = getLocationWeatherMap(context);
        List<CityWeather> cityList = new ArrayList<CityWeather>();
        if(locationCityWeatherMap != null && locationCityWeatherMap.size() > 0) {
            List<CityWeather> resultList = new ArrayList<CityWeather>(locationCityWeatherMap.values());
            LocationPrefs locationPrefs = new LocationPrefs(context);
            String label = locationPrefs.getCityCn();
            for(CityWeather cityWeather: resultList) {
                // Every located entry is flagged as located and takes the located city name when
                // that name is non-empty.
                cityWeather.setLocation(true);
                if (!StringUtils.isEmpty(label)) {
                    cityWeather.setCityName(label);
                }
            }
            cityList.addAll(resultList);
        }
        if(localCityWeatherMap != null && localCityWeatherMap.size() > 0) {
            List<CityWeather> resultList = new ArrayList<CityWeather>(localCityWeatherMap.values());
            for(CityWeather cityWeather: resultList) {
                cityWeather.setLocation(false);
            }
            // Added cities are sorted by their stored order slots; the located entries keep map
            // order ahead of them.
            OrderStorage.sortByOrder(context, resultList);
            cityList.addAll(resultList);
        }
        return cityList;
    }
    
    /**
     * Looks only in the added-city map, so a located city is never returned here; it returns null
     * when the id is absent.
     */
    public static CityWeather getCachedCity(Context context, String cityId) {
        CityWeather target = null;
        Map<String, CityWeather> localCityWeatherMap = getLocalWeatherMap(context);
        if(localCityWeatherMap != null && localCityWeatherMap.containsKey(cityId)) {
            target = localCityWeatherMap.get(cityId);
        }
        return target;
    }
    

    /**
     * The cities the two-city widget may show beside the current one, in getAllCities' order
     * (currentIsLocation: the current city is the located one).
     */
    private static List<CityWeather> getOtherCities(Context context, boolean currentIsLocation) {
        CityWeather current = getCurrentCity(context);
        List<CityWeather> others = new ArrayList<CityWeather>();
        for (CityWeather city : getAllCities(context)) {
            // A city is dropped only when its id and its location flag both match the current
            // city. With no current city, every city is kept.
            if (current == null || city.isLocation() != currentIsLocation || !city.getCityId().equals(current.getCityId())) {
                others.add(city);
            }
        }
        return others;
    }

    /**
     * The two-city widget's second city: the one last stored (WeatherPrefs.getSecondCityId)
     * while it is still another cached city, else the first other city; null when there is none.
     */
    public static CityWeather getSecondCity(Context context, boolean currentIsLocation) {
        // The list is built from the current stored maps, so a stored second id that has since
        // been removed is simply not matched.
        List<CityWeather> others = getOtherCities(context, currentIsLocation);
        String secondCityId = new WeatherPrefs(context).getSecondCityId();
        for (CityWeather city : others) {
            if (city.getCityId().equals(secondCityId)) {
                return city;
            }
        }
        // Falls back to the first other city in getAllCities order.
        return others.isEmpty() ? null : others.get(0);
    }

    /**
     * Moves the two-city widget's second city on to the next other city, wrapping round; a toast
     * says so when there is no further city.
     */
    public static void refreshSecondCity(Context context) {
        CityWeather current = getCurrentCity(context);
        boolean currentIsLocation = current != null && current.isLocation();
        List<CityWeather> others = getOtherCities(context, currentIsLocation);
        // Fewer than two other cities leaves nothing to move to; a toast is shown and the stored
        // id is unchanged.
        if (others.size() < 2) {
            Toast.makeText(context, "无更多城市可切换，请添加", Toast.LENGTH_LONG).show();
            return;
        }
        // There are at least two others here, so getSecondCity returns a city from the same list
        // and the scan below finds its id.
        String secondCityId = getSecondCity(context, currentIsLocation).getCityId();
        int index = 0;
        while (!others.get(index).getCityId().equals(secondCityId)) {
            index++;
        }
        // Stores the next other city, wrapping round. With 3 others and the second at index 2, (2
        // + 1) % 3 gives index 0.
        new WeatherPrefs(context).setSecondCityId(others.get((index + 1) % others.size()).getCityId());
    }
}
