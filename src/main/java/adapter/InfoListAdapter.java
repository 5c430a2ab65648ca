/*
 * Feeds a list view with InfoItem rows, reusing recycled row views and inflating
 * item_calendar_info only when none is offered. Each row shows the item's title and text. The
 * LunarInfo row alone gets a date prefix and a click listener, both built from the day that
 * setTime stores. Until setTime is called, that day is the moment the adapter was built.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.TimeFormat;

import java.util.Calendar;
import java.util.List;

import info.InfoItem;
import info.LunarInfo;

/**
 * The calendar page's entries for the chosen day. The lunar date entry also names the day itself
 * and opens its almanac screen.
 */
public class InfoListAdapter extends BaseAdapter {

    private final Context context;
    private final List<InfoItem> items;
    /**
     * The day used for the lunar row's prefix; setTime replaces it.
     */
    private Calendar time = Calendar.getInstance();

    public InfoListAdapter(Context context, List<InfoItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setTime(Calendar time) {
        this.time = time;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InfoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_calendar_info, parent, false);
        final InfoItem item = getItem(position);
        String text = item.getText();
        if (item instanceof LunarInfo) {
            // Calendar.MONTH counts from 0, so 1 is added: MONTH 2, DAY_OF_MONTH 5 gives "3月5日 ",
            // then the week name, two spaces and the item's text.
            text = (time.get(Calendar.MONTH) + 1) + "月" + time.get(Calendar.DAY_OF_MONTH) + "日 "
                    + TimeFormat.getWeekName(context, time.get(Calendar.DAY_OF_WEEK)) + "  " + text;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(((LunarInfo) item).getDetailIntent());
                }
            });
        } else {
            // Row views are recycled, so a view that once held the lunar row would keep its
            // listener; clearing it keeps other rows from opening the almanac.
            view.setOnClickListener(null);
        }
        ((TextView) view.findViewById(R.id.info_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.info_text)).setText(text);
        return view;
    }
}
