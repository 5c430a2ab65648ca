/*
 * Shows a list of Alarm entries in a RecyclerView, one row per alarm with its time, repeat days
 * and an on/off switch. onCreateViewHolder inflates a row and tags it with the view type, and the
 * holder constructor reads that tag back. onBindViewHolder fills the row and wires two click
 * handlers. Tapping the switch flips the alarm's vibrate flag in place, restyles the row and
 * passes the new flag to AlarmScheduler. Tapping the row opens VoiceAlarmSetting with the alarm as
 * an extra.
 */
package adapter;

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

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

    /**
     * Row taps cast this to Activity to start the settings screen, so the adapter must be built
     * with an Activity.
     */
    private Context context ;
    /**
     * Held by reference, not copied, so the Alarm objects changed by the switch handler are the
     * caller's own; getItemCount reads its size on every call, so it must not be null.
     */
    private List<Alarm> alarms ;
    private OnAlarmClickListener listener ;


    public AlarmAdapter(Context context , List<Alarm> alarms){
        this.context = context;
        this.alarms = alarms ;
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        // Stores the adapter position on the row so a click handler reading the tag can map the
        // view back to its index.
        holder.itemView.setTag(position);

        final Alarm alarm = alarms.get(position);
        // Returning here skips all binding, so a recycled row keeps whatever the previous alarm
        // put into it.
        if (alarm == null) {
            return;
        }

        // Pads both fields to two digits, e.g. hour 7 and minutes 5 show as "07:05".
        holder.timeView.setText(TimeFormat.twoDigits(alarm.hour) + ":" + TimeFormat.twoDigits(alarm.minutes));

        // An empty repeat summary hides the repeat line with GONE; otherwise it is made visible
        // again, which a recycled row needs.
        String text = alarm.daysOfWeek.describe(context,true);
        if(StringUtils.isEmpty(text)) {
            holder.repeatView.setVisibility(View.GONE);
        } else {
            holder.repeatView.setVisibility(View.VISIBLE);
            holder.repeatView.setText(text);
        }

        // The vibrate flag picks one of two full style sets; each branch sets background, both
        // text colours and the switch drawable, so no colour carries over from a previously bound
        // alarm.
        if (alarm.vibrate) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bg_alarm_select));
            holder.timeView.setTextColor(context.getResources().getColor(R.color.black_333333));
            holder.repeatView.setTextColor(context.getResources().getColor(R.color.light_915b22));
            holder.switchView.setBackgroundResource(R.drawable.switch_open);
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.timeView.setTextColor(context.getResources().getColor(R.color.bd_weather_black));
            holder.repeatView.setTextColor(context.getResources().getColor(R.color.bd_weather_black));
            holder.switchView.setBackgroundResource(R.drawable.switch_close);
        }

        holder.switchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mutates the bound Alarm directly, so a later rebind of this row shows the new
                // state; the styling below repeats the bind-time branch for the new value.
                alarm.vibrate = !alarm.vibrate ;

                if (alarm.vibrate) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bg_alarm_select));
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.black_333333));
                    holder.repeatView.setTextColor(context.getResources().getColor(R.color.light_915b22));
                    holder.switchView.setBackgroundResource(R.drawable.switch_open);
                } else {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.bd_weather_black));
                    holder.repeatView.setTextColor(context.getResources().getColor(R.color.bd_weather_black));
                    holder.switchView.setBackgroundResource(R.drawable.switch_close);
                }

                // Passes the flipped flag to the scheduler as the alarm's enabled state, keyed by
                // alarmId, after the row has already been restyled.
                AlarmScheduler.enableAlarm(context,alarm.alarmId,alarm.vibrate);
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 跳转到语音播报设置页面
                Intent intent = new Intent(context, VoiceAlarmSetting.class);
                // The whole Alarm goes into the intent under this key, which requires Alarm to be
                // Parcelable or Serializable; the screen is started with request code 1 so the
                // caller's onActivityResult can tell the result apart.
                intent.putExtra("intent.extra.alarm", alarm);

                // 启动要设置的语音播报的Activity
                ((Activity)context).startActivityForResult(intent, 1);
                ((Activity)context).overridePendingTransition(R.anim.alarm_up, R.anim.alarm_none);
            }
        });
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself; the view type is
        // stored as the tag for the holder constructor.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_list_view_item, parent, false);
        itemView.setTag(type);
        return new AlarmViewHolder(itemView);
    }

    public interface OnAlarmClickListener {

        void onAlarmClick(int position);

    }

    public class AlarmViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView timeView ;
        public TextView repeatView ;
        public TextView switchView ;

        public AlarmViewHolder(View itemView) {
            super(itemView);

            // Unboxes the Integer tag set in onCreateViewHolder; a view without that tag would
            // throw here.
            int type = (Integer) itemView.getTag();

            timeView = itemView.findViewById(R.id.time);
            repeatView = itemView.findViewById(R.id.daysOfWeek);
            switchView = (TextView) itemView.findViewById(R.id.switch_alarm);
        }

        @Override
        public void onClick(View v) {
            // Uses the position written as the tag at bind time and checks it against the current
            // list size before reporting it.
            int position = (int) v.getTag();
            if (listener != null && alarms.size() > position) {
                listener.onAlarmClick(position);
            }
        }
    }
}
