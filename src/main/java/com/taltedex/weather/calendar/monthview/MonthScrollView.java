/*
 * Scrolls a vertical stack made of a MonthViewContainer, a week-bar strip and a CalendarPage. The
 * page is added only after LoadPageTask waits off the UI thread and then adds it on completion.
 * Calls to setTime and setInfoHeight made before then are stored and replayed once the page
 * exists. Each scroll change is passed to the ScrollListener with a threshold flag taken from the
 * container, fires a one-shot pending listener once the scroll reaches the range, and shifts the
 * page's loading block. onTouchEvent consumes touches without scrolling, and fling does nothing.
 * isAtTop is what the page and its list read to route touches.
 */
package com.taltedex.weather.calendar.monthview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.taltedex.weather.R;
import com.taltedex.weather.utils.LoadingTask;

import display.ScreenUtils;

import java.util.Calendar;

public class MonthScrollView extends ScrollView {

	private MonthViewContainer monthContainer;
	/**
	 * Assigned only in LoadPageTask.onPostExecute. getCurrentInfoList dereferences it; setTime and
	 * setInfoHeight keep their values for it until then.
	 */
	private CalendarPage calendarPage;
	/**
	 * Holds only the latest date passed before the page exists.
	 */
	private Calendar pendingTime;
	/**
	 * Set when a height arrives before the page exists; onPostExecute clears it and applies
	 * infoHeight.
	 */
	private boolean infoHeightPending;

	private int topSpace;
	private int screenHeight;
	private int infoHeight;
	private float density;

	private VelocityTracker velocityTracker;

	private FrameLayout extraPaddingView;

	private ScrollListener scrollListener;
	/**
	 * Called at most once, on the first scroll change that reaches getScrollRange, then cleared.
	 */
	private ScrollListener pendingScrollListener = null;

	public MonthScrollView(Context context) {
		super(context);

		this.setId(3658);
		initView(context);
	}

	private View createCalendarPage() {
		CalendarPage v = new CalendarPage(getContext());
		v.setParent(MonthScrollView.this);
		return v;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private int getWASHeight() {
		// Week-bar height of 10.5dp, truncated; at density 3 this gives 31px.
		return (int) (10.5 * density);
	}

	private void setTime2(Calendar time) {
		if (calendarPage == null) {
			pendingTime = time;
			return;
		}
		calendarPage.setTime(time);
	}

	public boolean fullScroll(int dir) {
		return superFullScroll(dir);
	}

	public InfoListView getCurrentInfoList() {
		return calendarPage.getChild();
	}

	public int getInfoHeight() {
		return infoHeight;
	}

	public int getScrollRange() {
		// Both inputs come from ScreenUtils in initView; if topSpace exceeds screenHeight the
		// range is negative and any scroll of 0 or more counts as reaching it.
		int range = screenHeight - topSpace;
		return range;
	}

	// Flinging is disabled.
	public void fling(int velocityY) {
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			ev.getY();
			ensureVelocityTracker();
			velocityTracker.addMovement(ev);
			break;
		}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Gets a fresh or cleared tracker; no movement is added to it here.
		ensureVelocityTracker();
		if (scrollListener != null) {
			scrollListener.onOverScrolled2(scrollX, scrollY, clampedX, clampedY);
		}
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int scrollRange = getScrollRange();
		if (null != scrollListener) {
			scrollListener.onScrollChanged2(l, t, oldl, oldt);
			int weekThresHold = monthContainer.getWeekThresHold();
			// A scroll of 0 always reports false, even when the threshold is 0 or below. With a
			// threshold of 170, t=200 reports true. The flag is sent on every scroll change, not
			// only when it flips.
			if (t >= weekThresHold && t != 0) {
				scrollListener.onThresholdChanged(true);
			} else {
				scrollListener.onThresholdChanged(false);
			}
		}
		if (t >= scrollRange && pendingScrollListener != null) {
			pendingScrollListener.onScrollChanged2(l, t, oldl, oldt);
			pendingScrollListener = null;
		}

		if (calendarPage != null) {
			calendarPage.setLoadingOffset(t);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		if (disallowIntercept) {
			// Blocking intercepts drops the tracker; the next down or overscroll obtains a new
			// one.
			recycleVelocityTracker();
		}
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	public void setExtraPadding(boolean b) {
		if (b) {
			extraPaddingView.setVisibility(View.VISIBLE);
		} else {
			extraPaddingView.setVisibility(View.GONE);
		}
	}

	public void setInfoHeight(int height) {
		this.infoHeight = height;
		if (calendarPage == null) {
			infoHeightPending = true;
			return;
		}
		// The page is a child of the vertical LinearLayout, hence this params type. If no params
		// exist yet, new ones take full width and the requested height.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) calendarPage.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, infoHeight);
			calendarPage.setLayoutParams(layoutParams);
		} else {
			layoutParams.height = this.infoHeight;
			calendarPage.requestLayout();
		}
		// Passes the space below the month view. A height of 1800 and a screenHeight of 1000 give
		// 800, so setLoadingTop sets a margin of (800 - 0 - 350) / 2 = 225.
		calendarPage.setLoadingTop(this.getHeight() - screenHeight);
	}

	public void setOnScrollChangedListener(ScrollListener l) {
		this.scrollListener = l;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// super is never called, so touch drags never scroll this view; child views still receive
		// the events dispatched to them.
		return true;
	}

	private void ensureVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
	}

