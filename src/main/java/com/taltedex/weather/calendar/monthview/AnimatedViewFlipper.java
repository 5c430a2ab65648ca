/*
 * Keeps its pages stacked in a FrameLayout and shows one page at a time by index, hiding all the
 * others. addPage appends a view and makes it the current page. showNext, showNextWithoutAnimation
 * and showNextThen step the index forward and wrap past the last page back to 0. The in and out
 * animations must be set before a step for that step to slide. getNextView returns the opposite
 * page only when there are exactly two pages.
 */
package com.taltedex.weather.calendar.monthview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class AnimatedViewFlipper extends FrameLayout {

    /**
     * Index of the page left visible by updateChildVisibility; showChild wraps it back into
     * 0..childCount-1 whenever children exist.
     */
    private int currentIndex = 0;

    public AnimatedViewFlipper(Context context) {
        super(context);
    }

    private Animation inAnimation = null;

    private Animation outAnimation = null;

    public void addPage(View child) {
        addView(child);
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.INVISIBLE);
        }
        // showChild overrides the visibility set just above, so each added page becomes current.
        // After two addPage calls, index 1 is showing.
        showChild(getChildCount() - 1, false, null);
    }

    public void setCatch(boolean b) {
    }

    public void showNext() {
        showChild(currentIndex + 1, true, null);
    }

    public void showNextWithoutAnimation() {
        showChild(currentIndex + 1, false, null);
    }

    public View getCurrentView() {
        return getChildAt(currentIndex);
    }

    public Animation getInAnimation() {
        return inAnimation;
    }

    public View getNextView() {
        // Flips between children 0 and 1 rather than using currentIndex + 1, so with three pages
        // and index 2 it returns child 0, and with index 1 it also returns child 0.
        return getChildAt(currentIndex == 0 ? 1 : 0);
    }

    public Animation getOutAnimation() {
        return outAnimation;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    // Wraps the index around the child count and shows that child.
    private void showChild(int whichChild, boolean animate, Runnable onEnd) {
        // With two pages at index 1, showNext passes 2, which wraps to 0; a negative index such as
        // -1 becomes 1. Any index past the end, however far, goes to 0 rather than wrapping
        // modulo.
        currentIndex = whichChild;
        if (whichChild >= getChildCount()) {
            currentIndex = 0;
        } else if (whichChild < 0) {
            currentIndex = getChildCount() - 1;
        }
        // Focus is checked before the pages change visibility, so if the old page held focus it
        // can be requested again for the newly shown one.
        boolean hadFocus = getFocusedChild() != null;
        updateChildVisibility(currentIndex, animate, onEnd);
        if (hadFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    private void updateChildVisibility(int index, boolean animate, Runnable onEnd) {
        View child;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (i == index) {
                if (animate) {
                    if (inAnimation != null) {
                        // The shared in animation gets a new listener on every animated step, so
                        // only the latest onEnd runs. When animate is false or no in animation is
                        // set, onEnd never runs.
                        inAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (onEnd != null) {
                                    onEnd.run();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        child.startAnimation(inAnimation);
                    }
                }
                child.setVisibility(View.VISIBLE);
            } else {
                // Only a page that is still visible (0 is View.VISIBLE) plays the out animation. A
                // hidden page still carrying the in animation has it cleared, so a stale slide
                // does not replay on it.
                if (animate && (outAnimation != null) && (child.getVisibility() == 0)) {
                    child.startAnimation(outAnimation);
                } else if (child.getAnimation() == inAnimation) {
                    child.clearAnimation();
                }
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showNextThen(Runnable onEnd) {
        showChild(currentIndex + 1, true, onEnd);
    }
}
