/*
 * Draws one seven-day row of a calendar, each cell showing its day-of-month number and a lunar,
 * solar-term or festival label, and pages to the previous or next week on a horizontal swipe. It
 * works as one of the child views of an AnimatedViewFlipper. While the finger drags sideways,
 * switchWeek loads the adjacent week into the flipper's next view, and onDraw paints that view
 * beside this one. Once the drag passes a cell width or is flung, animateScroll drives viewStartX
 * to a full view width, flips the flipper and reports the new view's selected date. setWeekDates
 * must run before the first draw, because updateDays fills the text and coordinate arrays that
 * drawDays reads.
 */
package com.taltedex.weather.calendar.monthview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.taltedex.weather.R;
import com.taltedex.weather.calendar.huangli.AlmanacHelper;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.utils.DateUtils;
import holiday.HolidayManager;
import viewutils.AnimDuration;
import display.ScreenUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 *  按周分页的第二月历样式
 * 
 */
@SuppressLint("ViewConstructor")
public class WeekView extends View {

    /**
     * 第二月历类的监听
     */
    public interface OnDateChangeListener {
        /**
         * Every call in this class passes fromDBClick as false.
         */
        void onDateChanged(Calendar date, boolean fromDBClick);
    }

	/**
	 * Static, so it is shared by every instance; onSizeChanged sets it to one seventh of the
	 * width. ACTION_UP completes a page flip only when the drag exceeds it.
	 */
	private static int dayWidth = 32; // 上下月间晃动的宽度判断
    /**
     * In STATE_TOUCH, handleScroll needs a horizontal scroll distance greater than this before it
     * starts a week flip.
     */
    private static int flingThreshold;

	/**
	 * Date shown in cell 0; cells 1 to 6 are the following days in order.
	 */
	private Calendar weekStart; //当前的星期
	private Calendar selectedDate; //当前日期
	private Context context;
	/**
	 * Used as the view's left and right padding, and also subtracted twice from contentWidth
	 * whenever a cell width is computed.
	 */
	private int padding = 8;
	private int contentWidth;
	private int rowHeight;
	private boolean isTouching = false;
	// x,y坐标系下的滚动距离
	private float scrollDistanceX;
	private float scrollDistanceY;

	/**
	 * Pixels left to travel in the current flip animation, set by animateScroll; the interpolator
	 * uses it to detect the last pixel.
	 */
	private float remainingDistance = 0;

	/**
	 * Gesture phase: 0 when idle, STATE_TOUCH after a down event, then either FLIPPING or
	 * Y_SCROLLING once handleScroll picks an axis.
	 */
	private int scrollState = 0;
	/**
	 * Set while a horizontal flip drag is in progress; handleTap ignores taps while it is true.
	 */
	private boolean scrolling = false;

	private int maxOffsetY;
	private int sidePadding = 0;
	private Paint selectionPaint;
	private Paint dayPaint;
	private Paint todayRingPaint;
	private Paint markPaint;
	private boolean animating = false;
	private Paint lunarPaint, holidayPaint, weekendLunarPaint;

	/**
	 * Extra margin on every side of the selection oval; with 0 the oval exactly fits the computed
	 * radius.
	 */
	private float selectionPadding = 0;
	private boolean tapDisabled = false;
	/**
	 * Eight corner radii, filled with defaultRadius in the constructor.
	 */
	private float[] roundRadii = new float[8];
	private int viewWidth;
	private OnDateChangeListener dateChangeListener = null;
	/**
	 * Holiday status per cell from HolidayManager; drawDays draws a mark only for the values 1 and
	 * 2.
	 */
	private int[] specialDayTypes;
	private final EaseOutInterpolator interpolator;
	private final GestureDetector gestureDetector;
	private Handler handler;
	private Paint workPaint;
	private Paint restPaint;
	/**
	 * Both the flipper's current and next views are cast to WeekView, so every child of this
	 * flipper must be a WeekView.
	 */
	private final AnimatedViewFlipper viewFlipper;

	public WeekView(Context context, AnimatedViewFlipper adapter, int rowHeight) {

		super(context);
		// Field initializers, including density and defaultRadius declared further down, run
		// before this constructor body, so defaultRadius already equals 2 * density here.
		Arrays.fill(roundRadii, defaultRadius);
		setPadding(padding, 0, padding, 0);
		this.rowHeight = rowHeight;
		this.context = context;
		viewFlipper = adapter;
		GestureListener gestureListener = new GestureListener();
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press off, holding a finger still does not trigger a long press, and later
		// moves still reach onScroll.
		gestureDetector.setIsLongpressEnabled(false);

		interpolator = new EaseOutInterpolator();
		initPaints(context);

	}

