/*
 * Callback that FloatingMagnetView invokes with itself when a release counts as a click.
 */
package com.taltedex.weather.floatingview;

public interface MagnetViewListener {

    void onMagnetClick(FloatingMagnetView floatingMagnetView);
}
