/*
 * Wind background that sets only its image resource name; neither load adds elements, and the
 * static load just calls the empty dynamic load.
 */
package app.weather.effect;

import android.content.Context;

import com.taltedex.weather.background.Background;

/**
 * 风背景
 */

public class WindBackground extends Background {


    public WindBackground(Context context, boolean animated) {
        super(context, animated);
    }

    @Override
    public void loadDynamicElements() {

    }

    @Override
    public void loadStaticElements() {

        loadDynamicElements();
    }

    @Override
    public void createElements() {

        resourceName = "wind_img";
    }

}
