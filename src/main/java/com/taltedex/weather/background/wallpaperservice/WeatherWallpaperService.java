/*
 * Runs the weather wallpaper by giving every engine one shared WeatherRenderer in on-demand render
 * mode. Each engine drives it from its own single-thread scheduler, which requests a frame every
 * 1000 / fps ms (20 ms at 50 fps). A broadcast receiver, registered while an engine is visible,
 * handles two actions. On the change action it lets the renderer check the weather code, and on
 * the pause action it stops every scheduler and releases the scenes. engines tracks live engines
 * so visibility handling can tell whether another one is still showing.
 */
package com.taltedex.weather.background.wallpaperservice;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.background.core.BaseFactory;
import app.background.core.SceneFactory;

public class WeatherWallpaperService extends GLWallpaperService {

    private WeatherRenderer renderer;
    private boolean visible;
    private int fps = 50;
    private ArrayList<WeatherEngine> engines = new ArrayList<>();
    private IntentFilter filter;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // 改变天气壁纸
            if ("net.qihoo.launcher.widget.clockweather.changewallpaper".equals(action)) {
                if (renderer == null) {
                    return;
                }
                renderer.checkWeatherChange();
            } else if ("net.qihoo.launcher.widget.clockweather.pausewallpaper".equals(action)) {
                for (WeatherEngine weatherEngine : engines) {
                    weatherEngine.stopScheduler();
                }
                if (renderer != null) {
                    renderer.releaseScenes();
                }
            }
        }
    };

    public WeatherWallpaperService() {
        engines.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        WeatherEngine engine = new WeatherEngine();
        engines.add(engine);
        return engine;
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            renderer.releaseScenes();
            renderer = null;
        }

        unregisterWallpaperReceiver();
        engines.clear();
        System.gc();
        super.onDestroy();
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; the catch absorbs that, so
     * repeated calls are harmless.
     */
    private void unregisterWallpaperReceiver() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // 可能早已释放
        }
    }

    private void registerWallpaperReceiver() {
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("net.qihoo.launcher.widget.clockweather.changewallpaper");
            filter.addAction("net.qihoo.launcher.widget.clockweather.pausewallpaper");

        }
        try {
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            // 可能已经注册
        }
    }

    private class WeatherEngine extends GLEngine {

        protected ScheduledExecutorService scheduler;

        private Runnable frameTask = new Runnable() {
            public void run() {
                requestFrame();
            }
        };

        // 启动定时器
        private void startScheduler() {
            // Returns early when a scheduler exists, so repeated visibility events start only one.
            if (scheduler != null) {
                return;
            }
            scheduler = Executors.newScheduledThreadPool(1);
            // Integer division: fps 50 gives a 20 ms period, with the first frame requested
            // immediately.
            scheduler.scheduleAtFixedRate(frameTask, 0, 1000 / fps, TimeUnit.MILLISECONDS);
        }

        // 停止定时器
        private boolean stopScheduler() {
            if (scheduler != null) {
                // shutdownNow interrupts a running task and drops pending ones; the return value
                // tells whether one was running.
                scheduler.shutdownNow();
                scheduler = null;
                return true;
            }
            return false;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            configureEngine(this);
        }

        @Override
        public void onDestroy() {
            engines.remove(this);
            stopScheduler();
            if (renderer != null) {
                renderer.releaseScenes();
            }
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            WeatherWallpaperService.this.visible = visible;
            // On hide in on-demand mode, the receiver stays registered while any other engine is
            // visible, because one receiver serves the whole service; scheduler and scenes are
            // released regardless.
            if (!visible && getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                boolean otherVisible = false;
                for (WeatherEngine weatherEngine : engines) {
                    if (weatherEngine != this && weatherEngine.isVisible()) {
                        otherVisible = true;
                    }
                }
                if (!otherVisible) {
                    unregisterWallpaperReceiver();
                }
                stopScheduler();
                super.onVisibilityChanged(visible);
                if (renderer != null) {
                    renderer.releaseScenes();
                }
                System.gc();
            } else {
                // Any other case registers the receiver and starts the scheduler, and both
                // tolerate repeated calls.
                super.onVisibilityChanged(visible);
                registerWallpaperReceiver();
                startScheduler();
            }
        }

    }

    // 配置引擎渲染
    void configureEngine(WeatherEngine engine) {

        // 设备配置
        ActivityManager lActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo lInfo = lActivityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means GL ES 2.0;
        // below that the engine gets no renderer.
        boolean lSupportsEs2 = lInfo.reqGlEsVersion >= 0x20000;

        if (lSupportsEs2) {
            engine.setGlVersion(2);

            // One renderer is created for the service and shared by every engine.
            if (renderer == null) {
                renderer = new WeatherRenderer();
            }

            // 获取场景
            BaseFactory baseFactory = SceneFactory.getInstance().getCurrent();
            SceneFactory.getInstance().setBase(baseFactory);

            // Makes the next frame start a fade to a freshly built scene for the current code.
            renderer.requestReload();

            try {
                // 渲染设置
                engine.setRenderer(renderer);
                // Set after setRenderer, because GLSurfaceView's render mode is applied to the
                // render thread that setRenderer creates.
                engine.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            } catch (Exception ignored) {
            }
        }

    }

}
