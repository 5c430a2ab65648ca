/*
 * Base for vertical banner adapters: subclasses create and fill item views, while this class holds
 * the data list and exposes its size and its items by position.
 */
package adapter;

import android.view.View;

import com.taltedex.weather.view.VerticalBannerView;

import java.util.List;

public abstract class VerticalBannerAdapter<T> {

    private List<T> items;

    /**
     * 数据适配器
     *
     * @param items 需要展示的数据
     */
    public VerticalBannerAdapter(List<T> items) {
        this.items = items;
        // A null or empty list throws at construction, so a constructed adapter starts with at
        // least one item.
        if (this.items == null || this.items.isEmpty()) {
            throw new RuntimeException("nothing to show");
        }
    }

    public interface BannerListener {
    }

    public void setOnBannerListener(BannerListener bannerListener) {

    }

    /**
     * 创建视图
     *
     * @param parent 父视图
     */
    public abstract View createView(VerticalBannerView parent);

    /**
     * 带入数据
     *
     * @param view 展示视图
     * @param t    数据
     */
    public abstract void bindView(View view, T t);

    /**
     * 当前数据总数
     */
    public int getCount() {
        if (items == null)
            return 0;

        return items.size();
    }

    /**
     * 获取指定位置item
     */
    public T getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the list.
        return items.get(position);
    }

}