	/**
	 * Width of one day cell inside the padded content. For example, contentWidth 1065 and padding
	 * 8 give (1065 - 16) / 7 ≈ 149.86 px.
	 */
	private float getRectWidth() {
		return (contentWidth - padding * 2) * (1.0f) / 7;
	}

	/**
	 * Asks HolidayManager for the status of weekStart and each following day (index 0 through 7),
	 * working on a clone so weekStart itself is left unchanged.
	 */
	private void getSpecialDays() {
		specialDayTypes = new int[52];
		HolidayManager hManager = new HolidayManager();
		Calendar today = (Calendar) weekStart.clone();
		for (int index = 0; index <= 7; index++) {
			specialDayTypes[index] = hManager.getHolidayStatus(today);
			today.add(Calendar.DATE, 1);
		}
		
	}

	/**
	 * Lets this view rebuild another WeekView's labels and coordinates after switchWeek has
	 * changed that view's dates.
	 */
	private void refreshView(WeekView view) {
		view.updateDays();
	}

	public Calendar getSelectedDate() {
		return selectedDate;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (handler == null) {
			handler = getHandler();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		clearScrolling();
		super.onDetachedFromWindow();
	}

	/**
	 * Translates the canvas left by viewStartX so this week follows the finger. During a flip it
	 * also paints the flipper's next view one full width to the right (when viewStartX > 0, finger
	 * moving left) or to the left.
	 */
	@SuppressLint("WrongCall")
	@Override
	protected void onDraw(Canvas canvas) {
		// 这个是划走的距离

		canvas.save();
		canvas.translate(-viewStartX, 0);
		canvas.save();
		drawDays(canvas);
		canvas.restore();

		if ((scrollState & FLIPPING) != 0) {
			float transX = viewStartX > 0 ? viewWidth : -viewWidth;
			canvas.translate(transX, -0);
			// Zeroing the neighbour's scrollState makes its own onDraw take the non-flipping
			// branch, so it paints only itself and does not draw yet another neighbour.
			WeekView view = (WeekView) viewFlipper.getNextView();
			view.scrollState = 0;

			view.onDraw(canvas);
			canvas.translate(-transX, 0);

		}  else {
			// Reverses the opening translate; the restore below would discard it anyway.
			canvas.translate(viewStartX, -0);
		}
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		// viewWidth is the distance a completed flip travels. For example, w = 1080 gives dayWidth
		// 154.
		viewWidth = w;
		dayWidth = w/7;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Touches are refused while a flip animation runs, so a new drag cannot disturb the views
        // being swapped.
        if (animating) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        // This switch compares the raw action, so pointer events that carry a pointer index fall
        // through to the final return.
        switch (action) {

        case MotionEvent.ACTION_DOWN:
            // isTouching makes the first onScroll of this gesture reset the accumulated distances.
            isTouching = true;
            gestureDetector.onTouchEvent(event);
            return true;
		case MotionEvent.ACTION_UP:
			isTouching = false;
            // The detector runs first, so onFling can set flinging and start the animation before
            // the checks below.
            gestureDetector.onTouchEvent(event);
            if (flinging) {
                return true;
            }
            if (scrolling) {
                scrolling = false;
                invalidate();
            }
			// A flip completes only past one cell width; shorter drags snap back. With width 1080,
			// a 200 px drag animates to the neighbour, while a 100 px drag resets viewStartX to 0.
			if ((scrollState & FLIPPING) != 0) {
				if (Math.abs(viewStartX) > dayWidth) { // 上下翻页 滑动
					animateScroll(viewStartX > 0, viewStartX, viewWidth, 0);
					return true;
				}
                invalidate();
                viewStartX = 0;
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            gestureDetector.onTouchEvent(event);

            return true;
        // A cancelled gesture drops any partial flip and redraws this week in place.
        case MotionEvent.ACTION_CANCEL:
            gestureDetector.onTouchEvent(event);
            scrolling = false;
            isTouching = false;
            viewStartX = 0;
            scrollState = 0;
            invalidate();
            return true;
		}
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/**
	 * Quintic ease-out, f(t) = (t - 1)^5 + 1. For example, t = 0.5 gives 1 - 0.03125 = 0.96875, so
	 * most of the travel happens early in the animation.
	 */
	private class EaseOutInterpolator implements Interpolator {

		@Override
		public float getInterpolation(float input) {
			// Quintic ease..
			float value = (--input);
			value = value * value * value * value * value + 1;
			// (1 - value) * remainingDistance is the number of pixels still to go;
			// onScrollFinished is called once fewer than one pixel remains.
			if ((1.0f - value) * remainingDistance < 1) {
                onScrollFinished();
			}
			return value;
		}
	}

	/**
	 * Type 2 aligns the week to Calendar.MONDAY (2) and any other type aligns it to SUNDAY (1);
	 * nothing happens if weekStart already has that alignment. A selected Sunday is the first day
	 * of a Sunday-based week but the last day of a Monday-based one, which is why it moves by 6
	 * days instead of 1.
	 */
	public void setFirstDayType(int type) {
		if (type == 2) {
			if (weekStart.get(Calendar.DAY_OF_WEEK) == 1) {
				if (selectedDate.get(Calendar.DAY_OF_WEEK) == 1) {
					weekStart.add(Calendar.DATE, -6);
				} else {
					weekStart.add(Calendar.DATE, 1);
				}
				updateDays();
			}
		} else {
			if (weekStart.get(Calendar.DAY_OF_WEEK) == 2) {
				if (selectedDate.get(Calendar.DAY_OF_WEEK) == 1) {
					weekStart.add(Calendar.DATE, 6);
				} else {
					weekStart.add(Calendar.DATE, -1);
				}
				updateDays();
			}
		}
	}

	public void setOnDateChange(OnDateChangeListener mWeekViewListener) {
		this.dateChangeListener = mWeekViewListener;
	}

	/**
	 * call outside
	 * 
	 * @param date
	 */
	public void setSelected(Calendar date) {
		// Only recomputes the highlighted cell from the date; the listener is not notified.
		selectDate(date);
		invalidate();
	}

	/**
	 * Paints seven cells left to right: the selection oval or today ring, an optional holiday
	 * mark, the lunar label, the day number and an optional dot.
	 */
	private void drawDays(Canvas canvas) {

        // First day of week
        int firstDayOfWeek = context.getSharedPreferences("first_day", 0).getInt("first_day", 0);

		// Shifts the whole row down by a sixth of the screen height minus the status bar height;
		// every y coordinate below is relative to this offset.
		canvas.translate(0, ScreenUtils.getScreenHeight(getContext()) / 6 - ScreenUtils.getStatusBarHeight(getContext()));
		Calendar today = Calendar.getInstance();
		Calendar temp = (Calendar) weekStart.clone();
		for (int index = 0; index < 7; index++) {
			// Colours are reset on every cell because the selected cell switches all the text
			// paints to white.
			dayPaint.setColor(getResources().getColor(
					R.color.select_month_day_text));
			if (hasFestival[index]) {
				lunarPaint.setColor(Color.parseColor("#58c2ff"));
			} else {
				lunarPaint.setColor(getResources().getColor(
						R.color.select_month_lunar_text));
			}
			markPaint.setColor(Color.parseColor("#f9912f"));
            boolean showWeekend = firstDayOfWeek == 0 && index % 7 > 4;
            if (firstDayOfWeek != 0 && (index % 7 == 6 || index % 7 == 0)) {
                showWeekend = true;
            }
			holidayPaint.setColor(Color.argb(255, 255, 119, 0));
			weekendLunarPaint.setColor(Color.argb(255, 112, 116, 115));
			// The selected circle is centred in its cell with radius min(cell width, rowHeight) /
			// 2 - density. For example, width 150, rowHeight 120 and density 3 give radius 57. It
			// is drawn as a stroke and then filled with the same colour.
			if (selectedIndex == index) {
				// 日期选中
				float width = (contentWidth - padding * 2) * (1.0f) / 7;
				float radius = Math.min(width, rowHeight) * 0.5f - density;
				selectionRect.left = width * (index) + width / 2 - radius
						+ padding - selectionPadding;
				selectionRect.top = rowHeight / 2.0f - radius - selectionPadding;
				selectionRect.right = selectionRect.left + radius * 2
						+ selectionPadding * 2;
				selectionRect.bottom = selectionRect.top + radius * 2
						+ selectionPadding * 2;
				selectionPaint.setColor(Color.parseColor("#5d9bf8"));
				selectionPaint.setStyle(Paint.Style.STROKE);
				selectionPaint.setStrokeWidth(density * 1);
				canvas.drawOval(selectionRect, selectionPaint);
				selectionPaint.setStyle(Paint.Style.FILL);
				canvas.drawOval(selectionRect, selectionPaint);
				dayPaint.setColor(Color.WHITE);
				lunarPaint.setColor(Color.WHITE);
				markPaint.setColor(Color.WHITE);
				holidayPaint.setColor(Color.WHITE);
				weekendLunarPaint.setColor(Color.WHITE);
			} else if (isToday(index)) {
				// 今日
				float width = (contentWidth - padding * 2) * (1.0f) / 7;
				float radius = Math.min(width, rowHeight) * 0.5f - density;
				todayRect.left = width * (index) + width / 2 - radius + padding;
				todayRect.top = rowHeight / 2.0f - radius;
				todayRect.right = todayRect.left + radius * 2;
				todayRect.bottom = todayRect.top + radius * 2;
				canvas.drawArc(todayRect, 0, 360, true, todayRingPaint);
			}
			if (index != 0) {
				temp.add(Calendar.DAY_OF_MONTH, 1);
			}
			// A white oval of diameter 0.4 * min(cell width, rowHeight) - density is placed near
			// the cell's top-left, then a one-character mark is drawn on it. Type 1 uses workPaint
			// and type 2 uses restPaint, and selectionTextX supplies the vertical baseline.
			if (specialDayTypes != null) {
				if (specialDayTypes[index] == 1) {
					float rad = Math.min(getRectWidth(), rowHeight) * (0.4f)
							- density;
					RectF foxRF = new RectF();
					foxRF.left = markTextX[index] - 4 * density;
					foxRF.top = selectionTextX[index] - 15 * density;
					foxRF.right = foxRF.left + rad + selectionPadding * 2;
					foxRF.bottom = foxRF.top + rad + selectionPadding * 2;
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setColor(Color.parseColor("#ffffff"));
					paint.setStrokeWidth(density * 1);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawOval(foxRF, paint);
					canvas.drawText("\u4f11", markTextX[index],
							selectionTextX[index], workPaint);
				} else if (specialDayTypes[index] == 2) {
					float rad = Math.min(getRectWidth(), rowHeight) * (0.4f)
							- density;
					RectF foxRF = new RectF();
					foxRF.left = markTextX[index] - 4 * density;
					foxRF.top = selectionTextX[index] - 15 * density;
					foxRF.right = foxRF.left + rad + selectionPadding * 2;
					foxRF.bottom = foxRF.top + rad + selectionPadding * 2;
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setColor(Color.parseColor("#ffffff"));
					paint.setStrokeWidth(density * 1);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawOval(foxRF, paint);
					canvas.drawText("\u73ed", markTextX[index],
							selectionTextX[index], restPaint);
				}
			}

			if (showWeekend) {
				// Cells whose day number is 30 or more draw their label 1 dp further left.
				if (Integer.parseInt(dayTexts[index]) >= 30) {
					canvas.drawText(lunarTexts[index],
							lunarX[index] - 1 * density, lunarY[index],
							weekendLunarPaint);
				} else {
					canvas.drawText(lunarTexts[index], lunarX[index],
							lunarY[index], weekendLunarPaint);
				}
				canvas.drawText(dayTexts[index], dayNumberX[index],
						dayNumberY[index], holidayPaint);
			} else {
				if (Integer.parseInt(dayTexts[index]) >= 30) {
					canvas.drawText(lunarTexts[index],
							lunarX[index] - 1 * density, lunarY[index],
							lunarPaint);
				} else {
					canvas.drawText(lunarTexts[index], lunarX[index],
							lunarY[index], lunarPaint);
				}
				canvas.drawText(dayTexts[index], dayNumberX[index],
						dayNumberY[index], dayPaint);
			}

			// markedDays is indexed by day of month, not by cell, so it needs room for index 31;
			// when it is null, no dots are drawn. markDotY holds the dot's x centre.
			int day = Integer.parseInt(dayTexts[index]);
			if (markedDays != null && markedDays[day]) {
				canvas.drawCircle(markDotY[index], markTextY[index], 2.2f
						* density, markPaint);
			}
		}
	}

	/**
	 * 是否当前周
	 * 
	 * @param date
	 * @return
	 */
	public boolean isInCurrentWeek(Calendar date) {
		// Tests the half-open range from weekStart at midnight to seven days later. For example, a
		// date at 23:59 on the sixth day after weekStart is inside, and midnight of the seventh
		// day is not.
		Calendar weekS = (Calendar) weekStart.clone();
		weekS.set(Calendar.HOUR_OF_DAY, 0);
		weekS.set(Calendar.MINUTE, 0);
		weekS.set(Calendar.SECOND, 0);
		weekS.set(Calendar.MILLISECOND, 0);

		Calendar weekE = (Calendar) weekS.clone();

		weekE.add(Calendar.DATE, 7);
		return date.getTimeInMillis() >= weekS.getTimeInMillis()
				&& date.getTimeInMillis() < weekE.getTimeInMillis();
	}

	/**
	 * 暴露接口，设置日期
	 * 
	 * @param weekST
	 * @param selectedD
	 */
	public void setWeekDates(Calendar weekST, Calendar selectedD) {
		// Cloning keeps later changes to the caller's Calendars from moving this view. updateDays
		// then rebuilds every array that drawDays needs.
		this.weekStart = (Calendar) weekST.clone();
		this.selectedDate = (Calendar) selectedD.clone();
		updateDays();
	}

	/**
	 * 选择的是否今天
	 * 
	 * @param day
	 * @return
	 */
	private boolean isToday(int day) {
		// Compares year, month and day of weekStart + day with the current date, ignoring the time
		// of day.
		Calendar today = Calendar.getInstance();
		Calendar cal = (Calendar) weekStart.clone();
		cal.add(Calendar.DAY_OF_MONTH, day);
		return today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
				&& today.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) == cal
						.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * ObjectAnimator in animateScroll drives the "viewStartX" property through this setter; each
	 * float frame is truncated to whole pixels.
	 */
	public void setViewStartX(float f) {
		this.viewStartX = (int) f;
		invalidate();
	}

	public void setViewStartY(int starty) {
		// Offsets above maxOffsetY are clamped to it.
		viewStartY = starty > maxOffsetY ? maxOffsetY : starty;
		invalidate();
	}

	/**
	 * Forwards detector callbacks to the view's handlers and always returns true, so the detector
	 * keeps delivering the rest of the gesture.
	 */
	class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			handleDown(e);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			handleFling(e1, e2, velocityX, velocityY);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent,
				float deltaX, float deltaY) {

			handleScroll(downEvent, currentEvent, deltaX, deltaY);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!tapDisabled) {
				handleTap(e);
			}
			return true;
		}
	}

