package com.taltedex.weather.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.taltedex.weather.R;
import com.taltedex.weather.calendar.monthview.MainFrame;
import com.taltedex.weather.calendar.monthview.MonthScrollView;
import com.taltedex.weather.calendar.monthview.MonthViewContainer;
import com.taltedex.weather.calendar.monthview.WeekView;
import com.taltedex.weather.calendar.view.picker.DatePickerDialog;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.DateUtils;

import java.util.Calendar;

import holiday.HolidayManager;

/**
 * The calendar screen (万年历): the month pages, paged by a sideways swipe, over the chosen day's
 * lunar date and almanac entries; the title names the month and opens a date picker. The
 * holidays (休) and shifted working days (班) come from the holiday server, this year's and next
 * year's, and the pages redraw them when they arrive. Started without extras.
 */
public class CalendarActivity extends AppCompatActivity implements WeekView.OnDateChangeListener {

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private MonthScrollView scrollView;
    private MonthViewContainer monthContainer;
    private TextView titleView;

    private final BroadcastReceiver holidayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            monthContainer.refreshViews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        AppUtils2.setStatusBarColor(this, ContextCompat.getColor(this, R.color.calendar_title_bg));
        titleView = findViewById(R.id.calendar_title);
        scrollView = new MonthScrollView(this);
        ((MainFrame) findViewById(R.id.calendar_frame)).addView(scrollView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The month container is found by the id it gives itself; it passes vertical drags to its
        // scroll view and the chosen day to this screen.
        monthContainer = scrollView.findViewById(12);
        monthContainer.setParent(scrollView);
        monthContainer.setOnDateChangedListener(this);
        showWeekdays(monthContainer.getFirstDayType());
        showTitle(monthContainer.getSelectedDate());

        findViewById(R.id.calendar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });

        ContextCompat.registerReceiver(this, holidayReceiver,
                new IntentFilter("com.taltedex.weather.action.holiday.update"), ContextCompat.RECEIVER_NOT_EXPORTED);
        HolidayManager holidays = new HolidayManager();
        holidays.fetchHolidays(true);
        holidays.fetchHolidays(false);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(holidayReceiver);
        super.onDestroy();
    }

    /** A tapped day, or the day a page swipe lands on: the title and the day's entries follow. */
    @Override
    public void onDateChanged(Calendar date, boolean fromTap) {
        showTitle(date);
        scrollView.setTime(date);
    }

    private void showTitle(Calendar date) {
        titleView.setText(getString(R.string.calendar_title, date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1));
    }

    private void showWeekdays(int firstDayOfWeek) {
        LinearLayout header = findViewById(R.id.calendar_week_header);
        for (int i = 0; i < 7; i++) {
            int dayOfWeek = (firstDayOfWeek - 1 + i) % 7 + 1;
            TextView day = new TextView(this);
            day.setGravity(Gravity.CENTER);
            day.setText(WEEKDAYS[dayOfWeek - 1]);
            boolean weekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
            day.setTextColor(weekend ? Color.rgb(255, 119, 0) : Color.rgb(112, 116, 115));
            header.addView(day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void pickDate() {
        Calendar shown = monthContainer.getSelectedDate();
        DatePickerDialog picker = new DatePickerDialog(this, true, shown.get(Calendar.YEAR),
                shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        picker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog picked) {
                Calendar date = Calendar.getInstance();
                date.set(picked.getYear(), picked.getMonth(), picked.getDay());
                moveTo(date);
            }
        });
        picker.show();
    }

    /** Selects the date, sliding to its month page first when it lies in another month. */
    private void moveTo(Calendar date) {
        Calendar shown = monthContainer.getSelectedDate();
        if (DateUtils.isSameMonth(shown, date)) {
            monthContainer.setSelectedDate(date);
        } else if (date.after(shown)) {
            monthContainer.showNextMonth(date, true);
        } else {
            monthContainer.showPreviousMonth(date, true);
        }
        onDateChanged(monthContainer.getSelectedDate(), false);
    }
}
