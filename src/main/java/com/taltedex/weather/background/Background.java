/*
 * Keeps a background bitmap and a set of particles grouped into integer-keyed layers, and paints
 * them onto a Canvas. Each constructor first runs loadBitmap, which calls the subclass's
 * createElements and then loads the bitmap named by resourceName. It then asks the subclass for
 * dynamic elements in preview mode, or for static ones otherwise. draw paints the bitmap and then
 * every layer in ascending key order, while recycle and release clear the layers and the key cache
 * and recycle the bitmap.
 */
package com.taltedex.weather.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.weather.AnimationUtils2;
import app.weather.BitmapUtils;
import app.weather.SceneUtils;

// 自定义图层控制
public abstract class Background {

    // 图层元素
    protected HashMap<Integer, ArrayList<Particle>> layers = new HashMap<>(); 
    // 背景图片
    protected Bitmap bitmap;
    // 图层键值
    protected int[] layerKeys = null;
    // 图层名称
    protected String resourceName;
    // 图层类型
    protected int layerType;

    /**
     * Set only when the custom image for resourceName loaded in loadBitmap; nothing here clears
     * it.
     */
    protected boolean customBackground;

    protected Context context;

    public Background(Context context, boolean preview) {
        this.context = context;
        loadBitmap();

        // Preview picks the dynamic element set and otherwise the static one; either runs only
        // after createElements and the bitmap load.
        if (preview)
            loadDynamicElements();
        else
            loadStaticElements();
    }

    public Background(Context context, boolean preview, int layerType) {
        this.context = context;
        this.layerType = layerType;
        loadBitmap();

        if (preview)
            loadDynamicElements();
        else
            loadStaticElements();
    }
    
    public Background(Context context, boolean preview, int layerType, boolean staticMode) {
        this.context = context;
        this.layerType = layerType;
        loadBitmap();

        if (preview)
            loadDynamicElements();
        else
            loadStaticElements();
    }

    // 图层过程控制
    public synchronized void draw(Canvas canvas) {

        // 背景不可用，未进行绘制
        if (canvas == null || BitmapUtils.isRecycled(bitmap))
            return;

        // The sorted key array is built on the first draw and then reused, so a layer key first
        // added after that is skipped until recycle or release clears layerKeys. Example: keys {5,
        // 1, 3} give {1, 3, 5}, so layer 1 is painted first and lies underneath.
        if (null == layerKeys) {
            Integer[] keySet = layers.keySet().toArray(new Integer[layers.size()]);
            Arrays.sort(keySet);
            layerKeys = new int[keySet.length];

            for (int i = 0; i < keySet.length; i++) {
            	layerKeys[i] = keySet[i];
            }
        }

        // 背景图片绘制
        canvas.drawBitmap(bitmap, 0, 0, null);

        // 粒子效果绘制
        for (int i = 0; i < layerKeys.length; i++) {

            ArrayList<Particle> particles = layers.get(layerKeys[i]);

            if (null != particles) {
                int size = particles.size();
                for (int n = 0; n < size; n++) {
                    Particle particle = particles.get(n);
                    particle.draw(canvas);
                }
            }
        }
    }

    /**
     * createElements must set resourceName, since it is read right after. When the scene flag for
     * that name is set, background/<name>_custom.jpg is tried first; if it fails to load, the flag
     * is removed so later loads go straight to the drawable of the same name.
     */
    protected void loadBitmap() {
        createElements();

        if (SceneUtils.getSceneFlag(context, resourceName)) {
            String file = "background/" + resourceName + "_custom.jpg";
            // 为图片赋值
            bitmap = AnimationUtils2.loadCustomBgBitmap(context, file);

            if (bitmap == null) {
                SceneUtils.removeSceneFlag(context, resourceName);
                int resid = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
                bitmap = AnimationUtils2.loadBgBitmap(context, resid);
            } else {
                customBackground = true;
            }

        } else {
            int resid = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
            bitmap = AnimationUtils2.loadBgBitmap(context, resid);
        }

    }

    /**
     * Unlike release, this always clears the shared SceneUtils bitmap cache.
     */
    public void recycle() {

        layerKeys = null;
        layers.clear();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        SceneUtils.clearBitmapCache();

    }

    /**
     * Zeroes every particle's lastTime, so its next computeDistance reuses the previous frame
     * delta instead of measuring elapsed time.
     */
    public void rewind() {
        setTime(0);
    }

    public void addElement(int layer, Particle particle) {
        ArrayList<Particle> layerSprites = this.layers.get(layer);
        if (layerSprites == null) {
            layerSprites = new ArrayList<>();
            this.layers.put(layer, layerSprites);
        }
        layerSprites.add(particle);
    }

    /**
     * Does nothing before the first draw, because layerKeys is only built there.
     */
    public void setTime(long lastTime) {
        if ((this.layerKeys != null) && (this.layers != null)) {
            for (int i = 0; i < this.layerKeys.length; i++) {
                ArrayList<Particle> particles = this.layers.get(Integer.valueOf(this.layerKeys[i]));
                int size = particles.size();
                for (int n = 0; n < size; n++) {
                    Particle particle = particles.get(n);
                    particle.lastTime = lastTime;
                }
            }
        }
    }

    /**
     * In preview the shared SceneUtils bitmap cache is left intact; otherwise it is cleared as in
     * recycle.
     */
    public void release(boolean preview) {
        layerKeys = null;
        layers.clear();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        if (!preview) {
            SceneUtils.clearBitmapCache();
        }
    }

    public String getResourceName() {
        return resourceName;
    }

    public abstract void createElements();
    
    public abstract void loadStaticElements();

    public abstract void loadDynamicElements();

}
