/*
 * A serializable record of one city's weather, filled through setters and read by several screens
 * under different names. Many accessors are aliases over one field. Three getters and three
 * setters share the location flag, setTimestamp writes updateTime, the hourly list has three
 * getters, and the limit and alert lists two each. Changing a field therefore changes what every
 * alias returns. Most lists start empty and are returned as the live objects, so callers fill them
 * by adding to what the getter returns. The nested classes hold those lists' entries and the trend
 * highlights.
 */
package com.taltedex.weather.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Weather of one city as filled by WeatherCityStore and cached by Gson in the city maps.
 */
public class CityWeather implements Serializable {

    /**
     * Also returned by getId, so the two always agree.
     */
    private String cityId;

    private String cityName;

    // Behind isLocation, setLocated and setLocationCity.
    private boolean location;

    /**
     * Written by both setUpdateTime and setTimestamp, so whichever call comes last wins.
     */
    private long updateTime;

    /**
     * Stored and returned as given; nothing here ties it to updateTime.
     */
    private long addTime;

    private String dataSource;

    private CurrentWeather currentWeather;

    /**
     * Starts as an empty list so callers can add entries without a null check. Deserialised data
     * with this field replaces the list.
     */
    private ArrayList<DailyForecast> dailyForecasts = new ArrayList<DailyForecast>();

    /**
     * Backs getHourlyForecasts, getHourly and getWeatherTips alike.
     */
    private ArrayList<WeatherTip> hourlyForecasts = new ArrayList<WeatherTip>();

    // Behind getLimits and getCalendarDays.
    private ArrayList<CalendarDay> limits = new ArrayList<CalendarDay>();

    /**
     * Backs both getAlerts and getWarnings.
     */
    private ArrayList<AlertItem> alerts = new ArrayList<AlertItem>();

    /**
     * Has no setter; entries are added to the list that getEarthquakes returns.
     */
    private ArrayList<EarthquakeItem> earthquakes = new ArrayList<EarthquakeItem>();

    // The long-range figures of the trend screen; the weather answer the app parses carries none.
    private ArrayList<DailyForecast> extendedForecasts;

    /**
     * Date strings are kept as given; no format is checked here.
     */
    private String highTempDate;

    private String lowTempDate;

    /**
     * The four highlights have no setters and no initial value, so their getters return null
     * unless deserialised data supplies them.
     */
    private DateHighlight highTempInfo;

    private DateHighlight warmingInfo;

    private DateHighlight coolingInfo;

    private DateHighlight rainInfo;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    // OrderStorage keys the city order by city id.
    public String getId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isLocation() {
        return location;
    }

    /**
     * Reads the same field as isLocation and isLocationCity.
     */
    public boolean isLocated() {
        return location;
    }

    public boolean isLocationCity() {
        return location;
    }

    /**
     * All three location setters write the same field, so the last call decides.
     */
    public void setLocation(boolean location) {
        this.location = location;
    }

    public void setLocated(boolean located) {
        this.location = located;
    }

