/*
 * Shows up to six calendar entries, each with a name formatted by
 * LivingIndexDialog.formatLimitNumber and a day label. The constructor copies the given entries
 * into the adapter's own list, so a null list gives zero rows, and later changes to the caller's
 * list are not shown. onBindViewHolder parses each entry's date with the shared yyyy-MM-dd format
 * and picks the label from DateUtils.dayDiff.
 */
package com.taltedex.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.taltedex.weather.LivingIndexDialog;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.TimeFormatter;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LimitItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<CityWeather.CalendarInfo> items = new ArrayList<>();
    /**
     * One instance is reused for every bind; dates must follow its yyyy-MM-dd pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public LimitItemAdapter(Context context, List<CityWeather.CalendarInfo> items) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {

        if (this.items == null)
            return 0;

        // Caps the row count at 6: 9 entries show 6, and 4 entries show 4.
        return this.items.size() <= 6 ? this.items.size() : 6;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        LimitItemViewHolder mHolder = (LimitItemViewHolder) viewHolder;

        mHolder.itemView.setTag(Integer.valueOf(i));

        CityWeather.CalendarInfo calendarInfo = items.get(i);

        String str = calendarInfo.getName();
        if (!StringUtils.isEmpty(str)) {
            // "W" passes through unchanged. Other names longer than one character keep their first
            // two characters with two spaces between them, so "AB" and "ABC" both become "A  B".
            if (!str.equals("W")) {
                if (str.length() > 1) {
                    str = str.charAt(0) + "  " + str.charAt(1);
                }
            }
        }

        // The formatter receives the already-spaced name.
        mHolder.titleText.setText(LivingIndexDialog.formatLimitNumber(context,str));

        // The date must be yyyy-MM-dd. On a parse failure the week text is left empty.
        Date date = null;
        try {
            date = dateFormat.parse(calendarInfo.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
            mHolder.weekText.setText("");
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Today comes first and the entry's date second. A result of 1 shows a fixed resource
        // string; any other value shows the weekday name of the entry's date.
        int d = DateUtils.dayDiff(Calendar.getInstance(), calendar);
        if (d == 1) {
            mHolder.weekText.setText(context.getResources().getString(2131624374));
        } else {
            mHolder.weekText.setText(TimeFormatter.getWeekName(context, calendar.get(Calendar.DAY_OF_WEEK)));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Layout for one row, holding the title and the day-label views.
        int layoutId = 2131362003;
        View view = inflater.inflate(layoutId, parent, false);
        // Set before the holder is built, because LimitItemViewHolder unboxes this tag in its
        // constructor.
        view.setTag(viewType);
        return new LimitItemViewHolder(view);
    }

    class LimitItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView weekText;

        public LimitItemViewHolder(View itemView) {
            super(itemView);
            // Unboxes the view-type tag; a row view without an Integer tag would throw here.
            int index = (int) itemView.getTag();
            titleText = (TextView) itemView.findViewById(R.id.title);
            weekText = (TextView) itemView.findViewById(2131231061);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }


}
