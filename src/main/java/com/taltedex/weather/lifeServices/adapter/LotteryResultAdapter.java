/*
 * Lists prize entries as result rows with the name, count and amount shown as they are, plus an
 * optional note. The note appears in parentheses and is hidden when empty. Each bind stores the
 * row position as the item view's tag, and the holder's click handler forwards that index to the
 * listener field when one is set.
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

import d4.StringUtils;

import java.util.ArrayList;
import java.util.List;

import z4.LotteryInfo;

public class LotteryResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<LotteryInfo.LotteryPrize> items;
    private LotteryResultAdapter.OnItemClickListener listener;

    /**
     * The context argument is not kept. Rows are inflated from the parent view's context instead.
     */
    public LotteryResultAdapter(Context context, List<LotteryInfo.LotteryPrize> items) {

        // A null list becomes an empty list, so getItemCount returns 0.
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
        LotteryResultAdapter.RecyclerViewViewHolder tempHolder = (LotteryResultAdapter.RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);
        LotteryInfo.LotteryPrize b = items.get(position);

        tempHolder.titleView.setText(b.getName());
        tempHolder.issueView.setText(b.getCount());
        tempHolder.amountView.setText(b.getAmount());
        // A note "bonus" is shown as "(bonus)". An empty note hides the view with GONE, so a
        // recycled row neither shows an old note nor keeps its space.
        if (!StringUtils.isEmpty(b.getNote())) {
            tempHolder.noteView.setVisibility(View.VISIBLE);
            tempHolder.noteView.setText("("+b.getNote()+")");
        } else {
            tempHolder.noteView.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated without attaching to the parent, since RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.api_layout_result_lottery_item, parent, false);

        view.setTag(viewType);
        return new LotteryResultAdapter.RecyclerViewViewHolder(view);
    }

    /**
     * issueView shows the count and amountView the amount. The four views come from
     * calculator_text_view1 to calculator_text_view4.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;//编号
        public TextView issueView;//碰中个数
        public TextView amountView;//碰中金额
        public TextView noteView;//备注

        public RecyclerViewViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.calculator_text_view1);
            issueView = itemView.findViewById(R.id.calculator_text_view2);
            amountView = itemView.findViewById(R.id.calculator_text_view3);
            noteView = itemView.findViewById(R.id.calculator_text_view4);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The index comes from the position tag set in onBindViewHolder. A click is forwarded
            // only when a listener exists and the index is still inside the list.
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
