/*
 * Binds the configure activity's views and clicks: the constructor looks up five required views by
 * id into the activity's fields. It attaches debouncing click listeners to four more views, each
 * forwarding to the activity's onClick, and keeps those views so unbind can remove the listeners.
 * After unbind the binding cannot be used again.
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

public class WeatherClockWeekWidget4x2Configure_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private WeatherClockWeekWidget4x2Configure target;

  private View closeView;

  private View unlockButtonView;

  private View selectPhotoButtonView;

  private View saveButtonView;

  @UiThread
  public WeatherClockWeekWidget4x2Configure_ViewBinding(final WeatherClockWeekWidget4x2Configure target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.previewBg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.fontColorRecyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.bgAlphaSeekBar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bgRecyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks; all four handlers call the same
    // onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.unlockButton, "method 'onClick'");
    unlockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectPhotoButton, "method 'onClick'");
    selectPhotoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.saveButton, "method 'onClick'");
    saveButtonView = view;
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
    final WeatherClockWeekWidget4x2Configure target = this.target;
    // A second call throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are set to null so it no longer holds references to the views.
    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Removing each listener drops the view's reference to the activity held by its anonymous
    // listener.
    closeView.setOnClickListener(null);
    closeView = null;
    unlockButtonView.setOnClickListener(null);
    unlockButtonView = null;
    selectPhotoButtonView.setOnClickListener(null);
    selectPhotoButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
