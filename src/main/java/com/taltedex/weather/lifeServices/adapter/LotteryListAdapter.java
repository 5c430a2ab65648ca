/*
 * Shows a mixed list of lottery entries with two row kinds. Entries of type "3" or "4" use an ad
 * layout that shows only a title; every other entry uses a draw row with the title and issue, the
 * draw value, an info line and up to eight balls taken from a comma-separated string.
 * getItemViewType and onBindViewHolder apply the same type test, so each entry is bound in the
 * layout created for its kind. The sixth and seventh balls pick their background from the words in
 * the title. Clicks are forwarded by the position stored as the row's tag.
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

import z4.LotteryInfo;

public class LotteryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    List<LotteryInfo> items;
    private OnItemClickListener listener;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * A null list is replaced with an empty one, so the adapter shows no rows.
     */
    public LotteryListAdapter(Context context, List<LotteryInfo> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Replaces any earlier listener. With null, row clicks do nothing.
     */
    public void setOnItemClickListener(LotteryListAdapter.OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type "3" or "4" maps to view type 0 (ad row), and anything else, including a null type, maps
     * to 1. Calling equals on the string literal keeps a null type from throwing.
     */
    @Override
    public int getItemViewType(int position) {
        // 返回当前 item 的类型码
        LotteryInfo b = items.get(position);
        if ("3".equals(b.getType()) || "4".equals(b.getType())) {
            return 0;
        }
        return 1;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LotteryListAdapter.RecyclerViewViewHolder tempHolder = (LotteryListAdapter.RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);
        LotteryInfo b = items.get(position);

        // This test must stay identical to getItemViewType. Ad rows have only titleView set here,
        // so the ad layout needs no other view.
        if ("3".equals(b.getType()) || "4".equals(b.getType())) {
            tempHolder.titleView.setText(b.getTitle());
        } else {
            // For example, title "双色球" and issue "105" give "双色球  [105期]".
            tempHolder.issueView.setText(b.getTitle() + "  [" + b.getIssue() + "期]");
            tempHolder.drawView.setText(b.getDraw());
            tempHolder.infoView.setText(b.getInfo());
            String balls = b.getBalls();
            // A value with no comma leaves all balls cleared.
            // Balls 4 to 8 are hidden first and shown again only for indexes present, so a
            // recycled row with fewer balls hides its extras. Balls 1 to 3 are only cleared, and
            // values past the eighth are ignored.
            tempHolder.ball1View.setText("");
            tempHolder.ball2View.setText("");
            tempHolder.ball3View.setText("");
            tempHolder.ball4View.setVisibility(View.GONE);
            tempHolder.ball5View.setVisibility(View.GONE);
            tempHolder.ball6View.setVisibility(View.GONE);
            tempHolder.ball7View.setVisibility(View.GONE);
            tempHolder.ball8View.setVisibility(View.GONE);
            // For example, "03,11,17,22,28,09,14" gives seven values: balls one to five are plain,
            // ball six shows "09", and ball seven shows "14". For a title containing "大乐透", balls
            // six and seven both use the second background.
            if (!StringUtils.isEmpty(balls) && balls.contains(",")) {
                String[] bs = balls.split(",");

                for (int i = 0; i < bs.length; i++) {
                    if (i == 0) {
                        tempHolder.ball1View.setText(bs[i]);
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
                        // The sixth ball uses the second background only when the title contains
                        // "大乐透".
                        if (b.getTitle().contains("大乐透")) {
                            tempHolder.ball6View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_t_bg));
                        }
                    }

                    if (i == 6) {
                        tempHolder.ball7View.setVisibility(View.VISIBLE);
                        tempHolder.ball7View.setText(bs[i]);
                        tempHolder.ball7View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_qiu_bg));
                        // The seventh ball uses the second background when the title contains
                        // "双色球" or "大乐透", and the plain one otherwise.
                        if (b.getTitle().contains("双色球") || b.getTitle().contains("大乐透")) {
                            tempHolder.ball7View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_t_bg));
                        }
                    }

                    if (i == 7) {
                        tempHolder.ball8View.setVisibility(View.VISIBLE);
                        tempHolder.ball8View.setText(bs[i]);
                        // The eighth ball always uses the second background.
                        tempHolder.ball8View.setBackground(context.getResources().getDrawable(R.drawable.lottery_ball_t_bg));
                    }

                }
            }

        }

    }

    /**
     * View type 0 inflates the ad layout, and every other value inflates the draw-row layout.
     * getItemViewType returns only 0 or 1, so the case 2 and default branches reach the same
     * layout as 1.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.api_layout_list_lottery_ad_item, parent, false);
                break;

            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.api_layout_list_lottery_item, parent, false);
                break;
            case 2:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.api_layout_list_lottery_item, parent, false);
                break;
        }

        view.setTag(viewType);
        return new LotteryListAdapter.RecyclerViewViewHolder(view);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;//标题

        public TextView issueView;//开奖期号
        public TextView drawView;//开奖日期
        public TextView ball1View;//第一个开奖小球
        public TextView ball2View;//第二个开奖小球
        public TextView ball3View;//第三个开奖小球
        public TextView ball4View;//第四个开奖小球
        public TextView ball5View;//第五个开奖小球
        public TextView ball6View;//第六个开奖小球
        public TextView ball7View;//第七个开奖小球
        public TextView ball8View;//第八个开奖小球
        public TextView infoView;




        public RecyclerViewViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(2131232201);
            issueView = itemView.findViewById(R.id.qi_hao_text_view);
            drawView = itemView.findViewById(R.id.kai_jiang_date_view);
            ball1View = itemView.findViewById(R.id.red_ball1);
            ball2View = itemView.findViewById(R.id.red_ball2);
            ball3View = itemView.findViewById(R.id.red_ball3);
            ball4View = itemView.findViewById(R.id.red_ball4);
            ball5View = itemView.findViewById(R.id.red_ball5);
            ball6View = itemView.findViewById(R.id.blue_ball1);
            ball7View = itemView.findViewById(R.id.blue_ball2);
            ball8View = itemView.findViewById(R.id.blue_ball3);
            infoView = itemView.findViewById(R.id.ji_ben_text_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position stored during binding is the index. The bounds check ignores positions
            // beyond the current list size.
            int index = (int) v.getTag();
            if (listener != null && items.size() > index) {
                listener.onItemClick(index);
            }
        }

    }

    /**
     * Receives the position of the clicked entry, whether it is an ad row or a draw row.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }


}
