/*
 * Presents a fixed palette of widget background colours as swatches and tracks one selected colour
 * string. Position 0 shows a picker image, and position 1 shows a white swatch with separate
 * selected and unselected images. Every later position tints one shared base bitmap with its
 * colour and shows a border whose drawable marks the selection. A tap stores that cell's colour in
 * selectedColor, redraws all cells, then reports the position and colour to OnBgSelectedListener.
 */
package com.taltedex.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.taltedex.weather.utils.BitmapUtils;

public class WitgetBgItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private final LayoutInflater inflater;

     /**
      * Order matters: binding treats indices 0 and 1 specially, and tapped indices are reported as
      * positions in this array. Selection uses exact string equality, so "#ffffff" matches index 1
      * but "#FFFFFF" matches nothing.
      */
     public static final String[] colors = {
             "#111111", "#ffffff", "#000000","#7d7b7b", "#6d53a3", "#3a8b5a", "#eda54f",
             "#b06872","#fa9097", "#16a6a6", "#6b69cc", "#323031", "#d5ddea","#8668a6",
             "#aa8df7", "#e0cbec", "#59a09a", "#6f8f77", "#cbd8be", "#8fd5ca", "#b31b2a", "#f78fb2", "#fecccb",
             "#f2a684", "#7e330c", "#1260aa", "#6bc0f9", "#6090ff", "#7db1e3"};

     /**
      * The constructor replaces this value; if it passes null, every equals check in binding is
      * false and no swatch appears selected.
      */
     String selectedColor = "#ffffff";

     /**
      * Decoded once in the constructor and then tinted on each bind for positions 2 and up.
      */
     Bitmap baseBitmap;

    public WitgetBgItemAdapter(Context context, String curSelectedColor){
        this.context = context;
        this.selectedColor = curSelectedColor;

        inflater = LayoutInflater.from(context);
        baseBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.color_swatch);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.widget_color_item, parent, false);
        view.setTag(viewType);
        return new WidgetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        WidgetViewHolder viewHolder = (WidgetViewHolder) holder;
        holder.itemView.setTag(position);

        // Position 0 shows the same picker image and no border whether or not its colour is
        // selected.
        if(position == 0){
            viewHolder.selectedBorder.setVisibility(View.GONE);
            if(colors[position].equals(selectedColor)){
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_pick_image);
                viewHolder.icon.setImageBitmap(bitmap);
            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_pick_image);
                viewHolder.icon.setImageBitmap(bitmap);
            }
        }else if(position == 1){
            viewHolder.selectedBorder.setVisibility(View.GONE);
            if(colors[position].equals(selectedColor)){
                // 选中白色框颜色
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_swatch_white_selected);
                viewHolder.icon.setImageBitmap(bitmap);
            }else {
                // 用户没有选择
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_swatch_white);
                viewHolder.icon.setImageBitmap(bitmap);
            }
        }else{
            // Color.parseColor throws on a string it cannot parse, so every palette entry from
            // index 2 on must be in a form it accepts.
            viewHolder.icon.setImageBitmap(BitmapUtils.tintBitmap(baseBitmap, Color.parseColor(colors[position])));
            viewHolder.selectedBorder.setVisibility(View.VISIBLE);
            if(colors[position].equals(selectedColor)) {
                viewHolder.selectedBorder.setBackgroundResource(R.drawable.widget_color_selected);
            }else{
                viewHolder.selectedBorder.setBackgroundResource(R.drawable.widget_color_unselected);
            }
        }
        // A new listener is attached on each bind and captures this bind's position, which is why
        // the lint warning is suppressed. selectedColor is updated before notifyDataSetChanged and
        // the callback, so the listener receives the new value.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedColor = colors[position];
                notifyDataSetChanged();
                if(listener != null && colors.length > position){
                    listener.onColorSelected( position, selectedColor);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout root;
        ImageView icon;
        ImageView selectedBorder;

        /**
         * The tag read here is the viewType set in onCreateViewHolder. Clicks are handled by the
         * listener attached to root during binding.
         */
        public WidgetViewHolder(View itemView) {
            super(itemView);
            int position = (int) itemView.getTag();
            root = itemView.findViewById(R.id.month_day_root);
            icon = itemView.findViewById(R.id.icon);
            selectedBorder = itemView.findViewById(R.id.selected_border);
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

        }
    }

    /**
     * Null until setOnBgSelectedListener is called; taps still change the selection without it.
     */
    private OnBgSelectedListener listener;

    public void setOnBgSelectedListener(OnBgSelectedListener listener)
    {
        this.listener = listener;
    }
    public interface OnBgSelectedListener{
        void onColorSelected(int position, String colorStr);
    }
}
