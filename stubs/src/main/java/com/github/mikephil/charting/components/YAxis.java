// Stand-in for MPAndroidChart (not served by any registry here): only the members the app calls,
// written from its callers (fragment/WeatherTrendFragment); not the library's code.
package com.github.mikephil.charting.components;

/** A value axis at the left or right. */
public class YAxis extends AxisBase {
}
