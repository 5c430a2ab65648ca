package app.weather;

import android.graphics.Bitmap;

/**
 * Null-safe checks and release for the scenes' bitmaps.
 */
public class BitmapUtils {

    /** True when there is no bitmap to draw: null or recycled. */
    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static void recycle(Bitmap bitmap) {
        if (!isRecycled(bitmap)) {
            bitmap.recycle();
        }
    }
}
