/*
 * Shows a live preview of the widget and edits it from three controls, starting from the values
 * stored in WidgetSettings. A font colour list recolours sample texts. A background list either
 * sets a colour or starts a gallery pick, and the picked image goes to CorpImgActivity for
 * cropping. A seek bar sets the opacity. Confirming writes all four values back. The screen then
 * either draws the new widget and returns its id to the host, or broadcasts an update to widgets
 * already placed.
 */
package com.taltedex.weather.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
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

import butterknife.ButterKnife;

import preferences.AppSettings;
import preferences.WidgetSettings;

import com.taltedex.weather.CorpImgActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.adapter.WitgetBgItemAdapter;
import com.taltedex.weather.adapter.WitgetFontColorItemAdapter;
import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.BlurParams;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.ConfirmDialog;

/**
 * Configure screen of the 4x3 weather widget: font colour, background colour or a picked and
 * cropped picture ("#111111"), and its opacity. Started by the widget host with a widget id it
 * places the widget; started with the "setting" extra it changes the look of the placed ones.
 */
public class WeatherWidget4x3Configure extends AppCompatActivity implements View.OnClickListener {

    ImageView previewBg;
    RecyclerView fontColorRecyclerView;
    SeekBar bgAlphaSeekBar;
    TextView progressText;
    RecyclerView bgRecyclerView;

    /**
     * Stays invalid when opened from settings.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * True only when the "setting" extra is true. It chooses between returning a result to the
     * host and broadcasting an update.
     */
    boolean fromSettings = false;
    /**
     * Set once a save is attempted, so onDestroy can tell an abandoned add from a saved one.
     */
    boolean saved = false;
    AppSettings appSettings;
    WidgetSettings widgetSettings;

