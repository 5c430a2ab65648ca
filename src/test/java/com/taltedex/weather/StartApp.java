package com.taltedex.weather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The app's start in its host, as README's start command runs it (not one of the tests): starts
 * the stand-in server and points the app at it, lets Robolectric create App from the manifest,
 * launches the MAIN/LAUNCHER activity, lets the main looper run and goes on as a first-time user
 * does: agrees to the privacy terms and, since locating fails here, picks the first hot city on
 * the add-city screen the main screen opens. It then prints the resumed activity, the texts on
 * screen (dialogs included) and saves the window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static {
        System.out.println("stand-in server: " + StandInServer.get().baseUrl());
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launcher).setup().get();
        idleMainLooper();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing() && consent.findViewById(R.id.i_know_tv) != null) {
            consent.findViewById(R.id.i_know_tv).performClick();
            idleMainLooper();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            idleMainLooper();
            pickFirstHotCity(activity);
        }
        System.out.println("resumed: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
        save(activity.getWindow().getDecorView(), ShadowDialog.getShownDialogs());
    }

    /** Where the main screen asks for a city, taps the first hot city and hands the pick back; waits for its weather. */
    private static void pickFirstHotCity(Activity main) throws InterruptedException {
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        if (asked == null || !WeatherAddCity.class.getName().equals(asked.intent.getComponent().getClassName())) {
            return;
        }
        Activity addCity = Robolectric.buildActivity(WeatherAddCity.class, asked.intent).setup().get();
        GridView hotCities = addCity.findViewById(R.id.hotcity);
        for (int i = 0; i < 500 && hotCities.getAdapter().getCount() < 2; i++) {
            idleMainLooper();
            Thread.sleep(20);
        }
        hotCities.performItemClick(null, 1, 1);
        shadowOf(main).receiveResult(asked.intent, shadowOf(addCity).getResultCode(), shadowOf(addCity).getResultIntent());
        TextView temperature = null;
        for (int i = 0; i < 500 && (temperature == null || temperature.getText().length() == 0); i++) {
            idleMainLooper();
            Thread.sleep(20);
            temperature = main.findViewById(R.id.item_weather_temp_current);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Draws the activity's window, then each showing dialog at the bottom, as a bottom sheet sits. */
    private static void save(View view, List<Dialog> dialogs) {
        try {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            for (Dialog dialog : dialogs) {
                if (!dialog.isShowing()) {
                    continue;
                }
                View sheet = dialog.getWindow().getDecorView();
                sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
                canvas.save();
                canvas.translate(0, 1920 - sheet.getMeasuredHeight());
                sheet.draw(canvas);
                canvas.restore();
            }
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("window saved: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no window picture here: " + e);
        }
    }
}
