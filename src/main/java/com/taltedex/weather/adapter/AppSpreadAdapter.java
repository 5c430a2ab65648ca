/*
 * Shows up to five promoted apps as RecyclerView rows with an icon, a name and a rectangular
 * download progress bar, after hidden entries are dropped. Tapping a row whose bar is not showing
 * starts a download, or installs the APK at once if DownLoadManagerService reports a finished
 * file. Tapping while the bar shows broadcasts a remove request instead. Downloads are kicked off
 * on App.executor, which starts the service if it is not running and then broadcasts a start
 * intent. At bind time, the adapter's position fields and each item's downloading flag decide
 * whether the bar shows.
 */
package com.taltedex.weather.adapter;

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
import com.taltedex.weather.App;
import com.taltedex.weather.entities.AppSpreadInfo;
import com.taltedex.weather.service.DownLoadManagerService;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.view.RectProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppSpreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    List<AppSpreadInfo> items;
    /**
     * -1 matches no adapter position, so by default no row takes the downloading or removing path
     * in onBindViewHolder.
     */
    int downloadingPosition = -1;
    int removingPosition = -1;
    float progress;

    public AppSpreadAdapter(Context context, List<AppSpreadInfo> items) {

        this.context = context;
        this.items = items;

        if (items == null) {
            this.items = new ArrayList<AppSpreadInfo>();
        }

        // 隐藏的项不显示
        Iterator<AppSpreadInfo> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().hidden) {
                iterator.remove();
            }
        }

    }

    @Override
    public int getItemCount() {
        // Caps the rows at five: eight visible items give five rows, three give three.
        return items.size() <= 5 ? items.size() : 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Stops RecyclerView from reusing this holder for another position, so its click listener
        // stays with the row it was bound for.
        holder.setIsRecyclable(false);
        final RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);
        AppSpreadInfo appSpreadInfo = items.get(position);

        com.bumptech.glide.Glide.with(context)
                .load(appSpreadInfo.iconUrl)
                .into(viewHolder.icon);

        viewHolder.nameText.setText(appSpreadInfo.name);
        viewHolder.statusIcon.setVisibility(View.GONE);

        // The three checks run in order and later ones win. A row whose position equals both
        // downloadingPosition and removingPosition ends up hidden, but if its item's downloading
        // flag is set, the bar shows again at zero.
        if (downloadingPosition == position) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setProgress(progress);
        } else {
            viewHolder.progressView.setProgress(0);
            viewHolder.progressView.setVisibility(View.GONE);
        }

        if (removingPosition == position) {
            viewHolder.progressView.setProgress(0);
            viewHolder.progressView.setVisibility(View.GONE);
        }

        // 需要添加progress
        if (appSpreadInfo.downloading) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setProgress(0);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            // A new listener is made on every bind, so these counters start fresh each time the
            // row is rebound.
            boolean pending = false;
            int count = 0;

            @Override
            public synchronized void onClick(View view) {

                if (viewHolder.progressView.getVisibility() == View.VISIBLE) {

                    // Trace: the first tap while the bar shows sends a remove broadcast and sets
                    // pending with count 0. The next four taps raise count to 4 and send nothing.
                    // The sixth tap broadcasts again and resets count.
                    if (pending && count <= 3) {
                        count++;
                    } else {
                        pending = true;
                        count = 0;
                        Intent intent = new Intent("DouDouDownloadUrl.com.doudou.weather.remove");
                        intent.putExtra("downloadUrl", items.get(position).downloadUrl);
                        intent.putExtra("position", position);
                        context.sendBroadcast(intent);
                        Toast.makeText(context, context.getString(2131624349), Toast.LENGTH_SHORT).show();
                    }

                    // Cleared on every tap while the bar shows, whether or not a broadcast went
                    // out.
                    items.get(position).downloading = false;

                } else {

                    pending = false;
                    count = 0;
                    startDownload(viewHolder, position);

                }

            }

        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                2131361875, parent, false);
        itemView.setTag(viewType);
        return new RecyclerViewViewHolder(itemView);

    }

    /**
     * 开始下载
     */
    private void startDownload(RecyclerViewViewHolder holder, final int position) {

        // 判断是否下载完成，
        String filePath = DownLoadManagerService.getDownloadedFilePath(context, items.get(position).downloadUrl);
        // TextUtils.isEmpty treats null and "" alike, so either means no finished file and starts
        // a download.
        if (TextUtils.isEmpty(filePath)) {

            holder.progressView.setVisibility(View.VISIBLE);
            App.executor.execute(new Runnable() {
                @Override
                public void run() {


                    // Runs on the executor thread because it may sleep. The service is started and
                    // then 700 ms pass before the start broadcast below is sent.
                    if (!MyUtils.isServiceRunning(context, DownLoadManagerService.class.getName())) {
                        // 启动service
                        Intent intent = new Intent(context, DownLoadManagerService.class);
                        context.startService(intent);

                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        App.serviceStarted = true;
                    }

                    Intent intent = new Intent("com.taltedex.weather.download.start");
                    intent.putExtra("downloadUrl", items.get(position).downloadUrl);
                    intent.putExtra("new", "yes");
                    // This is the item's own position field, not the adapter position that the
                    // remove broadcast uses.
                    intent.putExtra("position", items.get(position).position);
                    context.sendBroadcast(intent);

                }
            });

            Toast.makeText(context, 2131624100, Toast.LENGTH_SHORT).show();

            // Set on the UI thread right after the task is submitted, so a later rebind shows the
            // bar through the downloading check.
            items.get(position).downloading = true;

            // 统计一下
            StatService.onEvent(context, items.get(position).name, items.get(position).name);

        } else {

            // 直接安装
            MyUtils.installApk(context, filePath);

        }

    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView icon;
        public ImageView statusIcon;

        public TextView nameText;
        public RectProgressView progressView;

        public RecyclerViewViewHolder(View itemView) {

            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            statusIcon = itemView.findViewById(R.id.status_icon);
            nameText = itemView.findViewById(R.id.name);
            progressView = itemView.findViewById(R.id.rect_progress);

            // onBindViewHolder later replaces this click listener with its own. onLongClick
            // returns false, so long presses are not consumed.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

    }


}