    /**
     * Opacity in percent, as shown next to the seek bar. These defaults are replaced in onCreate
     * by the stored values.
     */
    int bgAlpha = 40;
    String bgColor = "#ffffff";
    String fontColor = "#ffffff";
    String bgImagePath = "";
    /**
     * One drawable is reused for every colour change, so the corner radius set once in setupViews
     * persists.
     */
    final GradientDrawable gradient = new GradientDrawable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarStyle(this, Color.WHITE, true);
        setContentView(R.layout.activity_weather_widget_4x3_configure);
        ButterKnife.bind(this);
        // Cancelled is set first, so leaving by back or close tells the host not to place the
        // widget.
        setResult(RESULT_CANCELED);
        appSettings = new AppSettings(this);
        Intent intent = getIntent();
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() does not stop onCreate; the rest still runs and sets up the views.
                finish();
            }
        }
        widgetSettings = new WidgetSettings(this);
        fontColor = widgetSettings.getFontColor();
        bgColor = widgetSettings.getBgColor();
        bgAlpha = widgetSettings.getBgAlpha();
        bgImagePath = widgetSettings.getBgImagePath();
        setupViews();
    }

    private void setupViews() {
        // Fills the preview texts with samples in the stored colour.
        applyFontColor(fontColor);
        WitgetFontColorItemAdapter fontAdapter = new WitgetFontColorItemAdapter(this, fontColor);
        fontColorRecyclerView.setAdapter(fontAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        fontAdapter.setOnFontColorSelectedListener(new WitgetFontColorItemAdapter.OnFontColorSelectedListener() {
            @Override
            public void onColorSelected(int position, String color) {
                fontColor = color;
                applyFontColor(color);
            }
        });

        gradient.setColor(Color.parseColor(bgColor));
        gradient.setCornerRadius(30);
        showBackground();
        progressText.setText(bgAlpha + "%");
        // Set before the listener is attached, so this initial value does not trigger another
        // redraw.
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bgAlpha = progress;
                progressText.setText(progress + "%");
                showBackground();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        WitgetBgItemAdapter bgAdapter = new WitgetBgItemAdapter(this, bgColor);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bgAdapter.setOnBgSelectedListener(new WitgetBgItemAdapter.OnBgSelectedListener() {
            @Override
            public void onColorSelected(int position, String color) {
                // Item 0 is the picture choice. It starts the gallery pick and leaves colour and
                // opacity unchanged until a crop result arrives.
                if (position == 0) {
                    Intent pick = new Intent(Intent.ACTION_PICK, null);
                    pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(pick, 1003);
                    return;
                }
                bgColor = color;
                // Item 1 also resets opacity to 40%. If the seek bar stood elsewhere, setProgress
                // calls the listener, which redraws as well.
                if (position == 1) {
                    bgAlpha = 40;
                    progressText.setText(bgAlpha + "%");
                    bgAlphaSeekBar.setProgress(bgAlpha);
                }
                // Choosing a colour keeps bgImagePath. Only the "#111111" marker makes the picture
                // show in the preview.
                gradient.setColor(Color.parseColor(bgColor));
                showBackground();
            }
        });
    }

    /**
     * The preview background: the blurred picture for "#111111" with a picture, else the colour,
     * both at the chosen opacity.
     */
    private void showBackground() {
        // Example: 40% gives (int)(0.4 * 255) = 102.
        int alpha = (int) (bgAlpha / 100f * 255);
        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            // The picture is loaded again on every redraw, including each seek bar step.
            BlurParams blurParams = new BlurParams(BitmapUtils.loadBitmap(this, bgImagePath), 20);
            blurParams.setAlpha(alpha);
            previewBg.setImageDrawable(blurParams);
        } else {
            gradient.setAlpha(alpha);
            previewBg.setImageDrawable(gradient);
        }
    }

    private void applyFontColor(String color) {
        // Ids and sample texts pair up by index, and each id must exist in this layout.
        int[] ids = {R.id.city, R.id.temp, R.id.description_1, R.id.rain, R.id.day_1};
        String[] samples = {"北京市", "26°", "多云", "湿度46%", "今天 20~30°"};
        for (int i = 0; i < ids.length; i++) {
            TextView textView = findViewById(ids[i]);
            textView.setText(samples[i]);
            textView.setTextColor(Color.parseColor(color));
        }
    }

    private void saveAndFinish() {
        // Nothing is saved and the screen stays open until the confirmation flag in AppSettings is
        // set; the confirm button's dialog sets it.
        if (!appSettings.isConfirmed()) {
            return;
        }
        // All four values are stored, including a picture path left over when a plain colour is
        // chosen.
        widgetSettings.setBgColor(bgColor);
        widgetSettings.setBgAlpha(bgAlpha);
        widgetSettings.setFontColor(fontColor);
        widgetSettings.setBgImagePath(bgImagePath);
        if (!fromSettings) {
            // Subclasses override updateWidget to choose which widget class draws the placed
            // widget.
            updateWidget(appWidgetId);
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, result);
        } else {
            // The broadcast is limited to this package, so only this app's receivers for the
            // action get it.
            Intent update = new Intent("com.taltedex.weather.widget.update");
            update.setPackage(getPackageName());
            sendBroadcast(update);
        }
        finish();
    }

    /** Draws the placed widget with the saved look. */
    protected void updateWidget(int appWidgetId) {
        new WeatherWidget4x3().updateAppWidget(this, AppWidgetManager.getInstance(this), appWidgetId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 1002 is the crop result and 1003 the gallery pick. The picked image URI is handed to
            // the crop screen, whose result comes back as 1002.
            if (requestCode == 1002) {
                bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                // An empty path leaves the colour and preview as they were, though the previous
                // picture path has already been replaced.
                if (!StringUtils.isEmpty(bgImagePath)) {
                    bgColor = "#111111";
                    showBackground();
                }
            } else if (requestCode == 1003) {
                Uri uri = data.getData();
                if (uri != null) {
                    Intent crop = new Intent(this, CorpImgActivity.class);
                    crop.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                    // The crop screen is also given the widget size "4x3".
                    crop.putExtra("layoutSize", "4x3");
                    startActivityForResult(crop, 1002);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.confirm_bt:
                // The first time, a ConfirmDialog must be accepted. Accepting stores the flag and
                // saves; cancelling leaves the screen open.
                if (!appSettings.isConfirmed()) {
                    new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            appSettings.setConfirmed(true);
                            saved = true;
                            saveAndFinish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                    return;
                }
                saved = true;
                saveAndFinish();
                break;
            case R.id.save_tv:
                // From settings this button does nothing more. Otherwise it saves only if
                // confirmation was given earlier.
                MyUtils.initLibrary(this);
                if (!fromSettings) {
                    saved = appSettings.isConfirmed();
                    saveAndFinish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toast appears only on the host path when no save was attempted.
        if (!fromSettings && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
