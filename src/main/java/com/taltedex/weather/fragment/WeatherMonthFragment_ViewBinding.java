/*
 * Connects a WeatherMonthFragment to its inflated layout. The constructor looks up the
 * RecyclerView and the expand button, failing if either is missing, and routes debounced button
 * clicks to onClick. unbind clears both and may run only once.
 */
package com.taltedex.weather.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.weather.R;

public class WeatherMonthFragment_ViewBinding implements Unbinder {
  private WeatherMonthFragment target;

  private View expandView;

  @UiThread
  public WeatherMonthFragment_ViewBinding(final WeatherMonthFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.expand_btn, "method 'onClick'");
    expandView = view;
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
    WeatherMonthFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    expandView.setOnClickListener(null);
    expandView = null;
  }
}
