package calendar;

import android.content.Context;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Month grids for the sign-in calendar.
 */
public class CalendarUtils {

    /** The first-day type that starts weeks on Monday; any other starts them on Sunday. */
    public static final int MONDAY = 301;

    /**
     * The days of the weeks that hold this date's month, from the first week's first day to the
     * last week's last day: 35 or 42 days (28 for a February that fills four weeks exactly), or
     * always 42 with sixLines.
     */
    public static List<LocalDate> getMonthDays(LocalDate date, int firstDayType, boolean sixLines) {
        LocalDate first = date.withDayOfMonth(1);
        LocalDate last = date.dayOfMonth().withMaximumValue();
        // Joda numbers Monday 1 to Sunday 7.
        int lead = firstDayType == MONDAY ? first.getDayOfWeek() - 1 : first.getDayOfWeek() % 7;
        int trail = firstDayType == MONDAY ? 7 - last.getDayOfWeek() : 6 - last.getDayOfWeek() % 7;
        LocalDate start = first.minusDays(lead);
        int count = sixLines ? 42 : lead + last.getDayOfMonth() + trail;
        List<LocalDate> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            days.add(start.plusDays(i));
        }
        return days;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
