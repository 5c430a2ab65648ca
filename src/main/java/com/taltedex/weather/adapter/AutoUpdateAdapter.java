/*
 * Lists the strings of an array as RecyclerView rows and reports a row tap by position to an
 * optional OnItemClickListener. The position reaches the click handler through the row view's tag,
 * which onBindViewHolder sets.
 */
package com.taltedex.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.taltedex.weather.utils.StringUtils;

public class AutoUpdateAdapter extends RecyclerView.Adapter<AutoUpdateAdapter.RecyclerViewViewHolder> {

    private String[] items;
    private OnItemClickListener listener;

    public AutoUpdateAdapter(Context context, String[] items) {

        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, final int position) {

        holder.itemView.setTag(position);
        String title = items[position];
        // An empty title returns before setText, so the row keeps whatever text it already had.
        if (StringUtils.isEmpty(title)){
            return;
        }
        holder.titleView.setText(title);

    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                2131361880, parent, false);
        itemView.setTag(viewType);
        return new RecyclerViewViewHolder(itemView);

    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;

        public RecyclerViewViewHolder(View itemView) {

            super(itemView);

            // onCreateViewHolder sets the tag before building the holder, so this unboxing has a
            // value; binding later overwrites it with the position.
            int postion = (Integer) itemView.getTag();

            titleView = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            int position = (int) view.getTag();
            // Nothing happens when no listener is set or when the tagged position is past the end
            // of the array.
            if (null != listener && items.length > position) {
                listener.onItemClick(position);
            }

        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {

        listener = itemClickListener;

    }

    /**
     * 监听整个item的点击事件
     */
    public interface OnItemClickListener {

        public void onItemClick(int position);

    }


}
