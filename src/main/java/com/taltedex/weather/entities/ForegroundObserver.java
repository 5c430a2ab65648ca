/*
 * Tracks whether the app has a resumed activity and tells registered listeners when it enters or
 * leaves the foreground. A pause schedules a check 500 ms later on the handler, and a resume
 * within that window cancels it, so switching between the app's own activities reports neither
 * event. install registers the single instance once; getInstance returns null until install has
 * run.
 */
package com.taltedex.weather.entities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App前后台状态观察者
 *
 */
public class ForegroundObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * 前后台监听者
     */
    public interface ForegroundListener{
        void onBecameForeground();
        void onBecameBackground();
    }

    private static ForegroundObserver instance;
    /**
     * Means the app is currently reported as foreground; it starts false so the first resume fires
     * onBecameForeground.
     */
    private boolean resumed = false;
    private boolean paused = true;
    private Runnable pendingCheck;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the observer, so
     * install must run on a thread with a looper, normally the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Copy-on-write lets listeners be added while a notification loop is iterating.
     */
    private List<ForegroundListener> listeners= new CopyOnWriteArrayList<>();    // 监听者列表


    public void onActivityPaused(Activity activity) {
        paused = true;

        // Only the latest pending check is kept; a second pause restarts the 500 ms window.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }

        // 检测后台
        handler.postDelayed(pendingCheck = new Runnable() {

            public void run() {
                // Reports background only if no resume arrived during the 500 ms and the app was
                // still marked foreground.
                if (resumed && paused) {
                    resumed = false;
                    for (ForegroundListener list : listeners) {
                        // Listener exceptions are swallowed so one failing listener does not stop
                        // the rest.
                        try {
                            list.onBecameBackground();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;

        final boolean wasBackground = !resumed;

        resumed = true;

        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }

        // 检测前台
        if (wasBackground) {
            for (ForegroundListener list : listeners) {
                try {
                    list.onBecameForeground();
                } catch (Exception e) {

                }
            }
        }
    }

    // 安装
    public static ForegroundObserver install(Application application){
        if(instance==null){
            instance=new ForegroundObserver();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    // 获取实例
    static public ForegroundObserver getInstance() {
        return instance;
    }

    // 添加监听
    public void addListener(ForegroundListener listener){
        listeners.add(listener);
    }

    /**
     * 下面为用不到的，空实现
     * @param activity
     * @param savedInstanceState
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
    @Override
    public void onActivityStarted(Activity activity) {
    }
    @Override
    public void onActivityStopped(Activity activity) {
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
