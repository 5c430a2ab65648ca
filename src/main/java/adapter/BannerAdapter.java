/*
 * Feeds living-index entries to a vertical banner: createView inflates one empty row and bindView
 * fills it from a single entry. The icon and text are chosen by keywords in the entry's name, and
 * for one keyword the value is a code that is first rewritten into display text. Tapping a bound
 * row opens the index dialog from LivingIndexAdapter2 with the entry's raw value, name and detail.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.VerticalBannerView;

import java.util.List;

public class BannerAdapter extends VerticalBannerAdapter<CurrentWeather.LivingIndexItem> {

    public BannerAdapter(List<CurrentWeather.LivingIndexItem> datas) {
        super(datas);
    }

    @Override
    public View createView(VerticalBannerView verticalBannerView) {
        LayoutInflater inflater = LayoutInflater.from(verticalBannerView.getContext());
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied here.
        View view = inflater.inflate(R.layout.item_living_index_banner, null);
        return view;
    }


    @Override
    public void bindView(View view, final CurrentWeather.LivingIndexItem item) {

        // Entries that are null or have an empty name are skipped entirely, so the view keeps its
        // earlier content and click listener.
        if (item != null && !StringUtils.isEmpty(item.getName())) {

            final RelativeLayout rl_living_index_item = (RelativeLayout)view.findViewById(R.id.banner_index_item);
            final ImageView weather_living_index_iv_icon = (ImageView) view.findViewById(R.id.banner_index_icon);
            final TextView weather_living_index_tv_value = (TextView) view.findViewById(R.id.banner_index_value);

            // Only the first keyword found in the name is used. A name with none of the three
            // keywords gets no icon or text change, but it still gets the click listener below.
            if (item.getName().contains("穿衣")) {
                weather_living_index_iv_icon.setBackgroundResource(R.drawable.index_dressing);
                weather_living_index_tv_value.setText(item.getValue());
            } else if (item.getName().contains("钓鱼")) {
                weather_living_index_iv_icon.setBackgroundResource(R.drawable.index_fishing);
                weather_living_index_tv_value.setText(item.getValue());
            } else if (item.getName().contains("限行")) {
                weather_living_index_iv_icon.setBackgroundResource(R.drawable.index_limit);

                String Value = item.getValue();

                // An empty value leaves the text view untouched.
                if (!StringUtils.isEmpty(Value)) {

                    if (Value.equals("W")) {
                        Value = "不限行";
                    } else if (Value.equals("H")) {
                        Value = "不限行";
                    } else if (Value.equals("F")) {
                        Value = "不限行";
                    } else if (Value.equals("S")) {
                        Value = "单号";
                    } else if (Value.equals("D")) {
                        Value = "双号";
                    } else if (Value.equals("U")) {
                        Value = "不限行";
                    } else if (Value.equals("DT")) {
                        Value = "双号";
                    } else if (Value.equals("DTA")) {
                        Value = "双号";
                    } else {
                        // An unlisted code of two or more characters keeps only its first two
                        // characters, joined by " 和 ". For example, "27" becomes "2 和 7". A
                        // one-character code is shown as is.
                        if (Value.length() > 1) {
                            Value = Value.charAt(0) + " 和 " + Value.charAt(1);
                        }
                    }

                    weather_living_index_tv_value.setText(Value);
                }
            }

            rl_living_index_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the raw value, not the rewritten text shown in the row.
                    LivingIndexAdapter2.showIndexDialog(view.getContext(), item.getValue(), item.getName(), item.getDetail());
                }
            });

        }
    }
}
