/*
 * Shows up to six dated entries in a RecyclerView, each row with a status title and a day label.
 * The title comes from the entry's tag, which is reshaped and then converted by
 * LivingIndexDialog.getStatusText. The day label comes from parsing the entry's yyyy-MM-dd date
 * and comparing it with the current day. The constructor copies the given list, so later changes
 * to the caller's list do not reach the adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.taltedex.weather.LivingIndexDialog;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CityWeather.CalendarDay> days = new ArrayList<>();
    /**
     * One yyyy-MM-dd formatter is shared by every bind of this adapter.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private LayoutInflater inflater;
    private Context context;

    public WeekAdapter(Context context, List<CityWeather.CalendarDay> days) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.days.clear();
        if (days != null) {
            this.days.addAll(days);
        }
    }

    @Override
    public int getItemCount() {

        if (days == null) {
            return 0;
        }

        // Entries past the sixth are kept but never shown; for example, ten days give six rows.
        return days.size() <= 6 ? days.size() : 6;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DayHolder dayHolder = (DayHolder) viewHolder;
        viewHolder.itemView.setTag(i);
        CityWeather.CalendarDay day = days.get(i);

        String title = day.getTag();
        if (!StringUtils.isEmpty(title)) {

            // The tag "W" is passed on whole. Any other tag of two or more characters keeps its
            // first two characters, separated by two spaces, so "37" becomes "3  7".
            if (!title.equals("W") && title.length() > 1) {
                title = title.charAt(0) + "  " + title.charAt(1);
            }
        }

        // 根据code转code对应的名称
        title = LivingIndexDialog.getStatusText(context, title);
        dayHolder.titleView.setText(title);

        Date date = null;

        try {

            date = dateFormat.parse(day.getDate());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar now = Calendar.getInstance();

        // A difference of 1 shows the limit_tomorrow string. Any other result shows the weekday
        // name for the parsed date's DAY_OF_WEEK.
        int diff = DateUtils.daysBetween(now, calendar);

        if (diff == 1) {
            dayHolder.weekdayView.setText(context.getResources().getString(R.string.limit_tomorrow));
        } else {
            dayHolder.weekdayView.setText(TimeFormat.getWeekName(context, calendar.get(Calendar.DAY_OF_WEEK)));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(R.layout.item_limit_day, viewGroup, false);
        view.setTag(i);
        return new DayHolder(view);
    }

    class DayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView weekdayView;

        public DayHolder(final View itemView) {
            super(itemView);
            final int position = (Integer) itemView.getTag();
            titleView = itemView.findViewById(R.id.title);
            weekdayView = itemView.findViewById(R.id.time_text);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
