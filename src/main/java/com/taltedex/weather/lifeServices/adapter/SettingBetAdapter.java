/*
 * Presents bet-count choices from a string array as selectable rows, marking the row at
 * selectedIndex as selected. A value above 50 is labelled with "期" and any other value with "个". A
 * row click stores the new selection, rebinds every row so the old and new rows update their
 * selected state, and then calls the listener.
 */
package com.taltedex.weather.lifeServices.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.taltedex.weather.utils.StringUtils;

public class SettingBetAdapter extends RecyclerView.Adapter<SettingBetAdapter.BetViewHolder> {


    private Activity activity;
    /**
     * Position of the selected row. A value outside the array's range leaves no row selected.
     */
    private int selectedIndex;

    String[] betNumbers;
    public SettingBetAdapter(Activity activity,int selectedIndex, String[] betNumbers) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.betNumbers = betNumbers;
    }

    @Override
    public void onBindViewHolder(@NonNull BetViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // setSelected lets the row's state-based drawables show which choice is current.
        holder.itemView.setSelected(position == selectedIndex);
        // An empty entry leaves the label untouched, so a recycled row keeps its previous text.
        if (!StringUtils.isEmpty(betNumbers[position])) {
            // For example, "100" shows as "100期", while "50" and "10" show as "50个" and "10个",
            // because the test is strictly above 50.
            if (Integer.parseInt(betNumbers[position]) > 50) {
                holder.betCountView.setText(betNumbers[position] + "期");
            } else {
                holder.betCountView.setText(betNumbers[position] + "个");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so onBindViewHolder never indexes into it.
        if (betNumbers == null) {
            return 0;
        }
        return betNumbers.length;
    }

    @NonNull
    @Override
    public BetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the activity's inflater, with the parent passed for layout params
        // only.
        final View view = LayoutInflater.from(activity).inflate(R.layout.setting_bet_item, parent, false);
        return new BetViewHolder(view);
    }

    private OnItemClickListener listener;
    public void setOnItemClickListener(SettingBetAdapter.OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
    /**
     * Looks up the label, icon and line views of one choice and makes the row clickable. Only the
     * label is set during binding.
     */
    class BetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView betCountView;
        public FrameLayout lineView;

        public BetViewHolder(@NonNull View itemView) {
            super(itemView);
            betCountView = itemView.findViewById(R.id.item_content);
            iconView = itemView.findViewById(R.id.icon);
            lineView = itemView.findViewById(com.taltedex.weather.R.id.line);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The selection changes only when a listener is set. It is updated before
            // notifyDataSetChanged so the rebind marks the new row, and the listener is called
            // last, after the rows have been refreshed.
            int index = (int) v.getTag();
            if (listener != null){
                selectedIndex = index;
                notifyDataSetChanged();
                listener.onItemClick(v, index);
            }
        }



    }
}
