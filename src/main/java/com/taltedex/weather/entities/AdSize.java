package com.taltedex.weather.entities;

public class AdSize {

    public Dimension size;
    public int ratio;

    /**
     * A ratio of 0 becomes 1; any other value, including a negative one, is kept.
     */
    public AdSize(int width, int height, int dimension) {
        this.size = new Dimension(width, height);
        this.ratio = dimension;
        if (this.ratio == 0) {
            this.ratio = 1;
        }
    }
}