	private void initView(Context context) {

		density = getContext().getResources().getDisplayMetrics().density;

		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(false);
		setSmoothScrollingEnabled(true);

		topSpace = ScreenUtils.getTopSpace(context);
		screenHeight = ScreenUtils.getMonthViewHeight(context);

		LinearLayout master = new LinearLayout(context);
		master.setOrientation(LinearLayout.VERTICAL);

		monthContainer = new MonthViewContainer(context);
		monthContainer.setPadding((int)(8 * density), 0, (int) (8 * density), (int) (7 * density));
		// The month container is first in the stack; the week bar and, later, the calendar page
		// follow it.
		master.addView(monthContainer);
		master.setGravity(Gravity.CENTER);

		master.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

		addWeekBar(context, master);

		// The calendar page is added to the layout once the task finishes.
		LoadPageTask loadPageTask = new LoadPageTask(context, false);
		// The container is passed in so onPostExecute can add the page to it.
		loadPageTask.execute(master);

		RelativeLayout container = new RelativeLayout(context);
		FrameLayout.LayoutParams masterParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		container.addView(master, masterParams);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(container, params);

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		final float density = context.getResources().getDisplayMetrics().density;
		configuration.getScaledMaximumFlingVelocity();
	}

	private void addWeekBar(Context context, ViewGroup master) {

		final int EXTRAPADDING = 7;
		// A 7dp strip is used both for the extra padding view and to shorten the week bar below.
		final int localExtraPadding = (int) (EXTRAPADDING * getResources().getDisplayMetrics().density);

		extraPaddingView = new FrameLayout(context);
		extraPaddingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, localExtraPadding));
		extraPaddingView.setBackgroundColor(Color.WHITE);

		LinearLayout was = new LinearLayout(context);
		was.setGravity(Gravity.BOTTOM);
		FrameLayout wase = new FrameLayout(context);
		LinearLayout.LayoutParams waseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		wase.setLayoutParams(waseParams);
		wase.setBackgroundResource(R.drawable.day_month_background);
		was.addView(wase);

		int wash = getWASHeight();
		LinearLayout.LayoutParams washParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				wash - localExtraPadding);

		washParams.setMargins((int)(3*density), 0, (int) (3*density), 0);

		was.setLayoutParams(washParams);
		master.addView(was);

	}

	private boolean superFullScroll(int dir) {
		return super.fullScroll(dir);
	}

	public boolean isAtTop() {
		return getScrollY() <= 0;
	}



	public class LoadPageTask extends LoadingTask<Object, Void, ViewGroup> {
		public LoadPageTask(Context context, boolean enabled) {
			super(context);
			setIndeterminate(true);
			// The loading task cannot be cancelled, and initView passes false so no dialog is
			// shown.
			setCancelable(Boolean.valueOf(false));
			setDialogEnabled(enabled);
		}

		@Override
		protected final ViewGroup doInBackground(Object... params) {
			try {
				// Waits 100ms on the worker thread, then returns the container unchanged; views
				// are touched only in onPostExecute.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				
			}
			return (ViewGroup) params[0];
		}

		@Override
		protected final void showDialog() {
			super.showDialog();
		};

		@Override
		protected final void onPostExecute(ViewGroup parent) {
			super.onPostExecute(parent);
			// The page is added before the pending values are applied, so setInfoHeight sees a
			// page already in the stack. The flag is cleared first.
			calendarPage = (CalendarPage) createCalendarPage();
			parent.addView(calendarPage);
			if (pendingTime != null) {
				calendarPage.setTime(pendingTime);
				pendingTime = null;
			}
			if (infoHeightPending) {
				infoHeightPending = false;
				setInfoHeight(infoHeight);
			}
		}
	}

	public interface ScrollListener {
		public void onScrollChanged2(int l, int t, int oldl, int oldt);

		public void onThresholdChanged(boolean reached);

		public void onOverScrolled2(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
	}

	public void setTime(Calendar time) {
		setTime2(time);
	}

}
