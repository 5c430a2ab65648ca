// Stand-in for MPAndroidChart (not served by any registry here): only the members the app calls,
// written from its callers (fragment/WeatherTrendFragment); not the library's code.
package com.github.mikephil.charting.components;

/** The chart's legend (the app only switches it off). */
public class Legend extends ComponentBase {
}
