/*
 * Exercises the calendar screen end to end under Robolectric. Month pages are drawn onto a
 * recording canvas and their drawn texts checked; swipes and taps are fed in as synthetic
 * MotionEvents, and the date picker is driven through its WheelViews. Off-thread work is awaited
 * by waitFor, which polls a condition, and by settle, which sleeps, idles the main looper and then
 * advances its clock. Other tests check LunarDate arithmetic and HolidayManager labels on fixed
 * dates, and one builds MonthScrollView alone to show a day set before its page exists.
 */
package com.taltedex.weather;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taltedex.weather.calendar.CalendarActivity;
import com.taltedex.weather.calendar.huangli.HuangLiDetail;
import com.taltedex.weather.calendar.monthview.AnimatedViewFlipper;
import com.taltedex.weather.calendar.monthview.InfoListView;
import com.taltedex.weather.calendar.monthview.MonthScrollView;
import com.taltedex.weather.calendar.monthview.MonthView;
import com.taltedex.weather.calendar.monthview.MonthViewContainer;
import com.taltedex.weather.calendar.view.picker.WheelView;
import com.taltedex.weather.entities.LunarDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import display.ScreenUtils;
import holiday.HolidayManager;
import info.LunarInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the calendar screen, started as the weather tab's calendar button starts it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    static {
        StandInServer.get();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void endFetches() {
        Waits.untilTasksEnd();
    }

    @Test
    public void monthPagesShowLunarDatesAndHolidaysAndOpenDaysAndPickedDates() {
        // Cleared so the holiday statuses waited for below come from a fresh fetch and not a
        // cache.
        new HolidayManager().clearCache();
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class,
                new Intent(context, CalendarActivity.class)).setup().get();
        // Looked up by raw numeric id instead of an R.id constant.
        MonthViewContainer months = activity.findViewById(12);
        MonthScrollView scroll = activity.findViewById(3658);
        TextView title = activity.findViewById(R.id.calendar_title);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // both years' holidays arrive from the stand-in, and the page below the months is built
        waitFor(() -> status(year, Calendar.OCTOBER, 1) == 1 && status(year + 1, Calendar.JANUARY, 1) == 1
                && scroll.getChildCount() > 0 && pageBuilt(scroll));

        // this month, today chosen, each day with its lunar name
        assertEquals(year + "年" + (today.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), months.getSelectedDate().get(Calendar.DAY_OF_MONTH));
        List<String> drawn = drawnTexts(months.getCurrentView());
        assertTrue(drawn.contains(String.valueOf(today.getActualMaximum(Calendar.DAY_OF_MONTH))));
        // At least twelve drawn texts must be lunar day names such as 初五 or 廿三.
        assertTrue(drawn.stream().filter(t -> t.matches("(初|十|廿|二十|三十).")).count() >= 12);

        // a swipe to the left shows the next month, two to the right the one before this
        swipe(months.getCurrentView(), 300, 60);
        // assertMonth checks the title, the selected month, and that the month's last day is
        // drawn.
        assertMonth(title, months, 1);
        swipe(months.getCurrentView(), 60, 300);
        swipe(months.getCurrentView(), 60, 300);
        assertMonth(title, months, -1);

        // tapping the 15th shows its lunar date below; that entry opens the day's almanac
        Calendar picked = (Calendar) months.getSelectedDate().clone();
        picked.set(Calendar.DAY_OF_MONTH, 15);
        // Taps at computed coordinates, so this depends on MonthView's cell geometry as tap
        // reproduces it.
        tap(months.getCurrentView(), months.getFirstDayType(), picked);
        assertEquals(15, months.getSelectedDate().get(Calendar.DAY_OF_MONTH));
        InfoListView info = scroll.getCurrentInfoList();
        LunarInfo lunar = (LunarInfo) info.getAdapter().getItem(0);
        LunarDate lunarDate = new LunarDate(picked);
        // getMonth counts from zero while monthName takes a one-based month, hence the plus one.
        assertEquals(LunarDate.monthName(lunarDate.getMonth() + 1, lunarDate.isLeap()) + LunarDate.getDayName(lunarDate.getDay()), lunar.getTitle());
        // The row view is built directly from the adapter and clicked, and the intent it fires is
        // read back without the activity starting.
        info.getAdapter().getView(0, null, info).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HuangLiDetail.class.getName(), detail.getComponent().getClassName());
        HuangLiDetail day = Robolectric.buildActivity(HuangLiDetail.class, detail).setup().get();
        assertEquals(picked.get(Calendar.YEAR) + "年" + (picked.get(Calendar.MONTH) + 1) + "月15日",
                ((TextView) day.findViewById(R.id.huangli_date)).getText().toString());
        assertEquals(lunarDate.getLunarText(), ((TextView) day.findViewById(R.id.huangli_lunar)).getText().toString());
        assertFalse(((TextView) day.findViewById(R.id.huangli_yi)).getText().toString().equals("暂无"));

        // the title's date picker moves to 1 October, with the stand-in's National Day holidays
        title.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1901);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(Calendar.OCTOBER);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(0);
        dialog.findViewById(R.id.picker_ok).performClick();
        settle();
        assertEquals(year + "年10月", title.getText().toString());
        assertEquals(1, months.getSelectedDate().get(Calendar.DAY_OF_MONTH));
        drawn = drawnTexts(months.getCurrentView());
        // At least seven days must be marked 休 and at least one 班 in October.
        assertTrue(Collections.frequency(drawn, "休") >= 7);
        assertTrue(drawn.contains("班"));
    }

    @Test
    public void lunarDatesCountLeapMonthsAndTheNewYearsEve() {
        LunarDate leapMonthStart = new LunarDate(date(2023, Calendar.MARCH, 22));
        assertTrue(leapMonthStart.isLeap());
        // Month is zero-based here, so 1 with isLeap means the leap second month, while leapMonth
        // below returns it one-based as 2.
        assertEquals(1, leapMonthStart.getMonth());
        assertEquals(1, leapMonthStart.getDay());
        assertEquals("农历闰二月初一", leapMonthStart.getLunarText());
        assertEquals(2, LunarDate.leapMonth(2023));
        // The leap month of 2023 has 29 days and the ordinary second month 30; 2024 has no leap
        // month, so it gives 0.
        assertEquals(29, LunarDate.getLeapMonthDays(2023));
        assertEquals(30, LunarDate.getMonthDays(2023, 2));
        assertEquals(0, LunarDate.getLeapMonthDays(2024));

        // before the lunar new year a January day belongs to the old year's twelfth month
        LunarDate lastDay = new LunarDate(date(2025, Calendar.JANUARY, 28));
        assertEquals(2024, lastDay.getYear());
        // Month 11, counted from zero, is the twelfth month, so 28 January 2025 is its 29th day
        // and falls in lunar year 2024.
        assertEquals(11, lastDay.getMonth());
        assertEquals(29, lastDay.getDay());
        // the eve is the 29th of a 29-day twelfth month, the 30th of a 30-day one
        HolidayManager holidays = new HolidayManager();
        assertTrue(holidays.getDayLabel(context, date(2025, Calendar.JANUARY, 28)).contains("除夕"));
        assertFalse(holidays.getDayLabel(context, date(2024, Calendar.FEBRUARY, 8)).contains("除夕"));
        assertTrue(holidays.getDayLabel(context, date(2024, Calendar.FEBRUARY, 9)).contains("除夕"));
    }

    @Test
    public void monthPagesNameLeapMonthsSolarTermsAndFestivals() {
        // A page built off-screen for March 2023; on solar-term days, festivals and the leap
        // month's first day the label replaces the lunar day name.
        List<String> march2023 = drawnTexts(page(2023, Calendar.MARCH));
        assertEquals("春分", label(march2023, 21));
        assertEquals("闰二月", label(march2023, 22));
        assertEquals("初二", label(march2023, 23));
        assertEquals("植树节", label(march2023, 12));

        List<String> january2025 = drawnTexts(page(2025, Calendar.JANUARY));
        assertEquals("元旦", label(january2025, 1));
        assertEquals("除夕", label(january2025, 28));
        assertEquals("春节", label(january2025, 29));
        assertEquals("初二", label(january2025, 30));
    }

    /** A day set on the scroll view before the page below the months has loaded is shown there once it has. */
    @Test
    public void aDaySetBeforeThePageBelowIsBuiltIsShownOnIt() {
        MonthScrollView scroll = new MonthScrollView(context);
        Calendar picked = date(2025, Calendar.OCTOBER, 15);
        // Set on a view with no parent, before its page below the months exists.
        scroll.setTime(picked);

        waitFor(() -> pageBuilt(scroll));
        LunarInfo lunar = (LunarInfo) scroll.getCurrentInfoList().getAdapter().getItem(0);
        LunarDate lunarDate = new LunarDate(picked);
        assertEquals(LunarDate.monthName(lunarDate.getMonth() + 1, lunarDate.isLeap()) + LunarDate.getDayName(lunarDate.getDay()), lunar.getTitle());
    }

    private MonthView page(int year, int month) {
        // Built outside any activity with a fresh flipper, so it draws without the calendar
        // screen.
        MonthView view = new MonthView(context, new AnimatedViewFlipper(context));
        // Weeks start on Monday, and the page uses the height ScreenUtils gives for the current
        // screen.
        view.init(date(year, month, 1), Calendar.MONDAY, ScreenUtils.getMonthViewHeight(context));
        return view;
    }

    /** The label drawn over the day's number, days of the month before it skipped. */
    private static String label(List<String> drawn, int day) {
        int first = drawn.indexOf("1");
        // Searches for the day's number only after the first "1", then takes the text drawn just
        // before it; for day 21 found at index k the label is at k - 1.
        return drawn.get(first + drawn.subList(first, drawn.size()).indexOf(String.valueOf(day)) - 1);
    }

    private static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // set leaves the current hour, minute and second in place; only year, month and day are
        // fixed.
        date.set(year, month, day);
        return date;
    }

    private static int status(int year, int month, int day) {
        // A status of 1 on 1 October and 1 January is what the first test waits for before
        // asserting.
        return new HolidayManager().getHolidayStatus(date(year, month, day));
    }

    private static boolean pageBuilt(MonthScrollView scroll) {
        try {
            return scroll.getCurrentInfoList() != null;
        } catch (NullPointerException notYet) {
            return false;
        }
    }

    private static void assertMonth(TextView title, MonthViewContainer months, int monthsFromNow) {
        Calendar month = Calendar.getInstance();
        // add falls back to the month's last day when needed, so 31 January plus one month gives
        // 28 or 29 February, still the intended month.
        month.add(Calendar.MONTH, monthsFromNow);
        assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        assertEquals(month.get(Calendar.MONTH), months.getSelectedDate().get(Calendar.MONTH));
        assertTrue(drawnTexts(months.getCurrentView()).contains(String.valueOf(month.getActualMaximum(Calendar.DAY_OF_MONTH))));
    }

    private static List<String> drawnTexts(MonthView view) {
        // ShadowCanvas records each text drawn, in order, so the list keeps drawing order, which
        // label relies on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static void swipe(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        float y = 100;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart cover the distance in equal steps, 24 px each for 300 to 60,
            // and the up event follows at 110 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, toX, y, 0));
        settle();
    }

    /** Taps the date's cell, the grid's rows and columns as MonthView lays them out. */
    private void tap(MonthView view, int firstDayOfWeek, Calendar date) {
        Calendar first = (Calendar) date.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cells before the 1st fill the first week: with the 1st on a Wednesday (4) and weeks
        // starting Monday (2), the offset is (4 - 2 + 7) % 7 = 2, so the 15th is index 16, row 2,
        // column 2.
        int index = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7 + date.get(Calendar.DAY_OF_MONTH) - 1;
        float density = context.getResources().getDisplayMetrics().density;
        // The grid width is the screen width less 15 dp, split over seven columns.
        float cellWidth = (context.getResources().getDisplayMetrics().widthPixels - 15 * density) / 7;
        float x = (index % 7 + 0.5f) * cellWidth;
        // Rows are lineHeight tall, with marginTop between them and above the first; the tap lands
        // mid-row, and index / 7 is integer division.
        float y = view.getMarginTop() + index / 7 * (view.getLineHeight() + view.getMarginTop()) + view.getLineHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 20 ms after the down, short enough to count as a tap and not a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Lets the page rebuilds that a swipe posts from its thread arrive, then the slides and the tap
     * timeout run their course.
     */
    private static void settle() {
        // Fifteen rounds of a 20 ms sleep and an idle, about 300 ms of real time, let other
        // threads post their results to the main looper.
        for (int i = 0; i < 15; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // idleFor advances the looper's clock by one second, running delayed messages such as the
        // slides and the tap timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that a timeout after about five seconds fails as an assertion.
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the helpers that call sleep need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
