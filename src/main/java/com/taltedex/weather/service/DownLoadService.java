/*
 * Downloads an APK from the URL in each start intent, shows a custom progress notification while
 * it downloads, and lets the user install or retry from that notification. onCreate puts the
 * service in the foreground and registers UserEntryGuideBroadcastReceiver. Each onStartCommand
 * stores the URL, position, notification id and task id in fields, then startDownload runs a
 * worker thread. The worker writes to a "_false.apk" temp file and calls showProgressNotification
 * before any other notification method, because that call builds the shared remoteViews and
 * notification. It then calls updateProgress repeatedly and ends in showCompletedNotification or
 * showFailedNotification. Progress, completion, failure and cancellation are also broadcast with
 * position and task_id, and the receiver handles notification clicks by installing or cancelling.
 */
package com.taltedex.weather.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.taltedex.weather.App;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.AppHelper;
import com.taltedex.weather.utils.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下载apk服务
 */
@SuppressLint("NewApi")
public class DownLoadService extends Service {

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    /**
     * Set by registerDownloadReceiver during onCreate; onDestroy unregisters it only when it is
     * non-null.
     */
    private UserEntryGuideBroadcastReceiver receiver;
    /**
     * Each PendingIntent builder increments this before use, so the first PendingIntent gets 3538
     * and each later one gets its own code. Distinct codes keep PendingIntents with the same
     * action from sharing one entry under FLAG_UPDATE_CURRENT and overwriting each other's extras.
     */
    public int requestCode = 3537;
    /**
     * downloadUrl, notificationId, position and taskId come from the latest start intent. The
     * worker thread reads them when it builds notifications and broadcasts, so a later
     * onStartCommand changes what a running download reports.
     */
    private String downloadUrl;
    /**
     * Id of the per-download notification, separate from the fixed foreground id 506.
     */
    private int notificationId;
    /**
     * Goes up once per progress notification shown. It goes down when the receiver handles a
     * completion click, a dismissed progress notification or a retry click.
     */
    private int activeCount = 0;
    /**
     * Total size text produced by formatSize and shown after the slash in the progress text; for
     * an unknown length it starts as "-1b" until the download finishes.
     */
    private String sizeText;
    private int position;

    String taskId = "";

    /**
     * Final ".apk" name without the "_false" suffix; the worker sets it before any network access,
     * and it is passed to the receiver for installation.
     */
    private File downloadFile;

    /**
     * Checked after every chunk is written; when it is false, the worker deletes the temp file,
     * cancels the notification and broadcasts the cancellation.
     */
    public static boolean downloading = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so binding yields no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8+ the channel must exist before startForeground can post a notification on
        // it; the foreground notification uses the fixed id 506, not notificationId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8的适配

            NotificationChannel channel = new NotificationChannel(DownLoadManagerService.CHANNEL_ID, DownLoadManagerService.CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);//没有声音和震动
            channel.enableLights(true);

            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            channel.setSound(null,null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
            int NOTIFICATION_ID = 506;
            startForeground(NOTIFICATION_ID, new Notification.Builder(this,DownLoadManagerService.CHANNEL_ID).setChannelId(DownLoadManagerService.CHANNEL_ID).setSmallIcon(R.mipmap.icon).setContentText("下载服务").build());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {//安卓4.3以上的保活
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.icon);
            startForeground(506, builder.build());
            // Started only after this service is already in the foreground with id 506;
            // GrayInnerService then reuses that same id.
            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
        } else {//安卓4.3以下的保活
            // Below Android 4.3 an empty Notification is used for the foreground call.
            startForeground(506, new Notification());
        }

