package com.taltedex.weather.entities;

/**
 * One row of the bundled city table that db.CityQuery reads: a searchable city with its weather
 * id, its province and its county code.
 */
public class CityInfo {

    private String cityId;
    private String name;
    private String province;
    private String county;

    public CityInfo(String cityId, String name, String province, String county) {
        this.cityId = cityId;
        this.name = name;
        this.province = province;
        this.county = county;
    }

    public String getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCounty() {
        return county;
    }
}
