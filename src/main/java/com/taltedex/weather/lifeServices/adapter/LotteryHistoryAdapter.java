/*
 * Renders lottery draw records as history rows: the issue in brackets, the draw value, a labelled
 * claim deadline, a sales and prize pool summary, and up to eight number balls. The balls come
 * from one comma-separated string and fill the views by index. The background of balls six and
 * seven depends on whether the record's lottery type contains "dlt" or "ssq", and ball eight
 * always uses the second background. Clicks reach a listener set through setOnItemClickListener,
 * using the position stored as each row's tag during binding.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import z4.LotteryRecord;

public class LotteryHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    List<LotteryRecord> items;
    private OnItemClickListener listener;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * A null list becomes an empty list, so the adapter shows no rows instead of failing on
     * size().
     */
    public LotteryHistoryAdapter(Context context, List<LotteryRecord> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops clicks from being forwarded.
     */
    public void setOnItemClickListener(LotteryHistoryAdapter.OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LotteryHistoryAdapter.RecyclerViewViewHolder tempHolder = (LotteryHistoryAdapter.RecyclerViewViewHolder) holder;
        // onClick reads this position back to identify the clicked record.
        holder.itemView.setTag(position);
        LotteryRecord b = items.get(position);
        // For example, issue "105" is shown as "[105期]".
        tempHolder.issueView.setText("[" + b.getIssue() + "期]");
        tempHolder.drawView.setText(b.getDraw());
        tempHolder.deadlineView.setText("兑奖截止:" + b.getDeadline());

        // Both checks test the sales value, so the prize pool is added only when sales are
        // present. For example, sales "300" and pool "900" give "本期销售额:300元    奖池:900元", and empty
        // sales leave the summary blank.
        String sales = "";
        if (!StringUtils.isEmpty(b.getSales())) {
            sales = "本期销售额:" + b.getSales() + "元";
        }
        if (!StringUtils.isEmpty(b.getSales())) {
            sales += "    奖池:" + b.getPrizePool() + "元";
        }
        tempHolder.summaryView.setText(sales);
        String balls = b.getBalls();
        // A value with no comma leaves all balls cleared. Split values are shown as they are,
        // with no trimming.
        // Balls 4 to 8 are hidden first and shown again only for indexes present, so a
        // recycled row drawn with fewer balls hides its extras. Balls 1 to 3 are never hidden,
        // only cleared, and values past the eighth are ignored.
        tempHolder.ball1View.setText("");
        tempHolder.ball2View.setText("");
        tempHolder.ball3View.setText("");
        tempHolder.ball4View.setVisibility(View.GONE);
        tempHolder.ball5View.setVisibility(View.GONE);
        tempHolder.ball6View.setVisibility(View.GONE);
        tempHolder.ball7View.setVisibility(View.GONE);
        tempHolder.ball8View.setVisibility(View.GONE);
        // split drops trailing empty strings, so "01,02," yields two values. As a traced example,
        // "01,05,12,20,33,07" gives six values: balls one to five show the first five, ball six
        // becomes visible with "07", and balls seven and eight stay hidden.
        if (!StringUtils.isEmpty(balls) && balls.contains(",")) {
            String[] bs = balls.split(",");
            for (int i = 0; i < bs.length; i++) {
                if (i == 0) {
                    tempHolder.ball1View.setText(bs[i]);
                    // The background is set again on each bind, so the first three balls get it
                    // only when a value exists at their index.
                    tempHolder.ball1View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_qiu_bg));
                }

                if (i == 1) {
                    tempHolder.ball2View.setText(bs[i]);
                    tempHolder.ball2View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_qiu_bg));
                }

                if (i == 2) {
                    tempHolder.ball3View.setText(bs[i]);
                    tempHolder.ball3View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_qiu_bg));
                }

                if (i == 3) {
                    tempHolder.ball4View.setVisibility(View.VISIBLE);
                    tempHolder.ball4View.setText(bs[i]);
                    tempHolder.ball4View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_qiu_bg));
                }

                if (i == 4) {
                    tempHolder.ball5View.setVisibility(View.VISIBLE);
                    tempHolder.ball5View.setText(bs[i]);
                    tempHolder.ball5View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_qiu_bg));
                }

                if (i == 5) {
                    tempHolder.ball6View.setVisibility(View.VISIBLE);
                    tempHolder.ball6View.setText(bs[i]);
                    tempHolder.ball6View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_qiu_bg));

                    // The sixth value uses the second background for a type containing "dlt" and
                    // the plain ball background for every other type.
                    if (b.getLotteryType().contains("dlt")) {
                        tempHolder.ball6View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_t_bg));
                    }
                }

                if (i == 6) {
                    tempHolder.ball7View.setVisibility(View.VISIBLE);
                    tempHolder.ball7View.setText(bs[i]);
                    tempHolder.ball7View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_qiu_bg));
                    // The seventh value uses the second background for "ssq" or "dlt". For an
                    // "ssq" record with seven values, balls one to six are plain and ball seven
                    // uses the second background; for "dlt", balls six and seven both use it.
                    if (b.getLotteryType().contains("ssq") || b.getLotteryType().contains("dlt")) {
                        tempHolder.ball7View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_t_bg));
                    }
                }

                if (i == 7) {
                    tempHolder.ball8View.setVisibility(View.VISIBLE);
                    tempHolder.ball8View.setText(bs[i]);
                    // The eighth value always uses the second background, whatever the lottery
                    // type.
                    tempHolder.ball8View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_t_bg));
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated against the parent without attaching, so RecyclerView can attach it
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.api_layout_history_list_lottery_item, parent, false);
        view.setTag(viewType);
        return new LotteryHistoryAdapter.RecyclerViewViewHolder(view);
    }

    /**
     * Holds the views of one history row. Balls one to five come from the red_ball IDs and balls
     * six to eight from the blue_ball IDs, and the whole row is clickable.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView issueView;//开奖期号
        public TextView drawView;//开奖日期
        public TextView deadlineView;//兑奖截止日期

        public TextView ball1View;//第一个开奖小球
        public TextView ball2View;//第二个开奖小球
        public TextView ball3View;//第三个开奖小球
        public TextView ball4View;//第四个开奖小球
        public TextView ball5View;//第五个开奖小球
        public TextView ball6View;//第六个开奖小球
        public TextView ball7View;//第七个开奖小球

        public TextView ball8View;//第八个开奖小球

        public TextView summaryView;//本期销售信息 本期销售额 + 奖池

        public RecyclerViewViewHolder(@NonNull View itemView) {
            super(itemView);
            issueView = itemView.findViewById(R.id.qi_hao_text_view);
            drawView = itemView.findViewById(R.id.kai_jiang_date_view);
            deadlineView = itemView.findViewById(R.id.dui_jiang_date_view);

            ball1View = itemView.findViewById(R.id.red_ball1);
            ball2View = itemView.findViewById(R.id.red_ball2);
            ball3View = itemView.findViewById(R.id.red_ball3);
            ball4View = itemView.findViewById(R.id.red_ball4);
            ball5View = itemView.findViewById(R.id.red_ball5);
            ball6View = itemView.findViewById(R.id.blue_ball1);
            ball7View = itemView.findViewById(R.id.blue_ball2);
            ball8View = itemView.findViewById(R.id.blue_ball3);
            summaryView = itemView.findViewById(R.id.ji_ben_text_view);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag holds the position set in onBindViewHolder. The size check skips positions
            // that are no longer in the list.
            int index = (int) v.getTag();
            if (listener != null && items.size() > index) {
                listener.onItemClick(index);
            }
        }

    }

    /**
     * Receives the position of the clicked record.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }


}
