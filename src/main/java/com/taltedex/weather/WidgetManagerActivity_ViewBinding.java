/*
 * Binds WidgetManagerActivity's views: the constructor stores the layout and recycler view in the
 * activity's fields and gives the close and help views debounced listeners that forward to its
 * onClick, and unbind undoes all of this.
 */
package com.taltedex.weather;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.weather.R;

public class WidgetManagerActivity_ViewBinding implements Unbinder {
    private WidgetManagerActivity target;

    private View closeView;
    private View helpView;

    @UiThread
    public WidgetManagerActivity_ViewBinding(final WidgetManagerActivity target, View source) {
        this.target = target;

        View view;
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // findRequiredView throws if the id is missing from the inflated layout, so a layout
        // without this view fails at bind time.
        view = Utils.findRequiredView(source, R.id.guan_bi, "method 'onClick'");
        // The view is kept so unbind can remove its listener.
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.help, "method 'onClick'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WidgetManagerActivity target = this.target;
        // A second unbind call throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.recyclerView = null;

        // Removing the listeners drops their reference to the activity along with the view fields.
        closeView.setOnClickListener(null);
        closeView = null;
        helpView.setOnClickListener(null);
        helpView = null;
    }
}
