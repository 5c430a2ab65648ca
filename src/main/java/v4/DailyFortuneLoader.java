package v4;

import android.content.Context;

import com.nlf.calendar.util.LunarUtil;
import com.taltedex.weather.calendar.huangli.AlmanacFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The almanac texts HuangLiDetail shows beside its entries: a day's 宜 and 忌, and the fetus
 * god's place (胎神) of a day of the sixty-day cycle.
 */
public class DailyFortuneLoader {

    /** "yi|ji" for a yyyy-MM-dd day, each a space-separated list; "" for another key. */
    public String load(String dateKey, Context context) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dateKey));
        } catch (ParseException e) {
            return "";
        }
        AlmanacInfo info = AlmanacFactory.create(calendar, null, null);
        return info.getYi() + "|" + info.getJi();
    }

    /** For day number (1 for 甲子 … 60 for 癸亥) of the cycle, whose name is ganZhi. */
    public String load(int number, String ganZhi, Context context) {
        return "胎神 " + LunarUtil.POSITION_TAI_DAY[number - 1];
    }
}
