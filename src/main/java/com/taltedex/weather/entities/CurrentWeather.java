/*
 * Holds one city's current-conditions reading as plain strings, set field by field through setters
 * and read back through getters whose names often differ from the fields they return. Several
 * getters share a field: getCondition and getWeatherText both return weather, getTempRange and
 * getFeelsLike both return realFeel, and getRainHint and getRainTip both read the description of
 * the nested minutely block. The living-index list and the two precipitation series are created
 * empty and handed out by reference, so whoever fills them adds entries to the returned lists.
 * Every class here is Serializable, so a whole reading can be serialized together with its nested
 * blocks.
 */
package com.taltedex.weather.entities;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Current conditions of a city, filled from the "current_conditions" block by WeatherCityStore.
 */
public class CurrentWeather implements Serializable {

    /**
     * The condition text; until setWeather runs, getCondition and getWeatherText both return null.
     */
    private String weather;

    private String temp;

    private String icon;

    private String humidity;

    private String pressure;

    private String windSpeed;

    private String windDirect;

    private String windPower;

    private String conditionId;

    private String realFeel;

    private String tips;

    private String uvi;

    /**
     * Kept as the raw string received: getUpdateTime returns it unchanged, while getDate parses it
     * as epoch seconds.
     */
    private String updateTime;

    private String visibility;

    private boolean airAvailable;

    private String airCityName;

    private String airPubTime;

    private String pm10;

    private String pm25;

    private String so2;

    private String no2;

    private String co;

    private String o3;

    private String aqiValue;

    private String aqiRank;

    /**
     * Starts empty rather than null, so getLivingIndexes never returns null; with no setter, the
     * list is filled through the reference that getter returns.
     */
    private ArrayList<LivingIndexItem> livingIndexes = new ArrayList<LivingIndexItem>();

    /**
     * Unlike the list above, this starts null and stays null until setComfortIndex runs.
     */
    private ComfortIndex comfortIndex;

    /**
     * May stay null; getRainHint and getRainTip check for that before reading its description.
     */
    private MinutelyPrecipitation minutely;

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getCondition() {
        return weather;
    }

    public String getWeatherText() {
        return weather;
    }

    public String getTemperature() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindDirection() {
        return windDirect;
    }

    public void setWindDirect(String windDirect) {
        this.windDirect = windDirect;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getWeatherCode() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    // The feels-like temperature, shown beside the reading on the weather page.
    public String getTempRange() {
        return realFeel;
    }

    // The reading's time (update_time, in seconds), e.g. 5月1日 09:55; null without one.
    public String getDate() {
        try {
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, and
            // the catch turns that into null. Seconds are scaled to milliseconds for Date, e.g.
            // "60" becomes 60000 ms, formatted in the default time zone. 月 and 日 are not ASCII
            // letters, so SimpleDateFormat copies them as literal text. The multiplication is
            // unchecked, so a value above Long.MAX_VALUE / 1000 overflows instead of reaching the
            // catch.
            return new SimpleDateFormat("M月d日 HH:mm").format(new Date(Long.parseLong(updateTime) * 1000));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setRealFeel(String realFeel) {
        this.realFeel = realFeel;
    }

    // The server's tips text serves as the short weather summary.
    public String getSummary() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setAirAvailable(boolean airAvailable) {
        this.airAvailable = airAvailable;
    }

    public void setAirCityName(String airCityName) {
        this.airCityName = airCityName;
    }

    public void setAirPubTime(String airPubTime) {
        this.airPubTime = airPubTime;
    }

    // The air block's city: the station data the AQI figures come from.
    public String getSource() {
        return airCityName;
    }

    // The air block carries no quality text; the AQI screen shows its placeholder for it.
    public String getQuality() {
        // Returns null whatever has been set; none of the stored air fields feed this getter.
        return null;
    }

    public String getPublishTime() {
        return airPubTime;
    }

    public String getPm10() {
        return pm10;
    }

    public String getPm25() {
        return pm25;
    }

    public String getCo() {
        return co;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setSo2(String so2) {
        this.so2 = so2;
    }

    public void setNo2(String no2) {
        this.no2 = no2;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public String getAqi() {
        return aqiValue;
    }

    public void setAqiValue(String aqiValue) {
        this.aqiValue = aqiValue;
    }

    public void setAqiRank(String aqiRank) {
        this.aqiRank = aqiRank;
    }

    public String getFeelsLike() {
        return realFeel;
    }

    public String getUltravioletIntensity() {
        return uvi;
    }

    /**
     * The nowcast sentence of the minutely block, e.g. "未来两小时不会下雨，放心出门吧"; null
     * without the block.
     */
    public String getRainHint() {
        // Uses the same expression as getRainTip, so the two always agree; the null check covers a
        // reading that has no minutely block.
        return minutely == null ? null : minutely.description;
    }

    public ArrayList<LivingIndexItem> getLivingIndexes() {
        // Returns the live list, not a copy, so entries a caller adds or removes change this
        // reading.
        return livingIndexes;
    }

    // The comfort block, whose text follows the feels-like temperature on the weather page.
    public ComfortIndex getDetail() {
        // Null until setComfortIndex runs; its text is read through ComfortIndex.getText.
        return comfortIndex;
    }

    // The next two hours' precipitation outlook of the minutely block.
    public String getRainTip() {
        return minutely == null ? null : minutely.description;
    }

    public void setComfortIndex(ComfortIndex comfortIndex) {
        this.comfortIndex = comfortIndex;
    }

    public void setMinutely(MinutelyPrecipitation minutely) {
        this.minutely = minutely;
    }

    /**
     * One entry of the "indexs" living index list.
     */
    public static class LivingIndexItem implements Serializable {

        private String day;

        private String name;

        /**
         * Written by both setStatus and setLevel, so whichever runs last wins; getValue returns
         * it.
         */
        private String status;

        /**
         * Written by both setDesc and setDetail, so whichever runs last wins; getDetail returns
         * it.
         */
        private String desc;

        public String getDetail() {
            return desc;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return status;
        }

        public void setLevel(String level) {
            this.status = level;
        }

        public void setDetail(String detail) {
            this.desc = detail;
        }
    }

    /**
     * The "cycomfort" block.
     */
    public static class ComfortIndex implements Serializable {

        /**
         * Stored by setIndex; only desc is read back, through getText.
         */
        private String index;

        private String desc;

        public void setIndex(String index) {
            this.index = index;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getText() {
            return desc;
        }
    }

    /**
     * The "minutely" block with its two precipitation series.
     */
    public static class MinutelyPrecipitation implements Serializable {

        private String dataSource;

        private String description;

        /**
         * Both series start empty and have no setters; PrecipitationPoint entries are appended to
         * the lists the two getters return.
         */
        private ArrayList<PrecipitationPoint> precipitation = new ArrayList<PrecipitationPoint>();

        private ArrayList<PrecipitationPoint> precipitation2h = new ArrayList<PrecipitationPoint>();

        public void setDataSource(String dataSource) {
            this.dataSource = dataSource;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Returns the live list, so appends made through it change this block.
         */
        public ArrayList<PrecipitationPoint> getPrecipitation() {
            return precipitation;
        }

        public ArrayList<PrecipitationPoint> getPrecipitation2h() {
            return precipitation2h;
        }
    }

    /**
     * One point of a precipitation series.
     */
    public static class PrecipitationPoint implements Serializable {

        /**
         * A primitive double, so a point whose setValue never runs holds 0.0.
         */
        private double value;

        public void setValue(double value) {
            this.value = value;
        }
    }

}
