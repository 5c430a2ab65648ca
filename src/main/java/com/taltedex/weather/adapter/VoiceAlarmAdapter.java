/*
 * Shows alarms with their hour:minute time, a repeat description and an on/off switch styled from
 * alarm.enabled. Tapping the switch flips enabled on the Alarm object held in the list, restyles
 * the row and passes the new state to AlarmScheduler.enableAlarm. Tapping the row opens
 * VoiceAlarmSetting for a result, with the alarm as an extra. The list is stored as given without
 * a null check, and the context is cast to Activity when a row is tapped.
 */
package com.taltedex.weather.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.VoiceAlarmSetting;
import com.taltedex.weather.entities.TimeFormat;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.voice.Alarm;
import com.taltedex.weather.voice.AlarmScheduler;

import java.util.List;

public class VoiceAlarmAdapter extends RecyclerView.Adapter<VoiceAlarmAdapter.RecyclerViewViewHolder> {
    /**
     * Checked for null before use in the holder's onClick.
     */
    private OnAlarmClickListener listener;
    /**
     * Must be an Activity for row taps, which cast it to start VoiceAlarmSetting and set the
     * transition.
     */
    private Context context;
    /**
     * Must be non-null, because getItemCount and onBindViewHolder call it without a check.
     */
    private List<Alarm> alarms;


    public VoiceAlarmAdapter(Context context, List<Alarm> alarms) {
        this.context = context;
        this.alarms = alarms;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView timeView;
        public TextView repeatView;
        public TextView switchView;

        public RecyclerViewViewHolder(View view) {
            super(view);

            // Unboxes the view type tag, which onCreateViewHolder sets before building the holder;
            // inflating the row anywhere else without that tag would throw here.
            int type = (int) view.getTag();
            timeView = (TextView) view.findViewById(com.taltedex.weather.R.id.time);
            repeatView = (TextView) view.findViewById(com.taltedex.weather.R.id.repeat);
            switchView = (TextView) view.findViewById(com.taltedex.weather.R.id.switchView);

        }

        /**
         * 项目点击事件
         */
        @Override
        public void onClick(View v) {
            // Reads the position tag written in onBindViewHolder. The size check drops positions
            // past the end of the current list; a tag of 5 with 3 alarms does nothing.
            int position = (int) v.getTag();
            if (listener != null && alarms.size() > position) {
                listener.onItemClick(position);
            }
        }

    }

    /**
     * 将数据与界面进行绑定的操作
     */
    @Override
    public void onBindViewHolder(final RecyclerViewViewHolder viewHolder, int position) {
        // Written before the null check, so the row carries its position even when its alarm is
        // null.
        viewHolder.itemView.setTag(position);
        final Alarm alarm = alarms.get(position);
        if (alarm == null) {
            return;
        }
        // 时间
        String hour = TimeFormat.twoDigits(alarm.hour);
        String minute = TimeFormat.twoDigits(alarm.minutes);
        viewHolder.timeView.setText(hour + ":" + minute);

        // 重复日程
        String repeatDes = alarm.daysOfWeek.describe(context, true);
        // An empty description hides the repeat line; the else branch makes it visible again,
        // because a reused holder may have been hidden.
        if (StringUtils.isEmpty(repeatDes)) {
            viewHolder.repeatView.setVisibility(View.GONE);
        } else {
            viewHolder.repeatView.setVisibility(View.VISIBLE);
            viewHolder.repeatView.setText(repeatDes);
        }

        // The two style sets here are repeated in the switch handler below, and both places must
        // change together so a freshly bound row looks the same as one toggled in place.
        if (alarm.enabled) {
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.repeatView.setTextColor(context.getResources().getColor(com.taltedex.weather.R.color.text_sum_three_level));
            viewHolder.switchView.setBackgroundResource(com.taltedex.weather.R.drawable.btn_silent_switch_open);
        } else {
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(com.taltedex.weather.R.color.white_583f6a));
            viewHolder.timeView.setTextColor(context.getResources().getColor(com.taltedex.weather.R.color.text_sum_four_level));
            viewHolder.repeatView.setTextColor(context.getResources().getColor(com.taltedex.weather.R.color.text_sum_four_level));
            viewHolder.switchView.setBackgroundResource(com.taltedex.weather.R.drawable.btn_silent_switch_close);
        }

        viewHolder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle flips the shared Alarm object and restyles the row in place without
                // rebinding. A later rebind reads the new value. The change is then persisted
                // under alarm.alarmId.
                alarm.enabled = !alarm.enabled;
                if (alarm.enabled) {
                    viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.black));
                    viewHolder.repeatView.setTextColor(context.getResources().getColor(com.taltedex.weather.R.color.text_sum_three_level));
                    viewHolder.switchView.setBackgroundResource(com.taltedex.weather.R.drawable.btn_silent_switch_open);
                } else {
                    viewHolder.itemView.setBackgroundColor(context.getResources().getColor(com.taltedex.weather.R.color.white_583f6a));
                    viewHolder.timeView.setTextColor(context.getResources().getColor(com.taltedex.weather.R.color.text_sum_four_level));
                    viewHolder.repeatView.setTextColor(context.getResources().getColor(com.taltedex.weather.R.color.text_sum_four_level));
                    viewHolder.switchView.setBackgroundResource(com.taltedex.weather.R.drawable.btn_silent_switch_close);
                }
                AlarmScheduler.enableAlarm(context, alarm.alarmId, alarm.enabled);
            }
        });

        // The Alarm goes in under the key intent.extra.alarm, and request code 1 lets the
        // Activity's onActivityResult tell this result apart. The slide-in transition is applied
        // right after the activity starts.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent oldAlarmIntent = new Intent(context,VoiceAlarmSetting.class);
                oldAlarmIntent.putExtra("intent.extra.alarm",alarm);
                ((Activity)context).startActivityForResult(oldAlarmIntent,1);
                ((Activity)context).overridePendingTransition(com.taltedex.weather.R.anim.popup_left_enter, com.taltedex.weather.R.anim.popup_left_exit);
            }
        });
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(com.taltedex.weather.R.layout.item_voice_alarm, viewGroup, false);
        // Set before the holder is built, because the holder's constructor reads this tag.
        view.setTag(type);
        return new RecyclerViewViewHolder(view);
    }

    /**
     * 实现方法，返回RecyclerView需要显示的Item数量
     */
    @Override
    public int getItemCount() {
        return alarms.size();
    }

    /**
     * Receives the clicked position from the holder's onClick, and only for positions still inside
     * the list.
     */
    public interface OnAlarmClickListener {
        void onItemClick(int position);
    }


}
