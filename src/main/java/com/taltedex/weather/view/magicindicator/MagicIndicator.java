/*
 * Holds one navigator at a time, filling the whole view. Pager callbacks reach the navigator
 * through the forwarding methods, which do nothing until a navigator is set.
 */
package com.taltedex.weather.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The tab strip above a pager: it hosts a navigator and hands the pager's movements on to it.
 */
public class MagicIndicator extends FrameLayout {

    private MagicIndicatorNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The navigator's settings and adapter must be in place before this call, since build() reads
     * them here.
     */
    public void setNavigator(MagicIndicatorNavigator navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigator.build();
    }

    /**
     * positionOffsetPixels is dropped; the navigator uses only the fractional offset.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
