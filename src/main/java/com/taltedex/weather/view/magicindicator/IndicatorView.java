package com.taltedex.weather.view.magicindicator;

import android.view.View;

import java.util.List;

/**
 * The mark under the selected title; it gets the title views to place itself under them.
 */
public interface IndicatorView {

    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset);
}
