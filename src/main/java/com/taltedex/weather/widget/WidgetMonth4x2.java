/*
 * Renders a 4x2 home-screen widget that combines the stored current city's weather with a 42-cell
 * month calendar, and refreshes that weather on request. Broadcasts enter through onReceive or
 * onUpdate, which call updateAllWidgets. Each instance is built by buildViews, which runs
 * prepareViews (style, background, weather, calendar, refresh area) and then bindClickIntents. A
 * refresh broadcast sets showRefrshingWeatherView, so the next build shows a loading view and
 * starts refreshWeather; that either locates the device through WeatherHandler or calls
 * fetchCityWeather directly, and the async result redraws all instances. Instance fields such as
 * textColor, textColorHex, settings and cityInfo carry values between these steps, so
 * updateBackground must run before the weather and calendar are drawn.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import preferences.WidgetSettings;

import com.taltedex.weather.MainActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.entities.LocationHelper2;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WidgetStyle;
import com.taltedex.weather.entities.LoadWeatherTask;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.receiver.WidgetReceiver;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.BlurUtils;
import com.taltedex.weather.utils.BlurParams;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.CityConfigParser;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WidgetMonth4x2 extends AppWidgetProvider {

    Context appContext;
    /**
     * Date the calendar header and month grid are drawn for; it is taken when this provider
     * instance is created, and prepareViews only recreates it if null, while today's highlight is
     * checked against a fresh clock reading instead.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Parsed from textColorHex by updateBackground and applied to every label; until that method
     * runs it is 0, a fully transparent color.
     */
    int textColor;
    /**
     * Reloaded from storage in updateBackground and onUpdate; prepareViews only creates one if it
     * is still null, so it can apply a pending style.
     */
    WidgetSettings settings;

    /**
     * City last read from WeatherCityStore; buildViews, updateWeatherViews and refreshWeather
     * reload it, the fetch callback replaces it, and WeatherHandler falls back to its id when a
     * message carries none.
     */
    private CityWeather cityInfo = null;

    /**
     * Set by onReceive for the refresh action and cleared by prepareViews before the refresh
     * starts, so only the first build after the broadcast shows the loading view; when several
     * instances exist, the later ones in the same updateAllWidgets pass get the normal view.
     */
    private boolean showRefrshingWeatherView = false;

    /**
     * Turns results from LocationHelper2 into a weather fetch; the context is held weakly, so a
     * message arriving after the context is gone does nothing.
     */
    public class WeatherHandler extends Handler {

        private WeakReference<Context> weakReference;

        public WeatherHandler(Context context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            if (weakReference.get() == null) {
                return;
            }
            String cityid = "";
            // Message 3 carries only a city id; message 1 carries a located city name and id,
            // which is first saved as the located city with the current time; any other message
            // leaves the id empty.
            if (msg.what == 3) {
                cityid = msg.getData().getString("cityid");
            } else if (msg.what == 1) {
                String city = msg.getData().getString("city");
                cityid = msg.getData().getString("cityid");
                CityWeather cityInfo = new CityWeather();
                cityInfo.setCityName(city);
                cityInfo.setCityId(cityid);
                cityInfo.setUpdateTime(System.currentTimeMillis());
                cityInfo.setLocated(true);
                WeatherCityStore.saveLocationCity(weakReference.get(), cityInfo);
            }
            // When the id is empty, the id of the provider's cityInfo field is used if that field
            // is set; the cityInfo declared in the branch above is a different, branch-scoped
            // variable. If the field is null too, the empty id is passed on as is.
            if (StringUtils.isEmpty(cityid)) {
                if (cityInfo != null) {
                    cityid = cityInfo.getCityId();
                }
            }
            // bNeedChange is true here, while refreshWeather passes false for a city that was not
            // located.
            fetchCityWeather(weakReference.get(), cityid, true);

        }
    }

    /**
     * Created in refreshWeather for each located refresh and handed to LocationHelper2.
     */
    WeatherHandler handler;

    /**
     * Set by onReceive for the switch-city action so that its redraw is skipped; reset at the
     * start of every onReceive.
     */
    boolean updatingDefaultCity = false;

    /**
     * Background opacity as a percentage from settings; converted to a 0–255 alpha where it is
     * drawn.
     */
    int backgroundAlpha = 40;
    String backgroundColor = "#ffffff";
    String textColorHex = "#ffffff";
    String backgroundImagePath = "";

    /**
     * Copies font color, background color, alpha and image path from settings into fields, then
     * draws either a blurred image or a rounded color block into background_image. The parsed
     * textColor and textColorHex are used by every later drawing step, which is why prepareViews
     * calls this first.
     */
    private void updateBackground(RemoteViews views, Context context) {
        settings = new WidgetSettings(context);
        textColorHex = settings.getFontColor();
        backgroundColor = settings.getBgColor();
        backgroundAlpha = settings.getBgAlpha();
        backgroundImagePath = settings.getBgImagePath();
        textColor = Color.parseColor(textColorHex);

        // The image is used only when the stored background color is exactly "#111111" and a path
        // is set; any other color, or an empty path, takes the plain rounded-rectangle branch.
        if (backgroundColor.equals("#111111") && !StringUtils.isEmpty(backgroundImagePath)) {
            // 背景图片存在
            Bitmap backgroundBitmap = BitmapUtils.loadBitmap(context, backgroundImagePath);
            Bitmap backgroundBitmapBlurred = BlurUtils.blur(new BlurParams(backgroundBitmap, 20));
            // The blurred image is copied into a fresh ARGB_8888 bitmap through a Paint carrying
            // the chosen alpha, so the transparency is baked into the pixels sent to the widget.
            // With the default 40%, alpha is (int)(0.40 × 255) = 102.
            Bitmap backgroundBitmapBlurredWithAlpha = Bitmap.createBitmap(backgroundBitmapBlurred.getWidth(),
                    backgroundBitmapBlurred.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(backgroundBitmapBlurredWithAlpha);
            Paint paint = new Paint();
            int alpha = (int) (((float) backgroundAlpha / 100.0f) * 255);
            paint.setAlpha(alpha);
            canvas.drawBitmap(backgroundBitmapBlurred, 0, 0, paint);
            views.setImageViewBitmap(R.id.background_image, backgroundBitmapBlurredWithAlpha);
        } else {
            // 背景颜色

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor(backgroundColor));
            // The corner radius of 30 is in pixels, while the bitmap below is sized from 300 × 150
            // dp, so the corners look relatively smaller on denser screens.
            drawable.setCornerRadius(30);
            int alpha = (int) (((float) backgroundAlpha / 100.0f) * 255);
            drawable.setAlpha(alpha);

            // The drawable is rendered into a bitmap because RemoteViews passes the background as
            // an image.
            Bitmap bitmap = Bitmap.createBitmap(MyUtils.dpToPxRounded(context, 300), MyUtils.dpToPxRounded(context, 150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            views.setImageViewBitmap(R.id.background_image, bitmap);
        }
    }


    /**
     * Fills the current-weather area from the stored current city. With no stored city, it shows
     * only the city view and hides the weather and refresh areas. With a city whose name is empty,
     * it only sets text colors and leaves visibility as the layout has it.
     */
    private void updateWeatherViews(RemoteViews views, Context context) {

        views.setTextColor(R.id.city, textColor);

        cityInfo = WeatherCityStore.getCurrentCity(context);
        if (cityInfo == null) {
            views.setViewVisibility(R.id.city, View.VISIBLE);
            views.setViewVisibility(R.id.weather_layout, View.GONE);
            views.setViewVisibility(R.id.refresh, View.GONE);
            return;
        }

        // 天气
        views.setTextColor(R.id.tempreature, textColor);
        views.setTextColor(R.id.week, textColor);
        views.setTextColor(R.id.weather_type, textColor);
        views.setTextColor(R.id.position, textColor);
        views.setTextColor(R.id.tempreature_range, textColor);

        if (cityInfo != null && !StringUtils.isEmpty(cityInfo.getCityName())) {

            CurrentWeather currentWeather = cityInfo.getCurrentWeather();
            List<DailyForecast> dailyForecastList = cityInfo.getDailyForecasts();

            // The icon code defaults to 1 when there is no current weather or no code, and any
            // code above 45 is also mapped to 1 before the icon is chosen.
            int weatherType = 1;
            if (currentWeather != null) {
                views.setTextViewText(R.id.tempreature, currentWeather.getTemperature());
                views.setTextViewText(R.id.weather_type, currentWeather.getWeatherText());
                if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {
                    weatherType = Integer.parseInt(currentWeather.getWeatherCode());
                } else {
                    weatherType = 1;
                }
                if (weatherType > 45) {
                    weatherType = 1;
                }
            }
            views.setInt(R.id.weather_type_img, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(weatherType));
            views.setTextViewText(R.id.position, cityInfo.getCityName());

            // 空气质量
            if (currentWeather != null && !StringUtils.isEmpty(currentWeather.getAqi())) {
                int aqi = Integer.parseInt(currentWeather.getAqi());
                if (aqi == 0) {
                    views.setTextViewText(R.id.aqi, "");
                    views.setInt(R.id.aqi, "setBackgroundColor", 0x00000000);
                } else {
                    views.setTextViewText(R.id.aqi, WeatherTextUtils.getAqiText(context, aqi));
                    views.setInt(R.id.aqi, "setBackgroundResource", WeatherTextUtils.getAqiIconRes(aqi));
                }
            }
            // 定位
            if (cityInfo.isLocated()) {
                views.setViewVisibility(R.id.position_img, View.VISIBLE);
                views.setImageViewBitmap(R.id.position_img,
                        BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_location_city), Color.parseColor(textColorHex)));
            } else {
                views.setViewVisibility(R.id.position_img, View.GONE);
            }

            // 今日温度范围
            if (dailyForecastList != null) {
                for (int i = 0; i < dailyForecastList.size(); i++) {
                    DailyForecast dailyForecast = dailyForecastList.get(i);
                    String date = dailyForecast.getDate();
                    if (!StringUtils.isEmpty(date)) {
                        if (date.contains("-")) {
                            String[] strs = date.split("-");
                            if (strs.length > 2) {
                                Calendar forecastCalendar = Calendar.getInstance();
                                forecastCalendar.set(Calendar.YEAR, Integer.parseInt(strs[0]));
                                forecastCalendar.set(Calendar.MONTH, Integer.parseInt(strs[1]) - 1);
                                forecastCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strs[2]));
                                // 获取Calendar实例
                                Calendar calendar = Calendar.getInstance();
                                if (DateUtils.compareDays(calendar, forecastCalendar) == 0) {
                                    String tempreatureRange = dailyForecast.getMinTemp() + " ~ " + dailyForecast.getMaxTemp() + "℃";
                                    views.setTextViewText(R.id.tempreature_range, tempreatureRange);
                                }
                            }
                        }
                    }
                }
            } else {
                views.setTextViewText(R.id.tempreature_range, "");
            }

            // The weather and refresh areas are shown, and the city view hidden, only for a city
            // that has a name.
            views.setViewVisibility(R.id.weather_layout, View.VISIBLE);
            views.setViewVisibility(R.id.refresh, View.VISIBLE);

            views.setViewVisibility(R.id.city, View.GONE);
        }
    }

    /**
     * Creates a new RemoteViews from the loading layout for one build, reloads the current city,
     * fills the views through prepareViews and attaches click targets; bindClickIntents reads
     * cityInfo, so it must come after the reload.
     */
    private RemoteViews buildViews(Context context) {
        appContext = context;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_month_4x2_loading);

        cityInfo = WeatherCityStore.getCurrentCity(context);
        prepareViews(views, context);
        bindClickIntents(views, context);
        return views;
    }

    /**
     * Makes a click on the view send a broadcast with the given action to the given component.
     * Every such intent uses request code 0, so the different action strings are what keep the
     * refresh and switch-city PendingIntents apart.
     */
    private static void setBroadcastClick(Context context, Class<?> clazz, String action, RemoteViews remoteViews, int id) {
        //设置intent
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, clazz));
        //添加Action
        intent.setAction(action);
        //通过广播发送intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        //设置监听
        remoteViews.setOnClickPendingIntent(id, pendingIntent);
    }

    /**
     * Attaches an activity launch to a view and, on every call, also pushes the views built so far
     * to all instances of cls. Request code 0 with FLAG_UPDATE_CURRENT means repeated calls with
     * the same intent share one PendingIntent whose extras reflect the latest call.
     */
    private void getActivity(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int id) {
        // Component of this widget.
        ComponentName thisWidget = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Attach an on-click listener to the view.
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // Tell the widget about the change.
        manager.updateAppWidget(thisWidget, remoteViews);
    }

    /**
     * Draws the month containing date into a fixed 6 × 7 grid: a header with month and day,
     * weekday labels ordered by the first_day preference, blank leading cells, one cell per day
     * with today highlighted, blank trailing cells, and visibility for the sixth row.
     */
    private void updateCalendar(RemoteViews updateViews, Context context,
                                Date date) {

        // Cell ids in grid order, left to right and top to bottom; days holds the numbers and
        // daysbg the matching backgrounds, and both are indexed together.
        int days[] = new int[]{R.id.day_num1, R.id.day_num2, R.id.day_num3,
                R.id.day_num4, R.id.day_num5, R.id.day_num6, R.id.day_num7,
                R.id.day_num8, R.id.day_num9, R.id.day_num10, R.id.day_num11,
                R.id.day_num12, R.id.day_num13, R.id.day_num14, R.id.day_num15,
                R.id.day_num16, R.id.day_num17, R.id.day_num18, R.id.day_num19,
                R.id.day_num20, R.id.day_num21, R.id.day_num22, R.id.day_num23,
                R.id.day_num24, R.id.day_num25, R.id.day_num26, R.id.day_num27,
                R.id.day_num28, R.id.day_num29, R.id.day_num30, R.id.day_num31,
                R.id.day_num32, R.id.day_num33, R.id.day_num34, R.id.day_num35,
                R.id.day_num36, R.id.day_num37, R.id.day_num38, R.id.day_num39,
                R.id.day_num40, R.id.day_num41, R.id.day_num42};

        int daysbg[] = new int[]{R.id.cal1_bg, R.id.cal2_bg, R.id.cal3_bg,
                R.id.cal4_bg, R.id.cal5_bg, R.id.cal6_bg, R.id.cal7_bg,
                R.id.cal8_bg, R.id.cal9_bg, R.id.cal10_bg, R.id.cal11_bg,
                R.id.cal12_bg, R.id.cal13_bg, R.id.cal14_bg, R.id.cal15_bg,
                R.id.cal16_bg, R.id.cal17_bg, R.id.cal18_bg, R.id.cal19_bg,
                R.id.cal20_bg, R.id.cal21_bg, R.id.cal22_bg, R.id.cal23_bg,
                R.id.cal24_bg, R.id.cal25_bg, R.id.cal26_bg, R.id.cal27_bg,
                R.id.cal28_bg, R.id.cal29_bg, R.id.cal30_bg, R.id.cal31_bg,
                R.id.cal32_bg, R.id.cal33_bg, R.id.cal34_bg, R.id.cal35_bg,
                R.id.cal36_bg, R.id.cal37_bg, R.id.cal38_bg, R.id.cal39_bg,
                R.id.cal40_bg, R.id.cal41_bg, R.id.cal42_bg};

        int week[] = new int[]{R.id.week_no1, R.id.week_no2, R.id.week_no3,
                R.id.week_no4, R.id.week_no5, R.id.week_no6, R.id.week_no7};

        int totalday;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // The header shows the month and day of date with two digits each, followed by 月 and 日;
        // the month is raised by one because Calendar months start at 0.
        updateViews.setTextViewText(R.id.ymd, TimeFormat.twoDigits(calendar.get(Calendar.MONTH) + 1) + "月"
                + TimeFormat.twoDigits(calendar
                .get(Calendar.DAY_OF_MONTH)) + "日");

        updateViews.setTextColor(R.id.ymd, textColor);


        // 将日期设置为本月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 获取本月第一天的星期几（返回值从1到7，周日为1）
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 调整为从周一到周日
        if (firstDayOfWeek == 1) {
            // Calendar numbers Sunday as 1; mapping it to 8 gives Monday 2 through Sunday 8, so
            // subtracting 2 later yields the Monday-first blank count.
            firstDayOfWeek = 8;
        }

        boolean MondayFirstDay = true;
        // The first_day value in the first_day preferences file: 1 puts Sunday in the first
        // column, and any other value, including the default 0 when it is missing, keeps Monday
        // first.
        SharedPreferences share = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        int first_day = share.getInt("first_day", 0);
        // 星期排列
        if (first_day == 1) {
            MondayFirstDay = false;
            //周日为起始日
            firstDayOfWeek = firstDayOfWeek == 8 ? 2 : firstDayOfWeek + 1;
            updateViews.setTextViewText(R.id.week_no1, "日");
            updateViews.setTextViewText(R.id.week_no2, "一");
            updateViews.setTextViewText(R.id.week_no3, "二");
            updateViews.setTextViewText(R.id.week_no4, "三");
            updateViews.setTextViewText(R.id.week_no5, "四");
            updateViews.setTextViewText(R.id.week_no6, "五");
            updateViews.setTextViewText(R.id.week_no7, "六");
        } else {
            //周一为起始日
            updateViews.setTextViewText(R.id.week_no1, "一");
            updateViews.setTextViewText(R.id.week_no2, "二");
            updateViews.setTextViewText(R.id.week_no3, "三");
            updateViews.setTextViewText(R.id.week_no4, "四");
            updateViews.setTextViewText(R.id.week_no5, "五");
            updateViews.setTextViewText(R.id.week_no6, "六");
            updateViews.setTextViewText(R.id.week_no7, "日");
        }
        // Every branch here applies the same textColor, so all weekday labels share one color
        // whichever day comes first.
        for (int i = 0; i < week.length; i++) {
            if (MondayFirstDay) {
                if (i != 5 && i != 6) {
                    updateViews.setTextColor(week[i], textColor);
                } else {
                    updateViews.setTextColor(week[i], textColor);
                }
            } else {
                if (i == 0 || i == 6) {
                    updateViews.setTextColor(week[i], textColor);
                } else {
                    updateViews.setTextColor(week[i], textColor);
                }
            }
        }

        // Turns the shifted weekday into the number of leading blank cells. Monday-first: a month
        // starting Monday (2) gives 0 blanks, one starting Sunday (8) gives 6. Sunday-first adds
        // one before this step, or sets a Sunday start (8) to 2.
        firstDayOfWeek -= 2;

        int day_index = 0;

        // Writes the blank cells before day 1; afterwards day_index points at the cell for day 1.
        for (int i = 0; i < firstDayOfWeek; i++) {
            // 设置空日期字符串
            updateViews.setTextViewText(days[day_index++], "");
        }
        // 本月总天数
        totalday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 一下用户计算阴历日期
        calendar.add(Calendar.DAY_OF_MONTH, totalday - 1);
        LunarDate endLunarDate = new LunarDate(calendar);
        int end = endLunarDate.getDay();
        calendar.add(Calendar.DAY_OF_MONTH, -(totalday - 1));

        LunarDate lunarDate = new LunarDate(calendar);
        // 计算阴历初一日
        int start = lunarDate.getDay();

        lunarDate.getMonth();
        // Weekday of day 1 in Calendar numbering (Sunday 1, Saturday 7); the loop advances it by
        // one per day and wraps 8 back to 1.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Year and month of the shown month, used to move calendar to day i on each pass.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int count = 0;
        for (int i = 1; i <= totalday; i++) {
            // 代表周日
            if (dayOfWeek == 8)
                dayOfWeek = 1;

            // Today is read from a fresh Calendar on each pass, so a shown month other than the
            // current one gets no highlight.
            Calendar todayc = Calendar.getInstance();
            if (calendar.get(Calendar.YEAR) == todayc.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == todayc.get(Calendar.MONTH) && i == todayc.get(Calendar.DAY_OF_MONTH)) {

                // Today's cell gets the today background and the fixed color #ff3250, ignoring the
                // font setting; other cells have their background reset to transparent, which
                // clears a highlight left by an earlier draw.
                updateViews.setInt(daysbg[day_index], "setBackgroundResource", R.mipmap.ic_today_bg);
                updateViews.setTextColor(days[day_index], Color.parseColor("#ff3250"));

            } else {
                updateViews.setInt(daysbg[day_index], "setBackgroundResource", android.R.color.transparent);
                // Weekend and weekday cells both get textColor.
                if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
                    updateViews.setTextColor(days[day_index], textColor);
                } else {
                    updateViews.setTextColor(days[day_index], textColor);
                }
            }
            // The cell index continues on from the blanks; for example, with 2 blanks, day 1 lands
            // at index 2, the third cell.
            updateViews.setTextViewText(days[day_index], "" + i);
            calendar.set(year, month, i);

            // 判断阴历初一在哪一天
            if (++count == totalday - end)
                count = 1 - start;

            if (start - 10 > end) {
                calendar.set(year, month, i);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                start = (new LunarDate(calendar)).getDay();
                end++;
                count = 0;
            }
            day_index++;
            dayOfWeek++;
        }

        // Cells after the last day get empty text; their backgrounds are not reset here.
        for (int i = day_index; i < 42; i++) {
            updateViews.setTextViewText(days[i], "");
        }

        if (firstDayOfWeek >= 7) {
            updateViews.setViewVisibility(R.id.line5, View.GONE);
        } else {
            updateViews.setViewVisibility(R.id.line5, View.VISIBLE);
        }

        // After the loop, day_index equals blanks plus days, and the sixth row is needed only
        // above 35. For example, a 31-day month with 5 blanks ends at 36 and shows it, while a
        // 30-day month with no blanks ends at 30 and hides it.
        if (day_index < 36) {
            updateViews.setViewVisibility(R.id.line6, View.GONE);
        } else {
            updateViews.setViewVisibility(R.id.line6, View.VISIBLE);
        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * When the first instance of this widget is placed, enables the WidgetReceiver component
     * without stopping the app process.
     */
    @Override
    public void onEnabled(Context context) {

        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context, WidgetReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        super.onEnabled(context);

    }

    /**
     * Runs LoadWeatherTask asynchronously. A default-city result replaces cityInfo, while any other
     * result or a failure shows a toast. All instances are redrawn either way, so the loading view
     * is replaced.
     */
    private void fetchCityWeather(Context context, String cityId, boolean bNeedChange) {

        // The context captured here is the one the fetch was started with, so the toast and the
        // redraw use it; the empty first two arguments and the cityId and bNeedChange pair go to
        // LoadWeatherTask exactly as given.
        new LoadWeatherTask(context, new LoadWeatherTask.LoadWeatherCallback() {
            @Override
            public void onResult(Boolean isSetDefaultCity, CityWeather city) {
                if (isSetDefaultCity) {
                    cityInfo = city;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.update_city_failed), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }

            @Override
            public void onFailure() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.update_city_failed), Toast.LENGTH_LONG).show();
            }
        }).execute("", "", cityId, bNeedChange);
    }

    /**
     * Wires clicks: four views open MainActivity with from_widget_in set and, when a city is
     * known, its cityid, while the refresh button and the position area send this provider's two
     * custom broadcasts, which onReceive handles.
     */
    private void bindClickIntents(RemoteViews views, Context context) {

        Intent intent = new Intent(context, MainActivity.class);

        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("from_widget_in", true);
        if (cityInfo != null) {
            intent.putExtra("cityid", cityInfo.getCityId());
        }
        // This replaces the ACTION_VIEW set above, so the launch intent carries ACTION_MAIN.
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Each of these calls also pushes the current views to every instance through getActivity.
        getActivity(context, WidgetMonth4x2.class, intent, views, R.id.current_weather_layout);

        getActivity(context, WidgetMonth4x2.class, intent, views,
                R.id.weather_type_img);

        getActivity(context, WidgetMonth4x2.class, intent, views,
                R.id.city);

        getActivity(context, WidgetMonth4x2.class, intent, views,
                R.id.today);

        setBroadcastClick(context, WidgetMonth4x2.class, "com.taltedex.weather.widget.WidgetMonth4x2.refresh", views, R.id.refresh);

        setBroadcastClick(context, WidgetMonth4x2.class, "com.taltedex.weather.WidgetMonth4x2.update.default.city", views, R.id.position_layout);

    }

    /**
     * Swaps the refresh area's content for the refreshing layout with a tinted loading icon, shows
     * a toast, and starts refreshWeather. The async fetch finishes after these views have been
     * pushed, and its callback rebuilds every instance with the normal refresh area; with no
     * current city, refreshWeather redraws at once.
     */
    private void showRefreshing(RemoteViews views, Context context) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_month_4x2_refresh);

        views.removeAllViews(R.id.refresh);

        updateViews.setImageViewBitmap(R.id.loading_img,
                BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_loading), Color.parseColor(textColorHex)));
        views.addView(R.id.refresh, updateViews);

        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();

        refreshWeather(context);
    }

    /**
     * Fills the views in a fixed order: apply any pending style, draw the background (which sets
     * the text colors), then weather, calendar and the refresh area. The refresh branch runs once
     * per broadcast because the flag is cleared before refreshing starts, which also keeps the
     * redraw triggered by refreshWeather from starting another refresh.
     */
    private void prepareViews(RemoteViews views, Context context) {

        appContext = context;

        if (settings == null) {
            settings = new WidgetSettings(context);
        }

        // A style index other than -1 is a one-shot request: it is reset to -1 at once, and only
        // an index inside bgStyleNames copies that style's background color, alpha and font color
        // into settings before updateBackground reads them.
        int widgetIndex = settings.getStyleIndex();
        if (widgetIndex != -1) {
            settings.setStyleIndex(-1);
            if (widgetIndex >= 0 && widgetIndex < WidgetMonth4x2Configure.bgStyleNames.length) {
                WidgetStyle style = CityConfigParser.parseWidgetStyle(WidgetMonth4x2Configure.bgStyleNames[widgetIndex]);
                settings.setBgColor(style.getBgColor());
                settings.setBgAlpha(style.getBgAlpha());
                settings.setFontColor(style.getFontColor());
            }
        }

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        updateBackground(views, context);

        if (showRefrshingWeatherView) {
            showRefrshingWeatherView = false;
            updateWeatherViews(views, context);
            updateCalendar(views, context, calendar.getTime());
            showRefreshing(views, context);
        } else if (!showRefrshingWeatherView) {
            views.removeAllViews(R.id.calendar_layout);
            // 天气
            updateWeatherViews(views, context);
            // 日历
            updateCalendar(views, context, calendar.getTime());

            // 刷新
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_month_4x2_refresh_not);
            views.removeAllViews(R.id.refresh);
            updateViews.setImageViewBitmap(R.id.loading_img,
                    BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_loading), Color.parseColor(textColorHex)));
            views.addView(R.id.refresh, updateViews);
        }
    }

    /**
     * Reloads the current city and picks the refresh path. A located city is first re-located
     * through LocationHelper2, whose messages reach WeatherHandler and then fetchCityWeather with
     * bNeedChange true; a fixed city is fetched directly by id with false; with no city, all
     * instances are simply redrawn.
     */
    private void refreshWeather(Context context) {

        cityInfo = WeatherCityStore.getCurrentCity(context);
        if (cityInfo != null) {
            if (cityInfo.isLocated()) {
                handler = new WeatherHandler(context);
                LocationHelper2 load = new LocationHelper2(context, handler);
                load.startLocation(context);
            } else {
                fetchCityWeather(context, cityInfo.getCityId(), false);
            }
        } else {
            updateAllWidgets(context);
        }
    }

    /**
     * Builds a fresh RemoteViews for this one instance, so per-build side effects such as clearing
     * the refresh flag happen once per instance.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));
    }

    /**
     * Rebuilds every instance of this provider. Returns false for a null context, a missing
     * manager or any exception, which also stops the remaining instances; otherwise it returns
     * true only if at least one instance exists.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ComponentName thisWidget = new ComponentName(context, WidgetMonth4x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) return false;

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            int len = appWidgetIds.length;

            if (appWidgetIds == null) return false;

            for (int i = 0; i < len; i++) {
                int appWidgetId = appWidgetIds[i];
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            return appWidgetIds.length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps the two custom actions onto state: refresh sets showRefrshingWeatherView, switch-city
     * moves WeatherCityStore to its next city and skips the redraw here, and any other action
     * clears the flag and redraws all instances. super.onReceive then dispatches the standard
     * widget broadcasts, so an update broadcast is drawn here and again in onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context;

        updatingDefaultCity = false;

        if (intent.getAction() != null && intent.getAction().equals("com.taltedex.weather.widget.WidgetMonth4x2.refresh")) {
            showRefrshingWeatherView = true;
        } else if (intent.getAction() != null && intent.getAction().equals("com.taltedex.weather.WidgetMonth4x2.update.default.city")) {
            showRefrshingWeatherView = false;
            updatingDefaultCity = true;
            WeatherCityStore.switchToNextCity(context);
        } else {
            showRefrshingWeatherView = false;
        }

        if (!updatingDefaultCity) {
            updateAllWidgets(context);
        }

        super.onReceive(context, intent);
    }

    /**
     * Builds the views once and pushes the same RemoteViews to all given ids. appContext and
     * settings are set after the push, so they do not affect this build, and updateBackground
     * reloads settings anyway.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        appContext = context;
        settings = new WidgetSettings(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
