/*
 * Shows feedback categories as rows of title, content and icon, and reports the tapped row's item
 * to a listener. onCreateViewHolder tags each new row with its view type, which the holder
 * constructor unboxes. onBindViewHolder then overwrites that tag with the row position, and the
 * holder's click handler reads it back to find the item. Clicks are ignored until
 * setOnItemClickListener has supplied a listener.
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

import com.taltedex.weather.entities.FeedBackItem;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 产品反馈分类列表
 */
public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * May stay null; onClick checks it before every call.
	 */
	FeedBackItemClickListener listener;

	List<FeedBackItem> items;

	public FeedBackAdapter(Context context, List<FeedBackItem> items) {
		this.context = context;
		this.items = items;
		// A null list becomes an empty one, so getItemCount and the click bounds check can call
		// size without a null check.
		if(items==null) {
			this.items = new ArrayList<>();
		}
	}

    public void setOnItemClickListener(FeedBackItemClickListener listener) {
		this.listener = listener;
    }

    @Override
  	public int getItemCount() {
  		return items.size();
  	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

  		RecyclerViewViewHolder recycleViewViewHolder = (RecyclerViewViewHolder) holder;

		// onClick reads this position tag back to find the item.
		recycleViewViewHolder.itemView.setTag(position);

		FeedBackItem item = items.get(position);
		recycleViewViewHolder.titleText.setText(item.getTitle());
		recycleViewViewHolder.contentText.setText(item.getContent());
		// The icon goes in as a background resource, not as the image source.
		recycleViewViewHolder.iconView.setBackgroundResource(item.getIconRes());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.feedback_item, parent, false);
		view.setTag(viewType);
		return new RecyclerViewViewHolder(view);
    }

	@Override
	public int getItemViewType(int position) {
		// All rows share view type 0, so the holder constructor always reads 0 from the tag.
		return 0;
	}

	public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView titleText;
		public ImageView iconView;
		public TextView contentText;

		public RecyclerViewViewHolder(View itemView) {
			super(itemView);
			// Unboxes the view-type tag set in onCreateViewHolder; without it this would throw.
			int viewType = (int) itemView.getTag();
			titleText = (TextView) itemView.findViewById(R.id.item_title);
			iconView = (ImageView) itemView.findViewById(R.id.icon);
			contentText = (TextView) itemView.findViewById(R.id.item_content);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
		    if (listener != null) {
		        // This is the position set in onBindViewHolder, not the view type set at creation.
		        int position = (Integer) v.getTag();
		        // Ignores a stale position when the list has since shrunk; for example, a tag of 5
		        // with 5 items is dropped.
		        if(position < items.size()) {
                    listener.onItemClick(items.get(position));
                }
		    }
		}
	}

	/**
	 * 产品反馈分类条目点击回调
	 */
	public interface FeedBackItemClickListener{

		void onItemClick(FeedBackItem item);
	}
}
