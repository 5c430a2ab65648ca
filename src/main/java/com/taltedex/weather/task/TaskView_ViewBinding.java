/*
 * Binds TaskView's mRecyclerView to the view with id recycler_view under source, failing if that
 * view is missing or has another type. unbind sets the field back to null and can run only once: a
 * second call throws IllegalStateException because target was already cleared.
 */
package com.taltedex.weather.task;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.weather.R;

public class TaskView_ViewBinding implements Unbinder {
  private TaskView target;

  @UiThread
  public TaskView_ViewBinding(TaskView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
