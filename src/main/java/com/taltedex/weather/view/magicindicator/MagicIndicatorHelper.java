package com.taltedex.weather.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class MagicIndicatorHelper {

    /**
     * Lets the indicator follow the pager: swipes move its line, a new page selects its title. The
     * page shown at bind time is selected at once.
     */
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}
