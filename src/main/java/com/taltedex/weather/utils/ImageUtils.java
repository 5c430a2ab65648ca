package com.taltedex.weather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Share images: saved as PNG files in the app's picture folder on external storage, the folder
 * the share screen also copies downloaded images into.
 */
public class ImageUtils {

    private static File imageDir() {
        return new File(Environment.getExternalStorageDirectory(), "doudou");
    }

    /**
     * Makes the picture folder if it is missing.
     */
    public static void init() {
        File dir = imageDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The two pictures one above the other, as wide as the wider; the narrower is left-aligned on
     * a transparent ground.
     */
    public static Bitmap combine(Bitmap top, Bitmap bottom) {
        Bitmap both = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()), top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(both);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return both;
    }

    /**
     * Writes the bitmap as a PNG named after the current time and returns its path, or null when
     * it cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        init();
        File file = new File(imageDir(), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
