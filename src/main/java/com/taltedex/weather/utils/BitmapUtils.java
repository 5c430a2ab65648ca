package com.taltedex.weather.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 把Bitmap转成byte数组
     *
     * @param bm           Bitmap对象
     * @param isNeedRecyle RecycleBitmap
     */
    public static byte[] bitmapToBytes(Bitmap bm, boolean isNeedRecyle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycle only after compress has read the pixels; bm is unusable afterwards.
        if (isNeedRecyle) {
            bm.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
