package com.taltedex.weather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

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

    /**
     * A picture saved on the device (e.g. the cropped widget background), or null when it cannot
     * be read.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A copy of the bitmap with every visible pixel in the given colour, its transparency kept.
     */
    public static Bitmap tintBitmap(Bitmap source, int color) {
        Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(source, 0, 0, paint);
        return tinted;
    }

    /**
     * The view laid out at width by height pixels and drawn into a bitmap of that size.
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
