/*
 * Connects the configure activity to its layout. The constructor finds five required views and
 * stores them in the activity's fields, and it gives four other views debouncing click listeners
 * that forward to the activity's onClick. The views that carry listeners are kept so unbind can
 * detach them. unbind also sets the activity's fields to null and may run only once.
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

public class WeatherTwoCityWidget4x2Configure_ViewBinding implements Unbinder {
  private WeatherTwoCityWidget4x2Configure target;

  private View closeButtonView;

  private View saveButtonView;

  private View secondaryButtonView;

  private View updateTextView;

  /**
   * Each required lookup throws with the quoted field or method description if the id is missing,
   * so a layout without any of these ids fails at bind time.
   */
  @UiThread
  public WeatherTwoCityWidget4x2Configure_ViewBinding(final WeatherTwoCityWidget4x2Configure target,
      View source) {
    this.target = target;

    View view;
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_font_color_bar, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.bg_alpha_seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_bg_bar, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClick'");
    closeButtonView = view;
    // DebouncingOnClickListener drops a click that follows too closely after another, which helps
    // keep a double tap on save from starting saveConfig twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save, "method 'onClick'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_secondary, "method 'onClick'");
    secondaryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.updata_text, "method 'onClick'");
    updateTextView = view;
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
    WeatherTwoCityWidget4x2Configure target = this.target;
    // target is cleared first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Detaching the listeners drops their references to the activity held through the anonymous
    // classes.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    secondaryButtonView.setOnClickListener(null);
    secondaryButtonView = null;
    updateTextView.setOnClickListener(null);
    updateTextView = null;
  }
}
