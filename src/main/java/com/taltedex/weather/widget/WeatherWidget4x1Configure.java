/*
 * Configuration screen shown when a 4x1 widget is placed. A gallery of six background styles
 * previews the choice in an image switcher over the device wallpaper. Done, or either settings
 * link, saves the gallery position as the style index in WidgetPrefs, rebuilds the widget through
 * a new WeatherWidget4x1, and returns RESULT_OK with the widget id. The positions in iconNames and
 * iconId are the numbers WeatherWidget4x1 reads to choose background and text colour, so their
 * order must match those meanings.
 */
package com.taltedex.weather.widget;

import android.Manifest;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class WeatherWidget4x1Configure extends AppCompatActivity implements View.OnClickListener,
        EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    private TextView titleView;

    private EcoGallery galleryView;

    private ImageSwitcher imageSwitcher;

    private IconGridAdapter galleryAdapter;

    /**
     * AppWidgetManager.INVALID_APPWIDGET_ID is 0, so this value counts as invalid until onCreate
     * reads a real id from the extras.
     */
    private int widgetId = 0;

    /**
     * Last gallery position, stored unchanged as the widget style index (0 to 5).
     */
    private int selectendNum = 0;

    /**
     * Index i labels style i; it parallels iconId and must keep the same length and order.
     */
    private String[] iconNames = new String[]{

            "黑色透明/白字", "白色透明/白字", "黑色主题/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"

    };

    /**
     * Preview images, indexed by the same style number as iconNames.
     */
    private int[] iconId = new int[]{

            R.drawable.widget_bg_black_thin, R.drawable.widget_bg_white_thin,
            R.drawable.widget_bg_black, R.drawable.icon_color_transparent, R.drawable.icon_transparent,
            R.drawable.widget_bg_white_thin_1
    };

    private void initViews() {

        this.setContentView(R.layout.activity_weather_widget_4x1_configure);

        galleryAdapter = new IconGridAdapter(iconId, this, 0);
        galleryView = (EcoGallery) findViewById(R.id.horizontal_listView);

        imageSwitcher = (ImageSwitcher) findViewById(R.id.imageswitcher);
        titleView = (TextView) findViewById(R.id.title);

        galleryView.setAdapter(galleryAdapter);

        galleryView.setOnItemSelectedListener(this);
        // The gallery starts on position 1; the selection listener is attached first.
        galleryView.setSelection(1);

        imageSwitcher.setFactory(this);
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        ImageView wallpaperView = (ImageView) findViewById(R.id.wallpaper);
        // The wallpaper is shown only when both storage permissions are already granted; nothing
        // here requests them.
        boolean canGetWallpaper = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (canGetWallpaper) {
            try {
                // A wallpaper that is not a BitmapDrawable fails the cast, and the catch leaves
                // the preview empty.
                Drawable drawable = WallpaperManager.getInstance(this).getDrawable();
                if (drawable != null) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    wallpaperView.setImageBitmap(bd.getBitmap());
                }
            } catch (Exception ex) {

            }
        }


        this.titleView = (TextView) this.findViewById(R.id.title);

        LinearLayout backImage = (LinearLayout) this.findViewById(R.id.back_layout);
        backImage.setOnClickListener(this);

        TextView doneBtn = (TextView) this.findViewById(R.id.done);
        doneBtn.setOnClickListener(this);

        TextView toSet = (TextView) this.findViewById(R.id.to_set);
        // Opening the settings intent also commits the current style and closes this screen.
        toSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WeatherWidget4x1Configure.this.startActivity(MyUtils.getWidgetIntent(WeatherWidget4x1Configure.this));
                saveAndFinish();
                StatService.onEvent(WeatherWidget4x1Configure.this, "4x1插件——去设置", "4x1插件——去设置");
            }
        });

        ImageView toSetIcon = (ImageView) this.findViewById(R.id.widget_to_settings);
        toSetIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeatherWidget4x1Configure.this.startActivity(MyUtils.getWidgetIntent(WeatherWidget4x1Configure.this));
                saveAndFinish();
                StatService.onEvent(WeatherWidget4x1Configure.this, "4x1插件——去设置", "4x1插件——去设置");
            }
        });

        ImageView qqkf = (ImageView) this.findViewById(R.id.qq_kefu);
        // Opens a support group link without saving or finishing.
        qqkf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppHelper.joinQqGroup(WeatherWidget4x1Configure.this);
                StatService.onEvent(WeatherWidget4x1Configure.this, "4x1插件——客服", "4x1插件——客服");
            }
        });

    }

    /**
     * Saves the style before updateWidget, because buildViews reads it from WidgetPrefs; a style
     * still at -1 would make the build return null. The id sent back tells the host that
     * configuration succeeded.
     */
    private void saveAndFinish() {
        WidgetPrefs widgetPrefs = new WidgetPrefs(WeatherWidget4x1Configure.this);
        widgetPrefs.setWeatherWidget4x1Bg(selectendNum);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WeatherWidget4x1Configure.this);
        WeatherWidget4x1 widget = new WeatherWidget4x1();
        widget.updateWidget(WeatherWidget4x1Configure.this, appWidgetManager, widgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public View makeView() {

        // Factory for the image switcher's views; each image is scaled to fit and centred.
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                // Opens a help page and leaves this screen open with nothing saved.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.weather-help.example/guide/weather/index");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                StatService.onEvent(WeatherWidget4x1Configure.this, "4x1插件——帮助须知", "4x1插件——帮助须知");
                break;
            case R.id.done:
                saveAndFinish();
                StatService.onEvent(WeatherWidget4x1Configure.this, "4x1插件——已设置", "4x1插件——已设置");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils2.setStatusBarColor(this, Color.parseColor("#016982"));

        // Set before anything else so that leaving by any path other than saveAndFinish reports
        // cancellation and the host drops the new widget.
        setResult(RESULT_CANCELED);
        this.initViews();

        Bundle extras = getIntent().getExtras();
        // Without extras widgetId stays 0, which equals the invalid id, so the check below closes
        // the screen.
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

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

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {

        // The background index is wrapped with modulo, and the raw position is stored as the
        // style.
        imageSwitcher.setBackgroundResource(iconId[position % iconId.length]);

        selectendNum = position;

        titleView.setText(iconNames[position]);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

    }

}
