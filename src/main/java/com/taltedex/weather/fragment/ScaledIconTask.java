/*
 * Runs on the UI thread after IconLoader's download. It decodes the file and scales it to 35dp
 * tall, keeping its aspect ratio, then sets it on the loader's view; any failure is silently
 * dropped.
 */
package com.taltedex.weather.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.taltedex.weather.utils.AppUtils2;

import java.io.File;

class ScaledIconTask implements Runnable {


    final IconLoader loader;
    final File file;

    ScaledIconTask(IconLoader loader, File file) {
        this.loader = loader;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            if (file != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // 缩放到 35dp 高
                    float scaledHeight = AppUtils2.getDensity(loader.context) * 35.0F / height;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaledHeight, scaledHeight);
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    loader.view.setImageBitmap(scaledBitmap);
                }
            }
        } catch (Exception e) {
        }
    }
}
