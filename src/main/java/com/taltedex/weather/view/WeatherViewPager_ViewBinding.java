/*
 * Wires a WeatherViewPager's fields to views found by id inside a given source view, and clears
 * those fields again on unbind.
 */
package com.taltedex.weather.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.taltedex.weather.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WeatherViewPager_ViewBinding implements Unbinder {

    private WeatherViewPager target;

    @UiThread
    public WeatherViewPager_ViewBinding(WeatherViewPager target, View source) {
        this.target = target;

        // Each lookup is required and typed, so a missing id or a view of another class fails here
        // rather than later.
        target.mLayoutBg = Utils.findRequiredViewAsType(source, R.id.weather_background, "field 'mLayoutBg'", ImageView.class);
        target.lottiView = Utils.findRequiredViewAsType(source, R.id.lottiView, "field 'lottiView'", RecyclableLottieAnimationView.class);
        target.changeBgLayout = Utils.findRequiredViewAsType(source, R.id.background_layout, "field 'changeBgLayout'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WeatherViewPager target = this.target;
        // A second unbind throws, since the target reference is dropped on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutBg = null;
        target.lottiView = null;
        target.changeBgLayout = null;
    }
}