    public void setLocationCity(boolean locationCity) {
        this.location = locationCity;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    // When the weather was last fetched, in milliseconds.
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Writes the same field as setUpdateTime.
     */
    public void setTimestamp(long timestamp) {
        this.updateTime = timestamp;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    public ArrayList<DailyForecast> getDailyForecasts() {
        return dailyForecasts;
    }

    public ArrayList<WeatherTip> getHourlyForecasts() {
        return hourlyForecasts;
    }

    /**
     * The same list object as getHourlyForecasts.
     */
    public ArrayList<WeatherTip> getHourly() {
        return hourlyForecasts;
    }

    public ArrayList<WeatherTip> getWeatherTips() {
        return hourlyForecasts;
    }

    public ArrayList<CalendarDay> getLimits() {
        return limits;
    }

    /**
     * The same list object as getLimits.
     */
    public ArrayList<CalendarDay> getCalendarDays() {
        return limits;
    }

    public ArrayList<AlertItem> getAlerts() {
        return alerts;
    }

    /**
     * The same list object as getAlerts.
     */
    public ArrayList<AlertItem> getWarnings() {
        return alerts;
    }

    public ArrayList<EarthquakeItem> getEarthquakes() {
        return earthquakes;
    }

    /**
     * Returns null when no current weather is set instead of throwing; otherwise it returns the
     * string from CurrentWeather.getTemperature.
     */
    public String getCurrentTemp() {
        return currentWeather == null ? null : currentWeather.getTemperature();
    }

    /**
     * Unlike the other lists, this one has no initial value, so this can return null and callers
     * must check before iterating.
     */
    public ArrayList<DailyForecast> getExtendedForecasts() {
        return extendedForecasts;
    }

    public String getHighTempDate() {
        return highTempDate;
    }

    public String getLowTempDate() {
        return lowTempDate;
    }

    public DateHighlight getHighTempInfo() {
        return highTempInfo;
    }

    public DateHighlight getWarmingInfo() {
        return warmingInfo;
    }

    public DateHighlight getCoolingInfo() {
        return coolingInfo;
    }

    public DateHighlight getRainInfo() {
        return rainInfo;
    }

    /**
     * Days that stand out on the trend screen (high or low temperature, warming, cooling, rain).
     */
    public static class DateHighlight implements Serializable {

        /**
         * Null until setDates is called; getCount treats null as no dates.
         */
        private ArrayList<String> dates;

        public ArrayList<String> getDates() {
            return dates;
        }

        public void setDates(ArrayList<String> dates) {
            this.dates = dates;
        }

        /**
         * Three dates give 3, and a null list gives 0.
         */
        public int getCount() {
            return dates == null ? 0 : dates.size();
        }
    }

    /**
     * One hourly forecast entry.
     */
    public static class WeatherTip implements Serializable {

        /**
         * Every value is kept as a string exactly as set; no units are added and no numbers are
         * parsed here.
         */
        private String condition;

        private String hour;

        private String humidity;

        /**
         * iconDay and iconNight are read back through getDayWeatherCode and getNightWeatherCode.
         */
        private String iconDay;

        private String iconNight;

        private String pressure;

        /**
         * Read back through getFeelsLike.
         */
        private String realFeel;

        /**
         * Read back through getTemperature.
         */
        private String temp;

        private String uvi;

        /**
         * Read back through getWindDirection.
         */
        private String windDir;

        private String windSpeed;

        private String description;

        private String aqi;

        private String pm25;

        private String visibility;

        /**
         * Read back through getDateTime.
         */
        private String fullTime;

        private String precipitation;

        /**
         * Read back through getSolarRadiation.
         */
        private String dswrf;

        private String cloudRate;

        /**
         * Set through setWindPower but read through getWindLevel.
         */
        private String windPower;

        public String getWindLevel() {
            return windPower;
        }

        public void setWindPower(String windPower) {
            this.windPower = windPower;
        }

        public String getHour() {
            return hour;
        }

        public String getDateTime() {
            return fullTime;
        }

        public String getDayWeatherCode() {
            return iconDay;
        }

        public String getNightWeatherCode() {
            return iconNight;
        }

        public String getTemperature() {
            return temp;
        }

        public String getDescription() {
            return description;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public String getWindDirection() {
            return windDir;
        }

        public String getFeelsLike() {
            return realFeel;
        }

        public String getVisibility() {
            return visibility;
        }

        public String getPressure() {
            return pressure;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getPrecipitation() {
            return precipitation;
        }

        public String getSolarRadiation() {
            return dswrf;
        }

        public String getAqi() {
            return aqi;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setIconDay(String iconDay) {
            this.iconDay = iconDay;
        }

        public void setIconNight(String iconNight) {
            this.iconNight = iconNight;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public void setRealFeel(String realFeel) {
            this.realFeel = realFeel;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void setUvi(String uvi) {
            this.uvi = uvi;
        }

        public void setWindDir(String windDir) {
            this.windDir = windDir;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAqi(String aqi) {
            this.aqi = aqi;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }

        public void setFullTime(String fullTime) {
            this.fullTime = fullTime;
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
    }

    /**
     * One day of the "limit" list: a date and its prompt code.
     */
    public static class CalendarDay implements Serializable {

        /**
         * The date string is kept as given.
         */
        private String date;

        /**
         * One prompt string backs getTag, getCarRestriction and getWindDirection, so all three
         * return the same value.
         */
        private String prompt;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        // The prompt code (e.g. "W", "S", "DT" or plate digits) is the tag.
        public String getTag() {
            return prompt;
        }

        public String getCarRestriction() {
            return prompt;
        }

        public String getWindDirection() {
            return prompt;
        }
    }

    /**
     * One weather alert.
     */
    public static class AlertItem implements Serializable {

        private String content;

        private String infoId;

        private String title;

        /**
         * Read back through getPublishTime.
         */
        private String pubTime;

        private String level;

        /**
         * Read back through getRegion.
         */
        private String name;

        private String type;

        public void setContent(String content) {
            this.content = content;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        // The issuing office, e.g. "北京市气象台".
        public String getRegion() {
            return name;
        }

        public String getPublishTime() {
            return pubTime;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One earthquake report.
     */
    public static class EarthquakeItem implements Serializable {

        /**
         * Magnitude, depth and coordinates are kept as strings; nothing is parsed here.
         */
        private String magnitude;

        /**
         * Read back through getTime.
         */
        private String occurTime;

        private String depth;

        private String location;

        private String longitude;

        private String latitude;

        private String title;

        private String desc;

        public String getTime() {
            return occurTime;
        }

        public String getTitle() {
            return title;
        }

        public void setMagnitude(String magnitude) {
            this.magnitude = magnitude;
        }

        public void setOccurTime(String occurTime) {
            this.occurTime = occurTime;
        }

        public void setDepth(String depth) {
            this.depth = depth;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

}
