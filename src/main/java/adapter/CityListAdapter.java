/*
 * Backs a city list where each row shows a name and is drawn either highlighted or normal. Row 0
 * is the current-location row and is highlighted whenever the stored location city id is set to
 * something other than "0". Every other row is highlighted when its name matches a saved city.
 * That matching is done once in the constructor by markSelected into the static selected array,
 * which getView reads through isSelected, so the array is shared by all instances and the most
 * recent marking wins.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.alarm.LocationPrefs;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CityListAdapter extends BaseAdapter {

    /**
     * Holds one flag per name, in the same order as names; it stays null until some instance runs
     * markSelected.
     */
    private static boolean selected[];
    private Context context;
    private LayoutInflater inflater;
    private List<String> names = new ArrayList<>();
    private List<String> codes = new ArrayList<>();
    private boolean skipSaved = false;

    public CityListAdapter(Context context, List<String> names, List<String> codes, boolean skipSaved) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.codes = codes;
        this.skipSaved = skipSaved;
        // With zero or one code no marking runs, so selected keeps whatever an earlier instance
        // left, or stays null.
        if (codes != null && codes.size() > 1) {
            // 标记数据，为以后判断哪个被选中
            markSelected(context, names, skipSaved);
        }

    }

    public String getName(int position) {
        return names.get(position);
    }

    public String getCode(int position) {
        return codes.get(position);
    }

    /**
     * Out-of-range positions and a null array both read as not selected.
     */
    public boolean isSelected(int position) {
        if (selected != null && position < selected.length) {
            return selected[position];
        }
        return false;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the name; use getName or getCode for the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final RowHolder rowHolder;

        // Views are recycled, and the RowHolder stored as the tag saves repeated findViewById
        // calls, so every branch below must reset both the color and the background.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hot_city_item, null);
            rowHolder = new RowHolder();
            rowHolder.nameView = convertView.findViewById(R.id.cityTxt);
            rowHolder.iconView = convertView.findViewById(R.id.weather_location);
            rowHolder.rowLayout = convertView.findViewById(R.id.hot_city_layout);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) convertView.getTag();
        }

        if (position == 0) {

            rowHolder.iconView.setVisibility(View.VISIBLE);

            // Read from preferences on each bind, so a change in the stored city shows the next
            // time row 0 is redrawn.
            String cityid = new LocationPrefs(context).getCityId();

            if (cityid == null || cityid.equals("0")) {

                rowHolder.nameView.setTextColor(Color.parseColor("#383838"));
                rowHolder.iconView.setBackgroundResource(R.drawable.icon_location_gray);
                rowHolder.rowLayout.setBackgroundResource(R.drawable.bg_city_normal);

            } else {

                rowHolder.nameView.setTextColor(Color.parseColor("#78a3fa"));
                rowHolder.iconView.setBackgroundResource(R.drawable.icon_location_blue);
                rowHolder.rowLayout.setBackgroundResource(R.drawable.bg_city_selected);
            }

        } else {

            rowHolder.iconView.setVisibility(View.GONE);

            if (isSelected(position)) {
                rowHolder.nameView.setTextColor(Color.parseColor("#78a3fa"));
                rowHolder.rowLayout.setBackgroundResource(R.drawable.bg_city_selected);
            } else {
                rowHolder.nameView.setTextColor(Color.parseColor("#383838"));
                rowHolder.rowLayout.setBackgroundResource(R.drawable.bg_city_normal);
            }

        }

        if (position < names.size()) {
            rowHolder.nameView.setText(names.get(position));
        }

        return convertView;
    }

    // 标记选中collection中的data
    private static void markSelected(Context context, List<String> data,
                                     boolean skipSaved) {

        int len = data.size();
        selected = new boolean[len];
        // 把已保存的城市名拼成",名,"的形式，用来判断数据中哪些项被选中
        StringBuilder builder = new StringBuilder();
        new TreeSet<String>();
        // When skipSaved is true the builder stays empty, so every flag ends false.
        if (!skipSaved) {
            List<CityWeather> cities = WeatherCityStore.getAllCities(context);
            if (cities != null) {
                for (CityWeather city : cities) {
                    if (city == null) {
                        continue;
                    }
                    builder.append(",");
                    builder.append(city.getCityName());
                    builder.append(",");
                }
            }
        }

        len = selected.length;
        int size = data.size();
        // Wrapping both sides in commas makes the match whole-name only. Saved cities A and AB
        // build ",A,,AB,", so "A" and "AB" match but "B" does not.
        for (int i = 0; i < size; i++) {
            // 如果collection包含data，则设定data为选择状态。
            if (builder.toString().contains("," + data.get(i) + ",")) {
                if (i < len) {
                    selected[i] = true;
                }
            } else {
                if (i < len) {
                    selected[i] = false;
                }
            }
        }
    }

    class RowHolder {

        TextView nameView;
        ImageView iconView;
        RelativeLayout rowLayout;

    }

}
