/*
 * Builds the spoken weather broadcast and maps weather values to display resources.
 * getBroadcastText scans a CityWeather for today's forecast and today's calendar day, then joins a
 * greeting, city, current conditions, today's weather and temperature range, wind and a
 * driving-restriction sentence into one string. It hands the restriction code to
 * getCarRestrictionText. The other methods are static lookups: alert type and level to icon or
 * background, living-index names to icons, AQI to text, colour, icon or badge, and wind speed to a
 * Beaufort level. No method keeps state between calls; a Context is needed only where a resource
 * string is read.
 */
package com.taltedex.weather.utils;

import android.content.Context;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherTextUtils {

    static {
        String[] holidayNames = new String[]{"元旦", "春节", "清明节", "劳动节", "端午节", "中秋节", "国庆节"};
        new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Gathers its pieces in three passes over the CityWeather: forecasts for today's daytime
     * window and temperatures, forecasts again for today's weather words, and calendar days for
     * the restriction. It then concatenates them in a fixed order. Pieces that find no data for
     * today stay empty strings.
     */
    public static String getBroadcastText(Context context, CityWeather cityWeather) {

        // Read once and used only to split the daytime greeting at noon.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        String timePeriod = "";

        // Default daytime window, kept when no forecast matches today; it decides both the
        // greeting and the tip below.
        String endTime = "18:00";
        String startTime = "06:00";

        // Stay empty when no forecast is for today, so the range part of the broadcast then has
        // blanks around its words.
        String highTemp = "";
        String lowTemp = "";

        if ((cityWeather != null) && (cityWeather.getDailyForecasts() != null)) {
            List<DailyForecast> dailyForecasts = cityWeather.getDailyForecasts();
            for (int i = 0; i < dailyForecasts.size(); i++) {
                DailyForecast dailyForecast = dailyForecasts.get(i);
                String[] dateSplit;
                Calendar forecastCalendar;
                String date = dailyForecast.getDate();
                // The date is split by hand; only text with at least three dash-separated parts is
                // used. A non-numeric part makes Integer.parseInt throw NumberFormatException,
                // which this loop does not catch.
                if (!StringUtils.isEmpty(date) && (date.contains("-"))) {
                    dateSplit = date.split("-");
                    if (dateSplit.length > 2) {

                        forecastCalendar = Calendar.getInstance();
                        forecastCalendar.set(Calendar.YEAR, Integer.parseInt(dateSplit[0]));
                        // Calendar months are zero-based, so a month part of "05" is stored as 4.
                        forecastCalendar.set(Calendar.MONTH, Integer.parseInt(dateSplit[1]) - 1);
                        forecastCalendar.set(Calendar.DATE, Integer.parseInt(dateSplit[2]));
                        // The first forecast that DateUtils.compareDays reports as 0 against now
                        // supplies the window and temperatures; later entries are not looked at.
                        if (DateUtils.compareDays(Calendar.getInstance(), forecastCalendar) == 0) {
                            // Today's forecast times replace the defaults as returned, even if
                            // they are empty.
                            endTime = dailyForecast.getEndTime();
                            startTime = dailyForecast.getStartTime();
                            highTemp = dailyForecast.getHighTemp();
                            lowTemp = dailyForecast.getLowTemp();
                            break;
                        }
                    }
                }

            }
        }

        // One result drives both the greeting and the tip, so the two always agree.
        boolean isNowInRange = TimeRangeUtils.isNowInRange(startTime, endTime);
        if (isNowInRange) {
            // 在当前时间在当天白天
            timePeriod = (hour >= 12 ? "下午好" : "上午好");
        } else {
            // Outside the window the evening greeting is used at any hour; with the default
            // window, 05:00 also gets it.
            timePeriod = "晚上好";
        }

        String timePeriodTip = "";
        if (isNowInRange) {
            timePeriodTip = "今天白天到夜间";
        } else {
            timePeriodTip = "今天夜间到白天";
        }

        // One formatter serves both loops below. SimpleDateFormat is lenient by default, so
        // out-of-range fields roll over instead of failing, and parse(String) ignores text after
        // the matched pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // 添加当天天气描述
        if ((cityWeather != null) && (cityWeather.getDailyForecasts() != null) && (cityWeather.getDailyForecasts().size() > 0)) {
            // Runs whenever there is at least one forecast; with none, no weather words are
            // appended to the tip.
            ArrayList<DailyForecast> dailyForecastList = cityWeather.getDailyForecasts();
            String aheadWeatherText = "";
            for (int i = 0; i < dailyForecastList.size(); i++) {
                DailyForecast dailyForecast = dailyForecastList.get(i);
                // Null entries and empty dates are skipped, not treated as errors.
                if (dailyForecast == null || StringUtils.isEmpty(dailyForecast.getDate())) {
                    continue;
                }
                Date date = null;
                try {
                    date = sdf.parse(dailyForecast.getDate());
                } catch (ParseException e) {
                    // A parse failure is only printed; the null check below then skips the entry.
                    e.printStackTrace();
                }
                if (date == null) {
                    continue;
                }
                // 判断是否今天
                if (DateUtils.isToday(date)) {
                    String dayWeather = dailyForecast.getDayWeather();
                    String nightWeather = dailyForecast.getNightWeather();
                    // Equal words give one word, such as "晴"; different ones are joined, so "晴"
                    // and "多云" give "晴转多云".
                    if (dayWeather.equals(nightWeather)) {
                        aheadWeatherText = dayWeather;
                    } else {
                        aheadWeatherText = dayWeather + "转" + nightWeather;
                    }
                    break;
                }
            }
            // Appends to the tip, giving for example "今天白天到夜间晴转多云"; with no forecast for today
            // nothing is added.
            timePeriodTip += aheadWeatherText;
        }

        String carRestrictionText = "";
        // The same today-matching is applied to calendar days; the first one dated today supplies
        // the restriction code.
        if ((cityWeather != null) && (cityWeather.getCalendarDays() != null) && (cityWeather.getCalendarDays().size() > 0)) {
            List<CityWeather.CalendarDay> calendarDays = cityWeather.getCalendarDays();
            for (int i = 0; i < calendarDays.size(); i++) {
                if (calendarDays.get(i) == null || StringUtils.isEmpty(calendarDays.get(i).getDate())) {
                    continue;
                }
                Date date = null;
                try {
                    date = sdf.parse(calendarDays.get(i).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null && DateUtils.isToday(date)) {

                    carRestrictionText = calendarDays.get(i).getCarRestriction();
                    // The raw code is replaced by its readable sentence; codes it does not
                    // recognise come back unchanged.
                    carRestrictionText = getCarRestrictionText(context, carRestrictionText);
                    break;
                }
            }
        }

        String weatherTypeText = "";
        String cityName = "";
        String temperatureText = "";
        String windPowerText = "";
        if (cityWeather != null) {
            cityName = cityWeather.getCityName();
        }
        if (cityWeather != null && cityWeather.getCurrentWeather() != null) {

            CurrentWeather currentWeather = cityWeather.getCurrentWeather();
            // The temperature is inserted as the getter returns it, with the unit words and a
            // comma around it.
            temperatureText = "当前温度" + currentWeather.getTemperature() + "摄氏度，";
            weatherTypeText = currentWeather.getWeatherText();

            String windPower = currentWeather.getWindPower();
            String windDirection = currentWeather.getWindDirection();
            // Direction comes before power, followed by the unit string from resources.
            windPowerText = windDirection + windPower + context.getResources().getString(R.string.weather_wind_unit);
        }

        String szBroadcastText = "";
        // Fixed order: greeting, fixed phrase, city, temperature, weather text, tip, range from
        // low to high, wind, restriction. String concatenation writes any null piece as the text
        // "null".
        szBroadcastText = timePeriod + "  ,  玛雅天气为您播报, ,  " + cityName + "   , " + temperatureText + weatherTypeText + "," + timePeriodTip
                + "  , 温度，" + lowTemp + "到" + highTemp + "摄氏度 ,   " + windPowerText + "  ， " + carRestrictionText
                + "，                    。";

        return szBroadcastText;

    }


    //获取预警图标
    public static int getWeatherIconRes(CityWeather.AlertItem alertItem) {
        int resId = R.drawable.alert_default;
        // Types are tested top to bottom with contains, so the first listed name found anywhere in
        // the type string decides the icon, except that the gale branch skips thunderstorm-gale
        // types. Reordering these branches changes the icon for any
        // type whose name contains another listed name. Within a type, the level is matched by a
        // single colour character, and any level matching none of them takes that type's last
        // branch.
        if (alertItem.getType().contains("台风")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_taifeng_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_taifeng_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_taifeng_red;
            } else if (alertItem.getLevel().contains("橙")) {
                resId = R.drawable.alert_taifeng_orange;
            } else {
                resId = R.drawable.alert_taifeng_other;
            }
        } else if (alertItem.getType().contains("暴雨")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_baoyu_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_baoyu_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_baoyu_red;
            } else {
                resId = R.drawable.alert_baoyu_orange;
            }
        } else if (alertItem.getType().contains("寒潮")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_hanchao_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_hanchao_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_hanchao_red;
            } else {
                resId = R.drawable.alert_hanchao_orange;
            }
        } else if (alertItem.getType().equals("持续低温")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_chixudiwen_red;
            } else {
                resId = R.drawable.alert_chixudiwen_blue;
            }
        } else if (alertItem.getType().contains("大风") && !alertItem.getType().contains("雷雨大风")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_dafeng_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_dafeng_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_dafeng_red;
            } else {
                resId = R.drawable.alert_dafeng_orange;
            }
        } else if (alertItem.getType().contains("沙尘暴")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_shachenbao_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_shachenbao_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_shachenbao_red;
            } else {
                resId = R.drawable.alert_shachenbao_orange;
            }
        } else if (alertItem.getType().contains("高温")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_gaowen_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_gaowen_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_gaowen_red;
            } else {
                resId = R.drawable.alert_gaowen_orange;
            }
        } else if (alertItem.getType().contains("干旱")) {
            if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_ganhan_red;
            } else {
                resId = R.drawable.alert_ganhan_yellow;
            }
        } else if (alertItem.getType().contains("雷电")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_leidian_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_leidian_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_leidian_red;
            } else {
                resId = R.drawable.alert_leidian_orange;
            }
        } else if (alertItem.getType().contains("雷雨大风")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_leidadafeng_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_leidadafeng_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_leidadafeng_red;
            } else {
                resId = R.drawable.alert_leidadafeng_orange;
            }
        } else if (alertItem.getType().contains("冰雹")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_bingbao_yellow;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_bingbao_red;
            } else {
                resId = R.drawable.alert_bingbao_orange;
            }
        } else if (alertItem.getType().contains("霜冻")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_shuangdong_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_shuangdong_blue;
            } else {
                resId = R.drawable.alert_shuangdong_orange;
            }
        } else if (alertItem.getType().contains("大雾")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_dawu_yellow;
            } else if (alertItem.getLevel().contains("蓝") || alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_dawu_orange;
            } else {
                resId = R.drawable.alert_dawu_blue;
            }
        } else if (alertItem.getType().contains("霾")) {
            if (alertItem.getLevel().contains("黄") || alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_mai_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_mai_orange;
            } else {
                resId = R.drawable.alert_mai_red;
            }
        } else if (alertItem.getType().contains("道路结冰")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_daolujiebing_yellow;
            } else if (alertItem.getLevel().contains("蓝") || alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_default;
            } else {
                resId = R.drawable.alert_daolujiebing_red;
            }
        } else if (alertItem.getType().contains("森林火险")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_senlinhuoxian_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_senlinhuoxian_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_senlinhuoxian_orange;
            } else {
                resId = R.drawable.alert_senlinhuoxian_red;
            }
        } else if (alertItem.getType().contains("暴雪")) {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_baoxue_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_baoxue_blue;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_baoxue_orange;
            } else {
                resId = R.drawable.alert_baoxue_red;
            }
        } else {
            if (alertItem.getLevel().contains("黄")) {
                resId = R.drawable.alert_default_yellow;
            } else if (alertItem.getLevel().contains("蓝")) {
                resId = R.drawable.alert_other_qing;
            } else if (alertItem.getLevel().contains("红")) {
                resId = R.drawable.alert_other_red;
            } else {
                resId = R.drawable.alert_other_blue;
            }
        }
        return resId;
    }

    public static int getWeatherBackgroundRes(CityWeather.AlertItem alertItem) {

        // Colours are tested yellow, then blue, then red; anything else, including an orange level
        // or an empty one, gets the orange background. A level holding both yellow and red text
        // gets yellow.
        return alertItem.getLevel().contains("黄") ? R.drawable.alert_yellow
                : (alertItem.getLevel().contains("蓝") ? R.drawable.alert_blue
                : (alertItem.getLevel().contains("红") ? R.drawable.alert_red : R.drawable.alert_orange));

    }

    /**
     * The list icon of a living index by its name (the first keyword found decides), as the city
     * page's living-index grid shows it.
     */
    public static int getLivingIndexIcon(String name) {
        String[] keywords = {"日历", "化妆", "洗车", "感冒", "穿衣", "紫外线", "运动", "钓鱼", "限行", "交通", "旅游"};
        // Parallel to keywords: icons[i] belongs to keywords[i], so both arrays must keep the same
        // length and order. For example "洗车指数" returns car_washing_icon.
        int[] icons = {R.drawable.calendar_type_icon, R.drawable.cosmetic_icon, R.drawable.car_washing_icon,
                R.drawable.cold_icon, R.drawable.clothes_icon, R.drawable.ultraviolet_radiation_icon,
                R.drawable.sport_icon, R.drawable.fishing_icon, R.drawable.limit_car_icon,
                R.drawable.traffic_icon, R.drawable.travel_icon};
        for (int i = 0; i < keywords.length; i++) {
            if (name.contains(keywords[i])) {
                return icons[i];
            }
        }
        // Returned when no keyword occurs in the name.
        return R.drawable.empty_icon;
    }

    /**
     * Turns a restriction code into a sentence. Listed codes map to fixed resource text, with W,
     * H, F and U sharing one sentence. Any other code longer than one character is read as two
     * plate tail digits. Null, empty and unlisted one-character codes are returned unchanged.
     */
    public static String getCarRestrictionText(Context context, String carRestrictionText) {
        String text = carRestrictionText;

        if (!StringUtils.isEmpty(carRestrictionText)) {
            if (carRestrictionText.equals("W")) {
                text = "今日车辆" + context.getResources().getString(R.string.weather_text_car_ban_all);
            } else if (carRestrictionText.equals("H")) {
                text = "今日车辆" + context.getResources().getString(R.string.weather_text_car_ban_all);
            } else if (carRestrictionText.equals("F")) {
                text = "今日车辆" + context.getResources().getString(R.string.weather_text_car_ban_all);
            } else if (carRestrictionText.equals("S")) {
                text = "今日车辆限行" + context.getResources().getString(R.string.weather_text_car_ban_local);
            } else if (carRestrictionText.equals("D")) {
                text = "今日车辆限行" + context.getResources().getString(R.string.weather_text_car_ban_non_local);
            } else if (carRestrictionText.equals("U")) {
                text = "今日车辆" + context.getResources().getString(R.string.weather_text_car_ban_all);
            } else if (carRestrictionText.equals("DT")) {
                text = "今日车辆限行" + context.getResources().getString(R.string.weather_text_car_ban_non_local_t);
            } else if (carRestrictionText.equals("DTA")) {
                text = "今日车辆限行" + context.getResources().getString(R.string.weather_text_car_ban_non_local_ta);
            } else if (carRestrictionText.length() > 1) { // 前两位为限行尾号
                // Only the first two characters are used; "49" gives "今日车辆限行尾号，4，和9", and any
                // characters after the second are dropped.
                String plateFirst = carRestrictionText.substring(0, 1);
                String plateSecond = carRestrictionText.substring(1, 2);
                text = "今日车辆限行尾号，" + plateFirst + "，和" + plateSecond;
            }
        }

        return text;
    }

    /**
     * Chooses a resource string by AQI band, each band including its upper bound: 100 is in the
     * 50-100 band and 101 in the 100-150 band. Zero and negative values fall in the lowest band.
     */
    public static String getAqiText(Context context, int aqi) {
        String text = context.getResources().getString(R.string.weather_text_aqi_unknown);

        if (aqi <= 50) {
            text = context.getResources().getString(R.string.weather_text_aqi_0_50);
        } else if ((50 < aqi) && (aqi <= 100)) {
            text = context.getResources().getString(R.string.weather_text_aqi_50_100);
        } else if ((100 < aqi) && (aqi <= 150)) {
            text = context.getResources().getString(R.string.weather_text_aqi_100_150);
        } else if ((150 < aqi) && (aqi <= 200)) {
            text = context.getResources().getString(R.string.weather_text_aqi_150_200);
        } else if ((200 < aqi) && (aqi <= 300)) {
            text = context.getResources().getString(R.string.weather_text_aqi_200_300);
        } else if ((300 < aqi) && (aqi <= 500)) {
            text = context.getResources().getString(R.string.weather_text_aqi_300_500);
        } else if (aqi > 500) {
            text = context.getResources().getString(R.string.weather_text_aqi_500);
        }

        return text;
    }

    public static int getAqiColorRes(int aqi) {
        // Kept for any value above 300, such as 301; lower values overwrite it by band, with
        // inclusive upper bounds.
        int resId = R.color.aqi_above_300;
        if (aqi <= 50) {
            resId = R.color.aqi_0_50;
        } else if ((50 < aqi) && (aqi <= 100)) {
            resId = R.color.aqi_50_100;
        } else if ((100 < aqi) && (aqi <= 150)) {
            resId = R.color.aqi_100_150;
        } else if ((150 < aqi) && (aqi <= 200)) {
            resId = R.color.aqi_150_200;
        } else if ((200 < aqi) && (aqi <= 300)) {
            resId = R.color.aqi_200_300;
        }
        return resId;
    }

    public static int getAqiIconRes(int aqi) {
        // As with the colour, values above 300 keep this icon and lower values are replaced by
        // band.
        int resId = R.drawable.weather_above_300;
        if (aqi <= 50) {
            resId = R.drawable.weather_0_50;
        } else if ((50 < aqi) && (aqi <= 100)) {
            resId = R.drawable.weather_50_100;
        } else if ((100 < aqi) && (aqi <= 150)) {
            resId = R.drawable.weather_100_150;
        } else if ((150 < aqi) && (aqi <= 200)) {
            resId = R.drawable.weather_150_200;
        } else if ((200 < aqi) && (aqi <= 300)) {
            resId = R.drawable.weather_200_300;
        }
        return resId;
    }

    /**
     * Returns the level as text, such as "5". Each upper limit is inclusive: 1.5 gives level 1 and
     * 1.51 gives level 2. The limits follow the Beaufort scale's upper bounds in metres per
     * second.
     */
    public static String getBeaufortScale(float windSpeed) {
        int level = 0;
        // The float is widened to double before comparing, so 0.2f becomes 0.20000000298 and gives
        // level 1, not 0. Negative speeds give 0, and NaN fails every test, so it stays at 0.
        if (windSpeed < 0.20) {
            level = 0;
        } else if (windSpeed <= 1.5) {
            level = 1;
        } else if (windSpeed <= 3.3) {
            level = 2;
        } else if (windSpeed <= 5.4) {
            level = 3;
        } else if (windSpeed <= 7.9) {
            level = 4;
        } else if (windSpeed <= 10.7) {
            level = 5;
        } else if (windSpeed <= 13.8) {
            level = 6;
        } else if (windSpeed <= 17.1) {
            level = 7;
        } else if (windSpeed <= 20.7) {
            level = 8;
        } else if (windSpeed <= 24.4) {
            level = 9;
        } else if (windSpeed <= 28.4) {
            level = 10;
        } else if (windSpeed <= 32.6) {
            level = 11;
        } else if (windSpeed > 32.6) {
            level = 12;
        }

        return String.valueOf(level);
    }

    public static int getMax(int[] values) {
        // Seeded with the first element, so an empty array throws ArrayIndexOutOfBoundsException;
        // {3, 9, 2} returns 9.
        int max = values[0];
        for (int value : values) {
            max = Math.max(max, value);
        }
        return max;
    }

    public static int getMin(int[] values) {
        // Same seeding as getMax; {3, 9, 2} returns 2, and an empty array throws.
        int min = values[0];
        for (int value : values) {
            min = Math.min(min, value);
        }
        return min;
    }

    public static int getAqiBadgeRes(int aqi) {
        // The ternary has lower precedence than ||, so the first condition is the whole OR: 1000
        // or anything up to 50 gets the lowest badge. For example 120 gets the 100-150 badge, and
        // 151 or more, other than 1000, gets the default badge.
        int resId = aqi == 1000 || (aqi <= 50) ? R.drawable.aqi_0_50_badge :
                (50 < aqi) && (aqi <= 100) ? R.drawable.aqi_50_100_badge :
                        (100 < aqi) && (aqi <= 150) ? R.drawable.aqi_100_150_badge : R.drawable.aqi_default_badge;
        return resId;
    }
}
