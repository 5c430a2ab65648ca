/*
 * Lets the user pick one of six background styles for a 4x1 clock widget while the widget is being
 * added. onCreate first marks the result as cancelled, builds the screen, then reads the widget id
 * from the launching intent and closes at once if it is missing. Choosing an item in the gallery
 * updates the chosen index, the preview background and the title. The confirm, "set ok" and back
 * actions all go through saveStyleAndFinish, which stores that index, redraws the widget and
 * returns RESULT_OK with the id.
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
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.AppHelper;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.view.ecogallery.EcoGallery;
import com.taltedex.weather.view.ecogallery.EcoGalleryAdapterView;

import adapter.IconGridAdapter;

import app.alarm.WidgetPrefs;

public class ClockWidget4x1Configure extends AppCompatActivity implements OnClickListener, EcoGalleryAdapterView.OnItemSelectedListener, ViewFactory {

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the launch extra. saveStyleAndFinish sends
     * this same id back to the host.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private EcoGallery gallery;
    private IconGridAdapter styleAdapter;
    private ImageSwitcher imageSwitcher;
    private TextView titleText;
    /**
     * Index of the chosen style. onItemSelected overwrites it, and saveStyleAndFinish writes it to
     * WidgetPrefs.
     */
    private int item = 0;

    /**
     * Parallel to backgroundImage: the label at index i describes drawable i, and both arrays hold
     * six entries.
     */
    private String[] names = new String[]{"黑色透明/白字", "白色透明/白字", "黑色主题/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};

    private int[] backgroundImage = new int[]{
            R.drawable.clock_4x1_style_1,
            R.drawable.clock_4x1_style_2,
            R.drawable.clock_4x1_style_3,
            R.drawable.clock_4x1_style_4,
            R.drawable.clock_4x1_style_5,
            R.drawable.clock_4x1_style_6,
    };

    /**
     * UI
     */
    private void setupViews() {
        setContentView(R.layout.weather_clock_widget_4x1_configure);
        ImageView mBg = findViewById(R.id.image_bg);

        // Both the write and read storage permissions must be granted before the wallpaper is
        // loaded.
        boolean isReadPermissionGranted = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isReadPermissionGranted = true;
        }

        // Show the current wallpaper behind the preview when storage access is granted
        if (isReadPermissionGranted) {
            // Any failure leaves the layout's default background in place. For example, a
            // wallpaper drawable that is not a BitmapDrawable makes the cast throw.
            try {
                WallpaperManager manager = WallpaperManager.getInstance(this);
                Drawable drawable = manager.getDrawable();
                if (drawable != null) {
                    mBg.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
                }
            } catch (Exception e) {
            }
        }
        titleText = (TextView) findViewById(R.id.text_title);
        // The adapter gets the same drawable array, so gallery positions map straight to
        // backgroundImage and names indices.
        styleAdapter = new IconGridAdapter(backgroundImage, ClockWidget4x1Configure.this, 0);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
        gallery = (EcoGallery) findViewById(R.id.eco_gallery);

        gallery.setAdapter(styleAdapter);
        gallery.setOnItemSelectedListener(this);
        // The gallery opens on the second style rather than the first.
        gallery.setSelection(1);

        // The factory has to be set before the switcher can hold images; makeView supplies each
        // child view.
        imageSwitcher.setFactory(this);
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));


        ((LinearLayout) findViewById(R.id.feedback_layout)).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_set)).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_set_ok)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the intent built by MyUtils.getWidgetIntent, then saves and closes. The
                // back button below does the same, so leaving this way also confirms the current
                // style.
                ClockWidget4x1Configure.this.startActivity(MyUtils.getWidgetIntent(ClockWidget4x1Configure.this));
                saveStyleAndFinish();
                StatService.onEvent(ClockWidget4x1Configure.this, "时间4x1插件——去设置", "时间4x1插件——去设置");
            }
        });
        ((ImageView) findViewById(R.id.ib_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClockWidget4x1Configure.this.startActivity(MyUtils.getWidgetIntent(ClockWidget4x1Configure.this));
                saveStyleAndFinish();
                StatService.onEvent(ClockWidget4x1Configure.this, "时间4x1插件——去设置", "时间4x1插件——去设置");
            }
        });

        ((ImageView) findViewById(R.id.iv_service_id)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppHelper.joinQqGroup(ClockWidget4x1Configure.this);
                StatService.onEvent(ClockWidget4x1Configure.this, "时间4x1插件——客服", "时间4x1插件——客服");
            }
        });

    }

    /**
     * The order matters. The style is stored before updateWidget so the redraw reads the new
     * value. The result is set before finish so the host gets RESULT_OK with the widget id.
     */
    private void saveStyleAndFinish() {
        new WidgetPrefs(this).setClockWidget4x1Bg(item);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WeatherClockWidget4x1 clockWidget = new WeatherClockWidget4x1();
        clockWidget.updateWidget(this, appWidgetManager, appWidgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        // FIT_CENTER scales the preview to fit inside the switcher while keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void onClick(View arg0) {
        // The help row opens WebViewActivity in help mode as a new task. btn_set saves and closes,
        // the same as the other confirm paths.
        int id = arg0.getId();
        if (id == R.id.feedback_layout) {
            Intent plugHelpIntent = new Intent(ClockWidget4x1Configure.this, WebViewActivity.class);
            plugHelpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            plugHelpIntent.putExtra("KEY_URL", "http://www.weather-help.example/guide/weather/index");
            plugHelpIntent.putExtra("KEY_TITLE", "");
            plugHelpIntent.putExtra("isHelp", true);
            startActivity(plugHelpIntent);
            StatService.onEvent(ClockWidget4x1Configure.this, "时间4x1插件——帮助须知", "时间4x1插件——帮助须知");
        } else if (id == R.id.btn_set) {
            saveStyleAndFinish();
            StatService.onEvent(ClockWidget4x1Configure.this, "时间4x1插件——已设置", "时间4x1插件——已设置");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils2.setStatusBarColor(ClockWidget4x1Configure.this, Color.parseColor("#016982"));

        // This is set first so that any exit before a save, including the early finish below,
        // reports the setup as cancelled to the host.
        setResult(RESULT_CANCELED);

        setupViews();

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Leaves while the result is still RESULT_CANCELED, so no style is saved.
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported as a pair so StatService can measure time on this screen.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View v, int position,
                               long id) {
        // The modulo keeps the drawable index inside the six entries; for example, position 7
        // gives 7 % 6 = 1. The title is read from names at the same position.
        imageSwitcher.setBackgroundResource(backgroundImage[position % backgroundImage.length]);
        item = position;
        titleText.setText(names[position]);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

    }
}
