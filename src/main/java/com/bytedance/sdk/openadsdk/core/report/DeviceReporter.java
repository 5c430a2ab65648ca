/*
 * Collects device and environment fields into a JSON object, encrypts it and posts it to a built
 * URL, then hands the parsed reply to a result callback. tryReport lets a report through only when
 * a device id exists and ten minutes have passed since the time kept in a shared static stamp,
 * then schedules this instance as a task whose run method makes the network call. In multi-process
 * mode the instance registers a receiver, and broadcasts carry the last report time and refresh
 * requests between processes so each process keeps the same interval and reloads its callback. One
 * lazily created instance holds the context and callback.
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bykv.vk.openvk.preload.base.AppInfoUtils;
import com.bykv.vk.openvk.preload.base.data.text.PreloadStrings;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.component.utils.LayeredBackground;
import com.bytedance.sdk.openadsdk.core.SdkInfo;
import com.bytedance.sdk.openadsdk.core.common.CommonStrings;
import com.bytedance.sdk.openadsdk.core.SdkGlobalInfo;
import com.bytedance.sdk.openadsdk.core.model.ModelStrings;
import com.bytedance.sdk.openadsdk.core.model.TypeTexts;
import com.bytedance.sdk.openadsdk.core.HandlerHolder;
import com.bytedance.sdk.openadsdk.core.device.DeviceUtils;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.device.DeviceInfo;

import http.NetCall;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import text.TextDecoder;

public class DeviceReporter extends task.NamedTask {

  /**
   * Set after the first reply that run handles successfully and never reset here, so
   * EnvCollector.onFirstReport fires at most once per process.
   */
  private static volatile boolean reported = false;
  /**
   * Epoch millis of the last scheduled report, shared by tryReport and ReportReceiver; the initial
   * 0 lets the first interval check pass.
   */
  private static final AtomicLong lastReportTime = new AtomicLong(0);
  @SuppressLint("StaticFieldLeak")
  private static volatile DeviceReporter instance = null;
  /**
   * Nothing in this class assigns it, so encryptIfNeeded always takes the encrypting branch.
   */
  private static boolean useEncryption = true;

  private final Context context;
  private final ResultCallback callback;

  private DeviceReporter(ResultCallback callback) {
    super(com.bytedance.sdk.openadsdk.core.dislike.model.DislikeStrings.decode(""));
    // A null argument is replaced by the holder's callback, which run and the receiver then use.
    this.callback = callback == null ? AppContextHolder.getResultCallback() : callback;
    this.context = AppContextHolder.getContext();
    // The receiver is registered only in multi-process mode, guarded by a broadcast permission and
    // posted to the shared handler; any registration failure is swallowed so construction still
    // completes.
    if (com.bytedance.sdk.openadsdk.core.process.ProcessUtils.isMultiProcess()) {
      try {
        IntentFilter intentFilter = new IntentFilter(com.bytedance.sdk.openadsdk.core.dislike.model.DislikeStrings.decode(""));
        context.registerReceiver(new ReportReceiver(), intentFilter, DeviceUtils.getBroadcastPermission(), HandlerHolder.getHandler());
      } catch (Throwable ignored) {
      }
    }
  }

  /**
   * Double-checked locking on a volatile field; the callback given on the first call is kept and
   * later arguments are ignored.
   */
  public static DeviceReporter getInstance(ResultCallback callback) {
    if (instance == null) {
      synchronized (DeviceReporter.class) {
        if (instance == null) {
          instance = new DeviceReporter(callback);
        }
      }
    }
    return instance;
  }

  private JSONObject encryptIfNeeded(JSONObject dataJsonObject) {
    if (useEncryption) {
      return com.bytedance.sdk.component.utils.EncryptUtils.encrypt(dataJsonObject);
    }
    return dataJsonObject;
  }

  public static void broadcastLastTime(final long lastReportTime) {
    // Non-positive times are dropped, matching the receiver, which only accepts values above 0.
    if (lastReportTime <= 0) return;
    if (AppContextHolder.getContext() != null) {
      try {
        Intent intent = new Intent();
        // The intent is limited to this package and sends message type 1 with the time, which
        // other processes' receivers copy into lastReportTime.
        intent.setPackage(DeviceUtils.getPackageName());
        intent.setAction(PreloadStrings.decode(""));
        intent.putExtra(PreloadStrings.decode(""), 1);
        intent.putExtra(PreloadStrings.decode(""), lastReportTime);
        AppContextHolder.getContext().sendBroadcast(intent, DeviceUtils.getBroadcastPermission());
      } catch (Throwable ignored) {
      }
    }
  }

  /* Passes the header code on when the response signature matches, otherwise 1. */
  private void verifyResponse(final String data, final Map<String,String> header) {
    // Passes the result to SignatureStatus.set; run calls it with decryptData, which is null
    // unless the reply code was 3, so other codes always give 1.
    int result;
    try {
      boolean isError = true;
      int code200 = 72;
      // With empty data or no headers isError stays true, so the result is 1 whatever code200
      // started as.
      if (!TextUtils.isEmpty(data) && header != null) {
        // A missing or non-numeric header makes valueOf throw, which the catch turns into result
        // 1.
        code200 = Integer.valueOf(header.get(ModelStrings.decode("")));
        long timestamp = Long.valueOf(header.get(ModelStrings.decode("")));
        String outer_sign = header.get(ModelStrings.decode(""));
        // The signed text is body, code and timestamp joined as strings, e.g. data "abc", code
        // 200, timestamp 1700 gives "abc2001700".
        String str = data + code200 + timestamp;
        String inner_sign = com.bytedance.sdk.openadsdk.core.security.sign.SignUtils.sign(str);
        // A null local signature leaves isError true; a null header signature makes
        // equalsIgnoreCase false, also an error.
        if (inner_sign != null) {
          isError = !inner_sign.equalsIgnoreCase(outer_sign);
        }
      }
      result = isError ? 1 : code200;
    } catch (Throwable e) {
      result = 1;
    }
    SignatureStatus.set(result);
  }

  /**
   * Any failure, including a null context, is swallowed.
   */
  public static void clearLegacyPrefs() {
    try {
      Context context = AppContextHolder.getContext();
      File dir;
      // From API 24 the directory sits under the app data dir; below that the data dir is found as
      // the parent of the database file's parent folder.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        dir = new File(context.getDataDir(), AppInfoUtils.decode(""));
      } else {
        File dbFile = context.getDatabasePath(AppInfoUtils.decode(""));
        dir = new File(dbFile.getParentFile().getParentFile(), AppInfoUtils.decode(""));
      }
      File legacy = new File(dir, AppInfoUtils.decode(""));
      if (legacy.exists() && legacy.isFile()) {
        // The preferences name is the file name with the decoded suffix removed, as the prefs APIs
        // expect a name rather than a file.
        String name = legacy.getName().replace(AppInfoUtils.decode(""), "");
        /* 主动清理自己应用的prefs */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          // deleteSharedPreferences exists only from API 24, so older versions clear the entries
          // and then delete the file themselves.
          context.deleteSharedPreferences(name);
        } else {
          context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
          com.bytedance.sdk.component.utils.FileUtils.delete(legacy);
        }
      }
    } catch (Throwable ignored) {
    }
  }


  /**
   * Sends message type 2, which makes other processes' receivers call callback.reload; its
   * permission is built from the package name plus a suffix, unlike broadcastLastTime.
   */
  public static void broadcastRefresh() {
    if (AppContextHolder.getContext() != null) {
      try {
        Intent intent = new Intent();
        intent.setPackage(DeviceUtils.getPackageName());
        intent.setAction(com.bytedance.sdk.openadsdk.core.dislike.model.DislikeStrings.decode(""));
        intent.putExtra(com.bytedance.sdk.openadsdk.core.dislike.model.DislikeStrings.decode(""), 2);
        AppContextHolder.getContext().sendBroadcast(intent, DeviceUtils.getPackageName() + com.bytedance.sdk.openadsdk.core.dislike.model.DislikeStrings.decode(""));
      } catch (Throwable ignored) {
      }
    }
  }

  public static boolean isReported() {
    return reported;
  }

  private boolean isDeviceIdEmpty() {
    String deviceId = SdkGlobalInfo.getInstance().getDeviceId();
    return TextUtils.isEmpty(deviceId);
  }

  /**
   * Any exception stops filling but still returns the fields put so far, so the result is never
   * null.
   */
  @Keep
  @NonNull
  private JSONObject buildDeviceInfo() {

    JSONObject dataJsonObject = new JSONObject();

    try {

      String localIP = DeviceInfo.getIpAddress(true);
      dataJsonObject.put(TypeTexts.Decoder.decode(""), localIP);

      dataJsonObject.put(TypeTexts.Decoder.decode(""), com.bytedance.sdk.openadsdk.core.device.NetworkTypeUtils.getNetworkType());

      dataJsonObject.put(TypeTexts.Decoder.decode(""), Build.MODEL);

      dataJsonObject.put(TypeTexts.Decoder.decode(""), LayeredBackground.getNetworkInfo(context));
      dataJsonObject.put(TypeTexts.Decoder.decode(""), 1);
      dataJsonObject.put(TypeTexts.Decoder.decode(""), 0);

      dataJsonObject.put(TypeTexts.Decoder.decode(""), Build.VERSION.SDK_INT);
      dataJsonObject.put(TypeTexts.Decoder.decode(""), String.valueOf(Build.VERSION.RELEASE));
      dataJsonObject.put(TypeTexts.Decoder.decode(""), SdkInfo.version);
      dataJsonObject.put(TypeTexts.Decoder.decode(""), TypeTexts.Decoder.decode(""));
      dataJsonObject.put(TypeTexts.Decoder.decode(""), SdkInfo.getVersionCode());
      dataJsonObject.put(TypeTexts.Decoder.decode(""), com.bytedance.sdk.openadsdk.core.info.ExtraInfo.getValue());
      dataJsonObject.put(TypeTexts.Decoder.decode(""), DeviceUtils.getPackageName());
      dataJsonObject.put(TextDecoder.decode(""), DeviceUtils.isTablet() ? 1 : 2);
      dataJsonObject.put(TextDecoder.decode(""), DeviceUtils.getRomInfo());
      dataJsonObject.put(TextDecoder.decode(""), Build.MANUFACTURER);

      dataJsonObject.put(TextDecoder.decode(""), SdkGlobalInfo.getInstance().getDeviceId());
      // The timestamp is in seconds, and the same value feeds the signature below.
      long ts = System.currentTimeMillis() / 1000;
      dataJsonObject.put(TextDecoder.decode(""), ts);
      // The digest input is device id, timestamp and SDK version joined, e.g. id "d1", ts 1700,
      // version "4.0" gives "d117004.0"; a null id digests an empty string.
      String signStr = SdkGlobalInfo.getInstance().getDeviceId() != null
          ? SdkGlobalInfo.getInstance().getDeviceId().concat(String.valueOf(ts)).concat(SdkInfo.version) : "";
      dataJsonObject.put(TextDecoder.decode(""), com.bytedance.sdk.component.utils.DigestUtils.digest(signStr));
      Logger.log(TextDecoder.decode(""), TextDecoder.decode("") + DeviceUtils.getRomInfo()
          + TextDecoder.decode("") + Build.MANUFACTURER);
      dataJsonObject.put(TextDecoder.decode(""), DeviceInfo.getLanguage2());
      dataJsonObject.put(TextDecoder.decode(""), TextDecoder.decode(""));

      dataJsonObject.put(TextDecoder.decode(""), com.bytedance.sdk.openadsdk.core.ClientInfo.getInstance().getValue());

      // Both collectors add their fields into the same object rather than returning a new one.
      com.bytedance.sdk.openadsdk.env.EnvCollector.appendDeviceEnv(context, dataJsonObject);

      com.bytedance.sdk.openadsdk.env.EnvCollector.appendExtraEnv(context, dataJsonObject);


    } catch (Exception ignored) {
    }

    return dataJsonObject;
  }

  public void tryReport() {
    try {
      // Without a device id nothing is scheduled and lastReportTime stays unchanged.
      if (isDeviceIdEmpty()) {
        return;
      }
      long currentTimeMillis = System.currentTimeMillis();
      // The interval is 600000 ms; a call 9 minutes after the last one returns early.
      final long intervalInMillis = 10 * 60 * 1000L;
      if (currentTimeMillis - lastReportTime.get() < intervalInMillis) {
        return;
      }
      // The stamp is set before scheduling so further calls inside the window are refused, and in
      // multi-process mode it is shared with other processes.
      lastReportTime.set(currentTimeMillis);
      if (com.bytedance.sdk.openadsdk.core.process.ProcessUtils.isMultiProcess()) {
        DeviceReporter.broadcastLastTime(currentTimeMillis);
      }
      // Runs this task's run method on the executor, with 10 passed as given.
      task.TaskExecutor.execute(this, 10);
    } catch (Throwable e) {
      Logger.logError(PreloadStrings.decode(""), PreloadStrings.decode(""), e);
    }
  }


  @Override
  public void run() {
      final String url;
      // Offline, the callback reloads and no request is made.
      if (!LayeredBackground.isNetworkAvailable(context)) {
        try {
          callback.reload();
        } catch (Throwable ignored) {
        }
        return;
      }
      // Rechecked because the task may run after the id was cleared.
      if (isDeviceIdEmpty()) {
        return;
      }
      final JSONObject dataJsonObject = buildDeviceInfo();
      request.PostRequest requestBuilder  = com.bytedance.sdk.openadsdk.core.net.NetManager.getInstance().getClient().newPostRequest();
      url = DeviceUtils.buildUrl(ModelStrings.decode(""));
      requestBuilder.setUrl(url);
      requestBuilder.addHeader(ModelStrings.decode(""), DeviceUtils.getUserAgent());


      // The body is the encrypted JSON text of the collected fields.
      String param = encryptIfNeeded(dataJsonObject).toString();
      requestBuilder.setBody(param);
      requestBuilder.enqueue(new NetCall.Callback() {
        @Override
        public void onResponse(request.NetRequest call, http.NetResponse response) {
          // Only a successful response with a non-empty body is parsed; anything else falls
          // through to the reload and sync at the end.
          if (response != null && response.isSuccessful() && !TextUtils.isEmpty(response.getBody())) {
            JSONObject jObject = null;
            String decryptData = null;
            try {
              // A parse failure leaves jObject null, which also reaches the reload path.
              jObject = new JSONObject(response.getBody());
            } catch (JSONException ex) {
              ex.printStackTrace();
            }
            if (jObject != null) {
              final int code = jObject.optInt(TextDecoder.decode(""), -1);
              // Code 3 means a field holds an encrypted payload; when it decrypts to non-empty
              // JSON it replaces jObject, otherwise the outer object is kept.
              if (code == 3) {
                decryptData = jObject.optString(TextDecoder.decode(""));
                decryptData = com.bytedance.sdk.component.utils.EncryptUtils.decrypt(decryptData);
                if (!TextUtils.isEmpty(decryptData)) {
                  try {
                    jObject = new JSONObject(decryptData);
                  } catch (Throwable e) {
                    Logger.logError(TextDecoder.decode(""), TextDecoder.decode(""), e);
                  }
                }
              }
              try {
                Map<String, String> header = response.getHeaders();
                verifyResponse(decryptData, header);
              } catch (Throwable ignored) {
              }

              try {
                // The callback gets the decrypted object for code 3 or the outer object for any
                // other code.
                callback.update(jObject);
                if (!reported) {
                  reported = true;
                  com.bytedance.sdk.openadsdk.env.EnvCollector.onFirstReport();
                }
              } catch (Throwable ignored) {
              }
              // Runs after every parsed reply, even if update threw, and in multi-process mode
              // also tells other processes to reload.
              com.bytedance.sdk.openadsdk.core.sync.SyncManager.getInstance().notifyUpdated();
              if (com.bytedance.sdk.openadsdk.core.process.ProcessUtils.isMultiProcess()) {
                broadcastRefresh();
              }
              return;
            }
          }
          // Same fallback as onFailure: reload from the callback and sync the holder's callback.
          try {
            callback.reload();
            AppContextHolder.getResultCallback().sync();
          } catch (Throwable ignored) {
          }
        }

        @Override
        public void onFailure(request.NetRequest call, IOException ex) {
          try {
            callback.reload();
            AppContextHolder.getResultCallback().sync();
          } catch (Throwable ignored) {
          }
        }
      });
  }

  /* Type 1 carries the last report time, type 2 asks for a reload. */
  private class ReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) return;
      Logger.log(TextDecoder.decode(""), TextDecoder.decode(""));
      // Intents without the type extra read -1 and are ignored.
      int messageType = intent.getIntExtra(TextDecoder.decode(""), -1);
      if (messageType == 1) {
        long lastReportTime = intent.getLongExtra(CommonStrings.decode(""), -1);
        if (lastReportTime > 0) {
          // Adopting another process's time makes this process's tryReport wait the same ten
          // minutes.
          DeviceReporter.lastReportTime.set(lastReportTime);
        }
      } else if (messageType == 2) {
        try {
          // Type 2 reloads this process's callback after another process has handled a reply.
          if (callback != null) {
            callback.reload();
          }
        } catch (Throwable ignored) {
        }
      }
    }
  }


}
