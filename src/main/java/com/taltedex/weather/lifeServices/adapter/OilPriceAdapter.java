/*
 * Shows oil price entries as rows, putting each entry's name, price, change, date and region into
 * its own text view exactly as the getters return them. A null list becomes an empty list. Each
 * bind stores the row position as the item view's tag, and the holder's click handler forwards it
 * to the listener field when one is set.
 */
package com.taltedex.weather.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import java.util.ArrayList;
import java.util.List;

import z4.OilPrice;

public class OilPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<OilPrice> items;
    private OilPriceAdapter.OnItemClickListener listener;

    /**
     * The context parameter is not stored. Inflation uses the parent view's context.
     */
    public OilPriceAdapter(Context context, List<OilPrice> items) {
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OilPriceAdapter.RecyclerViewViewHolder tempHolder = (OilPriceAdapter.RecyclerViewViewHolder) holder;
        // The position tag is read back by the holder's onClick.
        holder.itemView.setTag(position);
        OilPrice p = items.get(position);
        // All five views are set on every bind, so a recycled row never keeps text from an earlier
        // entry.
        tempHolder.nameView.setText(p.getName());
        tempHolder.priceView.setText(p.getPrice());
        tempHolder.changeView.setText(p.getChange());
        tempHolder.dateView.setText(p.getDate());
        tempHolder.regionView.setText(p.getRegion());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching, leaving attachment to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.api_layout_oil_price_item, parent, false);

        view.setTag(viewType);
        return new OilPriceAdapter.RecyclerViewViewHolder(view);
    }

    /**
     * Holds the five text views of one price row and listens for clicks on the whole row.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView priceView;
        public TextView changeView;
        public TextView dateView;
        public TextView regionView;//地区

        public RecyclerViewViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.oil_name_text_view);
            priceView = itemView.findViewById(R.id.price_text_view);
            changeView = itemView.findViewById(R.id.change_text_view);
            dateView = itemView.findViewById(R.id.date_text_view);
            regionView = itemView.findViewById(R.id.region_text_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is the position from binding. Clicks are dropped when no listener is set or
            // the position is past the end of the list.
            int index = (int) v.getTag();
            if (listener != null && items.size() > index) {
                listener.onItemClick(index);
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }




}
