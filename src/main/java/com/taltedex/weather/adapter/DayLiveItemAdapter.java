/*
 * Shows living-index entries as rows with a name, a value and an icon. The constructor swaps a
 * null list for an empty one, so the other methods can index the list directly. onCreateViewHolder
 * tags each inflated row with its view type before building the holder, because the holder's
 * constructor unboxes that tag. onBindViewHolder fills the name, shows a fallback or the value
 * (recoding short level codes when the name matches one resource string), and then picks an icon
 * by keywords in the name.
 */
package com.taltedex.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活指数列表适配器
 */
public class DayLiveItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only in onBindViewHolder, to load the fallback text and the level-code strings from
     * resources.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null after the constructor, so the null check in getItemCount never returns 0 through
     * this path.
     */
    private List<CurrentWeather.LivingIndex> items;

    public DayLiveItemAdapter(Context context, List<CurrentWeather.LivingIndex> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        if (this.items == null)
            return 0;
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DayLiveItemViewHolder mHolder = (DayLiveItemViewHolder) viewHolder;
        // Replaces the view-type tag set in onCreateViewHolder with the adapter position.
        mHolder.itemView.setTag(Integer.valueOf(i));
        CurrentWeather.LivingIndex livingIndex = items.get(i);

        mHolder.nameText.setText(livingIndex.getName());
        // ARGB colour with alpha 0x80 (128 of 255), so the name is drawn in roughly
        // half-transparent white.
        mHolder.nameText.setTextColor(Color.parseColor("#80ffffff"));
        // A null or empty value shows a fixed resource string instead, and the level-code
        // conversion below is skipped.
        if (StringUtils.isEmpty(livingIndex.getValue())) {
            mHolder.valueText.setText(context.getResources().getString(2131624551));
        } else {
            String str = livingIndex.getValue();
            if (!StringUtils.isEmpty(str)) {
                // The codes below are recoded only when the row's name equals this resource string
                // exactly. Every other index shows its value unchanged.
                boolean isJuliang = context.getResources().getString(2131624235)
                        .equals(livingIndex.getName());
                if (isJuliang) {
                    // 将级别代码转换为对应的文字
                    if (str.equals("W")) {
                        str = context.getResources().getString(2131624236);
                    } else if (str.equals("H")) {
                        str = context.getResources().getString(2131624236);
                    } else if (str.equals("F")) {
                        str = context.getResources().getString(2131624236);
                    } else if (str.equals("S")) {
                        str = context.getResources().getString(2131624234);
                    } else if (str.equals("D")) {
                        str = context.getResources().getString(2131624231);
                    } else if (str.equals("U")) {
                        str = context.getResources().getString(2131624236);
                    } else if (str.equals("DT")) {
                        str = context.getResources().getString(2131624232);
                    } else if (str.equals("DTA")) {
                        str = context.getResources().getString(2131624233);
                    } else if (str.length() > 1) {
                        str = str.charAt(0) + "  " + str.charAt(1);
                    }
                }
            }
            mHolder.valueText.setText(str);
        }

        // The first keyword found wins, so the order matters. A name containing both 限行 and 交通
        // gets the 限行 icon. An empty name gets the default icon.
        if (!StringUtils.isEmpty(livingIndex.getName())) {
            if (livingIndex.getName().contains("日历")) {
                mHolder.iconView.setImageResource(2131165557);
            } else if (livingIndex.getName().contains("化妆")) {
                mHolder.iconView.setImageResource(2131165763);
            } else if (livingIndex.getName().contains("洗车")) {
                mHolder.iconView.setImageResource(2131166622);
            } else if (livingIndex.getName().contains("感冒")) {
                mHolder.iconView.setImageResource(2131165720);
            } else if (livingIndex.getName().contains("穿衣")) {
                mHolder.iconView.setImageResource(2131165560);
            } else if (livingIndex.getName().contains("紫外线")) {
                mHolder.iconView.setImageResource(2131166625);
            } else if (livingIndex.getName().contains("运动")) {
                mHolder.iconView.setImageResource(2131166624);
            } else if (livingIndex.getName().contains("钓鱼")) {
                mHolder.iconView.setImageResource(2131165674);
            } else if (livingIndex.getName().contains("限行")) {
                mHolder.iconView.setImageResource(2131166620);
            } else if (livingIndex.getName().contains("交通")) {
                mHolder.iconView.setImageResource(2131165801);
            } else if (livingIndex.getName().contains("旅游")) {
                mHolder.iconView.setImageResource(2131165942);
            } else {
                mHolder.iconView.setImageResource(2131166011);
            }
        } else {
            mHolder.iconView.setImageResource(2131166011);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout resource for a single row; both the value and name TextViews and the icon are
        // looked up inside it.
        int layoutId = 2131362138;
        View view = inflater.inflate(layoutId, parent, false);
        // Must be set before the holder is built, because DayLiveItemViewHolder's constructor
        // casts this tag to int.
        view.setTag(viewType);
        return new DayLiveItemViewHolder(view);
    }

    class DayLiveItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView valueText;
        TextView nameText;
        ImageView iconView;

        public DayLiveItemViewHolder(View itemView) {
            super(itemView);
            // Unboxes the tag from onCreateViewHolder; a row view without an Integer tag would
            // throw here.
            int index = (int) itemView.getTag();
            valueText = (TextView) itemView.findViewById(R.id.title);
            nameText = (TextView) itemView.findViewById(2131231641);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            // Every row forwards its taps to onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();
        }
    }

}
