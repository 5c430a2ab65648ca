package com.taltedex.weather.voice;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The rules that pick an alarm's next time: today or tomorrow, then the next chosen weekday. */
public class AlarmTimeRulesTest {

    private static final int WEEKDAYS = 0x1f;

    @Test
    public void daysUntilTheNextChosenDay() {
        assertEquals(-1, new Alarm.DaysOfWeek(0).getDaysUntilNext(day(Calendar.MONDAY)));
        assertEquals(0, new Alarm.DaysOfWeek(WEEKDAYS).getDaysUntilNext(day(Calendar.WEDNESDAY)));
        assertEquals(2, new Alarm.DaysOfWeek(WEEKDAYS).getDaysUntilNext(day(Calendar.SATURDAY)));
        // Sunday is bit 6, and the week wraps round to Monday (bit 0).
        assertEquals(0, new Alarm.DaysOfWeek(0x40).getDaysUntilNext(day(Calendar.SUNDAY)));
        assertEquals(1, new Alarm.DaysOfWeek(0x01).getDaysUntilNext(day(Calendar.SUNDAY)));
    }

    @Test
    public void nextOccurrenceIsTodayTomorrowOrTheNextChosenDay() {
        Calendar passed = minutesFromNow(-1);
        Calendar coming = minutesFromNow(2);
        Calendar tomorrow = (Calendar) passed.clone();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.getTimeInMillis(), next(passed, new Alarm.DaysOfWeek(0)));
        assertEquals(coming.getTimeInMillis(), next(coming, new Alarm.DaysOfWeek(0)));

        // Only the weekday two days after the coming time is chosen.
        Calendar twoDaysOn = (Calendar) coming.clone();
        twoDaysOn.add(Calendar.DATE, 2);
        Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(0);
        days.setDay((twoDaysOn.get(Calendar.DAY_OF_WEEK) + 5) % 7, true);
        assertEquals(twoDaysOn.getTimeInMillis(), next(coming, days));
    }

    private static long next(Calendar time, Alarm.DaysOfWeek days) {
        return AlarmScheduler.getNextOccurrence(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), days).getTimeInMillis();
    }

    private static Calendar day(int dayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return calendar;
    }

    /** This many minutes from now, on the whole minute. */
    public static Calendar minutesFromNow(int minutes) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        time.add(Calendar.MINUTE, minutes);
        return time;
    }
}
