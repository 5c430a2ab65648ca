/*
 * Shows one row per daily forecast with its month and day, weekday name, weather text and
 * temperature range. The date string is split on "-" into year, month and day, and a Calendar set
 * to that day supplies the weekday number for TimeFormat.getWeekName. Weekday names containing 六
 * or 日 are tinted. A null list becomes an empty one in the constructor.
 */
package com.taltedex.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class TempRianAdapter extends RecyclerView.Adapter<TempRianAdapter.RecyclerViewViewHolder> {
    private final Context context;
    /**
     * Never null after construction, because the constructor replaces null with an empty list.
     */
    ArrayList<DailyForecast> dailyItems;


    public TempRianAdapter(Context context, ArrayList<DailyForecast> dailyItems) {
        this.context = context;
        this.dailyItems = dailyItems;
        if (this.dailyItems == null) {
            this.dailyItems = new ArrayList<>();
        }
    }


    /**将数据与界面进行绑定的操作*/
    @Override
    public void onBindViewHolder(RecyclerViewViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        DailyForecast dailyForecast = dailyItems.get(position);
        if (dailyForecast != null) {

            String date = dailyForecast.getDate();
            // A date is used only when it splits into at least three parts: year, month and day.
            // The row shows month/day text exactly as written in the string, leading zeros
            // included. If a part is not a number, Integer.parseInt throws NumberFormatException.
            // When the date doesn't qualify, the date and week views keep what an earlier binding
            // wrote.
            if (!StringUtils.isEmpty(date) && date.contains("-")) {
                String[] dates = date.split("-");
                if (dates.length > 2) {
                    // Only year, month and day are set on the current time, which is enough for
                    // DAY_OF_WEEK. The month is reduced by 1 because Calendar months count from 0.
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                    mCalendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                    mCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
                    viewHolder.dateView.setText(dates[1] + "/" + dates[2]);
                    String week = TimeFormat.getWeekName(context, mCalendar.get(Calendar.DAY_OF_WEEK));
                    viewHolder.weekView.setText(week);

                    // The else branch resets the colour, because a reused holder may still carry
                    // the weekend tint.
                    if (!StringUtils.isEmpty(week) && (week.contains("六") || week.contains("日"))) {
                        viewHolder.weekView.setTextColor(Color.parseColor("#84b5ff"));
                    } else {
                        viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.sub_text));
                    }

                }

            }

            String dayDesc = dailyForecast.getDayWeather();
            String nightDesc = dailyForecast.getNightWeather();
            // Differing day and night texts are joined with 转, so 晴 and 多云 give 晴转多云; identical
            // texts show once. Both texts need to be non-null, since equals is called on the day
            // text and the night text is concatenated.
            if (!dayDesc.equals(nightDesc)) {
                dayDesc = dayDesc + "转" + nightDesc;
            }
            viewHolder.descView.setText(dayDesc);

            // A minimum of 12 and a maximum of 20 give "12~20°".
            viewHolder.tempView.setText(dailyForecast.getMinTemp() + "~" + dailyForecast.getMaxTemp() + "°");
        }


        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            /**控件点击事件*/
            @Override
            public synchronized void onClick(View v) {
            }
        });

    }

    /**创建ViewHolder*/
    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_temp_rian_view, viewGroup, false);
        return new RecyclerViewViewHolder(view);
    }

    /**实现方法，返回RecyclerView需要显示的Item数量*/
    @Override
    public int getItemCount() {
        return dailyItems.size();
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        TextView dateView;
        TextView weekView;
        TextView tempView;
        TextView descView;

        public RecyclerViewViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.container);

            // 日期
            dateView = (TextView) view.findViewById(R.id.date);
            // 周
            weekView = (TextView) view.findViewById(R.id.week);
            // 气温
            tempView = (TextView) view.findViewById(R.id.temp);
            // 天气描述
            descView = (TextView) view.findViewById(R.id.desc);

        }


    }
}
