/*
 * Shows one day's almanac in an activity: the date, lunar text, year, month and day labels from
 * AlmanacHelper, the fields of an AlmanacInfo, loaded yi and ji texts, and a horizontal list of
 * twelve two-hour periods. Every way of changing the day (previous and next buttons, the today
 * button, the date picker opened from the header, and left or right swipes) changes the shared
 * selectedDate and then calls refresh. refresh runs showDate before updateShichen because showDate
 * fills jiriTimes, which the period list reads. Touch events reach a GestureDetector through
 * dispatchTouchEvent, and a swipe inflates a fresh page into the ViewSwitcher, animates to it and
 * drops the old one. createContentView rebinds the view fields each time, so they always point at
 * the newest page.
 */
package com.taltedex.weather.calendar.huangli;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.calendar.view.picker.DatePickerDialog;
import com.taltedex.weather.entities.LunarDate;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.utils.StringUtils;
import s4.SlideAnimations;
import u4.ShichenAdapter;
import v4.AlmanacInfo;
import v4.DailyFortuneLoader;
import holiday.HolidayManager;
import com.taltedex.weather.utils.AppUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class HuangLiDetail extends AppCompatActivity {
    /**
     * Formats the wall-clock time in updateShichen; no locale is given, so the device default
     * applies.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Index i matches EARTHLY_BRANCHES[i]; all entries start as null and parseJiriTimes replaces
     * the array. updateShichenList reads indices 0 to 11, so a replacement is expected to hold at
     * least twelve entries.
     */
    private String[] jiriTimes = new String[12];
    /**
     * The day being shown. Handlers change this one Calendar in place with add or set, so its time
     * of day carries over between days; only the today button swaps in a fresh instance.
     */
    private Calendar selectedDate;
    private TextView dateText;
    private TextView ganZhiText;
    private TextView lunarText;
    private TextView todayButton;
    /**
     * Shared with ShichenAdapter by reference; updateShichenList clears and refills this same list
     * so the adapter sees the new items.
     */
    private List<HashMap<String, Object>> shichenList = new ArrayList<>();
    private ViewSwitcher viewSwitcher;
    private GestureDetector gestureDetector = null;
    /**
     * Limits each touch sequence to one fling: onDown sets it true and the first fling handled
     * sets it false.
     */
    private boolean canFling = true;
    private View contentView;
    private Button prevDayButton;
    private Button nextDayButton;
    private ShichenAdapter shichenAdapter;
    /**
     * Indexed by the period number computed in updateShichen, where index 0 covers hours 23 and 0.
     */
    private static final String[] SHICHEN_NAMES = new String[]{"子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时"};
    /**
     * Same order as SHICHEN_NAMES; these single characters label the list items.
     */
    private static final String[] EARTHLY_BRANCHES = new String[]{"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};



    /**
     * Order matters: showDate calls parseJiriTimes, and updateShichen then builds the list from
     * the refreshed jiriTimes.
     */
    private void refresh() {
        this.showDate(this.selectedDate);
        this.updateShichen();
    }

    /**
     * Every touch passes through the detector before normal dispatch, so swipes are seen even when
     * a child view consumes the event. The detector's result is ignored, so children still receive
     * every event.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_huangli);
        AppUtils2.setStatusBarColor(this, Color.parseColor("#ff5f5f"));
        // Defaults to now. A "date" extra wins over "jiriTime", and either one holds epoch
        // milliseconds.
        this.selectedDate = Calendar.getInstance();
        if (this.getIntent().hasExtra("date")) {
            this.selectedDate.setTimeInMillis(this.getIntent().getLongExtra("date", Calendar.getInstance().getTimeInMillis()));
        } else if (this.getIntent().hasExtra("jiriTime")) {
            this.selectedDate.setTimeInMillis(this.getIntent().getLongExtra("jiriTime", Calendar.getInstance().getTimeInMillis()));
        }

        // Created before the first page is added, so swipes work as soon as the activity shows.
        this.gestureDetector = new GestureDetector(new SwipeGestureListener());
        this.viewSwitcher = (ViewSwitcher) this.findViewById(R.id.huangli_switcher);
        this.viewSwitcher.setLongClickable(true);
        this.viewSwitcher.setFocusableInTouchMode(true);
        // The switcher starts with this single page; each swipe adds one page and removes the old
        // one, so it holds at most two children.
        this.viewSwitcher.addView(this.createContentView());
        this.refresh();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the activity with a slide-to-the-right transition instead of the
            // default; returning true consumes the key.
            this.finish();
            this.overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Rebuilds twelve map items keyed "shichen" and "jishi" from EARTHLY_BRANCHES and jiriTimes,
     * then tells the adapter the data changed.
     */
    private void updateShichenList(int currentShichen) {
        // Clearing keeps the same list object the adapter was built with; assigning a new list
        // would leave the adapter holding the old items.
        if (this.shichenList != null) {
            this.shichenList.clear();
        } else {
            this.shichenList = new ArrayList<HashMap<String, Object>>();
        }
        for (int i = 0; i < 12; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("shichen", EARTHLY_BRANCHES[i]);
            item.put("jishi", this.jiriTimes[i]);
            shichenList.add(item);
        }

        this.shichenAdapter.notifyDataSetChanged();
        // Resets the horizontal scroll of the period box to a small fixed offset each time the
        // list is rebuilt.
        this.contentView.findViewById(R.id.huangli_shichen_box).scrollTo(10, 0);
    }

    /**
     * Inflates a new page and rebinds every view field and click listener to it; after a swipe
     * these fields no longer reference the old page's views.
     */
    private void initContentView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        this.contentView = new View(this);
        this.contentView = inflater.inflate(R.layout.huangli_content, null);
        RelativeLayout topLayout = (RelativeLayout) this.contentView.findViewById(R.id.huangli_top);
        RelativeLayout middleLayout = (RelativeLayout) this.contentView.findViewById(R.id.huangli_middle);
        this.dateText = (TextView) this.contentView.findViewById(R.id.huangli_date);
        this.ganZhiText = (TextView) this.contentView.findViewById(R.id.huangli_ganzhi);
        this.lunarText = (TextView) this.contentView.findViewById(R.id.huangli_lunar);
        ((RelativeLayout) this.contentView.findViewById(R.id.huangli_date_layout)).setOnClickListener(this.datePickerClickListener);
        this.ganZhiText.setOnClickListener(this.datePickerClickListener);
        this.lunarText.setOnClickListener(this.datePickerClickListener);
        this.dateText.setOnClickListener(this.datePickerClickListener);
        this.todayButton = (TextView) this.contentView.findViewById(R.id.huangli_today);
        this.todayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hidden at once; showDate then sets it GONE, because the new selectedDate is
                // today.
                HuangLiDetail.this.todayButton.setVisibility(View.INVISIBLE);
                // A fresh instance carries the current time of day, unlike the in-place day
                // arithmetic used elsewhere.
                HuangLiDetail.this.selectedDate = Calendar.getInstance();
                HuangLiDetail.this.refresh();
            }
        });
        this.prevDayButton = (Button) this.contentView.findViewById(R.id.huangli_prev);
        this.prevDayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calendar.add rolls across month and year ends; for example, 1 March minus one
                // day gives the last day of February.
                HuangLiDetail.this.selectedDate.add(Calendar.DAY_OF_MONTH, -1);
                HuangLiDetail.this.refresh();
            }
        });
        this.nextDayButton = (Button) this.contentView.findViewById(R.id.huangli_next);
        this.nextDayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HuangLiDetail.this.selectedDate.add(Calendar.DAY_OF_MONTH, 1);
                HuangLiDetail.this.refresh();
            }
        });
    }

    /**
     * Used both on create and on every swipe; returns the page just inflated by initContentView.
     */
    private View createContentView() {
        this.initContentView();
        return this.contentView;
    }

    /**
     * Works out which two-hour period the current moment falls in and whether that moment belongs
     * to the shown day, then installs a new adapter with that index.
     */
    private void updateShichen() {
        long timeInMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // Index of the current two-hour period; 23:00 already belongs to the first one
        int shiAn = calendar.get(Calendar.HOUR_OF_DAY);
        shiAn = (shiAn % 24);
        // Maps hours to periods by (hour + 1) / 2: hour 0 gives 0, hours 1 and 2 give 1, hours 13
        // and 14 give 7, hour 22 gives 11 and hour 23 gives 12.
        shiAn = ((shiAn + 1) / 2);
        // Hour 23 wraps to period 0, the first period of the next day.
        if (shiAn == 12) {
            shiAn = 0;
        }
        String hour = SHICHEN_NAMES[shiAn];
        StringBuilder sb = new StringBuilder();
        // The index is kept here only when the shown day is today and the time is before 23:00.
        if (this.selectedDate != null && this.selectedDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && this.selectedDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && this.selectedDate.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.HOUR_OF_DAY) < 23) {
            sb.append(hour + "(" + timeFormat.format(calendar.getTime()) + ")&nbsp;");
        } else {
            // From 23:00 the current period counts toward tomorrow, so the index is kept only if
            // the shown day is tomorrow. At 23:30 on the 5th, showing the 6th keeps index 0, while
            // showing the 5th gives -1.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            if (this.selectedDate != null && this.selectedDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && this.selectedDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && this.selectedDate.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
                sb.append(hour + "(" + timeFormat.format(calendar.getTime()) + ")&nbsp;");
            } else {
                // -1 marks that the shown day does not contain the current moment.
                shiAn = (-1);
            }
        }

        RecyclerView recyclerView = (RecyclerView) this.contentView.findViewById(R.id.huangli_shichen_list);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A new adapter is created on every refresh and receives the period index and the shared
        // list.
        this.shichenAdapter = new ShichenAdapter(this, shiAn, shichenList);
        recyclerView.setAdapter(this.shichenAdapter);
        this.updateShichenList(shiAn);
    }

    /**
     * Opens the picker at selectedDate's year, zero-based Calendar month and day.
     */
    private View.OnClickListener datePickerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DatePickerDialog dialog = new DatePickerDialog(HuangLiDetail.this, true, HuangLiDetail.this.selectedDate.get(Calendar.YEAR), HuangLiDetail.this.selectedDate.get(Calendar.MONTH), HuangLiDetail.this.selectedDate.get(Calendar.DAY_OF_MONTH));
            dialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePickerDialog picker) {
                    // Calendar.set takes a zero-based month and keeps the existing time of day;
                    // only the date fields change.
                    HuangLiDetail.this.selectedDate.set(picker.getYear(), picker.getMonth(), picker.getDay());
                    HuangLiDetail.this.refresh();
                }
            });
            dialog.show();
        }
    };


    /**
     * Fills the page header and almanac fields for the given date, which refresh always passes as
     * selectedDate; the today check reads selectedDate directly.
     */
    private void showDate(Calendar date) {
        Calendar today = Calendar.getInstance();
        if (this.selectedDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && this.selectedDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) && this.selectedDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            this.todayButton.setVisibility(View.GONE);
        } else {
            this.todayButton.setVisibility(View.VISIBLE);
        }

        LunarDate lunarDate = new LunarDate(date);
        // With Locale.CHINA this pattern gives year, month and day without zero padding.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);

        dateText.setText(dateFormat.format(date.getTime()) );
        lunarText.setText(lunarDate.getLunarText());
        HolidayManager holidayManager = new HolidayManager();
        String holidayName = holidayManager.getDayLabel(this, date);
        boolean flag = holidayName != null && !holidayName.equals("");
        int year = date.get(Calendar.YEAR);
        // AlmanacHelper lookups receive a one-based month, unlike Calendar.
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);

        AlmanacHelper local = new AlmanacHelper(this);
        int dayIndex = local.getDayIndex(year, month, day);
        String dayGanZhi = local.getDayGanZhi(year, month, day);
        String yearGanZhi = AlmanacHelper.getYearGanZhi(year, month, day);
        String monthText = local.getMonthGanZhi(year, month, day) + this.getString(R.string.huangli_month);
        String dayText = local.getDayGanZhi(year, month, day) + this.getString(R.string.huangli_day);
        String yearAnimal = AlmanacHelper.getYearAnimal(year, month, day);
        String weekday = TimeFormat.getWeekName(this, date.get(Calendar.DAY_OF_WEEK));

        // Joins the year label with its animal and year suffix, then the month label, day label
        // and weekday, separated by two spaces.
        ganZhiText.setText(yearGanZhi + "(" + yearAnimal + ")" + this.getString(R.string.huangli_year) + "  " + monthText + "  " + dayText + "  " + weekday);
        date.get(Calendar.YEAR);
        date.get(Calendar.MONTH);
        date.get(Calendar.DAY_OF_MONTH);
        // Passes the first and second characters of the day label as two separate arguments, so
        // the label must hold at least two characters.
        AlmanacInfo item = AlmanacFactory.create(date, dayGanZhi.substring(0, 1), dayGanZhi.substring(1, 2));
        // Must run before updateShichen, which reads jiriTimes.
        parseJiriTimes(item);

        TextView yi = (TextView) this.contentView.findViewById(R.id.huangli_yi);
        TextView tvJi = (TextView) this.contentView.findViewById(R.id.huangli_ji);
        // With no almanac item, these detail fields keep their current text.
        if (item != null) {
            ((TextView)this.contentView.findViewById(R.id.huangli_chong_text)).setText(this.getString(R.string.huangli_chong) + "-" + item.getChong());
            ((TextView)this.contentView.findViewById(R.id.huangli_pengzu_text)).setText(this.getString(R.string.huangli_pengzu) + "-" + item.getPengZu());
            ((TextView)this.contentView.findViewById(R.id.huangli_jishen_text)).setText(this.getString(R.string.huangli_jishen) + "-" + item.getJiShen());
            ((TextView)this.contentView.findViewById(R.id.huangli_xiongshen_text)).setText(this.getString(R.string.huangli_xiongshen) + "-" + item.getXiongShen());
            ((TextView)this.contentView.findViewById(R.id.huangli_caishen_text)).setText(this.getString(R.string.huangli_caishen) + "-" + item.getCaiShen());
            ((TextView)this.contentView.findViewById(R.id.huangli_fortune)).setText(item.getFortune());
            ((TextView)this.contentView.findViewById(R.id.huangli_wuxing)).setText(item.getWuXing());
            TextView tvYi = (TextView)this.contentView.findViewById(R.id.huangli_yi_summary);
            // An empty or null yi value falls back to a fixed text.
            if (item.getYi() != null && !item.getYi().equals("")) {
                tvYi.setText(item.getYi());
            } else {
                tvYi.setText("乙不栽植千株不长亥不嫁娶不利新郎");
            }

            ((TextView)this.contentView.findViewById(R.id.huangli_ji_summary)).setText(item.getJi());
            ((TextView)this.contentView.findViewById(R.id.huangli_zhishen)).setText(item.getZhiShen() + " " + item.getXingXiu());
        }
        // These placeholders stay unless the loaded data has at least two parts and the matching
        // part is non-empty.
        yi.setText("暂无");
        tvJi.setText("暂无");
        SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dateKey = keyFormat.format(date.getTime());
        DailyFortuneLoader fortuneLoader = new DailyFortuneLoader();
        String fortuneData = fortuneLoader.load(dateKey, this);
        String yiText;
        String text;
        if (!StringUtils.isEmpty(fortuneData)) {
            // Stored as "yi|ji"
            String[] parts = fortuneData.split("\\|");
            if (parts != null && parts.length > 1) {
                if (!StringUtils.isEmpty(parts[0])) {
                    yiText = parts[0].replace(" ", "   ");
                    yi.setText(yiText);
                }

                if (!StringUtils.isEmpty(parts[1])) {
                    text = parts[1].replace(" ", "   ");
                    tvJi.setText(text);
                }
            }
        }

        // Overwrites the fortune text set from the almanac item above with a second lookup by
        // dayIndex plus one and the day label.
        text = fortuneLoader.load(dayIndex + 1, dayGanZhi, this);
        ((TextView) this.contentView.findViewById(R.id.huangli_fortune)).setText(text);
    }

    /**
     * Replaces jiriTimes with the JSON array's strings. A null item, empty text or JSON that fails
     * to parse leaves the array unchanged, so the previous day's values remain. An error while
     * reading entries leaves a new array holding only the entries read so far, with the rest null.
     */
    private void parseJiriTimes(AlmanacInfo almanac) {
        if (almanac == null) {
            return;
        }
        try {
            String s = almanac.getJiriTimes();
            if (!StringUtils.isEmpty(s)) {
                JSONArray jsonArray = new JSONArray(s);
                int length = jsonArray.length();
                jiriTimes = new String[length];

                for (int i = 0; i < length; i++) {
                    jiriTimes[i] = jsonArray.getString(i);
                }
            }
        } catch (JSONException ignored) {
        }

    }

    /**
     * Turns mostly horizontal flings into day changes, with a slide animation between two pages.
     */
    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Re-arms flinging at the start of each touch sequence.
         */
        public boolean onDown(MotionEvent event) {
            HuangLiDetail.this.canFling = true;
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean b = true;
            if (HuangLiDetail.this.canFling && e1 != null && e2 != null) {
                // The first fling in a sequence disarms flinging whether or not it changes the
                // day.
                HuangLiDetail.this.canFling = false;
                // Mostly horizontal swipe to the left: next day
                if (e2 != null && e1.getX() - e2.getX() > 200.0F && Math.abs(velocityX) > 200.0F && Math.abs(velocityX) > Math.abs(velocityY) && e2.getY() - e1.getY() < 100.0F && e1.getY() - e2.getY() < 100.0F) {
                    HuangLiDetail.this.selectedDate.add(Calendar.DAY_OF_MONTH, 1);
                    // The new page is inflated first so that refresh below fills it;
                    // createContentView has already pointed the view fields at it.
                    HuangLiDetail.this.viewSwitcher.addView(HuangLiDetail.this.createContentView());
                    HuangLiDetail.this.viewSwitcher.setInAnimation(SlideAnimations.inFromRight());
                    HuangLiDetail.this.viewSwitcher.setOutAnimation(SlideAnimations.outToLeft());
                    // With two children and index 0 shown, showPrevious wraps to index 1, the new
                    // page, just as showNext does in the other branch. Removing index 0 then drops
                    // the old page.
                    HuangLiDetail.this.viewSwitcher.showPrevious();
                    HuangLiDetail.this.viewSwitcher.removeViewAt(0);
                    HuangLiDetail.this.refresh();
                // Mostly horizontal swipe to the right: previous day
                } else if (e2 != null && e2.getX() - e1.getX() > 200.0F && Math.abs(velocityX) > 200.0F && Math.abs(velocityX) > Math.abs(velocityY) && e2.getY() - e1.getY() < 100.0F && e1.getY() - e2.getY() < 100.0F) {
                    HuangLiDetail.this.selectedDate.add(Calendar.DAY_OF_MONTH, -1);
                    HuangLiDetail.this.viewSwitcher.addView(HuangLiDetail.this.createContentView());
                    HuangLiDetail.this.viewSwitcher.setInAnimation(SlideAnimations.inFromLeft());
                    HuangLiDetail.this.viewSwitcher.setOutAnimation(SlideAnimations.outToRight());
                    HuangLiDetail.this.viewSwitcher.showNext();
                    HuangLiDetail.this.viewSwitcher.removeViewAt(0);
                    HuangLiDetail.this.refresh();
                } else {
                    b = false;
                }

                // True only when a day change happened.
                return b;
            } else {
                return false;
            }
        }

        /**
         * Taps and long presses are not handled; false reports them as not consumed.
         */
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        public void onLongPress(MotionEvent event) {

        }

        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }
    }
}
