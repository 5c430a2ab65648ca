/*
 * Takes one location fix with the AMap client while a progress dialog is shown, then looks up the
 * server's city id for that place and stores the result in LocationPrefs. The location callback
 * fills the address fields and starts a network thread; each outcome reaches the caller's handler
 * as a message whose what is 1 when the city id differs from the stored one, 3 when it matches,
 * and 2 for any failure. A separate 10-second watchdog reports failure if no callback has arrived,
 * using the shared located flag to avoid a second report.
 */
package com.taltedex.weather.entities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.taltedex.weather.R;
import com.taltedex.weather.preferences.sphelper.ProviderPrefs;
import com.taltedex.weather.utils.HttpUtils;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;

import org.json.JSONObject;

import app.alarm.LocationPrefs;

/**
 * 定位
 */
public class LocationHelper2 {

    // 申明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    // 声明AMapLocationClientOption对象
    private AMapLocationClientOption clientOption = null;
    // 声明定位回调监听器
    private AMapLocationListener listener;

    private Handler handler;
    /**
     * Set true as soon as the callback runs, on success or error, so the watchdog stays silent;
     * reset at the start of each startLocation.
     */
    private boolean located = false;

    private String province; //省
    private String city; //市
    /**
     * Keeps the city as AMap returned it; city itself is later stripped for the query, and this
     * copy is what gets stored.
     */
    private String cityName; //市
    private String district; //区
    private String street; //街道
    private String aoiName; //地址
    private float longitude; // 经度
    private float latitude;  // 纬度

    /**
     * Message code for the success path: 1 for a changed city id, 3 for an unchanged one.
     */
    private int resultCode;

    public LocationHelper2(Context context, Handler handler) {
        this.handler = handler;
        // ProviderPrefs needs the context before the location thread reads the show-address
        // setting.
        ProviderPrefs.setContext(context);
    }

    // 开始定位
    public void startLocation(Context context) {
        // The dialog is indeterminate and cancelable; each exit path dismisses it only if it is
        // still showing.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "",
                context.getResources()
                        .getString(R.string.locating),
                true,
                true);
        located = false;
        listener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                // The client is destroyed on the first callback because only one fix is wanted.
                if (locationClient != null) {
                    locationClient.onDestroy();
                }
                // An error code of 0 counts as a fix; anything else, or a null location, takes the
                // failure branch at the end.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    located = true;
                    district = aMapLocation.getDistrict();
                    cityName = city = aMapLocation.getCity();
                    province = aMapLocation.getProvince();
                    street = aMapLocation.getStreet();
                    aoiName = aMapLocation.getAoiName();
                    longitude = (float) aMapLocation.getLongitude();
                    latitude = (float) aMapLocation.getLatitude();
                    // Without both city and province no lookup is attempted and failure is
                    // reported at once.
                    if (StringUtils.isEmpty(city) || StringUtils.isEmpty(province)) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        return;
                    }
                    // This district name is swapped to its 市 form for the lookup and swapped back
                    // at the later matching check, so the stored display name keeps the 区 form.
                    if (!StringUtils.isEmpty(district) && district.equals("即墨区")) {
                        district = "即墨市";
                    }

                    // Network access runs on a new thread; results reach the caller only through
                    // handler messages.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // With no network, this dismisses the dialog, reports failure (2)
                                // and returns. The watchdog stays silent because located is
                                // already true.
                                if (!NetworkUtils.isNetworkAvailable(context)) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                    return;
                                }
                                // Every 省 and 市 in the province and every 市 in the city are
                                // removed before the query, so "山东省" becomes "山东" and "青岛市"
                                // becomes "青岛".
                                if (province.contains("省")) {
                                    province = province.replace("省", "");
                                }
                                if (province.contains("市")) {
                                    province = province.replace("市", "");
                                }
                                if (city.contains("市")) {
                                    city = city.replace("市", "");
                                }
                                // The values are concatenated as they are, in district, city,
                                // province order, onto cityIdUrl, which already ends with "?".
                                String cityCode = HttpUtils.get(ServerUrls.cityIdUrl + "district=" + district + "&city=" + city + "&province=" + province);
                                if (!StringUtils.isEmpty(cityCode)) {
                                    JSONObject infos = new JSONObject(cityCode);
                                    String msg = infos.optString("msg");
                                    // Only a msg of "OK" is accepted; any other reply, an empty
                                    // body or a JSON error ends in message 2.
                                    if ("OK".equals(msg)) {

                                        JSONObject data = infos.getJSONObject("data");

                                        // A reply without cityId stores "0" as the city id.
                                        String cityId = data.optString("cityId", "0");
                                        data.optString("name", "");


                                        LocationPrefs mLocationPrefs = new LocationPrefs(context);

                                        // Comparing with the stored id before overwriting it tells
                                        // the caller whether the located city changed.
                                        if (!mLocationPrefs.getCityId().equals(cityId)) {
                                            resultCode = 1;
                                        } else {
                                            resultCode = 3;
                                        }
                                        //应该是市级
                                        if (!StringUtils.isEmpty(district) && district.equals("即墨市")) {
                                            district = "即墨区";
                                        }
                                        String cityCn = "";
                                        // The display name is the district if present, else the
                                        // stripped city. With the setting on (default true) the
                                        // area-of-interest name is appended, or the street when
                                        // there is none, with no separator: district "D" and
                                        // aoiName "A" give "DA".
                                        if (!StringUtils.isEmpty(district)) {
                                            cityCn = district;
                                        } else {
                                            cityCn = city;
                                        }
                                        //这里做个分地址类型
                                        boolean hasLocBind = ProviderPrefs.getBoolean( "weather_loc_info_show", true);
                                        if (hasLocBind) {
                                            if (!StringUtils.isEmpty(aoiName)) {
                                                cityCn+=aoiName;
                                            } else if (!StringUtils.isEmpty(street)) {
                                                cityCn +=street;
                                            }
                                        }
                                        // Province is stored stripped, but the city is stored in
                                        // its original form from cityName.
                                        mLocationPrefs.setCityCn(cityCn);
                                        // 保存参数
                                        mLocationPrefs.setCityId(cityId);
                                        mLocationPrefs.setCity(cityName);
                                        mLocationPrefs.setProvince(province);

                                        mLocationPrefs.setLatitude(latitude);
                                        mLocationPrefs.setLongitude(longitude);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        Message message = new Message();
                                        message.what = resultCode;
                                        // WeatherReceiver's handler reads the located city here.
                                        message.getData().putString("city", cityCn);
                                        message.getData().putString("cityid", cityId);
                                        message.getData().putBoolean("isLocation", true);
                                        handler.sendMessage(message);
                                    } else {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        Message message = new Message();
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        }
                    }).start();

                } else {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Marked located here too so the watchdog does not report this failure a
                    // second time.
                    located = true;
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);

                }

            }
        };
        // 1.初始化定位
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(listener);
        clientOption = new AMapLocationClientOption();
        // 2.设置高精度定位模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //3.只定位一次
        clientOption.setInterval(2000);
        clientOption.setOnceLocation(true);
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
        // 失败防止
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The watchdog sleeps 10 s on its own thread; an interrupt only shortens the
                    // wait.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!located) {
                    // If the user already cancelled the dialog, no failure message is sent, but
                    // the client is still stopped and destroyed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                    if (locationClient != null) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }
                }
            }
        }).start();

    }

}