	/**
	 * 是否已到可滑动的边界
	 */
	private boolean isAtLimit(int deltaX) {
		Calendar tmp = (Calendar) weekStart.clone();
		tmp.add(Calendar.DAY_OF_MONTH, deltaX / Math.abs(deltaX));
		return DateUtils.isOutOfRange(deltaX, tmp);
	}

	/**
	 * Positive for the previous week, negative for the next one
	 * 
	 * @return true if the next view shows the following week
	 */
	private boolean switchWeek(int deltaX) {
		boolean next = true;
		WeekView view = (WeekView) viewFlipper.getNextView();
		view.weekStart = (Calendar) weekStart.clone();
		view.selectedDate = (Calendar) selectedDate.clone();
		if (deltaX > 0) {
			next = false;
			view.weekStart.add(Calendar.WEEK_OF_YEAR, -1);
		} else {
			view.weekStart.add(Calendar.WEEK_OF_YEAR, 1);
		}
		view.selectedDate = (Calendar)view.weekStart.clone();
		boolean isInCurrentWeek = view.isInCurrentWeek(Calendar.getInstance());
		if (isInCurrentWeek) {
			view.selectedDate = Calendar.getInstance();
		}
		refreshView(view);
		return next;
	}

	/**
	 * Fills dayTexts from weekStart; for example, a week starting on the 29th of a 31-day month
	 * reads 29, 30, 31, 1, 2, 3, 4. Labels are built before coordinates because lunarX measures
	 * lunarTexts.
	 */
	private void updateDays() {
		Calendar temp = (Calendar) weekStart.clone();
		for (int index = 0; index < 7; index++) {
			dayTexts[index] = "" + temp.get(Calendar.DAY_OF_MONTH);
			temp.add(Calendar.DAY_OF_MONTH, 1);
		}
		DateUtils.toWeekStart(temp, weekStart.get(Calendar.DAY_OF_WEEK));

		updateLunarLabels();
		// update coordinates
		float width = (contentWidth - padding * 2) * (1.0f) / 7;
		float x = padding;
		for (int index = 0; index < 7; index++) {
			dayNumberX[index] = (width - dayPaint.measureText(dayTexts[index])) / 2 + x;
			// Centres the text box vertically in the row, then raises it by a sixth of the row.
			// For example, rowHeight 120, ascent -30 and descent 8 give (120 + 22) * 0.5 - 20 =
			// 51.
			dayNumberY[index] = (rowHeight - (dayPaint.descent() + dayPaint.ascent())) * 0.5f
					- rowHeight / 6.0f;
			lunarX[index] = (width - lunarPaint.measureText(lunarTexts[index])) / 2 + x;
			lunarY[index] = dayNumberY[index] + 13 * density;

			markDotY[index] = width / 2 + x;

			markTextY[index] = lunarY[index] + density * 7;
			markTextX[index] = 3 * density + x;

			selectionTextX[index] = density * 9;

			x += width;
		}
		// Holiday data is cleared before the selection and special days are recomputed for the new
		// week.
		markedDays = null;
		specialDayTypes = null;
		selectDate(selectedDate);
		getSpecialDays();

		invalidate();
	}

