/*
 * A FrameLayout that sets up automatic text fitting on every added child, using size-to-fit, text
 * size and minimum size read from its own AutofitTextView attributes. readAttributes runs in each
 * constructor, before children arrive, so addView can pass those values to a new AutofitTextHelper
 * for each child.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltedex.weather.R;

import java.util.WeakHashMap;

public class AutofitLayout extends FrameLayout {

  private boolean autofitEnabled;

  private float textSize;

  private float minTextSize;

  /**
   * Weakly keyed by child view, so this map alone does not keep removed children alive.
   */
  private WeakHashMap<View, AutofitTextHelper> helpers = new WeakHashMap<>();

  public AutofitLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs, 0);
  }

  public AutofitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs, defStyleAttr);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);

    // Every child must be a TextView; any other view fails this cast.
    final TextView view = (TextView) child;
    final AutofitTextHelper helper = AutofitTextHelper.attach(view);
    helper.setEnabled(autofitEnabled);
    // -1 marks an absent attribute, so only positive sizes are pushed to the helper.
    if (minTextSize > 0)
      helper.setMinTextSize(minTextSize);
    if (textSize > 0)
      helper.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    helpers.put(view, helper);
  }

  private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
    boolean enabled = true;
    float textSize = -1;
    float minTextSize = -1;

    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
      enabled = typedArray.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
      // textSize is read in pixels, while minTextSize is a raw float with no unit conversion here.
      textSize = typedArray.getDimensionPixelSize(R.styleable.AutofitTextView_android_textSize, (int) textSize);
      minTextSize = typedArray.getFloat(R.styleable.AutofitTextView_minTextSize, minTextSize);
      typedArray.recycle();
    }
    autofitEnabled = enabled;
    this.textSize = textSize;
    this.minTextSize = minTextSize;
  }
}
