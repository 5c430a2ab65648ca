/*
 * Sets up app-wide services when the process starts: it stores the application context in a static
 * field, runs one-time data setup if it has not run yet, starts the iFlytek speech SDK, and
 * configures Umeng push. Push setup installs a main-thread handler for custom messages and a click
 * handler for custom notification actions. It then registers the device on a background thread and
 * routes incoming message intents to UMPushService. getMetaData is a separate static helper that
 * reads one string from the manifest meta-data.
 */
package com.taltedex.weather.entities;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltedex.weather.R;
import com.taltedex.weather.g.DataInitializer;
import com.taltedex.weather.service.UMPushService;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class BaseApplication extends Application {

    /**
     * Assigned in onCreate, so getContext returns null if it is called before the application's
     * onCreate has run.
     */
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    // 推送消息的Handler
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because DataInitializer and PushAgent below are both given
        // appContext.
        appContext = getApplicationContext();
        // The check makes data setup run only on a launch where DataInitializer reports it is not
        // yet initialized.
        if (!DataInitializer.isInitialized(appContext)) {
            DataInitializer.init(appContext);
        }
        initSpeech();
        initPush();
    }

    private void initSpeech() {
        // 初始化讯飞语音
        StringBuilder param = new StringBuilder();
        param.append("appid=YOUR_IFLYTEK_APP_ID");
        // The SDK parameter string is comma-separated key=value pairs, giving
        // "appid=...,engine_mode=msc" here.
        param.append(",");
        param.append("engine_mode=msc");
        SpeechUtility.createUtility(BaseApplication.this, param.toString());
    }

    /**
     * 获取META元素
     */
    public static String getMetaData(Context context, String key) {
        // Returns null when the context is null, the key is empty, the package manager or metaData
        // bundle is absent, or the key is not present. NameNotFoundException is printed rather
        // than thrown, so callers see null in that case too.
        ApplicationInfo appInfo = null;
        String apiKey = null;
        if (context == null || TextUtils.isEmpty(key))
            return null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    apiKey = appInfo.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return apiKey;

    }

    private void initPush() {
        // Bound to the main looper so the Toast in the custom-message callback runs on the UI
        // thread, whatever thread the SDK calls back on.
        mHandler = new Handler(getMainLooper());
        final PushAgent pushAgent = PushAgent.getInstance(appContext);
        // Takes the package of the generated R class so the SDK looks up its notification
        // resources under this app's package.
        pushAgent.setResourcePackageName(R.class.getPackage().getName());
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        // Shows the message's custom payload text after the message is recorded as
                        // clicked.
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });

            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Keeps the SDK's default notification layout.
                return super.getNotification(context, msg);
            }
        };
        pushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // A custom notification action only shows the custom payload as a Toast.
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);

        // Registration runs off the main thread, and its result is only printed: the token is not
        // stored here.
        new Thread() {
            @Override
            public void run() {
                // 注册推送，获取device token
                pushAgent.register(new IUmengRegisterCallback() {

                    @Override
                    public void onSuccess(String deviceToken) {
                        System.out.println("@@@onSuccess  token is " + deviceToken);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        System.out.println("@@@ onFailure is " + errorCode + "    " + errorMessage);
                    }

                });
            }
        }.start();

        // Incoming push intents go to UMPushService.onMessage.
        pushAgent.setPushIntentServiceClass(UMPushService.class);

    }

}
