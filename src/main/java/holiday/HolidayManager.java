/*
 * Builds Chinese-calendar day labels from solar festivals, solar terms and lunar festivals, and
 * answers per-date holiday status codes from a file-backed map. fetchHolidays posts a year to the
 * holiday API, and the callback unwraps the "data" field and hands it to saveHolidays.
 * saveHolidays parses it, merges it over the map already in the cache file, writes the result back
 * and broadcasts an update action. Each constructor loads that file into the static holidayCache,
 * which is what getHolidayStatus reads. Saving or clearing the file does not touch holidayCache,
 * so new data is seen only by a manager constructed afterwards.
 */
package holiday;

import android.content.Context;
import android.content.Intent;

import com.taltedex.weather.App;
import com.taltedex.weather.calendar.huangli.AlmanacHelper;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.utils.FileCopier;
import com.taltedex.weather.utils.StringUtils;

import app.config.ApiUrls;

import com.taltedex.weather.entities.HttpPostTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节假日管理器
 */
public class HolidayManager {

    /**
     * Shared by every instance and reassigned by each constructor, so the most recently built
     * manager decides what all instances see; may be null if nothing could be loaded, which
     * getHolidayStatus checks.
     */
    private static Map<String, HolidayItem> holidayCache;

    /**
     * Uses a fixed locale, so keys always print ASCII digits matching the stored ids.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public HolidayManager() {
        // Reads the whole cache file on each construction, so building a manager costs a file
        // read.
        holidayCache = loadHolidays();
    }

    /**
     * Returns an empty string for any date not in the table, never null; a few entries hold two
     * names separated by a space.
     */
    private String getSolarFestival(Calendar calendar) {

        String solarText = "";

        // Calendar.MONTH is zero-based, so the month is shifted before packing it as month * 100 +
        // day; for example March (2) the 12th gives 3 * 100 + 12 = 312.
        int dateValue = (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);

        switch (dateValue) {

            case 101: {
                solarText += "新年元旦";
                break;
            }
            case 204: {
                solarText += "世界抗癌日";
                break;
            }

            case 214: {
                solarText += "情人节";
                break;
            }
            case 303: {
                solarText += "全国爱耳日";
                break;
            }
            case 308: {
                solarText += "国际妇女节";
                break;
            }
            case 312: {
                solarText += "植树节 孙中山逝世纪念日";
                break;
            }
            case 314: {
                solarText += "白色情人节";
                break;
            }
            case 315: {
                solarText += "国际消费者权益日";
                break;
            }
            case 322: {
                solarText += "世界水日";
                break;
            }
            case 401: {
                solarText += "愚人节";
                break;
            }
            case 407: {
                solarText += "世界卫生日";
                break;
            }
            case 422: {
                solarText += "世界地球日";
                break;
            }
            case 426: {
                solarText += "世界知识产权日";
                break;
            }
            case 501: {
                solarText += "国际劳动节";
                break;
            }

            case 504: {
                solarText += "五四青年节";
                break;
            }
            case 508: {
                solarText += "世界红十字日 世界微笑日";
                break;
            }

            case 512: {
                solarText += "国际护士节";
                break;
            }

            case 515: {
                solarText += "国际家庭日";
                break;
            }
            case 531: {
                solarText += "世界无烟日";
                break;
            }

            case 601: {
                solarText += "国际儿童节";
                break;
            }
            case 605: {
                solarText += "世界环境日";
                break;
            }
            case 606: {
                solarText += "全国爱眼日";
                break;
            }
            case 614: {
                solarText += "世界献血日";
                break;
            }
            case 623: {
                solarText += "国际奥林匹克日";
                break;
            }
            case 626: {
                solarText += "国际反毒品日";
                break;
            }
            case 701: {
                solarText += "中共建党 香港回归";
                break;
            }
            case 707: {
                solarText += "抗日战争纪念日";
                break;
            }
            case 711: {
                solarText += "世界人口日";
                break;

            }
            case 801: {
                solarText += "八一建军节";
                break;
            }
            case 808: {
                solarText += "中国男子节(爸爸节)";
                break;
            }
            case 910: {
                solarText += "教师节";
                break;
            }


            case 914: {
                solarText += "世界清洁地球日";
                break;
            }
            case 918: {
                solarText += "九·一八事变纪念日";
                break;
            }
            case 920: {
                solarText += "国际爱牙日";
                break;
            }
            case 921: {
                solarText += "国际和平日";
                break;
            }

            case 1001: {
                solarText += "国庆节";
                break;
            }
            case 1004: {
                solarText += "世界动物日";
                break;
            }
            case 1010: {
                solarText += "辛亥革命纪念日";
                break;
            }
            case 1031: {
                solarText += "世界勤俭日";
                break;
            }
            case 1108: {
                solarText += "中国记者日";
                break;
            }
            case 1109: {
                solarText += "全国消防安全宣传教育日";
                break;
            }
            case 1110: {
                solarText += "世界青年节";
                break;
            }
            case 1111: {
                solarText += "光棍节";
                break;
            }
            case 1114: {
                solarText += "世界糖尿病日";
                break;
            }
            case 1117: {
                solarText += "国际大学生节";
                break;
            }
            case 1121: {
                solarText += "世界问候日";
                break;
            }
            case 1201: {
                solarText += "世界艾滋病日";
                break;
            }
            case 1203: {
                solarText += "世界残疾人日";
                break;
            }
            case 1209: {
                solarText += "\"一二·九\"运动纪念日";
                break;
            }
            case 1213: {
                solarText += "南京大屠杀(1937年)纪念日！";
                break;
            }
            case 1220: {
                solarText += "澳门回归纪念日";
                break;
            }
            case 1224: {
                solarText += "平安夜";
                break;
            }
            case 1225: {
                solarText += "圣诞节";
                break;
            }
            case 1226: {
                solarText += "毛泽东诞辰纪念日";
                break;
            }
        }
        return solarText;
    }

