/*
 * Provides the setup screen for the hourly 4x2 widget, letting the user pick one of five
 * backgrounds from a gallery. The picked gallery index is kept in the position field, then saved
 * to WidgetPrefs under the hourly key, and the widget is redrawn. The host then receives RESULT_OK
 * with the widget id. onCreate marks the result cancelled before anything else and closes the
 * screen when the launching intent carries no valid widget id. The done, settings and back
 * controls all route through saveAndFinish.
 */
package com.taltedex.weather.widget;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.AppHelper;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.utils.AppInfoUtils;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.view.ecogallery.EcoGallery;
import com.taltedex.weather.view.ecogallery.EcoGalleryAdapterView;

import adapter.IconGridAdapter;

import app.alarm.WidgetPrefs;

public class WeatherDateHourly4x2Configure extends AppCompatActivity implements View.OnClickListener,
        EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    /**
     * Widget id from the launching intent. Its starting value 0 equals
     * AppWidgetManager.INVALID_APPWIDGET_ID, so missing extras lead to finish().
     */
    private int appWidgetId = 0 ;
    /**
     * Index of the selected gallery entry; this raw index is what gets persisted as the hourly
     * background.
     */
    private int position = 0;

    private TextView name;

    /**
     * Hourly background drawables. Entry i matches label widgetNames[i], so the two arrays must
     * stay aligned.
     */
    private int[] icons;

    private String[] widgetNames = {"黑色透明/白字", "白色透明/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};

    private IconGridAdapter imageAdapter;

    private EcoGallery ecoGallery;

    private ImageSwitcher imageSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils2.setStatusBarColor(this, Color.parseColor("#016982"));
        // Until saveAndFinish runs, backing out reports cancellation and the host discards the
        // widget.
        setResult(Activity.RESULT_CANCELED);
        initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Views are built before this check, so an invalid launch still inflates the layout before
        // closing.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    /**
     * StatService receives matching pause and resume reports for this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void initViews() {
        setContentView(R.layout.weather_clock_widget_configure);

        // Stored as bg_1, bg_4, bg_3, bg_2, bg_5. Selecting index 2 therefore previews bg_3, and
        // index 4 previews bg_5.
        icons = new int[]{R.drawable.weather_4x2_hourly_bg_1,
                R.drawable.weather_4x2_hourly_bg_4, R.drawable.weather_4x2_hourly_bg_3,
                R.drawable.weather_4x2_hourly_bg_2, R.drawable.weather_4x2_hourly_bg_5};

        imageAdapter = new IconGridAdapter(icons, this, 0);

        ecoGallery = findViewById(R.id.ecogallery);

        imageSwitcher = findViewById(R.id.imageSwitcher);

        ecoGallery.setAdapter(imageAdapter);
        ecoGallery.setOnItemSelectedListener(this);

        // Opens on index 1, previewing bg_4 with label widgetNames[1].
        ecoGallery.setSelection(1);

        imageSwitcher.setFactory(this);
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        ImageView coverView = findViewById(R.id.cover);

        // Both read and write storage must already be granted before the wallpaper preview is
        // attempted; no request is made here.
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean coverVisible = false;
        if(write == PERMISSION_GRANTED
                && read == PERMISSION_GRANTED) {
            coverVisible = true;
        }
        if(coverVisible) {
            try {
                // 取得用户设置的壁纸
                WallpaperManager wallpaperManage = WallpaperManager.getInstance(this);
                Drawable wallpaperDrawable = wallpaperManage.getDrawable();
                if(wallpaperDrawable != null) {
                    // Only a BitmapDrawable wallpaper can be shown. Any exception here is caught
                    // and ignored, so the cover simply stays unset.
                    coverView.setImageBitmap(((BitmapDrawable) wallpaperDrawable).getBitmap());
                }
            } catch (Exception e) {

            }
        }

        name = findViewById(R.id.name);

        LinearLayout webView = findViewById(R.id.webView);
        webView.setOnClickListener(this);

        TextView done = findViewById(R.id.done);
        done.setOnClickListener(this);


        TextView toSettings = findViewById(R.id.to_settings);
        toSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the intent from MyUtils.getWidgetIntent, then saves the selection and
                // finishes with success.
                WeatherDateHourly4x2Configure.this.startActivity(MyUtils.getWidgetIntent(WeatherDateHourly4x2Configure.this));
                saveAndFinish();
                StatService.onEvent(WeatherDateHourly4x2Configure.this, "时间小时4x2插件——去设置", "时间小时4x2插件——去设置");
            }
        });


        ImageView backView = findViewById(R.id.back);
        // Behaves exactly like the settings link, so back also commits the current choice rather
        // than cancelling setup.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherDateHourly4x2Configure.this.startActivity(MyUtils.getWidgetIntent(WeatherDateHourly4x2Configure.this));
                saveAndFinish();
                StatService.onEvent(WeatherDateHourly4x2Configure.this, "时间小时4x2插件——去设置", "时间小时4x2插件——去设置");
            }
        });

        ImageView qQView = findViewById(R.id.qq);
        qQView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.joinQqGroup(WeatherDateHourly4x2Configure.this);
                StatService.onEvent(WeatherDateHourly4x2Configure.this,
                        "时间小时4x2插件——客服",
                        "时间小时4x2插件——客服");
            }
        });
    }

    /**
     * Saves position through setWeatherWidgetHourlyDate4x2Bg, then redraws the widget via a new
     * WeatherClockHourlyWidget4x2. It finally sets RESULT_OK carrying appWidgetId before closing.
     */
    private void saveAndFinish() {

        // 设置小部件背景
        WidgetPrefs manager = new WidgetPrefs(this);
        manager.setWeatherWidgetHourlyDate4x2Bg(position);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WeatherDateHourly4x2Configure.this);
        WeatherClockHourlyWidget4x2 appWidget = new WeatherClockHourlyWidget4x2();
        appWidget.updateWidget(WeatherDateHourly4x2Configure.this, appWidgetManager, appWidgetId);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Factory for the image switcher's child views, each a fit-centred ImageView.
     */
    @Override
    public View makeView() {

        ImageView _v = new ImageView(this);
        _v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return _v;
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {

        // The drawable index is taken modulo the array length. For position 2 this gives icons[2]
        // (bg_3), shows widgetNames[2] and stores 2.
        this.imageSwitcher.setBackgroundResource(icons[position % icons.length]);
        this.position = position;
        name.setText(widgetNames[position]);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens the help page in WebViewActivity as a new task, passing a fixed address, an
            // empty title and isHelp, then logs the tap.
            case R.id.webView: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.weather-guide.example/guide/weather/index");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);

                StatService.onEvent(this,
                        "时间小时4x2插件——帮助须知",
                        "时间小时4x2插件——帮助须知");
                break;
            }
            case R.id.done: {

                // saveAndFinish calls finish(), which does not stop this method, so the event is
                // still recorded afterwards.
                saveAndFinish();
                StatService.onEvent(this,
                        "时间小时4x2插件——已设置",
                        "时间小时4x2插件——已设置");
                break;
            }
        }
    }
}
