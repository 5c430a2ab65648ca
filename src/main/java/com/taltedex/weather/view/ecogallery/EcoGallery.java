package com.taltedex.weather.view.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * The style gallery of the widget configure screens: the adapter's views in a row that scrolls
 * sideways; a tap selects an item, the selected one is shown selected and brought into view.
 */
public class EcoGallery extends EcoGalleryAdapterView<Adapter> {

    private final LinearLayout row;
    private Adapter adapter;

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                }
            });
            row.addView(item);
        }
    }

    /**
     * Marks the item selected and, like a gallery after its layout pass, tells the listener on the
     * next turn of the main loop.
     */
    @Override
    public void setSelection(final int position) {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(i == position);
        }
        final View item = row.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(EcoGallery.this, item, position, adapter.getItemId(position));
                }
            }
        });
    }
}
