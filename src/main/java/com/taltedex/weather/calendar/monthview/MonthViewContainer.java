/*
 * Holds two MonthView pages in an AnimatedViewFlipper and changes months by writing the target
 * date into the hidden page and flipping to it. When animated, the flip slides sideways over
 * 500ms. The first weekday comes from shared preferences and is set on both pages. The first-day
 * setter, the date listener and refreshViews reach both pages, while the selection setter and
 * getters reach only the current one. On a down event it asks the MonthScrollView given by
 * setParent not to intercept, and releaseParentIntercept lifts that request. getWeekThresHold
 * gives the scroll offset that MonthScrollView compares against.
 */
package com.taltedex.weather.calendar.monthview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taltedex.weather.R;

import java.util.Calendar;

import display.ScreenUtils;

public class MonthViewContainer extends RelativeLayout {

	private int firstDayType;
	private int maxHeight;
	private MonthScrollView parentScroll;

	private int viewHeight;

	// animation
	private TranslateAnimation slideInFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
	/**
	 * Each animation moves along X by a multiple of the view's own width and keeps Y at 0.
	 * slideInFromRight starts one width to the right, and slideOutToLeft ends one width to the
	 * left.
	 */
	private TranslateAnimation slideOutToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, -1.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
	private TranslateAnimation slideInFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
	private TranslateAnimation slideOutToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);

	private AnimatedViewFlipper flipper;

	public MonthViewContainer(Context context) {
		super(context);
		initialize(context);
	}

	public MonthViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public MonthViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private View createMonthView() {
		MonthView view = new MonthView(getContext(), flipper);
		view.setParent(this);
		// Every page starts on today's date with the full month height.
		view.init(Calendar.getInstance(), firstDayType, viewHeight);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		view.setBackgroundColor(Color.WHITE);
		return view;
	}

	private int loadFirstDayType(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
		// A stored 0, or no stored value, gives Monday; any other value gives Sunday.
		int index = sharedPreferences.getInt("first_day", 0);
		return index == 0 ? Calendar.MONDAY : Calendar.SUNDAY;
	}

	@SuppressLint("NewApi")
	private void initialize(Context context) {
		setId(12);
		firstDayType = loadFirstDayType(context);

		viewHeight = ScreenUtils.getMonthViewHeight(context);

		// The expanded height is the whole month view, while getMinHeight is a single line.
		maxHeight = viewHeight;
		ViewConfiguration.get(context).getScaledTouchSlop();

		initViews(context);
	}

	private void initViews(Context context) {

		flipper = new AnimatedViewFlipper(context);
		// After two addPage calls, the second page is current and getNextView returns the first.
		flipper.addPage(createMonthView());
		flipper.addPage(createMonthView());
		flipper.getCurrentView().requestFocus();
		RelativeLayout.LayoutParams flipperParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				viewHeight);
		flipper.setBackgroundColor(Color.TRANSPARENT);
		addView(flipper, flipperParams);
		setBackgroundResource(R.drawable.calendar_bg);

	}

	private int getLineHeight() {
		return ((MonthView) flipper.getCurrentView()).getLineHeight();
	}

	private MonthView getNextView() {
		return (MonthView) flipper.getNextView();
	}

	public MonthView getCurrentView() {
		return (MonthView) flipper.getCurrentView();
	}

	public int getFirstDayType() {
		return this.firstDayType;
	}

	public int getMaxHeight() {
		return this.maxHeight;
	}

	public int getMinHeight() {
		return ((MonthView) flipper.getCurrentView()).getLineHeight();
	}

	public Calendar getSelectedDate() {
		return ((MonthView) flipper.getCurrentView()).getSelected();

	}

	public int getWeekThresHold() {
		MonthView thisView = ((MonthView) flipper.getCurrentView());
		return (thisView.getMarginTop() - (thisView.getHeight() / 6 - getLineHeight()))
				+ thisView.getCurrentLine() * (getLineHeight() + thisView.getMarginTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			parentScroll.requestDisallowInterceptTouchEvent(true);
		}
		// Never intercepts, so the month pages get every event; the down event alone blocks the
		// scroll parent for the whole gesture.
		return false;
	}

	public void releaseParentIntercept() {
		parentScroll.requestDisallowInterceptTouchEvent(false);
	}

	/**
	 * Stored and pushed to both pages so the hidden page matches when flipped in.
	 */
	public void setFirstDayType(int t) {
		firstDayType = t;
		((MonthView) flipper.getCurrentView()).setFirstDayType(firstDayType);
		((MonthView) flipper.getNextView()).setFirstDayType(firstDayType);
	}

	public void setOnDateChangedListener(WeekView.OnDateChangeListener l) {
		((MonthView) flipper.getCurrentView()).setOnDateChangedListener(l);
		((MonthView) flipper.getNextView()).setOnDateChangedListener(l);
	}

	public void setParent(MonthScrollView l) {
		parentScroll = l;
	}

	/**
	 * Only the visible page gets the selection; the hidden page keeps its own.
	 */
	public void setSelectedDate(Calendar select) {
		((MonthView) flipper.getCurrentView()).setSelected(select);
	}

	public void showNextMonth(Calendar toShow, boolean animation) {
		// The target month goes into the hidden page before the flip, so it already shows that
		// month when it appears.
		getNextView().setDate(getContext(), toShow, toShow);
		if (animation) {
			// The durations are set on the shared animation objects on every call, before the
			// flipper is given them.
			slideInFromRight.setDuration(500);
			slideOutToLeft.setDuration(500);
			flipper.setInAnimation(slideInFromRight);
			flipper.setOutAnimation(slideOutToLeft);
			flipper.showNext();
		} else {
			// Switches instantly; the flipper runs no animation and no end callback.
			flipper.showNextWithoutAnimation();
		}
	}

	public void showPreviousMonth(Calendar toShow, boolean animation) {
		getNextView().setDate(getContext(), toShow, toShow);
		if (animation) {
			slideInFromLeft.setDuration(500);
			slideOutToRight.setDuration(500);
			flipper.setInAnimation(slideInFromLeft);
			flipper.setOutAnimation(slideOutToRight);
			// Both directions step the flipper forward. With two pages this lands on the same
			// hidden page, and only the slide direction differs.
			flipper.showNext();
		} else {
			flipper.showNextWithoutAnimation();
		}
	}

	public void refreshViews() {
		((MonthView) flipper.getCurrentView()).refresh();
		((MonthView) flipper.getNextView()).refresh();
	}
}
