/*
 * Configuration screen for a 4x1 weather-clock home-screen widget. It loads the stored look from
 * WidgetSettings, lets the user pick a font color, a background color or a cropped gallery image,
 * and a background opacity on a live preview, then writes the choices back. onCreate picks one of
 * two modes from the launching intent. Add mode needs a valid widget id and reports RESULT_OK to
 * the host; setting mode broadcasts an update instead. The fields bgColor, fontColor, bgAlpha and
 * bgImagePath hold the pending choice, shared by the listeners, the pick-then-crop request flow
 * (1003 then 1002) and saveWidget.
 */
package com.taltedex.weather.widget;

import android.app.Activity;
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

public class WeatherClockWidget4x1Configure extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays INVALID_APPWIDGET_ID in setting mode; in add mode onCreate finishes when the intent
     * has no valid id, so saveWidget's add branch is reached with the id the host supplied.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    @BindView(R.id.fontColorRecyclerView)
    RecyclerView fontColorRecyclerView;
    @BindView(R.id.previewBg)
    ImageView previewBg;
    @BindView(R.id.bgRecyclerView)
    RecyclerView bgRecyclerView;
    @BindView(R.id.progressText)
    TextView progressText;
    @BindView(R.id.bgAlphaSeekBar)
    SeekBar bgAlphaSeekBar;

    /**
     * True only when the intent carries a "setting" extra set to true; it switches saving from
     * returning a result to sending a broadcast, shows the close button and suppresses the cancel
     * toast in onDestroy.
     */
    boolean settingMode = false;

    /**
     * Opacity as a percentage from the seek bar (0–100); every preview converts it to a drawable
     * alpha of 0–255, e.g. 40 gives (int)(0.4f * 255) = 102.
     */
    int bgAlpha = 40;
    /**
     * "#111111" marks an image background: previews show the blurred image only when bgColor
     * equals it and bgImagePath is non-empty, and a successful crop sets it.
     */
    String bgColor = "#ffffff";
    String fontColor = "#ffffff";
    String bgImagePath = "";
    WitgetBgItemAdapter bgAdapter;

    AppSettings vipManager;
    WidgetSettings widgetSettings;
    /**
     * Indexed by WidgetSettings.getStyleIndex; onCreate passes the chosen name to
     * CityConfigParser.parseWidgetStyle to obtain the preset's background color, alpha and font
     * color.
     */
    public static String[] presetNames = {"黑色透明/白字", "白色透明/白字", "黑色主题/白字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarStyle(this,Color.WHITE,true);
        setContentView(R.layout.activity_weather_clock_widget_4x1_configure);
        ButterKnife.bind(this);
        // 默认取消widget添加
        setResult(RESULT_CANCELED);
        vipManager = new AppSettings(this);
        //决定显示哪个界面
        Intent intent = getIntent();
        // The "setting" extra takes precedence: when it is present the widget id is never read and
        // appWidgetId stays invalid.
        if(intent.hasExtra("setting")){
            settingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() only schedules the close, so onCreate still goes on to read settings
                // and build the UI below.
                finish();
            }
        }
        // 如果有待应用的预设皮肤，则应用并清除标记
        widgetSettings = new WidgetSettings(this);
        int widgetSkinId = widgetSettings.getStyleIndex();
        // -1 means no preset is pending. The index is reset to -1 before it is applied, so a
        // preset is used once, and an index outside presetNames is cleared without changing any
        // colors.
        if (widgetSkinId != -1) {
            widgetSettings.setStyleIndex(-1);
            if (widgetSkinId >= 0 && widgetSkinId < presetNames.length) {
                WidgetStyle style = CityConfigParser.parseWidgetStyle(presetNames[widgetSkinId]);
                widgetSettings.setBgColor(style.getBgColor());
                widgetSettings.setBgAlpha(style.getBgAlpha());
                widgetSettings.setFontColor(style.getFontColor());
            }
        }
        // 根据原配置文件设置
        setupUi();
    }

    /**
     * Copies the saved look into the fields and wires the preview, font-color list, opacity seek
     * bar and background list to them. It must run after widgetSettings is assigned and any
     * pending preset is written, because it reads those values.
     */
    private void setupUi() {
        // 读取已保存的配置
        fontColor = widgetSettings.getFontColor();
        bgColor = widgetSettings.getBgColor();
        bgAlpha = widgetSettings.getBgAlpha();
        bgImagePath = widgetSettings.getBgImagePath();
        // 显示默认字体颜色下预览图
        applyFontColor(fontColor);
        // 颜色选择的adapter
        WitgetFontColorItemAdapter fontColorAdapter = new WitgetFontColorItemAdapter(this, fontColor);
        fontColorRecyclerView.setHasFixedSize(true);
        // The adapter gets the current fontColor so it can mark the matching entry; selections
        // come back through the listener below.
        fontColorRecyclerView.setAdapter(fontColorAdapter);
        //确定他的笔直方向时横向的
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // 颜色选择的响应
        fontColorAdapter.setOnFontColorSelectedListener(new WitgetFontColorItemAdapter.OnFontColorSelectedListener() {
            @Override
            public void onColorSelected(int pos, String color) {
                // 选择颜色
                fontColor = color;
                // 显示预览图
                applyFontColor(color);
            }
        });
        // 背景预览
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so the
        // stored bgColor must be a valid color string such as "#ffffff".
        gradient.setColor(Color.parseColor(bgColor));
        gradient.setCornerRadius(30);
        // This gradient is captured by the seek-bar and background listeners below, which change
        // its alpha and color in place rather than creating a new drawable.
        gradient.setAlpha((int) (((bgAlpha / 100f)) * 255));
        // 图片背景
        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            Bitmap srcBitmap = BitmapUtils.loadBitmap(this, bgImagePath);
            // The loaded bitmap is wrapped in a BlurParams drawable; its alpha is set separately
            // from the same percentage as the gradient.
            BlurParams blurParams = new BlurParams(srcBitmap, 20);
            blurParams.setAlpha((int) (((bgAlpha / 100f)) * 255));
            previewBg.setImageDrawable(blurParams);
        } else {
            previewBg.setImageDrawable(gradient);
        }
        progressText.setText(bgAlpha + "%");
        // Setting the initial progress before the listener is attached keeps this call from
        // triggering the preview update below.
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar));
        bgAlphaSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    // Called for user drags and for programmatic setProgress calls, such as the
                    // 40% reset in the background listener, so the label and preview follow either
                    // source; fromUser is not checked.
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // 值设置
                        bgAlpha = progress;
                        progressText.setText(progress + "%");
                        bgAlphaSeekBar.setProgress(bgAlpha);
                        // In image mode the bitmap is reloaded and re-wrapped at the new alpha on
                        // each change; otherwise only the shared gradient's alpha is updated, e.g.
                        // 75 gives (int)(0.75f * 255) = 191.
                        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
                            Bitmap srcBitmap = BitmapUtils.loadBitmap(WeatherClockWidget4x1Configure.this, bgImagePath);
                            BlurParams blurParams = new BlurParams(srcBitmap, 20);
                            blurParams.setAlpha((int) (((bgAlpha / 100f)) * 255));
                            previewBg.setImageDrawable(blurParams);
                        } else {
                            gradient.setAlpha((int) (((bgAlpha / 100f)) * 255));
                            previewBg.setImageDrawable(gradient);
                        }
                    }
                });
        // 默认背景色的选择
        bgAdapter = new WitgetBgItemAdapter(this, bgColor
        );
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        //确定他的笔直方向时横向的
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // 背景色选择响应
        bgAdapter.setOnBgSelectedListener(new WitgetBgItemAdapter.OnBgSelectedListener() {
            @Override
            public void onColorSelected(int pos, String color) {
                // Position 0 is the image slot: it opens the gallery with request 1003, ignores
                // color and leaves bgColor unchanged until a crop result arrives in
                // onActivityResult.
                if (pos == 0) {
                    // 调用Android系统自带的一个图库
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    bgColor = color;
                    // Picking position 1 also resets opacity to 40%; setProgress then fires
                    // onProgressChanged, which repaints the preview as well.
                    if (pos == 1) {
                        bgAlpha = 40;
                        progressText.setText(bgAlpha + "%");
                        bgAlphaSeekBar.setProgress(bgAlpha);
                    }
                    // A color choice always shows the gradient; bgImagePath is kept, and the image
                    // preview returns only when bgColor becomes "#111111" again.
                    gradient.setAlpha((int) (((bgAlpha / 100f)) * 255));
                    gradient.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(gradient);
                }
            }
        });
        ImageView closeButton = findViewById(R.id.close_button);
        // The close button is shown only in setting mode; in add mode leaving is through back or
        // save.
        if (settingMode) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * 保存widget
     */
    private void saveWidget() {
        // Without confirmation nothing is saved and the activity stays open; the save button's
        // dialog is the path that sets the flag first.
        if(!vipManager.isConfirmed()){
            return;
        }
        // 设置背景和字体
        widgetSettings.setBgColor(bgColor);
        widgetSettings.setBgAlpha(bgAlpha);
        widgetSettings.setFontColor(fontColor);
        widgetSettings.setBgImagePath(bgImagePath);
        // 添加widget
        if (!settingMode) {
            // 更新appwidget的UI
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // 生成Widget的视图
            new WeatherClockWidget4x1().updateAppWidget(this, appWidgetManager, appWidgetId);

            // 返回成功
            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // RESULT_OK carrying the same widget id tells the host to keep the widget, overriding
            // the RESULT_CANCELED set in onCreate.
            setResult(Activity.RESULT_OK, resultIntent);
        } else {
            // 发送广播
            Intent intent = new Intent("com.taltedex.weather.widget.update");
            // Limiting the broadcast to this package means only this app's receivers get the
            // update action.
            intent.setPackage(this.getPackageName());
            sendBroadcast(intent);
        }
        // 结束掉此activity
        finish();
    }

    /**
     * 根据color设置字体颜色，需要字体的多种展示
     */
    private void applyFontColor(final String colorStr) {
        // 当前温度
        TextView currentTemperature = findViewById(R.id.degree);
        // Fills the preview with fixed sample values, coloring each text view with colorStr; every
        // parseColor call throws if colorStr is not a valid color string.
        currentTemperature.setTextColor(Color.parseColor(colorStr));
        currentTemperature.setText("26");
        // 当前温度单位
        TextView currentTemperatureUnit = findViewById(R.id.unit);
        currentTemperatureUnit.setTextColor(Color.parseColor(colorStr));
        currentTemperatureUnit.setText("°");
        // 当前时间
        TextView timeText = findViewById(R.id.time);
        timeText.setTextColor(Color.parseColor(colorStr));
        timeText.setText("13:25");
        // 日期
        TextView dateText = findViewById(R.id.date);
        dateText.setTextColor(Color.parseColor(colorStr));
        dateText.setText("星期三 3/15 正月三十");
        // 天气类型
        TextView weatherTypeTextView = findViewById(R.id.weather_type);
        weatherTypeTextView.setTextColor(Color.parseColor(colorStr));
        weatherTypeTextView.setText("多云");
        // 空气质量
        TextView airQuaTextview = findViewById(R.id.air_qua);
        // The air-quality label keeps its own text color and only gets a fixed background
        // resource.
        airQuaTextview.setBackgroundResource(R.drawable.weather_50);
        airQuaTextview.setText("优");
        // 湿度
        TextView humidity = findViewById(R.id.humidity);
        humidity.setTextColor(Color.parseColor(colorStr));
        humidity.setText("湿度46%");
        // 风向风速
        TextView wind = findViewById(R.id.wind);
        wind.setTextColor(Color.parseColor(colorStr));
        wind.setText("东南风1级");
        // 降雨
        TextView rainText = findViewById(R.id.rain);
        // The rain view only gets the color; its text comes from the layout.
        rainText.setTextColor(Color.parseColor(colorStr));
        // 当前城市
        TextView currentCityTextView = findViewById(R.id.location);
        currentCityTextView.setTextColor(Color.parseColor(colorStr));
        currentCityTextView.setText("北京市");
        // 温度
        TextView tempRangeTextView = findViewById(R.id.temp_range);
        tempRangeTextView.setTextColor(Color.parseColor(colorStr));
        tempRangeTextView.setText("20~30°");
        // 天气图标
        ImageView weatherImg = findViewById(R.id.weather);
        weatherImg.setBackgroundResource(R.drawable.weather_bg_ic_5);
        // 设置选项按钮图标的颜色
        ImageView imageView = findViewById(R.id.help);
        Bitmap bgBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_small_widget_help);
        // The help icon is a bitmap, so it is recolored by tinting a decoded copy instead of
        // setting a text color.
        Bitmap desBitmap = BitmapUtils.tintBitmap(bgBmp, Color.parseColor(colorStr));
        imageView.setImageBitmap(desBitmap);
        // 分割线
        FrameLayout line = findViewById(R.id.line);
        // The divider line uses the font color as its background so it matches the text.
        line.setBackgroundColor(Color.parseColor(colorStr));
    }

    /**
     * 添加时的取消toast
     */
    boolean added = false;

    /**
     * added is set by the save and confirm handlers before saveWidget runs; in add mode, leaving
     * without it set shows the cancel toast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!settingMode && !added) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick or crop leaves the current
        // background as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002: {
                    // Crop result (1002): an empty path leaves bgColor unchanged, while a path
                    // switches to the image marker and shows the blurred preview at the current
                    // opacity.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        bgColor = "#111111";
                        Bitmap srcBitmap = BitmapUtils.loadBitmap(this, bgImagePath);
                        BlurParams blurParams = new BlurParams(srcBitmap, 20);
                        blurParams.setAlpha((int) (((bgAlpha / 100f)) * 255));
                        previewBg.setImageDrawable(blurParams);
                    }
                    break;
                }
                case 1003: {
                    try {
                        // 获得图片的uri
                        Uri originalUri = data.getData();
                        // Gallery result (1003): the chosen uri is forwarded to CorpImgActivity
                        // with layoutSize "4x1", and its result comes back here as request 1002.
                        if (originalUri != null) {
                            // 跳转到裁剪界面
                            Intent intent = new Intent(this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, originalUri);
                            intent.putExtra("layoutSize", "4x1");
                            this.startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Bound by ButterKnife for the listed ids; it also satisfies View.OnClickListener. Dispatch is
     * by view id, and ids without a case reach default and do nothing.
     */
    @OnClick({R.id.close_button, R.id.save_button, R.id.help_button, R.id.confirm})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                finish();
                break;
            // In add mode, added mirrors the confirmation flag so the cancel toast is suppressed
            // only when saveWidget will actually save.
            case R.id.confirm:
                MyUtils.initLibrary(this);
                if(!settingMode) {
                    added = vipManager.isConfirmed();
                    saveWidget();
                }
                break;
            case R.id.save_button: {
                // When unconfirmed, saving waits for the dialog: confirming stores the flag, marks
                // the widget added and saves, while cancelling leaves the screen open.
                if (!vipManager.isConfirmed()) {
                    ConfirmDialog exitDialog = new ConfirmDialog(WeatherClockWidget4x1Configure.this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            vipManager.setConfirmed(true);
                            added = true;
                            // 保存桌面
                            saveWidget();
                        }
                    });
                    exitDialog.show();
                    // Returning here means the save happens only from the dialog's onConfirm
                    // callback.
                    return;
                }
                added = true;
                saveWidget();
                break;
            }
            default:
                break;
        }
    }
}
