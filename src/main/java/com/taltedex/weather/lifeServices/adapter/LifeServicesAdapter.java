/*
 * Binds a list of LifeServiceItem entries to grid cells inflated from life_service_item, setting
 * each name and loading each icon with Glide over a placeholder. Clicks are wired once per view
 * holder and resolve the item at tap time, so the listener may be set or replaced after the
 * holders exist.
 */
package com.taltedex.weather.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltedex.weather.R;

import java.util.List;

import services.LifeServiceItem;

/**
 * The mine tab's grid of life services: icon and name; a tap goes to the listener.
 */
public class LifeServicesAdapter extends RecyclerView.Adapter<LifeServicesAdapter.ServiceViewHolder> {

    private final Context context;
    private final List<LifeServiceItem> items;
    /**
     * Optional; while it is null, taps do nothing.
     */
    private OnItemClickListener listener;

    public LifeServicesAdapter(Context context, List<LifeServiceItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(context).inflate(R.layout.life_service_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceViewHolder holder, int position) {
        LifeServiceItem item = items.get(position);
        holder.nameView.setText(item.name);
        // The placeholder shows until the load completes, and also replaces a previous cell's
        // picture when a recycled holder is rebound.
        Glide.with(context).load(item.icon).placeholder(R.mipmap.icon).into(holder.iconView);
    }

    /**
     * Not static, so the click handler can read the adapter's current listener and items.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        final ImageView iconView;
        final TextView nameView;

        ServiceViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(v -> {
                // The position is read at click time rather than bind time. NO_POSITION, a row
                // being removed or not yet laid out, is skipped so the list is never indexed with
                // -1.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position, items.get(position));
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, LifeServiceItem item);
    }
}
