/*
 * Connects the back and confirm views found in the source view to CorpImgActivity.OnClick through
 * debouncing click listeners. Both views are kept so unbind can detach them.
 */
package com.taltedex.weather;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CorpImgActivity_ViewBinding implements Unbinder {

  private CorpImgActivity target;

  private View backButton;
  private View confirmButton;

  @UiThread
  public CorpImgActivity_ViewBinding(final CorpImgActivity target, View source) {
    this.target = target;

    View view;

    // findRequiredView fails if the id is absent, and the text names the bound method in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'OnClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_confirm, "method 'OnClick'");
    confirmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding is allowed once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backButton.setOnClickListener(null);
    backButton = null;

    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
