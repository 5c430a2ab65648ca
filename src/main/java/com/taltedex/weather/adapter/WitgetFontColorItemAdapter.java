/*
 * Presents a fixed palette of widget font colours as swatches and tracks one selected colour
 * string. Position 0 swaps between selected and unselected white images with no border. Other
 * positions show a dedicated image for "#ffffff" or otherwise tint a shared base bitmap, plus a
 * border whose drawable marks the selection. A tap stores the colour, redraws every cell, then
 * passes the position and colour to OnFontColorSelectedListener.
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

public class WitgetFontColorItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private final LayoutInflater inflater;

     /**
      * Index 0 is bound specially, and positions reported to the listener index into this array.
      * Matching against selectedColor is exact and case-sensitive.
      */
     public static final String[] colors = {
             "#ffffff", "#000000",  "#fd6b6b", "#fe8050", "#a0522d", "#fea501", "#d3af37", "#fec601",
             "#17e686", "#78df8e", "#39aca9", "#00e6ff", "#1d8fff", "#4767bc", "#7b60fd", "#c46def"};

     /**
      * The constructor replaces this value; a null argument leaves every swatch unselected because
      * equals(null) is false.
      */
     String selectedColor = "#ffffff";

     /**
      * Decoded once and reused as the tint source for every coloured swatch.
      */
     Bitmap baseBitmap;

    public WitgetFontColorItemAdapter(Context context, String curSelectedColor){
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

        // The selected state of position 0 is shown by choosing between two images rather than by
        // the border, so its border is hidden.
        if(position == 0){
            viewHolder.selectedBorder.setVisibility(View.GONE);
            if(colors[position].equals(selectedColor)){
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_swatch_white_selected);
                viewHolder.icon.setImageBitmap(bitmap);
            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_swatch_white);
                viewHolder.icon.setImageBitmap(bitmap);
            }
        }else{

            // An entry equal to "#ffffff" gets a dedicated image instead of a tint; all other
            // entries go through Color.parseColor, which throws on a malformed string.
            if(colors[position].equals("#ffffff")) {

                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_swatch_font_white);
                viewHolder.icon.setImageBitmap(bitmap);
            }else {

                viewHolder.icon.setImageBitmap(BitmapUtils.tintBitmap(baseBitmap, Color.parseColor(colors[position])));
            }
            // Visibility is reset on every bind because a recycled holder may come from position
            // 0, where the border was hidden.
            viewHolder.selectedBorder.setVisibility(View.VISIBLE);
            if(colors[position].equals(selectedColor)) {
                viewHolder.selectedBorder.setBackgroundResource(R.drawable.widget_color_selected);
            }else {

                viewHolder.selectedBorder.setBackgroundResource(R.drawable.widget_color_unselected);
            }
        }
        // The listener captures this bind's position. Because selectedColor changes before the
        // callback, the listener sees the new colour.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedColor = colors[position];
                notifyDataSetChanged();
                if(listener != null){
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

        public WidgetViewHolder(View itemView) {
            super(itemView);
            // Reads the viewType tag set in onCreateViewHolder. Taps are handled by the listener
            // attached to root during binding.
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
     * Null until setOnFontColorSelectedListener is called; taps still update the selection without
     * it.
     */
    private OnFontColorSelectedListener listener;

    public void setOnFontColorSelectedListener(OnFontColorSelectedListener listener)
    {
        this.listener = listener;
    }
    public interface OnFontColorSelectedListener{
        void onColorSelected(int position, String colorStr);
    }
}
