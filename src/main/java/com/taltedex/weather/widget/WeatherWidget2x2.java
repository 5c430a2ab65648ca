/*
 * Drives a 2x2 home-screen weather widget whose broadcasts mostly end in rebuilding RemoteViews
 * for every placed instance. The views come from the city held in WeatherCityStore, colors from
 * WidgetSettings, and today's forecast range. buildViews applies any pending style preset, then
 * updateViews draws the background, fills weather and date, and swaps the refresh area between a
 * normal and a loading layout. A refresh click sets refreshPending, so showUpdating starts a
 * fetch. Located cities go through a location lookup whose UpdateHandler calls fetchCity, and
 * other cities call fetchCity directly. Its callback rebuilds all widgets again, and fields such
 * as cityInfo and the color values carry state between these steps.
 */
package com.taltedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import com.taltedex.weather.R;
import com.taltedex.weather.StartActivity;
import com.taltedex.weather.entities.LoadWeatherTask;
import com.taltedex.weather.entities.LocationHelper2;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.WidgetStyle;
import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.BlurParams;
import com.taltedex.weather.utils.BlurUtils;
import com.taltedex.weather.utils.CityConfigParser;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * The fields below are shared by the synchronous rebuild chain and by the asynchronous fetch and
 * location callbacks created from the same instance.
 */
public class WeatherWidget2x2 extends AppWidgetProvider {

    private CityWeather cityInfo = null;
    /**
     * Set by onReceive for the refresh action and cleared by updateViews on the first widget it
     * rebuilds, so with several placed instances only the first shows the loading layout and only
     * one fetch starts.
     */
    private boolean refreshPending = false;
    /**
     * True only for the city-switch action; it stops onReceive from rebuilding the widgets itself.
     */
    boolean defaultCityFlag = false;
    UpdateHandler updateHandler;
    private WidgetSettings settings;

    /**
     * Percent from 0 to 100, mapped to 0 to 255 as bgAlpha / 100f * 255; 40 gives 102. These
     * defaults are overwritten by drawBackground before any use.
     */
    int bgAlpha = 40;
    String bgColorHex = "#ffffff";
    String textColorHex = "#ffffff";
    String bgImagePath = "";
    /**
     * Parsed ARGB color used by updateWeather and updateDate; it is only valid after
     * drawBackground runs, which updateViews ensures by calling it first.
     */
    int textColorValue = 0;

    /**
     * Reloads every setting on each call, so changes saved elsewhere show on the next rebuild
     * without any cache to reset.
     */
    private void drawBackground(RemoteViews views, Context context) {

        settings = new WidgetSettings(context);
        textColorHex = settings.getFontColor();
        bgColorHex = settings.getBgColor();
        bgAlpha = settings.getBgAlpha();
        bgImagePath = settings.getBgImagePath();
        // Color.parseColor throws IllegalArgumentException for a malformed string, which would
        // abort the whole rebuild.
        textColorValue = Color.parseColor(textColorHex);

        Bitmap bitmap;
        // A stored image is used only when the background color is exactly "#111111" and a path is
        // set; any other color draws a plain rounded rectangle.
        if (bgColorHex.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            Bitmap bitmapSource = BitmapUtils.loadBitmap(context, bgImagePath);
            bitmap = BlurUtils.blur(new BlurParams(bitmapSource, 20));
            // 创建一个新的Bitmap，用来设置透明度
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // Alpha is applied by redrawing the blurred image through a Paint onto a fresh
            // ARGB_8888 bitmap of the same size, e.g. bgAlpha 40 draws at 102 of 255.
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            paint.setAlpha((int) (bgAlpha / 100f * 255)); // 设置透明度
            canvas.drawBitmap(bitmap, 0, 0, paint);  // 在新画布上绘制原始Bitmap
            views.setImageViewBitmap(R.id.widget_2x2_bg_img, newBitmap);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor(bgColorHex));
            drawable.setCornerRadius(30f);// 设置圆角值
            drawable.setAlpha((int) (bgAlpha / 100f * 255)); // 设置透明度

            // A fixed 150dp square; the 30f corner radius is in pixels of this bitmap, not dp, so
            // the rounding looks smaller on dense screens.
            bitmap = Bitmap.createBitmap(MyUtils.dpToPx(context, 150), MyUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            views.setImageViewBitmap(R.id.widget_2x2_bg_img, bitmap);
        }
    }

