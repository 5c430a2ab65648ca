/*
 * Shows a list of weather alerts as RecyclerView rows, one row per CityWeather.AlertDetail.
 * onCreateViewHolder inflates one fixed layout and tags the view with its view type before
 * AlertViewHolder looks up the row's views. onBindViewHolder then fills the title, content and
 * publish time. It picks a background image from the alert's type name and colour level, and shows
 * up to three advice icons with Chinese labels. Type matching is one if/else chain over
 * getTypeName(), so the first matching branch wins and the final else takes any name not listed.
 * For any non-null alert, each bind first hides all advice icons and clears their labels, and each
 * branch turns back on only the slots it fills.
 */
package com.taltedex.weather.adapter;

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

public class AlertItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built once from the constructor's context and reused by every onCreateViewHolder call.
     */
    private final LayoutInflater inflater;
    /**
     * The empty ArrayList initialiser is replaced on construction by the caller's list itself, not
     * a copy, so whatever the caller later does to that list is what getItemCount and
     * onBindViewHolder read.
     */
    private List<CityWeather.AlertDetail> alerts = new ArrayList<CityWeather.AlertDetail>();


    public AlertItemAdapter(Context context, List<CityWeather.AlertDetail> alerts) {

        inflater = LayoutInflater.from(context);
        // No null check replaces a null argument, so a null list makes the first getItemCount call
        // throw a NullPointerException.
        this.alerts = alerts;

    }

    @Override
    public int getItemCount() {
        // Every entry counts, null ones included; a null entry still gets a row, but
        // onBindViewHolder fills nothing in it.
        return alerts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever returns AlertViewHolder instances.
        AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
        // Replaces the view-type tag set in onCreateViewHolder with the adapter position.
        holder.itemView.setTag(position);
        CityWeather.AlertDetail alert = alerts.get(position);

        // A null entry skips everything below, including the reset of the advice icons and labels.
        if (alert != null) {

            // The title comes from getType() with "预警" (warning) appended, while the branch choice
            // below uses getTypeName(); a type of "暴雨" gives the title "暴雨预警".
            alertViewHolder.title.setText(alert.getType() + "预警");
            alertViewHolder.content.setText(alert.getContent());

            String publictime = alert.getPublishTime();
            // Appends " 发布" (published) to the time; the next step hides this view, so the text is
            // set but not shown.
            alertViewHolder.publishTime.setText(publictime + " 发布");

            // Recycled holders keep the state of the alert last bound to them, and the branches
            // below only make visible the slots they fill. So everything is reset first. Without
            // this, a frost alert (two icons) bound after a typhoon alert (three icons) would
            // still show the typhoon's third icon and label.
            alertViewHolder.publishTime.setVisibility(View.GONE);
            alertViewHolder.iconFirst.setVisibility(View.GONE);
            alertViewHolder.iconSecond.setVisibility(View.GONE);
            alertViewHolder.iconThird.setVisibility(View.GONE);
            alertViewHolder.labelFirst.setText("");
            alertViewHolder.labelSecond.setText("");
            alertViewHolder.labelThird.setText("");

            // From here getTypeName() and getLevel() must be non-null, since contains and equals
            // are called on them directly. Names are tested in a fixed order and the first match
            // wins. A name containing both "暴雨" (rainstorm) and "大风" (gale) therefore gets the
            // rainstorm branch.
            if (alert.getTypeName().contains("台风")) {

                // Typhoon: the level text is tested for yellow (黄), blue (蓝), red (红) and orange
                // (橙) in that order, each mapped to its own hard-coded background resource id. A
                // level with none of these words takes the last id. This is the only branch that
                // tests orange on its own.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165401);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165397);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165400);
                } else if (alert.getLevel().contains("橙")) {
                    alertViewHolder.background.setBackgroundResource(2131165398);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165399);
                }

                // 远离广告牌
                alertViewHolder.iconFirst.setImageResource(2131165423);
                alertViewHolder.labelFirst.setText("远离广告牌");

                // 远离树木
                alertViewHolder.iconSecond.setImageResource(2131165687);
                alertViewHolder.labelSecond.setText("远离树木");

                // 必备药品
                alertViewHolder.iconThird.setImageResource(2131165679);
                alertViewHolder.labelThird.setText("必备药品");

                // All three slots are filled for typhoons (keep away from billboards, keep away
                // from trees, essential medicine), so all three are made visible.
                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("暴雨")) {

                // Rainstorm: yellow, blue and red each get their own id. Every other level, orange
                // included, shares the else id.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165379);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165375);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165377);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165376);
                }

                // 远离广告牌
                alertViewHolder.iconFirst.setImageResource(2131165423);
                alertViewHolder.labelFirst.setText("远离广告牌");

                // 远离树木
                alertViewHolder.iconSecond.setImageResource(2131165687);
                alertViewHolder.labelSecond.setText("远离树木");

                // 带伞
                alertViewHolder.iconThird.setImageResource(2131165985);
                alertViewHolder.labelThird.setText("带伞");

                // Advice for rainstorms: keep away from billboards, keep away from trees, bring an
                // umbrella.
                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("寒潮")) {

                // Cold wave (寒潮): the same yellow/blue/red/else split as the rainstorm branch,
                // with its own set of background ids.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165342);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165338);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165340);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165339);
                }

                // 御寒
                alertViewHolder.iconFirst.setImageResource(2131165573);
                alertViewHolder.labelFirst.setText("御寒");

                // 防护
                alertViewHolder.iconSecond.setImageResource(2131165662);
                alertViewHolder.labelSecond.setText("防护");

                // Only two slots are used here (keep warm, protection); the third stays hidden and
                // blank from the reset above.
                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().equals("持续低温")) {

                // Persistent low temperature (持续低温) is the only type matched with equals, so only
                // that exact name lands here. Its level test only separates yellow from everything
                // else.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165403);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165402);
                }

                // 御寒
                alertViewHolder.iconFirst.setImageResource(2131165573);
                alertViewHolder.labelFirst.setText("御寒");

                // 防护
                alertViewHolder.iconSecond.setImageResource(2131165662);
                alertViewHolder.labelSecond.setText("防护");

                // 多运动
                alertViewHolder.iconThird.setImageResource(2131165958);
                alertViewHolder.labelThird.setText("多运动");

                // Three slots: keep warm, protection, exercise more.
                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("大风") && !alert.getTypeName().contains("雷雨大风")) {

                // The type test for this branch excludes names containing "雷雨大风" (thunderstorm
                // gale), which also contain "大风" (gale). Without that exclusion those alerts would
                // stop here and never reach their own branch further down. Levels split
                // yellow/blue/red/else.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165409);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165405);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165407);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165406);
                }

                // 远离广告牌
                alertViewHolder.iconFirst.setImageResource(2131165423);
                alertViewHolder.labelFirst.setText("远离广告牌");

                // 远离树木
                alertViewHolder.iconSecond.setImageResource(2131165687);
                alertViewHolder.labelSecond.setText("远离树木");

                // 加固门窗
                alertViewHolder.iconThird.setImageResource(2131166057);
                alertViewHolder.labelThird.setText("加固门窗");

                // Advice for gales: keep away from billboards, keep away from trees, reinforce
                // doors and windows.
                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("沙尘暴")) {

                // Sandstorm (沙尘暴): yellow/blue/red/else, with advice to close windows, stay
                // indoors and take protection.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165385);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165381);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165383);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165382);
                }

                // 关窗
                alertViewHolder.iconFirst.setImageResource(2131165566);
                alertViewHolder.labelFirst.setText("关窗");

                // 呆室内
                alertViewHolder.iconSecond.setImageResource(2131165794);
                alertViewHolder.labelSecond.setText("呆室内");

                // 防护
                alertViewHolder.iconThird.setImageResource(2131165662);
                alertViewHolder.labelThird.setText("防护");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("高温")) {

                // High temperature (高温): yellow/blue/red/else, with advice to cool down, use sun
                // protection and drink water.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165369);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165365);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165367);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165366);
                }

                // 降暑
                alertViewHolder.iconFirst.setImageResource(2131166141);
                alertViewHolder.labelFirst.setText("降暑");

                // 防晒
                alertViewHolder.iconSecond.setImageResource(2131166145);
                alertViewHolder.labelSecond.setText("防晒");

                // 补充水分
                alertViewHolder.iconThird.setImageResource(2131166058);
                alertViewHolder.labelThird.setText("补充水分");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("干旱")) {

                // Drought (干旱): only red is told apart, and every other level uses the second id.
                // The advice is the same three as for high temperature.
                if (alert.getLevel().contains("红")) {

                    alertViewHolder.background.setBackgroundResource(2131165329);
                } else {

                    alertViewHolder.background.setBackgroundResource(2131165328);
                }

                // 降暑
                alertViewHolder.iconFirst.setImageResource(2131166141);
                alertViewHolder.labelFirst.setText("降暑");

                // 防晒
                alertViewHolder.iconSecond.setImageResource(2131166145);
                alertViewHolder.labelSecond.setText("防晒");

                // 补充水分
                alertViewHolder.iconThird.setImageResource(2131166058);
                alertViewHolder.labelThird.setText("补充水分");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("雷电")) {

                // Lightning (雷电): yellow/blue/red/else. The third slot (switch off power) is
                // filled before the second (protection). The order makes no difference, because
                // each slot is a separate view set before the visibility calls.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165391);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165387);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165389);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165388);
                }

                // 远离树木
                alertViewHolder.iconFirst.setImageResource(2131165687);
                alertViewHolder.labelFirst.setText("远离树木");

                // 关闭电源
                alertViewHolder.iconThird.setImageResource(2131166012);
                alertViewHolder.labelThird.setText("关闭电源");

                // 防护
                alertViewHolder.iconSecond.setImageResource(2131165662);
                alertViewHolder.labelSecond.setText("防护");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("雷雨大风")) {

                // Thunderstorm gale is reached only because the gale branch above excludes it. The
                // level split is yellow/blue/red/else, and the advice is the same as for
                // rainstorms.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165396);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165392);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165394);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165393);
                }

                // 远离广告牌
                alertViewHolder.iconFirst.setImageResource(2131165423);
                alertViewHolder.labelFirst.setText("远离广告牌");

                // 远离树木
                alertViewHolder.iconSecond.setImageResource(2131165687);
                alertViewHolder.labelSecond.setText("远离树木");

                // 带伞
                alertViewHolder.iconThird.setImageResource(2131165985);
                alertViewHolder.labelThird.setText("带伞");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("冰雹")) {

                // Hail (冰雹): yellow and red get their own ids, and blue falls into the else id
                // with any other level. Two slots: keep warm, protection.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165360);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165358);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165357);
                }

                // 御寒
                alertViewHolder.iconFirst.setImageResource(2131165573);
                alertViewHolder.labelFirst.setText("御寒");

                // 防护
                alertViewHolder.iconSecond.setImageResource(2131165662);
                alertViewHolder.labelSecond.setText("防护");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("霜冻")) {

                // Frost (霜冻): yellow and blue get their own ids, and red falls into the else id.
                // Two slots: keep warm, protection.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165356);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165353);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165354);
                }

                // 御寒
                alertViewHolder.iconFirst.setImageResource(2131165573);
                alertViewHolder.labelFirst.setText("御寒");

                // 防护
                alertViewHolder.iconSecond.setImageResource(2131165662);
                alertViewHolder.labelSecond.setText("防护");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("大雾")) {

                // Heavy fog (大雾): yellow/blue/red/else. Only the first slot is used, labelled
                // drive carefully.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165352);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165348);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165350);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165349);
                }

                // 小心驾驶
                alertViewHolder.iconFirst.setImageResource(2131165679);
                alertViewHolder.labelFirst.setText("小心驾驶");

                // Slots two and three stay hidden from the reset above.
                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("霾")) {

                // Haze is matched on the single character 霾, so any name containing it lands here
                // unless an earlier branch matched. Advice: close windows, stay indoors, drink
                // water.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165361);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165361);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165363);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165362);
                }

                // 关窗
                alertViewHolder.iconFirst.setImageResource(2131165566);
                alertViewHolder.labelFirst.setText("关窗");

                // 呆室内
                alertViewHolder.iconSecond.setImageResource(2131165794);
                alertViewHolder.labelSecond.setText("呆室内");

                // 补充水分
                alertViewHolder.iconThird.setImageResource(2131166058);
                alertViewHolder.labelThird.setText("补充水分");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("道路结冰")) {

                // Road icing (道路结冰): two slots, guard against slipping and drive carefully.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165373);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165371);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165371);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165370);
                }

                // 防滑坡
                alertViewHolder.iconFirst.setImageResource(2131165859);
                alertViewHolder.labelFirst.setText("防滑坡");

                // 小心驾驶
                alertViewHolder.iconSecond.setImageResource(2131165679);
                alertViewHolder.labelSecond.setText("小心驾驶");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("森林火险")) {

                // Forest fire risk (森林火险): yellow/blue/red/else, with one slot, keep away from
                // trees.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165347);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165343);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165345);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165344);
                }

                // 远离树木
                alertViewHolder.iconFirst.setImageResource(2131165687);
                alertViewHolder.labelFirst.setText("远离树木");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);

            } else if (alert.getTypeName().contains("暴雪")) {

                // Blizzard (暴雪): the slots are filled third, first, second, and all three are
                // shown: drive carefully, keep warm, guard against slipping.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165336);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165332);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165334);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165333);
                }

                // 小心驾驶
                alertViewHolder.iconThird.setImageResource(2131165679);
                alertViewHolder.labelThird.setText("小心驾驶");

                // 御寒
                alertViewHolder.iconFirst.setImageResource(2131165573);
                alertViewHolder.labelFirst.setText("御寒");

                // 防滑坡
                alertViewHolder.iconSecond.setImageResource(2131165859);
                alertViewHolder.labelSecond.setText("防滑坡");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);
                alertViewHolder.iconSecond.setVisibility(View.VISIBLE);
                alertViewHolder.iconThird.setVisibility(View.VISIBLE);

            } else {

                // Fallback for any type name not matched above. The level still picks one of four
                // ids, and a single protection slot is shown.
                if (alert.getLevel().contains("黄")) {
                    alertViewHolder.background.setBackgroundResource(2131165410);
                } else if (alert.getLevel().contains("蓝")) {
                    alertViewHolder.background.setBackgroundResource(2131165337);
                } else if (alert.getLevel().contains("红")) {
                    alertViewHolder.background.setBackgroundResource(2131165380);
                } else {
                    alertViewHolder.background.setBackgroundResource(2131165374);
                }

                // 防护
                alertViewHolder.iconFirst.setImageResource(2131165662);
                alertViewHolder.labelFirst.setText("防护");

                alertViewHolder.iconFirst.setVisibility(View.VISIBLE);

            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the row layout by its numeric id without attaching it to parent, leaving the
        // attach step to RecyclerView. The view-type tag must be set before the holder is built,
        // because the holder's constructor unboxes it.
        View view = inflater.inflate(2131361872, parent, false);
        view.setTag(viewType);
        return new AlertViewHolder(view);

    }

    /**
     * Looks up the row's views once per inflated row, so binding reuses them instead of searching
     * the view tree each time.
     */
    class AlertViewHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView publishTime;
        final TextView content;

        //生活指数
        final ImageView iconFirst;
        final ImageView iconSecond;
        final ImageView iconThird;
        /**
         * Labels pair with icons by order (labelFirst with iconFirst, and so on), and
         * onBindViewHolder always sets a label together with its icon.
         */
        final TextView labelFirst;
        final TextView labelSecond;
        final TextView labelThird;

        /**
         * Declared as an ImageView but driven through setBackgroundResource, so its background
         * changes, not its image content.
         */
        final ImageView background;

        public AlertViewHolder(View itemView) {

            super(itemView);

            // The cast needs the tag that onCreateViewHolder sets before this constructor runs; a
            // missing tag would make the unboxing throw a NullPointerException.
            int type = (Integer) itemView.getTag();

            background = itemView.findViewById(R.id.alert_background);
            title = itemView.findViewById(R.id.title);
            publishTime = itemView.findViewById(R.id.publish_time);
            content = itemView.findViewById(R.id.content);

            iconFirst = itemView.findViewById(R.id.icon_first);
            iconSecond = itemView.findViewById(R.id.icon_second);
            iconThird = itemView.findViewById(R.id.icon_third);
            labelFirst = itemView.findViewById(R.id.text_first);
            labelSecond = itemView.findViewById(R.id.text2);
            labelThird = itemView.findViewById(R.id.text_third);

        }

    }

}
