/*
 * Connects SignInActivity's annotated fields and its onClick handler to the views of its layout.
 * The constructor looks up each view by id in source and assigns it to the activity's
 * package-visible fields. For the five clickable views it attaches a DebouncingOnClickListener
 * that forwards to target.onClick. It keeps those five views so unbind can detach their listeners,
 * and unbind also clears the activity's view fields. unbind can run only once, because a second
 * call throws.
 */
package com.taltedex.weather.task;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.weather.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the binding as already released.
   */
  private SignInActivity target;

  private View alarmSwitchView;

  private View rewardSwitchView;

  private View backView;

  private View shareView;

  private View scoreRuleView;

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found in source or the view is not of the
    // given class; the description string goes into that error message.
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
    target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the field, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.alarm_switch, "field 'alarmSwitch' and method 'onClick'");
    target.alarmSwitch = Utils.castView(view, R.id.alarm_switch, "field 'alarmSwitch'", ImageView.class);
    alarmSwitchView = view;
    // Debouncing suppresses a click that arrives right after another; every accepted click goes to
    // the shared onClick, which dispatches by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.monthViewLayout = Utils.findRequiredViewAsType(source, R.id.month_view_layout, "field 'monthViewLayout'", FrameLayout.class);
    target.todaySignInText = Utils.findRequiredViewAsType(source, R.id.today_text, "field 'todaySignInText'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reward_switch, "field 'rewardSwitch' and method 'onClick'");
    target.rewardSwitch = Utils.castView(view, R.id.reward_switch, "field 'rewardSwitch'", ImageView.class);
    rewardSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // back, share and score_rule have no field in the activity; only their views are kept, so
    // their listeners can be removed later.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.score_rule, "method 'onClick'");
    scoreRuleView = view;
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
    SignInActivity target = this.target;
    // Clearing target first makes a second unbind fail at once instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreText = null;
    target.dayNum = null;
    target.accumulateDayNum = null;
    target.alarmSwitch = null;
    target.monthViewLayout = null;
    target.todaySignInText = null;
    target.name = null;
    target.rewardSwitch = null;

    // Listeners are removed so the views stop holding the anonymous listeners that reference the
    // activity.
    alarmSwitchView.setOnClickListener(null);
    alarmSwitchView = null;
    rewardSwitchView.setOnClickListener(null);
    rewardSwitchView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    scoreRuleView.setOnClickListener(null);
    scoreRuleView = null;
  }
}
