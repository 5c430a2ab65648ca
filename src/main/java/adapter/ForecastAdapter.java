/*
 * Shows a list of earthquake entries in a RecyclerView, one row per entry, with the entry's time
 * in one text view and its title in another. The list is kept by reference, so the caller's later
 * edits show up once the adapter is notified.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.taltedex.weather.entities.CityWeather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<CityWeather.EarthquakeItem> items = new ArrayList<CityWeather.EarthquakeItem>();

    public ForecastAdapter(Context context, List<CityWeather.EarthquakeItem> items) {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new SimpleDateFormat("M月d日H时m分");
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {

        ForecastHolder forecastHolder = (ForecastHolder) viewHolder;

        // The tag is overwritten with the bound position. A null entry is skipped, so a recycled
        // row keeps its previous text.
        viewHolder.itemView.setTag(i);

        CityWeather.EarthquakeItem cazsItem = items.get(i);
        if (cazsItem != null) {

            forecastHolder.labelView.setText(cazsItem.getTime());
            forecastHolder.valueView.setText(cazsItem.getTitle());

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(R.layout.item_earthquake, viewGroup, false);
        // ForecastHolder's constructor unboxes this tag as an Integer, so it must be set before
        // the holder is built. Here it holds the view type, not a position.
        view.setTag(i);
        return new ForecastHolder(view);
    }

    class ForecastHolder extends RecyclerView.ViewHolder {
        final TextView valueView;
        final TextView labelView;

        public ForecastHolder(View itemView) {
            super(itemView);
            final int position = (Integer) itemView.getTag();
            valueView = itemView.findViewById(R.id.title);
            labelView = itemView.findViewById(R.id.time_label);
        }
    }

}
