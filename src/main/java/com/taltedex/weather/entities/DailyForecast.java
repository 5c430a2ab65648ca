/*
 * Holds one forecast day as strings, split into daytime and night-time halves, plus four optional
 * index blocks. Values go in through setters named after the day and night fields and come out
 * through getters that alias them under several names: conditionDay through getDayCondition,
 * getDayWeather, getDayText, getCondition and getDayDescription; conditionNight through four night
 * getters; imgDay through getWeatherCode, getDayIconCode and getDayWeatherCode; tempDay through
 * getHighTemp and getMaxTemp; tempNight through getLowTemp and getMinTemp; sunrise and sunset
 * through two getters each. No field has an initializer, so each getter returns null until its
 * setter has run.
 */
package com.taltedex.weather.entities;

import java.io.Serializable;

/**
 * One day of the "forecast_conditions" list, filled by WeatherCityStore.
 */
public class DailyForecast implements Serializable {

    /**
     * Returned by getDate as stored, with no parsing here, unlike CurrentWeather.getDate, which
     * formats epoch seconds.
     */
    private String date;

    private String updateTime;

    private String sunrise;

    private String sunset;

    /**
     * Any change to how this field is filled reaches all five daytime-condition getters at once,
     * including getCondition's padded-day check.
     */
    private String conditionDay;

    private String imgDay;

    /**
     * Read as the day's high, with tempNight as the low; nothing here checks that the high is not
     * below the low.
     */
    private String tempDay;

    private String windDirectDay;

    private String windPowerDay;

    /**
     * Only the daytime wind speed has a getter, getWindSpeed; the value in windSpeedNight is
     * stored by its setter alone.
     */
    private String windSpeedDay;

    private String conditionNight;

    private String imgNight;

    private String moonPhase;

    private String moonrise;

    private String moonset;

    private String tempNight;

    private String windDirectNight;

    private String windPowerNight;

    private String windSpeedNight;

    private String pm25;

    private String visibility;

    private String precipitation;

    private String dswrf;

    private String cloudRate;

    private String aqi;

    /**
     * The four index blocks are separate subclasses of IndexBlock, so the compiler keeps a
     * CarWashIndex out of this field even though all four carry the same two strings.
     */
    private ClothingIndex clothingIndex;

    private CarWashIndex carWashIndex;

    private UvIndex uvIndex;

    private ColdIndex coldIndex;

    private String pressure;

    private String dewPoint;

    private String humidity;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    // Sunrise starts the daytime window.
    public String getStartTime() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    // Sunset ends the daytime window.
    public String getEndTime() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getDayCondition() {
        return conditionDay;
    }

    public String getDayWeather() {
        return conditionDay;
    }

    public void setConditionDay(String conditionDay) {
        this.conditionDay = conditionDay;
    }

    // The daytime icon code (imgDay) is the day's weather code.
    public String getWeatherCode() {
        return imgDay;
    }

    public void setImgDay(String imgDay) {
        this.imgDay = imgDay;
    }

    public String getHighTemp() {
        return tempDay;
    }

    public void setTempDay(String tempDay) {
        this.tempDay = tempDay;
    }

    public String getDayWindDirection() {
        return windDirectDay;
    }

    public void setWindDirectDay(String windDirectDay) {
        this.windDirectDay = windDirectDay;
    }

    public String getDayWindLevel() {
        return windPowerDay;
    }

    public void setWindPowerDay(String windPowerDay) {
        this.windPowerDay = windPowerDay;
    }

    public void setWindSpeedDay(String windSpeedDay) {
        this.windSpeedDay = windSpeedDay;
    }

    public String getNightCondition() {
        return conditionNight;
    }

    public String getNightWeather() {
        return conditionNight;
    }

    public void setConditionNight(String conditionNight) {
        this.conditionNight = conditionNight;
    }

    public String getNightWeatherCode() {
        return imgNight;
    }

