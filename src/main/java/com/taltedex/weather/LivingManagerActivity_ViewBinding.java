/*
 * Assigns the activity's two RecyclerViews and its unsubscribed header by id. It also routes the
 * back and confirm views to LivingManagerActivity.onClick through debouncing click listeners.
 * setupLists uses these fields, so binding must happen before it runs.
 */
package com.taltedex.weather;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LivingManagerActivity_ViewBinding implements Unbinder {

  private LivingManagerActivity target;

  private View backButton;
  private View confirmButton;

  @UiThread
  public LivingManagerActivity_ViewBinding(final LivingManagerActivity target, View source) {
    this.target = target;

    View view;

    // findRequiredViewAsType fails if the id is missing or if the view is not of the given class;
    // the text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.unSubRecyclerView = Utils.findRequiredViewAsType(source, R.id.unsub_recycler_view, "field 'unSubRecyclerView'", RecyclerView.class);
    target.unsubheadTitle = Utils.findRequiredViewAsType(source, R.id.unsubhead_title, "field 'unsubheadTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_confirm, "method 'onClick'");
    confirmButton = view;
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
    // Reads target into a local so the field can be nulled first; a second unbind throws, while
    // this one clears the activity's view fields and detaches both listeners.
    LivingManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.unSubRecyclerView = null;
    target.unsubheadTitle = null;

    backButton.setOnClickListener(null);
    backButton = null;

    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
