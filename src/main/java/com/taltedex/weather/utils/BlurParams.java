package com.taltedex.weather.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A picked background picture blurred with the given radius, shown as a drawable (the configure
 * screens' preview); BlurUtils.blur gives its bitmap for a widget.
 */
public class BlurParams extends BitmapDrawable {

    public BlurParams(Bitmap source, int radius) {
        super(Resources.getSystem(), BlurUtils.blur(source, radius));
    }
}
