/*
 * Binds a list of maps to rows inflated from item_shichen, one row per map. The "shichen" value
 * goes to the name view and "jishi" to the luck view. The row at index current gets a colored
 * background and every other row is transparent. The caller fixes both the list and the
 * highlighted index when the adapter is built, and the adapter reads the list on each bind without
 * changing it.
 */
package u4;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import java.util.HashMap;
import java.util.List;

/**
 * The twelve two-hour periods (时辰) of a day in a row: each one's branch ("shichen") over its
 * luck ("jishi"). The period running now, when the day is today, is highlighted; -1 for none.
 */
public class ShichenAdapter extends RecyclerView.Adapter<ShichenAdapter.Holder> {

    private final Context context;
    /**
     * Compared with each bound position; any value outside 0 to size minus 1, such as -1, leaves
     * every row transparent.
     */
    private final int current;
    private final List<HashMap<String, Object>> items;

    public ShichenAdapter(Context context, int current, List<HashMap<String, Object>> items) {
        this.context = context;
        this.current = current;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_shichen, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HashMap<String, Object> item = items.get(position);
        // String.valueOf turns a missing key into the text "null" instead of failing.
        holder.name.setText(String.valueOf(item.get("shichen")));
        holder.luck.setText(String.valueOf(item.get("jishi")));
        holder.itemView.setBackgroundColor(position == current ? Color.parseColor("#ff5f5f") : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView luck;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.shichen_name);
            luck = view.findViewById(R.id.shichen_luck);
        }
    }
}
