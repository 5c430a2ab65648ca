/*
 * Connects the eight view fields of a FutureWeatherAdapter row holder to views found by id, and
 * clears them again on unbind. The constructor fills each field through
 * Utils.findRequiredViewAsType, which fails if a view is missing or has the wrong type. unbind
 * works only once, because it nulls the stored holder.
 */
package com.taltedex.weather.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FutureWeatherAdapter$RecyclerViewViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private FutureWeatherAdapter.RecyclerViewViewHolder target;

  @UiThread
  public FutureWeatherAdapter$RecyclerViewViewHolder_ViewBinding(FutureWeatherAdapter.RecyclerViewViewHolder target,
      View source) {
    this.target = target;

    // Each id and field here matches the @BindView annotation on the same field in
    // FutureWeatherAdapter.RecyclerViewViewHolder, so the two must be changed together.
    target.itemLayout = Utils.findRequiredViewAsType(source, 2131231460, "field 'itemLayout'", LinearLayout.class);
    target.mDateText = Utils.findRequiredViewAsType(source, 2131231236, "field 'mDateText'", TextView.class);
    target.mWeekText = Utils.findRequiredViewAsType(source, 2131231239, "field 'mWeekText'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, 2131231237, "field 'mIcon'", ImageView.class);
    target.mConditionText = Utils.findRequiredViewAsType(source, 2131231235, "field 'mConditionText'", TextView.class);
    target.mTempText = Utils.findRequiredViewAsType(source, 2131231238, "field 'mTempText'", TextView.class);
    target.mAqiText = Utils.findRequiredViewAsType(source, 2131231234, "field 'mAqiText'", TextView.class);
    target.mWindText = Utils.findRequiredViewAsType(source, 2131232508, "field 'mWindText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FutureWeatherAdapter.RecyclerViewViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above catches any repeated call.
    this.target = null;

    target.itemLayout = null;
    target.mDateText = null;
    target.mWeekText = null;
    target.mIcon = null;
    target.mConditionText = null;
    target.mTempText = null;
    target.mAqiText = null;
    target.mWindText = null;
  }
}
