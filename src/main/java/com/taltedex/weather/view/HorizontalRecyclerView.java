/*
 * RecyclerView that takes horizontal drags from its children: it records where each gesture starts
 * and intercepts once a move is mostly sideways.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {

    private float downX;
    private float downY;
    private boolean needIntercept = false;

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 根据两次触摸点的坐标，计算方向。
    private int getDirection(float dx, float dy) {
        // Ties go to the vertical branch, e.g. dx = 5, dy = -5 returns 't'; the char is returned
        // as its int code.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? 'r' : 'l';
        } else {
            return dy > 0 ? 'b' : 't';
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float moveX = event.getX();
        float moveY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Once a sideways move sets needIntercept it stays true for the rest of the
                // gesture, since only ACTION_DOWN resets it; vertical moves leave it unchanged,
                // and moves return without calling super.
                int direction = getDirection(moveX - this.downX , moveY - this.downY);

                // 4 个方向
                switch (direction) {
                    case 'l':
                        setNeedIntercept(true); // 我们只要左右2个方向
                        break;
                    case 'r':
                        setNeedIntercept(true); // 我们只要左右2个方向
                        break;
                }
                // 是否拦截事件由 needIntercept 决定
                return needIntercept;

            // The down event still falls through to super, so RecyclerView also sees the gesture
            // start.
            case MotionEvent.ACTION_DOWN:
                this.downX = moveX;
                this.downY = moveY;
                setNeedIntercept(false);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

}
