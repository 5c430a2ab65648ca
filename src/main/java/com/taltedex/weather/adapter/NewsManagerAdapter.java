/*
 * Shows a mixed list of news channel entries, using each entry's type as its view type: types 2
 * and 3 get their own row layouts, and every other type gets a header row with a title and
 * summary. The editMode flag, changed through setEditMode, decides whether rows show an action
 * icon and pass taps to the ItemActionListener as add or remove requests. Long-pressing a type 2
 * row asks the listener to start a drag. Drag moves reorder the list passed to the constructor in
 * place, and when a drag ends the entries are split by their selected flag, renumbered, saved
 * through NewsStore and announced by a broadcast.
 */
package com.taltedex.weather.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.NewsItem;
import com.taltedex.weather.entities.NewsStore;
import com.taltedex.weather.utils.NewsTitleItemTouchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻适配器
 */
public class NewsManagerAdapter extends RecyclerView.Adapter<NewsManagerAdapter.NewsViewHolder>
        implements NewsTitleItemTouchCallback.TitleMoveListener {

    /**
     * Used for inflating rows and showing toasts, and as the Context when the order is saved after
     * a drag.
     */
    private Activity activity;
    /**
     * Holds entries of all types in display order. It is the caller's list reference, not a copy,
     * so onMove reorders the caller's list too.
     */
    private List<NewsItem> newsItems;
    /**
     * Read on every bind to choose icons and click handlers; setEditMode rebinds all rows so a
     * change takes effect at once.
     */
    private boolean editMode;
    private ItemActionListener listener;

    public NewsManagerAdapter(Activity activity, List<NewsItem> list, ItemActionListener listener) {
        this.activity = activity;
        this.newsItems = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. Only one trailing type 1 entry is dropped: with 10 entries
        // whose last has type 1, 9 rows show.
        int size = (newsItems != null) ? newsItems.size() : 0;
        // 末尾的类型1条目不显示
        if (size > 0 && newsItems.get(size - 1).getType() == 1) {
            size--;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same values that onCreateViewHolder and onBindViewHolder switch on, so the
        // three must agree.
        return newsItems.get(position).getType();
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 1 and any other unlisted type fall to the header layout, which is the one that
        // provides titleView and summaryView.
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(activity).inflate(R.layout.item_news_list, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(activity).inflate(R.layout.item_news_manager_subscribe, parent, false);
                break;
            default:
                view = LayoutInflater.from(activity).inflate(R.layout.item_news_manager_header, parent, false);
        }
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewsViewHolder holder, int position) {
        final NewsItem item = newsItems.get(position);

        switch (item.getType()) {
            case 3:
                holder.nameView.setText(item.getName());
                // In edit mode a tap asks the listener to add the row, reading the position at
                // click time so earlier moves don't leave it stale. Outside edit mode the click
                // listener is set to null, because a reused holder may still carry one from an
                // earlier binding.
                if (editMode) {
                    holder.actionView.setImageResource(R.drawable.ic_news_manager_checked);
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemAdd(holder.getAdapterPosition());
                        }
                    });
                } else {
                    holder.actionView.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                }
                break;
            case 2:
                holder.nameView.setText(item.getName());
                // Type 2 rows show the remove icon in edit mode; outside it the icon is hidden and
                // taps are cleared for the same reuse reason as type 3 rows.
                if (editMode) {
                    holder.actionView.setImageResource(R.drawable.ic_news_manager_remove);
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 找到最后一个类型1条目的位置，超过7才允许移除
                            int index = newsItems.size() - 1;
                            // If the last type 1 entry is found at index 8 or higher, the remove
                            // request goes through; at index 7 or lower a toast is shown instead.
                            // When the list has no type 1 entry at all, the tap does nothing.
                            for (int i = index; i >= 0; i--) {
                                if (newsItems.get(i).getType() == 1) {
                                    if (i > 7) {
                                        listener.onItemRemove(holder.getAdapterPosition());
                                    } else {
                                        Toast.makeText(activity, activity.getString(R.string.toast_news_manager_remove), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                }
                            }

                        }
                    });
                } else {
                    holder.actionView.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                }

                // Set whatever the edit mode is, and always consumes the long press by returning
                // true; the listener is the one that starts the drag with this holder.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (item.getType() == 2) {
                            listener.onStartDrag(holder);
                        }
                        return true;
                    }
                });


                break;
            default:
                // Every type other than 2 and 3 binds as a header.
                holder.titleView.setText(item.getName());
                holder.summaryView.setText(item.getSummary());
                break;
        }
    }

    // 保存
    @Override
    public void onDragEnded() {
        // Persisting happens once per drag, not on each onMove step.
        saveNewsOrder(activity);
    }

    /**
     * Type 1 entries are skipped, and the rest are split by isSelected, each list numbering its
     * own entries from 0. For example, [type 1, A selected, B unselected, C selected] gives A
     * order 0, C order 1 and B order 0.
     */
    public void saveNewsOrder(Context context) {
        List<NewsItem> newsTitleList = new ArrayList<>();
        List<NewsItem> subscribeNewsList = new ArrayList<>();
        int newsTitleIndex = 0;
        int subscribeIndex = 0;

        for (int i = 0; i < newsItems.size(); i++) {
            NewsItem item = newsItems.get(i);
            if (item.getType() != 1) {
                if (item.isSelected()) {
                    item.setOrder(newsTitleIndex);
                    newsTitleList.add(item);
                    newsTitleIndex++;
                } else {
                    item.setOrder(subscribeIndex);
                    subscribeNewsList.add(item);
                    subscribeIndex++;
                }
            }
        }

        NewsStore.saveSelectedTitles(context, newsTitleList);
        NewsStore.saveUnselectedTitles(context, subscribeNewsList);

        // Sent only after both lists are saved, so receivers of this action read the new order.
        context.sendBroadcast(new Intent("com.taltedex.weather.news.title.update"));
    }

    /**
     * Looks up all four views whatever the layout. A view missing from the inflated layout leaves
     * its field null, so each bind branch touches only the fields its type's layout has.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;// 标题
        public TextView summaryView;// 摘要
        public ImageView actionView;// 操作按钮
        public TextView nameView;// 类型名称

        public NewsViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            summaryView = (TextView) itemView.findViewById(R.id.summary);
            actionView = (ImageView) itemView.findViewById(R.id.action);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public interface ItemActionListener {

        /**
         * 开始拖动
         */
        void onStartDrag(RecyclerView.ViewHolder holder);

        /**
         * 添加
         */
        void onItemAdd(int position);

        /**
         * 移除
         */
        void onItemRemove(int position);

    }


    public void setEditMode(boolean edit) {
        this.editMode = edit;
        notifyDataSetChanged();
    }


    @Override
    public void onMove(int fromPosition, int toPosition) {
        NewsItem fromItem = newsItems.get(fromPosition);
        NewsItem toItem = newsItems.get(toPosition);

        NewsItem movedItem = newsItems.remove(fromPosition);
        newsItems.add(toPosition, movedItem);
        notifyItemMoved(fromPosition, toPosition);
    }

}
