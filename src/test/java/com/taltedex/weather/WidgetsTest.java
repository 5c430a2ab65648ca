/*
 * Drives each older home-screen widget along a launcher's path: bind widget id 7 to the provider,
 * open its configure screen, pick a look, confirm, then inspect the view the shadow
 * AppWidgetManager renders for that id. Before each test two cities are cached with Beijing as
 * default; after each, locating is ended and background tasks are awaited. The shared assertWidget
 * checks city, temperature and colour, moves the default to Shanghai, sends an update broadcast,
 * and taps the switch back to Beijing. It then checks the intents the weather and alert views
 * start. Two more tests cover the picture-crop background path through CorpImgActivity.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.widget.WeatherClockDayWidget4x2;
import com.taltedex.weather.widget.WeatherClockDayWidget4x2Configure;
import com.taltedex.weather.widget.WeatherClockHourlyWidget4x2;
import com.taltedex.weather.widget.WeatherClockHourlyWidget4x2Configure;
import com.taltedex.weather.widget.WeatherClockWidget4x1;
import com.taltedex.weather.widget.WeatherClockWidget4x1Configure;
import com.taltedex.weather.widget.WeatherClockWidget4x2;
import com.taltedex.weather.widget.WeatherClockWidget4x2Configure;
import com.taltedex.weather.widget.WeatherWidget4x1;
import com.taltedex.weather.widget.WeatherWidget4x1Configure;
import com.taltedex.weather.widget.WeatherWidget4x2;
import com.taltedex.weather.widget.WeatherWidget4x2Configure;
import com.taltedex.weather.widget.WeatherWidget4x3;
import com.taltedex.weather.widget.WeatherWidget4x3Configure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Collections;

import app.alarm.WeatherPrefs;
import preferences.WidgetSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * J19: each older home-screen widget added through its configure screen shows the current
 * city's cached weather in the chosen look, follows the update broadcast and the city switch to
 * the other cached city, and its taps open the screens its code names.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    static {
        // Class load initialises StandInServer before the @Before caching runs.
        StandInServer.get();
    }

    /**
     * City ids serve both as cache keys and as the cityid extra expected in every widget intent.
     */
    static final String BEIJING = "101010100";
    static final String SHANGHAI = "101020100";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the bound widget ids and the views each provider last pushed; view() reads from it.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Set by add() and used by assertWidget to build a fresh provider for the update broadcast; it
     * is null until add runs.
     */
    private Class<? extends AppWidgetProvider> provider;
    /**
     * A single fixed widget id: every test binds and reads only this id.
     */
    private final int id = 7;

    @Before
    public void cacheTwoCities() {
        cacheTwoCities(app);
    }

    /** The clock widgets locate as they are drawn: the location fails, as it does here. */
    @After
    public void endLocating() {
        ShadowAMapLocationClient.endLocating();
        // Waits for background tasks the widgets started, so none keep running into the next
        // test's freshly cleared prefs.
        Waits.untilTasksEnd();
    }

    /** Beijing and Shanghai fetched from the stand-in and cached, Beijing the default city. */
    static void cacheTwoCities(Application app) {
        // Prefs are cleared first so cities cached by earlier tests do not leak in. Each city is
        // saved and then refreshed one at a time, and the refresh results are not checked here.
        WeatherRefreshTest.clearProviderPrefs(app);
        for (String[] city : new String[][]{{BEIJING, "北京"}, {SHANGHAI, "上海"}}) {
            WeatherCityStore.saveLocalCity(app, WeatherRefreshTest.city(city[0], city[1]));
            WeatherCityStore.refreshLocalWeather(app, Collections.singletonList(city[0]), 1L);
        }
        // Beijing becomes the current city that every widget shows first.
        new WeatherPrefs(app).setDefaultWeather(BEIJING);
    }

    @Test
    public void weather4x1() {
        Activity configure = add(WeatherWidget4x1.class, WeatherWidget4x1Configure.class);
        // Picks style index 4 of the horizontal list. That look uses the black text colour and
        // sets no background image, so widget_bg must stay empty.
        pickGalleryStyle(configure, R.id.horizontal_listView, 4, R.id.done);
        assertWidget(R.id.location, R.id.temperature, "", R.color.black_text_color,
                R.id.change_city, R.id.clothe_brief, R.id.warn_img);
        assertNull(image(R.id.widget_bg).getDrawable());
    }

    @Test
    public void weather4x2() {
        Activity configure = add(WeatherWidget4x2.class, WeatherWidget4x2Configure.class);
        // Picks style 5 of the gallery: white text, with city_image showing the grey app icon
        // resource.
        pickGalleryStyle(configure, R.id.gallery, 5, R.id.btn_widget_confirm);
        assertWidget(R.id.location, R.id.temperature, "", R.color.white,
                R.id.second, R.id.top_ll, R.id.alarm);
        assertEquals(R.drawable.ddtq_app_icon_grey, shadowOf(image(R.id.city_image).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clock4x1() {
        Activity configure = add(WeatherClockWidget4x1.class, WeatherClockWidget4x1Configure.class);
        // Clock widgets pick colours instead of a style, so colourRes 0 makes assertWidget expect
        // the picked #fd6b6b. The background must be a bitmap of 300x80 dp.
        pickColours(configure, R.id.fontColorRecyclerView, R.id.bgRecyclerView, R.id.save_button);
        assertWidget(R.id.cityTxt, R.id.currentTxt, "", 0,
                R.id.location, R.id.currentIcon, R.id.alertLayout);
        assertCustomBackground(R.id.clockWidgetBg, 300, 80);
    }

    @Test
    public void clock4x2() {
        Activity configure = add(WeatherClockWidget4x2.class, WeatherClockWidget4x2Configure.class);
        pickColours(configure, R.id.fontColorRecyclerView, R.id.bgRecyclerView, R.id.confirm);
        assertWidget(R.id.cityTxt, R.id.currentTxt, "", 0,
                R.id.location, R.id.currentIcon, R.id.alertLayout);
        // The 4x2 frame is twice as tall as the 4x1 one: 300x160 dp.
        assertCustomBackground(R.id.widget_bg, 300, 160);
    }

    /** The weather picks the sky behind it: a sunny Beijing with a level 2 wind gets the sunny sky. */
    @Test
    public void clockDay4x2() throws Exception {
        // Beijing's served current conditions are edited to condition 0 and wind power 2.
        // StandInServer answers with that body once and Beijing is refreshed from it, so the cache
        // holds the edit. StandInServer is then restarted before the widget is added.
        JsonObject served = JsonParser.parseString(StandInServer.get().weatherJson(Collections.singletonList(BEIJING), LocalDate.now())).getAsJsonObject();
        served.getAsJsonObject(BEIJING).getAsJsonObject("current_conditions").addProperty("conditionId", "0");
        served.getAsJsonObject(BEIJING).getAsJsonObject("current_conditions").addProperty("windpower", "2");
        StandInServer.answer(served.toString());
        WeatherCityStore.refreshLocalWeather(app, Collections.singletonList(BEIJING), 1L);
        StandInServer.restart();
        Activity configure = add(WeatherClockDayWidget4x2.class, WeatherClockDayWidget4x2Configure.class);
        pickColours(configure, R.id.font_color_recyclerview, R.id.bg_recyclerview, R.id.add_layout);
        // This widget appends a degree sign to the temperature, so unit is °.
        assertWidget(R.id.tvCityName, R.id.tvTemperature, "°", 0,
                R.id.clickedit, R.id.layout, R.id.alert);
        assertCustomBackground(R.id.ivStatus, 300, 160);
        assertEquals(R.drawable.weather_icon_sunny, shadowOf(view(R.id.layout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void clockHourly4x2() {
        Activity configure = add(WeatherClockHourlyWidget4x2.class, WeatherClockHourlyWidget4x2Configure.class);
        pickColours(configure, R.id.font_color_rv, R.id.bg_rv, R.id.add_btn);
        // The hourly widget also appends °; its temperature is checked on tv_temp_0.
        assertWidget(R.id.tv_city, R.id.tv_temp_0, "°", 0,
                R.id.defaultcity_change_layout, R.id.sky_bg, R.id.tv_tip_add);
        assertCustomBackground(R.id.widget_bg, 300, 160);
    }

    @Test
    public void weather4x3() {
        Activity configure = add(WeatherWidget4x3.class, WeatherWidget4x3Configure.class);
        pickColours(configure, R.id.font_color_recycler_view, R.id.bg_recycler_view, R.id.confirm_bt);
        assertWidget(R.id.city, R.id.temp, "", 0,
                R.id.city_layout, R.id.icon, R.id.alert);
        // The 4x3 widget's background bitmap is sized 300x240 dp.
        assertCustomBackground(R.id.city_image, 300, 240);
    }

    /** J20: a picture picked on a configure screen is cropped to the widget's frame and becomes its background. */
    @Test
    public void pickedPictureIsCroppedIntoTheBackground() throws Exception {
        // A real 800x600 PNG is written to app files so the cropper has a decodable picture to
        // load.
        File picture = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity configure = add(WeatherClockWidget4x2.class, WeatherClockWidget4x2Configure.class);
        // Item 0 of the background list starts a picture pick instead of choosing a colour. The
        // ACTION_PICK is answered with a file Uri to the PNG, as a gallery would.
        item(configure, R.id.bgRecyclerView, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(configure).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(configure).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked result makes the configure screen start CorpImgActivity for a result. That
        // activity is built from the same intent and given window focus, then confirm is tapped.
        // Idling lets the cropped file be written before its path is read.
        ShadowActivity.IntentForResult crop = shadowOf(configure).getNextStartedActivityForResult();
        ActivityController<CorpImgActivity> cropper = Robolectric.buildActivity(CorpImgActivity.class, crop.intent).setup();
        cropper.windowFocusChanged(true);
        cropper.get().findViewById(R.id.iv_confirm).performClick();
        idleMainLooper();
        String cropped = shadowOf(cropper.get()).getResultIntent().getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
        // A non-empty file at EXTRA_IMAGE_PATH shows the crop was saved. The same result intent is
        // then fed back to the configure screen.
        assertTrue(new File(cropped).length() > 0);
        shadowOf(configure).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper.get()).getResultIntent());

        // Confirm shows the first-add dialog, and its positive button completes the add.
        // WidgetSettings must then hold the cropped path, and the widget draws a 300x160 dp
        // bitmap.
        configure.findViewById(R.id.confirm).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(cropped, new WidgetSettings(app).getBgImagePath());
        assertCustomBackground(R.id.widget_bg, 300, 160);
    }

    /** A picked picture that cannot be read leaves the cropper open, with nothing to crop, when its window gets focus. */
    @Test
    public void aPictureThatCannotBeReadLeavesTheCropperOpen() {
        // No file is created at this path, so the Uri points at nothing readable.
        Uri missing = Uri.fromFile(new File(app.getFilesDir(), "missing.png"));
        ActivityController<CorpImgActivity> cropper = Robolectric.buildActivity(CorpImgActivity.class,
                new Intent(app, CorpImgActivity.class).putExtra(CorpImgActivity.EXTRA_IMAGE_URL, missing)).setup();
        cropper.windowFocusChanged(true);
        assertFalse(cropper.get().isFinishing());
    }

    /** The host binds a new widget id to the provider and starts its configure screen with it. */
    private Activity add(Class<? extends AppWidgetProvider> provider, Class<? extends Activity> configure) {
        // provider is remembered for assertWidget's update broadcast. The id is bound before the
        // configure screen opens, matching the host's order, so the screen can update that bound
        // id.
        this.provider = provider;
        widgets.bindAppWidgetId(id, new ComponentName(app, provider));
        // setup() runs create, start, resume and visible, so clicks work on the returned activity.
        return Robolectric.buildActivity(configure, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    private void pickGalleryStyle(Activity configure, int gallery, int style, int done) {
        ((ViewGroup) ((ViewGroup) configure.findViewById(gallery)).getChildAt(0)).getChildAt(style).performClick();
        idleMainLooper();
        configure.findViewById(done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
    }

    /** The third font colour (#fd6b6b) and the fifth background colour, then add, confirming the first-add dialog. */
    private void pickColours(Activity configure, int fontList, int bgList, int add) {
        item(configure, fontList, 2).performClick();
        item(configure, bgList, 4).performClick();
        // Posted work from the two item clicks runs before add is pressed.
        idleMainLooper();
        configure.findViewById(add).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
    }

    private static View item(Activity configure, int list, int position) {
        RecyclerView recyclerView = configure.findViewById(list);
        // A RecyclerView binds no children until it is measured and laid out. The 2000x200 px box
        // gives it room to bind the early positions these tests click. An unbound position would
        // return null here and the click would throw.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 2000, 200);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The widget shows Beijing (the current city) in the chosen font colour (0: the picked
     * #fd6b6b); after the default city turns to Shanghai the system's update broadcast shows
     * Shanghai; a tap on the city switches back to Beijing, and the weather and alert views open
     * the main screen and the alerts for it.
     */
    private void assertWidget(int cityView, int tempView, String unit, int colourRes, int switchView, int mainView, int alertView) {
        assertCity(BEIJING, cityView, tempView, unit);
        // colourRes 0 selects the colour picked by pickColours; any other value is the resource
        // colour of a gallery style.
        int colour = colourRes == 0 ? Color.parseColor("#fd6b6b") : app.getColor(colourRes);
        assertEquals(colour, ((TextView) view(tempView)).getCurrentTextColor());
        // The default moves to Shanghai, then a newly constructed provider receives
        // ACTION_APPWIDGET_UPDATE for id 7, as the system would send it. The widget must then show
        // Shanghai.
        new WeatherPrefs(app).setDefaultWeather(SHANGHAI);
        ReflectionHelpers.callConstructor(provider).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        assertCity(SHANGHAI, cityView, tempView, unit);
        // Idling lets the work started by the switch tap finish before the widget is checked for
        // Beijing, the other cached city.
        view(switchView).performClick();
        idleMainLooper();
        assertCity(BEIJING, cityView, tempView, unit);
        // These run after the switch back, so both opened screens must carry Beijing's id.
        assertOpens(mainView, MainActivity.class);
        assertOpens(alertView, AlertActivity.class);
    }

    private void assertCity(String cityId, int cityView, int tempView, String unit) {
        // Expected values come from the cache, not literals, so they follow whatever the served
        // weather holds. A city missing from the cache fails here on a null.
        CityWeather city = WeatherCityStore.findCachedCity(app, cityId);
        assertEquals(city.getCityName(), ((TextView) view(cityView)).getText().toString());
        assertEquals(city.getCurrentWeather().getTemperature() + unit, ((TextView) view(tempView)).getText().toString());
    }

    /** The picked colour drawn as the widget's background picture, sized for the widget. */
    private void assertCustomBackground(int bgView, int widthDp, int heightDp) {
        // The cast fails unless the view holds a BitmapDrawable. Sizes are dp times density,
        // rounded: at density 1.5, 300x160 dp gives 450x240 px.
        BitmapDrawable background = (BitmapDrawable) image(bgView).getDrawable();
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(widthDp * density), background.getBitmap().getWidth());
        assertEquals(Math.round(heightDp * density), background.getBitmap().getHeight());
    }

    private void assertOpens(int tapped, Class<? extends Activity> screen) {
        view(tapped).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // caused by its own tap. Every target must carry cityid and the widget.main action.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(BEIJING, started.getStringExtra("cityid"));
        assertTrue(started.getAction().equals("widget.main"));
    }

    private View view(int viewId) {
        // Looks up views in the layout the shadow manager built from the provider's last update
        // for id 7.
        return widgets.getViewFor(id).findViewById(viewId);
    }

    private ImageView image(int viewId) {
        return (ImageView) view(viewId);
    }
}
