/*
 * Lets the user choose the font color, background color or cropped image, and background opacity
 * for the 4x2 clock widget, shows each choice on a live preview, and writes the result to
 * WidgetSettings. The activity runs in one of two modes: launched by the widget host with an app
 * widget id, or launched with a "setting" extra. In host mode the result stays RESULT_CANCELED
 * until a save returns RESULT_OK with the id. In setting mode a save sends an update broadcast
 * instead. In onCreate, a pending preset style is written into the settings before setupViews
 * reads them back. Saving also requires the confirmation flag in AppSettings.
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
import android.widget.FrameLayout;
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

public class WeatherClockWidget4x2Configure extends AppCompatActivity implements View.OnClickListener {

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
     * Stays INVALID_APPWIDGET_ID in setting mode; saveConfig reads it only when settingMode is
     * false.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    AppSettings memberManager;

    /**
     * True only when the launching intent carries the "setting" extra set to true; it decides
     * between the result path and the broadcast path.
     */
    boolean settingMode = false;

    WidgetSettings widgetSettings;

    WitgetBgItemAdapter bgAdapter;

    // 背景透明度
    int bgAlpha = 40;

    // 背景颜色
    String bgColor = "#ffffff";

    // 字体颜色
    String fontColor = "#ffffff";

    // 背景图片路径
    String bgImagePath = "";

    /**
     * A stored style index selects one of these names, and CityConfigParser.parseWidgetStyle turns
     * it into colors and an alpha.
     */
    public static String[] bgStyleNames = {"黑色透明/白字", "白色透明/白字",
            "黑色主题/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        MyUtils.setStatusBarStyle(this, Color.WHITE, true);

        setContentView(R.layout.activity_weather_clock_widget_4x2_configure);

        ButterKnife.bind(this);

        // Preset so that any exit before a successful save reports cancellation to the widget
        // host.
        setResult(RESULT_CANCELED);

        memberManager = new AppSettings(this);

        Intent intent = getIntent();
        if (intent.hasExtra("setting")) {
            settingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // Without a valid id in host mode there is no widget to configure, so the activity
            // closes.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        // 有待应用的预设样式时，写入对应的配置并清除该标记
        widgetSettings = new WidgetSettings(this);
        // -1 means no preset is pending. The flag is reset before the index is checked, so a
        // preset is applied at most once, and an out-of-range index is just discarded.
        int styleIndex = widgetSettings.getStyleIndex();
        if (styleIndex != -1) {
            widgetSettings.setStyleIndex(-1);
            if (styleIndex >= 0 && styleIndex < bgStyleNames.length) {
                WidgetStyle style = CityConfigParser.parseWidgetStyle(bgStyleNames[styleIndex]);
                widgetSettings.setBgColor(style.getBgColor());
                widgetSettings.setBgAlpha(style.getBgAlpha());
                widgetSettings.setFontColor(style.getFontColor());
            }
        }

        setupViews();

    }

    private void setupViews() {

        // Read after the preset step, so a freshly applied preset is what the preview and both
        // pickers start from.
        fontColor = widgetSettings.getFontColor();
        bgColor = widgetSettings.getBgColor();
        bgAlpha = widgetSettings.getBgAlpha();
        bgImagePath = widgetSettings.getBgImagePath();

        applyFontColor(fontColor);

        // 适配器
        WitgetFontColorItemAdapter adapter = new WitgetFontColorItemAdapter(this, fontColor);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(adapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(WeatherClockWidget4x2Configure.this, RecyclerView.HORIZONTAL, false));
        adapter.setOnFontColorSelectedListener(new WitgetFontColorItemAdapter.OnFontColorSelectedListener() {
            @Override
            public void onColorSelected(int position, String selectedColor) {
                fontColor = selectedColor;
                applyFontColor(fontColor);
            }
        });

        // This drawable is shared with the seek bar and background listeners, which change its
        // alpha and color in place.
        final GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColor(Color.parseColor(bgColor));
        gradient.setCornerRadius(30);
        // The 0–100 percentage maps to 0–255; for example, 40 gives (40 / 100f) * 255 = 102.
        gradient.setAlpha((int) ((bgAlpha / (float) 100) * 255));

        // A bgColor of "#111111" together with a non-empty path marks an image background, which
        // is previewed as a BlurParams drawable built from the loaded bitmap. Any other color uses
        // the rounded gradient.
        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            Bitmap b = BitmapUtils.loadBitmap(this, bgImagePath);
            BlurParams blurParams = new BlurParams(b, 20);
            blurParams.setAlpha((int) ((bgAlpha / (float) 100) * 255));
            previewBg.setImageDrawable(blurParams);
        } else {
            previewBg.setImageDrawable(gradient);
        }

        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.clock4x2_seekbar));
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The progress is used directly as the opacity percentage, and the preview is
                // rebuilt the same way as in setupViews.
                bgAlpha = progress;
                progressText.setText(bgAlpha + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);
                if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
                    Bitmap b2 = BitmapUtils.loadBitmap(WeatherClockWidget4x2Configure.this, bgImagePath);
                    BlurParams blurParams2 = new BlurParams(b2, 20);
                    blurParams2.setAlpha((int) ((bgAlpha / (float) 100) * 255));
                    previewBg.setImageDrawable(blurParams2);
                } else {
                    gradient.setAlpha((int) ((bgAlpha / (float) 100) * 255));
                    previewBg.setImageDrawable(gradient);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bgAdapter = new WitgetBgItemAdapter(this, bgColor);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(WeatherClockWidget4x2Configure.this, RecyclerView.HORIZONTAL, false));
        bgAdapter.setOnBgSelectedListener(new WitgetBgItemAdapter.OnBgSelectedListener() {
            @Override
            public void onColorSelected(int position, String selectedColor) {
                // Position 0 opens the image picker. bgColor and the preview stay unchanged until
                // the pick (1003) and the crop (1002) come back through onActivityResult.
                if (position == 0) {
                    Intent picture = new Intent(Intent.ACTION_PICK, null);
                    picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(picture, 1003);
                } else {
                    bgColor = selectedColor;
                    // The entry at position 1 also resets the opacity to the default of 40 and
                    // updates the label and seek bar to match.
                    if (position == 1) {
                        bgAlpha = 40;
                        progressText.setText(bgAlpha + "%");
                        bgAlphaSeekBar.setProgress(bgAlpha);
                    }
                    // Alpha is set again here because the gradient may still carry an older value.
                    gradient.setAlpha((int) ((bgAlpha / (float) 100) * 255));
                    gradient.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(gradient);
                }
            }
        });

        ImageView setting = findViewById(R.id.setting);
        // The back button is shown only in setting mode; in host mode it is hidden.
        if (settingMode) {
            setting.setVisibility(View.VISIBLE);
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            setting.setVisibility(View.GONE);
        }
    }

    /**
     * Bound by the generated view binding. Clicks on R.id.action reach this method but match no
     * case.
     */
    @OnClick({R.id.setting, R.id.confirm, R.id.action, R.id.save})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // 创建小部件
                append();
                break;
            // Outside setting mode this saves only when the user has already confirmed, since
            // saveConfig returns early otherwise. In setting mode the save branch does nothing
            // beyond initLibrary.
            case R.id.save:
                // 创建小部件
                MyUtils.initLibrary(this);
                if (!settingMode) {
                    // Set before saveConfig, which finishes the activity, so onDestroy sees it and
                    // skips the cancel toast once the user has agreed.
                    saved = memberManager.isConfirmed();
                    saveConfig();
                }
                break;
            case R.id.setting:
                finish();
                break;
        }
    }

    /**
     * Suppresses the cancel toast in onDestroy. It is set when a save goes through.
     */
    boolean saved = false;

    /**
     * 添加小部件
     */
    private void append() {
        // On first use the confirmation dialog must be accepted. Accepting stores the flag and
        // then saves. Cancelling keeps the activity open with no result set.
        if (!memberManager.isConfirmed()) {
            new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    memberManager.setConfirmed(true);
                    saved = true;
                    saveConfig();
                }

                @Override
                public void onCancel() {

                }
            }).show();
            return;
        }
        saved = true;
        this.saveConfig();
    }

    private void saveConfig() {

        // Guard for callers that skip the dialog: without confirmation nothing is written and the
        // activity stays open.
        if (!memberManager.isConfirmed()) {
            return;
        }

        widgetSettings.setBgColor(bgColor);
        widgetSettings.setBgAlpha(bgAlpha);
        widgetSettings.setFontColor(fontColor);
        widgetSettings.setBgImagePath(bgImagePath);

        // In host mode the widget is drawn at once with the new settings, then RESULT_OK with the
        // id tells the host to keep it. In setting mode, existing widgets are told to refresh
        // through a broadcast limited to this package.
        if (!settingMode) {
            AppWidgetManager appWidgetManager1 = AppWidgetManager.getInstance(WeatherClockWidget4x2Configure.this);
            new WeatherClockWidget4x2().updateAppWidget(WeatherClockWidget4x2Configure.this,
                    appWidgetManager1, appWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.taltedex.weather.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Puts sample text into one preview TextView and tints it.
     */
    private void setTextAndColor(int resId, String text, int color) {
        TextView textView = findViewById(resId);
        textView.setText(text);
        textView.setTextColor(color);
    }

    /**
     * Same as setTextAndColor, but also sets a background drawable.
     */
    private void setTextColorBackground(int resId, String text, int color, int drawableRes) {
        TextView textView = findViewById(resId);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setBackgroundResource(drawableRes);
    }

    /**
     * Fills the preview with fixed sample values and tints the text, the weather icon and the
     * divider with the chosen color. The air-quality badge keeps white text on its own background.
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    private void applyFontColor(String color) {
        setTextAndColor(R.id.temp, "26", Color.parseColor(color));
        setTextAndColor(R.id.tempUnit, "°", Color.parseColor(color));
        setTextAndColor(R.id.time, "13:25", Color.parseColor(color));
        setTextAndColor(R.id.lunar, "星期三 08月15日 七月初五", Color.parseColor(color));

        setTextColorBackground(R.id.quality, "优", Color.WHITE, R.drawable.clock4x2_aqi_bg);

        setTextAndColor(R.id.weatherText, "多云", Color.parseColor(color));
        setTextAndColor(R.id.humidity, "湿度46%", Color.parseColor(color));
        setTextAndColor(R.id.wind, "东南风1级", Color.parseColor(color));

        setTextAndColor(R.id.city, "北京市", Color.parseColor(color));
        setTextAndColor(R.id.week, "20~30°", Color.parseColor(color));

        ImageView calendarIcon = findViewById(R.id.calendarIcon);
        calendarIcon.setBackgroundResource(R.drawable.clock4x2_calendar_icon);

        ImageView weatherIcon = findViewById(R.id.weatherIcon);
        weatherIcon.setImageBitmap(BitmapUtils.tintBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.clock4x2_weather_icon), Color.parseColor(color)));

        FrameLayout lineFrame = findViewById(R.id.line);
        lineFrame.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 添加小部件失败
     */
    @Override
    protected void onDestroy() {
        // In host mode, leaving without a save shows the cancel toast. The saved flag is set by
        // append and by the save button before saveConfig calls finish.
        super.onDestroy();
        if (!settingMode && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {

        // Results other than RESULT_OK are ignored, so backing out of the picker or the crop
        // screen keeps the current background.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    try {
                        Uri uri = intent.getData();
                        if (uri != null) {
                            // The picked image is handed to CorpImgActivity with the "4x2" layout
                            // size. Its result comes back here as request 1002.
                            Intent crop_intent = new Intent(WeatherClockWidget4x2Configure.this, CorpImgActivity.class);
                            crop_intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            crop_intent.putExtra("layoutSize", "4x2");
                            startActivityForResult(crop_intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    // A non-empty cropped path switches bgColor to the "#111111" image marker, so
                    // setupViews and saveConfig treat the background as an image. The preview uses
                    // the current opacity.
                    bgImagePath = intent.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        bgColor = "#111111";
                        Bitmap b = BitmapUtils.loadBitmap(this, bgImagePath);
                        BlurParams blurParams = new BlurParams(b, 20);
                        blurParams.setAlpha((int) ((bgAlpha / (float) 100) * 255));
                        previewBg.setImageDrawable(blurParams);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode,
                intent);
    }

}
