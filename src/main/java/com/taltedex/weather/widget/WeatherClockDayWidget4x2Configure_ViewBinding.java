/*
 * Implements ButterKnife's Unbinder for WeatherClockDayWidget4x2Configure. The constructor looks
 * up the activity's five annotated view fields in the source view and sets a debouncing click
 * listener on four clickable views, each forwarding to the activity's onClick. It keeps those four
 * views so that unbind can remove their listeners and clear every field.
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

public class WeatherClockDayWidget4x2Configure_ViewBinding implements Unbinder {
  private WeatherClockDayWidget4x2Configure target;

  private View closeSettingView;

  private View addLayoutView;

  private View settingLayoutView;

  private View confirmLayoutView;

  /**
   * Each lookup throws if its view is missing from the layout or has the wrong type.
   */
  @UiThread
  public WeatherClockDayWidget4x2Configure_ViewBinding(final WeatherClockDayWidget4x2Configure target,
      View source) {
    this.target = target;

    View view;
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerview, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.bg_alpha_seekBar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerview, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close_setting, "method 'onClick'");
    closeSettingView = view;
    // DebouncingOnClickListener drops a repeat click that arrives right after one it has just
    // handled, before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_layout, "method 'onClick'");
    addLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // setting_layout is wired to onClick like the other three views.
    view = Utils.findRequiredView(source, R.id.setting_layout, "method 'onClick'");
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_layout, "method 'onClick'");
    confirmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Can be called only once, because a second call throws. It nulls the activity's view fields and
   * removes the four click listeners so the views no longer reach the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    WeatherClockDayWidget4x2Configure target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    closeSettingView.setOnClickListener(null);
    closeSettingView = null;
    addLayoutView.setOnClickListener(null);
    addLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    confirmLayoutView.setOnClickListener(null);
    confirmLayoutView = null;
  }
}
