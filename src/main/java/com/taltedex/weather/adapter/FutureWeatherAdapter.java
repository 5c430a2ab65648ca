/*
 * Shows daily forecasts as rows with a date, a day label, conditions, a temperature range, an
 * air-quality badge, wind and an icon. The constructor only stores the full list; rows are drawn
 * from displayedItems, which stays empty until updateItems copies all entries or the first few
 * into it and calls notifyDataSetChanged. Each bound row is tagged with its position, and the
 * holder's click handler passes that position to the listener. ButterKnife fills the holder's
 * fields from their @BindView ids when the holder is constructed.
 */
package com.taltedex.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.TimeFormatter;
import com.taltedex.weather.entities.WeatherIconMapper;
import com.taltedex.weather.utils.AirQualityUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FutureWeatherAdapter extends RecyclerView.Adapter<FutureWeatherAdapter.RecyclerViewViewHolder> {

    /**
     * The rows actually shown; getItemCount and onBindViewHolder read only this list, and it
     * starts empty.
     */
    private List<DailyForecast> displayedItems = new ArrayList<>();
    /**
     * The default is replaced by the constructor argument; if that is null, updateItems leaves the
     * display unchanged.
     */
    private List<DailyForecast> allItems = new ArrayList<>();
    private FutureWeatherItemClickListener listener;
    private Context context;

    public FutureWeatherAdapter(Context context, List<DailyForecast> allItems) {
        this.context = context;
        this.allItems = allItems;
    }

    /**
     * 用波浪线连接最低气温和最高气温，后面拼接摄氏度单位
     */
    private String formatTemperature(Context context, DailyForecast dailyForecast) {
        String tempText = null;
        if (dailyForecast != null) {
            String maxTemp = String.valueOf(dailyForecast.getMaxTemp());
            String minTemp = String.valueOf(dailyForecast.getMinTemp());
            if (!TextUtils.isEmpty(minTemp) && !TextUtils.isEmpty(maxTemp)) {
                StringBuffer tempBuffer = new StringBuffer(minTemp).append("~").append(maxTemp).append("℃");
                tempText = tempBuffer.toString();
            }
        }
        if (tempText == null) {
            tempText = "- -";
        }
        return tempText;
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        // Holds the row position, which the holder's onClick reads back.
        holder.itemView.setTag(position);
        // Reset on every bind, because the current day's row gets a different background below and
        // a reused row would otherwise keep it.
        holder.itemView.setBackgroundResource(2131165715);
        DailyForecast dailyForecast = displayedItems.get(position);
        if (dailyForecast != null) {
            String dateStr = dailyForecast.getDate();
            // Expects three dash-separated numeric parts (year, month, day). Each part goes
            // through parseInt unguarded, and a date that does not split into three parts leaves
            // the date and day-label text from the row's previous binding.
            if (!StringUtils.isEmpty(dateStr) && dateStr.contains("-")) {
                String[] split = dateStr.split("-");
                if (split.length > 2) {
                    int intYear = Integer.parseInt(split[0]);
                    int intMonth = Integer.parseInt(split[1]);
                    int intDay = Integer.parseInt(split[2]);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, intYear);
                    // Calendar months are zero-based, so month 1 is stored as 0.
                    calendar.set(Calendar.MONTH, intMonth - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, intDay);
                    // Only the year, month and day are set, so the time of day stays the current
                    // one. The result picks the label: 0 gives 今天 plus the highlight, 1 gives 昨天,
                    // -1 gives 明天, and anything else gives the weekday name.
                    int d = DateUtils.dayDiff(calendar, Calendar.getInstance());
                    String week = "";
                    if (d == 0) {
                        week = "今天";
                        holder.itemView.setBackgroundColor(Color.parseColor("#40ffffff"));
                    } else if (d == 1) {
                        week = "昨天";
                    } else if (d == -1) {
                        week = "明天";
                    } else {
                        week = TimeFormatter.getWeekName(context, calendar.get(Calendar.DAY_OF_WEEK));
                    }
                    // Keeps the parts as written, zero padding included: month part "05" and day
                    // part "03" show as "05/03".
                    String date = split[1] + "/" + split[2];
                    holder.mDateText.setText(date);
                    holder.mWeekText.setText(week);
                }
            }

            String aqi = dailyForecast.getAqi();
            if (!TextUtils.isEmpty(aqi)) {
                // A non-numeric AQI hides the view.
                try {
                    int aqiVal = Integer.valueOf(aqi);
                    holder.mAqiText.setBackgroundResource(AirQualityUtils.getAqiBackground(aqiVal));
                    holder.mAqiText.setText(AirQualityUtils.getAqiText(context, aqiVal));
                    holder.mAqiText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder.mAqiText.setVisibility(View.GONE);
                }
            } else {
                holder.mAqiText.setVisibility(View.GONE);
            }

            holder.mTempText.setText(formatTemperature(context, dailyForecast));
            // The icon code is parsed outside the try above, so it must be numeric.
            holder.mIcon.setBackgroundResource(WeatherIconMapper.getIconResource(Integer.valueOf(dailyForecast.getIconCode())));

            String windDirection = dailyForecast.getWindDirection();
            String windPower = dailyForecast.getWindPower();
            // Direction and power are joined with no separator.
            String windStr = windDirection + windPower;

            String dayCondition = dailyForecast.getDayCondition();
            String nightCondition = dailyForecast.getNightCondition();
            String condition;
            // Different day and night conditions are joined with 转, such as "晴转多云"; equal ones
            // show once. The day condition must not be null.
            if (!dayCondition.equals(nightCondition)) {
                condition = dayCondition + "转" + nightCondition;
            } else {
                condition = dayCondition;
            }
            holder.mConditionText.setText(condition);
            holder.mWindText.setText(windStr);
        }
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131361912, parent, false);
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    public void setOnItemClickListener(FutureWeatherItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The collapsed view keeps the first 6 entries, or 5 on a tablet. For example, 15 entries on a
     * phone show 6, while 4 entries show all 4. The entries are copied into displayedItems, so
     * later changes to allItems are not shown until this runs again.
     */
    public void updateItems(Context mContext, boolean showAllItems) {
        if (allItems != null) {
            displayedItems.clear();
            if (showAllItems) {
                displayedItems.addAll(allItems);
            } else {
                int takenItems = 6;
                if (MyUtils.isTablet(mContext)) {
                    takenItems = 5;
                }
                if (allItems.size() > takenItems) {
                    displayedItems.addAll(allItems.subList(0, takenItems));
                } else {
                    displayedItems.addAll(allItems);
                }
            }
            notifyDataSetChanged();
        }
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(2131231460)
        LinearLayout itemLayout;
        @BindView(2131231234)
        TextView mAqiText;
        @BindView(2131231235)
        TextView mConditionText;
        @BindView(2131231236)
        TextView mDateText;
        @BindView(2131231237)
        ImageView mIcon;
        @BindView(2131231238)
        TextView mTempText;
        @BindView(2131231239)
        TextView mWeekText;
        @BindView(2131232508)
        TextView mWindText;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Despite its name, this is the position tag from onBindViewHolder. The size check
            // ignores stale positions.
            int viewType = (int) v.getTag();
            if (listener != null && displayedItems.size() > viewType) {
                listener.onItemClick(viewType);
            }
        }
    }

    /**
     * 未来天气条目点击回调
     */
    public interface FutureWeatherItemClickListener {
        /**
         * Receives the position within displayedItems of the tapped row.
         */
        void onItemClick(int viewType);
    }
}
