/*
 * Lists living-index entries, each with a name, an icon and an add or remove button, and supports
 * reordering them by drag. Taps and long-presses are not applied here: they are forwarded to a
 * LivingActionListener with the holder's current adapter position, and the listener decides how
 * the list changes. Reordering arrives through onMove, which an item-touch callback calls via
 * ItemMoveListener, and it edits the same list object the constructor received. The caller
 * therefore sees the new order without any copy-back step.
 */
package com.taltedex.weather.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltedex.weather.R;
import com.taltedex.weather.entities.LivingItem;
import com.taltedex.weather.entities.LivingItemTouchCallback.ItemMoveListener;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.utils.StringUtils;

import java.util.List;

/**
 * 管理生活指数Adapter
 */
public class LivingManagerAdapter extends RecyclerView.Adapter<LivingManagerAdapter.LivingViewHolder> implements ItemMoveListener {

    private Activity activity;
    /**
     * Held by reference, not copied, so onMove's reordering is visible to whoever passed the list
     * in; null makes getItemCount report zero rows.
     */
    private List<LivingItem> items;
    private LivingActionListener listener;

    public LivingManagerAdapter(Activity activity, List<LivingItem> items, LivingActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public LivingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.living_manager_item, parent, false);
        return new LivingViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final LivingViewHolder holder, final int position) {

        final LivingItem item = items.get(position);
        String content = item.name;
        // Any name containing the air-pollution phrase is shown under the fixed air-pollution
        // index label instead of its full text.
        if (!StringUtils.isEmpty(content) && content.contains("空气污染")) {
            holder.content.setText("空气污染指数");
        } else {
            holder.content.setText(content);
        }
        // A remote icon URL wins and is loaded through Glide with full disk caching, falling back
        // to the default drawable on load error; without a URL the icon is chosen locally from the
        // name, and with neither the recycled view keeps its previous image.
        if (!StringUtils.isEmpty(item.iconUrl)) {
            Glide.with(activity).load(item.iconUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.living_index_default)
                    .into(holder.icon);
        } else if (!StringUtils.isEmpty(item.name)) {
            holder.icon.setImageResource(WeatherTextUtils.getLivingIndexIcon(item.name));
        }
        // Subscribed entries get a remove button and the rest an add button, and the click handler
        // below branches on the same flag.
        if (item.subscribed) {
            holder.actionButton.setBackgroundResource(R.drawable.living_manager_remove);
        } else {
            holder.actionButton.setBackgroundResource(R.drawable.living_manager_add);
        }
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.subscribed) {
                    //已添加,移除
                    int size = items.size() - 1;
                    if (size >= 0) {
                        if (size > 2) {
                            // getAdapterPosition is used instead of the bound position because a
                            // drag may have moved this row since it was bound.
                            listener.removeItem(holder.getAdapterPosition());
                        } else {
                            Toast.makeText(activity, "至少保留3个生活指数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    //添加生活指数
                    listener.addItem(holder.getAdapterPosition());
                }
            }
        });
        // 拖拽事件
        if (item.subscribed) {
            // Only subscribed rows start a drag on long-press; the listener is explicitly cleared
            // for other rows so a recycled view does not keep a stale drag handler.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.startDrag(holder);
                    return true;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Removing and then inserting at toPosition shifts the rows in between by one: moving 1 to
        // 3 in [A,B,C,D] gives [A,C,D,B], and notifyItemMoved keeps the view in step with the
        // list.
        LivingItem prev = items.remove(fromPosition);
        items.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Callbacks receive adapter positions, or the holder itself for a drag, and own the actual
     * list changes for add and remove.
     */
    public interface LivingActionListener {
        // 开始拖拽生活指数
        void startDrag(RecyclerView.ViewHolder viewHolder);

        // 添加生活指数
        void addItem(int index);

        // 移除生活指数
        void removeItem(int index);
    }

    /**
     * Looks up the icon, action button and label once per inflated row so binding can reuse them.
     */
    class LivingViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public ImageView actionButton;
        public TextView content;

        public LivingViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            actionButton = itemView.findViewById(R.id.action_button);
            content = itemView.findViewById(R.id.content);
        }

    }

}
