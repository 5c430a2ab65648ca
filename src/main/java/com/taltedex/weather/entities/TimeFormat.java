package com.taltedex.weather.entities;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormat {

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * The short weekday name for a Calendar.DAY_OF_WEEK value.
     */
    public static String getWeekName(Context context, int dayOfWeek) {
        return WEEK_NAMES[(dayOfWeek - Calendar.SUNDAY + 7) % 7];
    }

    /** 7 gives "07", 12 gives "12". */
    public static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** "7" gives "07"; longer texts stay as they are. */
    public static String twoDigits(String value) {
        return value.length() < 2 ? "0" + value : value;
    }

    /**
     * A time in milliseconds written with the given pattern, e.g. "MM-dd HH:mm".
     */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
