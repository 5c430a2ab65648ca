/*
 * Adds space around each RecyclerView item and paints that space in one colour. getItemOffsets
 * reserves the space: left and right for horizontal linear lists, top and bottom for vertical
 * ones, and all four sides for grids and other layout managers. onDraw picks one of four painters
 * by layout manager, orientation and mode. Each painter fills strips beside the visible children
 * before the children themselves are drawn. Every painter draws the divider drawable when one is
 * set, then a rectangle with the paint.
 */
package com.taltedex.weather.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * recyclerView边框、分隔线
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel amount reserved on each offset side and also the thickness of every painted strip.
     */
    private int spacing; //间隔大小
    /**
     * Drawn under the paint's rectangle wherever it is non-null.
     */
    private Drawable divider;
    /**
     * Any value other than 0 selects the all-sides painter.
     */
    private int mode; // 网格绘制模式: 0 不画首行上边和首列左边, 1 四周都画
    private Paint paint;

    /**
     * @param spacing    间隔大小
     * @param spacingColor    间隔颜色
     * @param mode    网格绘制模式
     */
    public SpacingItemDecoration(int spacing,int spacingColor,int mode) {
        this.spacing = spacing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(spacingColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(spacing*2);
        this.mode = mode;
    }

    /**
     * Determines the size and location of offsets between items in the parent
     * RecyclerView.
     *
     * @param outRect Rect to receive the output.(输出)每个item之间的边距，配套   onDraw()一起使用
     * @param view    The child view to decorate that View-每个item的view
     * @param parent  The RecyclerView onto which dividers are being added.  item所在的整个RecyclerView
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No space is reserved until a layout manager is attached. GridLayoutManager extends
        // LinearLayoutManager, so it must be excluded explicitly to reach the all-sides branch.
        if (parent.getLayoutManager() != null) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager &&
                    !(parent.getLayoutManager() instanceof GridLayoutManager)) {
                if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    // Both neighbours reserve spacing, so adjacent items end up 2*spacing apart;
                    // spacing 8 leaves a 16-pixel gap.
                    outRect.set(spacing, 0, spacing, 0);
                } else {
                    outRect.set(0, spacing, 0, spacing);
                }
            } else {
                // Grids and any non-linear layout manager get spacing on every side.
                outRect.set(spacing, spacing, spacing, spacing);
            }
        }
    }

    /**
     * Draw any appropriate decorations into the Canvas supplied to the RecyclerView.
     * Any content drawn by this method will be drawn before the item views are drawn,
     * and will thus appear underneath the views.每个item底部画线(在onDraw绘制分割线)
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getLayoutManager() != null) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager &&
                    !(parent.getLayoutManager() instanceof GridLayoutManager)) {
                if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    drawVerticalDividers(c, parent);
                } else {
                    drawHorizontalDividers(c, parent);
                }
            } else {
                if (mode == 0) {
                    drawGridDividers(c, parent);
                } else {
                    drawGridDividersAll(c, parent);
                }
            }
        }

    }

    /**
     * Used for vertical lists. Paints a strip of height spacing just below each child's bottom
     * margin, across the padded width. This covers the child's own bottom offset, the upper half
     * of the gap to the next item.
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + spacing;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Used for horizontal lists. Paints a strip of width spacing just right of each child's right
     * margin, across the padded height.
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getRight() + params.rightMargin;
            final int right = left + spacing;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 画分隔线->横线分隔   drawGridDividers  横向竖向两条
     */
    private void drawGridDividers(Canvas c, RecyclerView parent) {
        GridLayoutManager layoutManager = ((GridLayoutManager) parent.getLayoutManager());
        int childCount = parent.getChildCount();
        //--最后一行否绘制分隔线
        int lastRowIndex = parent.getChildCount() / layoutManager.getSpanCount() - 1;
        lastRowIndex = lastRowIndex < 1 ? 1 : lastRowIndex;
        int endLine = lastRowIndex * layoutManager.getSpanCount();
        int startLine = (parent.getChildCount() < layoutManager.getSpanCount()) ?
                parent.getChildCount() : endLine;
        // endRow tracks the last column. Each child gets a right strip unless its index equals
        // endRow, which then moves on by one span, so with span 3 children 2, 5 and 8 get none.
        // Indices count visible children, so this assumes the first visible child starts a row.
        int endRow = layoutManager.getSpanCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (i < startLine) {
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + spacing;
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin + spacing;
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (paint != null) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
            // 垂直方向
            if (i != endRow) {
                final int top = child.getTop() - params.topMargin;
                // The right strip extends spacing below the child so that it meets the bottom
                // strip at the corner.
                final int bottom = child.getBottom() + params.bottomMargin + spacing;
                final int left = child.getRight() + params.rightMargin;
                final int right = left + spacing;

                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (paint != null) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            } else {
                endRow += layoutManager.getSpanCount();
            }

        }
    }

    /**
     * 画分隔线->四周都画   drawGridDividersAll
     */
    private void drawGridDividersAll(Canvas c, RecyclerView parent) {
        // Paints bottom and right strips for every visible child, then top and left strips for the
        // first row and first column.
        GridLayoutManager layoutManager = ((GridLayoutManager) parent.getLayoutManager());
        int childCount = parent.getChildCount();
        // endPosition is the span count. With span 3, children 0 to 2 get a top strip and children
        // 0, 3 and 6 get a left strip.
        int endPosition = layoutManager.getSpanCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom =top + spacing;
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + spacing;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }

            final int verticalTop = child.getTop() - params.topMargin;
            final int verticalBottom = child.getBottom() + params.bottomMargin + spacing;
            final int verticalLeft = child.getRight() + params.rightMargin;
            final int verticalRight = verticalLeft + spacing;

            if (divider != null) {
                divider.setBounds(verticalLeft, verticalTop, verticalRight, verticalBottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(verticalLeft, verticalTop, verticalRight, verticalBottom, paint);
            }

            // 首行上边线
            if (i < endPosition) {
                final int topLineTop = child.getTop() + params.topMargin;
                final int topLineBottom = topLineTop + spacing;
                final int topLineLeft = child.getLeft() - params.leftMargin;
                final int topLineRight = child.getRight() + params.rightMargin + spacing;
                if (divider != null) {
                    divider.setBounds(topLineLeft, topLineTop, topLineRight, topLineBottom);
                    divider.draw(c);
                }
                if (paint != null) {
                    c.drawRect(topLineLeft, topLineTop, topLineRight, topLineBottom, paint);
                }
            }

            // 首列左边线
            if (i % endPosition == 0) {
                final int leftLineTop = child.getTop() - params.topMargin;
                final int leftLineBottom = child.getBottom() + params.bottomMargin + spacing;
                final int leftLineLeft = child.getLeft() + params.leftMargin;
                final int leftLineRight = leftLineLeft + spacing;
                if (divider != null) {
                    divider.setBounds(leftLineLeft, leftLineTop, leftLineRight, leftLineBottom);
                    divider.draw(c);
                }
                if (paint != null) {
                    c.drawRect(leftLineLeft, leftLineTop, leftLineRight, leftLineBottom, paint);
                }
            }
        }
    }
}
