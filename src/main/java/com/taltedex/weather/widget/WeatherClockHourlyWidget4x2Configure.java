/*
 * Configuration screen for a 4x2 clock and hourly-forecast widget. It loads the stored background
 * colour, alpha, font colour and image path from WidgetSettings into fields and shows a preview
 * filled with sample data. The user changes those fields through two colour lists, an alpha seek
 * bar, and a gallery-then-crop image flow. Edits stay in the fields and the preview until
 * saveConfig writes them back. Launched with a "setting" extra, it edits the shared settings and
 * broadcasts an update; otherwise it configures one widget id and returns RESULT_OK with that id
 * once the account is confirmed.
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

public class WeatherClockHourlyWidget4x2Configure extends AppCompatActivity implements View.OnClickListener {

    /**
     * Indexed by the pending style index from WidgetSettings. The label text itself is what gets
     * passed to CityConfigParser.parseWidgetStyle, so reordering these entries changes which style
     * a stored index picks.
     */
    public static String[] themeNames = new String[]{
            "黑色透明/白字",
            "白色透明/白字",
            "透明主题/白字",
            "透明主题/黑字",
            "白色透明/黑字",
    };

    @BindView(R.id.preview_bg)
    ImageView previewBg;

    @BindView(R.id.font_color_rv)
    RecyclerView fontColorRecyclerView;

    @BindView(R.id.bg_alpha_seekbar)
    SeekBar bgAlphaSeekBar;

    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(R.id.bg_rv)
    RecyclerView bgRecyclerView;

    AppSettings account;
    WidgetSettings settings;
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    WitgetBgItemAdapter bgAdapter;

    /**
     * Parallel arrays: applyFontColor walks hourViewIds by index and reads the same index from
     * iconViewIds, tempViewIds, hourLabels, tempRanges and weatherIconIds, so all six must keep
     * the same length.
     */
    int[] hourViewIds = new int[]{R.id.hour_1, R.id.hour_2, R.id.hour_3, R.id.hour_4, R.id.hour_5};
    int[] iconViewIds = new int[]{R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4, R.id.icon_5};
    int[] tempViewIds = new int[]{R.id.temp_1, R.id.temp_2, R.id.temp_3, R.id.temp_4, R.id.temp_5};

    String[] hourLabels = new String[]{"现在", "10:00", "11:00", "12:00", "13:00"};
    String[] tempRanges = new String[]{"5°/10°", "3°/11°", "6°/12°", "5°/15°", "3°/9°"};
    int[] weatherIconIds = new int[]{
            R.drawable.weather01b,
            R.drawable.weather02b,
            R.drawable.weather03b,
            R.drawable.weather07b,
            R.drawable.weather10b
    };

    boolean fromSettings = false;
    /**
     * Background opacity as a percent from 0 to 100, matching seek bar progress. Drawables take 0
     * to 255, so 40 becomes (int)(40 / 100f * 255) = 102.
     */
    int bgAlpha = 40;
    String bgColor = "#ffffff";
    String fontColor = "#ffffff";
    String bgImagePath = "";
    /**
     * Set once a save is requested; in widget mode onDestroy shows a toast while it is still
     * false.
     */
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarStyle(this, Color.WHITE, true);
        setContentView(R.layout.widget_clock_hourly_4x2_configure);
        ButterKnife.bind(this);

        // Stays cancelled unless saveConfig replaces it, so leaving by back or close makes the
        // host discard the new widget.
        setResult(Activity.RESULT_CANCELED);

        account = new AppSettings(this);

        Intent intent = getIntent();
        // A settings launch carries no widget id; in widget mode a missing or invalid id ends the
        // activity.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        settings = new WidgetSettings(this);

        // A pending theme selection is applied once and then cleared
        int themeIndex = settings.getStyleIndex();
        if (themeIndex != -1) {
            settings.setStyleIndex(-1);
            // -1 means nothing is pending; an index outside themeNames is still cleared but
            // changes nothing.
            if (themeIndex >= 0 && themeIndex < themeNames.length) {
                WidgetStyle style = CityConfigParser.parseWidgetStyle(themeNames[themeIndex]);
                settings.setBgColor(style.getBgColor());
                settings.setBgAlpha(style.getBgAlpha());
                settings.setFontColor(style.getFontColor());
            }
        }

        initViews();
    }

    private void initViews() {

        // Edits live in these fields from here on; settings is only written again by saveConfig.
        fontColor = settings.getFontColor();
        bgColor = settings.getBgColor();
        bgAlpha = settings.getBgAlpha();
        bgImagePath = settings.getBgImagePath();

        applyFontColor(fontColor);

        WitgetFontColorItemAdapter fontColorItemAdapter = new WitgetFontColorItemAdapter(this, fontColor);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorItemAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontColorItemAdapter.setOnFontColorSelectedListener(new WitgetFontColorItemAdapter.OnFontColorSelectedListener() {

            @Override
            public void onColorSelected(int position, String color) {
                fontColor = color;
                applyFontColor(color);
            }
        });

        // A single drawable is captured by both the seek bar and background listeners, which
        // change its alpha and colour and set it back on the preview. The corner radius is 30 px.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(bgColor));
        gradientDrawable.setCornerRadius(30f);
        gradientDrawable.setAlpha((int) (bgAlpha / 100f * 255));

        // "#111111" marks a custom image background
        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            // The image is reloaded and blurred with radius 20 each time it is shown, not cached.
            Bitmap bitmap = BitmapUtils.loadBitmap(this, bgImagePath);
            BlurParams blur = new BlurParams(bitmap, 20);
            blur.setAlpha((int) (bgAlpha / 100f * 255f));
            previewBg.setImageDrawable(blur);
        } else {
            previewBg.setImageDrawable(gradientDrawable);
        }

        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_drawable));
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The preview is rebuilt for the current mode on every progress change: a blurred
                // image when the image marker is set and a path exists, otherwise the shared
                // gradient.
                bgAlpha = i;
                progressText.setText(i + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
                    Bitmap bitmap = BitmapUtils.loadBitmap(WeatherClockHourlyWidget4x2Configure.this, bgImagePath);
                    BlurParams blur = new BlurParams(bitmap, 20);
                    blur.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(blur);
                } else {
                    gradientDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(gradientDrawable);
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
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgAdapter.setOnBgSelectedListener(new WitgetBgItemAdapter.OnBgSelectedListener() {

            @Override
            public void onColorSelected(int position, String color) {
                // bgColor takes the item's value for the colour items. The image item at
                // position 0 sets it once a cropped image comes back.
                if (position == 0) {
                    // First item picks an image from the gallery
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            null
                    );
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request 1003 is handled in onActivityResult, which passes the picked URI on
                    // to the crop screen.
                    startActivityForResult(intent, 1003);
                } else {
                    bgColor = color;
                    // Position 1 also resets opacity to the default 40 percent and moves the seek
                    // bar and label to match.
                    if (position == 1) {
                        bgAlpha = 40;
                        progressText.setText(bgAlpha + "%");
                        bgAlphaSeekBar.setProgress(bgAlpha);
                    }
                    gradientDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    gradientDrawable.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(gradientDrawable);
                }
            }
        });

        ImageView closeImage = findViewById(R.id.close_img);
        // ButterKnife.bind ran earlier in onCreate, so this listener replaces the bound debouncing
        // one on close_img; both end the activity.
        if (fromSettings) {
            closeImage.setVisibility(View.VISIBLE);
            closeImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            closeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Without a confirmed account it returns before writing or finishing, so the screen stays open
     * and nothing is stored.
     */
    private void saveConfig() {

        if (!account.isConfirmed()) {
            return;
        }

        settings.setBgColor(bgColor);
        settings.setBgAlpha(bgAlpha);
        settings.setFontColor(fontColor);
        settings.setBgImagePath(bgImagePath);

        if (!fromSettings) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // In widget mode the widget is drawn straight away for this id, and RESULT_OK carries
            // the same id so the host keeps it.
            WeatherClockHourlyWidget4x2 widget4x2Day4 = new WeatherClockHourlyWidget4x2();
            widget4x2Day4.updateAppWidget(this, appWidgetManager, appWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(Activity.RESULT_OK, resultValue);
        } else {
            Intent intent = new Intent("com.taltedex.weather.widget.update");
            // setPackage limits the update broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        finish();
    }

    /**
     * Fills the preview with fixed sample text and icons and tints each text view and the ll_icon
     * bitmap with the given colour. The AQI label keeps its own drawable background, and position
     * only gets the colour. Color.parseColor throws IllegalArgumentException on a malformed colour
     * string.
     */
    private void applyFontColor(String color) {
        TextView tv = findViewById(com.taltedex.weather.R.id.time);
        tv.setTextColor(Color.parseColor(color));
        tv.setText("13:25");

        tv = findViewById(R.id.date);
        tv.setTextColor(Color.parseColor(color));
        tv.setText("08月15日 星期三");

        tv = findViewById(R.id.rl);
        tv.setTextColor(Color.parseColor(color));
        tv.setText("七月初五");

        tv = findViewById(R.id.weather);
        tv.setTextColor(Color.parseColor(color));
        tv.setText("多云");

        tv = findViewById(R.id.aqi_value);
        tv.setBackgroundResource(R.drawable.aqi_bg3);
        tv.setText("优");

        tv = findViewById(R.id.position);
        tv.setTextColor(Color.parseColor(color));

        tv = findViewById(R.id.city_name);
        tv.setTextColor(Color.parseColor(color));
        tv.setText("北京市");

        tv = findViewById(R.id.temperature);
        tv.setTextColor(Color.parseColor(color));
        tv.setText("20~30°");

        ImageView iv = findViewById(R.id.weather_iv);
        iv.setBackgroundResource(R.drawable.weather02b);

        iv = findViewById(R.id.ll_icon);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ll_icon);
        iv.setImageBitmap(BitmapUtils.tintBitmap(bitmap, Color.parseColor(color)));

        for (int i = 0; i < hourViewIds.length; i++) {
            tv = findViewById(hourViewIds[i]);
            tv.setText(hourLabels[i]);
            tv.setTextColor(Color.parseColor(color));

            tv = findViewById(tempViewIds[i]);
            tv.setText(tempRanges[i]);
            tv.setTextColor(Color.parseColor(color));


            iv = findViewById(iconViewIds[i]);
            iv.setBackgroundResource(weatherIconIds[i]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two-step image flow: 1003 returns the gallery URI and starts the crop screen with it and
        // the "4x2" size, and 1002 returns the cropped file path.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                String imagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                bgImagePath = imagePath;
                // An empty path leaves bgColor unchanged, so the preview and saved settings keep
                // the previous background.
                if (!StringUtils.isEmpty(bgImagePath)) {
                    bgColor = "#111111";
                    Bitmap bitmap = BitmapUtils.loadBitmap(this, bgImagePath);
                    BlurParams blur = new BlurParams(bitmap, 20);
                    blur.setAlpha((int) (bgAlpha / 100f * 255f));
                    previewBg.setImageDrawable(blur);
                }
            } else if (requestCode == 1003) {
                try {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent intent1 = new Intent(this, CorpImgActivity.class);
                        intent1.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                        intent1.putExtra("layoutSize", "4x2");
                        startActivityForResult(intent1, 1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @OnClick({R.id.close_img, R.id.add_btn, R.id.action_btn, R.id.save_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img: {
                finish();
                break;
            }
            case R.id.add_btn: {
                // An unconfirmed account sees a dialog first. Confirming marks the account
                // confirmed and saves; cancelling keeps the screen open with nothing saved.
                if (!account.isConfirmed()) {
                    new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            account.setConfirmed(true);
                            saved = true;
                            saveConfig();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    saved = true;
                    saveConfig();
                }
                break;
            }
            case R.id.save_btn: {
                MyUtils.initLibrary(this);
                // Save only acts in widget mode. saved mirrors confirmation because saveConfig
                // exits early when the account is unconfirmed.
                if (!fromSettings) {
                    saved = account.isConfirmed();
                    saveConfig();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toast only appears when a widget was being added and no save was requested.
        if (!fromSettings) {
            if (!saved) {
                Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
            }
        }
    }
}
