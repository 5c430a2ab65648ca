/*
 * Wires a WeatherTrendFragment's view fields to its layout and sends clicks on the
 * high-temperature, low-temperature and rain layouts to the fragment's OnClick. The constructor
 * looks up each view by id, and the required-view helpers fail when a view is missing or has the
 * wrong type. unbind reverses this once, nulling every field and removing the three click
 * listeners.
 */
package com.taltedex.weather.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.weather.R;
import com.taltedex.weather.view.ViewPagerForScrollView;

public class WeatherTrendFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind clears it and uses its null value to detect a
   * repeated call.
   */
  private WeatherTrendFragment target;

  /**
   * The three clickable views are also kept here so unbind can remove their listeners after the
   * fragment's own fields are nulled.
   */
  private View highTempView;

  private View lowTempView;

  private View rainView;

  @UiThread
  public WeatherTrendFragment_ViewBinding(final WeatherTrendFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a field and a click listener.
    View view;
    target.cityText = Utils.findRequiredViewAsType(source, R.id.city_text, "field 'cityText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPagerForScrollView.class);
    target.monthDayText = Utils.findRequiredViewAsType(source, R.id.month_day_text, "field 'monthDayText'", TextView.class);
    target.yearText = Utils.findRequiredViewAsType(source, R.id.year_text, "field 'yearText'", TextView.class);
    target.monthTempText = Utils.findRequiredViewAsType(source, R.id.current_temp_text, "field 'monthTempText'", TextView.class);
    target.monthConditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'monthConditionText'", TextView.class);
    target.monthAqiText = Utils.findRequiredViewAsType(source, R.id.aqi_text, "field 'monthAqiText'", TextView.class);
    target.currentInfo = Utils.findRequiredViewAsType(source, R.id.layout_current_info, "field 'currentInfo'", RelativeLayout.class);
    target.tempText = Utils.findRequiredViewAsType(source, R.id.temp_text, "field 'tempText'", TextView.class);
    target.conditionText = Utils.findRequiredViewAsType(source, R.id.cond_text, "field 'conditionText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    // Looked up once as a plain View, then cast for the LinearLayout field, so the stored field
    // and the view given the listener are the same object.
    view = Utils.findRequiredView(source, R.id.height_temp, "field 'highTempLayout' and method 'OnClick'");
    target.highTempLayout = Utils.castView(view, R.id.height_temp, "field 'highTempLayout'", LinearLayout.class);
    highTempView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely. The same OnClick
    // is called for all three layouts, with the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.highTempNumText = Utils.findRequiredViewAsType(source, R.id.height_temp_num_text, "field 'highTempNumText'", TextView.class);
    target.highTempDescText = Utils.findRequiredViewAsType(source, R.id.height_temp_des_text, "field 'highTempDescText'", TextView.class);
    target.highTempDateText = Utils.findRequiredViewAsType(source, R.id.height_temp_date_text, "field 'highTempDateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.low_temp, "field 'lowTempLayout' and method 'OnClick'");
    target.lowTempLayout = Utils.castView(view, R.id.low_temp, "field 'lowTempLayout'", LinearLayout.class);
    lowTempView = view;
    // Same pattern as the high-temperature layout: one lookup, a cast for the field, and a
    // debounced listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.lowTempNumText = Utils.findRequiredViewAsType(source, R.id.low_temp_num_text, "field 'lowTempNumText'", TextView.class);
    target.lowTempDescText = Utils.findRequiredViewAsType(source, R.id.low_temp_des_text, "field 'lowTempDescText'", TextView.class);
    target.lowTempDateText = Utils.findRequiredViewAsType(source, R.id.low_temp_date_text, "field 'lowTempDateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rain, "field 'rianLayout' and method 'OnClick'");
    target.rianLayout = Utils.castView(view, R.id.rain, "field 'rianLayout'", LinearLayout.class);
    rainView = view;
    // The rain layout's field, stored view and listener follow the same pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.rainNumText = Utils.findRequiredViewAsType(source, R.id.rain_num_text, "field 'rainNumText'", TextView.class);
    target.rainDescText = Utils.findRequiredViewAsType(source, R.id.rain_des_text, "field 'rainDescText'", TextView.class);
    target.rainDateText = Utils.findRequiredViewAsType(source, R.id.rain_date_text, "field 'rainDateText'", TextView.class);
    // From here on the views are display-only and get no listeners.
    target.rainArrowMark = Utils.findRequiredViewAsType(source, R.id.rain_arrow_mark, "field 'rainArrowMark'", ImageView.class);
    target.tempHighText = Utils.findRequiredViewAsType(source, R.id.temp_high_text, "field 'tempHighText'", TextView.class);
    target.tempLowText = Utils.findRequiredViewAsType(source, R.id.temp_low_text, "field 'tempLowText'", TextView.class);
    target.higheTempArrowMark = Utils.findRequiredViewAsType(source, R.id.height_temp_arrow_mark, "field 'higheTempArrowMark'", ImageView.class);
    target.pointIconLayout = Utils.findRequiredViewAsType(source, R.id.point_icon_layout, "field 'pointIconLayout'", RelativeLayout.class);
    target.pointIcon = Utils.findRequiredViewAsType(source, R.id.point_icon, "field 'pointIcon'", ImageView.class);
    target.pointIcon1 = Utils.findRequiredViewAsType(source, R.id.point_icon1, "field 'pointIcon1'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.tempTrendTitle = Utils.findRequiredViewAsType(source, R.id.temp_trend_title, "field 'tempTrendTitle'", TextView.class);
    target.tempHighHintText = Utils.findRequiredViewAsType(source, R.id.temp_high_hint_text, "field 'tempHighHintText'", TextView.class);
    target.tempLowHintText = Utils.findRequiredViewAsType(source, R.id.temp_low_hint_text, "field 'tempLowHintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherTrendFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    // Nulls every bound field so the fragment no longer refers to these views.
    target.cityText = null;
    target.mRecyclerView = null;
    target.viewPager = null;
    target.monthDayText = null;
    target.yearText = null;
    target.monthTempText = null;
    target.monthConditionText = null;
    target.monthAqiText = null;
    target.currentInfo = null;
    target.tempText = null;
    target.conditionText = null;
    target.dateText = null;
    target.highTempLayout = null;
    target.highTempNumText = null;
    target.highTempDescText = null;
    target.highTempDateText = null;
    target.lowTempLayout = null;
    target.lowTempNumText = null;
    target.lowTempDescText = null;
    target.lowTempDateText = null;
    target.rianLayout = null;
    target.rainNumText = null;
    target.rainDescText = null;
    target.rainDateText = null;
    target.rainArrowMark = null;
    target.tempHighText = null;
    target.tempLowText = null;
    target.higheTempArrowMark = null;
    target.pointIconLayout = null;
    target.pointIcon = null;
    target.pointIcon1 = null;
    target.titleText = null;
    target.tempTrendTitle = null;
    target.tempHighHintText = null;
    target.tempLowHintText = null;

    // Listeners are removed through the stored views, because the fragment's fields for them have
    // just been nulled.
    highTempView.setOnClickListener(null);
    highTempView = null;
    lowTempView.setOnClickListener(null);
    lowTempView = null;
    rainView.setOnClickListener(null);
    rainView = null;
  }
}
