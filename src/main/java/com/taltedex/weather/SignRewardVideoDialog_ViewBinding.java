/*
 * Generated view binding that looks up the four required views of SignRewardVideoDialog, stores
 * them in its package-visible fields, and sends clicks on the skip and watch views to its onClick
 * through debouncing listeners. unbind reverses this exactly once.
 */
package com.taltedex.weather;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignRewardVideoDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  private SignRewardVideoDialog target;

  private View skipTextView;

  private View watchTextView;

  @UiThread
  public SignRewardVideoDialog_ViewBinding(final SignRewardVideoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name if the view is absent or of the
    // wrong type.
    target.descText = Utils.findRequiredViewAsType(source, R.id.descText, "field 'descText'", TextView.class);
    target.descText1 = Utils.findRequiredViewAsType(source, R.id.descText1, "field 'descText1'", TextView.class);
    target.descText2 = Utils.findRequiredViewAsType(source, R.id.descText2, "field 'descText2'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.skipText, "method 'onClick'");
    skipTextView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps before doClick forwards to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.watchText, "method 'onClick'");
    watchTextView = view;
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
    SignRewardVideoDialog target = this.target;
    // A second unbind throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descText = null;
    target.descText1 = null;
    target.descText2 = null;
    target.layout = null;

    // Detaching the listeners stops late clicks from reaching the activity once it is unbound.
    skipTextView.setOnClickListener(null);
    skipTextView = null;
    watchTextView.setOnClickListener(null);
    watchTextView = null;
  }
}
