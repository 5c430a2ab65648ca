/*
 * Connects AdSettingActivity to its layout. The constructor looks up the two switch views and the
 * back layout in source, stores the switches into the activity's fields, and sends each click
 * through a debouncing listener to target.onClick. The views are also kept here so that unbind can
 * detach their listeners and null the activity's fields. unbind can succeed only once.
 */
package com.taltedex.weather;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdSettingActivity_ViewBinding implements Unbinder {
  private AdSettingActivity target;

  private View viewSwitchBtn;

  private View viewSwitchBtn1;

  private View viewBack;

  @UiThread
  public AdSettingActivity_ViewBinding(final AdSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from source, so the
    // layout must contain all three ids.
    view = Utils.findRequiredView(source, R.id.switchBtn, "field 'switchBtn' and method 'onClick'");
    target.switchBtn = Utils.castView(view, R.id.switchBtn, "field 'switchBtn'", ImageView.class);
    viewSwitchBtn = view;
    // The debouncing listener filters rapid repeat clicks before doClick forwards the view to the
    // activity's single onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchBtn1, "field 'switchBtn1' and method 'onClick'");
    target.switchBtn1 = Utils.castView(view, R.id.switchBtn1, "field 'switchBtn1'", ImageView.class);
    viewSwitchBtn1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back layout is not stored in the activity; it only receives the click listener.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    viewBack = view;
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
    AdSettingActivity target = this.target;
    // A second unbind finds target already null and throws, so the fields and listeners are
    // cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBtn = null;
    target.switchBtn1 = null;

    viewSwitchBtn.setOnClickListener(null);
    viewSwitchBtn = null;
    viewSwitchBtn1.setOnClickListener(null);
    viewSwitchBtn1 = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
