package app.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Screen size, the clock the Canvas particles move by, and the Canvas scenes' background bitmaps,
 * scaled to fill the screen.
 */
public class AnimationUtils2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    /** The drawable resId, screen-sized; null when it does not decode. */
    public static Bitmap loadBgBitmap(Context context, int resId) {
        return fillScreen(context, BitmapFactory.decodeResource(context.getResources(), resId));
    }

    /** The image at path in the app's files, screen-sized; null when it is missing. */
    public static Bitmap loadCustomBgBitmap(Context context, String path) {
        File file = new File(context.getFilesDir(), path);
        return file.isFile() ? fillScreen(context, BitmapFactory.decodeFile(file.getPath())) : null;
    }

    private static Bitmap fillScreen(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, getScreenWidth(context), getScreenHeight(context), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
