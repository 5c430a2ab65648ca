/*
 * Draws a Canvas-based weather Background onto a SurfaceHolder. setup creates the scene from the
 * cached weather code, static or animated according to the constructor flag, and allocates two
 * full-screen ARGB bitmaps. drawAnimation draws one frame and pads it to about 30 ms. changeScene
 * renders the old scene into the back bitmap and the new one into the front bitmap, and drawStatic
 * cross-fades between them while App's debug-mode flag is set, then frees them once the flag is
 * off. The lock separates drawing from scene swaps and from the bitmap freeing in drawStatic.
 */
package com.taltedex.weather.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

import com.taltedex.weather.App;

import app.weather.AnimationUtils2;
import app.weather.BitmapUtils;
import app.weather.DefaultSceneFactory;
import scene.SceneFactory;
import app.weather.SceneUtils;

public class SceneDrawer {

    private static final String TAG = "com.taltedex.weather.background.a";

    private boolean running;
    private int width;
    private int height;
    private SurfaceHolder holder;
    private Bitmap backBitmap;
    private Bitmap frontBitmap;
    private Canvas backCanvas;
    private Canvas frontCanvas;
    private Paint paint;
    /**
     * The front bitmap is painted at 255 minus this value, so starting at 255 means the new scene
     * starts fully transparent.
     */
    private int alpha = 255;
    private boolean useStatic;
    private Background scene;
    private SceneFactory sceneFactory;
    private Object lock = new Object();

    public SceneDrawer(Context context, SurfaceHolder holder, boolean useStaticScene) {
        this.holder = holder;
        this.useStatic = useStaticScene;
        sceneFactory = new DefaultSceneFactory();
        setup(context);
    }

