package com.taltedex.weather.entities;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

import java.util.Calendar;

/**
 * The Chinese lunar date of a Gregorian day, computed by the lunar library (cn.6tail:lunar).
 * Months are zero-based here (0 is the first month, 正月); a leap month carries the number of the
 * month it follows and isLeap() is true. The static helpers take one-based lunar months.
 */
public class LunarDate {

    private final Lunar lunar;

    public LunarDate(Calendar calendar) {
        lunar = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).getLunar();
    }

    /** The lunar year: a January day before the new year still belongs to the previous year. */
    public int getYear() {
        return lunar.getYear();
    }

    public int getMonth() {
        return Math.abs(lunar.getMonth()) - 1;
    }

    public int getDay() {
        return lunar.getDay();
    }

    public boolean isLeap() {
        return lunar.getMonth() < 0;
    }

    /** The month's name without the leap mark, e.g. 正月, 冬月, 腊月. */
    @Override
    public String toString() {
        return monthName(getMonth() + 1, false);
    }

    /** The whole lunar date, e.g. 农历闰二月初一. */
    public String getLunarText() {
        return "农历" + format();
    }

    /** The lunar month and day, e.g. 闰二月初一. */
    public String format() {
        return monthName(getMonth() + 1, isLeap()) + getDayName(getDay());
    }

    /** Days of the (not leap) one-based month in that lunar year: 29 or 30. */
    public static int getMonthDays(int year, int month) {
        return LunarMonth.fromYm(year, month).getDayCount();
    }

    /** Days of the year's leap month, 0 when the year has none. */
    public static int getLeapMonthDays(int year) {
        int leap = leapMonth(year);
        return leap == 0 ? 0 : LunarMonth.fromYm(year, -leap).getDayCount();
    }

    /** The one-based month the year's leap month follows, 0 when the year has none. */
    public static int leapMonth(int year) {
        return LunarYear.fromYear(year).getLeapMonth();
    }

    /** 初一 … 三十 for days 1 to 30. */
    public static String getDayName(int day) {
        return LunarUtil.DAY[day];
    }

    public static String monthName(int month, boolean leap) {
        return (leap ? "闰" : "") + LunarUtil.MONTH[month] + "月";
    }
}
