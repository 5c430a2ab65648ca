package com.taltedex.weather.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps the pictures it makes (the cropped widget backgrounds).
 */
public class StorageUtils {

    /**
     * The app's picture folder on external storage, or in its private files when there is none;
     * made if missing.
     */
    public static File getImageDirectory(Context context) {
        File dir = context.getExternalFilesDir("images");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        dir.mkdirs();
        return dir;
    }
}