	/**
	 * 选取
	 *
	 * @param point
	 */
	private void handleTap(MotionEvent point) {
		if (scrolling) {
			return;
		}
		float rad = point.getX();
		float width = contentWidth * (1.0f) / 7;
		float r = width;
		int oldIndex = selectedIndex;
		for (int index = 0; index < 7; index++) {
			boolean inThisCell = r > rad;
			if (inThisCell) {
				if (index != oldIndex) {
					if (selectedDate == null) {
						selectedDate = (Calendar) weekStart.clone();
						selectedDate.add(Calendar.DAY_OF_MONTH, index);
					} else {
						// Moves the existing selectedDate by the cell difference, which keeps it
						// on the same Calendar object the listener receives.
						selectedDate.add(Calendar.DAY_OF_MONTH, index
								- selectedIndex);
					}
					selectedIndex = index;
					onSelectionChanged(oldIndex, selectedIndex);

					float ra = Math.min(width, rowHeight) * 0.5f - 5;
					selectionRect.left = selectedIndex * width + width / 2 - ra;
					selectionRect.top = rowHeight / 2.0f - ra;
					selectionRect.right = selectionRect.left + ra * 2;
					selectionRect.bottom = selectionRect.top + ra * 2;
					if (dateChangeListener != null) {
						dateChangeListener.onDateChanged(selectedDate, false);
					}
					invalidate();

				}
				break;
			}
			r += width;
		}
	}

