/*
 * Ranks cities by air quality in a RecyclerView, showing each city's rank, province, name, AQI
 * number and a level label on a coloured badge. The constructor takes the list and the rank to
 * highlight. onBindViewHolder compares each row's rank with that value and tints the matching row.
 * onCreateViewHolder tags each view with its type before AqiViewHolder reads that tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.WeatherCityInfo;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.WeatherTextUtils;

import java.util.ArrayList;
import java.util.List;

public class AqiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private final LayoutInflater inflater;

    private List<WeatherCityInfo> items = new ArrayList<>();

    /**
     * Rank of the row to tint, matched against WeatherCityInfo.rank rather than the list position;
     * -1 turns the tint off.
     */
    int selectedRank = -1;

    public AqiListAdapter(Context context, List<WeatherCityInfo> items, int rank) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // -1 highlights nothing.
        this.selectedRank = rank;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AqiViewHolder itemHolder = (AqiViewHolder) holder;
        holder.itemView.setTag(position);

        WeatherCityInfo weatherCityInfo = items.get(position);

        if (weatherCityInfo != null) {
            // Appending an empty string turns the int into text; passing the bare int to setText
            // would be read as a string resource id.
            itemHolder.indexView.setText(weatherCityInfo.rank + "");
            itemHolder.nameView.setText(weatherCityInfo.province);
            itemHolder.codeView.setText(weatherCityInfo.name);

            int aqi =weatherCityInfo.aqi;
            itemHolder.valueView.setText(aqi  + "");

            // A negative AQI counts as missing: the label is cleared and the badge background is
            // set to colour 0, which is transparent.
            if (aqi >= 0) {
                String text = WeatherTextUtils.getAqiText(context, aqi);
                // Removes every occurrence of 污染 from the level label before it is shown on the
                // badge.
                if (!StringUtils.isEmpty(text) && text.contains("污染")) {
                    text = text.replace("污染", "");
                }
                itemHolder.aqiView.setText(text);
                itemHolder.aqiView.setBackgroundResource(WeatherTextUtils.getAqiIconRes(aqi));
            } else {
                itemHolder.aqiView.setText("");
                itemHolder.aqiView.setBackgroundColor(0);
            }

            // Both branches set the background, so a recycled row that was once highlighted goes
            // back to transparent.
            if (selectedRank != -1 && selectedRank == weatherCityInfo.rank) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.ripplebackground));
            } else {
                holder.itemView.setBackgroundColor(0);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes = R.layout.aqi_list_item;
        View rootView = inflater.inflate(layoutRes, parent, false);
        rootView.setTag(viewType);
        return new AqiViewHolder(rootView);
    }

    class AqiViewHolder extends RecyclerView.ViewHolder {

        TextView indexView;
        TextView nameView;
        TextView codeView;
        TextView valueView;
        TextView aqiView;

        public AqiViewHolder(View itemView) {
            super(itemView);
            // Unboxes the Integer tag set in onCreateViewHolder; a view without it would throw.
            int type = (Integer) itemView.getTag();
            indexView = itemView.findViewById(R.id.aqi_item_index);
            nameView = itemView.findViewById(R.id.aqi_item_name);
            codeView = itemView.findViewById(R.id.city_name);
            valueView = itemView.findViewById(R.id.aqi_value);
            aqiView = itemView.findViewById(R.id.aqi_item_aqi);
        }
    }
}
