/*
 * Shows an array of strings as a clickable text list and reports taps by position to an optional
 * ItemClickListener. onBindViewHolder stores the row position in the item view's tag, and the
 * holder's onClick reads that tag back, so a click reports the position from the row's latest
 * bind.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.taltedex.weather.utils.StringUtils;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextViewHolder> {

    private String[] items;
    private ItemClickListener listener;

    public TextListAdapter(Context context, String[] items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        // The tag is the only link from a click back to its row; onClick unboxes it, so a row must
        // be bound before it is tapped.
        holder.itemView.setTag(position);
        String title = items[position];
        // Titles that StringUtils.isEmpty rejects are shown as an empty title.
        if(StringUtils.isEmpty(title)){
            holder.titleView.setText("");
            return;
        }

        holder.titleView.setText(title);
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_list_item, parent, false);
        view.setTag(viewType);
        return new TextViewHolder(view);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        public TextView titleView;

        public TextViewHolder(View itemView) {
            super(itemView);

            // This unboxes the tag that onCreateViewHolder sets before construction; a view
            // without an Integer tag would throw here.
            final int type = (Integer)itemView.getTag();
            titleView = (TextView)itemView.findViewById(R.id.title);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();

            // Taps are dropped when no listener is set or when the position lies past the end of
            // the array.
            if(listener != null && items.length > position){
                listener.onItemClick(position);
            }
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
