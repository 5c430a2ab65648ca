/*
 * Holds the app's general settings in "weatherPre": first-run and agreement flags, banner flags,
 * speech and font settings, push times, permission flags, cached weather strings, city id lists,
 * version numbers and time values. Each value lives under its own key and is read with a fixed
 * default when absent. Setters write either through commit(), which blocks until the file is
 * written, or through apply(), which returns at once and writes later; both update the in-memory
 * values immediately. The field is public, so other code can read or edit this same file directly.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;

public class WeatherPrefs {
    /**
     * Public and not final, so outside code can use it with other keys or reassign it, which would
     * change the file every method here touches.
     */
    public SharedPreferences prefs = null;

    public WeatherPrefs(Context context) {
        prefs = context.getSharedPreferences("weatherPre", 0);
    }

    public boolean isFirstInMain() {
        // The key is spelled "isFirthInMain" and setFirstInMain writes that same spelling;
        // changing it on one side only would split reader from writer and lose stored values.
        return prefs.getBoolean("isFirthInMain", true);
    }

    public boolean isFirstInWeather() {
        // Shares the "isFirthInWeather" key with setFirstInWeather and reads true on a fresh
        // install.
        return prefs.getBoolean("isFirthInWeather", true);
    }

    public boolean isShowAgreement() {
        return prefs.getBoolean("show_agreement", true);
    }

    public boolean isSpeaking() {
        return prefs.getBoolean("is_speaking", false);
    }

    public boolean isBannerAdShow() {
        return prefs.getBoolean("banner_ad_show", false);
    }

    public boolean isScjBannerShow() {
        return prefs.getBoolean("scj_banner_show", false);
    }

    public boolean isGdtBannerShow() {
        return prefs.getBoolean("gdt_banner_show", false);
    }

    public void setAllCityIdExceptLocation(String cityIds) {
        // The ids are kept as one string in whatever form the caller joined them; the getter
        // returns "" when nothing is stored.
        prefs.edit().putString("all_cityid_except_location", cityIds).apply();
    }

    public String getAllCityIdExceptLocation() {
        return prefs.getString("all_cityid_except_location", "");
    }

    public void setMorningPushTime(int time) {
        prefs.edit().putInt("morning_push_time", time).apply();
    }

    public void setLocalWeatherData(String data) {
        // Local and location weather data use two separate keys, so writing one never changes the
        // other.
        prefs.edit().putString("local_weather_data", data).apply();
    }

    public void setLocationWeatherData(String data) {
        prefs.edit().putString("location_weather_data", data).apply();
    }

    public boolean isDefaultWeatherLocat() {
        // Reads true until setDefaultWeatherLocat stores false.
        return prefs.getBoolean("default_weather_locat", true);
    }

    public void setVersionCode(int versionCode) {
        // Written with commit(), unlike most setters nearby, so the value is on disk before the
        // call returns; getVersionCode gives 0 when unset.
        prefs.edit().putInt("versionCode", versionCode).commit();
    }

    public boolean isFirstShowBannerAd() {
        return prefs.getBoolean("first_show_banner_ad", false);
    }

    public void setFirstInWeather(boolean first) {
        prefs.edit().putBoolean("isFirthInWeather", first).apply();
    }

    public void setFirstShowBannerAd(boolean first) {
        prefs.edit().putBoolean("first_show_banner_ad", first).apply();
    }

    public String getHolidayImgData() {
        return prefs.getString("holiday_img_data", "");
    }

    public String getLocalWeatherData() {
        return prefs.getString("local_weather_data", "");
    }

    public String getLocationWeatherData() {
        return prefs.getString("location_weather_data", "");
    }

    public void setSpeaking(boolean isSpeaking) {
        prefs.edit().putBoolean("is_speaking", isSpeaking).apply();
    }

    public void setNewUser(boolean isNewUser) {
        prefs.edit().putBoolean("new_user", isNewUser).apply();
    }

    public int getNightPushTime() {
        // Returns 64800 when nothing is stored; setNightPushTime saves any int passed, with no
        // range check.
        return prefs.getInt("night_push_time", 64800);
    }

    public boolean isMorningNightPush() {
        return prefs.getBoolean("morning_night_push", true);
    }

    public void setMorningNightPush(boolean push) {
        prefs.edit().putBoolean("morning_night_push", push).apply();
    }

    public void setHasReadPhoneState(boolean hasReadPhoneState) {
        // Shares the "has_READ_PHONE_STATE" key with isHasReadPhoneState, which reads true until a
        // value is stored.
        prefs.edit().putBoolean("has_READ_PHONE_STATE", hasReadPhoneState).apply();
    }

    public long getShowNotifyTime() {
        // These long time values (notify, location update, 4x1 widget update) each default to 0
        // until their setter first stores one.
        return prefs.getLong("show_notify_time", 0);
    }

    public void setShowPermissionDialog(boolean show) {
        // Committed synchronously; isShowPermissionDialog reads true until this stores a value.
        prefs.edit().putBoolean("show_permission_dialog", show).commit();
    }

    public long getUpdateLocationTime() {
        return prefs.getLong("update_location_time", 0);
    }

    public long getUpdateWidget4x1Time() {
        return prefs.getLong("update_widget4x1_time", 0);
    }

    public int getVersionCode() {
        return prefs.getInt("versionCode", 0);
    }

    public boolean isHasWriteExternalStorage() {
        // Like the phone-state flag, this permission flag reads true until a value is stored.
        return prefs.getBoolean("has_WRITE_EXTERNAL_STORAGE", true);
    }

    public boolean isComment() {
        return prefs.getBoolean("comment", false);
    }

    public void setShowNotifyTime(long time) {
        prefs.edit().putLong("show_notify_time", time).apply();
    }

    public void setDefaultWeather(String weatherJson) {
        // The JSON text is stored as given, with no parsing; getDefaultWeather returns "" before
        // the first store.
        prefs.edit().putString("default_weather", weatherJson).apply();
    }

    public void setUpdateWidget4x1Time(long time) {
        prefs.edit().putLong("update_widget4x1_time", time).apply();
    }

    public void setComment(boolean comment) {
        prefs.edit().putBoolean("comment", comment).apply();
    }

    public String getDefaultWeather() {
        return prefs.getString("default_weather", "");
    }

    public void setDefaultWeatherLocat(boolean locat) {
        prefs.edit().putBoolean("default_weather_locat", locat).apply();
    }

    public void setDownBannerAdShow(boolean show) {
        // The banner setters in this class all use commit() and their getters all default to
        // false, so every banner flag starts off.
        prefs.edit().putBoolean("down_banner_ad_show", show).commit();
    }

    public void setFirstInMain(boolean first2) {
        prefs.edit().putBoolean("isFirthInMain", first2).apply();
    }

    public int getFontSize() {
        // Returns 0 when no font size is stored.
        return prefs.getInt("font_size", 0);
    }

    public boolean isGdtDownBannerShow() {
        return prefs.getBoolean("gdt_down_banner_show", false);
    }

    public void setGameShow(boolean show) {
        prefs.edit().putBoolean("game_show", show).commit();
    }

    public void setGdtBannerShow(boolean show) {
        prefs.edit().putBoolean("gdt_banner_show", show).commit();
    }

    public void setGdtDownBannerShow(boolean show) {
        prefs.edit().putBoolean("gdt_down_banner_show", show).commit();
    }

    public int getMorningPushTime() {
        // Returns 21600 when nothing is stored; the morning and night times are separate int keys
        // and nothing here relates one to the other.
        return prefs.getInt("morning_push_time", 21600);
    }

    public boolean isNewsSetting() {
        // The news and ad settings default to true, unlike the banner flags, so both start on.
        return prefs.getBoolean("news_setting", true);
    }

    public void setNewsBannerAdShow(boolean show) {
        prefs.edit().putBoolean("news_banner_ad_show", show).commit();
    }

    public void setNewsSetting(boolean set) {
        prefs.edit().putBoolean("news_setting", set).apply();
    }

    public boolean isHasReadPhoneState() {
        return prefs.getBoolean("has_READ_PHONE_STATE", true);
    }

    public int getSearchCityVersion() {
        return prefs.getInt("search_city_version", 0);
    }

    public void setShowAgreement(boolean show) {
        prefs.edit().putBoolean("show_agreement", show).commit();
    }

    public boolean isShowPermissionDialog() {
        return prefs.getBoolean("show_permission_dialog", true);
    }

    public void setHasWriteExternalStorage(boolean hasWriteExternalStorage) {
        prefs.edit().putBoolean("has_WRITE_EXTERNAL_STORAGE", hasWriteExternalStorage).apply();
    }

    public void setCurrentVersion(int versionCode) {
        // Writes "current_version", a different key from setVersionCode's "versionCode"; each
        // getter reads only its own key, and both default to 0.
        prefs.edit().putInt("current_version", versionCode).apply();
    }

    public void setUpdateLocationTime(long time) {
        prefs.edit().putLong("update_location_time", time).apply();
    }

    public void setScjBannerShow(boolean show) {
        prefs.edit().putBoolean("scj_banner_show", show).commit();
    }

    public void setNightPushTime(int time) {
        prefs.edit().putInt("night_push_time", time).apply();
    }

    public void setOpenCount(int openCount) {
        prefs.edit().putInt("openCount", openCount).apply();
    }

    public void setSearchCityVersion(int version) {
        // Returns through getSearchCityVersion as 0 until first set.
        prefs.edit().putInt("search_city_version", version).apply();
    }

    public boolean isDownBannerAdShow() {
        return prefs.getBoolean("down_banner_ad_show", false);
    }

    public void setAdSetting(boolean set) {
        prefs.edit().putBoolean("ad_setting", set).apply();
    }

    public void setBannerAdShow(boolean show) {
        prefs.edit().putBoolean("banner_ad_show", show).commit();
    }

    public boolean isScjDownBannerShow() {
        return prefs.getBoolean("scj_down_banner_show", false);
    }

    public int getCurrentVersion() {
        return prefs.getInt("current_version", 0);
    }

    public void setScjDownBannerShow(boolean show) {
        prefs.edit().putBoolean("scj_down_banner_show", show).commit();
    }

    public boolean isAdSetting() {
        return prefs.getBoolean("ad_setting", true);
    }

    public void setFontSize(int fontSize) {
        prefs.edit().putInt("font_size", fontSize).commit();
    }

    public void setHolidayImgData(String data) {
        // Stored as one string; getHolidayImgData returns "" when nothing is stored.
        prefs.edit().putString("holiday_img_data", data).apply();
    }

    /** The Baidu banner slots, beside the GDT and CSJ ones above; false until stored. */
    public boolean isBdBannerShow() {
        return prefs.getBoolean("bd_banner_show", false);
    }

    public boolean isBdDownBannerShow() {
        return prefs.getBoolean("bd_down_banner_show", false);
    }

    public void setBaiduAppId(String appId) {
        prefs.edit().putString("baidu_app_id", appId).apply();
    }

    /** The city the two-city widget shows beside the current one; "" until one is stored. */
    public String getSecondCityId() {
        return prefs.getString("second_city_id", "");
    }

    public void setSecondCityId(String cityId) {
        prefs.edit().putString("second_city_id", cityId).apply();
    }
}
