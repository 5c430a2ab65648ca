/*
 * Fills a RecyclerView list of living-index entries, one row per entry with a name, a value text
 * and an icon. onBindViewHolder derives the value text from the entry's value and picks the icon
 * from keywords in the name. Coded values are rewritten only when the entry's name equals the
 * index_limit_name string. The list is kept by reference, and a null list is replaced by an empty
 * one so the count starts at zero.
 */
package adapter;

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

public class LivingIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<CurrentWeather.LivingIndexItem> items;
    private Context context;

    public LivingIndexAdapter(Context context,
                              List<CurrentWeather.LivingIndexItem> items) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.items = items;
        // Replacing null here means items.get in onBindViewHolder never runs on a null list.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

    }

    @Override
    public int getItemCount() {

        if (this.items == null) {
            return 0;
        }

        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {

        IndexHolder indexHolder = (IndexHolder) viewHolder;

        viewHolder.itemView.setTag(i);

        // Each entry must be non-null, since its name is read without a check.
        CurrentWeather.LivingIndexItem item = items.get(i);
        indexHolder.nameView.setText(item.getName());
        // The name color is white with alpha 0x80, about half opaque. It is set on every bind so
        // that recycled rows match.
        indexHolder.nameView.setTextColor(Color.parseColor("#80ffffff"));

        // 根据代码返回含义
        if (StringUtils.isEmpty(item.getValue())) {
            // An empty value shows the index_value_empty string and skips the code mapping
            // entirely.
            indexHolder.descView.setText(context.getResources().getString(R.string.index_value_empty));
        } else {

            String value = (item.getValue());

            // Code rewriting applies only when the name equals the index_limit_name string
            // exactly. Other entries show their value unchanged.
            if (!StringUtils.isEmpty(value)
                    && context.getResources().getString(R.string.index_limit_name).equals(item.getName())) {

                // Several codes share one string: W, H, F and U all give
                // data_unknown_wind_direction, while S, D, DT and DTA each map to their own
                // string.
                if (value.equals("W")) {

                    value = context.getResources().getString(R.string.data_unknown_wind_direction);

                } else if (value.equals("H")) {
                    value = context.getResources().getString(R.string.data_unknown_wind_direction);
                } else if (value.equals("F")) {
                    value = context.getResources().getString(R.string.data_unknown_wind_direction);
                } else if (value.equals("S")) {
                    value = context.getResources().getString(R.string.data_swirl);
                } else if (value.equals("D")) {
                    value = context.getResources().getString(R.string.data_gale);
                } else if (value.equals("U")) {
                    value = context.getResources().getString(R.string.data_unknown_wind_direction);
                } else if (value.equals("DT")) {
                    value = context.getResources().getString(R.string.data_strong_gale);
                } else if (value.equals("DTA")) {
                    value = context.getResources().getString(R.string.data_hurricane);
                } else {

                    // Any other code of two or more characters keeps just its first two
                    // characters, separated by two spaces. For example, "147" becomes "1  4". A
                    // single character stays as is.
                    if (value.length() > 1) {
                        value = value.charAt(0) + "  " + value.charAt(1);
                    }
                }

            }

            indexHolder.descView.setText(value);

        }

        // The first matching keyword wins, so a name holding several keywords gets the earlier
        // icon. An empty name gets the default icon.
        if (!StringUtils.isEmpty(item.getName())) {

            if (item.getName().contains("日历")) {

                indexHolder.iconView.setImageResource(R.drawable.index_calendar);

            } else if (item.getName().contains("化妆")) {

                indexHolder.iconView.setImageResource(R.drawable.index_makeup);

            } else if (item.getName().contains("洗车")) {

                indexHolder.iconView.setImageResource(R.drawable.index_carwash);

            } else if (item.getName().contains("感冒")) {

                indexHolder.iconView.setImageResource(R.drawable.index_cold);

            } else if (item.getName().contains("穿衣")) {

                indexHolder.iconView.setImageResource(R.drawable.index_dressing);

            } else if (item.getName().contains("紫外线")) {

                indexHolder.iconView.setImageResource(R.drawable.index_uv);

            } else if (item.getName().contains("运动")) {

                indexHolder.iconView.setImageResource(R.drawable.index_sport);

            } else if (item.getName().contains("钓鱼")) {
                indexHolder.iconView.setImageResource(R.drawable.index_fishing);

            } else if (item.getName().contains("限行")) {
                indexHolder.iconView.setImageResource(R.drawable.index_limit);

            } else if (item.getName().contains("交通")) {
                indexHolder.iconView.setImageResource(R.drawable.index_traffic);

            } else if (item.getName().contains("旅游")) {
                indexHolder.iconView.setImageResource(R.drawable.index_travel);
            } else {
                // Names with none of the eleven keywords also fall back to the default icon.
                indexHolder.iconView.setImageResource(R.drawable.index_default);
            }
        } else {
            indexHolder.iconView.setImageResource(R.drawable.index_default);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(R.layout.item_living_index, viewGroup, false);
        // IndexHolder's constructor unboxes this tag as an Integer, so it must be set before the
        // holder is created. It carries the view type, not a position.
        view.setTag(i);
        return new IndexHolder(view);
    }

    class IndexHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView descView;
        TextView nameView;
        ImageView iconView;

        public IndexHolder(final View itemView) {
            super(itemView);
            final int position = (Integer) itemView.getTag();

            descView = itemView.findViewById(R.id.title);
            nameView = itemView.findViewById(R.id.item_name);
            iconView = itemView.findViewById(R.id.icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();

        }
    }

}
