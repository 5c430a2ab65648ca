/*
 * Connects WeatherClockWidget4x1Configure to its layout for ButterKnife. The constructor resolves
 * five required views into the activity's fields and puts a DebouncingOnClickListener on four
 * buttons, each forwarding to the activity's onClick, which switches on the view id. The button
 * views are kept in fields only so that unbind can detach their listeners. unbind may run once: it
 * clears target first, then nulls the activity's view fields and the listeners.
 */
package com.taltedex.weather.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.weather.R;

public class WeatherClockWidget4x1Configure_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private WeatherClockWidget4x1Configure target;

    private View closeView;
    private View confirmView;
    private View saveView;
    private View helpView;

    @UiThread
    public WeatherClockWidget4x1Configure_ViewBinding(WeatherClockWidget4x1Configure target, View view) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type; the quoted string names the field in that error.
        target.previewBg = Utils.findRequiredViewAsType(view, R.id.previewBg, "field 'previewBg'", ImageView.class);
        target.fontColorRecyclerView = Utils.findRequiredViewAsType(view, R.id.fontColorRecyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
        target.bgAlphaSeekBar = Utils.findRequiredViewAsType(view, R.id.bgAlphaSeekBar, "field 'bgAlphaSeekBar'", SeekBar.class);
        target.progressText = Utils.findRequiredViewAsType(view, R.id.progressText, "field 'progressText'", TextView.class);
        target.bgRecyclerView = Utils.findRequiredViewAsType(view, R.id.bgRecyclerView, "field 'bgRecyclerView'", RecyclerView.class);

        closeView = Utils.findRequiredView(view, R.id.close_button, "method 'onClick'");
        // The debouncing listener suppresses rapid repeat clicks before calling doClick, which
        // limits duplicate save or confirm actions.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        saveView = Utils.findRequiredView(view, R.id.save_button, "method 'onClick'");
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        helpView = Utils.findRequiredView(view, R.id.help_button, "method 'onClick'");
        helpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        confirmView = Utils.findRequiredView(view, R.id.confirm, "method 'onClick'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherClockWidget4x1Configure target = this.target;
        if (target == null) {
            // A second unbind call fails here instead of dereferencing the already cleared views.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else, so any later unbind call fails at the check
        // above.
        this.target = null;

        target.previewBg = null;
        target.fontColorRecyclerView = null;
        target.bgAlphaSeekBar = null;
        target.progressText = null;
        target.bgRecyclerView = null;

        // Detaching each listener removes the views' reference to the activity through target
        // before the view fields are dropped.
        closeView.setOnClickListener(null);
        closeView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
