/*
 * A SurfaceView whose drawing runs on a DrawThread, started when the surface is created and told
 * to quit with message 101 when it is destroyed. The UI side posts codes to the thread's
 * DrawHandler: requestDraw sends 220 or 221 and switchScene sends 222 or 223, depending on the
 * static settings and the animation flag. Its own WeakHandler turns 200 and 201 back into
 * switchScene and requestDraw. release clears App's location-ready and debug-mode flags, which
 * SceneDrawer also reads, and a switch clears location-ready and sets debug mode.
 */
package com.taltedex.weather.background;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.taltedex.weather.App;
import com.taltedex.weather.R;
import com.taltedex.weather.utils.WeakHandler;
import com.taltedex.weather.view.WeatherViewPager;

import app.weather.AnimationUtils2;
import app.weather.SceneUtils;

public class SceneSurfaceView extends SurfaceView implements SurfaceHolder.Callback, WeakHandler.MessageCallback {

    private Context context;
    private SurfaceHolder holder;
    private DrawThread renderThread;
    /**
     * Fetched from renderThread when first needed and cached here. release nulls it.
     */
    private DrawThread.DrawHandler renderHandler;
    private boolean surfaceReady = false;
    /**
     * Read from the first SceneSurfaceView attribute by the two-argument constructor only. The
     * three-argument constructor leaves it false.
     */
    private boolean useStaticScene;
    /**
     * Set at runtime. When true it makes requestDraw always send 220, whatever useStaticScene and
     * the animation setting say.
     */
    private boolean staticMode = false;

    public void setStatic(boolean value) {
        this.staticMode = value;
    }

    public SceneSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SceneSurfaceView);
        this.useStaticScene = a.getBoolean(0, false);
        a.recycle();
        initHolder(context);
    }

    public SceneSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initHolder(context);
    }

    private void initHolder(Context context) {
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // If the thread is skipped here, surfaceReady stays false, so requestDraw and switchScene
        // do nothing until the surface is created again.
        if (WeatherViewPager.paused && WeatherViewPager.visible) {
            return;
        }

        surfaceReady = true;
        renderThread = new DrawThread(this.context, this.holder, messageHandler, useStaticScene);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        release();
    }

    private void release() {
        App.setLocationReady(false);
        App.setDebugMode(false);
        // The handler is fetched before cancelMessages so that queued draw messages are removed
        // from it before the quit message is sent. Dropping both references lets the next
        // surfaceCreated start a fresh thread.
        if (renderHandler == null && renderThread != null) {
            renderHandler = renderThread.getDrawHandler();
        }
        cancelMessages();
        if (renderHandler != null) {
            // tells the draw thread to quit
            renderHandler.sendEmptyMessage(101);
        }
        renderHandler = null;
        renderThread = null;
    }

    private WeakHandler messageHandler = new WeakHandler(this);


    public synchronized void switchScene(int showCode, boolean useAnimation) {

        if (!surfaceReady) return;

        if (renderThread != null) {

            if (renderHandler == null) {
                renderHandler = renderThread.getDrawHandler();
            }

            App.setLocationReady(false);
            // Only a call made while the debug flag is off passes the new scene to the thread and
            // flushes queued messages. While a switch is in progress, later calls only resend the
            // draw message.
            if (!App.isDebugMode()) {
                App.setDebugMode(true);
                cancelMessages();
                renderThread.setSceneState(showCode, useAnimation);
            }

            // For example, useStaticScene false with useAnimation true sends 223. Any other
            // combination sends 222.
            boolean needMoveScene = !useStaticScene && useAnimation;
            if (needMoveScene) {
                if (renderHandler == null) return;
                renderHandler.sendMessage(renderHandler.obtainMessage(223));
            } else {
                if (renderHandler == null) return;
                renderHandler.sendMessage(renderHandler.obtainMessage(222));
            }

        }
    }

    public void requestDraw() {
        if (!surfaceReady) return;

        if (renderHandler == null) {
            renderHandler = renderThread.getDrawHandler();
        }
        if (renderHandler == null) return;

        // Static mode sends 220. Otherwise 221 is sent only when the view is not static by
        // attribute and AnimationUtils2 reports animation enabled.
        if (staticMode) {
            renderHandler.sendMessage(renderHandler.obtainMessage(220));
            return;
        }

        boolean needMoveScene = !useStaticScene && AnimationUtils2.getEnabled();
        if (needMoveScene) {
            renderHandler.sendMessage(renderHandler.obtainMessage(221));
        } else {
            renderHandler.sendMessage(renderHandler.obtainMessage(220));
        }
    }

    public String getCurrentSceneceBgStr(){
        if(renderThread != null && renderThread.getBackground() != null){
            return renderThread.getBackground().getResourceName();
        }
        // Returned when there is no draw thread or it has no background.
        return "weather_default_bg";
    }

    public Background getCurrScene(){
        // Requires a running draw thread, since renderThread is not null-checked.
        return renderThread.getBackground();
    }


    /**
     * Flushes both queues: the view's own 200 and 201, and the draw thread's four draw and switch
     * codes.
     */
    private void cancelMessages() {
        if (messageHandler != null) {
            messageHandler.removeMessages(201);
            messageHandler.removeMessages(200);
        }
        if (renderHandler != null) {
            renderHandler.removeMessages(221);
            renderHandler.removeMessages(220);
            renderHandler.removeMessages(223);
            renderHandler.removeMessages(222);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes other than 200 and 201 are ignored.
        switch (msg.what) {
            case 200: {
                switchScene(SceneUtils.getCachedCode(), AnimationUtils2.getEnabled());
                break;
            }
            case 201: {
                requestDraw();
                break;
            }
        }
    }

    public DrawThread getRenderThread() {
        return renderThread;
    }
}
