/*
 * Shows one icon per daily forecast: a rain tip when the day or night weather text contains 雨 or
 * 雪, and a no-rain tip otherwise. A null list becomes an empty one in the constructor; any other
 * list is stored as given.
 */
package com.taltedex.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RainItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Never null after construction, because the constructor replaces null with an empty list.
     */
    List<DailyForecast> rainItems;

    public RainItemAdapter(Context context, List<DailyForecast> list) {
        inflater = LayoutInflater.from(context);
        this.rainItems = list;
        if (this.rainItems == null) {
            this.rainItems = new ArrayList<>();
        }
    }

    /**
     * 实现方法，返回RecyclerView需要显示的Item数量
     */
    @Override
    public int getItemCount() {
        if (rainItems == null) {
            return 0;
        } else {
            return rainItems.size();
        }
    }

    /**
     * 将数据与界面进行绑定的操作
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RainViewHolder rainViewHolder = (RainViewHolder) viewHolder;
        // The position tag is written before the null check, so a row for a null entry still
        // carries its position, while its icon keeps whatever an earlier binding set.
        rainViewHolder.itemView.setTag(position);
        DailyForecast dailyForecast = rainItems.get(position);
        if (dailyForecast == null){
            return;
        }
        String dayDesc = dailyForecast.getDayWeather();
        String nightDesc = dailyForecast.getNightWeather();



        // The day text is checked first and the night text only when the day text doesn't match.
        // For example, day 晴 and night 小雨 still give the rain tip. Null or empty texts are
        // skipped.
        if (!StringUtils.isEmpty(dayDesc) && (dayDesc.contains("雨") || dayDesc.contains("雪"))) {
            rainViewHolder.iconView.setBackgroundResource(R.drawable.rain_tip);
        } else if (!StringUtils.isEmpty(nightDesc) && (nightDesc.contains("雨") || nightDesc.contains("雪"))) {
            rainViewHolder.iconView.setBackgroundResource(R.drawable.rain_tip);
        } else {
            rainViewHolder.iconView.setBackgroundResource(R.drawable.no_rain_tip);
        }

    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.layout_rain_item, viewGroup, false);
        // Stores the view type as the row's tag; RainViewHolder does not read it.
        view.setTag(type);
        return new RainViewHolder(view);
    }

    /**
     * ViewHolder类，用于缓存控件
     */
    class RainViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ImageView iconView;

        public RainViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.container);
            iconView = (ImageView) itemView.findViewById(R.id.icon);

        }

    }


}
