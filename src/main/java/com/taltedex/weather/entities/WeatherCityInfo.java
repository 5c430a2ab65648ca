package com.taltedex.weather.entities;

import java.io.Serializable;

/**
 * One city of the AQI ranking.
 */
public class WeatherCityInfo implements Serializable {

    public String province;
    public String name;
    public int aqi;
    public String code;
    public int rank;
}
