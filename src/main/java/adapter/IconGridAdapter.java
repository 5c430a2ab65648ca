/*
 * Supplies one ImageView per drawable resource id in an int array to an AdapterView. It chooses
 * one of two item layouts by layoutType and reuses recycled views through a holder stored in the
 * view tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltedex.weather.R;

public class IconGridAdapter extends BaseAdapter {

    private int[] icons;
    private LayoutInflater inflater;

    /**
     * 0 selects view_shortcut_icon_item; any other value selects view_shortcut_icon_item1.
     */
    int layoutType = 0;

    public IconGridAdapter(int[] icons, Context context, int layoutType) {

        this.icons = icons;
        this.inflater = LayoutInflater.from(context);
        this.layoutType = layoutType;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IconViewHolder holder = null;

        // A new view gets a holder stored in its tag, and a recycled view reuses that holder.
        if (convertView == null) {

            if (layoutType != 0) {
                convertView = inflater.inflate(R.layout.view_shortcut_icon_item1, null);
            } else {
                convertView = inflater.inflate(R.layout.view_shortcut_icon_item, null);
            }
            holder = new IconViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);

            convertView.setTag(holder);

        } else {

            holder = (IconViewHolder) convertView.getTag();
        }

        // The id is applied as the background; since positions stay below getCount, the modulo
        // leaves them unchanged.
        holder.iconView.setBackgroundResource(icons[position % icons.length]);

        return convertView;

    }

    class IconViewHolder {

        ImageView iconView;

    }

}
