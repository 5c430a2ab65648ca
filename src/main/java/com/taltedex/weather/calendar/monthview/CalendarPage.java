/*
 * Builds one white page holding a 220dp InfoListView above a loading block with a spinner
 * drawable, which starts hidden. setParent must link the owning MonthScrollView before touches
 * arrive, because dispatchTouchEvent reads it. While that parent is scrolled to the top, every
 * touch goes to the info list. Otherwise the intercept and touch methods decide the gesture from
 * the lock, the drag state and bits in touchFlags. The parent positions the loading block through
 * setLoadingTop and shifts it with its scroll through setLoadingOffset.
 */
package com.taltedex.weather.calendar.monthview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import com.taltedex.weather.R;
import com.taltedex.weather.calendar.view.ViewAnimator;

import progress.SpinnerDrawable;

public class CalendarPage extends RelativeLayout {

	private RelativeLayout loadingLayout;

	private ImageView loadingImage;

	private InfoListView infoList;
	/**
	 * Horizontal drag distance stored by setViewStartX; on ACTION_UP it is compared with
	 * flingThreshold when bit 6 of touchFlags is set.
	 */
	private int dragOffset;
	/**
	 * Bit 5 makes onInterceptTouchEvent ignore every event other than down, up and cancel; bit 6
	 * turns on the dragOffset check on release.
	 */
	private int touchFlags;
	private MonthScrollView scrollParent;
	private int headerHeight;
	private LinearLayout headerLayout;
	private TextView titleView;

	private SpinnerDrawable loadingDrawable;

	private float density;
	/**
	 * In raw pixels; density does not scale it.
	 */
	private int flingThreshold = 32;

	public CalendarPage(Context context) {
		super(context);

		this.setBackgroundColor(Color.WHITE);

		initView(context);

	}

	private boolean isDragging = false;

	private boolean isLocked = false;

	private void initView(Context context) {

		density = getContext().getResources().getDisplayMetrics().density;

		infoList = new InfoListView(context, Calendar.getInstance(), this);

		RelativeLayout.LayoutParams infoListParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (220 * density));
		infoListParams.topMargin = (int) (10 * density);
		infoListParams.bottomMargin = (int) (15 * density);
		infoListParams.leftMargin = (int) (3 * density);
		infoListParams.rightMargin = (int) (3 * density);
		addView(infoList, infoListParams);

		loadingLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.loading_page_info, null);
		headerLayout = (LinearLayout) loadingLayout.findViewById(R.id.loadingPageHeader);
		headerLayout.setVisibility(View.GONE);
		titleView = (TextView) loadingLayout.findViewById(R.id.loadingPageTitle);
		titleView.setTextColor(Color.parseColor("#a1aaaf"));

		ImageView loadingCircle = (ImageView) loadingLayout.findViewById(R.id.loadingPageCircle);
		loadingImage = (ImageView) loadingLayout.findViewById(R.id.loadingPageImg);

		loadingDrawable = new SpinnerDrawable(getContext(), loadingLayout);
		loadingDrawable.setBackgroundColor(0xFFFAFAFA);
		loadingDrawable.updateSizes(0);
		loadingDrawable.setColorSchemeColors(new int[] { Color.parseColor("#dedede") });
		loadingDrawable.setAlpha(255);
		loadingImage.setImageDrawable(loadingDrawable);

		loadingImage.setVisibility(View.INVISIBLE);

		// Fixed 400x400 pixels, not dp, centered horizontally; its top margin comes later from
		// setLoadingTop.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400, 400);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(loadingLayout, params);

		infoList.setTime(Calendar.getInstance());
	}

	public void setLoadingTop(int parentHeight) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
		// The margin is half the space left after the header and 350px. For a parentHeight of 1000
		// and headerHeight 0 the margin is 325. No requestLayout is issued here, so the change
		// shows at the next layout pass.
		params.topMargin = (parentHeight - headerHeight - 350) / 2;
	}

	// While the parent is scrolled to the top, all touches go to the info list.
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (scrollParent.isAtTop() == false) {
			return super.dispatchTouchEvent(ev);
		} else {
			if (infoList != null) {
				infoList.dispatchTouchEvent(ev);
			}
			// Returning true claims the gesture for this page whatever the list did with the
			// event.
			return true;
		}
	}

	public InfoListView getChild() {
		return infoList;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int code = ev.getAction();
		// Up and cancel run through onTouchEvent to reset isDragging but are never intercepted, so
		// child views still see the gesture end.
		if (code == MotionEvent.ACTION_CANCEL || code == MotionEvent.ACTION_UP) {
			onTouchEvent(ev);
			return false;
		}
		if (code == MotionEvent.ACTION_DOWN) {
			// Each new gesture first stops the scroll parent from taking the events; a locked page
			// then intercepts the whole gesture.
			scrollParent.requestDisallowInterceptTouchEvent(true);
			if (isLocked) {
				return true;
			}
			onTouchEvent(ev);
			return isDragging;
		} else {
			if ((touchFlags & (0x1 << 5)) != 0) {
				return false;
			}
			if (isDragging) {
				return true;
			}
			onTouchEvent(ev);
			return isDragging;
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (isLocked) {
			// A locked page consumes nothing, so events fall back to its parent.
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			return true;
		}
		case MotionEvent.ACTION_UP: {
			isDragging = false;
			if ((touchFlags & (0x1 << 6)) != 0) {
				// A drag past 32px keeps its offset. For example -20 is reset to 0 and redrawn,
				// while 40 stays in place.
				if (Math.abs(dragOffset) > flingThreshold) {
					return true;
				}
				invalidate();
				dragOffset = 0;
			}
			return true;
		}
		}
		return super.onTouchEvent(ev);
	}

	public void setLoadingOffset(int offsetValue) {
		// Integer division happens before the cast, so 101 gives 50.0; the loading block moves
		// down at half the parent's scroll speed.
		ViewAnimator.setTranslationY(loadingLayout, (float) (offsetValue / 2));
	}

	public void setParent(MonthScrollView parent) {
		this.scrollParent = parent;
		infoList.setParent(parent);
	}

	public void setTime(Calendar calendar) {
		Calendar t = (Calendar) calendar.clone();
		// InfoListView.setTime clones the calendar itself and reloads every item group.
		infoList.setTime(calendar);
	}

	public void setViewStartX(float dragOffsetChanged) {
		this.dragOffset = (int) dragOffsetChanged;
		invalidate();
	}
}
