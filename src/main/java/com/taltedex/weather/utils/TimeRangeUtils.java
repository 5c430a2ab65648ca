package com.taltedex.weather.utils;

import java.util.Calendar;

public class TimeRangeUtils {

    /**
     * 判断当前时间是否在[startTime, endTime]区间，注意时间格式要一致
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static boolean isNowInRange(String startTime, String endTime) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return isHourInRange(startTime, endTime, hour, minute);
    }

    private static boolean isHourInRange(String startTime, String endTime, int hour, int minute) {
        boolean flag = true;
        // If either bound is empty or unparsable, flag stays true.
        if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime) && (DateUtils.parseDate(endTime) != null) && (DateUtils.parseDate(startTime) != null)) {
            Calendar c_end = Calendar.getInstance();
            c_end.setTime(DateUtils.parseDate(endTime));
            // Only the hour and minute of each bound are used; the date part is ignored.
            int end_hour = c_end.get(Calendar.HOUR_OF_DAY);
            int end_minute = c_end.get(Calendar.MINUTE);
            Calendar c_start = Calendar.getInstance();
            c_start.setTime(DateUtils.parseDate(startTime));
            int start_hour = c_start.get(Calendar.HOUR_OF_DAY);
            int start_minute = c_start.get(Calendar.MINUTE);
            // The time is checked against both the start and the end.
            // Both bounds count as outside: with 06:30 to 19:00, 06:30 and 19:00 give
            // false, while 06:31 and 18:59 give true.
            if (hour > end_hour || (hour == end_hour && minute >= end_minute)) {
                flag = false;
            } else if (hour < start_hour || (hour == start_hour && minute <= start_minute)) {
                flag = false;
            }
        }
        return flag;
    }
}
