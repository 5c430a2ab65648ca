/*
 * Decides, on each move, whether this list takes a drag away from its children, based on the
 * direction of the total displacement since the last ACTION_DOWN. Every event seen here is first
 * handed to the optional touch listener, and non-move events go on to normal RecyclerView
 * handling. Horizontal or motionless moves are never intercepted. Vertical ones are taken by this
 * view unless setParentDisallowIntercept(true) was called; in that case the parent is blocked and
 * the children keep the drag.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

public class OutRecyclerView extends androidx.recyclerview.widget.RecyclerView {

    /**
     * 初始的位置
     */
    private float downX;
    private float downY;

    TouchEventListener touchListener;

    private boolean interceptEnabled = false;
    private boolean parentDisallowIntercept = false;

    public OutRecyclerView(Context context) {
        super(context);
    }

    public OutRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OutRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns one of five local codes, which onInterceptTouchEvent matches as literals, so both
     * must change together. Ties, including no movement, give the null code; for example, dx -30
     * and dy 10 give the left code.
     */
    private int getSwipeDirection(float x, float y) { //判断上下左右四个方向
        int MOVE_LEFT = 108;
        int MOVE_RIGHT = 114;
        int MOVE_UP = 116;
        int MOVE_DOWN = 98;
        int MOVE_NULL = 100;

        if (Math.abs(x) > Math.abs(y)) {
            return x > 0 ? MOVE_RIGHT : MOVE_LEFT;
        } else if (Math.abs(y) > Math.abs(x)) {
            return y > 0 ? MOVE_DOWN : MOVE_UP;
        }

        return MOVE_NULL;
    }

    public void setParentDisallowIntercept(boolean parentDisallowIntercept) {
        this.parentDisallowIntercept = parentDisallowIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float currentX = ev.getX();
        float currentY = ev.getY();

        if (touchListener != null) {
            touchListener.onEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                // Origin of the gesture; each later move is measured from here, not from the
                // previous move.
                downX = currentX;
                downY = currentY;

                break;
            }


            case MotionEvent.ACTION_MOVE: {
                float dx = currentX - downX;
                float dy = currentY - downY;

                int direction = getSwipeDirection(dx, dy);

                switch (direction) {
                    case 114:  //move Right
                    case 108:  //move Left


                    case 100: {  // null

                        // The flag is cleared before it is returned, so these moves return false.
                        setNeedIntercept(false);
                        return interceptEnabled;
                    }
                    case 116:  //move up
                    case 98: {   //move down

                        // For a vertical drag, either let the parent intercept and claim the event
                        // here, or block the parent and leave the event to the children.
                        if (!parentDisallowIntercept) {

                            getParent().requestDisallowInterceptTouchEvent(false);
                            return true;

                        } else {

                            getParent().requestDisallowInterceptTouchEvent(true);
                            return false;

                        }
                    }
                }

            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedIntercept(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchListener = listener;
    }

    public interface TouchEventListener {
        void onEvent(MotionEvent ev);
    }

}
