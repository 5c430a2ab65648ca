/*
 * Lets the user style a two-city 4x2 weather widget while a live preview follows each change.
 * onCreate reads the launch intent to choose settings mode or placement mode. In placement mode a
 * valid widget id is required, otherwise the activity finishes. onCreate then applies any pending
 * preset into WidgetSettings, and setupViews copies the stored colours, alpha and image path into
 * fields and wires the pickers and the seek bar. Those fields are the shared state: the listeners
 * and onActivityResult change them and repaint the preview. saveConfig writes them back, then
 * either updates the placed widget with RESULT_OK or broadcasts an update.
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

import com.taltedex.weather.R;
import com.taltedex.weather.CorpImgActivity;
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
 * Implements View.OnClickListener so the generated binding can route clicks from the four bound
 * views into onClick.
 */
public class WeatherTwoCityWidget4x2Configure extends AppCompatActivity implements View.OnClickListener{

    @BindView(R.id.preview_bg)
    ImageView previewBg;
    @BindView(R.id.rv_font_color_bar)
    RecyclerView fontColorRecyclerView;
    @BindView(R.id.bg_alpha_seek_bar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.rv_bg_bar)
    RecyclerView bgRecyclerView;

    /**
     * Stays INVALID_APPWIDGET_ID in settings mode, because the id is only read when the "setting"
     * extra is absent.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    AppSettings settings;
    WidgetSettings prefs;
    /**
     * Set from the "setting" boolean extra when present. It decides whether the close button
     * shows, whether saveConfig updates one widget or broadcasts, and whether onDestroy shows the
     * cancel toast.
     */
    boolean isSettingMode = false;
    /**
     * Percentage from 0 to 100, converted for drawables as (int)(bgAlpha / 100f * 255); the
     * default 40 becomes 102.
     */
    int bgAlpha = 40;   // 默认
    String bgColor = "#ffffff";   // 默认
    String fontColor = "#ffffff";   // 默认

    WitgetBgItemAdapter bgAdapter;
    /**
     * A non-empty path together with bgColor "#111111" makes the preview show the blurred image
     * instead of a plain colour.
     */
    String bgImagePath = "";
    /**
     * Set when a save is started in placement mode, which suppresses the cancel toast in
     * onDestroy.
     */
    boolean added = false;

    /**
     * Style descriptors indexed by WidgetSettings' style index; CityConfigParser.parseWidgetStyle
     * turns each one into a background colour, alpha and font colour.
     */
    public static String[] presetStyles = {
            "黑色透明/白字",
            "白色透明/白字",
            "白色透明/黑字",
            "透明主题/白字",
            "透明主题/黑字"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 沉浸式
        MyUtils.setStatusBarStyle(this, android.graphics.Color.WHITE, true);

        setContentView(R.layout.widget_weather_two_city_4x2_activity);
        // Views are bound here, so setupViews must come after this. The result set next defaults
        // to RESULT_CANCELED, so backing out or the early finish reports cancellation until
        // saveConfig sets RESULT_OK.
        ButterKnife.bind(this);

        // 无效的Result
        setResult(RESULT_CANCELED);

        settings = new AppSettings(this);

        // 获取小部件ID
        Intent intent = getIntent();
        if (intent.hasExtra("setting")) {
            isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() only schedules the close; the rest of onCreate still runs.
                finish();
            }
        }

        prefs = new WidgetSettings(this);

        // A style index other than -1 is a one-shot request, and it is reset to -1 before use.
        // Only an index from 0 to 4 overwrites the stored colours and alpha that setupViews then
        // reads. Example: 2 applies presetStyles[2], while 7 is cleared and otherwise ignored.
        int presetIndex = prefs.getStyleIndex();
        if (presetIndex != -1) {
            prefs.setStyleIndex(-1);
            if (presetIndex >= 0 && presetIndex < presetStyles.length) {
                WidgetStyle style = CityConfigParser.parseWidgetStyle(presetStyles[presetIndex]);
                prefs.setBgColor(style.getBgColor());
                prefs.setBgAlpha(style.getBgAlpha());
                prefs.setFontColor(style.getFontColor());
            }
        }