	/**
	 * 计算农历、节气与节日文字
	 */
	private void updateLunarLabels() {
		lunarTexts = new String[7];
		hasFestival = new boolean[7];
		HolidayManager hManager = new HolidayManager();
		Calendar temp = (Calendar) weekStart.clone();
		int day = temp.get(Calendar.DAY_OF_MONTH);
		int maxDay = temp.getActualMaximum(Calendar.DAY_OF_MONTH);
		int dayOfWeek = temp.get(Calendar.DAY_OF_WEEK);
		AlmanacHelper almanac = new AlmanacHelper(getContext());
		LunarDate lunar = new LunarDate(temp);
		int lunarDay = lunar.getDay();
		int lunarMonth = lunar.getMonth();
		int lunarMonthDays;
		if (lunar.isLeap()) {
			lunarMonthDays = LunarDate.getLeapMonthDays(lunar.getYear());
		} else {
			lunarMonthDays = LunarDate.getMonthDays(lunar.getYear(), lunar.getMonth() + 1);
		}
		for (int index = 0; index < 7; index++) {
			lunarTexts[index] = "";
			String lunarText;
			// On the first day of a lunar month the label is the month name, prefixed when the
			// month is leap.
			if (lunarDay == 1) {
				// 初一显示月份
				temp.set(Calendar.DAY_OF_MONTH, day);
				LunarDate monthStart = new LunarDate(temp);
				lunarText = monthStart.isLeap() ? "\u95f0" + monthStart.toString() : monthStart.toString();
			} else {
				lunarText = LunarDate.getDayName(lunarDay);
			}
			// Solar terms fall two per Gregorian month, at term indices month * 2 and month * 2 +
			// 1 (0-based month). For example, MONTH 2 gives indices 4 and 5.
			int[] termDays = {AlmanacHelper.getSolarTermDay(temp.get(Calendar.YEAR), (temp.get(Calendar.MONTH) + 1) * 2 - 2),
					AlmanacHelper.getSolarTermDay(temp.get(Calendar.YEAR), (temp.get(Calendar.MONTH) + 1) * 2 - 1)};
			Map<Integer, String> festivals = almanac.getFestivals(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH) + 1);
			Map<Integer, String> extraFestivals = almanac.getImportantDays(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH) + 1);
			String label;
			if (day != termDays[0] && day != termDays[1]) {
				if (festivals.containsKey(day)) {
					label = festivals.get(day);
					hasFestival[index] = true;
				} else if (extraFestivals.containsKey(day)) {
					label = extraFestivals.get(day);
					hasFestival[index] = true;
				} else {
					label = lunarText;
				}
			} else {
				// 节气
				label = almanac.getSolarTermName(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH) + 1, day);
				// A term name of one character or less is treated as no term, and the lunar text
				// is kept.
				if (label.length() > 1) {
					hasFestival[index] = true;
				} else {
					label = lunarText;
				}
			}
			String lunarFestival = hManager.getLunarFestival(lunarMonth, lunarDay, lunarMonthDays);
			if (lunarFestival.length() > 1) {
				// When a lunar festival falls on the first day of January, that day's solar
				// festival is used instead.
				if (temp.get(Calendar.MONTH) + 1 == 1 && day == 1) {
					label = hManager.getSolarFestival(temp.get(Calendar.MONTH), day, dayOfWeek);
				} else {
					label = lunarFestival;
				}
				hasFestival[index] = true;
			} else {
				String solarFestival = hManager.getSolarFestival(temp.get(Calendar.MONTH), day, dayOfWeek);
				if (solarFestival.length() > 1) {
					hasFestival[index] = true;
					label = solarFestival;
				}
			}
			lunarTexts[index] = label;
			lunarDay++;
			day++;
			dayOfWeek++;
			// When the Gregorian month ends, temp moves to the 1st of the next month so the
			// festival and term lookups use the new month.
			if (day > maxDay) {
				temp.add(Calendar.MONTH, 1);
				temp.set(Calendar.DAY_OF_MONTH, 1);
				maxDay = temp.getActualMaximum(Calendar.DAY_OF_MONTH);
				day = 1;
			}
			// When the lunar month ends, the lunar day, month and month length are read again from
			// the current Gregorian date.
			if (lunarDay > lunarMonthDays) {
				temp.set(Calendar.DAY_OF_MONTH, day);
				LunarDate nextLunar = new LunarDate(temp);
				lunarDay = nextLunar.getDay();
				lunarMonth = nextLunar.getMonth();
				if (nextLunar.isLeap()) {
					lunarMonthDays = LunarDate.getLeapMonthDays(nextLunar.getYear());
				} else {
					lunarMonthDays = LunarDate.getMonthDays(nextLunar.getYear(), nextLunar.getMonth() + 1);
				}
			}
			// Wraps 7 back to 1, matching Calendar's SUNDAY (1) to SATURDAY (7) numbering.
			if (dayOfWeek > 7) {
				dayOfWeek = 1;
			}
		}
	}

	private float[] dayNumberX;
	private float[] dayNumberY;
	private float[] lunarX;
	private float[] lunarY;
	private float[] markDotY;
	private float[] markTextX;
	private float[] markTextY;
	private float[] selectionTextX;
	/**
	 * This initializer runs after super(context), so getContext() is already available here.
	 */
	private float density = getContext().getResources().getDisplayMetrics().density; // 屏幕密度
	private float defaultRadius = 2 * density;

	private String[] dayTexts;
	private String[] lunarTexts;
	private boolean[] hasFestival; // 是否有节日
	private boolean[] markedDays;
	/**
	 * -1 means no cell is selected. selectDate can also produce values of 7 or more for dates
	 * outside the week, in which case no cell is highlighted.
	 */
	private int selectedIndex = -1;
	private RectF selectionRect = new RectF();
	private RectF todayRect = new RectF();

	private void initPaints(Context context) {
		sidePadding = (int) (density * 15);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		selectedIndex = -1;
		selectionPaint = new Paint();
		selectionPaint.setColor(Color.parseColor("#5d9bf8"));
		selectionPaint.setAntiAlias(true);

		dayPaint = new Paint();
		dayPaint.setColor(getResources().getColor(R.color.select_month_day_text));
		dayPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.weather_title) * density);
		dayPaint.setAntiAlias(true);

		todayRingPaint = new Paint();
		todayRingPaint.setStrokeWidth(density * 1);
		todayRingPaint.setColor(Color.parseColor("#5d9bf8"));
		todayRingPaint.setAntiAlias(true);
		todayRingPaint.setStyle(Paint.Style.STROKE);

		markPaint = new Paint();
		markPaint.setColor(Color.parseColor("#7fffffff"));
		markPaint.setAntiAlias(true);
		markPaint.setStyle(Paint.Style.FILL);

		lunarPaint = new Paint();
		lunarPaint.setColor(getResources().getColor(R.color.select_month_lunar_text));
		lunarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_day_text_size) * density);
		lunarPaint.setAntiAlias(true);

		holidayPaint = new Paint();
		holidayPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.weather_title) * density);
		holidayPaint.setAntiAlias(true);
		holidayPaint.setColor(Color.argb(255, 255, 119, 0));

		weekendLunarPaint = new Paint();
		weekendLunarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_day_text_size) * density);
		weekendLunarPaint.setAntiAlias(true);
		weekendLunarPaint.setColor(Color.argb(255, 112, 116, 115));

		restPaint = new Paint();
		restPaint.setFakeBoldText(true);//加粗
		restPaint.setTextSize((float) (10.67*density));
		restPaint.setColor(Color.parseColor("#ff3535"));
		restPaint.setStrokeWidth(density*0);
		restPaint.setStyle(Paint.Style.FILL);

        workPaint = new Paint();
        workPaint.setFakeBoldText(true);
        workPaint.setTextSize((float) (10.67*density));
        workPaint.setColor(Color.parseColor("#25a337"));
        workPaint.setStrokeWidth(density*0);
        workPaint.setStyle(Paint.Style.FILL);

		// Cell layout is based on the screen width minus a 15 dp side inset, not on the measured
		// view width.
		contentWidth = ScreenUtils.getScreenWidth(context) - sidePadding;

		dayNumberX = new float[7];
		dayNumberY = new float[7];
		lunarX = new float[7];
		lunarY = new float[7];
		markDotY = new float[7];
		markTextX = new float[7];
		markTextY = new float[7];
		selectionTextX = new float[7];
		dayTexts = new String[7];
	}

	private void onScrollFinished() {

	}

	private void onSelectionChanged(int oldIndex, int newIndex) {

	}

	/**
	 * STATE_TOUCH is tested with ==, while FLIPPING and Y_SCROLLING are bits tested with &.
	 */
	private static final int STATE_TOUCH = 1;
    private static final int FLIPPING = 1 << 6;
    private static final int Y_SCROLLING = 1 << 5;
	private int viewStartY;
	private int viewStartX;
	/**
	 * Accumulates the detector's scroll deltas since the down event; a positive total means the
	 * finger moved left. In STATE_TOUCH the axis is chosen once. A horizontal move that is still
	 * within the threshold, or is at the limit, stays in STATE_TOUCH and is checked again on the
	 * next event.
	 */
	private void handleScroll(MotionEvent downEvent,
			MotionEvent currentEvent, float deltaX, float deltaY) {
		onScrollFinished();
		if (isTouching) {
			scrollDistanceX = 0;
			scrollDistanceY = 0;
			isTouching = false;
		}
		scrollDistanceX += deltaX;
		scrollDistanceY += deltaY;
		int startX = (int) scrollDistanceX;
		int startY = (int) scrollDistanceY;
		int state = scrollState;
        if (state == STATE_TOUCH) {
			int absDx = Math.abs(startX);
			int absDy = Math.abs(startY);
			lastDirection = 0;
			if (absDx > absDy) {
				if (absDx > flingThreshold && !isAtLimit(startX)) {
					scrollState = FLIPPING;
                    this.viewStartX = startX;
                    switchWeek(-viewStartX);
                }
			} else {
                // Vertical movement is only recorded here; later scroll events in Y_SCROLLING are
                // ignored by this method.
                scrollState = Y_SCROLLING;
			}

        } else if ((state & FLIPPING) != 0) {
            this.viewStartX = startX;
            // If the drag crosses back over its start point, the neighbour is reloaded for the
            // other side. For example, +50 loads the next week, and a later -10 gives d = -1,
            // which loads the previous week.
            if (startX != 0) {
                int d = startX > 0 ? 1 : -1;
				if (lastDirection == 0) {
					lastDirection = d;
				} else if (d != lastDirection) {
					// 方向改变，重新准备相邻的一周
					switchWeek(-viewStartX);
					lastDirection = d;
				}
			}
			scrolling = true;
			invalidate();
        }
	}

	private void clearScrolling() {
		scrolling = false;
	}

	/**
	 * Animates viewStartX from startX to a full width on the drag's side. For example, width 1080
	 * and startX -300 give remainingDistance 780 and endX -1080.
	 */
	private View animateScroll(boolean direction, float startX, float endX, float velocity) {
		this.animating = true;
		this.remainingDistance = endX - Math.abs(startX);
		if (startX < 0) {
			endX *= -1;
		}
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "viewStartX",
					startX, endX);
			animator.setDuration(AnimDuration.getDuration(remainingDistance, Math.abs(endX), velocity)); // 滑走时间
			animator.setInterpolator(this.interpolator);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					//导航滑动
					viewStartX = 0;
					scrollState = 0;
					clearScrolling();

					// Both views are reset before the flip so the new current view draws
					// unshifted. Each view needs a listener from setOnDateChange, because the call
					// below has no null check.
					WeekView view = (WeekView) viewFlipper.getNextView();
					view.viewStartX = 0;
					view.scrollState = 0;
                    viewFlipper.showNextWithoutAnimation();
					view = (WeekView) viewFlipper.getCurrentView();
					view.dateChangeListener.onDateChanged(view.selectedDate, false);
					animating = false;
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animator.start();
		return null;
	}

	/**
	 * 按下时重置滑动状态
	 * 
	 * @param event
	 */
	private void handleDown(MotionEvent event) {
		scrollState = STATE_TOUCH;
		viewStartX = 0;
		flinging = false;
		invalidate();
	}

	/**
	 * 方向
	 */
	private int lastDirection;
	private boolean flinging;

	/**
	 * 快速滑动后翻页或复位
	 *
	 * @param downEvent
	 * @param currentEvent
	 * @param velocityX
	 * @param velocityY
	 */
	private void handleFling(MotionEvent downEvent, MotionEvent currentEvent,
			final float velocityX, float velocityY) {
		onScrollFinished();
		flinging = true;
		int state = scrollState;
        if ((state & FLIPPING) != 0) {
            animateScroll((int) currentEvent.getX() - (int) downEvent.getX() < 0, viewStartX, viewWidth, velocityX);
            return;
        }
        if ((state & Y_SCROLLING) == 0) {
			return;
		}
		scrollState = 0;
		viewStartX = 0;
	}

	/**
	 * 日期计算
	 *
	 * @param date
	 */
	private void selectDate(Calendar date) {
		selectedDate = (Calendar) date.clone();
		int oldIndex = selectedIndex;
		selectedIndex = date.get(Calendar.DAY_OF_YEAR)
				- weekStart.get(Calendar.DAY_OF_YEAR);
		if (selectedIndex < 0) {
			selectedIndex += weekStart.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		if (oldIndex != selectedIndex) {
			onSelectionChanged(oldIndex, selectedIndex);
		}
	}

}
