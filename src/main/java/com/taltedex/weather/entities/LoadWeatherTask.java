/*
 * Refreshes weather for one city on a background thread and returns it through
 * LoadWeatherCallback. After a 500 ms pause it passes the city key from args[2] to
 * WeatherCityStore, choosing the location-city or local-city path by args[3], and keeps the
 * returned CityWeather in a field that onPostExecute reads on the main thread.
 */
package com.taltedex.weather.entities;

import android.content.Context;
import android.os.AsyncTask;

import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据城市id获取天气信息。
 * 提供了回调，如果成功，获取到天气数据之后，同时通过回调返回。
 */
public class LoadWeatherTask extends AsyncTask<Object, Void, Boolean> {

    private Context context;
    private LoadWeatherTask.LoadWeatherCallback callback;
    private CityWeather weather;

    public LoadWeatherTask(Context context, LoadWeatherTask.LoadWeatherCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(Object... args) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A null context ends the task as false without any request.
        if (context == null) {
            return false;
        }
        try {
            String cityName = (String) args[0];
            String cityEnName = (String) args[2];
            Boolean isLocation = (Boolean)args[3];
            List<String> cityIds = new ArrayList<>();
            // An empty key skips the request, leaving weather null and the result false.
            if (!StringUtils.isEmpty(cityEnName)) {
                cityIds.add(cityEnName);
                try {
                    // A null args[3] throws on unboxing, is caught here and also yields false.
                    if (isLocation){
                        weather = WeatherCityStore.saveLocationCity(context, cityIds,
                                System.currentTimeMillis());
                    }else {
                        weather = WeatherCityStore.refreshLocalWeather(context, cityIds,
                                System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (weather != null)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // doInBackground returns only true or false, never null, so failures arrive as
        // onResult(false, null) rather than onFailure.
        if (result != null) {
            if (callback != null) {
                this.callback.onResult(result, weather);
            }
        } else {
            if (callback != null) {
                this.callback.onFailure();
            }
        }
        super.onPostExecute(result);
    }

    public interface LoadWeatherCallback {
        /**
         * 获取天气结果的回调
         *
         * @param success 是否获取成功
         * @param weather 更新的天气数据回调
         */
        void onResult(Boolean success, CityWeather weather);

        void onFailure();
    }
}
