package com.taltedex.weather.calendar.view;

import android.view.View;

/** Moves a view by a property the framework draws it with. */
public class ViewAnimator {

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
