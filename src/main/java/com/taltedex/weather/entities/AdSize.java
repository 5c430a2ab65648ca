/*
 * Holds an ad's pixel size as an Android Size, plus an integer ratio that the constructor forces
 * to 1 when given 0.
 */
package com.taltedex.weather.entities;

import android.util.Size;

public class AdSize {

    public Size size;
    public int ratio;

    public AdSize(int width, int height, int dimension) {
        this.size = new Size(width, height);
        this.ratio = dimension;
        if (this.ratio == 0) {
            this.ratio = 1;
        }
    }
}
