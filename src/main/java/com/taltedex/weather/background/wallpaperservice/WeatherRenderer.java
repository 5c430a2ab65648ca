/*
 * Draws the weather wallpaper with OpenGL as two layers chosen by the cached weather code: a
 * static ResourceBackground and an animated AnimatedBackground. onSurfaceCreated sets GL state,
 * builds or reuses the current pair and loads their textures, and onSurfaceChanged sets the
 * viewport and matrices. requestReload and checkWeatherChange only set needsReload. The next
 * onDrawFrame then builds an incoming pair, and updateTransition cross-fades to it before swapping
 * it in.
 */
package com.taltedex.weather.background.wallpaperservice;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.taltedex.weather.App;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.background.render.AnimatedBackground;
import app.background.render.ResourceBackground;
import app.background.core.GlMatrix;
import app.background.core.SceneFactory;
import app.weather.SceneUtils;

public class WeatherRenderer implements GLSurfaceView.Renderer {

    private AnimatedBackground currentSprite;
    private AnimatedBackground nextSprite;

    private ResourceBackground currentLayer;
    private ResourceBackground nextLayer;
    private boolean needsReload = false;
    private int weatherId = -1;

    SceneFactory sceneFactory = SceneFactory.getInstance();


    public WeatherRenderer() {
        needsReload = false;
    }

    /**
     * Each frame moves the outgoing alpha down and the incoming alpha up by 0.045. Starting from
     * 0, the incoming side passes 1.0 on the 23rd frame (22 steps give 0.99), and the old item is
     * then released and replaced. The outgoing alpha stops at 0.005.
     */
    private void updateTransition() {
        if (nextLayer == null && nextSprite == null) {
            return;
        }

        float speed = 0.045f;

        if (nextLayer != null) {
            currentLayer.alpha -= speed;
            if (currentLayer.alpha < 0.005f) {
                currentLayer.alpha = 0.005f;
            }
        }

        if (nextSprite != null) {
            currentSprite.alpha -= speed;
            if (currentSprite.alpha < 0.005f) {
                currentSprite.alpha = 0.005f;
            }
        }

        // Incoming items are drawn here, before onDrawFrame draws the current ones, so they sit
        // underneath while the current ones fade.
        if (nextLayer != null) {
            nextLayer.draw(null);
            nextLayer.alpha += speed;
            if (nextLayer.alpha > 1.0f) {
                nextLayer.alpha = 1.0f;
                currentLayer.markDirty();
                currentLayer.release();
                currentLayer = nextLayer;
                nextLayer = null;
            }
        }

        if (nextSprite != null) {
            nextSprite.draw(null);
            nextSprite.alpha += speed;
            if (nextSprite.alpha > 1.0f) {
                nextSprite.alpha = 1.0f;
                currentSprite.reset();
                currentSprite.recycle();
                currentSprite = nextSprite;
                nextSprite = null;
                collectGarbage();
            }
        }
    }

    /**
     * Call the garbage collector
     */
    public void collectGarbage() {
        System.gc();
    }


    /**
     * Frees the current pair's resources but keeps the objects, so a later onSurfaceCreated can
     * reload their textures without rebuilding; any fade in progress is dropped.
     */
    public void releaseScenes() {
        ShaderProgram.reset();

        if (currentLayer != null) {
            currentLayer.release();
            currentLayer.markDirty();
        }

        if (currentSprite != null) {
            currentSprite.recycle();
            currentSprite.reset();
        }

        nextLayer = null;
        nextSprite = null;

        collectGarbage();
    }

    public void requestReload() {
        needsReload = true;
    }

    /**
     * Also requests a reload when either current item is missing, or when no fade is running and
     * the current sprite's layer index differs from the code.
     */
    public void checkWeatherChange() {
        int weatherId = getWeatherType();
        if (this.weatherId != weatherId) {
            this.weatherId = weatherId;
            needsReload = true;
        }
        
        if (currentLayer == null || currentSprite == null) {
        	needsReload = true;
        } else if (currentSprite != null && nextSprite == null ) {
            if (currentSprite.getLayerIndex() != weatherId) {
            	needsReload = true;
            }
        }
    }

    // The scene type of the current city's cached weather.
    private int getWeatherType() {
        return SceneUtils.getCachedCode();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onDrawFrame(GL10 gl) {

        // Needs currentLayer from onSurfaceCreated. A new background is made only if its drawable
        // id differs from the current one; otherwise only the sprite fades.
        if (needsReload) {
            nextSprite = sceneFactory.getBase().createBackground(weatherId);
            nextSprite.setCacheEnabled(false);
            nextSprite.loadTexture(null);
            nextSprite.alpha = 0f;

            int id = App.getAppContext().getResources().getIdentifier(nextSprite.getName(), "drawable", App.getAppContext().getPackageName());
            if (id != currentLayer.resourceId) {
                nextLayer = new ResourceBackground(nextSprite.getName());
                nextLayer.setCacheEnabled(false);
                nextLayer.alpha = 0f;
            }

            needsReload = false;
        }

        // 清除屏幕
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // 更新
        updateTransition();
        // 绘制背景
        currentLayer.draw(gl);
        // 绘制粒子
        currentSprite.draw(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 设置视口
        GLES20.glViewport(0, 0, width, height);
        // 投影矩阵
        GlMatrix.setOrthographic(-1.0f, 1.0f, -1.0f, 1.0f, 0f,10f);
        // 摄像机位置设置
        GlMatrix.setLookAt(0f, 0f,10f, 0f, 0f, 0f, 0f, 1f, 0f);
        // With the view volume from -1 to 1 on both axes and the eye at z 10 facing the origin, a
        // quad spanning -1 to 1 fills the viewport at any size.
        GlMatrix.computeMvpMatrix();
        collectGarbage();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // The pair is rebuilt when the code differs from the last one seen or from the current
        // sprite's layer index; otherwise existing objects just reload textures into the new
        // context.
        int weatherId = getWeatherType();
        boolean play = false;

        if (weatherId != this.weatherId) {
            play = true;
        }

        this.weatherId = weatherId;

        GlMatrix.computeMvpMatrix();
        GlMatrix.loadIdentity();

        // The old program belongs to the previous context, so the singleton is rebuilt here.
        ShaderProgram.reset();
        ShaderProgram.getInstance();

        GLES20.glClearColor(0f, 0f, 0f, 1f);

        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending to match the fragment shader; with culling and depth
        // testing off, draw order alone decides what is on top.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        if (currentSprite != null) {
            if (currentSprite.getLayerIndex() != weatherId) {
                play = true;
            }
        }

        // 创建场景
        if ((currentSprite == null) || play) {
            currentSprite = sceneFactory.getBase().createBackground(this.weatherId);
            currentSprite.setCacheEnabled(false);
        }

        // 加载纹理
        currentSprite.loadTexture(gl);
        currentSprite.alpha = 1f;

        // 加载静态背景
        if (currentLayer == null || play) {
            currentLayer = new ResourceBackground(currentSprite.getName());
            currentLayer.setCacheEnabled(false);
        }

        // 创建纹理
        currentLayer.loadTexture(gl);
        currentLayer.alpha = 1f;

    }
}
