/*
 * Lets the user pick an hour and minute on scroll wheels, keeping a working Calendar and telling a
 * listener after each change. initPicker must run first: it copies the caller's date and time into
 * a new Calendar, inflates the layout and calls setupWheels. setupWheels builds year, month, day,
 * hour and minute wheels from that Calendar, showing only hour and minute while the other three
 * stay hidden at the starting date. Each wheel's change listener rebuilds the Calendar from the
 * getters and notifies the listener; the year and month listeners also resize the day wheel for
 * month length and leap years. getTime combines the hidden date wheels with the chosen time.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taltedex.weather.R;
import com.taltedex.weather.calendar.view.picker.ArrayWheelAdapter;
import com.taltedex.weather.calendar.view.picker.NumericWheelAdapter;
import com.taltedex.weather.calendar.view.picker.OnWheelChangedListener;
import com.taltedex.weather.calendar.view.picker.WheelView;
import com.taltedex.weather.entities.LunarDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ClockDatePicker extends FrameLayout {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    /**
     * Picks numeric Gregorian adapters when true and lunar label adapters from getMonthLabels and
     * getDayLabels when false.
     */
    private boolean solarCalendar = true;
    /**
     * When false, getMonthLabels treats every year as having no leap month.
     */
    private boolean leapMonthAllowed = true;
    private boolean leapMonthShown = true;

    /**
     * Year wheel index 0 is 1901 and the last index, 147, is 2048; getYear adds this offset back.
     */
    private static int MIN_YEAR = 1901;
    private static int MAX_YEAR = 2048;
    /**
     * Working copy updated by every listener; getHour and getMinute read from it when their wheels
     * are not visible.
     */
    Calendar calendar;
    private OnDateChangedListener changeListener;
    /**
     * Hour cached by the hour listener and by initPicker; the minute listener writes this value,
     * not the hour wheel's, into the Calendar.
     */
    int hourValue;
    int minuteValue;
    private static boolean lunar;

    public int getDay() {
        // Adds 1 because index 0 on the day wheel is day 1.
        return dayWheel.getCurrentItem() + 1;
    }

    public int getHour() {
        // 0 is View.VISIBLE; setupWheels makes the hour and minute wheels visible, so after
        // initPicker these read the wheels.
        if (hourWheel.getVisibility() == 0) {
            return hourWheel.getCurrentItem();
        } else {
            return calendar.get(Calendar.HOUR_OF_DAY);
        }
    }

    public int getMinute() {
        if (minuteWheel.getVisibility() == 0) {
            return minuteWheel.getCurrentItem();
        } else {
            return calendar.get(Calendar.MINUTE);
        }
    }

    public int getMonth() {
        // Returns the 0-based index, the same scale as Calendar.MONTH, so getTime passes it
        // straight to Calendar.set.
        return monthWheel.getCurrentItem();
    }

    public int getRawDay() {
        return dayWheel.getCurrentItem() + 1;
    }

    public int getRawMonth() {
        return monthWheel.getCurrentItem();
    }

    public Calendar getTime() {
        Calendar c = Calendar.getInstance();
        // Seconds are set to 0, but milliseconds are left from the moment getInstance ran.
        c.set(getYear(), getMonth(), getDay(), getHour(), getMinute(), 0);
        return c;
    }

    public int getYear() {
        return yearWheel.getCurrentItem() + MIN_YEAR;
    }

    public interface OnDateChangedListener {
        void onDateChanged(ClockDatePicker picker);
    }

    /**
     * Neither constructor builds the wheels; initPicker must run before any getter or getTime,
     * since they read the wheel fields.
     */
    public ClockDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns this for chaining; a listener set before initPicker also receives the notification
     * made at the end of setupWheels.
     */
    public ClockDatePicker setOnDateChangedListener(OnDateChangedListener listener) {
        changeListener = listener;
        return this;
    }

    public ClockDatePicker(Context context, Calendar calendar) {
        super(context);
    }

    public void initPicker(Context context, Calendar calendar) {
        // A fresh instance, so wheel changes never touch the caller's Calendar; second and
        // millisecond stay from the current time.
        this.calendar = Calendar.getInstance();
        this.calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
        // Seeds the hour the minute listener uses until the hour wheel changes.
        hourValue = this.calendar.get(Calendar.HOUR_OF_DAY);
        this.calendar.get(Calendar.MINUTE);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and added after removeAllViews, so calling initPicker again
        // replaces the old wheels.
        View top = inflater.inflate(R.layout.layout_clock_calendar_date_picker, null);
        bindViews(top, this.calendar, lunar);
        removeAllViews();
        addView(top);
    }

    private void bindViews(View top, Calendar calendar, boolean lunar) {
        setupWheels(top);
    }

    /**
     * Sets up the year, month, day, hour and minute wheels.
     */
    public void setupWheels(View top) {

        // Year
        int year = calendar.get(Calendar.YEAR);
        // Month
        int month = calendar.get(Calendar.MONTH);
        // Day
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Hour
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Minute
        int minute = calendar.get(Calendar.MINUTE);

        LunarDate ld = new LunarDate(calendar);
        // List of month with 31,30 days
        String[] monthsOf31Days = new String[]{"1", "3", "5", "7", "8", "10",
                "12"};
        String[] monthsOf30Days = new String[]{"4", "6", "9", "11"};

        // Month numbers are kept as strings and looked up with String.valueOf(month + 1); February
        // is in neither list and falls through to the leap-year test.
        List<String> leftDays = Arrays.asList(monthsOf31Days);
        List<String> smalleDays = Arrays.asList(monthsOf30Days);

        // Year
        yearWheel = (WheelView) top.findViewById(R.id.year);
        // The starting index is year - 1901, so the Calendar's year is expected within 1901 to
        // 2048.
        yearWheel.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR));
        yearWheel.setCyclic(true);
        yearWheel.setLabel("年");
        if (solarCalendar) {
            yearWheel.setCurrentItem(year - MIN_YEAR);
        } else {
            yearWheel.setCurrentItem(ld.getYear() - MIN_YEAR);
        }

        // Month
        monthWheel = (WheelView) top.findViewById(R.id.month);
        if (solarCalendar) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
            // Calendar.MONTH is 0-based and maps straight to the index; the labels read 1 to 12.
            monthWheel.setCurrentItem(month);
            monthWheel.setLabel("月");
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthLabels(ld.getYear())));
            int m = ld.getMonth() + 1;
            // m moves one place further when a leap label sits before the date's month or when the
            // date is in the leap month itself, because getMonthLabels inserts that label after
            // its base month.
            if (leapMonthShown && ((m > LunarDate.leapMonth(ld.getYear()) && LunarDate.leapMonth(ld
                    .getYear()) > 0) || ld.isLeap())) {
                m++;
            }
            monthWheel.setCurrentItem(m - 1);
            monthWheel.setLabel("");
        }
        monthWheel.setCyclic(true);

        // Day
        dayWheel = (WheelView) top.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        if (solarCalendar) {
            // February 2024: "2" is in neither list, and 2024 % 4 == 0 with 2024 % 100 != 0 gives
            // 29 days; February 2023 gives 28.
            if (leftDays.contains(String.valueOf(month + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (smalleDays.contains(String.valueOf(month + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
            dayWheel.setCurrentItem(day - 1);
            dayWheel.setLabel("日");
        } else {
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayLabels(ld.getYear(),
                    ld.getMonth() + 1)));
            dayWheel.setCurrentItem(ld.getDay() - 1);
            dayWheel.setLabel("");
        }

        //时钟
        hourWheel = (WheelView) top.findViewById(R.id.hour);
        minuteWheel = (WheelView) top.findViewById(R.id.minute);

        // Year, month and day stay hidden but keep their starting positions, so getYear, getMonth
        // and getDay return the initial date.
        hourWheel.setVisibility(View.VISIBLE);
        minuteWheel.setVisibility(View.VISIBLE);
        yearWheel.setVisibility(View.GONE);
        monthWheel.setVisibility(View.GONE);
        dayWheel.setVisibility(View.GONE);

        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setCyclic(true);
        hourWheel.setLabel("时");
        hourWheel.setCurrentItem(hour);

        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        minuteWheel.setCyclic(true);
        minuteWheel.setLabel("分");
        minuteWheel.setCurrentItem(minute);

        // Listeners
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int year_num = newValue + MIN_YEAR;
                    // 判断大小月及是否闰年,用来确定"日"的数据
                    if (solarCalendar) {
                        if (leftDays.contains(String.valueOf(monthWheel
                                .getCurrentItem() + 1))) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                        } else if (smalleDays.contains(String
                                .valueOf(monthWheel.getCurrentItem() + 1))) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                        } else if ((year_num % 4 == 0 && year_num % 100 != 0)
                                || year_num % 400 == 0) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    } else {
                        monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthLabels(year_num)));
                        dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayLabels(year_num,
                                monthWheel.getCurrentItem() + 1)));
                    }

                    // Clamps the month to the last item if the rebuilt month adapter has fewer
                    // entries than the current index.
                    if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                        monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                    }

                    // Example: going from February 29, 2024 to 2023 rebuilds the day adapter with
                    // 28 items; index 28 is not below 28, so it moves to 27, day 28.
                    if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                        dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                    }

                    // Rebuilds the Calendar from every wheel so the listener sees a consistent
                    // date and time.
                    int year = ClockDatePicker.this.getYear();
                    int month = ClockDatePicker.this.getMonth();
                    int day = ClockDatePicker.this.getDay();
                    int hour = ClockDatePicker.this.getHour();
                    int min =ClockDatePicker.this.getMinute();
                    calendar.set(year, month, day, hour, min);
                    //根据改变的值，来设置当前的时间
                    if (changeListener != null) {
                        changeListener.onDateChanged(ClockDatePicker.this);
                    }
            }
        };


        // Month-wheel listener: newValue is the 0-based month, so month_num is 1-based for the
        // string lists and getDayLabels.
        OnWheelChangedListener listener1 = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                    int month_num = newValue + 1;
                    // 判断大小月及是否闰年,用来确定"日"的数据
                    if (solarCalendar) {
                        if (leftDays.contains(String.valueOf(month_num))) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                        } else if (smalleDays.contains(String
                                .valueOf(month_num))) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                        } else if (((yearWheel.getCurrentItem() + MIN_YEAR) % 4 == 0 && (yearWheel
                                .getCurrentItem() + MIN_YEAR) % 100 != 0)
                                || (yearWheel.getCurrentItem() + MIN_YEAR) % 400 == 0) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    } else {
                        dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayLabels(yearWheel
                                .getCurrentItem() + MIN_YEAR, month_num)));
                    }

                    // Example: moving from March 31, index 30, to April gives a 30-item adapter,
                    // so the day moves to index 29, April 30.
                    if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                        dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                    }

                    int year = ClockDatePicker.this.getYear();
                    int month = ClockDatePicker.this.getMonth();
                    int day = ClockDatePicker.this.getDay();
                    int hour = ClockDatePicker.this.getHour();
                    int min =ClockDatePicker.this.getMinute();
                    calendar.set(year, month, day, hour, min);
                    //根据改变的值，来设置当前的时间
                    if (changeListener != null) {
                        changeListener.onDateChanged(ClockDatePicker.this);
                    }

            }
        };

        // Day-wheel listener: the day range does not change here, so it only syncs the Calendar
        // and notifies.
        OnWheelChangedListener listener2 = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                    int year = ClockDatePicker.this.getYear();
                    int month = ClockDatePicker.this.getMonth();
                    int day = ClockDatePicker.this.getDay();
                    int hour = ClockDatePicker.this.getHour();
                    int min =ClockDatePicker.this.getMinute();
                    calendar.set(year, month, day, hour, min);
                    //根据改变的值，来设置当前的时间
                    if (changeListener != null) {
                        changeListener.onDateChanged(ClockDatePicker.this);
                    }
            }
        };

        // Stores the new hour in hourValue before writing the Calendar, so the minute listener
        // later keeps it.
        OnWheelChangedListener hourlistener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year = ClockDatePicker.this.getYear();
                int month = ClockDatePicker.this.getMonth();
                int day = ClockDatePicker.this.getDay();
                hourValue = ClockDatePicker.this.getHour();
                int min = ClockDatePicker.this.getMinute();
                calendar.set(year, month, day, hourValue, min);
                if (changeListener != null) {
                    changeListener.onDateChanged(ClockDatePicker.this);
                }
            }
        };
        OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year = ClockDatePicker.this.getYear();
                int month = ClockDatePicker.this.getMonth();
                int day = ClockDatePicker.this.getDay();
                minuteValue = ClockDatePicker.this.getMinute();
                // Uses the cached hourValue rather than getHour, together with the just-read
                // minute.
                calendar.set(year, month, day, hourValue, minuteValue);
                if (changeListener != null) {
                    changeListener.onDateChanged(ClockDatePicker.this);
                }
            }
        };

        // Listeners are added only after every wheel's starting position is set.
        yearWheel.addChangingListener(listener);
        monthWheel.addChangingListener(listener1);
        dayWheel.addChangingListener(listener2);
        hourWheel.addChangingListener(hourlistener);
        minuteWheel.addChangingListener(minuteListener);

        // Reports the starting value once, to a listener that was set before initPicker.
        if (changeListener != null) {
            changeListener.onDateChanged(ClockDatePicker.this);
        }

    }

    private String[] getMonthLabels(int year) {
        List<String> monthLabels = new ArrayList<>();

        int leapMonth = LunarDate.leapMonth(year);
        // With leapMonth at 0, no month number matches it, so no leap label is added.
        if (!leapMonthAllowed) {
            leapMonth = 0;
        }
        // If LunarDate.leapMonth returns 4, the labels run 1, 2, 3, 4, leap 4, 5 ... 12, giving 13
        // entries with the leap one at index 4.
        for (int month = 1; month <= 12; month++) {
            monthLabels.add(LunarDate.monthName(month, false).replaceAll("月", ""));
            if (leapMonthShown) {
                if (month == leapMonth) {
                    monthLabels.add(LunarDate.monthName(month, true).replaceAll("月", ""));
                }
            }
        }
        String[] labels = new String[monthLabels.size()];
        monthLabels.toArray(labels);
        return labels;
    }

    private String[] getDayLabels(int year, int month) {
        List<String> dayLabels = new ArrayList<>();
        // One label per day; LunarDate.getMonthDays decides the count for the given year and
        // 1-based month.
        for (int day = 1; day <= LunarDate.getMonthDays(year, month); day++) {
            dayLabels.add(LunarDate.getDayName(day));
        }
        String[] labels = new String[dayLabels.size()];
        dayLabels.toArray(labels);
        return labels;
    }

}
