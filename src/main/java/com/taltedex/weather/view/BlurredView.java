package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a blurred copy of the page's background picture (shrunk to an eighth and stretched back,
 * which smooths it).
 */
public class BlurredView extends ImageView {

    private Bitmap mBlurredBitmap;

    public BlurredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBlurredImg(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        mBlurredBitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        setImageBitmap(mBlurredBitmap);
    }

    public Bitmap getmBlurredBitmap() {
        return mBlurredBitmap;
    }
}