        setupViews();
    }

    /**
     * Loads the stored settings into fields, paints the preview and attaches the listeners that
     * keep the fields and the preview in step. It relies on the preset from onCreate having been
     * written first.
     */
    private void setupViews() {
        // 前景色
        fontColor = prefs.getFontColor();
        // 背景色
        bgColor = prefs.getBgColor();
        // 背景透明度
        bgAlpha = prefs.getBgAlpha();
        // 背景图片
        bgImagePath = prefs.getBgImagePath();

        applyFontColor(fontColor);

        // 前景色
        WitgetFontColorItemAdapter fontColorItemAdapter =
                new WitgetFontColorItemAdapter(this, fontColor);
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

        // 背景色
        GradientDrawable gradientDrawable = new GradientDrawable();
        // This one drawable is shared with the seek bar and background listeners, which change its
        // alpha and colour and set it on previewBg again.
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(bgColor));
        gradientDrawable.setCornerRadius(30);
        // Example: a stored alpha of 40 gives setAlpha(102), 100 gives 255 and 0 gives 0.
        gradientDrawable.setAlpha((int) (bgAlpha / 100f * 255));

        // The image branch is taken only when the colour is "#111111" and a path is stored. The
        // bitmap is then loaded from the path and wrapped in BlurParams with the same 0 to 255
        // alpha.
        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            Bitmap bitmap = BitmapUtils.loadBitmap(this, bgImagePath);
            BlurParams blurParams = new BlurParams(bitmap, 20);
            blurParams.setAlpha((int) (bgAlpha / 100f * 255));
            previewBg.setImageDrawable(blurParams);
        } else {
            previewBg.setImageDrawable(gradientDrawable);
        }


        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_seek_bar));
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The progress value is used directly as the percentage. In image mode each change
                // reloads and rewraps the bitmap; otherwise only the shared gradient's alpha
                // changes.
                bgAlpha = i;
                progressText.setText(bgAlpha + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
                    Bitmap bitmap = BitmapUtils.loadBitmap(WeatherTwoCityWidget4x2Configure.this, bgImagePath);
                    BlurParams blurParams = new BlurParams(bitmap, 20);
                    blurParams.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(blurParams);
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

        // Seeded with the current bgColor; selections arrive through the listener below.
        bgAdapter = new WitgetBgItemAdapter(this, bgColor);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        bgAdapter.setOnBgSelectedListener(new WitgetBgItemAdapter.OnBgSelectedListener() {
            @Override
            public void onColorSelected(int position, String color) {
                // For position 0, bgColor is set only when a cropped image returns. Position 0
                // starts image picking (request 1003, followed by cropping as 1002). It does not
                // repaint here.
                if (position == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    // Any other position is a plain colour that replaces bgColor. The preview then
                    // drops the image, but bgImagePath is kept and is still saved.
                    bgColor = color;
                    // Position 1 also resets alpha to the default 40 and moves the seek bar to
                    // match.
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

        // 取消按钮
        ImageView closeButton = (ImageView) findViewById(R.id.close_button);
        // In settings mode this listener replaces the bound one for the close button, and both
        // only call finish().
        if (isSettingMode) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Covers every placement-mode exit without a save, including the early finish for a
        // missing widget id.
        if (!isSettingMode && !added) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    @OnClick({R.id.close_button, R.id.button_save, R.id.button_secondary, R.id.updata_text})
    public void onClick(View v) {
        // Clicks on button_save either save at once or, until confirmation has been given, open
        // ConfirmDialog first. Cancelling that dialog leaves the activity open with nothing
        // stored.
        switch (v.getId()) {
            case R.id.close_button:
                finish();
                break;
            case R.id.button_save:
                if (settings.isConfirmed()) {
                    added = true;
                    saveConfig();
                } else {
                    new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirmation is stored before saving, so later saves skip the dialog
                            // and saveConfig's own check passes.
                            settings.setConfirmed(true);
                            added = true;
                            saveConfig();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }


                break;
            // In placement mode this also saves, so the widget is added. If confirmation is still
            // missing, saveConfig returns early and the add is not marked as done.
            case R.id.updata_text:
                // Runs on every tap in both modes; in settings mode nothing else happens.
                MyUtils.initLibrary(this);
                if (!isSettingMode) {
                    added = settings.isConfirmed();
                    saveConfig();
                }
                break;
        }
    }

    /**
     * 确认
     */
    private void saveConfig() {
        // Without confirmation nothing is stored and the activity stays open.
        if (!settings.isConfirmed()) {
            return;
        }

        // All four fields are written even when a plain colour is selected, so the last image path
        // persists.
        prefs.setBgColor(bgColor);
        prefs.setBgAlpha(bgAlpha);
        prefs.setFontColor(fontColor);
        prefs.setBgImagePath(bgImagePath);

        if(!isSettingMode) {
            // Only the newly placed widget is redrawn. Its id goes back with RESULT_OK, which the
            // host needs in order to keep the widget.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WeatherTwoCityWidget4x2 appWidget = new WeatherTwoCityWidget4x2();
            appWidget.updateWidget(this, appWidgetManager, appWidgetId);
            // 成功的Result
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
        }else {
            // Settings mode has no single widget id, so it sends the update action as a broadcast;
            // setPackage restricts delivery to this app.
            Intent updateIntent = new Intent("com.taltedex.weather.widget.update");
            updateIntent.setPackage(this.getPackageName());
            this.sendBroadcast(updateIntent);
        }

        finish();
    }

    /**
     * Color.parseColor throws on a colour string it cannot parse, so callers pass forms like
     * "#ffffff".
     */
    private void setTextAndColor(int id, String name, String color) {
        TextView address = (TextView) findViewById(id);
        address.setText(name);
        address.setTextColor(Color.parseColor(color));
    }

    /**
     * Fills the preview with fixed sample text for both cities and recolours each text view, the
     * separator line and the weather icon with color. The AQI badges and the location icon keep
     * their own drawables.
     */
    private void applyFontColor(String color) {
        TextView tvShenzhenAQi = (TextView) findViewById(R.id.tv_shenzhen_aqi);
        tvShenzhenAQi.setBackgroundResource(R.drawable.widget_circle_green_shape);
        tvShenzhenAQi.setText("优");

        TextView tvSHZAQi = (TextView) findViewById(R.id.tv_shz_aqi);
        tvSHZAQi.setBackgroundResource(R.drawable.widget_circle_green_shape);
        tvSHZAQi.setText("优");

        ImageView ivLocation = (ImageView) findViewById(R.id.iv_location);
        ivLocation.setBackgroundResource(R.drawable.glassball_weather_location);

        // 图标
        ImageView ivWeatherIcon = (ImageView) findViewById(R.id.iv_weatherIcon);
        // The icon is decoded from a resource on each call and tinted, so it follows the chosen
        // font colour.
        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.w_0);
        Bitmap colorBitmap = BitmapUtils.tintBitmap(sourceBitmap, Color.parseColor(color));
        ivWeatherIcon.setImageBitmap(colorBitmap);

        // 分隔线
        FrameLayout line = (FrameLayout) findViewById(R.id.line);
        line.setBackgroundColor(Color.parseColor(color));

        setTextAndColor(R.id.tv_location, "北京市", color);
        setTextAndColor(R.id.tv_weather_state, "多云", color);
        setTextAndColor(R.id.tv_temperature, "26", color);
        setTextAndColor(R.id.tv_0_3_unit, "°", color);
        setTextAndColor(R.id.tv_day_0, "今天", color);
        setTextAndColor(R.id.tv_minMaxTemp_0, "20~30°", color);
        setTextAndColor(R.id.tv_day_1, "明天", color);
        setTextAndColor(R.id.tv_minMaxTemp_1, "22~33°", color);

        setTextAndColor(R.id.tv_shenzhen_temp, "25", color);
        setTextAndColor(R.id.tv_shenzhen_temp_unit, "°", color);
        setTextAndColor(R.id.tv_shenzhen_weather, "晴", color);
        setTextAndColor(R.id.tv_shenzhen_location, "天津", color);

        setTextAndColor(R.id.tv_shenzhen_day0, "今天", color);
        setTextAndColor(R.id.tv_shenzhen_day0_temp, "22°", color);
        setTextAndColor(R.id.tv_shenzhen_day1, "明天", color);
        setTextAndColor(R.id.tv_shenzhen_day1_temp, "25°", color);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick or crop, leaves all fields
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1002 carries the cropped image path and always overwrites bgImagePath.
                // Only a non-empty path switches bgColor to "#111111" and shows the blurred image
                // at the current alpha.
                case 1002:
                    // 返回裁切好的图片
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if(!StringUtils.isEmpty(bgImagePath)){
                        bgColor = "#111111";
                        Bitmap bitmap = BitmapUtils.loadBitmap(this, bgImagePath);
                        BlurParams blurParams = new BlurParams(bitmap, 20);
                        blurParams.setAlpha((int) (bgAlpha / 100f * 255));
                        previewBg.setImageDrawable(blurParams);
                    }
                    break;
                // Request 1003 carries the picked image. Its Uri goes to CorpImgActivity with
                // layout size "4x2", and that activity's result returns here as 1002.
                case 1003:
                    // 请求裁切图片
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent imgCorp = new Intent(this, CorpImgActivity.class);
                            imgCorp.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            imgCorp.putExtra("layoutSize","4x2");
                            startActivityForResult(imgCorp, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        // Forwarded to super for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
