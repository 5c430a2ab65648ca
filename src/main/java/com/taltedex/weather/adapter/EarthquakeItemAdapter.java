/*
 * Lists earthquake entries, with each row showing a title and a time taken straight from the
 * entry. The constructor keeps the caller's list itself rather than a copy, and getItemCount and
 * onBindViewHolder read it directly, so the list must not be null. onCreateViewHolder tags the
 * inflated row with its view type and then wraps it in a holder that looks up the two text views.
 */
package com.taltedex.weather.adapter;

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

/**
 * 地震区域
 */

public class EarthquakeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;

    /**
     * The empty default is always replaced by the constructor argument.
     */
    private List<CityWeather.EarthquakeInfo> items = new ArrayList<>();


    public EarthquakeItemAdapter(Context context, List<CityWeather.EarthquakeInfo> infoList) {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new SimpleDateFormat("M月d日H时m分");
        this.inflater = LayoutInflater.from(context);
        items = infoList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EarthquakeItemViewHolder mHolder = (EarthquakeItemViewHolder) holder;
        // Replaces the view-type tag from onCreateViewHolder with the row position.
        mHolder.itemView.setTag(position);

        CityWeather.EarthquakeInfo info = items.get(position);
        // A null entry skips binding, so a reused row keeps whatever title and time it last
        // showed.
        if (info != null) {
            mHolder.timeText.setText(info.getTime());

            mHolder.titleText.setText(info.getTitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = 2131361905;
        View view = inflater.inflate(layoutId, parent, false);
        // Set before the holder is built, because EarthquakeItemViewHolder unboxes this tag in its
        // constructor.
        view.setTag(viewType);
        return new EarthquakeItemViewHolder(view);
    }


    class EarthquakeItemViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView timeText;

        public EarthquakeItemViewHolder(View itemView) {
            super(itemView);
            // Requires the Integer tag from onCreateViewHolder; a row view without it would throw
            // when unboxed.
            int index = (int) itemView.getTag();
            titleText = (TextView) itemView.findViewById(R.id.title);
            timeText = (TextView) itemView.findViewById(2131231105);
        }
    }


}
