// Stand-in for MPAndroidChart (not served by any registry here): only the members the app calls,
// written from its callers (fragment/WeatherTrendFragment); not the library's code.
package com.github.mikephil.charting.components;

/** A part of the chart that can be switched off and has a text colour and size. */
public abstract class ComponentBase {

    protected boolean enabled = true;
    protected int textColor = 0xffffffff;
    protected float textSize = 24f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }
}
