/*
 * Shows the user's cities in a RecyclerView, mixing header rows (type 1), pinned cities (type 3)
 * and normal cities (type 2) from one flat list. Each City's getType drives both the layout choice
 * and the binding. In edit mode, tapping a pinned row reports onItemClick, and tapping a normal
 * row requests a pin when the list allows it. A long press on a normal row hands its holder to the
 * listener. As the drag callback, onMove reorders the shared list, and onDragEnd persists the new
 * order through saveCityOrder, which also broadcasts an update.
 */
package adapter;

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
import com.taltedex.weather.entities.City;
import com.taltedex.weather.entities.CityStorage;
import com.taltedex.weather.utils.ItemDragCallback;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter2 extends RecyclerView.Adapter<CityListAdapter2.CityViewHolder> implements ItemDragCallback.DragListener {

    private Activity activity;

    /**
     * Held by reference, so the reordering done by onMove is visible to the caller that supplied
     * the list.
     */
    private List<City> cities;

    private ActionListener listener;

    /**
     * Changed only through setEditMode, which rebinds every row so the icons and click handlers
     * follow the new mode.
     */
    private boolean editMode;

    public CityListAdapter2(Activity activity,List<City> cities,ActionListener listener) {
        this.activity = activity;
        this.cities = cities;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the City's own type code: 1 header, 2 normal, 3 pinned; the same codes
        // select layouts in onCreateViewHolder and binding in onBindViewHolder.
        return cities.get(position).getType();
    }

    @Override
    public int getItemCount() {

        // A trailing header is left out of the count, e.g. a list of 6 ending in a type-1 entry
        // reports 5, so that header is never shown; a null list counts as 0.
        int itemCount = 0;

        if (cities != null) {
            itemCount = cities.size();
            // 如果最后一个是标题项(类型1)则不显示
            if (itemCount > 0 && cities.get(itemCount - 1).getType() == 1) {
                itemCount--;
            }
        }

        return itemCount;
    }

    @Override
    public void onMove(int firstPosition, int lastPosition) {

        City first = cities.get(firstPosition);
        City last = cities.get(lastPosition);

        // Remove-then-insert shifts the items in between by one, e.g. moving 2 to 5 puts the old
        // 3, 4 and 5 at 2, 3 and 4; notifyItemMoved describes exactly that shift, so the rows stay
        // in step with the list.
        City city = cities.remove(firstPosition);
        cities.add(lastPosition, city);

        notifyItemMoved(firstPosition, lastPosition);
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View itemView = null;

        // Any type other than 2 or 3 gets the header layout, so header holders find only the title
        // views and city holders find only the icon and name views.
        switch (type) {
            // 置顶城市
            case 3: {
                itemView = LayoutInflater.from(activity).inflate(R.layout.city_item_pin, viewGroup, false);
                break;
            }
            // 普通城市
            case 2: {
                itemView = LayoutInflater.from(activity).inflate(R.layout.city_item_normal, viewGroup, false);
                break;
            }
            // 标题
            default: {
                itemView = LayoutInflater.from(activity).inflate(R.layout.title_space_layout, viewGroup, false);
            }
        }

        return new CityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {

        City city = cities.get(position);
        // default comes before case 2 in source, but Java still matches by value, so type 2
        // reaches its own case and only other types bind as headers.
        switch (city.getType()) {
            // 绑定置顶城市数据
            case 3: {

                holder.nameView.setText(city.getName());

                // Each branch either sets or clears the click listener, so a recycled view never
                // keeps a handler from the other mode.
                if (editMode) {
                    holder.iconView.setImageResource(R.drawable.icon_city_check);
                    holder.iconView.setVisibility(View.VISIBLE);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads getAdapterPosition at click time, because the position
                            // captured at bind time can be stale after onMove.
                            listener.onItemClick(holder.getAdapterPosition());
                        }
                    });
                } else {
                    holder.iconView.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                }
                break;
            }
            // 绑定标题数据
            default: {

                holder.titleView.setText(city.getName());
                holder.subtitleView.setText(city.getSubhead());

                break;
            }
            // 绑定普通城市数据
            case 2: {

                holder.nameView.setText(city.getName());
                if (editMode) {

                    holder.iconView.setImageResource(R.drawable.icon_city_top);
                    holder.iconView.setVisibility(View.VISIBLE);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {



                            // Scans from the end for the last header row; a pin is requested only
                            // when that header's index is above 7. For example, a last header at
                            // index 9 allows the pin, while one at index 5 shows the tip instead.
                            // With no header in the list, the loop ends and the tap does nothing.
                            for (int i = cities.size() - 1; i >= 0; i--) {
                                // 跳过非标题项
                                if (cities.get(i).getType() != 1) {
                                    continue;
                                }
                                // 最后一个标题项的位置大于7时可以置顶
                                if (i > 7) {
                                    listener.onItemPin(holder.getAdapterPosition());
                                }
                                // 否则弹出提示
                                else {
                                    Toast.makeText(activity, activity.getString(R.string.city_pin_tips), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                        }
                    });
                } else {
                    holder.iconView.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                }

                // Set on each bind of a normal row; it re-checks the captured City's type and
                // always returns true, so the long press is consumed.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        if (city.getType() == 2) {
                            listener.onItemLongClick(holder);
                        }
                        return true;
                    }
                });
                break;
            }

        }
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        // 标题单元
        public TextView titleView;

        public TextView subtitleView;

        // 城市单元
        public ImageView iconView;
        public TextView nameView;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.city_item_title);
            subtitleView = itemView.findViewById(R.id.city_item_subtitle);

            iconView = itemView.findViewById(R.id.city_item_pin_icon);
            nameView = itemView.findViewById(R.id.city_item_pin_text);
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows so the icons and click handlers switch mode together.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public interface ActionListener {

        void onItemClick(int position);

        void onItemLongClick(RecyclerView.ViewHolder holder);

        void onItemPin(int position);
    }

    @Override
    public void onDragEnd() {
        // Runs once the drag finishes, so storage is written once per drag rather than on each
        // onMove step.
        saveCityOrder(activity);
    }

    /**
     * 保存数据
     *
     * @param context
     */
    public void saveCityOrder(Context context) {

        // 分别重新对订阅和引入的城市的orders赋值
        List<City> subscribeCities = new ArrayList<>();
        // Orders restart at 0 in each group, e.g. [header, A subscribed, B other, C subscribed]
        // gives A=0, C=1, B=0.
        List<City> introducedCities = new ArrayList<>();
        int subscribeCount = 0;
        int introducedCount = 0;

        for (int i = 0; i < cities.size(); i++) {

            City city = cities.get(i);
            // 跳过标题项
            if (city.getType() == 1) {
                continue;
            }
            // 已经 订阅过的城市
            if (city.isSubscribed()) {
                city.setOrders(subscribeCount);
                subscribeCities.add(city);
                subscribeCount++;
            }
            // 其他城市
            else {
                city.setOrders(introducedCount);
                introducedCities.add(city);
                introducedCount++;
            }
        }

        // 分别保存订阅和引入的城市
        CityStorage.saveSubscribedCities(context, subscribeCities);
        // Both groups are saved only after the loop has numbered every city; the broadcast then
        // tells any receiver registered for that action that the list changed.
        CityStorage.saveUnsubscribedCities(context, introducedCities);

        Intent intent = new Intent("com.taltedex.weather.news.title.update");
        context.sendBroadcast(intent);
    }
}
