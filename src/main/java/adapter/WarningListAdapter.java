/*
 * Binds weather alert entries into alert cards. Each card shows the title with a 预警 suffix, the
 * region, a background chosen from the alert's type and level, and up to three safety tips as icon
 * and label pairs. onCreateViewHolder inflates a card and tags it with the view type, which the
 * WarningViewHolder constructor reads, so the tag must be set first. onBindViewHolder resets the
 * tip slots, then walks an ordered if-else chain on the type string. The first matching branch
 * picks the background from the level and fills the tips, and unmatched types get a default card.
 * The list passed to the constructor is read directly on every count and bind.
 */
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

public class WarningListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once from the constructor's context and reused for every card inflation.
     */
    private final LayoutInflater inflater;

    /**
     * The constructor replaces this initial list with the caller's list as it is, so that argument
     * must be non-null for getItemCount and binding to work.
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns WarningViewHolder.
        WarningViewHolder viewHolder = (WarningViewHolder) holder;
        viewHolder.itemView.setTag(position);

        CityWeather.AlertItem item = warnings.get(position);
        // A null entry returns before any view is touched, so the holder keeps whatever an earlier
        // bind put there.
        if(item == null)return;

        viewHolder.titleView.setText(item.getTitle() + "预警");
        viewHolder.regionView.setText(item.getRegion());
        // The publish line is filled with the time and 发布, then hidden, so a card shows only title
        // and region text.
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
            // Type tests use contains in the order written and the first match wins, so getType
            // and getLevel must be non-null. Level tests look for 黄 (yellow), 蓝 (blue) and 红
            // (red). Only 台风 also tests 橙 (orange) by name, which leaves it a separate fallback
            // background for any other level.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_taifeng_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_taifeng_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_taifeng_red);
            }else if(item.getLevel().contains("橙")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_taifeng_orange);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_taifeng_other);
            }

            viewHolder.firstIcon.setImageResource(R.drawable.tip_billboard);
            viewHolder.firstLabel.setText("远离广告牌");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_trees);
            viewHolder.secondLabel.setText("远离树木");

            viewHolder.thirdIcon.setImageResource(R.drawable.tip_careful);
            viewHolder.thirdLabel.setText("必备药品");


            // Each branch has to re-show every icon it fills because the reset set all three to
            // GONE; skipping a setVisibility would hide that icon while its label text still
            // shows.
            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("暴雨")) {
            // From here on most types test 黄, 蓝 and 红 and let any other level, orange included,
            // take the last else.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_baoyu_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_baoyu_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_baoyu_red);
            }else {
                // Example: a 暴雨 alert with level 橙色 fails the 黄, 蓝 and 红 tests and lands here.
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_baoyu_orange);
            }


            // Rainstorm tips are billboard, trees and umbrella; the same three are set for 雷雨大风.
            viewHolder.firstIcon.setImageResource(R.drawable.tip_billboard);
            viewHolder.firstLabel.setText("远离广告牌");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_trees);
            viewHolder.secondLabel.setText("远离树木");

            viewHolder.thirdIcon.setImageResource(R.drawable.tip_umbrella);
            viewHolder.thirdLabel.setText("带伞");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("寒潮")) {
            // 寒潮 fills only two tips, so the third icon stays hidden and the third label stays
            // empty from the reset.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_hanchao_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_hanchao_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_hanchao_red);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_hanchao_orange);
            }

            // These two cold-weather tips are shared with 冰雹 and 霜冻, which also leave the third
            // slot empty.
            viewHolder.firstIcon.setImageResource(R.drawable.tip_keep_warm);
            viewHolder.firstLabel.setText("御寒");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_protect);
            viewHolder.secondLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().equals("持续低温")) {
            // This branch uses equals, so only a type of exactly 持续低温 lands here, and a longer
            // type string containing it is not caught. Only 黄 is tested, and every other level
            // takes the second background.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_chixudiwen_red);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_chixudiwen_blue);
            }

            // This branch shows the same two tips as 寒潮 plus a third exercise tip.
            viewHolder.firstIcon.setImageResource(R.drawable.tip_keep_warm);
            viewHolder.firstLabel.setText("御寒");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_protect);
            viewHolder.secondLabel.setText("防护");

            viewHolder.thirdIcon.setImageResource(R.drawable.tip_exercise);
            viewHolder.thirdLabel.setText("多运动");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("大风") && !item.getType().contains("雷雨大风")) {

            // The 雷雨大风 exclusion keeps thunderstorm gales out of this branch so they reach their
            // own branch further down. Without it, 雷雨大风 would match 大风 first and show the 加固门窗 tip
            // instead of 带伞.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_dafeng_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_dafeng_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_dafeng_red);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_dafeng_orange);
            }

            viewHolder.firstIcon.setImageResource(R.drawable.tip_billboard);
            viewHolder.firstLabel.setText("远离广告牌");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_trees);
            viewHolder.secondLabel.setText("远离树木");

            viewHolder.thirdIcon.setImageResource(R.drawable.tip_secure_windows);
            viewHolder.thirdLabel.setText("加固门窗");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("沙尘暴")) {

            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_shachenbao_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_shachenbao_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_shachenbao_red);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_shachenbao_orange);
            }

            // Sandstorm and haze share the close-window and stay-indoors tips and differ only in
            // the third tip.
            viewHolder.firstIcon.setImageResource(R.drawable.tip_close_window);
            viewHolder.firstLabel.setText("关窗");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_stay_indoors);
            viewHolder.secondLabel.setText("呆室内");

            viewHolder.thirdIcon.setImageResource(R.drawable.tip_protect);
            viewHolder.thirdLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("高温")) {

            // 高温 and the 干旱 branch below set the same three tips; only their background lookup
            // differs.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_gaowen_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_gaowen_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_gaowen_red);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_gaowen_orange);
            }

            viewHolder.firstIcon.setImageResource(R.drawable.tip_cool_down);
            viewHolder.firstLabel.setText("降暑");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_sunscreen);
            viewHolder.secondLabel.setText("防晒");

            viewHolder.thirdIcon.setImageResource(R.drawable.tip_water);
            viewHolder.thirdLabel.setText("补充水分");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("干旱")) {

            // Drought tests only 红; every other level, yellow or not, gets the second background.
            if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_ganhan_red);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_ganhan_yellow);
            }

            viewHolder.firstIcon.setImageResource(R.drawable.tip_cool_down);
            viewHolder.firstLabel.setText("降暑");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_sunscreen);
            viewHolder.secondLabel.setText("防晒");

            viewHolder.thirdIcon.setImageResource(R.drawable.tip_water);
            viewHolder.thirdLabel.setText("补充水分");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("雷电")) {
            // A 雷雨大风 type never reaches this branch because it does not contain 雷电. The tips are
            // set third before second, which changes only call order, not what shows.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_leidian_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_leidian_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_leidian_red);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_leidian_orange);
            }

            viewHolder.firstIcon.setImageResource(R.drawable.tip_trees);
            viewHolder.firstLabel.setText("远离树木");

            viewHolder.thirdIcon.setImageResource(R.drawable.tip_power_off);
            viewHolder.thirdLabel.setText("关闭电源");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_protect);
            viewHolder.secondLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("雷雨大风")) {
            // Example: type 雷雨大风 fails 台风, 暴雨, 寒潮, the exact 持续低温 test, the guarded 大风 test, 沙尘暴,
            // 高温, 干旱 and 雷电, and is first caught here.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_leidadafeng_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_leidadafeng_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_leidadafeng_red);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_leidadafeng_orange);
            }

            viewHolder.firstIcon.setImageResource(R.drawable.tip_billboard);
            viewHolder.firstLabel.setText("远离广告牌");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_trees);
            viewHolder.secondLabel.setText("远离树木");

            viewHolder.thirdIcon.setImageResource(R.drawable.tip_umbrella);
            viewHolder.thirdLabel.setText("带伞");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("冰雹")) {
            // 冰雹 has no 蓝 test, so a blue hail alert takes the else background; two tips are
            // shown.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_bingbao_yellow);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_bingbao_red);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_bingbao_orange);
            }

            viewHolder.firstIcon.setImageResource(R.drawable.tip_keep_warm);
            viewHolder.firstLabel.setText("御寒");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_protect);
            viewHolder.secondLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("霜冻")) {
            // 霜冻 has no 红 test, so a red frost alert also takes the else background; it shows the
            // same two tips as cold waves.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_shuangdong_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_shuangdong_blue);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_shuangdong_orange);
            }

            viewHolder.firstIcon.setImageResource(R.drawable.tip_keep_warm);
            viewHolder.firstLabel.setText("御寒");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_protect);
            viewHolder.secondLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("大雾")) {
            // Fog maps 蓝, 红 and the remaining levels to three different backgrounds.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_dawu_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_dawu_cyan);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_dawu_orange);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_dawu_blue);
            }

            // Fog fills only the first slot; the second and third icons stay hidden from the
            // reset.
            viewHolder.firstIcon.setImageResource(R.drawable.tip_careful);
            viewHolder.firstLabel.setText("小心驾驶");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("霾")) {
            // For 霾, the 黄 and 蓝 tests set the same background.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_mai_blue);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_mai_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_mai_orange);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_mai_red);
            }

            // The third haze tip is water, where sandstorms use the protection tip.
            viewHolder.firstIcon.setImageResource(R.drawable.tip_close_window);
            viewHolder.firstLabel.setText("关窗");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_stay_indoors);
            viewHolder.secondLabel.setText("呆室内");

            viewHolder.thirdIcon.setImageResource(R.drawable.tip_water);
            viewHolder.thirdLabel.setText("补充水分");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("道路结冰")) {
            // For 道路结冰, the 蓝 and 红 tests both use the shared default background.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_daolujiebing_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_default);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_default);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_daolujiebing_red);
            }

            // Road icing shows the slip and careful-driving tips and leaves the third slot empty.
            viewHolder.firstIcon.setImageResource(R.drawable.tip_slide);
            viewHolder.firstLabel.setText("防滑坡");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_careful);
            viewHolder.secondLabel.setText("小心驾驶");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("森林火险")) {
            // Forest fire alerts test all three named levels; any other level gets the last
            // background.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_senlinhuoxian_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_senlinhuoxian_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_senlinhuoxian_orange);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_senlinhuoxian_red);
            }

            // Forest fire alerts show just one tip.
            viewHolder.firstIcon.setImageResource(R.drawable.tip_trees);
            viewHolder.firstLabel.setText("远离树木");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);

        }else if(item.getType().contains("暴雪")) {
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_baoxue_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_baoxue_blue);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_baoxue_orange);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_baoxue_red);
            }

            // 暴雪 sets the third slot before the first two; all three icons are made visible below.
            viewHolder.thirdIcon.setImageResource(R.drawable.tip_careful);
            viewHolder.thirdLabel.setText("小心驾驶");

            viewHolder.firstIcon.setImageResource(R.drawable.tip_keep_warm);
            viewHolder.firstLabel.setText("御寒");

            viewHolder.secondIcon.setImageResource(R.drawable.tip_slide);
            viewHolder.secondLabel.setText("防滑坡");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);
            viewHolder.secondIcon.setVisibility(View.VISIBLE);
            viewHolder.thirdIcon.setVisibility(View.VISIBLE);

        }else {

            // Any type that no branch above matches, including a type that only contains 持续低温,
            // gets these level backgrounds.
            if(item.getLevel().contains("黄")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_default_yellow);
            }else if(item.getLevel().contains("蓝")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_other_qing);
            }else if(item.getLevel().contains("红")) {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_other_red);
            }else {
                viewHolder.cardBackground.setBackgroundResource(R.drawable.alert_other_blue);
            }

            // The default card shows one tip, so its second and third icons stay hidden and their
            // labels stay empty from the reset.
            viewHolder.firstIcon.setImageResource(R.drawable.tip_protect);
            viewHolder.firstLabel.setText("防护");

            viewHolder.firstIcon.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is stored in the tag before the holder is built, because the
        // WarningViewHolder constructor unboxes it.
        View view = inflater.inflate(R.layout.item_alert_card, parent, false);
        view.setTag(viewType);
        return new WarningViewHolder(view);
    }

    /**
     * Holds direct references to the card's views so binding does not search the layout again;
     * every field is final and set once in the constructor.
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

            // This unboxes the tag set in onCreateViewHolder; a view without an Integer tag would
            // throw here.
            final int type = (Integer) itemView.getTag();

            // The tip slots are looked up once as first, second and third, and onBindViewHolder
            // resets all of them on every bind.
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
