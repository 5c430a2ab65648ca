/*
 * Assigns the fragment's mRecyclerView from the view with id mRecyclerView on construction and
 * sets it back to null on unbind. A second unbind throws IllegalStateException because the first
 * one clears the target reference.
 */
package com.taltedex.weather.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.weather.R;

public class LiveingIndexFragment_ViewBinding implements Unbinder {
  private LiveingIndexFragment target;

  @UiThread
  public LiveingIndexFragment_ViewBinding(LiveingIndexFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is missing or of another type, naming the field
    // in its message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveingIndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
