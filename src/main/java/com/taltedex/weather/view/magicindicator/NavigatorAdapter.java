package com.taltedex.weather.view.magicindicator;

import android.content.Context;

/**
 * Gives a navigator its titles and the indicator drawn under them.
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    public abstract TitleView getTitleView(Context context, int index);

    public abstract IndicatorView getIndicator(Context context);
}
