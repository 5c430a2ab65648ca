/*
 * build() creates a horizontal scroll view holding a frame. Inside the frame are a row of the
 * adapter's titles and the adapter's indicator layered over it, and the title list is shared with
 * the indicator. Setters take effect only at the next build(). Page scrolls go straight to the
 * indicator. A selection marks one title selected and the rest deselected, snaps the indicator,
 * and outside adjust mode centres the chosen title.
 */
package com.taltedex.weather.view.magicindicator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of titles with the indicator over it. In adjust mode the titles share the
 * width; otherwise each keeps its own and the row scrolls to keep the selected one in view.
 */
public class MagicIndicatorNavigator extends FrameLayout {

    private NavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean skimOver;
    private int leftPadding;
    private int rightPadding;

    private HorizontalScrollView scrollView;
    private final List<View> titleViews = new ArrayList<>();
    private IndicatorView indicator;

    public MagicIndicatorNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    // Titles passed over by a jump are not told of it; every title is only selected or left.
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    void build() {
        removeAllViews();
        // The same list is cleared and refilled, because the indicator keeps the instance it was
        // given.
        titleViews.clear();
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        // In adjust mode the scroll view stretches its content to its own width, so titles
        // weighted 1 each split it evenly: three titles in 300 px get 100 px each, less padding.
        scrollView.setFillViewport(adjustMode);
        FrameLayout content = new FrameLayout(getContext());
        LinearLayout titles = new LinearLayout(getContext());
        titles.setPadding(leftPadding, 0, rightPadding, 0);
        content.addView(titles, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Without an adapter the empty scroll view stays, no titles or indicator exist, and later
        // page events change nothing.
        if (adapter == null) {
            return;
        }
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            // Each title from the adapter must also be a View for this cast.
            View title = (View) adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titles.addView(title, params);
            titleViews.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            // Added after the title row, so it draws above the titles; the indicator must also be
            // a View.
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The live list is passed, not a copy.
            indicator.onPositionDataProvide(titleViews);
        }
    }

    void onPageScrolled(int position, float positionOffset) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset);
        }
    }

    void onPageSelected(int position) {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            TitleView title = (TitleView) titleViews.get(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            // Offset 0 puts the indicator fully under the selected title even when no scroll
            // events arrive, as at bind time.
            indicator.onPageScrolled(position, 0f);
        }
        // An out-of-range position still deselects every title but scrolls nothing.
        if (position >= 0 && position < count && !adjustMode) {
            View title = titleViews.get(position);
            // Example: a title at left 400 with width 100 in a 300 px scroll view gives a scroll x
            // of 300.
            scrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2, 0);
        }
    }
}
