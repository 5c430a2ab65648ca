/*
 * Lists air quality ranking rows showing rank, name, detail and AQI value, plus a quality label
 * whose text and background come from AirQualityUtils. A negative AQI clears the label and makes
 * its background transparent. The row whose rank equals selectedId is highlighted, and -1 turns
 * highlighting off.
 */
package com.taltedex.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.AqiRankItem;
import com.taltedex.weather.utils.AirQualityUtils;
import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Replaced in the constructor, which falls back to a new empty list when given null.
     */
    private List<AqiRankItem> cities = new ArrayList<>();
    private Context context;
    /**
     * Compared with each item's rank, not with its adapter position.
     */
    int selectedId;

    public RankingItemAdapter(Context context, List<AqiRankItem> list, int selectedId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cities = list;
        this.selectedId = selectedId;
        if (this.cities == null) {
            this.cities = new ArrayList<>();
        }
    }

    /**
     * 实现方法，返回RecyclerView需要显示的Item数量
     */
    @Override
    public int getItemCount() {
        if (cities == null) {
            return 0;
        } else {
            return cities.size();
        }
    }

    /**
     * 将数据与界面进行绑定的操作
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RankingViewHolder rankingViewHolder = (RankingViewHolder) viewHolder;
        rankingViewHolder.itemView.setTag(position);
        // Skips binding for positions outside the list and for null entries, leaving the row as an
        // earlier binding left it.
        if (cities == null || cities.size() <= position) {
            return;
        }
        AqiRankItem aqiRanking = cities.get(position);
        if (aqiRanking == null) {
            return;
        }
        // Concatenating with an empty string turns the int rank into text for setText.
        rankingViewHolder.rankView.setText("" + aqiRanking.rank);
        rankingViewHolder.nameView.setText(aqiRanking.name);
        rankingViewHolder.detailView.setText(aqiRanking.detail);
        int aqi = aqiRanking.aqi;
        rankingViewHolder.aqiView.setText(String.valueOf(aqi));
        // Any 污染 in the description is removed, so a description X污染 shows as X.
        if (aqi >= 0) {
            String aqiDes = AirQualityUtils.getAqiDescription(context,aqi);
            if (!StringUtils.isEmpty(aqiDes) && aqiDes.contains("污染")) {
                aqiDes = aqiDes.replace("污染", "");
            }
            rankingViewHolder.qualityView.setText(aqiDes);
            rankingViewHolder.qualityView.setBackgroundResource(AirQualityUtils.getAqiBackgroundRes(aqi));
        } else {
            rankingViewHolder.qualityView.setText("");
            rankingViewHolder.qualityView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Both branches set the background because holders are reused; without the transparent
        // branch, a recycled row that was once highlighted would keep the highlight.
        if (selectedId != -1 && selectedId == aqiRanking.rank) {
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.ranking_selected_color));
        } else {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.item_ranking, viewGroup, false);
        // The tag must be set before the holder is built, because RankingViewHolder reads it in
        // its constructor.
        view.setTag(type);
        return new RankingViewHolder(view);
    }

    /**
     * ViewHolder类，用于缓存控件
     */
    class RankingViewHolder extends RecyclerView.ViewHolder {

        TextView rankView;
        TextView nameView;
        TextView detailView;
        TextView aqiView;
        TextView qualityView;

        public RankingViewHolder(View itemView) {
            super(itemView);

            // Unboxing the tag as an Integer throws a NullPointerException if the view was
            // inflated without the tag that onCreateViewHolder sets.
            int type = (Integer) itemView.getTag();
            rankView = (TextView) itemView.findViewById(R.id.rank);
            nameView = (TextView) itemView.findViewById(R.id.name);
            detailView = (TextView) itemView.findViewById(R.id.detail);
            aqiView = (TextView) itemView.findViewById(R.id.aqi);
            qualityView = (TextView) itemView.findViewById(R.id.quality);
        }

    }


}
