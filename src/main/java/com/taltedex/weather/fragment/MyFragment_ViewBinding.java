/*
 * Connects a MyFragment instance to the views inside an inflated layout, then releases those links
 * again. The constructor looks up each view by resource id and stores it in a field of the
 * fragment. It attaches a debouncing click listener to fourteen of those views, and every listener
 * forwards to the fragment's single onClick. Each view that has a listener is also kept in a field
 * here, so that unbind can detach it later. The constructor must run once on the UI thread, and
 * unbind must be called exactly once after it.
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
import com.taltedex.weather.task.TaskView;
import com.taltedex.weather.view.IconTextView;
import com.taltedex.weather.view.VerticalViewPager;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. Unbind sets it to null, which marks this binding as
   * already cleared.
   */
  private MyFragment target;

  /**
   * These fields keep only the views that have click listeners, so unbind can remove the
   * listeners. Plain field views don't need one, because nulling the fragment's own field is
   * enough.
   */
  private View viewSetting;

  private View viewFeedback;

  private View viewCalendar;

  private View viewFocus;

  private View viewCarouse;

  private View viewAlarmRing;

  private View viewBackground;

  private View viewRoke;

  private View viewBigVideo;

  private View viewTheme770;

  private View viewBigScorll;

  private View viewScoreText;

  private View viewScoreUnitName;

  private View viewScoreTip;

  /**
   * Every lookup here is required. If a view id is missing from source, or the view has an
   * unexpected class, the utility throws an exception, so the layout must contain all of these
   * ids.
   */
  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // One temporary variable is reused by every view that needs both a lookup and a listener. Each
    // block reassigns it before using it.
    View view;
    // The quoted description is used only in the error message when this lookup fails. It names
    // the fragment member that could not be bound.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.feedbackIcon = Utils.findRequiredViewAsType(source, R.id.feedback_icon, "field 'feedbackIcon'", ImageView.class);
    target.settingIcon = Utils.findRequiredViewAsType(source, R.id.setting_icon, "field 'settingIcon'", ImageView.class);
    target.alarmIcon = Utils.findRequiredViewAsType(source, R.id.alarmRing_icon, "field 'alarmIcon'", ImageView.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'versionText'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.remLayout = Utils.findRequiredViewAsType(source, R.id.rem_layout, "field 'remLayout'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", VerticalViewPager.class);
    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'headPortrait'", ImageView.class);
    target.vipDecorate = Utils.findRequiredViewAsType(source, R.id.vip_decorate, "field 'vipDecorate'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", IconTextView.class);
    target.vipRecyclerView = Utils.findRequiredViewAsType(source, R.id.vip_recycler, "field 'vipRecyclerView'", RecyclerView.class);
    // Score text is both a fragment field and a click target. It is found first as a plain View,
    // then cast separately, so the same instance can carry the listener.
    view = Utils.findRequiredView(source, R.id.score_text, "field 'scoreText' and method 'onClick'");
    target.scoreText = Utils.castView(view, R.id.score_text, "field 'scoreText'", TextView.class);
    // The reference is kept here because unbind has no other way to reach the view once the
    // fragment's field is cleared.
    viewScoreText = view;
    // All fourteen listeners call the same target.onClick. The fragment must therefore tell the
    // sources apart by the clicked view, most likely by its id. The debouncing base class ignores
    // a second click until the main thread re-enables clicks, and that flag is shared by every
    // such listener. For example, quick taps on setting and then feedback deliver only the setting
    // click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Task view, data source and the life services views are fields only and get no listener.
    target.taskView = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'taskView'", TaskView.class);
    view = Utils.findRequiredView(source, R.id.score_unit_name, "field 'scoreUnitName' and method 'onClick'");
    target.scoreUnitName = Utils.castView(view, R.id.score_unit_name, "field 'scoreUnitName'", TextView.class);
    viewScoreUnitName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.score_tip, "field 'scoreTip' and method 'onClick'");
    target.scoreTip = Utils.castView(view, R.id.score_tip, "field 'scoreTip'", TextView.class);
    viewScoreTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.dataSource = Utils.findRequiredViewAsType(source, R.id.data_source, "field 'dataSource'", TextView.class);
    target.lifeServicesLayout = Utils.findRequiredViewAsType(source, R.id.life_services_layout, "field 'lifeServicesLayout'", RelativeLayout.class);
    target.lifeServicesRecycler = Utils.findRequiredViewAsType(source, R.id.life_services_recycler, "field 'lifeServicesRecycler'", RecyclerView.class);
    // From here on, each view is bound for its click only: no fragment field is set. The
    // description therefore mentions only the method.
    view = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar, "method 'onClick'");
    viewCalendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.focus, "method 'onClick'");
    viewFocus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.carouse, "method 'onClick'");
    viewCarouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarmRing, "method 'onClick'");
    viewAlarmRing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.background, "method 'onClick'");
    viewBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.roke, "method 'onClick'");
    viewRoke = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_video, "method 'onClick'");
    viewBigVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.theme770, "method 'onClick'");
    viewTheme770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The big_scorll id is used exactly as it is named in the resource file. This is the last
    // listener set in the constructor.
    view = Utils.findRequiredView(source, R.id.big_scorll, "method 'onClick'");
    viewBigScorll = view;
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
    MyFragment target = this.target;
    // A second call throws instead of silently doing nothing. The local copy allows the field to
    // be cleared before the views are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding field is cleared before the views are released. A failure partway through the
    // rest of this method still leaves the binding marked as cleared.
    this.target = null;

    // All twenty fragment fields set by the constructor are nulled here. The fragment then holds
    // no references to views from the old layout. It must not touch these fields until a new
    // binding is created.
    target.headImg = null;
    target.feedbackIcon = null;
    target.settingIcon = null;
    target.alarmIcon = null;
    target.versionText = null;
    target.version = null;
    target.recyclerView = null;
    target.remLayout = null;
    target.viewPager = null;
    target.headPortrait = null;
    target.vipDecorate = null;
    target.nickName = null;
    target.vipRecyclerView = null;
    target.scoreText = null;
    target.taskView = null;
    target.scoreUnitName = null;
    target.scoreTip = null;
    target.dataSource = null;
    target.lifeServicesLayout = null;
    target.lifeServicesRecycler = null;

    // Each listener is an anonymous class that captures the fragment. Removing it stops the views
    // from keeping the fragment reachable. Afterwards the stored reference is dropped as well.
    viewScoreText.setOnClickListener(null);
    viewScoreText = null;
    viewScoreUnitName.setOnClickListener(null);
    viewScoreUnitName = null;
    viewScoreTip.setOnClickListener(null);
    viewScoreTip = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewCalendar.setOnClickListener(null);
    viewCalendar = null;
    viewFocus.setOnClickListener(null);
    viewFocus = null;
    viewCarouse.setOnClickListener(null);
    viewCarouse = null;
    viewAlarmRing.setOnClickListener(null);
    viewAlarmRing = null;
    viewBackground.setOnClickListener(null);
    viewBackground = null;
    viewRoke.setOnClickListener(null);
    viewRoke = null;
    viewBigVideo.setOnClickListener(null);
    viewBigVideo = null;
    viewTheme770.setOnClickListener(null);
    viewTheme770 = null;
    viewBigScorll.setOnClickListener(null);
    viewBigScorll = null;
  }
}
