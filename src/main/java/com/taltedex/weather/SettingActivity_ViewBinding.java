/*
 * Connects SettingActivity's annotated fields and click handler to the inflated layout. The
 * constructor looks up each required view by id and casts it into the matching target field. For
 * each of the seven clickable ids it attaches a DebouncingOnClickListener that forwards to
 * target.onClick. References to the clickable views are kept so that unbind can detach their
 * listeners. unbind clears the target, the bound fields and the listeners, and it can run only
 * once.
 */
package com.taltedex.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind finds it null and throws.
   */
  private SettingActivity target;

  private View viewSwitchWeather;

  private View viewLocInfoSwitch;

  private View viewBack;

  private View viewAutoUpdateSetting;

  private View viewWidgetAutoset;

  private View viewVoiceAlarmSetting;

  private View viewFontSizeSetting;

  /**
   * Must run on the UI thread once the layout holding all these ids is in place; a missing id or a
   * wrong type fails inside the Utils lookups rather than leaving a field null.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.autoUpdateText = Utils.findRequiredViewAsType(source, R.id.autoUpdateText, "field 'autoUpdateText'", TextView.class);
    target.widgetAutoLocText = Utils.findRequiredViewAsType(source, R.id.widget_auto_loc_text, "field 'widgetAutoLocText'", TextView.class);
    // The switch views are both a field and a click source, so each is found once, cast into its
    // field and then given the listener.
    view = Utils.findRequiredView(source, R.id.switch_weather, "field 'switchWeather' and method 'onClick'");
    target.switchWeather = Utils.castView(view, R.id.switch_weather, "field 'switchWeather'", ImageView.class);
    viewSwitchWeather = view;
    // The debouncing listener drops extra taps that arrive before it resets, so a quick double tap
    // does not toggle the switch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.locInfoSwitch, "field 'locInfoSwitch' and method 'onClick'");
    target.locInfoSwitch = Utils.castView(view, R.id.locInfoSwitch, "field 'locInfoSwitch'", ImageView.class);
    viewLocInfoSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.appInfoLayout = Utils.findRequiredViewAsType(source, R.id.app_info_layout, "field 'appInfoLayout'", RelativeLayout.class);
    target.appInfoText = Utils.findRequiredViewAsType(source, R.id.app_info_text, "field 'appInfoText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    // These ids have no field; only the saved view reference keeps them reachable for unbind.
    view = Utils.findRequiredView(source, R.id.backView, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.autoUpdateSetting, "method 'onClick'");
    viewAutoUpdateSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.widgetAutoset, "method 'onClick'");
    viewWidgetAutoset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_alarm_setting, "method 'onClick'");
    viewVoiceAlarmSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fontSizeSetting, "method 'onClick'");
    viewFontSizeSetting = view;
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
    SettingActivity target = this.target;
    // The guard makes a repeated unbind fail loudly instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoUpdateText = null;
    target.widgetAutoLocText = null;
    target.switchWeather = null;
    target.locInfoSwitch = null;
    target.appInfoLayout = null;
    target.appInfoText = null;
    target.titleText = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners that point back at the activity.
    viewSwitchWeather.setOnClickListener(null);
    viewSwitchWeather = null;
    viewLocInfoSwitch.setOnClickListener(null);
    viewLocInfoSwitch = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAutoUpdateSetting.setOnClickListener(null);
    viewAutoUpdateSetting = null;
    viewWidgetAutoset.setOnClickListener(null);
    viewWidgetAutoset = null;
    viewVoiceAlarmSetting.setOnClickListener(null);
    viewVoiceAlarmSetting = null;
    viewFontSizeSetting.setOnClickListener(null);
    viewFontSizeSetting = null;
  }
}
