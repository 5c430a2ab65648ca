package com.taltedex.weather.calendar.huangli;

import android.content.Context;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;
import com.nlf.calendar.util.SolarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Solar terms, festivals and the stem-branch (干支) names of a Gregorian day, handed on to the
 * lunar library. Months are one-based here.
 */
public class AlmanacHelper {

    /** The 24 solar terms in Gregorian order: two a month, 小寒 and 大寒 in January. */
    private static final String[] SOLAR_TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪",
            "大雪", "冬至"};

    public AlmanacHelper(Context context) {
    }

    private static Lunar lunar(int year, int month, int day) {
        return Solar.fromYmd(year, month, day).getLunar();
    }

    /**
     * The day of the month on which solar term number index (0 小寒 … 23 冬至) falls in that year;
     * term 2n and 2n + 1 both fall in month n + 1.
     */
    public static int getSolarTermDay(int year, int index) {
        int month = index / 2 + 1;
        int days = SolarUtil.getDaysOfMonth(year, month);
        for (int day = 1; day <= days; day++) {
            if (SOLAR_TERMS[index].equals(lunar(year, month, day).getJieQi())) {
                return day;
            }
        }
        return 0;
    }

    /** The solar term that falls on the day, or "" on any other day. */
    public String getSolarTermName(int year, int month, int day) {
        return lunar(year, month, day).getJieQi();
    }

    /** The month's major festivals, Gregorian and lunar, by day of the month. */
    public Map<Integer, String> getFestivals(int year, int month) {
        return festivals(year, month, false);
    }

    /** The month's traditional lunar observances (中和节, 寒衣节, 祭灶日 …), by day. */
    public Map<Integer, String> getImportantDays(int year, int month) {
        return festivals(year, month, true);
    }

    // A day with several names keeps the lunar one, else the first Gregorian one.
    private static Map<Integer, String> festivals(int year, int month, boolean lunarOthers) {
        Map<Integer, String> map = new HashMap<>();
        for (int day = 1; day <= SolarUtil.getDaysOfMonth(year, month); day++) {
            Solar solar = Solar.fromYmd(year, month, day);
            List<String> names = new ArrayList<>(lunarOthers ? solar.getLunar().getOtherFestivals() : solar.getLunar().getFestivals());
            if (!lunarOthers) {
                names.addAll(solar.getFestivals());
            }
            if (!names.isEmpty()) {
                map.put(day, names.get(0));
            }
        }
        return map;
    }

    /** The day's place in the sixty-day stem-branch cycle: 0 for 甲子 … 59 for 癸亥. */
    public int getDayIndex(int year, int month, int day) {
        return LunarUtil.getJiaZiIndex(getDayGanZhi(year, month, day));
    }

    public String getDayGanZhi(int year, int month, int day) {
        return lunar(year, month, day).getDayInGanZhi();
    }

    /** The month's stem and branch, the month starting at its solar term (节). */
    public String getMonthGanZhi(int year, int month, int day) {
        return lunar(year, month, day).getMonthInGanZhi();
    }

    /** The lunar year's stem and branch, the year starting at the lunar new year. */
    public static String getYearGanZhi(int year, int month, int day) {
        return lunar(year, month, day).getYearInGanZhi();
    }

    /** The lunar year's zodiac animal (生肖). */
    public static String getYearAnimal(int year, int month, int day) {
        return lunar(year, month, day).getYearShengXiao();
    }
}