    /**
     * Only missing or recycled bitmaps are created. A failed back allocation is logged and the
     * front one is still tried. A canvas is made only for a live bitmap, so a failed bitmap leaves
     * its canvas null. If the second block fails, its steps are retried once and a second failure
     * is only logged.
     */
    private void ensureBitmaps() {
        try {
            if (backBitmap == null || backBitmap.isRecycled()) {
                backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "outofmemory", e);
        }
        try {
            if (frontBitmap == null || frontBitmap.isRecycled()) {
                frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            if (backCanvas == null && !BitmapUtils.isRecycled(backBitmap)) {
                backCanvas = new Canvas(backBitmap);
            }
            if (frontCanvas == null && !BitmapUtils.isRecycled(frontBitmap)) {
                frontCanvas = new Canvas(frontBitmap);
            }
        } catch (OutOfMemoryError oome) {
            try {
                if (frontBitmap == null || frontBitmap.isRecycled()) {
                    frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                if (backCanvas == null && !BitmapUtils.isRecycled(backBitmap)) {
                    backCanvas = new Canvas(backBitmap);
                }
                if (frontCanvas == null && !BitmapUtils.isRecycled(frontBitmap)) {
                    frontCanvas = new Canvas(frontBitmap);
                }
            } catch (OutOfMemoryError e2) {
                Log.e(TAG, "outofmemory", e2);
            }
        }
    }

    public void setup(Context context) {
        boolean useAnimation = SceneUtils.getEnabled();
        int showCode = SceneUtils.getCachedCode();
        if (!useStatic) {
            this.scene = sceneFactory.createScene(showCode, useAnimation, AnimationUtils2.getEnabled());
        } else {
            this.scene = sceneFactory.createScene(showCode);
        }
        // The size must be read before ensureBitmaps, which allocates bitmaps of exactly width by
        // height.
        this.width = AnimationUtils2.getScreenWidth(context);
        this.height = AnimationUtils2.getScreenHeight(context);

        ensureBitmaps();

        paint = new Paint();
    }

    public void drawScene() {
        Canvas canvas = null;
        try {
            // lockCanvas can return null when the surface is not ready. Then nothing is drawn or
            // posted, and a canvas that was locked is always posted in finally, even after an
            // exception.
            canvas = this.holder.lockCanvas();
            if (null != canvas && null != this.scene) {
                synchronized (lock) {
                    if (this.scene != null) {
                        this.scene.draw(canvas);
                    }
                }
            }
        } catch (Exception e) {
            // a failed frame is skipped
        } finally {
            if (null != canvas) {
                this.holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void clearScene() {
        drawScene();
        synchronized (lock) {
            // Requires a scene, since rewind is called without a null check.
            this.scene.rewind();
        }
    }

    /**
     * Each call paints the back bitmap fully and the front at 255 - alpha, then lowers alpha by
     * 30. Starting from 255, the front goes 0, 30, ..., 240 over nine calls. On the ninth call
     * alpha reaches -15, so it resets to 255 and the debug flag is cleared.
     */
    public void drawStatic() {
        if (App.isDebugMode()) {
            Canvas canvas = null;
            try {
                canvas = this.holder.lockCanvas();
                if (canvas != null) {
                    if (backBitmap != null && !backBitmap.isRecycled()) {
                        paint.setAlpha(255);
                        canvas.drawBitmap(backBitmap, 0, 0, paint);
                    }
                    if (frontBitmap != null && !frontBitmap.isRecycled()) {
                        paint.setAlpha(255 - alpha);
                        canvas.drawBitmap(frontBitmap, 0, 0, paint);
                    }
                    alpha -= 30;
                    if (alpha < 0) {
                        alpha = 255;
                        App.setDebugMode(false);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "drawStaticWeather", e);
            } finally {
                if (null != canvas) {
                    this.holder.unlockCanvasAndPost(canvas);
                }
            }
        } else {
            synchronized (lock) {
                // With the flag off, the bitmaps are freed and the canvases dropped, so the next
                // changeScene reallocates them through ensureBitmaps.
                BitmapUtils.recycle(backBitmap);
                BitmapUtils.recycle(frontBitmap);
                backCanvas = null;
                frontCanvas = null;
                App.setDebugMode(false);
            }
        }
    }

    public Background getScene() {
        return this.scene;
    }

    public void startScene() {
        // Requires a non-null scene.
        this.scene.rewind();
    }

    public void updateTime() {
        if (scene != null) {
            this.scene.setTime(System.currentTimeMillis());
        }
    }

    public void drawAnimation() {
        // No frame is drawn until App reports the location ready. changeScene clears that flag
        // before swapping scenes.
        if (!App.isLocationReady()) {
            return;
        }

        if (!running) {
            long startTime = System.currentTimeMillis();
            AnimationUtils2.onTick(startTime);
            Canvas canvas = null;
            try {
                long t = System.currentTimeMillis();
                AnimationUtils2.setTime(t);
                canvas = this.holder != null ? this.holder.lockCanvas() : null;
                if (null != canvas) {
                    synchronized (lock) {
                        // Checked again under the lock because changeScene clears the flag before
                        // taking the lock. The return still runs finally, so the canvas is posted.
                        if (!App.isLocationReady()) {
                            return;
                        }
                        if (scene != null) {
                            this.scene.draw(canvas);
                        } else {
                            Log.e("SceneLog", "drawAnimation currScene is null.");
                        }
                        long endTime = System.currentTimeMillis();
                        long processTime = endTime - t;
                        long iAniDelay = 30;
                        // pad each frame up to the 30 ms frame time
                        if (processTime > 0) {
                            // A 12 ms draw gives dt = -18 and an 18 ms sleep. A draw of 30 ms or
                            // more, or one measured at 0 ms, does not sleep. The sleep holds both
                            // the lock and the locked canvas.
                            long dt = processTime - iAniDelay;
                            if (dt < 0) {
                                Thread.sleep(0 - dt);
                            }
                        }
                    }
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                // The canvas is posted here and nulled so finally does not post it a second time.
                if (null != canvas) {
                    this.holder.unlockCanvasAndPost(canvas);
                    canvas = null;
                }
                Thread.yield();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != canvas) {
                    this.holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    public void changeScene(int newSceneCode, boolean useAnimation) {
        // Clearing location-ready first stops drawAnimation from drawing while the scene is
        // replaced.
        App.setLocationReady(false);

        synchronized (lock) {
            ensureBitmaps();
            if (this.scene != null) {
                // The outgoing scene is drawn into the back bitmap before it is recycled, and the
                // new scene into the front bitmap. These are the two images drawStatic fades
                // between.
                this.scene.draw(backCanvas);
                this.scene.recycle();
            }
            if (this.useStatic) {
                this.scene = sceneFactory.createScene(newSceneCode);
            } else {
                boolean enabled = SceneUtils.getEnabled();
                this.scene = sceneFactory.createScene(newSceneCode, enabled, useAnimation);
            }
            this.scene.draw(frontCanvas);
            this.scene.rewind();
        }
    }

    public void release(boolean forDestroy) {
        // This runs without the lock. Bitmaps are recycled and then nulled, and the debug flag is
        // cleared so drawStatic stops fading. forDestroy is passed on to the scene.
        if (this.backBitmap != null && !this.backBitmap.isRecycled()) {
            this.backBitmap.recycle();
        }
        if (this.frontBitmap != null && !this.frontBitmap.isRecycled()) {
            this.frontBitmap.recycle();
        }
        this.backBitmap = null;
        this.frontBitmap = null;
        this.backCanvas = null;
        this.frontCanvas = null;

        App.setDebugMode(false);

        if (this.scene != null) {
            this.scene.release(forDestroy);
        }
        this.scene = null;
    }
}
