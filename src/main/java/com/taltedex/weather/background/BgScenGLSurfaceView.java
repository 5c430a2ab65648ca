/*
 * Hosts an OpenGL ES 2.0 surface that draws the weather background through a GlSceneRenderer,
 * drawing a frame only when one is requested. The constructor picks an RGBA8888 config with a
 * 16-bit depth buffer on a translucent surface and installs the renderer. onPause and onResume
 * toggle the running flag and clear the static SceneCache, and onPause also makes the renderer
 * release its layers. The blur and static setters forward to the renderer; in static mode a blur
 * change requests its own redraw because nothing redraws continuously.
 */
package com.taltedex.weather.background;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.taltedex.weather.R;
import com.taltedex.weather.view.WeatherViewPager;

import java.util.concurrent.ScheduledExecutorService;

public class BgScenGLSurfaceView extends GLSurfaceView {

    private GlSceneRenderer renderer;

    public BgScenGLSurfaceView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SceneSurfaceView);
        a.recycle();
        initRenderer(context);
    }

    private boolean running = false;
    private final Runnable drawAnimation = new Runnable() {
        public void run() {
            if (running) {
                BgScenGLSurfaceView.this.requestRender();
            }
        }
    };

    private ScheduledExecutorService scheduler;
    /**
     * Returns true only if a scheduler existed. The field is nulled after shutdownNow, so a second
     * call returns false.
     */
    public boolean stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
            return true;
        }
        return false;
    }

    public GlSceneRenderer getRender(){
        return renderer;
    }

    @Override
    public void onPause() {
        super.onPause();
        running = false;

        if (renderer != null) {
            renderer.releaseResources();
        }

        stopScheduler();
        SceneCache.clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        running = true;
        // Clearing here as well as on pause means entries stored while paused are not reused after
        // resuming.
        SceneCache.clearCache();
    }

    public void setBlurLevel(float level) {
        if (renderer != null) {
            renderer.setBlurLevel(level);
            if (staticMode) {
                // renderer.blurLevel holds the level just set. For example, 0.5 in static mode
                // requests a frame, and exactly 1 does not.
                if (renderer.blurLevel != 1) {
                    requestRender();
                }
            }
        }
    }

    private boolean staticMode = false;

    public void setStatic(boolean value) {
        staticMode = value;
        if (renderer != null) {
            renderer.setStaticScene(value);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Returning without calling super means the GL thread never receives this surface. That
        // happens when the surface is invalid or when WeatherViewPager.visible is set.
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        if (WeatherViewPager.visible) {
            return;
        }
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }


    private void initRenderer(Context context) {
        // GLSurfaceView needs the context version and config chooser before setRenderer.
        // setRenderMode needs the GL thread that setRenderer creates, so this order must stay.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(false);
        renderer = new GlSceneRenderer(context, this);
        configureSurface();
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void configureSurface() {
        // This chooser replaces the one set just before: 8 bits per colour and alpha channel, a
        // 16-bit depth buffer and no stencil. The translucent format keeps the alpha channel.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(false);
    }


}
