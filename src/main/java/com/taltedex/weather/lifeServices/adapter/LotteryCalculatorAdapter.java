/*
 * Fills rows of a prize calculator list from a list of prize entries, showing each entry's name,
 * count, amount and note plus a computed total. The total is the count times the amount, worked
 * out with BigDecimal during binding. A positive count switches the count, amount and total to a
 * highlight color. onBindViewHolder stores each row's position as the item view's tag, and the
 * holder's click handler reads that tag back and passes it to the listener field when one is set.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import z4.LotteryInfo;

public class LotteryCalculatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    List<LotteryInfo.LotteryPrize> items;
    private LotteryCalculatorAdapter.OnItemClickListener listener;

    /**
     * A null list is replaced with an empty list, so getItemCount and binding never run on null
     * and the list shows no rows.
     */
    public LotteryCalculatorAdapter(Context context, List<LotteryInfo.LotteryPrize> items) {
        this.context = context;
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
        LotteryCalculatorAdapter.RecyclerViewViewHolder tempHolder = (LotteryCalculatorAdapter.RecyclerViewViewHolder) holder;
        // The position tag is what RecyclerViewViewHolder.onClick reads back as the clicked index.
        holder.itemView.setTag(position);
        LotteryInfo.LotteryPrize b = items.get(position);
        tempHolder.numberView.setText(b.getName());
        tempHolder.countView.setText(b.getCount());
        tempHolder.amountView.setText(b.getAmount());
        // The total and all three colors are reset on every bind, because a recycled row may still
        // hold the highlight and total of a previous entry. A null or empty count keeps this "0"
        // and the default color.
        tempHolder.totalView.setText("0");
        tempHolder.extraView.setText(b.getNote());

        tempHolder.totalView.setTextColor(context.getResources().getColor(R.color.vt_131313));
        tempHolder.countView.setTextColor(context.getResources().getColor(R.color.vt_131313));
        tempHolder.amountView.setTextColor(context.getResources().getColor(R.color.vt_131313));

        String count = b.getCount();
        if (!StringUtils.isEmpty(count)) {
            // Only a count above zero computes a total and highlights the row, so a count of "0"
            // shows total "0" in the default color.
            if (Integer.parseInt(count) > 0) {
                // Commas are stripped from the amount before parsing, so count "3" and amount
                // "1,000" give "3000". The product is decimal arithmetic; an amount that is not a
                // number leaves the total at "0".
                try {
                    tempHolder.totalView.setText(BigDecimal.valueOf(Integer.parseInt(count)).multiply(new BigDecimal(b.getAmount().replace(",", ""))).toPlainString());
                } catch (NumberFormatException e) {
                    tempHolder.totalView.setText("0");
                }
                // The highlight depends only on the count, so it is applied even when the amount
                // failed to parse and the total fell back to "0".
                tempHolder.totalView.setTextColor(context.getResources().getColor(R.color.vt_F0885E));
                tempHolder.countView.setTextColor(context.getResources().getColor(R.color.vt_F0885E));
                tempHolder.amountView.setTextColor(context.getResources().getColor(R.color.vt_F0885E));
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.api_layout_calculator_lottery, parent, false);
        // onBindViewHolder replaces this view-type tag with the row position, and that position is
        // the value onClick reads.
        view.setTag(viewType);
        return new LotteryCalculatorAdapter.RecyclerViewViewHolder(view);
    }

    /**
     * Looks up the five text views of the calculator row once per created row and makes the whole
     * row clickable.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView numberView;//编号
        public TextView countView;//碰中个数
        public TextView totalView;//碰中金额
        public TextView extraView;//备注
        public TextView amountView;

        public RecyclerViewViewHolder(@NonNull View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.calculator_text_view1);
            countView = itemView.findViewById(R.id.calculator_text_view2);
            totalView = itemView.findViewById(R.id.calculator_text_view3);
            extraView = itemView.findViewById(R.id.calculator_text_view4);
            amountView = itemView.findViewById(R.id.calculator_text_view5);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The index is the position stored during binding. The size check drops a click whose
            // position is no longer in the list.
            int index = (int) v.getTag();
            if (listener != null && items.size() > index) {
                listener.onItemClick(index);
            }
        }

    }

    /**
     * Receives the position of the clicked row in the adapter's list.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }




}