    /**
     * Returns only getSolarFestival's text, so the result is never null and is empty when the date
     * has no solar festival.
     */
    private String getSolarFestivalText(Calendar calendar) {

        String solarText = "";
        solarText += getSolarFestival(calendar);

        return solarText;

    }

    /**
     * The label joins the solar festival, the day's solar term and the lunar festival in that
     * order, with a space only between non-empty parts.
     */
    public String getDayLabel(Context context, Calendar calendar) {

        String label = "";
        String solarText = getSolarFestivalText(calendar);
        // A new helper is created on every call, so each label built costs one helper
        // construction.
        AlmanacHelper helper = new AlmanacHelper(context);
        // The helper receives the Gregorian year, a one-based month and the day of month, so
        // lunarText here is the solar term name, not a lunar festival.
        String lunarText = helper.getSolarTermName(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        if (lunarText.length() > 0 && solarText.length() > 0) {
            solarText += " ";
        }
        label = solarText + lunarText;

        // The lunar date is derived from the same Calendar, so all three parts of the label refer
        // to one day.
        LunarDate lunarDate = new LunarDate(calendar);
        String lunarDayText = getLunarFestival(lunarDate);
        if (lunarDayText.length() > 0 && label.length() > 0) {
            label += " ";
        }
        label += lunarDayText;

        return label;
    }

    /**
     * Packs the lunar date into month * 100 + day, the same shape as the solar key, and maps it to
     * a festival name or an empty string.
     */
    private String getLunarFestival(LunarDate lunarDate) {

        // getMonth is shifted by one, so it is treated as zero-based; the fifth lunar month (4) on
        // day 5 gives 505, which is 端午节.
        int dateValue = (lunarDate.getMonth() + 1) * 100 + lunarDate.getDay();

        // The 29th of a 29-day twelfth month is New Year's Eve
        if ((lunarDate.getMonth() + 1) == 12 && lunarDate.getDay() == 29) {

            int totalDays = 0;

            // A leap month takes its length from the year's leap month, not from the regular month
            // with the same number.
            if (lunarDate.isLeap()) {
                totalDays = LunarDate.getLeapMonthDays(lunarDate.getYear());
            } else {
                totalDays = LunarDate.getMonthDays(lunarDate.getYear(), lunarDate.getMonth() + 1);
            }

            // Only a 29-day month is rewritten: day 29 becomes key 1230, so New Year's Eve is
            // found whether the month has 29 or 30 days.
            if (totalDays == 29) {
                dateValue = (lunarDate.getMonth() + 1) * 100 + 30;
            }

        }

        String lunarText = "";

        // The leap flag is not part of the key, so a day in a leap month matches the same festival
        // as the regular month with that number.
        switch (dateValue) {
            case 101: {
                lunarText += "春节";
                break;
            }
            case 115: {
                lunarText += "元宵节";
                break;
            }
            case 202: {
                lunarText += "龙抬头";
                break;
            }
            case 505: {
                lunarText += "端午节";
                break;
            }
            case 707: {
                lunarText += "七夕";
                break;
            }
            case 715: {
                lunarText += "中元节（鬼节）";
                break;
            }
            case 815: {
                lunarText += "中秋节";
                break;
            }
            case 909: {
                lunarText += "重阳节";
                break;
            }
            case 1208: {
                lunarText += "腊八节";
                break;
            }
            case 1223: {
                lunarText += "北方小年";
                break;
            }
            case 1224: {
                lunarText += "南方小年";
                break;
            }
            case 1230: {
                lunarText += "除夕";
                break;
            }
        }

        return lunarText;
    }

    /**
     * 根据Json格式的数组，生成HashMap型的数据
     *
     * @throws JSONException
     */
    private static Map<String, HolidayItem> parseHolidays(JSONArray data) throws JSONException {

        // Builds a fresh map keyed by the entry's id string, which getHolidayStatus later looks up
        // by a yyyy-MM-dd formatted date.
        Map<String, HolidayItem> parseData = new HashMap<String, HolidayItem>();

        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObj = data.getJSONObject(i);
            // Entries missing id or status, or holding JSON null for either, are skipped instead
            // of failing the parse.
            if (jsonObj.has("id") && !jsonObj.isNull("id") && jsonObj.has("status") && !jsonObj.isNull("status")) {

                HolidayItem holidayItem = new HolidayItem();
                holidayItem.setId(jsonObj.getString("id"));
                holidayItem.setStatus(jsonObj.getInt("status"));
                // getString throws JSONException when "remark" is absent, which aborts the whole
                // parse; saveHolidays catches it and then writes nothing.
                holidayItem.setRemark(jsonObj.getString("remark"));

                // With duplicate ids in one array, the later entry replaces the earlier one.
                parseData.put(jsonObj.getString("id"), holidayItem);
            }
        }
        return parseData;
    }

