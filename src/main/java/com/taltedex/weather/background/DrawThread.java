/*
 * Runs a thread with its own Looper that owns a SceneDrawer and carries out drawing commands sent
 * as messages to its DrawHandler. run creates the handler before looping and only then sends
 * message 201 to the UI handler, so getDrawHandler returns null until that point. Message 101
 * releases the scene and ends the loop, which ends the thread, and the scene field is null
 * afterwards.
 */
package com.taltedex.weather.background;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import app.weather.AnimationUtils2;
import app.weather.SceneUtils;

import com.taltedex.weather.App;

public class DrawThread extends Thread {

    private Handler uiHandler;
    private SceneDrawer scene;
    private DrawHandler drawHandler;
    private boolean preview;

    public DrawThread(Context context, SurfaceHolder holder, Handler uiHandler, boolean preview) {
        this.uiHandler = uiHandler;
        this.preview = preview;
        scene = new SceneDrawer(context, holder, preview);
    }

    @Override
    public void run() {
        Looper.prepare();
        drawHandler = new DrawHandler();
        uiHandler.sendEmptyMessage(201);
        Looper.loop();
    }

    /**
     * Either advances time on the current scene or restarts it, depending on the cached weather
     * code and the enabled setting.
     */
    private void refreshScene() {
        if (AnimationUtils2.shouldAnimate(SceneUtils.getCachedCode(), SceneUtils.getEnabled())) {
            scene.updateTime();
        } else {
            scene.startScene();
        }

    }

    public DrawHandler getDrawHandler() {
        return drawHandler;
    }

    public Background getBackground() {
        return scene.getScene();
    }

    /**
     * Runs on the caller's thread, not the looper thread, and needs the scene that message 101
     * clears.
     */
    public void setSceneState(int x, boolean isClear) {
        scene.changeScene(x, isClear);
    }

    class DrawHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // change scene and start the animation
                case 221:
                    refreshScene();
                    uiHandler.sendMessage(uiHandler.obtainMessage(201));
                    App.setLocationReady(true);
                    scene.drawAnimation();
                    break;
                // draw the static scene
                case 222:
                    scene.drawStatic();
                    if (App.isDebugMode()) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(200));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(201));
                    }

                    break;
                // draw the static scene unless in preview
                case 223:
                    if (!preview) {
                        scene.drawStatic();
                    }
                    // Both 222 and 223 reply with 200 in debug mode and 201 otherwise, even when
                    // 223 drew nothing in preview.
                    if (App.isDebugMode()) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(200));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(201));
                    }
                    break;
                // clear the scene
                case 220:
                    scene.clearScene();
                    break;
                // release the scene and stop the looper
                case 101:
                    scene.release(preview);
                    scene = null;
                    // Quitting makes Looper.loop return so run finishes; messages posted
                    // afterwards are not handled.
                    Looper.myLooper().quit();
                    break;
            }
        }
    }
}
