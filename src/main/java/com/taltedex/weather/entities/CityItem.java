/*
 * A mutable holder for one grid cell of the city manager. Callers fill it through setters and read
 * it back, and it holds no logic beyond storage.
 */
package com.taltedex.weather.entities;

/**
 * One cell of the city manager's grid: a saved city's name and today's weather as shown, or,
 * with only a label, the add-city cell.
 */
public class CityItem {

    /**
     * Null until set, like the other text fields.
     */
    private String cityId;
    private String cityName;
    /**
     * For the add-city cell only this is set, and the city and weather fields stay null.
     */
    private String label;
    private String weather;
    private String tempRange;
    private String currentTemp;
    /**
     * A number, unlike the text fields; 0 until set.
     */
    private int aqi;
    /** -1 while the city has no icon to show. */
    private int iconRes = -1;
    private int order;
    private boolean location;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTempRange() {
        return tempRange;
    }

    public void setTempRange(String tempRange) {
        this.tempRange = tempRange;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Callers pass -1 to show no icon; any other value is kept as given.
     */
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }
}
