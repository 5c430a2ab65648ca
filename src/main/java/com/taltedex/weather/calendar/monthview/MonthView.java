/*
 * Draws a month grid of solar day numbers, lunar or festival labels, holiday badges, a selection
 * circle and a today ring, and switches months by horizontal drag or fling. init or setDate feeds
 * updateMonth, which finds the grid start and row count. buildGrid then fills the label arrays,
 * layoutCells turns them into per-cell text coordinates, and getSpecialDays fills the badge types;
 * onDraw reads all of these. Touches pass through a GestureDetector into handleScroll, handleFling
 * and handleTap. A horizontal drag prepares the sibling view held by the AnimatedViewFlipper
 * through switchMonth and draws it beside this one, and animateSwitch finishes the slide and flips
 * to that sibling.
 */
package com.taltedex.weather.calendar.monthview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
 * Every instance needs the flipper that holds its sibling view, so only the two-argument
 * constructor exists and the lint warning about standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class MonthView extends View {

    /**
     * Set on ACTION_DOWN and cleared by the first onScroll, which uses it to zero the drag totals;
     * handleScroll sets it again when a month switch is refused, so the next scroll starts a fresh
     * total.
     */
    private boolean pressed = false;
    /**
     * The first onDraw clamps offsetY once and then clears this flag.
     */
    private boolean needsLayout = true;
    private int viewHeight;

    private final AnimatedViewFlipper viewSwitcher;

    private final GestureDetector gestureDetector;

    /**
     * Static, so every instance shares it and each onSizeChanged overwrites it with width / 7;
     * ACTION_UP uses it as the drag distance that commits a month switch, e.g. a 1080 px wide view
     * gives 154 px.
     */
    private static int cellWidth = 32;
    private float density = getContext().getResources().getDisplayMetrics().density;

    /**
     * Pixels the switch animation still has to travel, set by animateSwitch and read by
     * QuintEaseOut on each frame.
     */
    private float remaining = 0;
    private final QuintEaseOut decelerator;
    /**
     * Minimum accumulated horizontal distance in pixels before a drag is taken as horizontal.
     */
    private static int flingThreshold = 16;

    /**
     * Sums of onScroll distances since the first scroll of the gesture; GestureDetector reports
     * distance as previous minus current position, so they grow positive when the finger moves
     * left or up.
     */
    private float totalDy;
    private float totalDx;

    /**
     * Bit flags for gestureMode, which is tested with & rather than ==; handleDown sets
     * FLING_UNDEFINED, meaning the drag direction is not decided yet.
     */
    private final static int FLING_HORIZONTAL = 0x40;
    private final static int FLING_VERTICAL = 0x20;
    private final static int FLING_UNDEFINED = 0x1;
    private final static int FLING_NONE = 0x0;
    private int gestureMode = FLING_NONE;

    /**
     * Horizontal drawing shift in pixels, equal to totalDx while dragging; positive means the grid
     * slides left to reveal the next month on the right.
     */
    private int offsetX;
    /**
     * Kept between 0 and maxOffsetY by setViewStartY, clampOffsetY and the vertical branch of
     * handleScroll.
     */
    private int offsetY;
    private int maxOffsetY;

    private boolean moved = false;
    private int padding = 8;
    private int weekCount;

    private Handler handler;

    /**
     * Per-cell arrays of length weekCount * 7, indexed row * 7 + column from gridStart; buildGrid
     * fills the text arrays and layoutCells the coordinates and inMonthFlags.
     */
    private boolean[] highlightFlags;
    private String[] dayNumbers;
    private Paint dayPaint;
    private float[] dotX;
    private float[] dotY;
    private Paint dotPaint;
    private Paint holidayPaint;
    private float[] lunarTextX;
    private float[] lunarTextY;
    private Paint weekdayPaint;
    private boolean[] inMonthFlags;
    private boolean[] markedDays;
    private boolean isCurrentMonth = false;
    private float[] dayNumberX;
    private float[] dayNumberY;
    private Paint arcPaint;
    private int rowHeight;
    private int gridMarginTop;
    /**
     * Row of the selected cell, selectedIndex / 7.
     */
    private int currentLine;
    /**
     * Date of cell 0, the first grid day, which can fall in the previous month.
     */
    private Calendar gridStart;
    /**
     * Cell index of the selected date in the grid, or -1 before any month is built.
     */
    private int selectedIndex = -1;
    private Calendar selected;
    private MonthViewContainer container;
    private Paint lunarPaint;
    private int sideMargin = 0;
    private String[] lunarTexts;
    /**
     * Number of previous-month cells before day 1, counted by updateMonth.
     */
    private int offsetDays;
    private float[] statusX;
    private float[] statusY;

    private Context context;
    /**
     * Column of day 1 counted with Monday as 0 and Sunday as 6.
     */
    private int weekStartIndex;
    private Calendar monthDate;
    private int firstDayType;
    /**
     * Badge type per cell from HolidayManager: 1 draws the 休 badge and 2 draws the 班 badge.
     */
    private int[] specialDayTypes;

    private float[] cornerValues = new float[8];
    private Paint ringPaint;
    private float cellPad;
    /**
     * Extra pixels added on every side of the selection oval.
     */
    private float strokeInset = 0;
    /**
     * True while the switch animation runs; onTouchEvent drops all touches until onAnimationEnd
     * clears it.
     */
    private boolean animatingSwitch = false;
    private WeekView.OnDateChangeListener dateChangedListener;
    private RectF rect = new RectF();
    private Paint restPaint;
    private Paint workPaint;

    /**
     * Builds the date of the cell by adding the position to gridStart, then compares year, month
     * and day with the current date.
     */
    private boolean isToday(int position) {
        Calendar today = Calendar.getInstance();
        Calendar gridPosition = (Calendar) this.gridStart.clone();
        gridPosition.add(Calendar.DAY_OF_MONTH, position);
        return today.get(Calendar.YEAR) == gridPosition.get(Calendar.YEAR) && today.get(Calendar.MONTH) == gridPosition.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) == gridPosition.get(Calendar.DAY_OF_MONTH);
    }

    public MonthView(Context context, AnimatedViewFlipper animatedViewFlipper) {
        super(context);
        ScreenUtils.init(getContext());
        setPadding(this.padding, 0, this.padding, 0);
        this.cellPad = 2.0f * this.density;
        Arrays.fill(this.cornerValues, this.cellPad);
        // Horizontal margin of 15 dp that initPaints subtracts from the screen width to get
        // contentWidth.
        this.sideMargin = (int) (this.density * 15.0f);
        this.context = context;
        this.viewSwitcher = animatedViewFlipper;
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        // With long press enabled, GestureDetector stops sending scroll events after a long press
        // fires, so a slow drag would stop moving the grid.
        this.gestureDetector.setIsLongpressEnabled(false);
        this.decelerator = new QuintEaseOut();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    // Lets the background refresh task rebuild a view's month on the main thread.
    static void refreshMonth(MonthView view, Calendar selected) {
        view.updateMonth(selected);
    }

    /**
     * The new thread only posts MainLooperRefresh back to the main looper, so newDay's updateMonth
     * still runs on the main thread, after the current touch event has been handled.
     */
    private void refreshInBackground(MonthView newDay) {
        new Thread(new RefreshTask(this, newDay)).start();
    }

    private int getEmptyPosition() {
        for (int i = 0; i < this.inMonthFlags.length; i++) {
            if (!this.inMonthFlags[i] && ((i > 0 && this.inMonthFlags[i - 1]) || this.inMonthFlags[i + 1])) {
                return i;
            }
        }
        return 42;
    }

    private int contentWidth;

    private float getRectWidth() {
        return ((float) (this.contentWidth - (this.padding * 2))) * 1.0f / 7.0f;
    }

    public int getCurrentLine() {
        return this.currentLine;
    }

    public int getLineHeight() {
        return this.rowHeight;
    }

    public int getMarginTop() {
        return this.gridMarginTop;
    }

    public Calendar getSelected() {
        return this.selected;
    }

    /**
     * Fills specialDayTypes for 42 cells: first the leading cells of the previous month, then
     * consecutive days from the 1st onward.
     */
    public void getSpecialDays() {
        this.specialDayTypes = new int[52];
        HolidayManager holidayManager = new HolidayManager();
        Calendar tmpCalendar = (Calendar) this.monthDate.clone();
        tmpCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int dayOfWeek = tmpCalendar.get(Calendar.DAY_OF_WEEK);
        Calendar firstCalendar = (Calendar) tmpCalendar.clone();
        // Turns the weekday of the 1st into a count of leading cells using the stored first_day
        // preference, e.g. a Wednesday 1st (4) gives 2 when the preference is 0 and 3 otherwise.
        if (dayOfWeek > 0) {
            int first = this.context.getSharedPreferences("first_day", 0).getInt("first_day", 0);
            if (first == 0) {
                if (dayOfWeek == 1) {
                    dayOfWeek = 6;
                } else {
                    dayOfWeek -= 2;
                }
            } else {
                dayOfWeek--;
            }
            firstCalendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
        }
        tmpCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Cells below dayOfWeek step firstCalendar through the leading days; every later cell
        // steps tmpCalendar from the 1st, running into the next month when needed.
        for (int i = 0; i < 42; i++) {
            if (dayOfWeek > i) {
                this.specialDayTypes[i] = holidayManager.getHolidayStatus(firstCalendar);
                firstCalendar.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                this.specialDayTypes[i] = holidayManager.getHolidayStatus(tmpCalendar);
                tmpCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.handler == null) {
            this.handler = getHandler();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        resetState();
        super.onDetachedFromWindow();
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        // Runs once after layout; later frames skip the clamp until needsLayout is set again.
        if (this.needsLayout) {
            int w = getWidth() - this.sideMargin;
            int h = getHeight();
            clampOffsetY(w, h);
            this.needsLayout = false;
        }
        canvas.save();
        // Shifts the whole grid by the drag offset before drawing this month.
        canvas.translate((float) (-this.offsetX), 0.0f);
        canvas.save();
        drawDays(canvas);
        canvas.restore();
        // In horizontal mode the sibling month is drawn one page width to the right (positive
        // offset) or left (negative), so the two grids move as one strip.
        if ((this.gestureMode & 64) != 0) {
            float translation = this.offsetX > 0 ? (float) this.pageWidth : -((float) this.pageWidth);
            canvas.translate(translation, -0.0f);
            MonthView next = (MonthView) this.viewSwitcher.getNextView();
            // Cleared so that the sibling's onDraw does not draw its own neighbour in turn.
            next.gestureMode = FLING_NONE;
            next.onDraw(canvas);
            canvas.translate(-translation, 0.0f);
        } else {
            canvas.translate((float) this.offsetX, -0.0f);
        }
        canvas.restore();
    }

    private int pageWidth;

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.pageWidth = width;
        this.viewHeight = height;
        // Updates the shared commit threshold used by ACTION_UP.
        cellWidth = width / 7;
        clampOffsetY(width, height);
    }

    private boolean remaining_settled = true;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused until the running switch animation ends.
        if (this.animatingSwitch) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.pressed = true;
                this.remaining_settled = true;
                // ACTION_DOWN goes to the detector so that handleDown resets offsetX, gestureMode
                // and flinged for the new gesture.
                this.gestureDetector.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                this.gestureDetector.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the drag and snaps the grid back to zero offset.
                this.gestureDetector.onTouchEvent(event);
                this.moved = false;
                this.gestureMode = FLING_NONE;
                this.offsetX = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                this.pressed = false;
                // The detector runs first because it calls onFling from ACTION_UP, and handleFling
                // sets flinged, which the check below reads.
                this.gestureDetector.onTouchEvent(event);
                if (!this.remaining_settled) {
                    this.remaining_settled = true;
                    this.offsetX = 0;
                    invalidate();
                    return true;
                } else if (this.flinged) {
                    return true;
                } else {
                    if (this.moved) {
                        this.moved = false;
                        invalidate();
                    }
                    // A drag longer than one column commits the switch, e.g. 200 px against 154 px
                    // animates to the sibling; a shorter drag snaps back to offset 0.
                    if ((this.gestureMode & FLING_HORIZONTAL) != 0) {
                        if (Math.abs(this.offsetX) > cellWidth) {
                            animateSwitch(this.offsetX > 0, (float) this.offsetX, (float) this.pageWidth, 0.0f);
                            return true;
                        }
                        invalidate();
                        this.offsetX = 0;
                    }
                    return true;
                }
            default:
                // Other actions go to the detector first and then to the base View handling.
                if (this.gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)) {
                    return true;
                }
                return false;
        }
    }

    //设置周的第一天类型
    public void setFirstDayType(int firstDayType) {
        this.firstDayType = firstDayType;
        // Rebuilds the grid for the new week start while keeping the current selection.
        updateMonth(this.selected);
    }

    //设置日期改变监听事件
    public void setOnDateChangedListener(WeekView.OnDateChangeListener onDateChangedListener) {
        this.dateChangedListener = onDateChangedListener;
    }

    //设置监听父类
    public void setParent(MonthViewContainer parent) {
        this.container = parent;
    }

    //设置选择的时间
    public void setSelected(Calendar selected) {
        // A date in another month rebuilds the grid first, so setSelectedDate computes its index
        // against the right gridStart.
        if (!DateUtils.isSameMonth(selected, this.monthDate)) {
            setDate(getContext(), selected, selected);
        }
        setSelectedDate(selected);
        invalidate();
    }

    /**
     * animateSwitch's ObjectAnimator finds this setter through the property name "viewStartX", so
     * renaming it stops the slide animation.
     */
    public void setViewStartX(float startX) {
        this.offsetX = (int) startX;
        invalidate();
    }

    /**
     * Values above maxOffsetY are cut to maxOffsetY.
     */
    public void setViewStartY(int startY) {
        int i = this.maxOffsetY;
        if (startY <= i) {
            i = startY;
        }
        this.offsetY = i;
        invalidate();
    }

    /**
     * x / |x| gives +1 or -1, so x must not be 0; both callers in handleScroll pass a non-zero
     * distance. A true result makes handleScroll refuse the month switch.
     */
    private boolean isMonthSwitchable(int x) {
        Calendar tmpCalendar = (Calendar) this.monthDate.clone();
        tmpCalendar.add(Calendar.MONTH, x / Math.abs(x));
        return DateUtils.isOutOfRange(x, tmpCalendar);
    }

    /**
     * Fills the label arrays for weekCount * 7 cells while walking three counters in step from
     * gridStart: solar day, lunar day and weekday. Each label starts as the lunar day name, or the
     * lunar month name on lunar day 1. A solar-term, month festival or important-day entry
     * replaces it, and a lunar or solar festival from HolidayManager replaces all of these. Any
     * replaced label sets highlightFlags.
     */
    private void buildGrid() {
        this.lunarTexts = new String[(this.weekCount * 7)];
        this.dayNumbers = new String[(this.weekCount * 7)];
        this.highlightFlags = new boolean[(this.weekCount * 7)];
        HolidayManager holidayManager = new HolidayManager();
        Calendar calendar = (Calendar) this.gridStart.clone();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        AlmanacHelper almanacHelper = new AlmanacHelper(getContext());
        // Day numbers of the month's two solar terms, at term indices month * 2 - 2 and month * 2
        // - 1 with a 1-based month, e.g. March gives 4 and 5.
        int[] jieQiStringIds = {AlmanacHelper.getSolarTermDay(this.monthDate.get(Calendar.YEAR), ((this.monthDate.get(Calendar.MONTH) + 1) * 2) - 2), AlmanacHelper.getSolarTermDay(this.monthDate.get(Calendar.YEAR), ((this.monthDate.get(Calendar.MONTH) + 1) * 2) - 1)};
        Map<Integer, String> festivals = almanacHelper.getFestivals(this.monthDate.get(Calendar.YEAR), this.monthDate.get(Calendar.MONTH) + 1);
        Map<Integer, String> importantDateMap = almanacHelper.getImportantDays(this.monthDate.get(Calendar.YEAR), this.monthDate.get(Calendar.MONTH) + 1);
        // Lunar state for the first cell; after this it only advances by one each cell, and it is
        // recomputed when lunarDay passes the length of its lunar month.
        LunarDate lunarDate = new LunarDate(calendar);
        int lunarDay = lunarDate.getDay();
        int lunarMonth = lunarDate.getMonth();
        int lunarDaysInMonth = lunarDate.isLeap() ? LunarDate.getLeapMonthDays(lunarDate.getYear()) : LunarDate.getMonthDays(lunarDate.getYear(), lunarDate.getMonth() + 1);
        int i = 0;
        while (i < this.weekCount * 7) {
            this.lunarTexts[i] = "";
            this.dayNumbers[i] = String.valueOf(day);
            String lunar = "";
            if (lunarDay == 1) {
                // calendar is otherwise moved only at month rollovers, so its day is set to the
                // current cell before it is converted to a lunar date.
                calendar.set(Calendar.DAY_OF_MONTH, day);
                LunarDate tmp = new LunarDate(calendar);
                if (tmp.isLeap()) {
                    lunar = "闰" + tmp.toString();
                } else {
                    lunar = tmp.toString();
                }
            } else {
                lunar = LunarDate.getDayName(lunarDay);
            }
            // Matches only the day number, not the month, so a leading or trailing cell with the
            // same number is also checked for a term name; names of length 1 or less are ignored.
            if (day == jieQiStringIds[0] || day == jieQiStringIds[1]) {
                String jq = almanacHelper.getSolarTermName(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, day);
                if (jq.length() > 1) {
                    lunar = jq;
                    this.highlightFlags[i] = true;
                }
            } else if (calendar.get(Calendar.MONTH) == this.monthDate.get(Calendar.MONTH) && festivals.containsKey(Integer.valueOf(day))) {
                lunar = festivals.get(Integer.valueOf(day));
                this.highlightFlags[i] = true;
            } else if (calendar.get(Calendar.MONTH) == this.monthDate.get(Calendar.MONTH) && importantDateMap.containsKey(Integer.valueOf(day))) {
                lunar = importantDateMap.get(Integer.valueOf(day));
                this.highlightFlags[i] = true;
            }
            // A lunar festival wins over every label set above; on 1 January the solar festival
            // replaces it.
            String tmpStr = holidayManager.getLunarFestival(lunarMonth, lunarDay, lunarDaysInMonth);
            if (tmpStr.length() > 1) {
                if (calendar.get(Calendar.MONTH) + 1 == 1 && day == 1) {
                    tmpStr = holidayManager.getSolarFestival(calendar.get(Calendar.MONTH), day, dayOfWeek);
                }
                lunar = tmpStr;
                this.highlightFlags[i] = true;
            } else {
                String solarFestival = holidayManager.getSolarFestival(calendar.get(Calendar.MONTH), day, dayOfWeek);
                if (solarFestival.length() > 1) {
                    lunar = solarFestival;
                    this.highlightFlags[i] = true;
                }
            }
            this.lunarTexts[i] = lunar;
            lunarDay++;
            day++;
            dayOfWeek++;
            // Rolls the solar day into the next month, e.g. after 31 January the next cell is 1
            // February.
            if (day > daysInMonth) {
                calendar.add(Calendar.MONTH, 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                day = 1;
            }
            // Past the end of the lunar month, the lunar day, month and month length are read
            // again from the current solar date.
            if (lunarDay > lunarDaysInMonth) {
                calendar.set(Calendar.DAY_OF_MONTH, day);
                LunarDate newLunarDate = new LunarDate(calendar);
                lunarDay = newLunarDate.getDay();
                lunarMonth = newLunarDate.getMonth();
                lunarDaysInMonth = newLunarDate.isLeap() ? LunarDate.getLeapMonthDays(newLunarDate.getYear()) : LunarDate.getMonthDays(newLunarDate.getYear(), newLunarDate.getMonth() + 1);
            }
            // Weekday runs 1 to 7 as in Calendar.DAY_OF_WEEK.
            if (dayOfWeek > 7) {
                dayOfWeek = 1;
            }
            i++;
        }
    }

    /**
     * Computes text baselines, dot and badge positions for every cell from the labels of buildGrid
     * and the paints, so buildGrid and initPaints must run first.
     */
    private void layoutCells() {
        int month = this.monthDate.get(Calendar.MONTH);
        Calendar calendar = (Calendar) this.gridStart.clone();
        // The first row starts one gridMarginTop below the top of the view.
        int dy = (this.gridMarginTop * 3) / 3;
        this.dayNumberX = new float[(this.weekCount * 7)];
        this.dayNumberY = new float[(this.weekCount * 7)];
        this.lunarTextX = new float[(this.weekCount * 7)];
        this.lunarTextY = new float[(this.weekCount * 7)];
        this.dotX = new float[(this.weekCount * 7)];
        this.dotY = new float[(this.weekCount * 7)];
        this.inMonthFlags = new boolean[(this.weekCount * 7)];
        this.statusX = new float[(this.weekCount * 7)];
        this.statusY = new float[(this.weekCount * 7)];
        int cellIndex = 0;
        float rectWidth = getRectWidth();
        for (int row = 0; row < this.weekCount; row++) {
            float dx = (float) this.padding;
            for (int col = 0; col < 7; col++) {
                // Centres the day number in its column, e.g. a 150 px column and 40 px of text
                // puts it 55 px from the column's left edge.
                this.dayNumberX[cellIndex] = ((rectWidth - this.dayPaint.measureText(this.dayNumbers[cellIndex])) / 2.0f) + dx;
                // Centres the text vertically in the row and then lifts it by a sixth of the row,
                // e.g. row 120, ascent -30, descent 8 gives (120 + 22) * 0.5 - 20 = 51 below the
                // row top.
                this.dayNumberY[cellIndex] = ((float) dy) + (((((float) this.rowHeight) - (this.dayPaint.descent() + this.dayPaint.ascent())) * 0.5f) - (((float) this.rowHeight) / 6.0f));
                this.lunarTextX[cellIndex] = ((rectWidth - this.lunarPaint.measureText(this.lunarTexts[cellIndex])) / 2.0f) + dx;
                // Lunar label sits 13 dp under the day number, the event dot 7 dp under the lunar
                // label.
                this.lunarTextY[cellIndex] = this.dayNumberY[cellIndex] + (this.density * 13.0f);
                this.dotX[cellIndex] = (rectWidth / 2.0f) + dx;
                this.dotY[cellIndex] = this.lunarTextY[cellIndex] + (this.density * 7.0f);
                // Marks cells inside the displayed month; drawing greys the other cells, and
                // handleTap uses this array's length as the cell count.
                this.inMonthFlags[cellIndex] = calendar.get(Calendar.MONTH) == month;
                this.statusX[cellIndex] = dx + (3.0f * this.density);
                this.statusY[cellIndex] = ((float) dy) + (9.0f * this.density);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                cellIndex++;
                dx += rectWidth;
            }
            // Each row takes rowHeight plus one gridMarginTop of gap.
            dy += this.gridMarginTop + this.rowHeight;
        }
    }

    /**
     * Rebuilds all per-cell data for monthDate, then redraws. selected may be null: it then picks
     * today for the current month, or the 1st otherwise.
     */
    private void updateMonth(Calendar selected) {
        // Mutates monthDate to the 1st, which setSelectedDate relies on when it turns a day of
        // month into a cell index.
        this.monthDate.set(Calendar.DAY_OF_MONTH, 1);
        this.weekCount = DateUtils.getWeekCount(this.monthDate, this.firstDayType);
        this.gridStart = (Calendar) this.monthDate.clone();
        this.offsetDays = 0;
        // Steps back from the 1st to the configured week start, e.g. a Wednesday 1st with Sunday
        // (1) as first day gives offsetDays 3. firstDayType must be a Calendar.DAY_OF_WEEK value 1
        // to 7, or this loop never ends.
        while (this.gridStart.get(Calendar.DAY_OF_WEEK) != this.firstDayType) {
            this.gridStart.add(Calendar.DAY_OF_YEAR, -1);
            this.offsetDays++;
        }
        this.weekStartIndex = this.monthDate.get(Calendar.DAY_OF_WEEK);
        // Sunday (1) maps to 6 and every other weekday to its value minus 2, e.g. Wednesday (4)
        // becomes 2.
        if (this.weekStartIndex == 1) {
            this.weekStartIndex = 6;
        } else {
            this.weekStartIndex -= 2;
        }
        // Gap above each row, e.g. a 600 px view with 5 rows of 100 px gives 20 px.
        this.gridMarginTop = (this.viewHeight / this.weekCount) - this.rowHeight;
        boolean isCurrentMonth = isCurrentMonth(this.monthDate);
        this.isCurrentMonth = isCurrentMonth;
        if (selected == null) {
            if (isCurrentMonth) {
                setSelectedDate(Calendar.getInstance());
            } else {
                setSelectedDate(this.monthDate);
            }
        } else {
            setSelectedDate(selected);
        }
        // Old badge data belongs to the previous month, so it is dropped before the arrays are
        // rebuilt.
        this.markedDays = null;
        this.specialDayTypes = null;
        // Order matters: layoutCells measures the strings from buildGrid and sizes arrays to
        // weekCount, and getSpecialDays runs last.
        buildGrid();
        layoutCells();
        getSpecialDays();
        invalidate();
    }

    private void resetState() {
        this.needsLayout = false;
        this.moved = false;
    }

    private void setSelectedDate(Calendar selected2) {
        this.selected = (Calendar) selected2.clone();
        this.selectedIndex = (selected2.get(Calendar.DAY_OF_MONTH) - this.monthDate.get(Calendar.DAY_OF_MONTH)) + this.offsetDays;
        this.currentLine = this.selectedIndex / 7;
    }

    /**
     * Paints must exist before setDate, because layoutCells measures text with dayPaint and
     * lunarPaint and getRectWidth reads contentWidth.
     */
    public void init(Calendar monthDate2, int firstDayType2, int viewHeight2) {
        this.firstDayType = firstDayType2;
        this.viewHeight = viewHeight2;
        this.rowHeight = ScreenUtils.getRowHeight(getContext());
        initPaints(getContext());
        setDate(getContext(), monthDate2, null);
    }

    private boolean isCurrentMonth(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH);
    }

    /**
     * Only caps offsetY at maxOffsetY; the size arguments are not read.
     */
    private void clampOffsetY(int measuredWidth, int measuredHeight) {
        if (this.offsetY > this.maxOffsetY) {
            this.offsetY = this.maxOffsetY;
        }
    }

    private int scrollDirection;

    /**
     * Animates offsetX from start to a full page width in the drag direction, then flips the
     * flipper to the prepared sibling and notifies that sibling's listener.
     */
    private View animateSwitch(boolean increase, float start, float end, float velocity) {
        this.animatingSwitch = true;
        // Distance still to cover, e.g. a 1080 px page dragged 300 px leaves 780.
        this.remaining = end - Math.abs(start);
        // A negative start means the drag went right, so the target becomes -pageWidth.
        if (start < 0.0f) {
            end *= -1.0f;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "viewStartX", start, end);
        // Duration comes from AnimDuration based on the remaining distance, the full distance and
        // the fling velocity (0 after a plain release).
        anim.setDuration(AnimDuration.getDuration(this.remaining, Math.abs(end), velocity));
        anim.setInterpolator(this.decelerator);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Resets both views' offsets and modes before the flip so neither draws shifted; after
            // the flip the new current view reports its selection with false, marking a change not
            // made by a tap.
            @Override
            public void onAnimationEnd(Animator animation) {
                MonthView.this.offsetX = 0;
                MonthView.this.gestureMode = 0;
                MonthView next = (MonthView) MonthView.this.viewSwitcher.getNextView();
                next.offsetX = 0;
                next.gestureMode = 0;
                MonthView.this.viewSwitcher.showNextWithoutAnimation();
                MonthView view = (MonthView) MonthView.this.viewSwitcher.getCurrentView();
                view.dateChangedListener.onDateChanged(view.selected, false);
                MonthView.this.animatingSwitch = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        anim.start();

        return null;
    }

    /**
     * Draws weekCount rows of 7 cells: selection or today circle, badge, lunar label and day
     * number. Paint colours are reset for every cell because earlier cells may have changed them.
     */
    private void drawDays(Canvas canvas) {
        float dy = (this.gridMarginTop * 3.0f) / 3.0f;
        //获取设置是什么一天
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("first_day", 0);
        // With first_day 0 the last two columns use the weekend paints; with any other value the
        // first and last columns do.
        int senselect = sharedPreferences.getInt("first_day", 0);
        int day = 0;
        for (int i = 0; i < this.weekCount; i++) {
            for (int j = 0; j < 7; j++) {
                this.dayPaint.setColor(getResources().getColor(R.color.day_text_color));
                this.dotPaint.setColor(Color.parseColor("#f9912f"));
                if (this.highlightFlags[day]) {
                    this.lunarPaint.setColor(Color.parseColor("#58c2ff"));
                } else {
                    this.lunarPaint.setColor(getResources().getColor(R.color.day_text_lunar_color));
                }
                boolean value = false;
                if (senselect == 0 && j % 7 > 4) {
                    value = true;
                }
                if (senselect != 0 && (j % 7 == 6 || j % 7 == 0)) {
                    value = true;
                }
                this.holidayPaint.setColor(Color.argb(255, 255, 119, 0));
                this.weekdayPaint.setColor(Color.argb(255, 112, 116, 115));
                // Selected cell gets a filled circle and all its text turns white; a selected cell
                // outside the month is not greyed, because the grey branches below skip
                // selectedIndex.
                if (this.selectedIndex == day) {
                    float rectWidth = getRectWidth();
                    // Radius is half of the smaller cell side minus 1 dp, e.g. 150 px by 120 px at
                    // density 3 gives 57 px.
                    float radius = (Math.min(rectWidth, (float) this.rowHeight) * 0.5f) - (this.density * 1.0f);
                    this.rect.left = ((((float) j) * rectWidth) + (rectWidth / 2.0f)) - radius + ((float) this.padding);
                    this.rect.left -= this.strokeInset;
                    this.rect.top = (this.rowHeight / 2.0f) - radius + dy;
                    this.rect.top -= this.strokeInset;
                    this.rect.right = this.rect.left + radius + radius + (this.strokeInset * 2.0f);
                    this.rect.bottom = (this.rect.top + radius) + radius + (this.strokeInset * 2.0f);
                    this.ringPaint.setColor(Color.parseColor("#5d9bf8"));
                    this.ringPaint.setStyle(Paint.Style.STROKE);
                    this.ringPaint.setStrokeWidth(this.density * 1.0f);
                    canvas.drawOval(this.rect, this.ringPaint);
                    this.ringPaint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(this.rect, this.ringPaint);
                    this.dayPaint.setColor(Color.WHITE);
                    this.lunarPaint.setColor(Color.WHITE);
                    this.dotPaint.setColor(Color.WHITE);
                    this.holidayPaint.setColor(Color.WHITE);
                    this.weekdayPaint.setColor(Color.WHITE);
                } else if (this.inMonthFlags[day] && isToday(day)) {
                    float rectWidth = getRectWidth();
                    float radius = (Math.min(rectWidth, (float) this.rowHeight) * 0.5f) - (this.density * 1.0f);
                    this.rect.left = (((((float) j) * rectWidth) + (rectWidth / 2.0f)) - radius) + ((float) this.padding);
                    this.rect.top = ((this.rowHeight / 2.0f) - radius) + dy;
                    this.rect.right = this.rect.left + radius + radius;
                    this.rect.bottom = (this.rect.top + radius) + radius;
                    canvas.drawArc(this.rect, 0, 360, true, this.arcPaint);
                }
                if (this.markedDays != null && this.markedDays[day + 1 + 1]) {
                    canvas.drawCircle(this.dotX[day], this.dotY[day], this.density * 2.2f, this.dotPaint);
                }
                // Draws the 休 or 班 badge in the cell's top-left corner over a small white oval;
                // cells outside the month are greyed unless selected.
                if (this.specialDayTypes != null) {
                    if (day >= 0 && this.specialDayTypes.length > day && this.specialDayTypes[day] == 1) {
                        float rectWidth = getRectWidth();
                        float radius = (Math.min(rectWidth, (float) this.rowHeight) * 0.4f) - (this.density * 1.0f);
                        RectF rect2 = new RectF();
                        rect2.left = this.statusX[day] - (this.density * 4.0f);
                        rect2.top = this.statusY[day] - (15.0f * this.density);
                        rect2.right = rect2.left + radius + (this.strokeInset * 2.0f);
                        rect2.bottom = (rect2.top + radius) + (this.strokeInset * 2.0f);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColor(Color.parseColor("#ffffff"));
                        paint.setStrokeWidth(this.density * 1.0f);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawOval(rect2, paint);
                        if (this.inMonthFlags[day] || this.selectedIndex == day) {
                            this.workPaint.setColor(Color.parseColor("#25a337"));
                        } else {
                            this.workPaint.setColor(this.context.getResources().getColor(R.color.month_day_number_color));
                        }
                        canvas.drawText("休", this.statusX[day], this.statusY[day], this.workPaint);
                    } else if (day >= 0 && this.specialDayTypes.length > day && this.specialDayTypes[day] == 2) {
                        float rectWidth = getRectWidth();
                        float radius = (Math.min(rectWidth, (float) this.rowHeight) * 0.4f) - (1.0f * this.density);
                        RectF rect2 = new RectF();
                        rect2.left = this.statusX[day] - (4.0f * this.density);
                        rect2.top = this.statusY[day] - (15.0f * this.density);
                        rect2.right = rect2.left + radius + (this.strokeInset * 2.0f);
                        rect2.bottom = (rect2.top + radius) + (this.strokeInset * 2.0f);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColor(Color.parseColor("#ffffff"));
                        paint.setStrokeWidth(this.density * 1.0f);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawOval(rect2, paint);
                        if (this.inMonthFlags[day] || this.selectedIndex == day) {
                            this.restPaint.setColor(Color.parseColor("#ff3535"));
                        } else {
                            this.restPaint.setColor(this.context.getResources().getColor(R.color.month_day_number_color));
                        }
                        canvas.drawText("班", this.statusX[day], this.statusY[day], this.restPaint);
                    }
                }
                // Weekend columns use holidayPaint for the number and weekdayPaint for the label;
                // other columns use dayPaint and lunarPaint.
                if (value) {
                    if (!this.inMonthFlags[day] && this.selectedIndex != day) {
                        this.weekdayPaint.setColor(this.context.getResources().getColor(R.color.month_day_number_color));
                        this.holidayPaint.setColor(this.context.getResources().getColor(R.color.month_day_number_color));
                    }
                    // Day numbers 30 and 31 move the label 1 dp left.
                    if (Integer.parseInt(this.dayNumbers[day]) >= 30) {
                        canvas.drawText(this.lunarTexts[day], this.lunarTextX[day] - (this.density * 1.0f), this.lunarTextY[day], this.weekdayPaint);
                    } else {
                        canvas.drawText(this.lunarTexts[day], this.lunarTextX[day], this.lunarTextY[day], this.weekdayPaint);
                    }
                    canvas.drawText(this.dayNumbers[day], this.dayNumberX[day], this.dayNumberY[day], this.holidayPaint);
                } else {
                    if (!this.inMonthFlags[day] && this.selectedIndex != day) {
                        this.dayPaint.setColor(this.context.getResources().getColor(R.color.month_day_number_color));
                        this.lunarPaint.setColor(this.context.getResources().getColor(R.color.month_day_number_color));
                    }
                    if (Integer.parseInt(this.dayNumbers[day]) >= 30) {
                        canvas.drawText(this.lunarTexts[day], this.lunarTextX[day] - (this.density * 1.0f), this.lunarTextY[day], this.lunarPaint);
                    } else {
                        canvas.drawText(this.lunarTexts[day], this.lunarTextX[day], this.lunarTextY[day], this.lunarPaint);
                    }
                    canvas.drawText(this.dayNumbers[day], this.dayNumberX[day], this.dayNumberY[day], this.dayPaint);
                }
                day++;
            }
            dy += (float) (this.gridMarginTop + this.rowHeight);
        }
    }

    /**
     * Quintic ease-out, 1 + (t - 1)^5, e.g. t = 0.5 gives 0.96875, so most of the slide happens
     * early.
     */
    private class QuintEaseOut implements Interpolator {
        public QuintEaseOut() {
        }

        @Override
        public float getInterpolation(float t) {
            float f = t - 1.0f;
            float update = (f * f * f * f * f) + 1.0f;
            // Calls onScrollReset once less than one pixel of the remaining distance is left to
            // travel.
            if ((1.0f - update) * MonthView.this.remaining < 1.0f) {
                MonthView.this.onScrollReset();
            }
            return update;
        }
    }

    /**
     * Forwards each detector callback to MonthView and returns true, so the detector counts the
     * event as handled.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            MonthView.this.handleDown(e);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MonthView.this.handleFling(e1, e2, velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MonthView.this.handleScroll(e1, e2, distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            MonthView.this.handleTap(e);
            return true;
        }
    }

    private boolean flinged;

    private void handleDown(MotionEvent ev) {
        // Equals FLING_UNDEFINED, so handleScroll's first scroll chooses the direction.
        this.gestureMode = FLING_NONE | FLING_UNDEFINED;
        this.offsetX = 0;
        this.flinged = false;
        invalidate();
    }

    /**
     * Sets flinged so that ACTION_UP, which runs after this call, leaves the animation alone.
     */
    private void handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        onScrollReset();
        this.flinged = true;
        if ((this.gestureMode & FLING_HORIZONTAL) != 0) {
            int dx = ((int) e2.getX()) - ((int) e1.getX());
            // A horizontal fling always completes the switch, at the fling velocity, in the
            // direction already dragged.
            animateSwitch(dx < 0, (float) this.offsetX, (float) this.pageWidth, velocityX);
            return;
        }
        if ((this.gestureMode & FLING_VERTICAL) != 0) {
            this.gestureMode = 0;
            this.offsetX = 0;
        }
    }

    /**
     * Adds the scroll distance to the totals; the first scroll decides between horizontal and
     * vertical, and later scrolls move offsetX or handle a change of direction.
     */
    private void handleScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        onScrollReset();
        // First scroll of this touch: the totals restart from zero.
        if (this.pressed) {
            this.totalDx = 0.0f;
            this.totalDy = 0.0f;
            this.pressed = false;
        }
        this.totalDx += dx;
        this.totalDy += dy;
        int intDx = (int) this.totalDx;
        int intDy = (int) this.totalDy;
        if (this.gestureMode == FLING_UNDEFINED) {
            int absDistanceX = Math.abs(intDx);
            int absDistanceY = Math.abs(intDy);
            this.scrollDirection = 0;
            // Horizontal when |dx| * 3 > |dy|, e.g. dx 30, dy 60 gives 90 > 60; it commits only
            // once |dx| passes 16 px. Otherwise |dy| must pass 64 px for vertical, e.g. dx 10, dy
            // 80.
            if (absDistanceX * 3 > absDistanceY) {
                if (absDistanceX > flingThreshold) {
                    // The sibling is loaded with the month on the side the finger moves toward; a
                    // refusal sets pressed so the totals restart on the next scroll.
                    if (!isMonthSwitchable(intDx)) {
                        //水平
                        this.gestureMode = FLING_HORIZONTAL;
                        this.offsetX = intDx;
                        switchMonth(-this.offsetX);
                    } else {
                        this.pressed = true;
                    }
                }
            } else if (absDistanceY > 64) {
                //竖直
                this.gestureMode = FLING_VERTICAL;
                MonthViewContainer monthViewContainer = this.container;
                if (monthViewContainer != null) {
                    monthViewContainer.releaseParentIntercept();
                }
            }
        } else if ((this.gestureMode & FLING_HORIZONTAL) != 0) {
            // offsetX follows the total drag directly.
            this.offsetX = intDx;
            if (this.offsetX != 0) {
                int direction;
                if (this.offsetX > 0) {
                    direction = 1;
                } else {
                    direction = -1;
                }
                // A change of sign reloads the sibling with the month on the other side, or
                // returns to undecided mode when that month is refused.
                if (this.scrollDirection == 0) {
                    this.scrollDirection = direction;
                } else if (direction != this.scrollDirection) {
                    if (!isMonthSwitchable(this.offsetX)) {
                        switchMonth(-this.offsetX);
                        this.scrollDirection = direction;
                    } else {
                        this.pressed = true;
                        this.offsetX = 0;
                        this.scrollDirection = 0;
                        this.gestureMode = FLING_UNDEFINED;
                    }
                }
            }
        }
        // Keeps offsetY between 0 and maxOffsetY in vertical mode.
        if ((this.gestureMode & FLING_VERTICAL) != 0) {
            if (this.offsetY < 0) {
                this.offsetY = 0;
            } else if (this.offsetY > this.maxOffsetY) {
                this.offsetY = this.maxOffsetY;
            }
        }
        // Set so ACTION_UP redraws and handleTap ignores a tap that ends a drag.
        this.moved = true;
        invalidate();
    }

    private void onScrollReset() {
    }

    /**
     * Maps the tap to a cell by stepping down rows and across columns, selects that date, and
     * posts the listener call.
     */
    private void handleTap(MotionEvent e) {
        if (this.remaining_settled && !this.moved) {
            // Columns here are contentWidth / 7, e.g. 1050 px gives 150 px, so x 400 is column 2.
            float singleCellWidth = ((float) this.contentWidth) * 1.0f / 7.0f;
            float dx = 0;
            float dy = (float) ((this.gridMarginTop * 3) / 3);
            float y = e.getY();
            float x = e.getX();
            int row = 0;
            // Each step passes one row plus its gap, e.g. gap 20 and row 100: y 250 is past 120
            // and 240, giving row 2.
            while (y > dy + ((float) this.rowHeight)) {
                dy += (float) (this.rowHeight + this.gridMarginTop);
                row++;
            }
            int col = 0;
            while (x > dx + singleCellWidth) {
                dx += singleCellWidth;
                col++;
            }
            int tappedIndex = (row * 7) + col;
            // Taps below the last row give an index past the grid and are ignored.
            if (tappedIndex >= this.inMonthFlags.length) {
                return;
            }

            this.selectedIndex = tappedIndex;
            this.currentLine = row;
            // Date is gridStart plus the index, so a leading or trailing cell selects a day in the
            // next or previous month.
            this.selected = (Calendar) this.gridStart.clone();
            this.selected.add(Calendar.DAY_OF_MONTH, this.selectedIndex);
            invalidate();
            this.selected.get(Calendar.DAY_OF_MONTH);
            if (this.dateChangedListener != null) {
                // The listener runs in a later message on this thread's looper, after the current
                // touch has been handled.
                Handler tapHandler = new Handler();
                tapHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MonthView.this.dateChangedListener.onDateChanged(MonthView.this.selected, true);
                    }
                });
            }
        }
    }

    /**
     * Loads the flipper's next view with the neighbouring month: dx > 0 means previous, otherwise
     * next. Returns true for the next month.
     */
    private boolean switchMonth(int dx) {
        boolean toNextMonth = true;
        MonthView newDay = (MonthView) this.viewSwitcher.getNextView();
        newDay.monthDate = (Calendar) this.monthDate.clone();
        if (dx > 0) {
            toNextMonth = false;
            newDay.monthDate.add(Calendar.MONTH, -1);
        } else {
            newDay.monthDate.add(Calendar.MONTH, 1);
        }
        // The current month uses today's date; any other month is set to the 1st.
        if (DateUtils.isSameMonth(Calendar.getInstance(), newDay.monthDate)) {
            newDay.monthDate = Calendar.getInstance();
        } else {
            newDay.monthDate.set(Calendar.DAY_OF_MONTH, 1);
        }
        refreshInBackground(newDay);
        return toNextMonth;
    }

    /**
     * monthDate is cloned, so updateMonth's move to the 1st does not change the caller's Calendar.
     */
    public void setDate(Context context2, Calendar selected2, Calendar controlDate) {
        this.monthDate = (Calendar) selected2.clone();
        this.rowHeight = ScreenUtils.getRowHeight(context2);
        updateMonth(controlDate);
    }

    /**
     * Reloads only the badge types; labels and layout stay as they are.
     */
    public void refresh() {
        getSpecialDays();
        invalidate();
    }

    private void initPaints(Context context) {
        // Width comes from the screen, not from the view, so it is known before the first layout.
        this.contentWidth = ScreenUtils.getScreenWidth(context) - this.sideMargin;

        this.ringPaint = new Paint();
        this.ringPaint.setColor(Color.parseColor("#5d9bf8"));
        this.ringPaint.setAntiAlias(true);
        this.dayPaint = new Paint();
        this.dayPaint.setColor(getResources().getColor(R.color.day_text_color));
        // The dimension is already in pixels and is multiplied by density again.
        this.dayPaint.setTextSize(((float) getResources().getDimensionPixelSize(R.dimen.default_text_size)) * this.density);
        this.dayPaint.setAntiAlias(true);
        this.arcPaint = new Paint();
        this.arcPaint.setStrokeWidth(this.density * 1.0f);
        this.arcPaint.setColor(Color.parseColor("#5d9bf8"));
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStyle(Paint.Style.STROKE);

        this.dotPaint = new Paint();
        this.dotPaint.setColor(Color.parseColor("#f9912f"));
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setStyle(Paint.Style.FILL);

        this.holidayPaint = new Paint();
        this.holidayPaint.setTextSize(((float) getResources().getDimensionPixelSize(R.dimen.default_text_size)) * this.density);
        this.holidayPaint.setAntiAlias(true);
        this.holidayPaint.setColor(Color.argb(255, 255, 119, 0));
        this.weekdayPaint = new Paint();
        this.weekdayPaint.setTextSize(((float) getResources().getDimensionPixelSize(R.dimen.small_text_size)) * this.density);
        this.weekdayPaint.setAntiAlias(true);
        this.weekdayPaint.setColor(Color.argb(255, 112, 116, 115));
        this.lunarPaint = new Paint();
        this.lunarPaint.setColor(getResources().getColor(R.color.day_text_lunar_color));
        this.lunarPaint.setTextSize(((float) getResources().getDimensionPixelSize(R.dimen.small_text_size)) * this.density);
        this.lunarPaint.setAntiAlias(true);
        this.restPaint = new Paint();
        this.restPaint.setFakeBoldText(true);
        // Badge text is 10.67 dp.
        this.restPaint.setTextSize((float) ((((double) this.density) * 10.67d)));
        this.restPaint.setColor(Color.parseColor("#ff3535"));
        this.restPaint.setStrokeWidth(this.density * 0.0f);
        this.restPaint.setStyle(Paint.Style.FILL);
        this.workPaint = new Paint();
        this.workPaint.setFakeBoldText(true);
        this.workPaint.setTextSize((float) ((((double) this.density) * 10.67d)));
        this.workPaint.setColor(Color.parseColor("#25a337"));
        this.workPaint.setStrokeWidth(this.density * 0.0f);
        this.workPaint.setStyle(Paint.Style.FILL);
    }
}
