/*
 * Plain holder for the position, motion and drawing state shared by scene items, with only getters
 * and setters.
 */
package com.taltedex.weather.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

public class Sprite {

    protected int kind;
    protected int variant = 0;
    protected Paint paint;
    protected Bitmap bitmap;
    protected float originX = 0;
    protected float originY = 0;
    /**
     * Timestamp of the previous frame; 0 means none, and computeDistance then computes no new
     * delta.
     */
    protected long lastTime = 0;
    protected float x;
    protected float y;
    /**
     * Distance per second, since computeDistance multiplies it by milliseconds over 1000.
     */
    protected int speed;
    protected int layer = 0;
    protected Context context;


    public int getVariant() {
        return variant;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setLastTime(long time) {
        this.lastTime = time;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }


}
