/*
 * Lists the InfoItems for one date through an InfoListAdapter that wraps the items list. setTime
 * clones the date, hands it to the adapter, reloads both item groups and notifies the adapter. The
 * touch overrides share vertical scrolling with the MonthScrollView set through setParent. While
 * that parent is scrolled away from its top, the list blocks the parent from intercepting. A
 * downward pull that starts with the list at its first row returns scrolling to the parent.
 * onTouchEvent reads parentScroll before any null check, so setParent must run before touches
 * arrive.
 */
package com.taltedex.weather.calendar.monthview;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import info.InfoItem;
import info.InfoItemLoader;
import adapter.InfoListAdapter;

public class InfoListView extends ListView {

    private InfoListAdapter adapter;
    private Calendar time;
    private MonthScrollView parentScroll;
    private int lastTouchY;
    private float density;
    /**
     * The same list instance is passed to the adapter; reloadItems refills it in place, so the
     * adapter sees new items after notifyDataSetChanged.
     */
    private ArrayList<InfoItem> items = new ArrayList<InfoItem>();

    public InfoListView(Context context, Calendar time, CalendarPage page) {
        super(context);
        setScrollContainer(false);
        setDivider(null);
        setCacheColorHint(0);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(0);
        setFocusable(false);
        setFocusableInTouchMode(false);

        density = getContext().getResources().getDisplayMetrics().density;
        setDividerHeight((int) (3 * density));


        this.time = Calendar.getInstance();
        // 0x7fffffff has bits 0 and 1 set, so both groups come from InfoItemLoader before the
        // adapter is built around the filled list.
        reloadItems(0x7fffffff);
        adapter = new InfoListAdapter(context, items);
        setAdapter(adapter);
    }

    /**
     * Keeps only items whose getType equals color; reloadItems uses type 0 for the primary group
     * and type 1 for the secondary group.
     */
    private List<InfoItem> filterItems(List<InfoItem> source, int color) {
        List<InfoItem> ls = new ArrayList<InfoItem>();
        for (InfoItem item : source) {
            if (item.getType() == color) {
                ls.add(item);
            }
        }
        return ls;
    }

    // Each set bit reloads its group; the other groups keep their previous items.
    private void reloadItems(int flag) {
        List<InfoItem> current = new ArrayList<InfoItem>();
        // The copy is needed because items is cleared next and the kept groups are taken from it.
        // With flag 2, secondary items are reloaded, type-0 items are carried over, and items of
        // any other type are dropped.
        current.addAll(items);
        items.clear();
        if ((flag & 1) > 0) {
            items.addAll(InfoItemLoader.loadPrimaryItems(getContext(), time));
        } else {
            items.addAll(filterItems(current, 0));
        }
        if ((flag & 2) > 0) {
            items.addAll(InfoItemLoader.loadSecondaryItems(getContext(), time));
        } else {
            items.addAll(filterItems(current, 1));
        }
        current.clear();
    }


    private void setParentScrollAble(boolean flag) {
        // The flag is inverted, so true lets the parent intercept again.
        parentScroll.requestDisallowInterceptTouchEvent(!flag);
    }

    public Calendar getTime() {
        return this.time;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When the parent is not at its top, a down event records the start Y and blocks the
        // parent, and an up event unblocks it; at the top the default ListView behavior applies.
        if (parentScroll != null && !parentScroll.isAtTop()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = (int) ev.getY();
                setParentScrollAble(false);
                return super.onInterceptTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                setParentScrollAble(true);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (parentScroll.isAtTop()) {
            return super.onTouchEvent(ev);
        }

        View c = getChildAt(0);

        if (parentScroll != null) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                int cur_y = (int) ev.getY();
                int subtop = 0;
                if (c != null) {
                    Rect rect = new Rect();
                    // rect.top is above 0 when the first row is partly scrolled out. A top of 0 or
                    // less together with position 0 means the list is at its very top.
                    c.getLocalVisibleRect(rect);
                    subtop = rect.top;
                }

                // The finger moved down since the last event. Moving up always keeps the parent
                // blocked so the list scrolls.
                if (lastTouchY < cur_y) {
                    // Pulling down at the top of the list hands scrolling back to the parent.
                    if (subtop <= 0 && getFirstVisiblePosition() == 0) {
                        setParentScrollAble(true);
                        return false;
                    } else {
                        setParentScrollAble(false);
                    }
                } else if (lastTouchY > cur_y) {
                    setParentScrollAble(false);
                }

                // Skipped when control is handed to the parent above, so the next move is compared
                // with the older Y.
                lastTouchY = cur_y;
            }
        }

        return super.onTouchEvent(ev);

    }


    public void setParent(MonthScrollView l) {
        parentScroll = l;
    }

    public void setTime(Calendar time) {
        this.time = (Calendar) time.clone();
        // The adapter is given the cloned calendar so it shares the list's date rather than the
        // caller's object.
        adapter.setTime(this.time);
        reloadItems(0x7FFFFFFF);
        adapter.notifyDataSetChanged();
    }

}
