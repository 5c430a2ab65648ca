/*
 * The constructor computes every string once from the given Calendar, and getTitle and getText
 * join them on demand, so later changes to that Calendar do not affect the entry. Type 0 places it
 * in the primary group.
 */
package info;

import android.content.Context;
import android.content.Intent;

import com.taltedex.weather.calendar.huangli.AlmanacHelper;
import com.taltedex.weather.calendar.huangli.HuangLiDetail;
import com.taltedex.weather.entities.LunarDate;

import java.util.Calendar;

import holiday.HolidayManager;

/** The lunar date of a day, with its festivals; it opens the day's almanac screen. */
public class LunarInfo extends InfoItem {

    private final String lunarYear;
    private final String lunarMonth;
    private final String lunarDay;
    private final String festival;
    private final String almanac;
    private final Intent detailIntent;

    public LunarInfo(Context context, Calendar calendar) {
        // Title and text are passed as null because the overrides below build them from the lunar
        // fields.
        super(0, null, null);
        LunarDate date = new LunarDate(calendar);
        AlmanacHelper helper = new AlmanacHelper(context);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to pass the civil month 1–12 to
        // AlmanacHelper.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        lunarYear = AlmanacHelper.getYearGanZhi(year, month, day) + AlmanacHelper.getYearAnimal(year, month, day) + "年";
        // LunarDate's month is also shifted by one before monthName, and the leap flag marks a
        // leap month.
        lunarMonth = LunarDate.monthName(date.getMonth() + 1, date.isLeap());
        lunarDay = LunarDate.getDayName(date.getDay());
        festival = new HolidayManager().getDayLabel(context, calendar);
        almanac = helper.getMonthGanZhi(year, month, day) + "月 " + helper.getDayGanZhi(year, month, day) + "日";
        detailIntent = new Intent(context, HuangLiDetail.class).putExtra("date", calendar.getTimeInMillis());
    }

    @Override
    public String getTitle() {
        return lunarMonth + lunarDay;
    }

    @Override
    public String getText() {
        // trim drops the trailing space when the festival label is empty.
        return (lunarYear + " " + almanac + " " + festival).trim();
    }

    public String getLunarYear() {
        return lunarYear;
    }

    public String getLunarMonth() {
        return lunarMonth;
    }

    public String getLunarDay() {
        return lunarDay;
    }

    public String getFestival() {
        return festival;
    }

    public String getAlmanac() {
        return almanac;
    }

    public Intent getDetailIntent() {
        return detailIntent;
    }
}
