/*
 * Each call builds a fresh, modifiable list. The primary group holds the day's single LunarInfo,
 * and the secondary group holds the almanac's 宜 and 忌 texts as two type-1 entries.
 */
package info;

import android.content.Context;

import com.taltedex.weather.calendar.huangli.AlmanacFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import v4.AlmanacInfo;

/** The calendar page's entries for a day, by group. */
public class InfoItemLoader {

    public static List<InfoItem> loadPrimaryItems(Context context, Calendar time) {
        return new ArrayList<InfoItem>(Arrays.asList(new LunarInfo(context, time)));
    }

    public static List<InfoItem> loadSecondaryItems(Context context, Calendar time) {
        // The almanac is built from the date alone, with both other arguments null.
        AlmanacInfo almanac = AlmanacFactory.create(time, null, null);
        return new ArrayList<InfoItem>(Arrays.asList(new InfoItem(1, "宜", almanac.getYi()),
                new InfoItem(1, "忌", almanac.getJi())));
    }
}
