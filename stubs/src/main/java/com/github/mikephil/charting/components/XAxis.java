// Stand-in for MPAndroidChart (not served by any registry here): only the members the app calls,
// written from its callers (fragment/WeatherTrendFragment); not the library's code.
package com.github.mikephil.charting.components;

/** The x axis: vertical grid lines at each x value and labels from its formatter. */
public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    protected XAxisPosition position = XAxisPosition.TOP;
    protected boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        this.avoidFirstLastClipping = enabled;
    }
}