        // Registered at the end of onCreate, so the receiver exists before any onStartCommand can
        // start a download.
        registerDownloadReceiver();
    }

    /**
     * Enters the foreground with the same id 506 as DownLoadService, then after 100 ms leaves the
     * foreground, cancels 506 and stops itself.
     */
    public static class GrayInnerService extends Service {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int NOTIFICATION_ID = 506;
                startForeground(NOTIFICATION_ID, new Notification.Builder(this,DownLoadManagerService.CHANNEL_ID).setChannelId(DownLoadManagerService.CHANNEL_ID).setSmallIcon(R.mipmap.icon).setContentText("下载服务").build());
            }else {
                Notification.Builder builder = new Notification.Builder(this);
                builder.setSmallIcon(R.mipmap.icon);
                startForeground(506, builder.build());
            }
            // The Handler is created on the thread running onCreate, so the Runnable runs on that
            // thread's looper 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // stopForeground(true) already removes this service's notification;
                    // cancel(506) also clears that id, which DownLoadService uses for its
                    // foreground notification.
                    manager.cancel(506);
                    stopSelf();
                }
            }, 100);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }


    @Override
    public void onDestroy() {
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system restart the service with a null intent; in that case this
        // app's notifications are all cancelled and no download starts.
        if (intent != null) {
            try {
                downloadUrl = intent.getStringExtra("downloadUrl");
                if (downloadUrl == null) {
                    // Without a URL nothing is downloaded, and the default super result is
                    // returned instead of START_STICKY.
                    return super.onStartCommand(intent, flags, startId);
                }
                // Defaults are position 10 and notification id 0. taskId keeps its previous value
                // when the extra is absent.
                position = intent.getIntExtra("position", 10);
                notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                if (intent.hasExtra("task_id")) {
                    taskId = intent.getStringExtra("task_id");
                }
                // Returns at once because the work runs on a new thread; the catch here only sees
                // failures from reading extras or starting that thread.
                startDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notificationManager.cancelAll();
        }
        return START_STICKY;
    }

    private String formatSize(int value) {
        String convertedSize = "";
        // Examples: 3,500,000 gives 3.34M, 2048 gives 2k, and 500 gives 500b. Negative lengths
        // fall through to the byte branch, so -1 becomes "-1b".
        if (value >= 1024 * 1024) {
            float result = toMegabytes(value);
            convertedSize = result + "M";
        } else if (value >= 1024) {
            int result = toKilobytes(value);
            convertedSize = result + "k";
        } else {
            convertedSize = value + "b";
        }
        return convertedSize;
    }

    /**
     * 删除当前通知
     */
    private void cancelNotification() {
        // Removes only the per-download notification, not foreground notification 506.
        notificationManager.cancel(notificationId);
    }

    /**
     * 显示结束通知
     */
    private void showCompletedNotification() {
        // This service's own receiver handles this broadcast. stopService "true" makes it cancel
        // this notification and decrement activeCount before it installs the file.
        Intent intent2 = new Intent("DouDouDownloadComplete.com.taltedex.weather");
        intent2.putExtra("NOTIFICATION_ID", notificationId);
        intent2.putExtra("stopService", "true");
        intent2.putExtra("position", position);
        intent2.putExtra("downLoadPath", downloadFile.toString());
        intent2.putExtra("task_id", taskId);

        requestCode++;
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, requestCode,
                intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.btn_out, pendingIntent1);
        remoteViews.setTextViewText(R.id.btn_out, getString(R.string.download_complete_click_install));
        remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_complete));
        // The total is known by now, so both sides use sizeText, for example "3.34M/3.34M".
        remoteViews.setTextViewText(R.id.progress_size, sizeText + "/" + sizeText);
        remoteViews.setTextViewText(R.id.progress, "100%");
        remoteViews.setProgressBar(R.id.progress_bar_out, 100, 100, false);
        remoteViews.setTextViewText(R.id.txt_tip, getString(R.string.download_dont_cancel));
        // Assignment replaces every flag, including the FLAG_ONGOING_EVENT set by setOngoing, so
        // the notification is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * 注册广播
     */
    private void registerDownloadReceiver() {
        // 注册一个广播，用于接收Notification的点击事件
        receiver = new UserEntryGuideBroadcastReceiver();
        // Each action string must match its sender exactly. The retry action begins with a space,
        // exactly as in showFailedNotification.
        IntentFilter filter = new IntentFilter();
        // 下载完成：安装
        filter.addAction("DouDouDownloadComplete.com.taltedex.weather");
        // 下载失败
        filter.addAction("CancelDouDouDownloadFail.com.taltedex.weather");
        // 重新下载
        filter.addAction(" com.taltedex.weather.download");
        registerReceiver(receiver, filter);
    }

    /**
     * byte(字节)转成mb(兆字节)
     */
    private float toMegabytes(int bytes) {
        // US symbols force '.' as the decimal separator, which Float.valueOf can parse.
        // Two-decimal rounding turns 3,500,000 / 1,048,576 = 3.3378 into 3.34.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.valueOf(df.format((double) bytes / 1024 / 1024));
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // All network and file I/O runs off the main thread; notification updates are posted from
        // this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String newFileName = "";
                // The file name is the URL hash plus the current date, joined by "$#&". The same
                // URL on the same day maps to the same file names, and a new day gives new ones.
                byte[] byte_url = downloadUrl.getBytes(Charset.forName("UTF-8"));
                String newUrl = HashUtils.md5(byte_url);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String date_str = sdf.format(new Date());

                String newFileNameK = newUrl + "$#&" + date_str;
                newFileName = newFileNameK;

                File downLoadPath = null;
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // Old APKs are deleted before the new paths in the same directory are built.
                    DownLoadManagerService.deleteOldApks(DownLoadService.this);
                    File savePath = DownLoadManagerService.getApkDir(DownLoadService.this);
                    downloadFile = new File(savePath, newFileName + ".apk");

                    // Bytes go to the "_false.apk" file, which is renamed to downloadFile only
                    // after the stream ends. A plain ".apk" from this code therefore means a
                    // finished download.
                    downLoadPath = new File(savePath, newFileName + "_false.apk");
                    try {
                        if (!downLoadPath.exists()) {
                            downLoadPath.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    showProgressNotification(DownLoadService.this);

                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();

                    // A connection attempt may take up to 10 s, and a read may wait up to 70 s
                    // between bytes.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(70000);
                    conn.setDoInput(true);

                    String showText = getString(R.string.download_problem);
                    remoteViews.setTextViewText(R.id.tv_name, showText + "...");

                    int size = conn.getContentLength();
                    sizeText = formatSize(size);
                    // getResponseCode sends the request. Only 200 proceeds; any other code, such
                    // as 206 or 404, goes to the failure branch.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        is = conn.getInputStream();
                        fos = new FileOutputStream(downLoadPath, false);
                        byte[] buffer = new byte[1024 * 90];
                        int len = 0;
                        int count = 0;
                        int process = 0;
                        // Each read fills up to 90 KB, and only len bytes are written, so a short
                        // final read is handled correctly.
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            count += len;// 累加已下载的大小
                            // Trace: process is 0 on the first chunk, so it updates and becomes 2.
                            // The check then sees 2, 3 … 50, so updates happen at chunks 1, 50, 99
                            // and so on, every 49 reads.
                            if (process % 50 == 0) {
                                updateProgress(size, count);
                                process = 1;
                            }
                            process++;

                            // Checked after each chunk is written, so a cancel takes effect within
                            // one read.
                            if (!downloading) {
                                // 取消下载
                                // The next queued download may start while this one sleeps below.
                                int position2 = position;
                                String taskId2 = taskId;
                                try {
                                    conn.disconnect();
                                    fos.flush();
                                    is.close();
                                    fos.close();
                                    if (downLoadPath.exists()) {
                                        downLoadPath.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                cancelNotification();

                                // A stop broadcast goes out first. After a 1 s sleep a cancel
                                // broadcast follows, carrying the position and task id captured
                                // before the sleep.
                                Intent intent = new Intent("DouDouDownloadComplete.weather.stop.download");
                                sendBroadcast(intent);

                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent intentFalse = new Intent("DOWNLOAD_CANCELL_weather");
                                intentFalse.putExtra("position", position2);
                                intentFalse.putExtra("task_id", taskId2);
                                sendBroadcast(intentFalse);
                                return;
                            }

                        }
                        // 关闭
                        conn.disconnect();
                        fos.flush();
                        is.close();
                        fos.close();
                        // For an unknown length, the bytes read become the total so the final
                        // update shows 100%; for example, 2048 bytes shows "2k/2k".
                        if (size < 0) {
                            size = count;
                            sizeText = formatSize(size);
                        }
                        updateProgress(size, size);

                        try {
                            // Short pause after the last progress update before the completed view
                            // replaces it.
                            Thread.sleep(400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // renameTo's result decides the outcome; if it fails, the temp file is
                        // deleted and the failure notification is shown.
                        if (downLoadPath.renameTo(downloadFile)) {
                            // 下载完成，点击安装
                            showCompletedNotification();

                            // Sent right after completion with stopService "false". The receiver
                            // installs at once without cancelling the notification, and the
                            // button's PendingIntent can still install later.
                            Intent intent2 = new Intent("DouDouDownloadComplete.com.taltedex.weather");
                            intent2.putExtra("downLoadPath", downloadFile.toString());
                            intent2.putExtra("stopService", "false");
                            intent2.putExtra("position", position);
                            intent2.putExtra("task_id", taskId);
                            sendBroadcast(intent2);
                        } else {
                            downLoadPath.delete();

                            showFailedNotification();
                        }

                    } else {
                        // A non-200 response leaves the empty temp file behind, so it is deleted
                        // here.
                        conn.disconnect();
                        downLoadPath.delete();
                        showFailedNotification();
                    }
                } catch (Exception e) {
                    // Covers URL parsing, connection, stream and file errors. Streams are closed,
                    // both the final and temp files are deleted, and the failure notification
                    // appears after 400 ms.
                    e.printStackTrace();
                    if (conn != null) {
                        conn.disconnect();
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    if (downloadFile != null && downloadFile.exists()) {
                        downloadFile.delete();
                    }
                    if (downLoadPath != null && downLoadPath.exists()) {
                        downLoadPath.delete();
                    }

                    try {
                        Thread.sleep(400);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    showFailedNotification();
                }
            }
        }).start();
    }


    /**
     * 显示失败通知
     */
    private void showFailedNotification() {
        // Turns the button into a retry action. Its broadcast carries new "no", and the receiver
        // responds only by cancelling this notification and decrementing activeCount.
        String btnText = this.getString(R.string.download_fail_click_redownload);
        remoteViews.setViewVisibility(R.id.btn_out, View.VISIBLE);
        remoteViews.setTextViewText(R.id.btn_out, btnText);

        Intent intent = new Intent(" com.taltedex.weather.download");
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("new", "no");
        intent.putExtra("position", position);
        intent.putExtra("NOTIFICATION_ID", notificationId);

        requestCode++;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.btn_out, pendingIntent);
        remoteViews.setTextViewText(R.id.txt_tip, getString(R.string.download_fail_tip));
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);

        // stopService "over" makes the receiver set App.statusFlag to false and return without
        // installing.
        Intent intent2 = new Intent("DouDouDownloadComplete.com.taltedex.weather");
        intent2.putExtra("stopService", "over");
        sendBroadcast(intent2);

        // Failure is reported with the same position and task_id as the progress broadcasts, so
        // listeners can match it to a task.
        Intent intent3 = new Intent("com.taltedex.weather.DOU_DOU_BIRD_DOWNLOADED_FAIL");
        intent3.putExtra("position", position);
        intent3.putExtra("task_id", taskId);
        sendBroadcast(intent3);
    }

    /**
     * 显示进度通知
     */
    @SuppressLint("NewApi")
    public void showProgressNotification(Context mContext) {

        /**
         * 设置progressbar的初始进度
         */
        remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.custom_progress_notification);
        // The progress bar starts at 0 of a maximum of 100, the scale updateProgress uses.
        remoteViews.setProgressBar(R.id.progress_bar_out, 100, 0, false);

        String tipStr = getString(R.string.download_connect_problem);
        remoteViews.setTextViewText(R.id.txt_tip, tipStr + "...");
        remoteViews.setTextViewText(R.id.btn_out, getString(R.string.download_connect_problem));
        remoteViews.setImageViewResource(R.id.img, R.mipmap.icon);

        // Used as the delete intent, so swiping the progress notification away makes the receiver
        // decrement activeCount.
        Intent intent = new Intent("CancelDouDouDownloadFail.com.taltedex.weather");
        // 下载失败
        requestCode++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8的适配
            NotificationChannel channel = new NotificationChannel(DownLoadManagerService.CHANNEL_ID, DownLoadManagerService.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);//没有声音和震动
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            channel.setSound(null,null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // The same channel id is created here as in onCreate, but with IMPORTANCE_LOW.
            notificationManager.createNotificationChannel(channel);

            notification =new Notification.Builder(this,DownLoadManagerService.CHANNEL_ID)
                    .setChannelId(DownLoadManagerService.CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.icon)
                    .setCustomContentView(remoteViews)
                    .setTicker(getString(R.string.download_ticker_text) + "...")
                    .setDeleteIntent(PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();
        }else {
            // 根据上下文，通过系统提供的Builder类来创建通知对象
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setOngoing(true);// 这个属性指定这个通知将持续占用通知区域知道取消或从状态栏主动移除为止
            builder.setSmallIcon(R.mipmap.icon);//设置图标
            builder.setContent(remoteViews);
            builder.setTicker(getString(R.string.download_ticker_text) + "...");//设置提示文字
            builder.setDeleteIntent(PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));//删除后的intent点击事件
            notification = builder.build();
        }
        // Assignment also removes the FLAG_ONGOING_EVENT that setOngoing(true) set, so the
        // notification can be swiped away, which fires the delete intent.
        notification.flags = Notification.FLAG_AUTO_CANCEL;//通知被点击或滑动清除时才清除

        // 显示通知
        notificationManager.notify(notificationId, notification);

        // Balanced by the receiver's decrements on completion click, dismissal or retry click.
        activeCount++;
    }

    /**
     * 更新进度
     */
    @SuppressLint("NewApi")
    public void updateProgress(int amount, int progress) {
        // With a known total, the text shows done/total; otherwise it shows only the bytes done.
        // Example: 1,750,000 of 3,500,000 gives "1.67M/3.34M".
        remoteViews.setTextViewText(R.id.progress_size, amount > 0 ? formatSize(progress) + "/" + this.sizeText : formatSize(progress));

        // With a known total, the float division gives 1,750,000 / 3,500,000 × 100 = 50%. With an
        // unknown total (amount ≤ 0) the percentage stays 0.
        int progressint = amount > 0 ? Math.round((progress / (float) amount) * 100) : 0;
        String processint = progressint + "%";
        remoteViews.setTextViewText(R.id.progress, processint);

        remoteViews.setProgressBar(R.id.progress_bar_out, 100, progressint, false);

        // Each progress step is also broadcast with position and task_id, so other components can
        // track it.
        Intent intent = new Intent("com.taltedex.weather.DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        intent.putExtra("position", position);
        intent.putExtra("result", progressint);
        intent.putExtra("task_id", taskId);
        sendBroadcast(intent);

        // remoteViews was changed in place, so the same notification object is posted again under
        // notificationId.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * byte(字节)转成kb(千字节)
     */
    private int toKilobytes(int bytes) {
        // The division is done in integers first, so 1536 gives 1 and Math.round receives a whole
        // number.
        return Math.round(bytes / 1024);
    }

    /**
     * 判断文件是否位于安装包目录中
     */
    private boolean isInApkDir(File file) {
        // Any failure to resolve a path returns false, so the receiver installs nothing.
        try {
            File dir = DownLoadManagerService.getApkDir(this).getCanonicalFile();
            // Canonical paths resolve ".." and symbolic links. Only files directly inside the APK
            // directory match; files in subdirectories are rejected.
            return dir.equals(file.getCanonicalFile().getParentFile());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 广播接收器
     *
     */
    public class UserEntryGuideBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every action this receiver gets comes from the filter registered in
            // registerDownloadReceiver.
            if (action.equals("DouDouDownloadComplete.com.taltedex.weather")) {
                // Set to false for every completion broadcast, including the "over" one sent on
                // failure.
                App.statusFlag = false;

                String stopService = intent.getStringExtra("stopService");
                // "true" comes from the completed notification's button, "false" from the worker's
                // direct broadcast, and "over" from showFailedNotification.
                if ("true".equals(stopService)) {
                    int NOTIFICATION_ID = intent.getIntExtra("NOTIFICATION_ID", 0);
                    notificationManager.cancel(NOTIFICATION_ID);
                    activeCount--;
                } else if ("over".equals(stopService)) {
                    return;
                }

                try {
                    // A 200 ms pause on the receiver's thread before installation begins.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String downLoadPath = intent.getStringExtra("downLoadPath");
                // The path must exist in the extra and sit directly in the APK directory;
                // otherwise nothing is installed.
                if (downLoadPath == null || !isInApkDir(new File(downLoadPath))) {
                    return;
                }

                File file = new File(downLoadPath);
                AppHelper.installApk(context, file.getPath());

            } else if (action.equals("CancelDouDouDownloadFail.com.taltedex.weather")) {
                // Delete intent of the progress notification, sent when the user dismisses it.
                activeCount--;
            } else if (action.equals(" com.taltedex.weather.download")) {

                String downloadinfo = intent.getStringExtra("new");
                // Only the "no" value set by showFailedNotification is handled; it cancels that
                // notification and decrements activeCount.
                if (downloadinfo.equals("no")) {
                    int NOTIFICATION_ID2 = intent.getIntExtra("NOTIFICATION_ID", 0);
                    notificationManager.cancel(NOTIFICATION_ID2);
                    activeCount--;
                }
            }

        }
    }

}
