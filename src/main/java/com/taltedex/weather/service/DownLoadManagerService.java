/*
 * Runs a foreground queue of download requests and hands them one at a time to DownLoadService.
 * Requests arrive as broadcasts to an inner receiver registered in onStartCommand. Each request is
 * appended to four parallel lists (URL, list position, notification id, task id) that act as a
 * queue with its head at index 0. Completion and stop broadcasts drop the head and start the next
 * entry, while removal broadcasts drop a waiting entry or flag the head to stop. Waiting entries
 * get a queued notification, and after a completion empties the queue both services stop. Static
 * helpers keep downloaded APKs in dated, URL-hashed files under an apk directory and clear older
 * ones.
 */
package com.taltedex.weather.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.taltedex.weather.App;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.HashUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownLoadManagerService extends Service {

  private NotificationManager notificationManager;
  private Intent downloadIntent;
  /**
   * Stays null until the first onStartCommand, which creates it together with positions, notifyIds
   * and taskIds; the four lists must be added to and removed from at the same index to stay
   * aligned.
   */
  private List<String> urls = null;
  private List<Integer> notifyIds;
  private List<Integer> positions;
  /**
   * Holds one entry per request, null when the request carries no task_id.
   */
  private List<String> taskIds;
  /**
   * Increments once per queued request, so notification ids start at 1 and are not reused while
   * the service lives.
   */
  private int notifyCounter = 0;
  /**
   * True while this service has handed a queue head to DownLoadService; it is separate from the
   * static DownLoadService.downloading flag, which this receiver also sets and clears.
   */
  private boolean downloading;
  private DownLoadManagerReceiver receiver;
  /**
   * Shared by the foreground notification, the queued-download notifications and GrayInnerService.
   */
  public static String CHANNEL_ID = "com.teltenex.weather.server";
  public static String CHANNEL_NAME = "天气";

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    // The same Intent object is reused for every start, so extras from an earlier request stay on
    // it unless overwritten.
    downloadIntent = new Intent(this, DownLoadService.class);
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Foreground start is done here, so the service holds notification 506 from creation on. On
    // API 18 to 25 it also starts GrayInnerService, which takes the same id and removes it shortly
    // afterwards.
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
              CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(Color.RED); //设置指示灯颜色
      notificationChannel.setShowBadge(true); //设置是否显示角标
      notificationChannel.enableVibration(false); //设置是否振动

      notificationChannel.setSound(null, null);
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      notificationManager.createNotificationChannel(notificationChannel);
      startForeground(506, new Notification.Builder(this,CHANNEL_ID).setChannelId(CHANNEL_ID).setSmallIcon(R.mipmap.icon).setContentText("下载服务").build());
    } else if (Build.VERSION.SDK_INT >= 18) {
      Notification.Builder builder = new Notification.Builder(this);
      builder.setSmallIcon(R.mipmap.icon);
      startForeground(506, builder.build());
      Intent service1 = new Intent(this, GrayInnerService.class);
      startService(service1);
    } else {
      startForeground(506, new Notification());
    }

    super.onCreate();
  }

  @Override
  public void onDestroy() {
	  
	  // While requests are still queued, the service starts itself again and returns early,
	  // keeping the receiver registered; only with an empty or never-created queue is the receiver
	  // unregistered.
	  if (urls != null && urls.size() > 0) {
		  if (Build.VERSION.SDK_INT >= 26) {
			  startForegroundService(new Intent(this, DownLoadManagerService.class));
		  } else {
			  startService(new Intent(this, DownLoadManagerService.class));
		  }
		  return;
	  }

	  if (receiver != null) {
		  unregisterReceiver(receiver);
	  }
	  super.onDestroy ();
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
	  // Repeated start commands keep the existing queue and receiver; START_STICKY asks the system
	  // to recreate the service if it is killed.
	  if (urls == null) {
		  urls = new ArrayList<String>();
		  positions = new ArrayList<Integer>();
		  notifyIds = new ArrayList<Integer>();
		  taskIds = new ArrayList<String>();
	  }
	  if (receiver == null) {
		  receiver = new DownLoadManagerReceiver();
		  IntentFilter filter = new IntentFilter();
		  // Action strings are matched exactly, including the leading space of this one, both by
		  // the filter and by the comparisons in onReceive, so senders must use the same string.
		  filter.addAction(" com.taltedex.weather.download");
		  filter.addAction("DouDouDownloadComplete.com.taltedex.weather");
		  filter.addAction("DouDouDownloadUrl.com.doudou.weather.remove");
		  filter.addAction("DouDouDownloadComplete.weather.stop.download");
		  ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	  }
	  return START_STICKY;
  }

  public class DownLoadManagerReceiver extends BroadcastReceiver {

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(" com.taltedex.weather.download")) {
        String downloadUrl = intent.getStringExtra("downloadUrl");
        urls.add(downloadUrl);
        // A missing position extra defaults to 10; a missing downloadUrl is queued as null.
        int position = intent.getIntExtra("position", 10);
        positions.add(position);
        if (intent.hasExtra("task_id")) {
          String task_id = intent.getStringExtra("task_id");
          taskIds.add(task_id);
        } else {
          taskIds.add(null);
        }
        notifyCounter++;
        notifyIds.add(notifyCounter);

        // Starts the queue head only when this service is idle and the static
        // DownLoadService.downloading flag is already true; in every other case the new request
        // only gets a queued notification. For example, a first request with the static flag true
        // starts under notification id 1. A second request arriving meanwhile shows notification 2
        // and waits.
        if (downloading == false && DownLoadService.downloading) {
          downloading = true;
          downloadIntent.putExtra("downloadUrl", urls.get(0));
          downloadIntent.putExtra("NOTIFICATION_ID", notifyIds.get(0));
          downloadIntent.putExtra("position", positions.get(0));

          if (taskIds != null && taskIds.size() > 0) {
            downloadIntent.putExtra("task_id", taskIds.get(0));
          }
          DownLoadService.downloading = true;
          if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(downloadIntent);
          } else {
            startService(downloadIntent);
          }

        } else {
          showProgressNotification(DownLoadManagerService.this, downloadUrl, notifyCounter);
        }
      } else if (action.equals("DouDouDownloadComplete.com.taltedex.weather")) {

        // Only the values "false" and "over" advance the queue; any other value, or a missing
        // extra, leaves the lists and the running state unchanged.
        String isOver = intent.getStringExtra("stopService");
        if ("false".equals(isOver) || "over".equals(isOver)) {

          urls.remove(0);
          notifyIds.remove(0);
          positions.remove(0);
          if (taskIds != null && taskIds.size() > 0) {
            taskIds.remove(0);
          }
          // The next entry keeps the notification id it was queued under.
          if (urls != null && urls.size() > 0) {
            downloading = true;
            downloadIntent.putExtra("downloadUrl", urls.get(0));
            downloadIntent.putExtra("NOTIFICATION_ID", notifyIds.get(0));
            downloadIntent.putExtra("position", positions.get(0));

            if (taskIds != null && taskIds.size() > 0) {
              downloadIntent.putExtra("task_id", taskIds.get(0));
            }
            DownLoadService.downloading = true;
            if (Build.VERSION.SDK_INT >= 26) {
              startForegroundService(downloadIntent);
            } else {
              startService(downloadIntent);
            }

          } else {
            // With the queue empty, both services stop after 500 ms unless a new request has
            // arrived by then. Because urls is empty, onDestroy then unregisters the receiver.
            downloading = false;
            App.executor.execute(new Runnable() {
              @Override
              public void run() {
                try {
                  Thread.sleep(500);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
                synchronized (DownLoadManagerReceiver.this) {
                  if (urls.size() > 0) {
                    return;
                  }
                  stopService(new Intent(DownLoadManagerService.this, DownLoadService.class));
                  DownLoadManagerService.this.stopSelf();
                  App.flagK = false;
                }
              }
            });
          }
        }

      } else if (action.equals("DouDouDownloadUrl.com.doudou.weather.remove")) {
        if (urls != null && urls.size() > 0) {
          String cancelUrl = intent.getStringExtra("downloadUrl");
          if (urls.contains(cancelUrl)) {

            // Cancelling the head only clears the static flag; the lists keep the entry until a
            // completion or stop-download broadcast removes it.
            if (urls.get(0).equals(cancelUrl)) {
              //当下载的是第一个 标记停止下载
              DownLoadService.downloading = false;
            } else {
            	
              // 获得在等待下载的urls中所在的位置
              int position = urls.indexOf(cancelUrl);
              // position is an int, so List.remove(int) drops by index and returns the element.
              urls.remove(position);
              taskIds.remove(position);
              // The waiting entry's queued notification is cancelled, and a
              // DOWNLOAD_CANCELL_weather broadcast carries its list position.
              int id = notifyIds.remove(position);
              notificationManager.cancel(id);
              Integer listPosition = positions.remove(position);
              Intent intent2 = new Intent("DOWNLOAD_CANCELL_weather");
              intent2.putExtra("position", listPosition);
              sendBroadcast(intent2);
            }
          } else {
            // A URL that is not queued still produces the cancel broadcast, using the sender's
            // position extra or 0.
            int position = intent.getIntExtra("position", 0);
            Intent intent2 = new Intent("DOWNLOAD_CANCELL_weather");
            intent2.putExtra("position", position);
            sendBroadcast(intent2);
          }
        } else {
          int position = intent.getIntExtra("position", 0);
          Intent intent2 = new Intent("DOWNLOAD_CANCELL_weather");
          intent2.putExtra("position", position);
          sendBroadcast(intent2);
        }
      } else if (action.equals("DouDouDownloadComplete.weather.stop.download")) {

        // Stopping drops the head, cancels its notification and then starts the next entry, if
        // any.
        if (urls != null && urls.size() > 0) {
          urls.remove(0);
          int id = notifyIds.remove(0);
          notificationManager.cancel(id);
          positions.remove(0);
          if (taskIds != null && taskIds.size() > 0) {
            taskIds.remove(0);
          }
        }

        if (urls != null && urls.size() > 0) {
          downloading = true;
          downloadIntent.putExtra("downloadUrl", urls.get(0));
          downloadIntent.putExtra("NOTIFICATION_ID", notifyIds.get(0));
          downloadIntent.putExtra("position", positions.get(0));

          if (taskIds != null && taskIds.size() > 0) {
            downloadIntent.putExtra("task_id", taskIds.get(0));
          }
          DownLoadService.downloading = true;
          if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(downloadIntent);
          } else {
            startService(downloadIntent);
          }
        } else {
          // With nothing left, the static flag is set back to true and this service marks itself
          // idle, so the next request starts at once; unlike the completion branch, the services
          // are not stopped here.
          DownLoadService.downloading = true;
          downloading = false;
        }
      }
    }
  }

  /**
   * Posts the placeholder notification for a waiting request: an empty 0-of-100 progress bar with
   * waiting and queued texts. It is posted under notify_id, the id later cancelled if the entry is
   * removed or stopped.
   */
  public void showProgressNotification(Context context, String downloadUrl, int notify_id) {
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_queue_notification);
    remoteViews.setProgressBar(R.id.progressbar, 100, 0, false); //最后一个参数为是否不确定进度
    remoteViews.setTextViewText(R.id.name, getString(R.string.download_waiting) + "...");
    remoteViews.setTextViewText(
        R.id.content,
        getString(R.string.download_queued)
    );
    remoteViews.setImageViewResource(R.id.icon, R.mipmap.icon);
    remoteViews.setTextViewText(R.id.progress, getString(R.string.download_pending) + "...");


    // On API 26 and above the channel is created again with high importance before building; below
    // that, the compat builder is used with the same ongoing flag, icon, view and ticker.
    Notification notification = null;
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
              CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(Color.RED); //设置指示灯颜色
      notificationChannel.setShowBadge(true); //设置是否显示角标
      notificationChannel.enableVibration(false); //设置是否振动

      notificationChannel.setSound(null, null);
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      notificationManager.createNotificationChannel(notificationChannel);
      Notification.Builder builder = new Notification.Builder(this,CHANNEL_ID).setChannelId(CHANNEL_ID).setOngoing(true).setSmallIcon(R.mipmap.icon).setCustomContentView(remoteViews).setTicker(getString(R.string.download_waiting) + "...");
      notification = builder.build();
    } else {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      builder.setOngoing(true);
      builder.setSmallIcon(R.mipmap.icon);
      builder.setContent(remoteViews);
      builder.setTicker(getString(R.string.download_waiting) + "...");
      notification = builder.build();
    }
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    notificationManager.notify(notify_id, notification);


  }

  /**
   * Started from onCreate on API 18 to 25 only. It takes foreground with notification 506, then
   * 100 ms later on the main looper leaves foreground, cancels notification 506 and stops itself.
   */
  public static class GrayInnerService extends Service {

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate() {
      super.onCreate();

      if (Build.VERSION.SDK_INT >= 26) {
        startForeground(506, new Notification.Builder(this,CHANNEL_ID).setChannelId(CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon)
                .setContentText("下载服务").build());
      } else {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.icon);
        startForeground(506, builder.build());
      }

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          stopForeground(true);
          NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
          if (mManager != null) {
            mManager.cancel(506);
          }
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

  /**
   * 获取存放apk文件的目录
   **/
  public static File getApkDir(Context context) {
    // Both branches append the apk subdirectory, so callers get the same layout whichever storage
    // is used.
    String dirPath;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //优先保存到SD卡
      dirPath = context.getExternalFilesDir(null) + "/apk";
    } else {
      dirPath = context.getFilesDir() + "/apk";
    }
    File dir = new File(dirPath);
    if (!dir.exists() || !dir.isDirectory()) {
      dir.mkdirs();
    }
    return dir;
  }

  /**
   * 删除旧的apk
   **/
  public static void deleteOldApks(Context context) {
    // Keeps only files named prefix$#&today.apk, with today formatted yyyy-MM-dd. Every other file
    // in the apk directory, including ones without the marker or the .apk suffix, is deleted.
    String apkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    File dir = getApkDir(context);
    File[] files = dir.listFiles();
    if (files != null && files.length > 0) {
      for (File file : files) {
        try {
          String fileName = file.getName();
          if (fileName.contains("$#&") && fileName.endsWith(".apk")) {
            // The date is the text after the last $#& marker up to the four-character .apk suffix,
            // so a name X$#&D.apk yields D.
            String dateStr = fileName.substring(fileName.lastIndexOf("$#&") + 3, fileName.length() - 4);
            if (!apkDate.equals(dateStr)) {
              file.delete();
            }
          } else {
            file.delete();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static String findApkPath(Context context, String downloadUrl) {
    String apkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    // The expected name is HashUtils.md5 of the URL's UTF-8 bytes, the $#& marker and today's
    // date, matching the naming deleteOldApks keeps. A file written on an earlier day no longer
    // matches.
    String fileName = HashUtils.md5(downloadUrl.getBytes(Charset.forName("UTF-8"))) + "$#&" + apkDate + ".apk";
    File dir = getApkDir(context);
    File[] files = dir.listFiles();
    // An empty string, not null, is returned when no file matches or the directory cannot be
    // listed.
    String apkPath = "";
    if (files != null) {
      for (File file : files) {
        if (fileName.equals(file.getName())) {
          apkPath = file.getAbsolutePath();
          break;
        }
      }
    }
    return apkPath;
  }
}
