/*
 * Base for drawable scene items: each constructor stores origin and variant and fetches a bitmap
 * shared through SceneUtils, and computeDistance turns frame time into travel distance.
 */
package com.taltedex.weather.background;

import android.content.Context;
import android.graphics.Canvas;

import app.weather.AnimationUtils2;
import app.weather.SceneUtils;

public abstract class Particle extends Sprite {

    private float distance;
    private long frameDelta;

    public Particle(Context context, int kind, float d) {
        this.context = context;
        this.kind = kind;
        originX = d;
        originY = d;
        init();
    }

    public Particle(Context context, int kind, float x, float y, int variant) {
        this.context = context;
        this.kind = kind;
        this.variant = variant;
        originX = x;
        originY = y;
        init();
    }

    private void init() {
        cacheBitmap();
    }

    public void cacheBitmap() {
        int type = getType();
        // Example key: type 3 at 10.0, 20.0 with variant 0 gives "3-10.0-20.0-0". getType runs
        // during construction, before subclass field initializers.
        String kind = type + "-" + originX + "-" + originY + "-" + variant;
        bitmap = SceneUtils.loadSceneBitmap(context, this, kind, type);
    }

    /**
     * Deltas of zero or less become 30 ms, and those over 60 ms are scaled by 0.65, so 100 becomes
     * 65. Speed 200 over 30 ms gives 6.0. When lastTime is 0, the previous delta is reused.
     */
    protected float computeDistance() {
        if (this.lastTime != 0L) {
            this.frameDelta = (AnimationUtils2.getTime() - this.lastTime);
        }
        if (this.frameDelta <= 0L) {
            this.frameDelta = 30L;
        } else if (this.frameDelta > 60L) {
            this.frameDelta = (long) (this.frameDelta * 0.65F);
        }
        this.lastTime = AnimationUtils2.getTime();
        this.distance = (this.speed * this.frameDelta / 1000.0F);
        return this.distance;
    }

    public abstract int getType();

    public abstract void draw(Canvas canvas);
}
