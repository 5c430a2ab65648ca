/*
 * Binds HelpDetailActivity.HelpItem entries to a RecyclerView. Each row inflates item_help_tip,
 * and binding copies the item's text and image resource into it. The holder looks the two views up
 * once, so binding a recycled row does no view search.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.HelpDetailActivity;
import com.taltedex.weather.R;

import java.util.List;

/**
 * The steps of a help guide, each its text over its screenshot.
 */
public class TipAdapter extends RecyclerView.Adapter<TipAdapter.TipHolder> {

    private final Context context;
    private final List<HelpDetailActivity.HelpItem> items;

    public TipAdapter(Context context, List<HelpDetailActivity.HelpItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new TipHolder(LayoutInflater.from(context).inflate(R.layout.item_help_tip, parent, false));
    }

    @Override
    public void onBindViewHolder(TipHolder holder, int position) {
        holder.text.setText(items.get(position).getText());
        holder.image.setImageResource(items.get(position).getImageResId());
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, not copied, so later changes to it show only after the
        // adapter is notified.
        return items.size();
    }

    static class TipHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView image;

        TipHolder(View view) {
            super(view);
            text = view.findViewById(R.id.tip_text);
            image = view.findViewById(R.id.tip_image);
        }
    }
}
