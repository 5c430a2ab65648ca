package com.taltedex.weather.star;

import android.content.Context;
import android.util.AttributeSet;

import com.taltedex.weather.view.StarView;

/**
 * The starry sky of a clear night page: twinkling stars until stop().
 */
public class StarSkyAnimation extends StarView {

    public StarSkyAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
