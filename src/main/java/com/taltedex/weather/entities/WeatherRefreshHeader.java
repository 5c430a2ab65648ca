/*
 * Supplies the refresh layout's header: a 32 dp image, centred in this frame, that shows a
 * SpinnerDrawable with a transparent background. The layout calls onPullingDown while the user
 * drags, startAnim when the refresh begins and reset when it ends. The pull sets a static
 * rotation, the refresh runs an endless spin, and reset clears both.
 */
package com.taltedex.weather.entities;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

import progress.SpinnerDrawable;

/**
 * The weather page's pull-to-refresh header: a loading ring that turns with the pull and spins
 * while the weather is fetched.
 */
public class WeatherRefreshHeader extends FrameLayout implements IHeaderView {

    private final ImageView ring;
    private final SpinnerDrawable spinner;

    public WeatherRefreshHeader(Context context) {
        super(context);
        spinner = new SpinnerDrawable(context, this);
        spinner.setBackgroundColor(Color.TRANSPARENT);
        ring = new ImageView(context);
        ring.setImageDrawable(spinner);
        // Converts 32 dp to pixels, e.g. 64 px at density 2.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(ring, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** The ring's colour. */
    public void setRefreshHeaderColorFilter(int color) {
        spinner.setColorSchemeColors(new int[]{color});
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // One full turn per unit of fraction, so a pull at fraction 0.25 shows the ring turned 90
        // degrees.
        ring.setRotation(fraction * 360);
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        // Pivots on the ring's own centre and turns once every 800 ms, at constant speed, until
        // cleared.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        ring.startAnimation(spin);
    }

    @Override
    public void reset() {
        // Both steps are needed: clearing the animation stops the spin, but the rotation left over
        // from the pull has to be zeroed separately.
        ring.clearAnimation();
        ring.setRotation(0);
    }
}
