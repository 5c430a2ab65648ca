package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.taltedex.weather.entities.CityWeather;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one card per alert item: a background chosen by type and level, title, region and up to
 * three tip slots, each an icon with a label.
 */
public class WarningListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;

    /**
     * Replaced by the list passed to the constructor, which is kept by reference rather than
     * copied, so the caller's later changes show up once the adapter is notified.
     */
    private List<CityWeather.AlertItem> warnings = new ArrayList<>();

    public WarningListAdapter(Context context, List<CityWeather.AlertItem> warnings) {
        this.inflater = LayoutInflater.from(context);
        this.warnings = warnings;
    }

    @Override
    public int getItemCount() {
        return warnings.size();
    }

    /**
     * Type tests run top to bottom and the first match wins, so a type containing two keywords
     * gets the tips of the earlier branch. Levels are matched the same way, by substring. A level
     * that matches none of a branch's tests gets that branch's last background.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WarningViewHolder viewHolder = (WarningViewHolder) holder;
        // Stores the position on the row, overwriting the view type that onCreateViewHolder
        // stored; the holder only needs that view type while it is being constructed.
        viewHolder.itemView.setTag(position);

        CityWeather.AlertItem item = warnings.get(position);
        // A null entry still counts as a row, but the method returns before any of its views are
        // written.
        if(item == null)return;

        // The title gets "预警" appended and the time gets " 发布" appended. For example, a publish
        // time of "08:00" becomes "08:00 发布". The publish line is then hidden.
        viewHolder.titleView.setText(item.getTitle() + "预警");
        viewHolder.regionView.setText(item.getRegion());
        String time = item.getPublishTime();
        viewHolder.publishView.setText(time + " 发布");
        viewHolder.publishView.setVisibility(View.GONE);
        // Holders are reused, so all three icons are hidden and all three labels cleared before
        // the type branches run. Each branch makes visible only the slots it fills, so a card with
        // fewer tips never shows an icon or label left over from an earlier binding.
        viewHolder.firstIcon.setVisibility(View.GONE);
        viewHolder.secondIcon.setVisibility(View.GONE);
        viewHolder.thirdIcon.setVisibility(View.GONE);
        viewHolder.firstLabel.setText("");
        viewHolder.secondLabel.setText("");
        viewHolder.thirdLabel.setText("");

        // Card background follows the warning level colour, tips follow the warning type
        if(item.getType().contains("台风")){
            // "黄" is tested first, so a level string that contains several colour characters takes
            // the yellow background.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165401);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165397);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165400);
            }else if(item.getLevel().contains("橙")) {
                viewHolder.cardBackground.setBackgroundResource(2131165398);
            }else {
                // Every level not matched above, an empty one included, gets this background.
                viewHolder.cardBackground.setBackgroundResource(2131165399);
            }

            viewHolder.firstIcon.setImageResource(2131165420);
            viewHolder.firstLabel.setText("远离广告牌");

            viewHolder.secondIcon.setImageResource(2131165576);
            viewHolder.secondLabel.setText("远离树木");

            viewHolder.thirdIcon.setImageResource(2131165568);
            viewHolder.thirdLabel.setText("必备药品");


            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("暴雨")) {
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165379);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165375);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165377);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165376);
            }


            viewHolder.firstIcon.setImageResource(2131165420);
            viewHolder.firstLabel.setText("远离广告牌");

            viewHolder.secondIcon.setImageResource(2131165576);
            viewHolder.secondLabel.setText("远离树木");

            viewHolder.thirdIcon.setImageResource(2131165800);
            viewHolder.thirdLabel.setText("带伞");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("寒潮")) {
            // Only two tip slots are filled here; the third icon stays hidden from the reset
            // above.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165342);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165338);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165340);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165339);
            }

            viewHolder.firstIcon.setImageResource(2131165464);
            viewHolder.firstLabel.setText("御寒");

            viewHolder.secondIcon.setImageResource(2131165552);
            viewHolder.secondLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().equals("持续低温")) {
            // Only yellow gets its own background here; every other level shares the background
            // below.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165403);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165402);
            }

            viewHolder.firstIcon.setImageResource(2131165464);
            viewHolder.firstLabel.setText("御寒");

            viewHolder.secondIcon.setImageResource(2131165552);
            viewHolder.secondLabel.setText("防护");

            viewHolder.thirdIcon.setImageResource(2131165776);
            viewHolder.thirdLabel.setText("多运动");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("大风") && !item.getType().contains("雷雨大风")) {

            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165409);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165405);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165407);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165406);
            }

            viewHolder.firstIcon.setImageResource(2131165420);
            viewHolder.firstLabel.setText("远离广告牌");

            viewHolder.secondIcon.setImageResource(2131165576);
            viewHolder.secondLabel.setText("远离树木");

            viewHolder.thirdIcon.setImageResource(2131165851);
            viewHolder.thirdLabel.setText("加固门窗");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("沙尘暴")) {

            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165385);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165381);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165383);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165382);
            }

            viewHolder.firstIcon.setImageResource(2131165457);
            viewHolder.firstLabel.setText("关窗");

            viewHolder.secondIcon.setImageResource(2131165687);
            viewHolder.secondLabel.setText("呆室内");

            viewHolder.thirdIcon.setImageResource(2131165552);
            viewHolder.thirdLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("高温")) {

            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165369);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165365);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165367);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165366);
            }

            viewHolder.firstIcon.setImageResource(2131165921);
            viewHolder.firstLabel.setText("降暑");

            viewHolder.secondIcon.setImageResource(2131165924);
            viewHolder.secondLabel.setText("防晒");

            viewHolder.thirdIcon.setImageResource(2131165852);
            viewHolder.thirdLabel.setText("补充水分");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("干旱")) {

            // Only "红" is told apart in this branch; every other level, yellow included, takes the
            // background below.
            if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165329);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165328);
            }

            viewHolder.firstIcon.setImageResource(2131165921);
            viewHolder.firstLabel.setText("降暑");

            viewHolder.secondIcon.setImageResource(2131165924);
            viewHolder.secondLabel.setText("防晒");

            viewHolder.thirdIcon.setImageResource(2131165852);
            viewHolder.thirdLabel.setText("补充水分");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("雷电")) {
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165391);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165387);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165389);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165388);
            }

            // Slots are filled first, third, second here. The order does not matter, because
            // visibility is set only after all three are filled.
            viewHolder.firstIcon.setImageResource(2131165576);
            viewHolder.firstLabel.setText("远离树木");

            viewHolder.thirdIcon.setImageResource(2131165823);
            viewHolder.thirdLabel.setText("关闭电源");

            viewHolder.secondIcon.setImageResource(2131165552);
            viewHolder.secondLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("雷雨大风")) {
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165396);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165392);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165394);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165393);
            }

            viewHolder.firstIcon.setImageResource(2131165420);
            viewHolder.firstLabel.setText("远离广告牌");

            viewHolder.secondIcon.setImageResource(2131165576);
            viewHolder.secondLabel.setText("远离树木");

            viewHolder.thirdIcon.setImageResource(2131165800);
            viewHolder.thirdLabel.setText("带伞");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("冰雹")) {
            // There is no blue test here, so a blue level takes the last background.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165360);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165358);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165357);
            }

            viewHolder.firstIcon.setImageResource(2131165464);
            viewHolder.firstLabel.setText("御寒");

            viewHolder.secondIcon.setImageResource(2131165552);
            viewHolder.secondLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("霜冻")) {
            // There is no red test here, so a red level takes the last background.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165356);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165353);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165354);
            }

            viewHolder.firstIcon.setImageResource(2131165464);
            viewHolder.firstLabel.setText("御寒");

            viewHolder.secondIcon.setImageResource(2131165552);
            viewHolder.secondLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("大雾")) {
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165352);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165348);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165350);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165349);
            }

            viewHolder.firstIcon.setImageResource(2131165568);
            viewHolder.firstLabel.setText("小心驾驶");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("霾")) {
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165361);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165361);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165363);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165362);
            }

            viewHolder.firstIcon.setImageResource(2131165457);
            viewHolder.firstLabel.setText("关窗");

            viewHolder.secondIcon.setImageResource(2131165687);
            viewHolder.secondLabel.setText("呆室内");

            viewHolder.thirdIcon.setImageResource(2131165852);
            viewHolder.thirdLabel.setText("补充水分");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("道路结冰")) {
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165373);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165371);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165371);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165370);
            }

            viewHolder.firstIcon.setImageResource(2131165692);
            viewHolder.firstLabel.setText("防滑坡");

            viewHolder.secondIcon.setImageResource(2131165568);
            viewHolder.secondLabel.setText("小心驾驶");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("森林火险")) {
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165347);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165343);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165345);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165344);
            }

            viewHolder.firstIcon.setImageResource(2131165576);
            viewHolder.firstLabel.setText("远离树木");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("暴雪")) {
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165336);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165332);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165334);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165333);
            }

            viewHolder.thirdIcon.setImageResource(2131165568);
            viewHolder.thirdLabel.setText("小心驾驶");

            viewHolder.firstIcon.setImageResource(2131165464);
            viewHolder.firstLabel.setText("御寒");

            viewHolder.secondIcon.setImageResource(2131165692);
            viewHolder.secondLabel.setText("防滑坡");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else {

            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(2131165410);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(2131165337);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(2131165380);
            }else {
                viewHolder.cardBackground.setBackgroundResource(2131165374);
            }

            viewHolder.firstIcon.setImageResource(2131165552);
            viewHolder.firstLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type must be set as the tag before the holder is built. The holder's
        // constructor unboxes the tag as an Integer, which fails if the tag is missing or of
        // another type.
        View view = inflater.inflate(2131361872, parent, false);
        view.setTag(viewType);
        return new WarningViewHolder(view);
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    class WarningViewHolder extends RecyclerView.ViewHolder {
        final ImageView cardBackground;
        final TextView titleView;
        final TextView publishView;
        final TextView regionView;

        final ImageView firstIcon, secondIcon, thirdIcon;
        final TextView firstLabel, secondLabel, thirdLabel;
        public WarningViewHolder(View itemView) {
            super(itemView);

            final int type = (Integer) itemView.getTag();

            cardBackground = itemView.findViewById(R.id.card_background);
            titleView = itemView.findViewById(R.id.title);
            publishView = itemView.findViewById(R.id.publish_time);
            regionView = itemView.findViewById(R.id.region);

            firstIcon = itemView.findViewById(R.id.first_icon);
            secondIcon = itemView.findViewById(R.id.second_icon);
            thirdIcon = itemView.findViewById(R.id.third_icon);

            firstLabel = itemView.findViewById(R.id.first_label);
            secondLabel = itemView.findViewById(R.id.text2);
            thirdLabel = itemView.findViewById(R.id.third_label);
        }
    }
}
