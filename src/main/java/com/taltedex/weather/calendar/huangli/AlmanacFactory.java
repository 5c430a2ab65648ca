package com.taltedex.weather.calendar.huangli;

import android.text.TextUtils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;

import org.json.JSONArray;

import java.util.Calendar;
import java.util.List;

import v4.AlmanacInfo;

/**
 * Builds a day's almanac entries from the lunar library. The entries are read for the date
 * itself; the day's stem and branch that callers pass along name that same day.
 */
public class AlmanacFactory {

    public static AlmanacInfo create(Calendar calendar, String dayGan, String dayZhi) {
        Lunar lunar = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).getLunar();
        JSONArray times = new JSONArray();
        List<LunarTime> lunarTimes = lunar.getTimes();
        // The library lists the early 子 period of the day and the late one of the night; the
        // twelve from the early 子 on are kept.
        for (int i = 0; i < 12; i++) {
            times.put(lunarTimes.get(i).getTianShenLuck());
        }
        return new AlmanacInfo(TextUtils.join(" ", lunar.getDayYi()), TextUtils.join(" ", lunar.getDayJi()),
                lunar.getDayChongDesc() + " 煞" + lunar.getDaySha(), lunar.getDayNaYin(),
                lunar.getPengZuGan() + " " + lunar.getPengZuZhi(), TextUtils.join(" ", lunar.getDayJiShen()),
                TextUtils.join(" ", lunar.getDayXiongSha()), lunar.getDayPositionCaiDesc(),
                lunar.getXiu() + "宿" + lunar.getXiuLuck(), lunar.getDayTianShen() + lunar.getDayTianShenLuck(),
                "胎神 " + lunar.getDayPositionTai(), times.toString());
    }
}
