/*
 * Shows PointRecord entries in a RecyclerView using two row kinds, chosen by each record's
 * getItemType(): type 0 rows show a year-month heading, and type 1 rows show title, date, a signed
 * amount and status badges. onCreateViewHolder inflates the layout for the type and tags the view
 * with that type, so the RecordViewHolder constructor looks up only the views that layout has.
 * onBindViewHolder then overwrites the tag with the adapter position, which the holder's click
 * handler passes to the ItemClickListener. The constructor keeps the caller's list itself, so the
 * caller must notify the adapter after changing that list.
 */
package com.taltedex.weather.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;
import com.taltedex.weather.entities.TimeFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import data.PointRecord;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private final LayoutInflater inflater;
    private List<PointRecord> records = new ArrayList<PointRecord>();
    /**
     * Formats type 1 row dates as month-day hour:minute, so 3 May at 14:07 shows as 05-03 14:07.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Stays null until setItemClickListener is called, and clicks are ignored while it is null.
     */
    private ItemClickListener itemClickListener;


    public RecordAdapter(Context context, List<PointRecord> list) {
        inflater = LayoutInflater.from(context);
        records = list;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The record's own type picks both the layout in onCreateViewHolder and the branch in
        // onBindViewHolder, and only 0 and 1 have a layout here.
        return records.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only RecordViewHolder instances.
        RecordViewHolder recordHolder = (RecordViewHolder) holder;
        int viewType = getItemViewType(position);

        // Replaces the view-type tag set in onCreateViewHolder with the current position, because
        // RecordViewHolder.onClick reads this tag. Without this line a click would report the view
        // type instead of the row.
        holder.itemView.setTag(position);

        PointRecord recordInfo = records.get(position);

        // getTime() is read as epoch milliseconds, and the Calendar uses the device's default time
        // zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(recordInfo.getTime());

        switch (viewType) {
            default:
                break;
            case 0: {
                // Calendar.MONTH is zero-based, so 1 is added: a March timestamp gives index 2,
                // which is passed on as 3 to TimeFormat.twoDigits.
                recordHolder.dateText.setText(calendar.get(Calendar.YEAR) + "-" + TimeFormat.twoDigits(calendar.get(Calendar.MONTH) + 1));
                break;
            }
            case 1: {
                recordHolder.titleText.setText(recordInfo.getTitle());
                recordHolder.dateText.setText(dateFormat.format(calendar.getTime()));
                // Exchange and Withdraw records are shown as outgoing with a minus sign. Every
                // other type, including an unknown one, gets a plus. getType() must not return
                // null here.
                if(recordInfo.getType().equals("Exchange")||recordInfo.getType().equals("Withdraw")){
                    recordHolder.amountText.setText("-"+recordInfo.getAmount());
                }else {
                    recordHolder.amountText.setText("+" + recordInfo.getAmount());
                }

                // Status 4 rows get a muted colour on title and amount and show both badges. Any
                // other status hides the badges and sets both colours again. Each branch sets
                // every property the other one touches, because recycled holders keep the previous
                // row's settings.
                if (recordInfo.getStatus() == 4) {
                    recordHolder.amountText.setTextColor(Color.parseColor("#949494"));
                    recordHolder.titleText.setTextColor(Color.parseColor("#949494"));

                    recordHolder.leftBadge.setVisibility(View.VISIBLE);
                    recordHolder.rightBadge.setVisibility(View.VISIBLE);
                } else {
                    recordHolder.leftBadge.setVisibility(View.GONE);
                    recordHolder.rightBadge.setVisibility(View.GONE);
                    recordHolder.titleText.setTextColor(Color.parseColor("#000000"));
                    if(recordInfo.getType().equals("Exchange")||recordInfo.getType().equals("Withdraw")){
                        recordHolder.amountText.setTextColor(Color.parseColor("#8BC34A"));
                    }
                    else{
                        recordHolder.amountText.setTextColor(Color.parseColor("#fdb758"));
                    }
                }
                break;

            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            default:
                break;
            case 0:
                itemView = inflater.inflate(R.layout.item_record_month, parent, false);
                break;
            case 1:
                itemView = inflater.inflate(R.layout.item_record, parent, false);
                break;

        }
        // A view type other than 0 or 1 leaves itemView null, and this method then returns null.
        if (itemView == null) {
            return null;
        }
        // The tag carries the view type into the RecordViewHolder constructor, which runs before
        // any bind replaces the tag with a position.
        itemView.setTag(viewType);
        return new RecordViewHolder(itemView);
    }

    /**
     * Holds the views of either layout. Fields the row's layout lacks stay null, so a type 0
     * holder has only dateText.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView dateText;
        TextView titleText;
        FrameLayout leftBadge;
        TextView amountText;
        FrameLayout rightBadge;

        public RecordViewHolder(View itemView) {
            super(itemView);
            // Reads the type tag written just before construction. Every non-zero type is treated
            // as a full record row and gets a click handler, so month headings do not react to
            // taps.
            int viewType = (Integer) itemView.getTag();
            switch (viewType) {

                case 0: {
                    dateText = itemView.findViewById(R.id.record_month);
                    break;
                }
                default: {
                    leftBadge = itemView.findViewById(R.id.record_left_badge);
                    rightBadge = itemView.findViewById(R.id.record_right_badge);
                    titleText = itemView.findViewById(R.id.record_title);
                    dateText = itemView.findViewById(R.id.record_date);
                    amountText = itemView.findViewById(R.id.record_amount);
                    itemView.setOnClickListener(this);
                    break;

                }

            }

        }

        @Override
        public void onClick(View v) {
            // The tag holds the position written by the most recent onBindViewHolder for this
            // view.
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Integer) v.getTag());
            }
        }
    }

    /**
     * Receives the adapter position of a tapped record row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
