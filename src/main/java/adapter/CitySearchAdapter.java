/*
 * Backs a plain list of city search results for an AdapterView, filling the cities field of
 * CityAdapter. search uses a pinyin lookup when the key is only ASCII letters and a name lookup
 * otherwise, both through CityQuery. A hit replaces the list. An empty or null result keeps the
 * previous list and shows a single reused toast. getView fills each row with the name and
 * province.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.CityInfo;

import db.CityQuery;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends CityAdapter {



    private Context context ;

    private LayoutInflater inflater;

    /**
     * A single Toast is reused so that repeated empty searches update one toast instead of
     * stacking new ones.
     */
    private Toast toast;

    public CitySearchAdapter(Context context) {
        this.context = context ;
        this.inflater = LayoutInflater.from(context);
        cities = new ArrayList<CityInfo>();
    }

    private void searchByName(String query) {
        List<CityInfo> cityInfoList = new CityQuery().findByName(context,query);
        if (cityInfoList==null||cityInfoList.size()==0){
            if (toast==null) {
                toast = Toast.makeText(context, R.string.noResultFound, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.noResultFound);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        } else {
            // Only swaps the list reference; no change notification is sent from this class.
            setCities(cityInfoList);
        }
    }


    public void setCities(List<CityInfo> cities){
        this.cities = cities ;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay tied to a city across searches.
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchViewHolder holder = null;
        // A row is inflated and its holder stored as the tag only when no recycled view is
        // offered; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.citys_list_item, null);

            holder = new SearchViewHolder();
            holder.cityNameView = (TextView) convertView
                    .findViewById(R.id.city_name);


            RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.city_item_layout);


            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }

        CityInfo city = cities.get(position);

        // A city A in province P shows as "A  -  P", with two spaces on each side of the dash.
        holder.cityNameView.setText(cities.get(position).getName() + "  -  " + cities.get(position).getProvince());
        return convertView;
    }

    public void search(String key) {

        // 全是英文字母时按拼音搜索，否则按名称搜索
        char[] ch = key.toCharArray();
        boolean isCharacter = true ;
        for (char c : ch) {
            if ((c<='z' && c >= 'a')||(c<= 'Z' && c>='A')){
                isCharacter = true ;
            } else {
                isCharacter = false ;
                break ;
            }
        }

        if (!isCharacter){
            searchByName(key);
            return ;
        }

        CityQuery cityQuery = new CityQuery();
        List<CityInfo> cityInfoList = cityQuery.findByPinyin(context,key);
        if(cityInfoList==null||cityInfoList.size()==0){
            if (toast==null) {
                toast = Toast.makeText(context, R.string.noResultFound, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.noResultFound);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        } else {
            setCities(cityInfoList);
        }

    }

    class SearchViewHolder {
        TextView cityNameView ;
    }
}
