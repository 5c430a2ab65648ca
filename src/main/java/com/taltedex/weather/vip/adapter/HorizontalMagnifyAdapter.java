/*
 * Shows a horizontal row of purchasable items that the user picks one at a time, and copies the
 * picked item's price onto a TextView outside the list. Selection is stored in each item's
 * selected flag. A click or selectFirstItem clears every flag, sets one, rewrites the price text
 * and redraws the list, and getSelectedItem reads the flag back. Selected rows show at full size
 * with a highlighted title, and the other rows shrink to 86%.
 */
package com.taltedex.weather.vip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltedex.weather.R;

import java.util.Iterator;
import java.util.List;

import model.MagnifyItem;

import formatter.PriceFormatter;

public class HorizontalMagnifyAdapter extends RecyclerView.Adapter<HorizontalMagnifyAdapter.ItemViewHolder> {

    private Context context;
    private List<MagnifyItem> items;
    /**
     * This view is outside the list and is rewritten whenever the selection changes.
     */
    private TextView priceView;

    public HorizontalMagnifyAdapter(Context context, List<MagnifyItem> items, TextView priceView) {
        this.context = context;
        this.items = items;
        this.priceView = priceView;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the first item whose flag is set, or null when the list is null or no flag is set.
     */
    public MagnifyItem getSelectedItem() {
        if (items == null)
        return null;
        for (MagnifyItem item : items)
            if (item.selected)
                return item;
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        MagnifyItem item = items.get(position);

        Glide.with(context).load(item.imageUrl).placeholder(R.drawable.icon_default_vip1).into(holder.image);
        holder.title.setText(item.title);

        if (item.selected) {
            holder.image.setScaleX(1);
            holder.image.setScaleY(1);
            holder.title.setTextColor(0xFFFF8383);
            holder.title.setBackgroundResource(R.drawable.magnity_item_title_selected);
        } else {
            holder.image.setScaleX(0.86f);
            holder.image.setScaleY(0.86f);
            holder.title.setTextColor(0xFF000000);
            holder.title.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing, so no price update or
                // redraw happens.
                if (!item.selected) {
                    for (MagnifyItem item1 : items) {
                        item1.selected = false;
                    }

                    item.selected = true;
                    String p = "\uffe5" + PriceFormatter.format((float)item.price / 100) + " " + context.getString(R.string.buy_subscribe_btn);
                    priceView.setText(p);
                    // The whole list must be redrawn because the previously selected row also has
                    // to be rebound to its unselected look.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_magnify, viewGroup, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }

    }

    /**
     * Moves the selection to position 0. A null or empty list writes the fallback string to the
     * price view instead.
     */
    public void selectFirstItem() {
        if (getItemCount() > 0) {
            for (MagnifyItem item : items)
                item.selected = false;
            MagnifyItem firstItem = items.get(0);
            firstItem.selected = true;
            String p = "\uffe5" + PriceFormatter.format((float) firstItem.price / 100) + " " + context.getString(R.string.buy_subscribe_btn);
            priceView.setText(p);
            notifyDataSetChanged();
        } else {
            priceView.setText(context.getString(R.string.zhejiu_price_buy));
        }
    }
}