    /**
     * Public entry point; only the calendar's instant is used, formatted with this manager's date
     * format.
     */
    public int getHolidayStatus(Calendar calendar) {
        return getHolidayStatus(calendar.getTime());
    }

    /**
     * 返回日历中的节假日状态
     */
    private int getHolidayStatus(Date date) {

        // Without a loaded, non-empty cache every date reports status 0.
        if (holidayCache != null && holidayCache.size() > 0) {
            // The key is the date in yyyy-MM-dd form, computed in the formatter's default time
            // zone.
            HolidayItem holidayItem = holidayCache.get(dateFormat.format(date));
            if (holidayItem != null) {
                return holidayItem.getStatus();
            }
        }
        // 0 is the status for both an unknown date and a missing cache, so callers cannot tell
        // them apart.
        return 0;
    }

    public void clearCache() {
        // Only the file at this fixed path is deleted; holidayCache keeps its entries until
        // another manager is constructed.
        File cacheFile = new File("data/data/com.taltedex.weather/files/holiday_data_cache");

        if (cacheFile.exists()) {
            FileCopier.deleteFile(cacheFile);
        }
    }

    /**
     * With download2YearData true the current year is requested; with false, the next year, so for
     * a current year Y the request is "year=Y" or "year=Y+1".
     */
    public void fetchHolidays(boolean download2YearData) {

        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        int year = currentYear;

        if (!download2YearData) {
            year += 1;
        }

        // The response is handled asynchronously in the callback, so fetchHolidays returns before
        // anything is saved.
        new HttpPostTask(App.getAppContext(), new HttpPostTask.ResponseCallback() {

            @Override
            public void onSuccess(String jsonStr) {

                if (StringUtils.isEmpty(jsonStr)) {
                    return;
                }

                try {

                    JSONObject json = new JSONObject(jsonStr);

                    // "status" is checked only when present; any value other than 200 ends
                    // handling with nothing saved.
                    if (json.has("status")) {
                        if (json.optInt("status") != 200) {
                            return;
                        }
                    }
                    if (json.has("code")) {
                        // Only code 0 with a "data" field continues; getInt throws JSONException
                        // if "code" is not numeric, which the catch below absorbs.
                        if (json.getInt("code") == 0 && json.has("data")) {
                            // optString turns the data array into its JSON text, which
                            // saveHolidays parses again as a JSONArray.
                            String jsonStrTmp = json.optString("data");

                            if (StringUtils.isEmpty(jsonStrTmp)) {
                                return;
                            }
                            saveHolidays(jsonStrTmp);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; no data is saved and no broadcast is
                    // sent.
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the cache file keeps whatever it held before.
            @Override
            public void onFailure() {

            }
        }, true).execute(ApiUrls.queryHolidaysUrl, "year=" + year);
    }

    /**
     * 保存最新的节假日数据
     *
     * @param jsonstr
     */
    public void saveHolidays(String jsonstr) {

        // The merged map starts empty so neither the cached nor the parsed map is changed by the
        // merge.
        Map<String, HolidayItem> hashMap = new HashMap<String, HolidayItem>();

        try {
            JSONArray data = new JSONArray(jsonstr);

            // A parse failure here jumps to the catch before the file is read, so the existing
            // cache stays as it was.
            Map<String, HolidayItem> parseDatas = parseHolidays(data);

            // Cached entries are added before the freshly parsed ones, so for the same date id the
            // downloaded status replaces the cached one.
            Map<String, HolidayItem> cacheDatas = loadHolidays();

            if (cacheDatas != null && cacheDatas.size() > 0) {
                hashMap.putAll(cacheDatas);
            }

            if (parseDatas != null && parseDatas.size() > 0) {
                hashMap.putAll(parseDatas);
            }

            // The merged map is written over the whole cache file at the same path that
            // loadHolidays and clearCache use.
            FileCopier.saveMap(hashMap, "data/data/com.taltedex.weather/files/holiday_data_cache");

            // Sent only after the save call returns, telling listeners to reload; this instance's
            // holidayCache is not refreshed here.
            Intent intent = new Intent("com.taltedex.weather.action.holiday.update");
            App.getAppContext().sendBroadcast(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载节假日数据
     */
    @SuppressWarnings("unchecked")
    public Map<String, HolidayItem> loadHolidays() {
        // The cast is unchecked, so a file holding another map type would surface only as a
        // ClassCastException when an entry is read.
        return (Map<String, HolidayItem>) FileCopier.loadMap("data/data/com.taltedex.weather/files/holiday_data_cache");
    }

    /**
     * 获取农历节假日
     */
    public String getLunarFestival(int year, int month, int day) {
        int index = 0;
        // Keys are built as (year + 1) * 100 + month, and day is used only in the test below; for
        // year 0 and month 15 the key is 115, which maps to index 1.
        int lunarMonth = (year + 1) * 100 + month;
        // When (year + 1) is 12 and both month and day are 29, the key's last part becomes 30, so
        // year 11 gives 1230 and index 9.
        if ((year + 1) == 12 && month == 29 && day == 29) {
            lunarMonth = (year + 1) * 100 + 30;
        }
        switch (lunarMonth) {
            case 101:
                index = 0;
                break;
            case 115:
                index = 1;
                break;
            case 505:
                index = 2;
                break;
            case 707:
                index = 3;
                break;
            case 715:
                index = 4;
                break;
            case 815:
                index = 5;
                break;
            case 909:
                index = 6;
                break;
            case 1208:
                index = 7;
                break;
            case 1223:
                index = 8;
                break;
            case 1230:
                index = 9;
                break;
            // Any key outside the listed cases returns an empty string before the name table is
            // built.
            default:
                return "";
        }
        // The order must match the case indexes above, 0 through 9; a new festival needs both a
        // case and an entry at the matching position.
        String[] lunarFestival = {"春节", "元宵节", "端午节", "七夕", "中元节", "中秋节",
                "重阳节", "腊八", "小年", "除夕"};
        String festival = lunarFestival[index];
        return festival;
    }

    /**
     * 只对阳历节日做了
     */
    public String getSolarFestival(int month, int day, int week) {
        //阳历节日
        int sorlar = (month + 1) * 100 + day;

        // month is shifted by one, so it is taken as zero-based; month 9 (October) day 1 gives
        // 1001, which is 国庆节.
        switch (sorlar) {

            case 101:
                return "元旦";
            case 214:
                return "情人节";
            case 308:
                return "妇女节";
            case 312:
                return "植树节";
            case 401:
                return "愚人节";
            case 501:
                return "劳动节";
            case 504:
                return "青年节";
            case 601:
                return "儿童节";
            case 701:
                return "建党";
            case 707:
                return "抗战";
            case 801:
                return "建军节";
            case 910:
                return "教师节";
            case 1001:
                return "国庆节";
            case 1111:
                return "光棍节";
            case 1224:
                return "平安夜";
            case 1225:
                return "圣诞节";
            default:

                // Floating holidays are tested only when no fixed date matched; under Calendar's
                // DAY_OF_WEEK numbering week 1 is Sunday, so May (4) days 8 to 14 pick its second
                // Sunday.
                if (month == 4 && week == 1 && day > 7 && day < 15) {
                    return "母亲节";
                }
                // June (5) days 15 to 21 with week 1 pick the third Sunday.
                if (month == 5 && week == 1 && day > 14 && day < 22) {
                    return "父亲节";
                }
                // November (10) days 22 to 28 with week 5, Thursday under Calendar's numbering,
                // pick the fourth Thursday.
                if (month == 10 && week == 5 && day > 21 && day < 29) {
                    return "感恩节";
                }

                return "";
        }

    }
}
