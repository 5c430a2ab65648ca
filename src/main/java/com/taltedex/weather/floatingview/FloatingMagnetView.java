/*
 * Draggable FrameLayout that follows the finger and, on release, animates horizontally to the left
 * or right edge, depending on which half its x lies in. On touch down it records the view and
 * finger positions and the time, refreshes its bounds and stops any running animation. On move it
 * applies the finger's raw offset to the recorded view position, clamping only vertically. On
 * release it starts MoveAnimator, and reports a click to the MagnetViewListener if the press
 * lasted under 150 ms. MoveAnimator reposts itself on the main looper until its time-based
 * progress reaches 1.
 */
package com.taltedex.weather.floatingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taltedex.weather.utils.AppUtils2;

import display.ScreenUtils;

public class FloatingMagnetView extends FrameLayout {

    private static final int AUTO_MOVE_ANIMATOR_DURATION = 400;
    /**
     * Pixel gap kept from the left edge, and subtracted from maxX for the right edge.
     */
    private static final int AUTO_MOVE_TO_EDGE_MARGIN = 13;

    private int statusBarHeight;

    /**
     * Largest x that keeps the whole view on screen: screen width minus view width.
     */
    protected int maxX;// 最大x上的位置。
    /**
     * Screen height less 45 dp scaled by density. moveWithTouch keeps the view's bottom at or
     * above this line.
     */
    private int maxY;

    private float startX, startY;  //记录手指按下时的位置
    private float touchRawX, touchRawY; //记录屏幕上手指的位置
    private long touchTime; //记录手指点击的时间

    protected MoveAnimator animator;

    private MagnetViewListener listener;
    Context context;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        animator = new MoveAnimator();
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        setClickable(true);
        // getWidth is 0 before layout, so maxX here equals the screen width. The call on
        // ACTION_DOWN refreshes it once the view is measured.
        updateBounds();
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.listener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                recordTouch(event);
                updateBounds();
                // Stops an edge animation left running from the last release, so it doesn't pull
                // against the drag.
                animator.cancel();

                break;
            case MotionEvent.ACTION_MOVE:

                moveWithTouch(event);

                break;
            case MotionEvent.ACTION_UP:
                moveToEdge();

                // Judged only by time since ACTION_DOWN; how far the finger moved is not checked.
                if (isClickGesture()) {
                    notifyClick();
                }

                break;
        }
        return true;
    }

    public void moveToEdge() {
        // Example: screen width 1080 and view width 200 give maxX 880 and a middle of 440, so x
        // 300 targets 13 and x 500 targets 867.
        float moveDistance = isInLeftHalf() ? AUTO_MOVE_TO_EDGE_MARGIN : maxX - AUTO_MOVE_TO_EDGE_MARGIN;
        animator.start(moveDistance, getY());
    }

    protected boolean isInLeftHalf() {
        int middle = maxX / 2;
        return getX() < middle;
    }

    protected void updateBounds() {
        maxX = ScreenUtils.getScreenWidth(getContext()) - getWidth();
        maxY = ScreenUtils.getScreenHeight(getContext()) - (int) (45 * AppUtils2.getDensity(context));
    }

    protected boolean isClickGesture() {
        return (System.currentTimeMillis() - touchTime) < 150;
    }

    protected void notifyClick() {
        if (listener != null) {
            listener.onMagnetClick(this);
        }
    }

    private void recordTouch(MotionEvent event) {
        startX = getX();
        startY = getY();
        touchRawX = event.getRawX();
        touchRawY = event.getRawY();
        touchTime = System.currentTimeMillis();
    }

    private void moveWithTouch(MotionEvent event) {
        // x is not clamped, so the view can be dragged partly off either side until release moves
        // it back to an edge.
        float moveX = startX + event.getRawX() - touchRawX;
        setX(moveX);
        float moveY = startY + event.getRawY() - touchRawY;
        moveY = moveY < statusBarHeight ? statusBarHeight : moveY;
        // Example: with maxY 2000 and a height of 150, y stays between the status bar height and
        // 1850.
        moveY = moveY > maxY - getHeight() ? maxY - getHeight() : moveY;
        setY(moveY);
    }

    private void translateBy(float byX, float byY) {
        setX(getX() + byX);
        setY(getY() + byY);
    }

    protected class MoveAnimator implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Steps only while the root view has a parent. Otherwise it returns without reposting,
            // which ends the animation.
            if (getRootView() != null && getRootView().getParent() != null) {

                // Elapsed time over 400 ms, capped at 1.
                float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / (float) AUTO_MOVE_ANIMATOR_DURATION);
                // Each step moves this fraction of the remaining distance, so the motion eases
                // out, and the step at progress 1 lands exactly on the target. For example, at 100
                // ms the view covers a quarter of what is left.
                float deltaX = (destinationX - getX()) * progress;
                float deltaY = (destinationY - getY()) * progress;
                translateBy(deltaX, deltaY);

                if (progress < 1) {
                    handler.post(this);
                }
            }
        }

        private void cancel() {
            handler.removeCallbacks(this);
        }
    }
}
