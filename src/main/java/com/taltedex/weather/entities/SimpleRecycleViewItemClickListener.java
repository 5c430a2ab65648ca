/*
 * Turns touch gestures on a RecyclerView into item callbacks. The up event of a double tap's
 * second tap reports onItemClick, and a long press reports onItemLongClick. Both pass the child
 * under the finger and its layout position. The gesture detector is built on the first intercepted
 * event, from that RecyclerView's context.
 */
package com.taltedex.weather.entities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleRecycleViewItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    private GestureDetectorCompat gestureDetector;
    private ItemClickCallback listener;

    public SimpleRecycleViewItemClickListener(ItemClickCallback listener) {
        this.listener = listener;
    }

    private void initGestureDetector(final RecyclerView recyclerView) {
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                // Returning false here means a single tap on its own triggers no callback.
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // onDoubleTapEvent fires for down, move and up of the second tap, and only the up
                // reports a click.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemClick(child, recyclerView.getChildLayoutPosition(child));
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildLayoutPosition(child));
                }
            }


        });


    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null) {
            initGestureDetector(rv);
        }
        // When the detector consumes an event, RecyclerView intercepts the rest of the gesture
        // instead of passing it to the child.
        return gestureDetector.onTouchEvent(e);
    }


    public interface ItemClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
