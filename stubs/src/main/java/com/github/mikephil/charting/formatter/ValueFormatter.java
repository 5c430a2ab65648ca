// Stand-in for MPAndroidChart (not served by any registry here): only the members the app calls,
// written from its callers (fragment/WeatherTrendFragment); not the library's code.
package com.github.mikephil.charting.formatter;

/** Turns an axis value into its label. */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
