/*
 * Generated ButterKnife binding for the configure activity. The constructor fills the activity's
 * five view fields from the layout. It also gives four views (setting, confirm, action, save)
 * debounced click listeners that all forward to the activity's onClick. unbind reverses this and
 * may be called only once.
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

public class WeatherClockWidget4x2Configure_ViewBinding implements Unbinder {
  private WeatherClockWidget4x2Configure target;

  private View viewSetting;

  private View viewConfirm;

  private View viewAction;

  private View viewSave;

  @UiThread
  public WeatherClockWidget4x2Configure_ViewBinding(final WeatherClockWidget4x2Configure target,
      View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type. The quoted text names the field in that
    // error.
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.previewBg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.fontColorRecyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.bgAlphaSeekBar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bgRecyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
    viewSetting = view;
    // A quick double tap delivers only one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.action, "method 'onClick'");
    viewAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onClick'");
    viewSave = view;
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
    WeatherClockWidget4x2Configure target = this.target;
    // Clearing the target first makes a second unbind fail fast instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Detaching the listeners drops their references to the activity, so the views cannot keep it
    // alive.
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewAction.setOnClickListener(null);
    viewAction = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
