package adapter;

import android.widget.BaseAdapter;

import com.taltedex.weather.entities.CityInfo;

import java.util.List;

/**
 * A list adapter over found cities: the text of a row is "name  -  province", which the add-city
 * screen splits on the separator to get the name back.
 */
public abstract class CityAdapter extends BaseAdapter {

    protected List<CityInfo> cities;

    public String getItemText(int position) {
        return cities.get(position).getName() + "  -  " + cities.get(position).getProvince();
    }

    public String getCityId(int position) {
        return cities.get(position).getCounty();
    }
}
