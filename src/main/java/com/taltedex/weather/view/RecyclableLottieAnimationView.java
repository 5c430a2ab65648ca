/*
 * A Lottie animation view that cancels its animation when detached and saves no instance state, so
 * nothing about the animation is restored when the view is recreated.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class RecyclableLottieAnimationView extends LottieAnimationView {

    public RecyclableLottieAnimationView(Context context) {
        super(context);
    }

    public RecyclableLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclableLottieAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // cancelAnimation() runs after the superclass has finished detaching.
        cancelAnimation();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass still runs its save step, but its result is dropped, so no state is kept
        // for this view.
        super.onSaveInstanceState();
        return null;
    }

}
