/*
 * Attaches an inflated layout to a WeatherWidget4x2Configure. The constructor fills the target's
 * previewBg, fontColorRecyclerView, bgAlphaSeekBar, progressText and bgRecyclerView fields by id
 * lookup. It also routes clicks on close_iv, confirm_bt, option_layout and save_tv to the target's
 * onClick. Lookups throw when an id is missing or the view has the wrong type. unbind reverses the
 * work and may run only once.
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

public class WeatherWidget4x2Configure_ViewBinding implements Unbinder {
  /**
   * Holds the target until unbind sets it to null, which also marks the binding as cleared.
   */
  private WeatherWidget4x2Configure target;

  /**
   * Kept only so unbind can remove this view's click listener; the other three view fields serve
   * the same purpose.
   */
  private View closeView;

  private View confirmView;

  private View optionView;

  private View saveView;

  @UiThread
  public WeatherWidget4x2Configure_ViewBinding(final WeatherWidget4x2Configure target,
      View source) {
    this.target = target;

    // All four clicks reach one onClick on the target, which branches on the view id.
    // DebouncingOnClickListener ignores clicks that arrive before it has re-enabled itself on the
    // main thread.
    View view;
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recycler_view, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.bg_alpha_seekBar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recycler_view, "field 'bgRecyclerView'", RecyclerView.class);
    // The quoted description appears only in the exception raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_bt, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.option_layout, "method 'onClick'");
    optionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_tv, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A repeated call throws IllegalStateException. The first call nulls the five view fields on
    // the target and detaches and drops the four click listeners.
    WeatherWidget4x2Configure target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    optionView.setOnClickListener(null);
    optionView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
