/*
 * Binds a list of day items to a month calendar grid, where each cell shows the day number (or the
 * month on the first day), a weather icon and text from that day's forecast, up to three badges
 * flagged on the day item, and a highlight for one selected cell. setSelectedPosition stores the
 * index and redraws every cell. onBindViewHolder reads the shared items list and selectedPosition.
 * A tap goes from MonthViewHolder to the registered ItemClickListener, using the position that
 * binding stored as the cell's tag. When a day item has no forecast, binding changes only the
 * highlight.
 */
package com.taltedex.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.fragment.WeatherMonthFragment;
import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherMonthItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list given to the constructor is kept as the same object, not copied, and a null
     * argument is swapped for an empty list so getItemCount never dereferences null.
     */
    List<WeatherMonthFragment.DayItem> items;
    /**
     * -1 matches no adapter position, so no cell is highlighted until setSelectedPosition is
     * called.
     */
    int selectedPosition = -1;
    public WeatherMonthItemAdapter(Context context, List<WeatherMonthFragment.DayItem> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        if(items == null){
            this.items = new ArrayList<>();
        }
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        // A full refresh rebinds both the previously highlighted cell and the new one; refreshing
        // only the new one would leave the old highlight visible.
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_month_day, parent, false);
        // This viewType tag is overwritten with the position in onBindViewHolder before any tap
        // can read it.
        view.setTag(viewType);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MonthViewHolder viewHolder = (MonthViewHolder) holder;
        // MonthViewHolder.onClick casts this tag to Integer and reports it as the position, so it
        // must be set on every bind.
        holder.itemView.setTag(position);
        // Both branches set a background because holders are recycled; without the reset, a reused
        // cell would keep the selected drawable.
        if(selectedPosition == position){
            viewHolder.rootLayout.setBackgroundResource(R.drawable.month_day_selected);
        }else{
            viewHolder.rootLayout.setBackgroundColor(0);
        }
        WeatherMonthFragment.DayItem dayItem = items.get(position);
        DailyForecast dailyForecast = dayItem.day;
        if(dailyForecast != null){
            String date = dailyForecast.getDate();
            // The date is split on hyphens as year, month, day; a string with fewer than three
            // parts leaves the date text unchanged.
            if(!StringUtils.isEmpty(date) && date.contains("-")){
                String[] split = date.split("-");
                if(split != null && split.length > 2){
                    String month = split[1];
                    String day = split[2];
                    // A leading zero is removed only when present, so "03" becomes "3" while "10"
                    // and "12" stay as they are.
                    if(month.substring(0, 1).equals("0")){
                        month = month.replace("0", "");
                    }

                    // The first of a month shows the month instead of a number: month "03" with
                    // day "01" yields "3月". Other days drop a leading zero, so "07" shows "7".
                    if(day.equals("01"))
                    {
                        day = month + "月";
                    }
                    else if(day.substring(0, 1).equals("0"))
                    {
                        day = day.replace("0", "");
                    }
                    viewHolder.dateText.setText(day);
                }

            }

            // 当天天气描述  如:多云
            String dayDescription = dailyForecast.getDayDescription();

            // 夜间天气描述  如:多云
            String nightDescription = dailyForecast.getNightDescription();

            // Both descriptions are needed to choose an icon; if either is empty, the icon and
            // text are cleared and the date takes the padded colour.
            if(!StringUtils.isEmpty(dayDescription) && !StringUtils.isEmpty(nightDescription)){
                // When the day text contains both 雨 and 雪, the night code and text are used only
                // if the night text also contains 雨 or 雪; in every other case the day code and
                // text are used. Integer.parseInt throws NumberFormatException for a non-numeric
                // weather code.
                if(dayDescription.contains("雨") && dayDescription.contains("雪")){
                    if(!nightDescription.contains("雨") && !nightDescription.contains("雪")){
                        viewHolder.iconView.setBackgroundResource(WeatherIcons.getWeatherIcon(Integer.parseInt(dailyForecast.getDayWeatherCode())));
                        // The suffix "及以上" is stripped before display, in every branch.
                        String dayText = dayDescription.replace("及以上", "");
                        viewHolder.weatherText.setText(dayText);
                    }else{
                        viewHolder.iconView.setBackgroundResource(WeatherIcons.getWeatherIcon(Integer.parseInt(dailyForecast.getNightWeatherCode())));
                        String nightText = nightDescription.replace("及以上", "");
                        viewHolder.weatherText.setText(nightText);
                    }
                }else{
                    viewHolder.iconView.setBackgroundResource(WeatherIcons.getWeatherIcon(Integer.parseInt(dailyForecast.getDayWeatherCode())));
                    String dayText = dayDescription.replace("及以上", "");
                    viewHolder.weatherText.setText(dayText);
                }
                viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.month_day_text));
            }else{
                viewHolder.iconView.setBackground(null);
                viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.month_day_text_padded));
                viewHolder.weatherText.setText("");
            }

            // Each badge is shown or hidden on every bind so that a recycled cell never keeps
            // another day's flags.
            if(dayItem.isHighTempSelected){
                viewHolder.topBadge.setVisibility(View.VISIBLE);
                viewHolder.topBadge.setBackgroundResource(R.drawable.badge_high);
            }else{
                viewHolder.topBadge.setVisibility(View.GONE);
            }

            if(dayItem.isPrecipSelected){
                viewHolder.bottomBadge.setVisibility(View.VISIBLE);
                viewHolder.bottomBadge.setBackgroundResource(R.drawable.badge_rain);
            }else{
                viewHolder.bottomBadge.setVisibility(View.GONE);
            }

            if(dayItem.isLowTempSelected){
                viewHolder.middleBadge.setVisibility(View.VISIBLE);
                viewHolder.middleBadge.setBackgroundResource(R.drawable.badge_low);
            }else{
                viewHolder.middleBadge.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the cell's subviews and registers itself as the click handler for the whole cell.
     */
    class MonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout rootLayout;
        TextView topBadge;

        TextView middleBadge;

        TextView bottomBadge;
        TextView dateText;
        TextView weatherText;
        ImageView iconView;

        public MonthViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.month_day_root);
            topBadge = itemView.findViewById(R.id.month_day_top_badge);
            middleBadge = itemView.findViewById(R.id.month_day_middle_badge);
            bottomBadge = itemView.findViewById(R.id.month_day_bottom_badge);
            dateText = itemView.findViewById(R.id.month_day_date);
            weatherText = itemView.findViewById(R.id.month_day_weather);
            iconView = itemView.findViewById(R.id.month_day_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a registered listener, taps do nothing.
            if(clickListener != null ){
                clickListener.onItemClick(view, (Integer) view.getTag());
            }
        }
    }

    /**
     * Null until setOnItemClickListener is called.
     */
    private ItemClickListener clickListener;

    public void setOnItemClickListener(ItemClickListener listener)
    {
        this.clickListener = listener;
    }


    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
