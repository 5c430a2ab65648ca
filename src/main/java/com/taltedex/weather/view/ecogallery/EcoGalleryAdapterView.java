/*
 * Base for a horizontally scrolling view over an adapter. It holds the selection listener that
 * subclasses notify and declares the adapter and selection methods they must supply.
 */
package com.taltedex.weather.view.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A horizontal strip of an adapter's items, one of them selected; the listener hears each new
 * selection.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    /**
     * Null until a listener is set, so subclasses check it before calling.
     */
    protected OnItemSelectedListener onItemSelectedListener;

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);
}