    /**
     * 更新日期
     */
    private void updateDate(Context context, RemoteViews views) {
        // 更新时间日期
        String date = DateUtils.getDateText();
        // Text comes from DateUtils; the color set next requires textColorValue to be already
        // parsed.
        views.setTextViewText(R.id.date_text, date);
        views.setTextColor(R.id.date_text, textColorValue);
    }

    /**
     * cityInfo is re-read from WeatherCityStore here, so what is shown always comes from the
     * store, even right after fetchCity assigned a city.
     */
    private void updateWeather(RemoteViews views, Context context) {
        cityInfo = WeatherCityStore.getCurrentCity(context);
        // With no city yet, only the loading view stays visible; its click still opens the app
        // through bindClickIntents.
        if (cityInfo == null) {
            views.setViewVisibility(R.id.widget_2x2_loading, View.VISIBLE);
            views.setViewVisibility(R.id.widget_2x2_content, View.GONE);
            views.setViewVisibility(R.id.widget_2x2_refresh, View.GONE);
            return;
        }

        views.setTextColor(R.id.temp_text, textColorValue);
        views.setTextColor(R.id.weather_text, textColorValue);
        views.setTextColor(R.id.city_text, textColorValue);
        views.setTextColor(R.id.updatetime_text, textColorValue);
        views.setTextColor(R.id.time_text, textColorValue);
        views.setTextColor(R.id.tmp_range_text, textColorValue);

        // An empty city name leaves text colors applied but content, refresh and loading
        // visibility as the layout defines them.
        if (null != cityInfo && !StringUtils.isEmpty(cityInfo.getCityName())) {

            // Codes default to 1, and parsed codes above 45 fall back to 1: "99" gives 1, "30"
            // stays 30. Non-numeric text throws NumberFormatException from Integer.parseInt.
            int weahterCode = 1;
            CurrentWeather cw = cityInfo.getCurrentWeather();
            if (cw != null) {
                // 设置当前温度
                views.setTextViewText(R.id.temp_text, "" + cw.getTemperature());
                views.setTextViewText(R.id.updatetime_text, cw.getUpdateTime());

                weahterCode = 1;
                if (!StringUtils.isEmpty(cw.getWeatherCode())) {
                    weahterCode = Integer.parseInt(cw.getWeatherCode());
                }
                if (weahterCode > 45) {
                    weahterCode = 1;
                }
            }

            // The icon is set through setInt with "setBackgroundResource", so it becomes the view
            // background rather than an image source.
            views.setInt(R.id.widget_2x2_weather_img, "setBackgroundResource", WeatherIcons.getWidgetWeatherIcon(weahterCode));

            views.setTextViewText(R.id.city_text, cityInfo.getCityName());

            // 获取天气预报信息
            List<DailyForecast> forecasts = cityInfo.getDailyForecasts();
            if (forecasts != null) {
                DailyForecast dailyForecast = null;
                // Every entry is checked; only one whose date is today writes the range, and if
                // none matches, the range text keeps whatever the layout or an earlier rebuild
                // left.
                for (int i = 0; i < forecasts.size(); i++) {
                    dailyForecast = forecasts.get(i);
                    String date = dailyForecast.getDate();
                    if (!StringUtils.isEmpty(date)) {
                        // 获取日期索引
                        int dateIndex = 0;
                        if (date.contains("-")) {
                            String[] strings = date.split("-");
                            if (strings.length > 2) {

                                // Dates are split as year-month-day; the month is lowered by one
                                // because Calendar months start at zero, so a month of 5 becomes
                                // index 4.
                                Calendar dayCalendar = Calendar.getInstance();
                                dayCalendar.set(Calendar.YEAR, Integer.parseInt(strings[0]));
                                dayCalendar.set(Calendar.MONTH, Integer.parseInt(strings[1]) - 1);
                                dayCalendar.set(Calendar.DATE, Integer.parseInt(strings[2]));

                                Calendar calendar = Calendar.getInstance();
                                // The current time of day stays on dayCalendar, so the match
                                // relies on daysBetween returning 0 for the same calendar day.
                                dateIndex = DateUtils.daysBetween(calendar, dayCalendar);//当前日期（0）到已经保存的集合的日期进行比较，获取dateIndex大小
                                if (dateIndex == 0) {
                                    views.setTextViewText(R.id.tmp_range_text, dailyForecast.getMinTemp() + "~" + dailyForecast.getMaxTemp() + "℃");
                                }
                            }
                        }
                    }
                }
            } else {
                // A missing forecast list clears the range instead of leaving stale text.
                views.setTextViewText(R.id.tmp_range_text, "");
            }

            if (cityInfo.isLocated()) {
                views.setViewVisibility(R.id.position_image, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.position_image, View.GONE);
            }
            // The position icon is tinted to the text color even while hidden, so it matches when
            // it becomes visible.
            views.setImageViewBitmap(R.id.position_image, BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_position_16), Color.parseColor(textColorHex)));

