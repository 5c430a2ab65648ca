/*
 * Shows VIP images in a RecyclerView. Each image has a badge that appears and slides across when
 * the image's status is 0. Taps are reported to a registered listener along with the tapped
 * VipImage. Each bound item view stores its position in its tag, and the holder's click handler
 * reads that tag back to find the image. The placeholder drawable depends on how many images the
 * list holds.
 */
package com.taltedex.weather.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltedex.weather.R;

import java.util.ArrayList;
import java.util.List;

import model.VipImage;

public class VipIntegralImgsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private Context context;
    // recycle view item click listener
    private OnItemClickListener listener;
    List<VipImage> images;

    public VipIntegralImgsAdapter(Context ctx, List<VipImage> list) {
        this.context = ctx;
        this.images = list;
        if (this.images == null)
            this.images = new ArrayList<>();
    }

    /**
     * Slides the view from one width left of its place to one width right over 500 ms, then makes
     * it INVISIBLE. The badge is therefore visible only while it moves.
     */
    private void shakeView(final View view) {

        //动画
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,0.0f);

        animation.setDuration(500);

        animation.setRepeatMode(Animation.RESTART);

        view.setVisibility(View.VISIBLE);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });

        view.startAnimation(animation);

    }


    // 设置监听
    public void setOnItemClickListener(OnItemClickListener listener) { this.listener = listener; }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Replays the badge slide on a given holder whatever the item's status is; null is ignored.
     */
    public void animateHolder(RecyclerViewViewHolder holder) {

        if (holder == null)
            return;

        shakeView(holder.badge);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final RecyclerViewViewHolder holder = (RecyclerViewViewHolder)viewHolder;
        // onClick finds the image through this position tag.
        holder.itemView.setTag(i);

        // get the current item
        final VipImage item = images.get(i);
        // A null entry leaves the image and badge as the view's last binding left them.
        if (item == null)
            return;

        // 显示
        int len = getItemCount();
        int resId = 0;
        // One image uses style2, three or more than four use style4, and two or four use style3.
        if (len == 1)
            resId = R.drawable.loading_vip_img_style2;
        else if (len == 3)
            resId = R.drawable.loading_vip_img_style4;
        else if (len > 4)
            resId = R.drawable.loading_vip_img_style4;
        else
            resId = R.drawable.loading_vip_img_style3;

        if (context != null) {
            try {
                Glide.with(context)
                        .load(item.drawingUrl)
                        .placeholder(resId)
                        .onlyRetrieveFromCache(false)
                        .centerCrop()
                        .into(holder.image);
            } catch (Exception e) {
                // 图片加载异常
            }
        }

        // 状态为0时显示角标并播放动画
        if (item.status == 0) {
            holder.badge.setVisibility(View.VISIBLE);
            shakeView(holder.badge);
        } else
            holder.badge.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup  viewGroup, final int i) {

        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_vip_integral_img, viewGroup, false);

        // The view type equals the position here, and onBindViewHolder later overwrites this tag
        // with the bound position.
        if (view != null)
            view.setTag(i);

        return new RecyclerViewViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled view is only reused for the same
        // position.
        return position;
    }

    // 定义监听接口
    public interface OnItemClickListener {
        void onItemClick(VipImage vipImage);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // each view item
        public ImageView image;
        public ImageView badge;

        public RecyclerViewViewHolder(View itemView) {

            super(itemView);

            image = itemView.findViewById(R.id.vip_integral_img);
            badge = itemView.findViewById(R.id.badge);
            itemView.setOnClickListener(this);

        }// end of constructor

        // 点击事件
        @Override
        public void onClick(View v) {

            if (listener != null) {
                // Reads the position stored at bind time. The size check skips taps whose tag
                // points past the current list, and nothing happens when no listener is set.
                int pos = (Integer) v.getTag();
                if (images != null && images.size() > pos) {
                    VipImage vipImage = images.get(pos);
                    listener.onItemClick(vipImage);
                }
            }

        }

    }// end of inner class


}//end of class
