/*
 * Wires SignInShareActivity's annotated view fields and its click handler to a given root view,
 * and clears them again on unbind. The constructor looks up each required view by id and stores it
 * in the activity's field. It then gives each of the five buttons a debouncing listener that
 * forwards to the activity's single onClick. The button views are kept in fields so that unbind
 * can detach their listeners.
 */
package com.taltedex.weather.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.weather.R;

public class SignInShareActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private SignInShareActivity target;

  private View closeButtonView;

  private View wechatButtonView;

  private View momentsButtonView;

  private View qqButtonView;

  private View weiboButtonView;

  @UiThread
  public SignInShareActivity_ViewBinding(final SignInShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is absent or of another type; the description
    // string names the field in that error.
    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'headPortrait'", ImageView.class);
    target.vipDecorate = Utils.findRequiredViewAsType(source, R.id.vip_decorate, "field 'vipDecorate'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.signInText = Utils.findRequiredViewAsType(source, R.id.sign_in_text, "field 'signInText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
    target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
    target.taskShareLayout = Utils.findRequiredViewAsType(source, R.id.task_share_layout, "field 'taskShareLayout'", LinearLayout.class);
    target.taskHeadPortrait = Utils.findRequiredViewAsType(source, R.id.task_head_portrait, "field 'taskHeadPortrait'", ImageView.class);
    target.taskNickName = Utils.findRequiredViewAsType(source, R.id.task_nick_name, "field 'taskNickName'", TextView.class);
    target.taskDesc = Utils.findRequiredViewAsType(source, R.id.task_desc, "field 'taskDesc'", TextView.class);
    // All five buttons route to the same onClick, which switches on the view id; the debouncing
    // listener drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_button, "method 'onClick'");
    wechatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.moments_button, "method 'onClick'");
    momentsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_button, "method 'onClick'");
    qqButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.weibo_button, "method 'onClick'");
    weiboButtonView = view;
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
    SignInShareActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to views that are no longer bound.
    target.headPortrait = null;
    target.vipDecorate = null;
    target.nickName = null;
    target.signInText = null;
    target.dayNum = null;
    target.accumulateDayNum = null;
    target.shareLayout = null;
    target.taskShareLayout = null;
    target.taskHeadPortrait = null;
    target.taskNickName = null;
    target.taskDesc = null;

    // Removing the listeners means the buttons no longer hold references to the anonymous
    // listeners or, through them, to the activity.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    wechatButtonView.setOnClickListener(null);
    wechatButtonView = null;
    momentsButtonView.setOnClickListener(null);
    momentsButtonView = null;
    qqButtonView.setOnClickListener(null);
    qqButtonView = null;
    weiboButtonView.setOnClickListener(null);
    weiboButtonView = null;
  }
}