            views.setViewVisibility(R.id.widget_2x2_content, View.VISIBLE);
            views.setViewVisibility(R.id.widget_2x2_refresh, View.VISIBLE);
            views.setViewVisibility(R.id.widget_2x2_loading, View.GONE);
        }
    }


    /**
     * 构建视图
     */
    private RemoteViews buildViews(Context context) {

        // Created lazily because this path can run before drawBackground has assigned settings.
        if (settings == null) {
            settings = new WidgetSettings(context);
        }

        // Each build marks the widget as enabled; onDisabled clears the flag again.
        settings.setWidgetEnabled(true);
        int styleCode = settings.getStyleIndex();

        // An index of -1 means no preset is pending. The index is reset before it is applied, so a
        // preset is used once, and an out-of-range index is dropped without changing colors.
        if (styleCode != -1) {
            settings.setStyleIndex(-1);
            if (styleCode < 0 || styleCode >= WeatherWidget2x2Configure.bgStyleNames.length) {
                // 错误数据
            } else {
                WidgetStyle data = CityConfigParser.parseWidgetStyle(WeatherWidget2x2Configure.bgStyleNames[styleCode]);
                settings.setBgColor(data.getBgColor());
                settings.setBgAlpha(data.getBgAlpha());
                settings.setFontColor(data.getFontColor());
            }
        }

        // 更新RemoteViews
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather_2x2_layout);
        // Must come before bindClickIntents, which reads the cityInfo loaded by updateWeather to
        // add the cityid extra.
        updateViews(views, context);

        // 点击事件
        bindClickIntents(views, context);

        // Every build broadcasts this restart action, limited to this app's package.
        Intent intentBG = new Intent("com.taltedex.weather.action.Restart_Service");
        intentBG.setPackage(context.getPackageName());
        context.sendBroadcast(intentBG);

        return views;
    }

    /**
     * 设置点击打开界面
     */
    private void getActivity(Context context, Class<?> cls, Intent intent,
                             RemoteViews views, int resId) {
        // 查找更新
        ComponentName widget = new ComponentName(context, cls);
        AppWidgetManager allWidgetManager = AppWidgetManager
                .getInstance(context);
        // Request code 0 and FLAG_UPDATE_CURRENT make all three calls share one PendingIntent
        // whose extras are replaced, so all three views open the same intent.
        views.setOnClickPendingIntent(resId, PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // Pushes the views to every instance of the component on each call, three times per build,
        // before the caller's own update.
        allWidgetManager.updateAppWidget(widget, views);

    }

    /**
     * 设置点击发送广播
     */
    private static void setBroadcastClick(Context context, Class<?> cls, String action,
                                          RemoteViews views, int id) {
        Intent refresh = new Intent();
        refresh.setComponent(new ComponentName(context, cls));
        refresh.setAction(action);
        refresh.setPackage(context.getPackageName());
        // Both broadcast clicks use request code 0 but distinct actions, so their PendingIntents
        // stay separate.
        views.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0, refresh, PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * 获取城市天气数据
     */
    private void fetchCity(final Context context, String cityId, boolean isAutoMatic) {
        // The arguments are two empty strings, the city id and the automatic flag. Both callbacks
        // end by rebuilding all widgets, and only a successful result stores the city.
        new LoadWeatherTask(context, new LoadWeatherTask.LoadWeatherCallback() {
            @Override
            public void onResult(Boolean success, CityWeather city) {
                if (success) {
                    cityInfo = city;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.update_error), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }

            @Override
            public void onFailure() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.update_error), Toast.LENGTH_LONG).show();
            }
        }).execute("", "", cityId, isAutoMatic);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickIntents(RemoteViews views, Context context) {
        Intent startIntent = new Intent();
        // 打开天气详情
        Intent weatherHomeIntent = new Intent(context, StartActivity.class);
        weatherHomeIntent.setAction(Intent.ACTION_VIEW);
        weatherHomeIntent.putExtra("from_widget_in", true);
        // The cityid extra is added only once a city has been loaded; otherwise the app opens
        // without it.
        if (cityInfo != null) {
            weatherHomeIntent.putExtra("cityid", cityInfo.getCityId());
        }
        weatherHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // 打开主界面
        this.getActivity(context, WeatherWidget2x2.class, weatherHomeIntent,
                views, R.id.widget_2x2_parent_layout);
        this.getActivity(context, WeatherWidget2x2.class, weatherHomeIntent,
                views, R.id.widget_2x2_weather_img);
        this.getActivity(context, WeatherWidget2x2.class, weatherHomeIntent,
                views, R.id.widget_2x2_loading);

        setBroadcastClick(context, WeatherWidget2x2.class, "com.taltedex.weather.widget.WeatherWidget2x2.refresh", views, R.id.widget_2x2_refresh);
        // Clicking the city area sends the switch action that onReceive answers with
        // switchToNextCity.
        setBroadcastClick(context, WeatherWidget2x2.class, "com.taltedex.weather.WeatherWidget2x2.update.default.city", views, R.id.city_layout);
    }

    /**
     * 显示正在更新的视图
     */
    private void showUpdating(RemoteViews views, Context context) {
        // 显示更新动画
        RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.widget_weather_2x2_refresh_layout);
        // The container is emptied before addView, so the refresh slot holds a single child
        // instead of stacking layouts on each rebuild.
        views.removeAllViews(R.id.widget_2x2_refresh);

        loadingView.setImageViewBitmap(R.id.iv_refresh_icon, BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_animation_refresh), Color.parseColor(textColorHex)));

        views.addView(R.id.widget_2x2_refresh, loadingView);

        // The toast text is fixed and not taken from string resources; loadCurrentCity then starts
        // the actual fetch.
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        // 开始获取数据
        loadCurrentCity(context);
    }

    /**
     * 根据刷新状态更新视图
     */
    private void updateViews(RemoteViews views, Context context) {
        // 绘制背景
        drawBackground(views, context);
        if (refreshPending) {
            // Clearing the flag before showUpdating matters: loadCurrentCity may call
            // updateAllWidgets again, and with the flag still set it would start another fetch
            // each time.
            refreshPending = false;
            updateWeather(views, context);
            updateDate(context, views);
            showUpdating(views, context);
        } else if (!refreshPending) {

            updateWeather(views, context);
            updateDate(context, views);

            // The idle layout replaces any loading layout left from an earlier refresh.
            RemoteViews loadingView1 = new RemoteViews(context.getPackageName(), R.layout.widget_weather_2x2_normal_layout);
            views.removeAllViews(R.id.widget_2x2_refresh);

            loadingView1.setImageViewBitmap(R.id.iv_refresh_icon, BitmapUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_animation_refresh), Color.parseColor(textColorHex)));

            views.addView(R.id.widget_2x2_refresh, loadingView1);
        }
    }

    /**
     * 加载当前城市数据
     */
    private void loadCurrentCity(Context context) {
        // Located cities first get a fresh location through UpdateHandler, and fixed cities fetch
        // directly with the automatic flag false. With no city, the widgets are rebuilt and show
        // the loading view.
        cityInfo = WeatherCityStore.getCurrentCity(context);
        if (cityInfo != null) {
            if (cityInfo.isLocated()) {
                updateHandler = new UpdateHandler(context);
                new LocationHelper2(context, updateHandler).startLocation(context);
            } else {
                fetchCity(context, cityInfo.getCityId(), false);
            }
        } else {
            updateAllWidgets(context);
        }
    }

    /**
     * 更新Widget
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int i) {
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            // 更新
            appWidgetManager.updateAppWidget(i, views);
        }
    }

    /***
     * 更新所有桌面
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // The provider is found by this package name plus a fixed suffix; getAppWidgetIds
            // gives the ids of the placed instances.
            String widgetName = context.getPackageName() + ".widget.WeatherWidget2x2";
            ComponentName widget = new ComponentName(context, widgetName);
            AppWidgetManager allWidgetManager = AppWidgetManager.getInstance(context);
            if (allWidgetManager == null) {
                return false;
            }
            int[] appIds = allWidgetManager.getAppWidgetIds(widget);
            if (appIds == null) {
                return false;
            }
            int len = appIds.length;
            for (int id : appIds) {
                updateWidget(context, allWidgetManager, id);
            }
            // True only when at least one instance exists and was rebuilt; any exception from the
            // loop also returns false.
            return len > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDisabled(Context context) {
        if (settings == null) {
            settings = new WidgetSettings(context);
        }
        // Clears a pending preset so a later first placement starts from the stored colors.
        settings.setStyleIndex(-1);
        settings.setWidgetEnabled(false);
    }

    @Override
    public void onEnabled(Context context) {
        ComponentName componentName = new ComponentName("com.taltedex.weather", "com.taltedex.weather.receiver.WidgetReceiver");
        PackageManager pm = context.getPackageManager();
        // Enables the named receiver component without killing the app process.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset on every broadcast so a previous switch action cannot suppress later rebuilds.
        defaultCityFlag = false;
        final String action = intent.getAction();
        if (action != null && action.equals("com.taltedex.weather.widget.WeatherWidget2x2.refresh")) {
            refreshPending = true;
        } else if ("com.taltedex.weather.WeatherWidget2x2.update.default.city".equals(action)) {
            refreshPending = false;
            defaultCityFlag = true;
            // No rebuild happens here. The standard update and delete broadcasts are still handled
            // through super.onReceive, which ignores custom actions.
            WeatherCityStore.switchToNextCity(context);
        } else {
            refreshPending = false;
        }
        // refresh all widgets
        if (!defaultCityFlag) {
            // For the standard update broadcast this rebuild runs, and then super.onReceive calls
            // onUpdate, which rebuilds again.
            this.updateAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = buildViews(context);
        // One RemoteViews built once is applied to every id in the batch.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Non-static, so it can read the provider's cityInfo and call fetchCity; the context is held
     * weakly, and messages arriving after it is collected are ignored.
     */
    public class UpdateHandler extends Handler {

        private WeakReference<Context> contextRef;

        public UpdateHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() != null) {
                String cityId = "";
                // Code 1 carries a located city, which is saved as a new located CityWeather; code
                // 3 carries only an id. Any other code leaves the id empty.
                if (msg.what == 1) {
                    // 定位得到的城市
                    String city = msg.getData().getString("city");
                    cityId = msg.getData().getString("cityid");

                    CityWeather ci = new CityWeather();
                    ci.setCityName(city);
                    ci.setCityId(cityId);
                    ci.setUpdateTime(System.currentTimeMillis());
                    ci.setLocated(true);

                    WeatherCityStore.saveLocationCity(contextRef.get(), ci);
                } else if (msg.what == 3) {
                    //更新城市默认城市
                    cityId = msg.getData().getString("cityid");
                }

                // An empty id falls back to the loaded city's id; if cityInfo is also null, the
                // fetch still runs with the empty id.
                if (StringUtils.isEmpty(cityId)) {
                    if (cityInfo != null) {
                        cityId = cityInfo.getCityId();
                    }
                }
                // 开始获取数据
                fetchCity(contextRef.get(), cityId, true);
            }
        }
    }
}
