/*
 * Shows one icon per string in iconNames, resolving each name by reflection to a drawable id on
 * the app's R.drawable class. A default portrait is used when that lookup fails. Each item view
 * stores its position as its tag, and a click hands that position to the registered
 * OnIconClickListener.
 */
package com.teltenex.accounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import java.lang.reflect.Field;

/**
 * 账户图标列表Adapter
 * @ClassName: IconAdapter.java
 */
public class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnIconClickListener listener;
    String[] iconNames;

    public IconAdapter(Context context, String[] iconNames) {
        this.iconNames = iconNames;
    }

    public void setListener(OnIconClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return iconNames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bound holders are marked non-recyclable, so RecyclerView does not reuse them for other
        // positions.
        holder.setIsRecyclable(false);
        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);
        try {
            // getInt on a static field ignores its argument; any failure, such as a name with no
            // matching field, is caught and the default icon is shown.
            Field field = Class.forName("com.taltedex.weather.R$drawable")
                    .getField(iconNames[position]);
            viewHolder.iconView.setBackgroundResource(field.getInt(field));
        } catch (Exception e) {
            viewHolder.iconView.setBackgroundResource(R.drawable.account_head_portrait1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_icon_item_layout, parent, false);
        // This tag is replaced by the position in onBindViewHolder.
        itemView.setTag(viewType);
        return new RecyclerViewViewHolder(itemView);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener,View.OnLongClickListener{

        public ImageView iconView;
        public TextView nameView;

        public RecyclerViewViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.icon);
            this.nameView = view.findViewById(R.id.name);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag holds the position from the last bind; without a listener, or with a
            // position past the array, clicks do nothing.
            int position = (int) view.getTag();
            if (listener != null && iconNames.length > position) {
                listener.onIconClick(position);
            }
        }


        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }

    public interface OnIconClickListener {
        void onIconClick(int position);
    }

}
