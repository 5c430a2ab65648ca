package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A loading animation: the indicator drawable set on it runs while started and is not drawn
 * while stopped.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(Drawable indicator) {
        setIndeterminateDrawable(indicator);
    }

    public void start() {
        setIndeterminate(true);
    }

    public void stop() {
        setIndeterminate(false);
    }
}
