/*
 * Binds the configure activity's five view fields by id and wires clicks on four ids to its
 * onClick. Each view is looked up as a required view and checked against its field type. unbind
 * reverses this: it clears the target's view fields, detaches the click listeners and drops every
 * reference. unbind can be called only once; the second call throws.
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

public class WeatherClockHourlyWidget4x2Configure_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private WeatherClockHourlyWidget4x2Configure target;
    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View addBtnView;
    private View closeImgView;
    private View actionBtnView;
    private View saveBtnView;

    @UiThread
    public WeatherClockHourlyWidget4x2Configure_ViewBinding(WeatherClockHourlyWidget4x2Configure target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with the quoted field name when the view is absent or has a
        // different type.
        target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
        target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_rv, "field 'fontColorRecyclerView'", RecyclerView.class);
        target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.bg_alpha_seekbar, "field 'bgAlphaSeekBar'", SeekBar.class);
        target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
        target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_rv, "field 'bgRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.close_img, "method 'onClick'");
        closeImgView = view;
        // ButterKnife's debouncing wrapper ignores rapid repeat clicks and passes the rest to
        // target.onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_btn, "method 'onClick'");
        addBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_btn, "method 'onClick'");
        actionBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_btn, "method 'onClick'");
        saveBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherClockHourlyWidget4x2Configure target = this.target;
        // A second unbind finds target already cleared and throws rather than detaching listeners
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.previewBg = null;
        target.fontColorRecyclerView = null;
        target.bgAlphaSeekBar = null;
        target.progressText = null;
        target.bgRecyclerView = null;
        closeImgView.setOnClickListener(null);
        closeImgView = null;
        addBtnView.setOnClickListener(null);
        addBtnView = null;
        actionBtnView.setOnClickListener(null);
        actionBtnView = null;
        saveBtnView.setOnClickListener(null);
        saveBtnView = null;
    }
}
