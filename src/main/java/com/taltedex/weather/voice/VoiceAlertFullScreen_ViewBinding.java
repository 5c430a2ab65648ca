/*
 * Connects a VoiceAlertFullScreen to the views under a given source view. The constructor fills
 * each annotated field and routes both alert buttons to target.onClick, and unbind undoes all of
 * it. Each lookup passes a description such as "field 'img'", which appears in the error raised
 * when a required view is missing or has the wrong type. A layout lacking any of these ids
 * therefore fails at bind time.
 */
package com.taltedex.weather.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.weather.R;

public class VoiceAlertFullScreen_ViewBinding implements Unbinder {
  private VoiceAlertFullScreen target;

  /**
   * The button views are kept so unbind can remove their listeners.
   */
  private View viewHide;

  private View viewDismiss;

  @UiThread
  public VoiceAlertFullScreen_ViewBinding(VoiceAlertFullScreen target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.currCity = Utils.findRequiredViewAsType(source, R.id.curr_city, "field 'currCity'", TextView.class);
    target.currTemp = Utils.findRequiredViewAsType(source, R.id.curr_temp, "field 'currTemp'", TextView.class);
    target.currWind = Utils.findRequiredViewAsType(source, R.id.curr_wind, "field 'currWind'", TextView.class);
    target.currCond = Utils.findRequiredViewAsType(source, R.id.curr_cond, "field 'currCond'", TextView.class);
    target.currAqi = Utils.findRequiredViewAsType(source, R.id.curr_aqi, "field 'currAqi'", TextView.class);
    target.dayTemp = Utils.findRequiredViewAsType(source, R.id.day_temp, "field 'dayTemp'", TextView.class);
    target.dayWind = Utils.findRequiredViewAsType(source, R.id.day_wind, "field 'dayWind'", TextView.class);
    target.dayImg = Utils.findRequiredViewAsType(source, R.id.day_img, "field 'dayImg'", ImageView.class);
    target.dayCond = Utils.findRequiredViewAsType(source, R.id.day_cond, "field 'dayCond'", TextView.class);
    target.nightTemp = Utils.findRequiredViewAsType(source, R.id.night_temp, "field 'nightTemp'", TextView.class);
    target.nightWind = Utils.findRequiredViewAsType(source, R.id.night_wind, "field 'nightWind'", TextView.class);
    target.nightImg = Utils.findRequiredViewAsType(source, R.id.night_img, "field 'nightImg'", ImageView.class);
    target.nightCond = Utils.findRequiredViewAsType(source, R.id.night_cond, "field 'nightCond'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.hit = Utils.findRequiredViewAsType(source, R.id.hit, "field 'hit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_hide_alert_alert, "method 'onClick'");
    viewHide = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a double tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dismiss_alert_alert, "method 'onClick'");
    viewDismiss = view;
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
    VoiceAlertFullScreen target = this.target;
    // A second unbind throws here, because target is cleared to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.currCity = null;
    target.currTemp = null;
    target.currWind = null;
    target.currCond = null;
    target.currAqi = null;
    target.dayTemp = null;
    target.dayWind = null;
    target.dayImg = null;
    target.dayCond = null;
    target.nightTemp = null;
    target.nightWind = null;
    target.nightImg = null;
    target.nightCond = null;
    target.date = null;
    target.hit = null;

    // The listeners capture the activity, so removing them drops the buttons' references back to
    // it.
    viewHide.setOnClickListener(null);
    viewHide = null;
    viewDismiss.setOnClickListener(null);
    viewDismiss = null;
  }
}
