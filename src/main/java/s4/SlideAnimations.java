/*
 * Each factory builds a new 300 ms TranslateAnimation whose X moves in fractions of the parent's
 * width while Y stays 0. For example, inFromRight starts one width to the right and ends in place.
 */
package s4;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Sideways page slides, a parent's width each way. */
public class SlideAnimations {

    private static Animation slide(float fromX, float toX) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(300);
        return animation;
    }

    public static Animation inFromRight() {
        return slide(1, 0);
    }

    public static Animation outToLeft() {
        return slide(0, -1);
    }

    public static Animation inFromLeft() {
        return slide(-1, 0);
    }

    public static Animation outToRight() {
        return slide(0, 1);
    }
}
