/*
 * Lets the user choose a font colour, a background colour or a cropped gallery image, and a
 * background opacity for a 4x2 clock and week-forecast widget, with a preview filled with sample
 * text. It starts either from a widget host, with an app widget id, or from settings, with the
 * "setting" extra. Choices stay in fields until saveAndFinish writes them to WidgetSettings, which
 * it does only once AppSettings is confirmed. Then it either redraws that widget and returns
 * RESULT_OK, or it broadcasts an update. An image is picked in two steps, gallery (1003) then crop
 * (1002), after which bgColor is set to "#111111", which the preview code reads as "image
 * background".
 */
package com.taltedex.weather.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import preferences.AppSettings;
import preferences.WidgetSettings;

import com.taltedex.weather.CorpImgActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.adapter.WitgetBgItemAdapter;
import com.taltedex.weather.adapter.WitgetFontColorItemAdapter;
import com.taltedex.weather.entities.WidgetStyle;
import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.BlurParams;
import com.taltedex.weather.utils.CityConfigParser;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.ConfirmDialog;

public class WeatherClockWeekWidget4x2Configure extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.previewBg)
    ImageView previewBg;

    @BindView(R.id.fontColorRecyclerView)
    RecyclerView fontColorRecyclerView;

    @BindView(R.id.bgAlphaSeekBar)
    SeekBar bgAlphaSeekBar;

    @BindView(R.id.progressText)
    TextView progressText;

    @BindView(R.id.bgRecyclerView)
    RecyclerView bgRecyclerView;

    /**
     * Stays INVALID when launched from settings; only the widget-host branch of saveAndFinish
     * reads it.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    // 预览中五天预报的视图id
    int[] weekLabelIds = new int[]{R.id.weekLabel0, R.id.weekLabel1, R.id.weekLabel2, R.id.weekLabel3, R.id.weekLabel4};
    /**
     * weekLabelIds, iconViewIds and tempViewIds are parallel: index i fills preview column i, and
     * applyFontColor reads indexes 0 to 4 of each.
     */
    int[] iconViewIds = new int[]{R.id.iconView0, R.id.iconView1, R.id.iconView2, R.id.iconView3, R.id.iconView4};
    int[] tempViewIds = new int[]{R.id.tempView0, R.id.tempView1, R.id.tempView2, R.id.tempView3, R.id.tempView4};

    /**
     * Fixed sample data for the preview only, matched by index with the view-id arrays and needing
     * at least five entries each.
     */
    String[] weekdayTexts = {"现在", "周一", "周二", "周三", "周四"};
    String[] temperatureTexts = {"5°/10°", "3°/11°", "6°/12°", "5°/15°", "3°/9°"};
    int[] iconResIds = new int[]{R.drawable.icon_999, R.drawable.icon_302, R.drawable.icon_300, R.drawable.icon_305, R.drawable.icon_309};

    /**
     * True when the "setting" extra is present. It hides the widget-id handling, shows the close
     * button and switches saving to a broadcast.
     */
    boolean fromSettings = false;
    AppSettings settings;
    WidgetSettings prefs;
    /**
     * Opacity in percent (0 to 100), turned into a 0 to 255 drawable alpha by alphaPercent / 100f
     * * 255; for example, 40 gives 102.
     */
    int alphaPercent = 40;
    WitgetBgItemAdapter bgAdapter;
    String bgColor = "#ffffff";
    String fontColor = "#ffffff";
    String bgImagePath = "";

    /**
     * Read only by onDestroy to decide whether to show the cancel toast.
     */
    boolean saved = false;

    /**
     * Indexed by the pending style index from WidgetSettings; each name is parsed into a
     * WidgetStyle in onCreate.
     */
    public static String[] presetNames = {"黑色透明/白字", "白色透明/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarStyle(this, Color.WHITE, true);
        setContentView(R.layout.activity_weather_widget_week_4x2_configure);
        ButterKnife.bind(this);
        // Set first so that any exit before saveAndFinish (back, close, invalid id) reports a
        // cancel; saveAndFinish replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        settings = new AppSettings(this);

        Intent intent = getIntent();
        // The "setting" extra takes precedence, and the widget id is then never read.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() does not return from onCreate, so the rest of the method, including
                // setupViews, still runs.
                finish();
            }
        }

        prefs = new WidgetSettings(this);
        int themeIndex = prefs.getStyleIndex();
        if (themeIndex != -1) {
            // The pending preset is used once: it is reset to -1 before being applied, and an
            // out-of-range index is cleared without being applied.
            prefs.setStyleIndex(-1);
            if (themeIndex >= 0 && themeIndex < presetNames.length) {
                // Only background colour, alpha and font colour are copied from the preset; the
                // stored image path is left as it was.
                WidgetStyle style = CityConfigParser.parseWidgetStyle(presetNames[themeIndex]);
                prefs.setBgColor(style.getBgColor());
                prefs.setBgAlpha(style.getBgAlpha());
                prefs.setFontColor(style.getFontColor());
            }
        }

        setupViews();
    }

    /**
     * Copies the saved values into the fields, then builds the preview and the listeners. The
     * listeners share bgdrawable and write back to the same fields that saveAndFinish persists.
     */
    private void setupViews() {
        fontColor = prefs.getFontColor();
        bgColor = prefs.getBgColor();
        alphaPercent = prefs.getBgAlpha();
        bgImagePath = prefs.getBgImagePath();
        applyFontColor(fontColor);

        // 字体颜色
        WitgetFontColorItemAdapter fontColorAdapter = new WitgetFontColorItemAdapter(WeatherClockWeekWidget4x2Configure.this, fontColor);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(WeatherClockWeekWidget4x2Configure.this, RecyclerView.HORIZONTAL, false));
        fontColorAdapter.setOnFontColorSelectedListener(new WitgetFontColorItemAdapter.OnFontColorSelectedListener() {
            @Override
            public void onColorSelected(int position, String fontColor1) {
                fontColor = fontColor1;
                applyFontColor(fontColor);
            }
        });

        // A single drawable is captured by both the seek-bar and background listeners, which
        // change its colour and alpha in place.
        final GradientDrawable bgdrawable = new GradientDrawable();
        bgdrawable.setShape(GradientDrawable.RECTANGLE);
        bgdrawable.setColor(Color.parseColor(bgColor));
        bgdrawable.setCornerRadius(30F);
        bgdrawable.setAlpha((int) (alphaPercent / 100f * 255));
        // In image mode the picture is reloaded from bgImagePath and wrapped in a new BlurParams;
        // otherwise the rounded colour rectangle is shown.
        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            Bitmap bitmap = BitmapUtils.loadBitmap(this, bgImagePath);
            BlurParams drawable = new BlurParams(bitmap, 20);
            drawable.setAlpha((int) (alphaPercent / 100f * 255));
            previewBg.setImageDrawable(drawable);
        } else {
            previewBg.setImageDrawable(bgdrawable);
        }

        // 进度条
        progressText.setText(alphaPercent + "%");
        // Progress is set before the listener is attached, so this initial value triggers no
        // callback.
        bgAlphaSeekBar.setProgress(alphaPercent);
        bgAlphaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar_bg));
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In image mode every change reloads the bitmap and builds a new BlurParams; in
                // colour mode it only changes the alpha of the shared drawable.
                alphaPercent = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(alphaPercent);
                if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
                    Bitmap bitmap = BitmapUtils.loadBitmap(WeatherClockWeekWidget4x2Configure.this, bgImagePath);
                    BlurParams drawable = new BlurParams(bitmap, 20);
                    drawable.setAlpha((int) (alphaPercent / 100f * 255));
                    previewBg.setImageDrawable(drawable);
                } else {
                    bgdrawable.setAlpha((int) (alphaPercent / 100f * 255));
                    previewBg.setImageDrawable(bgdrawable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 背景颜色
        bgAdapter = new WitgetBgItemAdapter(WeatherClockWeekWidget4x2Configure.this, bgColor);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(WeatherClockWeekWidget4x2Configure.this, RecyclerView.HORIZONTAL, false));
        bgAdapter.setOnBgSelectedListener(new WitgetBgItemAdapter.OnBgSelectedListener() {
            @Override
            public void onColorSelected(int position, String bgColor1) {
                // bgColor is taken for the color entries. Position 0 opens the gallery (request
                // 1003) instead, and bgColor changes once a cropped image returns. Position 1 also
                // resets alpha to 40%.
                if (position == 0) {
                    // Opens the system image picker; its result comes back in onActivityResult
                    // under request code 1003.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    // bgImagePath is kept, but bgColor is no longer "#111111" (unless this entry
                    // is that colour), so the preview checks switch to the plain colour drawable.
                    bgColor = bgColor1;
                    if (position == 1) {
                        alphaPercent = 40;
                        progressText.setText(alphaPercent + "%");
                        bgAlphaSeekBar.setProgress(alphaPercent);
                    }
                    bgdrawable.setAlpha((int) (alphaPercent / 100f * 255));
                    bgdrawable.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(bgdrawable);
                }
            }
        });

        // Setting a listener here replaces the one attached by the view binding; both call
        // finish().
        ImageView close = (ImageView) findViewById(R.id.close);
        if (fromSettings) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            close.setVisibility(View.GONE);
        }
    }

    // 保存
    private void saveAndFinish() {
        // Nothing is stored and the activity stays open until AppSettings is confirmed; the unlock
        // button can set that flag.
        if (!settings.isConfirmed()) {
            return;
        }

        // All four values are written, including bgImagePath, even when a plain colour is
        // selected.
        prefs.setBgColor(bgColor);
        prefs.setBgAlpha(alphaPercent);
        prefs.setFontColor(fontColor);
        prefs.setBgImagePath(bgImagePath);

        if (!fromSettings) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // Redraws only this widget id on a fresh provider instance, then returns RESULT_OK
            // with the id as the widget-configuration contract requires.
            WeatherClockWeekWidget4x2 widget = new WeatherClockWeekWidget4x2();
            widget.updateWidget(this, appWidgetManager, appWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
        } else {
            // Settings mode has no widget id, so it sends an update broadcast instead, limited to
            // this app's package by setPackage.
            Intent intent = new Intent("com.taltedex.weather.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        finish();
    }

    // 显示字体颜色
    private void applyFontColor(String fontColor1) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // font colour must be in a form it accepts, such as "#ffffff".
        int ce = Color.parseColor(fontColor1);
        ((TextView) findViewById(R.id.time)).setTextColor(ce);
        ((TextView) findViewById(R.id.time)).setText("13:25");

        ((TextView) findViewById(R.id.date)).setTextColor(ce);
        ((TextView) findViewById(R.id.date)).setText("08月15日 星期三");

        ((TextView) findViewById(R.id.chineseCalendarText)).setTextColor(ce);
        ((TextView) findViewById(R.id.chineseCalendarText)).setText("七月初五");

        ((TextView) findViewById(R.id.temperatureView)).setTextColor(ce);
        ((TextView) findViewById(R.id.temperatureView)).setText("25°");

        ((TextView) findViewById(R.id.weatherDetailsView)).setTextColor(ce);
        ((TextView) findViewById(R.id.weatherDetailsView)).setText("东南风1级 | 湿度46%");

        ((TextView) findViewById(R.id.airQualityView)).setTextColor(ce);

        ((TextView) findViewById(R.id.weatherLocationView)).setTextColor(ce);
        ((TextView) findViewById(R.id.weatherLocationView)).setText("北京市");

        ((ImageView) findViewById(R.id.weatherIconView)).setBackgroundResource(R.drawable.icon_302);

        ((ImageView) findViewById(R.id.locationView)).setImageBitmap(BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.v5_icon_locate_normal), ce));

        // The bound of 5 matches the length of each preview array.
        for (int i = 0; i < 5; i++) {
            ((TextView) findViewById(weekLabelIds[i])).setText(weekdayTexts[i]);
            ((TextView) findViewById(weekLabelIds[i])).setTextColor(ce);

            ((TextView) findViewById(tempViewIds[i])).setText(temperatureTexts[i]);
            ((TextView) findViewById(tempViewIds[i])).setTextColor(ce);

            ((ImageView) findViewById(iconViewIds[i])).setBackgroundResource(iconResIds[i]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not OK, such as a cancelled picker or crop, leaves all state
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                // Crop result (1002): an empty or missing path leaves bgColor and the preview as
                // they were.
                bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                if (!StringUtils.isEmpty(bgImagePath)) {
                    // "#111111" marks image mode for the preview checks in setupViews.
                    bgColor = "#111111";
                    Bitmap bitmap = BitmapUtils.loadBitmap(this, bgImagePath);
                    BlurParams drawable = new BlurParams(bitmap, 20);
                    drawable.setAlpha((int) (alphaPercent / 100f * 255));
                    previewBg.setImageDrawable(drawable);
                }
            } else if (requestCode == 1003) {
                // Gallery result (1003): the picked URI is passed to the crop activity with
                // layoutSize "4x2", whose result comes back as 1002; a null URI does nothing.
                try {
                    Uri mImageCaptureUri = data.getData();
                    if (mImageCaptureUri != null) {
                        Intent intent = new Intent(this, CorpImgActivity.class);
                        intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, mImageCaptureUri);
                        intent.putExtra("layoutSize", "4x2");
                        startActivityForResult(intent, 1002);
                    }
                } catch (Exception e) {
                    // Failures are only logged, and the user stays on this screen.
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @OnClick({R.id.close, R.id.unlockButton, R.id.selectPhotoButton, R.id.saveButton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.unlockButton:
                // When unconfirmed, a ConfirmDialog asks first: confirming stores the flag and
                // then saves, while cancelling does nothing.
                if (!settings.isConfirmed()) {
                    new ConfirmDialog(WeatherClockWeekWidget4x2Configure.this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            settings.setConfirmed(true);
                            saved = true;
                            saveAndFinish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    saved = true;
                    saveAndFinish();
                }
                break;
            case R.id.saveButton:
                // In widget-host mode, saved mirrors the confirmed flag, because saveAndFinish
                // returns early and the activity stays open when unconfirmed; in settings mode
                // this button only calls initLibrary.
                MyUtils.initLibrary(this);
                if (!fromSettings) {
                    saved = settings.isConfirmed();
                    saveAndFinish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The "取消添加" toast appears when a widget-host launch ends without saving, including the
        // invalid-id exit from onCreate.
        if (!fromSettings && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
