/*
 * Turns a numeric weather condition code into a drawable resource id through one switch. The
 * notification and widget variants delegate to the same mapping, so all three return the same icon
 * for a given code.
 */
package com.taltedex.weather.entities;

import com.taltedex.weather.R;

/**
 * Maps the server's weather condition codes to icons.
 */
public class WeatherIcons {

    public static int getWeatherIcon(int code) {
        switch (code) {
            case 0:
            case 30:
                return R.drawable.weather_icon_sunny;
            case 1:
            case 31:
                return R.drawable.weather_icon_cloudy;
            case 2:
                return R.drawable.weather_icon_overcast;
            case 4:
            case 5:
                return R.drawable.weather_icon_thunder;
            case 6:
            case 19:
                return R.drawable.weather_icon_sleet;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return R.drawable.weather_icon_snow;
            case 18:
            case 32:
                return R.drawable.weather_icon_fog;
            case 20:
            case 29:
            case 35:
            case 36:
                return R.drawable.weather_icon_dust;
            case 45:
            case 46:
                return R.drawable.weather_icon_haze;
            default:
                // Rain codes are 3, 7 to 12, 21 to 28 and 33. They are checked here as ranges
                // because a switch has no range cases. Any other code, such as 34, 37 or a
                // negative one, gets the unknown icon.
                if (code == 3 || (code >= 7 && code <= 12) || (code >= 21 && code <= 28) || code == 33) {
                    return R.drawable.weather_icon_rain;
                }
                return R.drawable.weather_icon_unknown;
        }
    }

    public static int getNotificationIcon(int code) {
        return getWeatherIcon(code);
    }

    public static int getWidgetWeatherIcon(int code) {
        return getWeatherIcon(code);
    }
}
