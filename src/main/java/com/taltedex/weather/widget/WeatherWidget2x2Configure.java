/*
 * Holds a live preview and the user's choices for a 2x2 weather widget: font color, background
 * color or a cropped gallery image, and background opacity. The choices are written to
 * WidgetSettings only on save. onCreate tells a widget-host launch (an appWidgetId extra) from a
 * settings launch (a "setting" extra) and applies any pending preset style to the stored
 * preferences. setupViews then copies those preferences into the working fields and wires the
 * pickers and seek bar. The fields fontColor, bgColor, bgAlpha and bgImagePath are shared by the
 * listeners, onActivityResult and saveAndFinish. saveAndFinish stores them only once AppSettings
 * reports confirmation. It then either redraws the one widget and returns RESULT_OK, or broadcasts
 * an update inside the package.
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

public class WeatherWidget2x2Configure extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preset style names, indexed by the style index stored in WidgetSettings and handed to
     * CityConfigParser.parseWidgetStyle in onCreate; only indexes 0 to 4 are used.
     */
    public static String[] bgStyleNames = new String[]{"黑色透明/白字",
            "白色透明/白字", "透明主题/白字","透明主题/黑字",
            "白色透明/黑字"};

    @BindView(R.id.preview_bg)
    ImageView previewBg;
    @BindView(R.id.font_color_recycler_view)
    RecyclerView fontColorRecyclerView;
    @BindView(R.id.bg_alpha_seekBar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.bg_recycler_view)
    RecyclerView bgRecyclerView;

    WitgetBgItemAdapter bgAdapter;

    /**
     * Stays INVALID_APPWIDGET_ID on a settings launch; on a host launch without a valid id,
     * onCreate finishes the activity.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    AppSettings loginManager;

    /**
     * True only when the "setting" extra is true. It makes saveAndFinish broadcast instead of
     * updating one widget, shows the close icon, makes save_tv do nothing and suppresses the
     * cancel toast.
     */
    boolean fromSettings = false;
    WidgetSettings widgetPrefs;

    /**
     * Opacity as a percentage from 0 to 100, as shown on the seek bar. Drawables get percent / 100
     * * 255 truncated to an int, e.g. 40 gives 102 and 33 gives 84.15, so 84.
     */
    int bgAlpha = 40;
    String bgColor = "#ffffff";
    String fontColor = "#ffffff";

    /**
     * Path of the cropped background image; it is drawn only while bgColor is "#111111" and the
     * path is non-empty.
     */
    String bgImagePath = "";

    /**
     * Set just before saveAndFinish on the confirm and save paths; onDestroy reads it to decide on
     * the cancel toast.
     */
    boolean configSaved = false;

    /**
     * Must run after onCreate has applied any preset to widgetPrefs, because its first step copies
     * the four stored values over the field defaults before anything is drawn.
     */
    private void setupViews() {

        fontColor = widgetPrefs.getFontColor();
        bgColor = widgetPrefs.getBgColor();
        bgAlpha = widgetPrefs.getBgAlpha();
        bgImagePath = widgetPrefs.getBgImagePath();

        applyTextColor(fontColor);

        WitgetFontColorItemAdapter fontAdapter = new WitgetFontColorItemAdapter(this, fontColor);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // A font color choice changes only the working field and the preview text; nothing is
        // stored until saveAndFinish.
        fontAdapter.setOnFontColorSelectedListener(new WitgetFontColorItemAdapter.OnFontColorSelectedListener() {
            @Override
            public void onColorSelected(int position, String color) {
                fontColor = color;

                applyTextColor(fontColor);
            }
        });

        // This one drawable is shared by the initial preview, the seek bar listener and the
        // background picker, which change its alpha and color in place and set it on previewBg
        // again.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(bgColor));
        gradientDrawable.setCornerRadius(30);
        gradientDrawable.setAlpha((int) ((float) bgAlpha / (float) 100 * 255));

        // "#111111" marks a custom image background
        if(bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)){
            // The stored image is reloaded and wrapped in a BlurParams drawable whose alpha
            // follows bgAlpha with the same percent-to-255 conversion as the plain color.
            Bitmap originalBitmap = BitmapUtils.loadBitmap(this,bgImagePath);
            BlurParams blurParams = new BlurParams(originalBitmap, 20);
            blurParams.setAlpha((int) ((float) bgAlpha / (float) 100 * 255));
            previewBg.setImageDrawable(blurParams);
        } else {
            previewBg.setImageDrawable(gradientDrawable);
        }

        progressText.setText(bgAlpha + "%");
        // Progress is set before the listener below is attached, so this initial value does not
        // run the preview-update code.
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_seekbar_bg));
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls from code, such as the reset to 40
                // in the background picker; each call rebuilds the preview from the current
                // bgColor.
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                // With an image background the bitmap is loaded and blurred again on every
                // progress change; the shared GradientDrawable is not used.
                if(bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)){
                    Bitmap originalBitmap = BitmapUtils.loadBitmap(WeatherWidget2x2Configure.this,bgImagePath);
                    BlurParams blurParams = new BlurParams(originalBitmap, 20);
                    blurParams.setAlpha((int) ((float) bgAlpha / (float) 100 * 255));
                    previewBg.setImageDrawable(blurParams);
                } else {
                    gradientDrawable.setAlpha((int) ((float) bgAlpha / (float) 100 * 255));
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
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Position 0 is the custom-image entry. It starts the gallery picker and leaves the
        // preview and bgColor unchanged until the crop result arrives in onActivityResult.
        bgAdapter.setOnBgSelectedListener(new WitgetBgItemAdapter.OnBgSelectedListener() {
            @Override
            public void onColorSelected(int position, String color) {

                if(position == 0){
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    // Any entry other than 0 replaces bgColor but keeps bgImagePath, so the image
                    // shows again only if bgColor becomes "#111111".
                    bgColor = color;
                    // Entry 1 also resets opacity to 40%. If the seek bar value changes,
                    // setProgress runs the seek bar listener, which already sees the new bgColor;
                    // the lines after it redraw the preview anyway.
                    if(position == 1){
                        bgAlpha = 40;
                        progressText.setText(bgAlpha + "%");
                        bgAlphaSeekBar.setProgress(bgAlpha);
                    }
                    gradientDrawable.setAlpha((int) ((float) bgAlpha / (float) 100 * 255));
                    gradientDrawable.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(gradientDrawable);
                }
            }
        });

        // setupViews runs after ButterKnife.bind, so this listener replaces the bound one on
        // close_iv; both paths only finish the activity.
        ImageView closeImageView = findViewById(R.id.close_iv);
        if (fromSettings) {
            closeImageView.setVisibility(View.VISIBLE);
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeatherWidget2x2Configure.this.finish();
                }
            });
        } else {
            closeImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without storing or finishing unless AppSettings reports confirmation, so a caller
     * that wants to save must record confirmation first.
     */
    private void saveAndFinish() {

        if (!loginManager.isConfirmed()) {
            return;
        }

        widgetPrefs.setBgColor(bgColor);
        widgetPrefs.setBgAlpha(bgAlpha);
        widgetPrefs.setFontColor(fontColor);
        widgetPrefs.setBgImagePath(bgImagePath);

        // On a host launch the widget with appWidgetId is drawn at once with the new settings.
        // RESULT_OK carries the id back and replaces the RESULT_CANCELED set in onCreate, so the
        // host keeps the widget.
        if (!fromSettings) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WeatherWidget2x2 widget = new WeatherWidget2x2();
            widget.updateWidget(this, appWidgetManager, appWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
        } else {
            // On a settings launch no single widget id is known, so an update broadcast is sent
            // instead; setPackage limits it to this app.
            Intent broadcast = new Intent("com.taltedex.weather.widget.update");
            broadcast.setPackage(getPackageName());
            sendBroadcast(broadcast);
        }

        finish();
    }

    private void setTextAndColor(int id, String text, int color) {
        TextView textView = findViewById(id);
        textView.setText(text);
        textView.setTextColor(color);
    }

    private void setIconBackground(int id, int resId) {
        ImageView imageView = findViewById(id);
        imageView.setBackgroundResource(resId);
    }

    /**
     * Fills the preview labels with fixed sample text in the given color and tints the location
     * icon to match. Color.parseColor throws IllegalArgumentException for a string it cannot
     * parse.
     */
    private void applyTextColor(String color) {

        setTextAndColor(R.id.temp_tv, "26", Color.parseColor(color));
        setTextAndColor(R.id.temp_unit_tv, "°", Color.parseColor(color));
        setTextAndColor(R.id.day_of_week, "星期三", Color.parseColor(color));
        setTextAndColor(R.id.weather_tv, "多云", Color.parseColor(color));
        setTextAndColor(R.id.city_tv, "北京市", Color.parseColor(color));
        setTextAndColor(R.id.range_temp_tv, "20~30°", Color.parseColor(color));

        setIconBackground(R.id.weather_iv, R.drawable.widget_weather_1);

        ImageView imageView = findViewById(R.id.location_iv);
        // Each call decodes the icon resource again and tints that bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.widget_location);
        bitmap = BitmapUtils.tintBitmap(bitmap, Color.parseColor(color));
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Handles the two-step image flow. 1003 returns the picked gallery Uri, which is forwarded to
     * CorpImgActivity with layoutSize "2x2". 1002 returns the cropped file path. Results other
     * than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:

                    // bgImagePath is replaced even when the returned path is empty; bgColor
                    // switches to the image marker only when a path is present.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if(!StringUtils.isEmpty(bgImagePath)){

                        bgColor = "#111111";
                        Bitmap originalBitmap = BitmapUtils.loadBitmap(this,bgImagePath);
                        BlurParams blurParams = new BlurParams(originalBitmap, 20);
                        blurParams.setAlpha((int) ((float) bgAlpha / (float) 100 * 255));
                        previewBg.setImageDrawable(blurParams);
                    }

                    break;

                case 1003: {
                    try {
                        Uri uri = data.getData();
                        // A null Uri leaves everything unchanged; an exception while starting the
                        // crop screen is printed and swallowed.
                        if (uri != null) {
                            //处理图片
                            Intent intent = new Intent(WeatherWidget2x2Configure.this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            intent.putExtra("layoutSize", "2x2");
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    @OnClick({R.id.close_iv, R.id.confirm_bt, R.id.option_layout, R.id.save_tv})
    public void onClick(View view) {

        // Reached through the view binding for four ids. close_iv finishes and option_layout does
        // nothing.
        switch (view.getId()) {

            case R.id.close_iv:

                finish();

                break;

            case R.id.confirm_bt: {

                // An unconfirmed user sees ConfirmDialog. Only onConfirm records confirmation, and
                // it must do so before saveAndFinish, which would otherwise return early.
                // Cancelling leaves the screen open and unsaved.
                if(!loginManager.isConfirmed()){
                    ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            loginManager.setConfirmed(true);
                            configSaved = true;
                            saveAndFinish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show();
                } else {
                    configSaved = true;
                    saveAndFinish();
                }

            }

            break;

            case R.id.option_layout:

                break;

            case R.id.save_tv: {

                // Settings launches ignore this button. For host launches configSaved mirrors the
                // confirmation state, so an unconfirmed user gets no save, the activity stays open
                // and a later exit shows the cancel toast.
                MyUtils.initLibrary(this);

                if (!fromSettings) {

                    configSaved = loginManager.isConfirmed();
                    saveAndFinish();
                }

            }

            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyUtils.setStatusBarStyle(this, Color.WHITE, true);

        setContentView(R.layout.widget_2x2_configure);
        ButterKnife.bind(this);

        // Set first so that any exit before saveAndFinish reports cancellation to the widget host.
        setResult(RESULT_CANCELED);

        loginManager = new AppSettings(this);

        Intent launchIntent = getIntent();

        // A "setting" extra marks a settings launch. Otherwise a valid appWidgetId is required and
        // the activity finishes without one, though finish() does not stop the rest of onCreate
        // from running.
        if (launchIntent.hasExtra("setting")) {
            fromSettings = launchIntent.getBooleanExtra("setting", false);
        } else {

            Bundle extras = launchIntent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        widgetPrefs = new WidgetSettings(this);

        // A pending preset index is used once: it is reset to -1 before use. Only indexes inside
        // bgStyleNames write background color, alpha and font color, and the image path is left as
        // stored. This must come before setupViews reads the preferences.
        int styleIndex = widgetPrefs.getStyleIndex();
        if(styleIndex != -1){

            widgetPrefs.setStyleIndex(-1);

            if(styleIndex >= 0 && styleIndex < bgStyleNames.length){

                WidgetStyle widgetStyle = CityConfigParser.parseWidgetStyle(bgStyleNames[styleIndex]);

                widgetPrefs.setBgColor(widgetStyle.getBgColor());
                widgetPrefs.setBgAlpha(widgetStyle.getBgAlpha());
                widgetPrefs.setFontColor(widgetStyle.getFontColor());
            }
        }

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Host launches that end without a save path setting configSaved, e.g. back or the close
        // icon, show the cancel toast.
        if (!fromSettings && !configSaved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
