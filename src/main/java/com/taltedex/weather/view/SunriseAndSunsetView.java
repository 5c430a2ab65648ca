package com.taltedex.weather.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taltedex.weather.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * The sun's arc for a day given by its sunrise and sunset times ("HH:mm"): the sun stands where
 * the time of day puts it between the two.
 */
public class SunriseAndSunsetView extends SunriseView {

    public SunriseAndSunsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSunTimes(String sunrise, String sunset, boolean isDay) {
        Date rise = DateUtils.parseDate(sunrise);
        Date set = DateUtils.parseDate(sunset);
        if (rise == null || set == null) {
            setProgress(0);
            return;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int riseMinute = minuteOfDay(rise);
        int setMinute = minuteOfDay(set);
        if (!isDay || setMinute <= riseMinute) {
            setProgress(minute < riseMinute ? 0 : 1);
        } else {
            setProgress(Math.max(0, Math.min(1, (minute - riseMinute) / (float) (setMinute - riseMinute))));
        }
    }

    private static int minuteOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
