/*
 * Spaces RecyclerView grid items by column and adds a top gap to every row after the first.
 */
package com.taltedex.weather.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;

    public GridItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % this.spanCount;
        // Splits the spacing by column; e.g. spanCount 3 and spacing 30 give left/right offsets of
        // 0/20, 10/10 and 20/0 for columns 0, 1 and 2.
        outRect.left = (this.spacing * column) / this.spanCount;
        outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
        // Positions 0 to spanCount-1 form the first row and get no top offset.
        if (position >= this.spanCount) {
            outRect.top = this.spacing;
        }
    }
}
