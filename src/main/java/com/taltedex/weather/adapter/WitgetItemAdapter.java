/*
 * Lists widgets with an icon, a title and an action label whose text and style depend on whether
 * the widget is added and whether it has a configure class. onBindViewHolder stores the position
 * as the row's tag. The holder's click handler reads that tag and forwards it to
 * OnWidgetClickListener after checking it is within the list.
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
import com.taltedex.weather.entities.WidgetItem;

import java.util.ArrayList;
import java.util.List;

public class WitgetItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final LayoutInflater inflater;
    /**
     * The constructor overwrites this with the list it is given, keeping the same object, so the
     * caller must pass a non-null list for getItemCount to work.
     */
    private List<WidgetItem> items = new ArrayList<>();
    public WitgetItemAdapter(Context context, List<WidgetItem> items){
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.widget_list_item, parent, false);
        view.setTag(viewType);
        return new WidgetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WidgetViewHolder viewHolder = (WidgetViewHolder) holder;
        // WidgetViewHolder.onClick reads this tag as the row position, so it is refreshed on every
        // bind.
        holder.itemView.setTag(position);
        WidgetItem widgetItem = items.get(position);
        viewHolder.iconView.setImageResource(widgetItem.imageResId);
        viewHolder.titleText.setText(widgetItem.title);
        // An added widget with a configureClass shows "设置小组件", an added one without it shows
        // "已添加", and one not yet added shows "添加". Text colour and background are set in both
        // branches so recycled rows do not keep the previous style.
        if(widgetItem.added){
            if(widgetItem.configureClass != null)
            {
                viewHolder.actionText.setText("设置小组件");
            }
            else
            {
                viewHolder.actionText.setText("已添加");
            }
            viewHolder.actionText.setTextColor(Color.WHITE);
            viewHolder.actionText.setBackgroundResource(R.drawable.widget_added_btn);
        }else{
            viewHolder.actionText.setText("添加");
            viewHolder.actionText.setTextColor(Color.BLACK);
            viewHolder.actionText.setBackgroundResource(R.drawable.widget_add_btn);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView iconView;
        TextView titleText;
        TextView actionText;
        public WidgetViewHolder(View itemView) {
            super(itemView);
            // The tag here is still the viewType set in onCreateViewHolder; the position tag is
            // written only when the row is bound.
            int position = (int) itemView.getTag();
            iconView = itemView.findViewById(R.id.widget_item_icon);
            titleText = itemView.findViewById(R.id.widget_item_title);
            actionText = itemView.findViewById(R.id.action_text);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // The size check keeps a stale tag from indexing past the end if the list shrank after
            // this row was last bound.
            if(clickListener != null  && items.size() > position){
                clickListener.onItemClick(position);
            }
        }
    }

    /**
     * Null until setOnWidgetClickListener is called, in which case taps are ignored.
     */
    private OnWidgetClickListener clickListener;

    public void setOnWidgetClickListener(OnWidgetClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public interface OnWidgetClickListener{
        void onItemClick(int position);
    }
}
