/*
 * A navigator title whose content is an inflated layout. It forwards selection and deselection,
 * with index and count, to an optional listener that makes every visual change. Without a listener
 * the title stays as inflated.
 */
package com.taltedex.weather.view.magicindicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A title made of a layout; its listener decides how selection changes it.
 */
public class ColorTitleView extends FrameLayout implements TitleView {

    public interface PagerTitleChangeListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    private PagerTitleChangeListener listener;

    public ColorTitleView(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier content by inflating the layout straight into this view.
     */
    public void setContentView(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setOnPagerTitleChangeListener(PagerTitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // With no listener set, selection changes do nothing.
        if (listener != null) {
            listener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.onDeselected(index, totalCount);
        }
    }
}
