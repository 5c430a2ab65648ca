/*
 * Lets the user style a 4x2 month-calendar home-screen widget on a live preview filled with sample
 * text, choosing a font color, a plain background color or a blurred picked photo, and a
 * background opacity. onCreate reads the launch intent, applies any pending preset style, and then
 * calls setupViews. setupViews loads the saved values into the fields bgColor, fontColor, bgAlpha
 * and bgImagePath, which every listener then reads and updates. A picked photo goes through two
 * activity results: the gallery pick (1003) opens CorpImgActivity, and its crop result (1002)
 * supplies the image path. The confirm and save buttons both end in saveAndFinish, which writes
 * the fields back only once AppSettings reports the account as confirmed.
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

/**
 * Runs in two modes: as the configuration screen for a newly placed widget, holding its id, or,
 * when the "setting" extra is present, as an editor of the stored settings with a visible close
 * button and no widget id.
 */
public class WidgetMonth4x2Configure extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.preview_bg)
    ImageView previewBg;

    @BindView(R.id.font_color_list)
    RecyclerView fontColorRecyclerView;

    @BindView(R.id.bg_alpha_seekbar)
    SeekBar bgAlphaSeekBar;

    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(R.id.bg_list)
    RecyclerView bgRecyclerView;

    /**
     * Preset style names indexed by the stored style index; onCreate passes the entry at a pending
     * index to CityConfigParser.parseWidgetStyle, so their order must match the stored indexes.
     */
    public static String[] bgStyleNames = {"黑色透明/白字", "透明主题/白字", "透明主题/黑字", "白色透明/白字", "白色透明/黑字"};

    /**
     * Stays INVALID in setting mode, because the id is read only when the "setting" extra is
     * absent.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Ids of the 42 calendar-grid cells; applyFontColor writes day numbers only into indexes 1 to
     * 30.
     */
    int[] dayNumberIds = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6
            , R.id.day7, R.id.day8, R.id.day9, R.id.day10, R.id.day11, R.id.day12, R.id.day13, R.id.day14, R.id.day15, R.id.day16
            , R.id.day17, R.id.day18, R.id.day19, R.id.day20, R.id.day21, R.id.day22, R.id.day23, R.id.day24, R.id.day25, R.id.day26, R.id.day27
            , R.id.day28, R.id.day29, R.id.day30, R.id.day31, R.id.day32, R.id.day33, R.id.day34, R.id.day35, R.id.day36, R.id.day37, R.id.day38
            , R.id.day39, R.id.day40, R.id.day41};

    int[] weekdayIds = {R.id.weekday1, R.id.weekday2, R.id.weekday3, R.id.weekday4, R.id.weekday5, R.id.weekday6, R.id.weekday7};

    /**
     * Parallel to weekdayIds: entry i labels the view weekdayIds[i].
     */
    String[] weekdayNames = {"一", "二", "三", "四", "五", "六", "日"};

    AppSettings userAccount;

    WidgetSettings widgetSettings;

    boolean isSettingMode = false;

    /**
     * Opacity as a percent from 0 to 100, matching the SeekBar progress; drawables get it as (int)
     * (255 * bgAlpha / 100f), so 40 becomes 102.
     */
    int bgAlpha = 40;

    /**
     * The value "#111111" together with a non-empty bgImagePath marks a photo background rather
     * than a plain color, both for the preview and in the saved settings.
     */
    String bgColor = "#ffffff";

    String fontColor = "#ffffff";

    String bgImagePath = "";

    /**
     * Set true by a confirm, or by save when the account is already confirmed; onDestroy reads it
     * to decide whether to show the cancel toast.
     */
    boolean isConfirmed = false;

    WitgetBgItemAdapter bgAdapter;

    /**
     * Must run after ButterKnife.bind and after widgetSettings exists, since it reads both; it
     * copies the stored values into the fields first so that the adapters and the preview start
     * from the saved state.
     */
    private void setupViews() {

        fontColor = widgetSettings.getFontColor();
        bgColor = widgetSettings.getBgColor();
        bgAlpha = widgetSettings.getBgAlpha();
        bgImagePath = widgetSettings.getBgImagePath();

        applyFontColor(fontColor);

        WitgetFontColorItemAdapter fontColorItemAdapter = new WitgetFontColorItemAdapter(this, fontColor);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorItemAdapter);
        fontColorRecyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontColorItemAdapter.setOnFontColorSelectedListener(new WitgetFontColorItemAdapter.OnFontColorSelectedListener() {
            @Override
            public void onColorSelected(int position, String fontColor) {
                WidgetMonth4x2Configure.this.fontColor = fontColor;
                applyFontColor(fontColor);
            }
        });

        // 背景预览
        final GradientDrawable bgDrawable = new GradientDrawable();
        // This single drawable is captured by the SeekBar and background-list listeners, which
        // change its alpha and color in place and then set it on previewBg again.
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(Color.parseColor(bgColor));
        bgDrawable.setCornerRadius(30);
        bgDrawable.setAlpha((int) (255 * (bgAlpha / 100.0f)));
        // A photo background previews as a BlurParams drawable made from the loaded bitmap, with
        // the same opacity; otherwise the rounded color rectangle is shown.
        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            Bitmap bitmap = BitmapUtils.loadBitmap(this, bgImagePath);
            BlurParams blurParams = new BlurParams(bitmap, 20);
            blurParams.setAlpha((int) (255 * (bgAlpha / 100.0f)));
            previewBg.setImageDrawable(blurParams);
        } else {
            previewBg.setImageDrawable(bgDrawable);
        }

        // 透明度
        progressText.setText(bgAlpha + "%");
        // No change listener is attached yet, so this only positions the thumb and does not run
        // the preview code below.
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setProgressDrawable(
                getResources()
                        .getDrawable(R.drawable.background_seekbar));
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, whether from the user or from code; for a photo background
                // the bitmap is loaded from bgImagePath again on each call.
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);
                if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
                    Bitmap bitmap = BitmapUtils.loadBitmap(WidgetMonth4x2Configure.this, bgImagePath);
                    BlurParams blurParams = new BlurParams(bitmap, 20);
                    blurParams.setAlpha((int) (255 * (bgAlpha / 100.0f)));
                    previewBg.setImageDrawable(blurParams);
                } else {
                    bgDrawable.setAlpha((int) (255 * (bgAlpha / 100.0f)));
                    previewBg.setImageDrawable(bgDrawable);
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
        bgRecyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgAdapter.setOnBgSelectedListener(new WitgetBgItemAdapter.OnBgSelectedListener() {
            @Override
            public void onColorSelected(int position, String color) {
                // Position 0 starts the gallery pick (1003). bgColor and the preview change only
                // after the crop result (1002) returns a path.
                if (position == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    bgColor = color;
                    // Position 1 also resets opacity to 40 percent, while other colors keep the
                    // current bgAlpha. bgImagePath is left as it is, but because bgColor is no
                    // longer "#111111" the photo stops being used.
                    if (position == 1) {
                        bgAlpha = 40;
                        progressText.setText(bgAlpha + "%");
                        bgAlphaSeekBar.setProgress(bgAlpha);
                    }
                    bgDrawable.setAlpha((int) (255 * (bgAlpha / 100.0f)));
                    bgDrawable.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(bgDrawable);
                }
            }
        });

        // setupViews runs after ButterKnife.bind, so this listener replaces the bound one on
        // close; both finish the activity. Outside setting mode the button is hidden.
        ImageView close = (ImageView) findViewById(R.id.close);
        if (isSettingMode) {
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

    /**
     * Returns early while the account is unconfirmed. Otherwise it stores the four fields, redraws
     * the widget with appWidgetId, and returns RESULT_OK with that id, which the home screen needs
     * in order to keep a newly added widget.
     */
    private void saveAndFinish() {

        if (!userAccount.isConfirmed()) {
            return;
        }

        widgetSettings.setBgColor(bgColor);
        widgetSettings.setBgAlpha(bgAlpha);
        widgetSettings.setFontColor(fontColor);
        widgetSettings.setBgImagePath(bgImagePath);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WidgetMonth4x2 pro = new WidgetMonth4x2();
        pro.updateWidget(this, appWidgetManager, appWidgetId);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();

    }

    private void setTextAndColor(int id, String text, int color) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        textView.setTextColor(color);
    }

    private void setTextColorAndBackground(int id, String text, int textColor, int backgroundId) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setBackgroundResource(backgroundId);
    }

    /**
     * Fills the preview with fixed sample values in fontColor; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse. The air-quality label stays white on
     * its own badge whatever fontColor is.
     */
    private void applyFontColor(String fontColor) {

        setTextAndColor(R.id.temperature, "26", Color.parseColor(fontColor));
        TextView symbol = (TextView) findViewById(R.id.temperature_symbol);
        symbol.setText("°");
        symbol.setTextColor(Color.parseColor(fontColor));
        setTextColorAndBackground(R.id.week_air, "优", Color.WHITE, R.drawable.widget_day_air_great);
        setTextAndColor(R.id.week_desc, "多云", Color.parseColor(fontColor));
        setTextAndColor(R.id.city_name, "北京市", Color.parseColor(fontColor));
        setTextAndColor(R.id.week_text, "20~30°", Color.parseColor(fontColor));

        ImageView weatherIcon = findViewById(R.id.weather_icon);
        weatherIcon.setBackgroundResource(R.drawable.widget_5_2_weather_0);

        ImageView locationIconView = (ImageView) findViewById(R.id.location_icon);
        // A new tinted bitmap is decoded and made on every call, that is, on every font color
        // change.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.widget_4_2_location_icon);
        Bitmap finalBitmap = BitmapUtils.tintBitmap(bitmap, Color.parseColor(fontColor));
        locationIconView.setImageBitmap(finalBitmap);

        setTextAndColor(R.id.month, "05月24日", Color.parseColor(fontColor));
        // Writes i as the day number into cells 1 to 30; cell 0 and cells 31 to 41 keep whatever
        // the layout gives them.
        for (int i = 1; i < 31; i++) {
            setTextAndColor(dayNumberIds[i], i + "", Color.parseColor(fontColor));
        }
        for (int i = 0; i < 7; i++) {
            setTextAndColor(weekdayIds[i], weekdayNames[i], Color.parseColor(fontColor));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick or crop, leaves all state
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    // If the returned path is empty, bgColor and the preview stay as they were,
                    // although bgImagePath has already taken the returned value.
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        // bgAlpha is kept, so the blurred photo appears at the current opacity.
                        bgColor = "#111111";
                        Bitmap bitmap = BitmapUtils.loadBitmap(WidgetMonth4x2Configure.this, bgImagePath);
                        BlurParams blurParams = new BlurParams(bitmap, 20);
                        blurParams.setAlpha((int) (255 * (bgAlpha / 100.0f)));
                        previewBg.setImageDrawable(blurParams);
                    }
                    break;
                case 1003:
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The crop screen receives the picked URI and the "4x2" layout size,
                            // and its result comes back here as request 1002.
                            Intent intent = new Intent(WidgetMonth4x2Configure.this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            intent.putExtra("layoutSize", "4x2");
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * option does nothing. save acts only outside setting mode and saves only if the account is
     * already confirmed. confirm first asks through ConfirmDialog when the account is unconfirmed,
     * and cancelling that dialog changes nothing.
     */
    @Override
    @OnClick({R.id.close, R.id.confirm, R.id.option, R.id.save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.option:
                break;
            case R.id.save:
                MyUtils.initLibrary(this);
                if (!isSettingMode) {
                    isConfirmed = userAccount.isConfirmed();
                    saveAndFinish();
                }
                break;
            case R.id.confirm:

                if (!userAccount.isConfirmed()) {

                    new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The account must be marked confirmed before saveAndFinish, whose
                            // guard would otherwise return at once.
                            userAccount.setConfirmed(true);
                            isConfirmed = true;
                            saveAndFinish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();

                    // Returning here keeps the save from running before the dialog is answered.
                    return;
                }

                isConfirmed = true;
                saveAndFinish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarStyle(this, Color.WHITE, true);
        setContentView(R.layout.widget_month_4x2_configure);
        ButterKnife.bind(this);

        // Set first so that finishing early, through close, back or a missing id, tells the host
        // the widget was not configured.
        setResult(RESULT_CANCELED);

        userAccount = new AppSettings(this);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        // The "setting" extra switches to editing mode and skips reading a widget id.
        if (intent.hasExtra("setting")) {
            isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            // If this activity was started with an intent without an app widget ID, finish.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() does not end onCreate, so the rest of it still runs before the activity
                // closes.
                finish();
            }
        }

        widgetSettings = new WidgetSettings(this);

        // -1 means no preset is pending. A pending index is cleared before use so that it applies
        // only once. An index outside bgStyleNames is dropped, while a valid one overwrites the
        // stored colors and alpha, which setupViews then loads.
        int bgStyle = widgetSettings.getStyleIndex();
        if (bgStyle != -1) {
            widgetSettings.setStyleIndex(-1);
            if (bgStyle >= 0 && bgStyle < bgStyleNames.length) {
                WidgetStyle style = CityConfigParser.parseWidgetStyle(bgStyleNames[bgStyle]);
                widgetSettings.setBgColor(style.getBgColor());
                widgetSettings.setBgAlpha(style.getBgAlpha());
                widgetSettings.setFontColor(style.getFontColor());
            }
        }

        setupViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also shows when a new-widget session closed early because the widget id was missing.
        if (!isSettingMode && !isConfirmed) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }


}
