package com.taltedex.weather.utils;

import com.taltedex.weather.entities.TimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm"};

    /**
     * Calendar days from the first to the second: positive when the second is later.
     */
    public static int daysBetween(Calendar from, Calendar to) {
        return (int) ((startOfDay(to) - startOfDay(from)) / (24L * 60 * 60 * 1000));
    }

    public static int daysBetween(Date from, Date to) {
        return daysBetween(toCalendar(from), toCalendar(to));
    }

    /**
     * The same as daysBetween: 0 for the same day, positive when the second is later.
     */
    public static int compareDays(Calendar from, Calendar to) {
        return daysBetween(from, to);
    }

    /** Whole minutes from the first moment to the second (milliseconds): positive when the second is later. */
    public static long minutesBetween(long from, long to) {
        return (to - from) / (60 * 1000);
    }

    public static boolean isToday(Date date) {
        return daysBetween(toCalendar(date), Calendar.getInstance()) == 0;
    }

    public static boolean isTomorrow(Date date) {
        return daysBetween(Calendar.getInstance(), toCalendar(date)) == 1;
    }

    /** Today as "M月d日". */
    public static String getDateText() {
        return new SimpleDateFormat("M月d日").format(new Date());
    }

    /** Today's weekday as "周一". */
    public static String getWeekText() {
        return TimeFormat.getWeekName(null, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Reads a date, a date with time, or a bare "HH:mm" time; null when none of them fits.
     */
    public static Date parseDate(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** A date-time such as "2024-05-01 05:12:00" as "05:12"; the text as it is when parseDate can't read it. */
    public static String formatTime(String text) {
        Date date = parseDate(text);
        return date == null ? text : new SimpleDateFormat("HH:mm").format(date);
    }

    /** The moment the text gives (parseDate), now when it gives none. */
    public static Calendar toCalendar(String text) {
        Date date = parseDate(text);
        return toCalendar(date == null ? new Date() : date);
    }

    /** Whether the time of day now is at or past that of the moment, e.g. the sun is up when given the sunrise. */
    public static boolean isDaytime(Calendar moment) {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
                >= moment.get(Calendar.HOUR_OF_DAY) * 60 + moment.get(Calendar.MINUTE);
    }

    /** The first and last years the calendar pages through (those of its date picker). */
    private static final int FIRST_YEAR = 1901;
    private static final int LAST_YEAR = 2048;

    public static boolean isSameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /**
     * Whether the calendar may not page on to the date: past LAST_YEAR going forward (direction
     * above 0), before FIRST_YEAR going back.
     */
    public static boolean isOutOfRange(int direction, Calendar date) {
        return direction > 0 ? date.get(Calendar.YEAR) > LAST_YEAR : date.get(Calendar.YEAR) < FIRST_YEAR;
    }

    /** Rows of a month page whose weeks start on firstDayOfWeek (a Calendar.DAY_OF_WEEK value). */
    public static int getWeekCount(Calendar month, int firstDayOfWeek) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int leading = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        return (leading + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    /** Moves the date back to the latest day on or before it that falls on dayOfWeek. */
    public static void toWeekStart(Calendar date, int dayOfWeek) {
        date.add(Calendar.DAY_OF_MONTH, -((date.get(Calendar.DAY_OF_WEEK) - dayOfWeek + 7) % 7));
    }

    private static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    // Noon rather than midnight, so a daylight-saving shift cannot move the division by a day.
    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() + day.get(Calendar.ZONE_OFFSET) + day.get(Calendar.DST_OFFSET);
    }
}
