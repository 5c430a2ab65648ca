/*
 * Lets the user style a 4x2 clock-and-forecast widget (font colour, background colour or cropped
 * picture, background opacity) and shows each change at once on fixed sample data. onCreate reads
 * the intent to choose between setting mode, marked by a "setting" extra, and add mode, which
 * needs an app widget id. It applies any pending preset index once, then setupViews copies the
 * stored values into the fields and wires the pickers, which edit only those fields and the
 * preview. A picture background takes two activity results: a gallery pick (1003), then a crop
 * (1002). saveAndExit writes the fields back to WidgetSettings only once the AppSettings confirmed
 * flag is set, then finishes.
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

public class WeatherClockDayWidget4x2Configure extends AppCompatActivity
    implements View.OnClickListener {

    /**
     * Stays INVALID_APPWIDGET_ID in setting mode; in add mode onCreate finishes the activity if no
     * valid id arrives.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    @BindView(R.id.preview_bg)
    ImageView previewBg;
    @BindView(R.id.font_color_recyclerview)
    RecyclerView fontColorRecyclerView;
    @BindView(R.id.bg_alpha_seekBar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.bg_recyclerview)
    RecyclerView bgRecyclerView;
    WitgetBgItemAdapter bgAdapter;
    WidgetSettings widgetConfig;
    AppSettings loginManager;

    /**
     * These three id arrays and the dayNames, dayTemps and dayIconResIds arrays are read in
     * parallel by index 0 to 4 in applyFontColor, so each must hold at least five entries.
     */
    int[] dayNameViewIds = new int[] {
        R.id.day_name_1, R.id.day_name_2, R.id.day_name_3, R.id.day_name_4, R.id.day_name_5
    };
    int[] dayIconViewIds = new int[] {
        R.id.day_icon_1, R.id.day_icon_2, R.id.day_icon_3, R.id.day_icon_4, R.id.day_icon_5
    };
    int[] dayTempViewIds = new int[] {
        R.id.day_temp_1, R.id.day_temp_2, R.id.day_temp_3, R.id.day_temp_4, R.id.day_temp_5
    };
    String[] dayNames = new String[] { "今天", "10/20", "10/21", "10/22", "10/23" };
    String[] dayTemps =
        new String[] { "5°/10°", "3°/11°", "6°/12°", "5°/15°", "3°/9°" };
    int[] dayIconResIds = new int[] {
        R.drawable.v3_widget_ic_weather_qing, R.drawable.v3_widget_ic_weather_yin,
        R.drawable.v3_widget_ic_weather_duoyun, R.drawable.v3_widget_ic_weather_xiayu,
        R.drawable.day4x2_weather_snow
    };

    /**
     * Chooses the close button's visibility in setupViews and the save path in saveAndExit and
     * onClick.
     */
    boolean isSettingMode = false;
    /**
     * Percentage 0 to 100, kept equal to the seek bar progress and converted to a 0 to 255
     * drawable alpha wherever it is applied.
     */
    int bgAlpha = 40;
    String bgValue = "#ffffff";
    String fontColor = "#ffffff";
    String bgImagePath = "";
    /**
     * Read only in onDestroy, to decide whether to show the cancel toast.
     */
    boolean isConfirmed = false;

    /**
     * Indexed by the stored style index in onCreate and parsed by
     * CityConfigParser.parseWidgetStyle; a preset sets background colour, alpha and font colour,
     * but not an image path.
     */
    public static String[] presets = new String[] {
        "黑色透明/白字",
        "白色透明/白字",
        "透明主题/白字",
        "透明主题/黑字",
        "白色透明/黑字"
    };

    /**
     * Needs widgetConfig set and the views bound first, so it runs last in onCreate.
     */
    private void setupViews(){
        fontColor = widgetConfig.getFontColor();
        bgValue = widgetConfig.getBgColor();
        bgAlpha = widgetConfig.getBgAlpha();
        bgImagePath = widgetConfig.getBgImagePath();
        // Uses findViewById, so the content view must already be set.
        applyFontColor(fontColor);

        WitgetFontColorItemAdapter adapter =
            new WitgetFontColorItemAdapter(this, fontColor);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(adapter);
        fontColorRecyclerView.setLayoutManager(
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        adapter.setOnFontColorSelectedListener(new WitgetFontColorItemAdapter.OnFontColorSelectedListener() {

            @Override
            public void onColorSelected(int pos, String fontColor) {
                WeatherClockDayWidget4x2Configure.this.fontColor = fontColor;
                applyFontColor(fontColor);
            }
        });

        // One drawable shared by the seek bar and background listeners below, which change its
        // alpha and colour in place and set it on the preview again.
        GradientDrawable previewDrawable = new GradientDrawable();
        previewDrawable.setShape(GradientDrawable.RECTANGLE);
        previewDrawable.setColor(Color.parseColor(bgValue));
        previewDrawable.setCornerRadius(30f);
        // Percent to 0 to 255 alpha, e.g. bgAlpha 40 gives (int)(0.4 * 255) = 102, 100 gives 255
        // and 0 gives 0.
        previewDrawable.setAlpha((int)(bgAlpha / 100f * 255));
        // "#111111" stands for a background taken from a picked image
        if (bgValue.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            // A picture background is reloaded from its file path and shown through BlurParams
            // rather than previewDrawable.
            Bitmap bgBitmap =
                BitmapUtils.loadBitmap(WeatherClockDayWidget4x2Configure.this, bgImagePath);
            BlurParams blur = new BlurParams(bgBitmap, 20);
            blur.setAlpha((int)(bgAlpha / 100f * 255));
            previewBg.setImageDrawable(blur);
        } else {
            previewBg.setImageDrawable(previewDrawable);
        }

        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setProgressDrawable(
            getResources().getDrawable(R.drawable.v3_witget_seekbar_view));
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for programmatic setProgress calls, such as the reset to 40 in the
                // background listener.
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);
                // For a picture background the bitmap is reloaded from disk on every progress
                // step.
                if (bgValue.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
                    Bitmap bgBitmap =
                        BitmapUtils.loadBitmap(WeatherClockDayWidget4x2Configure.this, bgImagePath);
                    BlurParams blur = new BlurParams(bgBitmap, 20);
                    blur.setAlpha((int)(bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(blur);
                } else {
                    previewDrawable.setAlpha((int)(bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(previewDrawable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // The adapter is given the current bgValue as its starting selection.
        bgAdapter = new WitgetBgItemAdapter(this, bgValue);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        bgAdapter.setOnBgSelectedListener(new WitgetBgItemAdapter.OnBgSelectedListener() {

            @Override
            public void onColorSelected(int pos, String color) {
                // bgValue takes the entry's colour for the colour entries. For position 0 it and
                // the preview only change once a cropped image comes back in onActivityResult.
                if (pos == 0) {
                    // Opens a picker for images in external storage; the chosen Uri comes back in
                    // onActivityResult under code 1003.
                    Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        null);

                    intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    bgValue = color;
                    // Position 1 also resets the opacity to 40 percent and moves the seek bar to
                    // match.
                    if (pos == 1) {
                        bgAlpha = 40;
                        progressText.setText(bgAlpha + "%");
                        bgAlphaSeekBar.setProgress(bgAlpha);
                    }
                    // bgImagePath is left as it was, but since bgValue is no longer "#111111" the
                    // picture is neither previewed nor used by the picture checks.
                    previewDrawable.setAlpha((int)(bgAlpha / 100f * 255));
                    previewDrawable.setColor(Color.parseColor(bgValue));
                    previewBg.setImageDrawable(previewDrawable);
                }
            }
        });

        ImageView close = this.findViewById(R.id.close_setting);
        if (isSettingMode) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }
    }

    /**
     * Returns silently while the confirmed flag is unset: nothing is written and the activity
     * stays open.
     */
    private void saveAndExit() {
        if (!loginManager.isConfirmed()) {
            return;
        }
        widgetConfig.setBgColor(bgValue);
        widgetConfig.setBgAlpha(bgAlpha);
        widgetConfig.setFontColor(fontColor);
        // The image path is written even when a plain colour was chosen later.
        widgetConfig.setBgImagePath(bgImagePath);

        // In add mode the new widget is drawn once and RESULT_OK carries its id; otherwise the
        // RESULT_CANCELED set in onCreate stays the result.
        if (!isSettingMode) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            new WeatherClockDayWidget4x2().updateAppWidget(this, appWidgetManager, appWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
        } else {
            // In setting mode the update request is broadcast only to this app's own package.
            Intent updateIntent = new Intent("com.taltedex.weather.widget.update");
            updateIntent.setPackage(getPackageName());
            sendBroadcast(updateIntent);
        }
        finish();
    }

    private void setTextAndColor(int id, String text, int color) {
        TextView textView = findViewById(id);
        textView.setText(text);
        textView.setTextColor(color);
    }

    /**
     * Fills the sample preview texts and tints them and the location icon; Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private void applyFontColor(String fontColor) {
        setTextAndColor(R.id.temperature_1, "26°", Color.parseColor(fontColor));
        setTextAndColor(R.id.time, "13:25", Color.parseColor(fontColor));
        setTextAndColor(R.id.date_1, "08月15日 星期三", Color.parseColor(fontColor));
        setTextAndColor(R.id.pm_1, "七月初五", Color.parseColor(fontColor));
        setTextAndColor(R.id.wind_and_humidity_1,
            "东南风1级 | 湿度46%",
            Color.parseColor(fontColor));
        setTextAndColor(R.id.widget_city_1, "北京市", Color.parseColor(fontColor));
        ImageView todayIcon = this.findViewById(R.id.temperature_icon_1);
        todayIcon.setBackgroundResource(
            R.drawable.v3_widget_ic_weather_yin);
        ImageView cityIcon = this.findViewById(R.id.widget_city_icon_1);
        Bitmap cityBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.ic_location);
        cityBitmap = BitmapUtils.tintBitmap(cityBitmap, Color.parseColor(fontColor));
        cityIcon.setImageBitmap(cityBitmap);

        // The five forecast columns take their text and icons from the parallel arrays by index.
        for (int i = 0; i < 5; i ++) {
            TextView dayName = this.findViewById(dayNameViewIds[i]);
            dayName.setText(dayNames[i]);
            dayName.setTextColor(Color.parseColor(fontColor));
            TextView temp = this.findViewById(dayTempViewIds[i]);
            temp.setText(dayTemps[i]);
            temp.setTextColor(Color.parseColor(fontColor));
            ImageView icon = this.findViewById(dayIconViewIds[i]);
            // Forecast icons are set as backgrounds and are not tinted, unlike the location icon.
            icon.setBackgroundResource(dayIconResIds[i]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes fall through; super is called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // cropped image returned
                case 1002: {
                    // bgImagePath is overwritten even if the returned path is empty, but bgValue
                    // and the preview change only for a non-empty path.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        bgValue = "#111111";
                        Bitmap bgBitmap =
                            BitmapUtils.loadBitmap(WeatherClockDayWidget4x2Configure.this, bgImagePath);
                        BlurParams blur = new BlurParams(bgBitmap, 20);
                        blur.setAlpha((int)(bgAlpha / 100f * 255));
                        previewBg.setImageDrawable(blur);
                    }
                    break;
                }
                // image picked from the gallery, pass it on for cropping
                case 1003: {
                    // An exception while building the crop request is printed and swallowed,
                    // leaving the background unchanged.
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent intent = new Intent(
                                WeatherClockDayWidget4x2Configure.this,
                                CorpImgActivity.class);

                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            // The crop result comes back under request code 1002.
                            intent.putExtra("layoutSize", "4x2");
                            startActivityForResult(intent, 1002);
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

    @Override
    @OnClick({
        R.id.close_setting,
        R.id.add_layout,
        R.id.setting_layout,
        R.id.confirm_layout
    })
    public void onClick(View v) {
        // Dispatches on the clicked view's id; a view id with no case here does nothing.
        switch (v.getId()) {
            case R.id.close_setting: {
                this.finish();
                break;
            }
            case R.id.add_layout: {
                // When the flag is unset, a dialog asks first: confirming stores the flag and
                // saves, cancelling does nothing and leaves the activity open.
                if (!loginManager.isConfirmed()) {
                    new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            loginManager.setConfirmed(true);
                            isConfirmed = true;
                            saveAndExit();
                        }

                    }).show();
                    return;
                }

                isConfirmed = true;
                saveAndExit();
                break;
            }
            case R.id.confirm_layout: {
                MyUtils.initLibrary(this);
                // In setting mode this button does nothing more; in add mode saveAndExit still
                // returns early unless the flag is already stored.
                if (!isSettingMode) {
                    isConfirmed = loginManager.isConfirmed();
                    saveAndExit();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarStyle(this, Color.WHITE, true);
        setContentView(R.layout.v3_widget_clock_day_4x2_configure);
        ButterKnife.bind(this);
        // Set before anything else, so leaving without saving reports the widget as cancelled.
        setResult(RESULT_CANCELED);

        loginManager = new AppSettings(this);

        Intent intent = getIntent();
        if (intent.hasExtra("setting")) {
            isSettingMode =
                getIntent().getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() only schedules closing, so the rest of onCreate, including setupViews,
                // still runs.
                finish();
            }
        }

        widgetConfig = new WidgetSettings(this);
        // -1 means no pending preset. The index is reset to -1 before use, so a preset is applied
        // once; e.g. index 2 writes the values parsed from presets[2], and an out-of-range index
        // is cleared with no other change.
        int preset = widgetConfig.getStyleIndex();
        if (preset != -1) {
            widgetConfig.setStyleIndex(-1);
            if (preset >= 0 && preset < presets.length) {
                WidgetStyle style = CityConfigParser.parseWidgetStyle(presets[preset]);
                widgetConfig.setBgColor(style.getBgColor());
                widgetConfig.setBgAlpha(style.getBgAlpha());
                widgetConfig.setFontColor(style.getFontColor());
            }
        }
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shown when an add-mode session ends without reaching confirmation.
        if (!isSettingMode && !isConfirmed) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
