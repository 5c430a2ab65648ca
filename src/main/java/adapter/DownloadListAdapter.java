/*
 * Lists up to five downloadable entries with a remote icon, a name and a progress bar, and turns a
 * row tap into a download start, a cancel or an install. The constructor drops pinned entries.
 * onBindViewHolder sets bar visibility from downloadingPosition, pendingPosition and each entry's
 * selected flag, then attaches a click listener that calls startDownload or broadcasts a cancel.
 * startDownload installs a package already found for the entry's URL. Otherwise it starts the
 * download service on a background thread if it is not running, and broadcasts a download request.
 * The selected flag written on taps is read again on the next bind.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.taltedex.weather.App;
import com.taltedex.weather.entities.OrderedItem;
import com.taltedex.weather.service.DownLoadManagerService;
import com.taltedex.weather.utils.AppHelper;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.view.RectProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * summary is used as the download URL, title as the icon source, and subtitle as both the
     * shown name and the analytics label.
     */
    List<OrderedItem> items;

    public DownloadListAdapter(Context context, List<OrderedItem> items) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<OrderedItem>();
        }

        // Filtering works on the given list itself, so pinned entries also leave the caller's
        // list; a null argument gets a fresh empty list instead.
        Iterator<OrderedItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().pinned) {
                iterator.remove();
            }
        }
    }

    @Override
    public int getItemCount() {
        // At most five rows are shown: eight entries give 5, three give 3, and entries past index
        // 4 are never bound.
        return this.items.size() <= 5 ? this.items.size() : 5;
    }

    /**
     * Both positions start at -1, so no row matches until they are set; progress is applied only
     * to the row at downloadingPosition.
     */
    int downloadingPosition = -1;
    float progress;
    int pendingPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        holder.setIsRecyclable(false);

        final DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
        viewHolder.itemView.setTag(position);

        OrderedItem item = items.get(position);

        Glide.with(context).load(item.title).into(viewHolder.icon);

        viewHolder.nameText.setText(item.subtitle);

        viewHolder.statusIcon.setVisibility(View.GONE);

        // Later checks win here. pendingPosition hides the bar even on the downloading row, and a
        // selected entry always shows an empty bar. Example: position 2 with downloadingPosition
        // 2, progress 0.4 and selected true ends with a visible bar at 0.
        if (downloadingPosition == position) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setProgress(progress);

        } else {
            viewHolder.progressView.setProgress(0);
            viewHolder.progressView.setVisibility(View.GONE);
        }
        if (pendingPosition == position) {
            viewHolder.progressView.setProgress(0);
            viewHolder.progressView.setVisibility(View.GONE);
        }

        if (item.selected) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setProgress(0);
        }

        // This listener captures this bind's position and holder and replaces the no-op listener
        // set in the holder's constructor; clicked and clickCount belong to each listener, so they
        // reset on every rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            boolean clicked = false;
            int clickCount = 0;

            @Override
            public synchronized void onClick(View v) {
                // While the progress is shown a tap cancels the download; the next few taps are ignored
                if (viewHolder.progressView.getVisibility() == View.VISIBLE) {

                    // After a cancel, clicked is true and clickCount is 0. Taps two to five raise
                    // clickCount to 4, and the sixth tap finds 4 > 3 and broadcasts the cancel
                    // again.
                    if (clicked && clickCount <= 3) {
                        clickCount++;
                    } else {
                        clicked = true;
                        clickCount = 0;
                        Intent downloadIntent = new Intent("DouDouDownloadUrl.com.doudou.weather.remove");
                        downloadIntent.putExtra("downloadUrl", items.get(position).summary);
                        downloadIntent.putExtra("position", position);
                        context.sendBroadcast(downloadIntent);
                        Toast.makeText(context, context.getString(R.string.download_cancelled), Toast.LENGTH_SHORT).show();
                    }
                    // The tap itself leaves the bar visible; clearing selected lets the next bind
                    // hide it, unless this row is still downloadingPosition.
                    items.get(position).selected = false;

                } else {
                    clicked = false;
                    clickCount = 0;
                    startDownload(viewHolder, position);
                }

            }
        });


    }

    private void startDownload(final DownloadViewHolder viewHolder, final int position) {

        String findApkPath = DownLoadManagerService.findApkPath(context, items.get(position).summary);

        if (TextUtils.isEmpty(findApkPath)) {

            viewHolder.progressView.setVisibility(View.VISIBLE);

            App.executor.execute(new Runnable() {
                @Override
                public void run() {

                    // This runs on the shared executor because it may sleep; the 700 ms pause
                    // gives a newly started service time before the broadcast below is sent.
                    if (!AppUtils2.isServiceRunning(context, DownLoadManagerService.class.getName())) {
                        Intent intent = new Intent(context, DownLoadManagerService.class);
                        context.startService(intent);

                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        App.flagK = true;
                    }

                    Intent downloadIntent = new Intent(" com.taltedex.weather.download");
                    downloadIntent.putExtra("downloadUrl", items.get(position).summary);
                    downloadIntent.putExtra("new", "yes");
                    // This extra carries sortOrder, not the adapter position that the cancel
                    // broadcast sends.
                    downloadIntent.putExtra("position", items.get(position).sortOrder);
                    context.sendBroadcast(downloadIntent);

                }
            });

            // These lines run without waiting for the queued task. selected keeps the bar visible
            // when the row is rebound, and the analytics event uses the subtitle as both its id
            // and its label.
            Toast.makeText(context, R.string.download_started, Toast.LENGTH_SHORT).show();

            items.get(position).selected = true;

            StatService.onEvent(context, items.get(position).subtitle, items.get(position).subtitle);
        } else {
            AppHelper.installApk(context, findApkPath);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_item, parent, false);
        view.setTag(viewType);
        return new DownloadViewHolder(view);
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public ImageView icon, statusIcon;
        public TextView nameText;
        public RectProgressView progressView;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
            nameText = (TextView) itemView.findViewById(R.id.item_name);
            progressView = (RectProgressView) itemView.findViewById(R.id.progress);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

}