    public void setImgNight(String imgNight) {
        this.imgNight = imgNight;
    }

    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }

    public void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(String moonset) {
        this.moonset = moonset;
    }

    public String getLowTemp() {
        return tempNight;
    }

    public void setTempNight(String tempNight) {
        this.tempNight = tempNight;
    }

    public String getNightWindDirection() {
        return windDirectNight;
    }

    public void setWindDirectNight(String windDirectNight) {
        this.windDirectNight = windDirectNight;
    }

    public String getNightWindLevel() {
        return windPowerNight;
    }

    public void setWindPowerNight(String windPowerNight) {
        this.windPowerNight = windPowerNight;
    }

    public void setWindSpeedNight(String windSpeedNight) {
        this.windSpeedNight = windSpeedNight;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public void setDswrf(String dswrf) {
        this.dswrf = dswrf;
    }

    public void setCloudRate(String cloudRate) {
        this.cloudRate = cloudRate;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setClothingIndex(ClothingIndex clothingIndex) {
        this.clothingIndex = clothingIndex;
    }

    public void setCarWashIndex(CarWashIndex carWashIndex) {
        this.carWashIndex = carWashIndex;
    }

    public void setUvIndex(UvIndex uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setColdIndex(ColdIndex coldIndex) {
        this.coldIndex = coldIndex;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    /**
     * Another alias of conditionDay, so it matches getDayCondition, getDayWeather, getCondition
     * and getDayDescription.
     */
    public String getDayText() {
        return conditionDay;
    }

    public String getDayIconCode() {
        return imgDay;
    }

    public String getMaxTemp() {
        return tempDay;
    }



    /**
     * Returns the daytime speed only; the night speed is not combined with it.
     */
    public String getWindSpeed() {
        return windSpeedDay;
    }

    public String getNightText() {
        return conditionNight;
    }

    public String getNightIconCode() {
        return imgNight;
    }

    /**
     * Another alias of tempNight, identical to getLowTemp.
     */
    public String getMinTemp() {
        return tempNight;
    }



    public String getVisibility() {
        return visibility;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    /**
     * Returns the dswrf field as given, with no unit conversion.
     */
    public String getSolarRadiation() {
        return dswrf;
    }

    // A day without conditions is one the month grid pads in.
    public String getCondition() {
        return conditionDay;
    }

    public String getDayDescription() {
        return conditionDay;
    }

    public String getNightDescription() {
        return conditionNight;
    }

    public String getDayWeatherCode() {
        return imgDay;
    }


    public String getPressure() {
        return pressure;
    }

    public String getDewPoint() {
        return dewPoint;
    }

    /**
     * Null when no clothing block was set; the car-wash, UV and cold getters below behave the same
     * way.
     */
    public ClothingIndex getClothingIndex() {
        return clothingIndex;
    }

    public CarWashIndex getCarWashIndex() {
        return carWashIndex;
    }

    public UvIndex getUvIndex() {
        return uvIndex;
    }

    public ColdIndex getColdIndex() {
        return coldIndex;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setDewPoint(String dewPoint) {
        this.dewPoint = dewPoint;
    }

    /**
     * One index block of a day: its description and its value.
     */
    public static class IndexBlock implements Serializable {

        /**
         * Stored by setDesc; only index is read back, through getValue.
         */
        private String desc;

        private String index;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        /**
         * Returns index, not desc, so the block's description text cannot be read through
         * IndexBlock or its four subclasses.
         */
        public String getValue() {
            return index;
        }
    }

    /** The "cycomfort" block: clothing advice. */
    public static class ClothingIndex extends IndexBlock {
    }

    /** The "cycarWashing" block. */
    public static class CarWashIndex extends IndexBlock {
    }

    /** The "cyuvi" block. */
    public static class UvIndex extends IndexBlock {
    }

    /** The "cycoldRisk" block. */
    public static class ColdIndex extends IndexBlock {
    }

}
