package com.taltedex.weather.entities;

/**
 * One row of the app's city list: the county code (the weather city id), province and name.
 */
public class CityInfo {

    private final String county;
    private final String province;
    private final String name;

    public CityInfo(String county, String province, String name) {
        this.county = county;
        this.province = province;
        this.name = name;
    }

    public String getCounty() {
        return county;
    }

    public String getProvince() {
        return province;
    }

    public String getName() {
        return name;
    }
}
