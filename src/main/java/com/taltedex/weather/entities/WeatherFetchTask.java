/*
 * Adds a city and fetches its weather on a background task, optionally behind a non-cancelable
 * indeterminate loading dialog. doInBackground reads the city name from args[0], the id from
 * args[2] and the location flag from args[3], saves a new CityWeather through WeatherCityStore,
 * then refreshes its weather, and encodes the outcome as an integer that onPostExecute turns into
 * a callback.
 */
package com.taltedex.weather.entities;

import android.content.Context;

import com.taltedex.weather.R;
import com.taltedex.weather.utils.LoadingTask;
import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据城市id获取天气信息。
 * 提供了回调，如果成功，获取到天气数据之后，同时通过回调返回。
 */
public class WeatherFetchTask extends LoadingTask<Object, Void, Integer> {

    private Context context;
    private WeatherFetchTask.WeatherResultCallback callback;
    /**
     * Set only by the refresh step and read by onPostExecute on the main thread.
     */
    private CityWeather weather = null;

    public WeatherFetchTask(Context context, boolean showProgress, WeatherFetchTask.WeatherResultCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        setIndeterminate(true);
        setCancelable(false);
        setMessage(R.string.loading_weather);
        setDialogEnabled(showProgress);

    }

    @Override
    protected final void showDialog() {
        super.showDialog();
    }

    @Override
    protected final Integer doInBackground(Object... args) {
        try {

            String cityName = (String) args[0];
            String province = (String) args[1];
            String cityId = (String) args[2];
            // A null or non-boolean args[3] throws here and the outer catch returns 2.
            boolean isLocation = (boolean) args[3];

            //先做检查，如果已经存在这个城市的信息，则返回2
            if (!isLocation && !StringUtils.isEmpty(cityId) && WeatherCityStore.isCityCached(context, cityId)) {
                return 2;//没有更新任意城市的天气信息
            }
            List<String> cityIds = new ArrayList<>();
            cityIds.add(cityId);
            CityWeather city = new CityWeather();
            city.setCityName(cityName);
            city.setCityId(cityId);
            city.setTimestamp(System.currentTimeMillis());
            city.setLocationCity(isLocation);
            //创建了一个新城市的信息，接着去数据库保存该城市的信息。
            //保存完成之后，继续更新该城市的天气信息。
            try {
                if (isLocation){
                    // The refresh runs only when the save reports true; a false save leaves
                    // weather null.
                    if (WeatherCityStore.saveLocationCity(context, city)) {
                        //保存完成之后，更新数据。
                        weather = WeatherCityStore.saveLocationCity(context, cityIds, System.currentTimeMillis());
                    }
                }else {
                    if (WeatherCityStore.saveLocalCity(context, city)) {
                        //保存完成之后，更新数据。
                        weather = WeatherCityStore.refreshLocalWeather(context, cityIds, System.currentTimeMillis());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception from saving or refreshing returns 1.
                return 1;
            }

            if (weather != null) {
                return 0;//两者均成功了
            }
            // Trace: a save that returned false with id "101" reaches here and gives 3; the same
            // with an empty id gives 1.
            if (cityId != null && !cityId.equals("")) {
                return 3;//城市id不为空但未获取到天气
            }
            return 1;//基本可以确定这表示两者均失败了
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // Only code 0 calls onResult with true and a non-null weather; codes 1–3 are passed
        // to onError.
        if (result != null && result == 0 && this.callback != null) {
            this.callback.onResult(true, this.weather);
        } else {
            if (callback != null) {
                this.callback.onError(result);
            }
        }
        super.onPostExecute(result);
    }

    public interface WeatherResultCallback {
        /**
         * 保存城市结果的回调
         *
         * @param success 是否保存成功
         * @param weather 更新天气回调
         */
        void onResult(Boolean success, CityWeather weather);

        void onError(Integer errorcode);
    }
}
