/*
 * Renders the weather background on the GL thread as a static ResourceBackground image under an
 * AnimatedBackground from SceneFactory. The scene id comes from shared preferences and the time of
 * day. onSurfaceCreated loads the current pair and sets needsInit, so the next onDrawFrame builds
 * an incoming pair at alpha 0 and returns. Later frames cross-fade the incoming pair in by 0.03
 * per frame while the current pair sinks to a 0.05 floor, then swap it in. A blur layer named
 * after the animation is drawn over the pair or in its place, depending on blurLevel. The lock
 * keeps releaseLayers apart from the setup frame.
 */
package com.taltedex.weather.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.taltedex.weather.App;
import com.taltedex.weather.background.wallpaperservice.ShaderProgram;

import app.background.core.GlMatrix;
import app.background.core.SceneFactory;
import app.background.render.AnimatedBackground;
import app.background.render.ResourceBackground;
import app.weather.SceneUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlSceneRenderer implements GLSurfaceView.Renderer {

    /**
     * True from onSurfaceCreated until the next frame, which spends itself building the incoming
     * pair instead of drawing.
     */
    private volatile boolean needsInit = false;

    SceneFactory sceneManager = SceneFactory.getInstance();

    /**
     * Computed once, in the constructor. onSurfaceCreated compares it with the current animation's
     * layer index to decide whether to rebuild.
     */
    private int sceneId = -1;

    private ResourceBackground currentLayer;
    private AnimatedBackground currentFade;
    private ResourceBackground nextLayer;

    private AnimatedBackground nextFade;

    private ResourceBackground blurLayer;

    private Object lock = new Object();

    private boolean blurEnabled = false;
    /**
     * Public so the view can test it after setBlurLevel. At 0.1 or more the blur layer is drawn
     * with this alpha.
     */
    public float blurLevel = 0;
    private boolean fadingIn = false;
    private boolean fadingOut = false;

    public GlSceneRenderer(final Context context, BgScenGLSurfaceView localView) {
        needsInit = false;
        sceneId = computeSceneId();     // 初始sceneId
    }

    private boolean staticScene = false;

    public void setStaticScene(boolean value) {
        staticScene = value;
    }

    /**
     * Needs currentFade to be non-null. The blur image always follows the current animation, so an
     * animation named "rain" gives "rain_blur", and the layer is renamed rather than recreated
     * when the scene changes.
     */
    private void ensureBlurLayer() {
        if (blurLayer == null) {
            blurLayer = new ResourceBackground(currentFade.getName() + "_blur", true);
        } else {
            if (!blurLayer.getImageName().equals(currentFade.getName() + "_blur")) {
                blurLayer.setImageName(currentFade.getName() + "_blur");
            }
        }
    }

    /**
     * Reads the weather code (-1 if absent) and the sunrise and sunset strings from multi-process
     * preferences. Daytime means sunrise <= now < sunset, compared as "HH:mm" strings. This
     * ordering holds only while the stored times use the same zero-padded 24-hour form. Example:
     * sunrise "06:12", sunset "18:40" and now "07:05" give day. With no stored times, day means
     * strictly between 06:00 and 18:00.
     */
    private int computeSceneId() {
        final Context context = App.getAppContext();
        // 从共享优先获取sceneId
        String PREF_JUMP = "live_wallpaper_setting";
        SharedPreferences sp = context.getSharedPreferences(PREF_JUMP, Context.MODE_MULTI_PROCESS);
        int iWeather = sp.getInt("scene_infoid", -1);
        String sunRgiser = sp.getString("sun_rise", "");
        String sunSet = sp.getString("sun_set", "");
        // 获取当前系统时间
        Date curDate = new Date(System.currentTimeMillis());
        String strNow = new SimpleDateFormat("HH:mm", Locale.US).format(curDate);// 当前系统时间
        boolean bRet;
        if (!"".equals(sunRgiser) && !"".equals(sunSet)) {
            if (strNow.compareToIgnoreCase(sunSet) < 0 && strNow.compareToIgnoreCase(sunRgiser) >= 0) {
                bRet = true;
            } else {
                bRet = false;
            }
        } else {
            if (strNow.compareToIgnoreCase("18:00") < 0 && strNow.compareToIgnoreCase("06:00") > 0) {
                bRet = true;
            } else {
                bRet = false;
            }
        }
        return SceneUtils.mapWeatherCode(iWeather, bRet);
    }

    private void updateTransitions() {

        // There is nothing to do unless an incoming animation exists.
        if (nextFade == null) return;

        if (nextLayer != null) {

            // Each frame the outgoing alpha drops by 0.03 with a 0.05 floor while the incoming
            // alpha rises by 0.03. After 34 frames the incoming alpha reaches 1.02, is clamped to
            // 1 and is swapped in.
            currentLayer.alpha -= 0.03f;

            if (currentLayer.alpha < 0.05f) {
                currentLayer.alpha = 0.05f;
            }

            // This is drawn before onDrawFrame draws the current layer, so the incoming image lies
            // beneath the outgoing one during the fade.
            nextLayer.draw(null);

            nextLayer.alpha += 0.03f;

            if (nextLayer.alpha > 1f) {
                nextLayer.alpha = 1f;
                currentLayer.markDirty();
                currentLayer = nextLayer;
                nextLayer = null;
            }
        }

        if (nextFade != null) {

            currentFade.alpha -= 0.03f;

            if (currentFade.alpha < 0.05f) {
                currentFade.alpha = 0.05f;
            }

            // While blur is on the incoming animation is not drawn, but its alpha still advances,
            // so the swap happens on time.
            if (!blurEnabled) {
                nextFade.draw(null);
            }

            nextFade.alpha += 0.03f;

            if (nextFade.alpha > 1f) {
                nextFade.alpha = 1f;
                // The old animation is reset before it is dropped, and a collection is requested
                // once the swap frees it.
                currentFade.reset();
                currentFade = nextFade;
                nextFade = null;
                collectGarbage();
            }
        }
    }

    public void collectGarbage() {
        System.gc();
    }

    public void releaseResources() {
        releaseLayers();
    }

    public void releaseLayers() {
        // Runs under the lock so it cannot interleave with the setup frame. Any pending cross-fade
        // is abandoned, while the current pair is kept so onSurfaceCreated can reload its
        // textures.
        synchronized (lock) {
            ShaderProgram.reset();
            if (currentLayer != null) {
                currentLayer.markDirty();
            }
            if (currentFade != null) {
                currentFade.reset();
            }
            if (blurLayer != null) {
                blurLayer.markDirty();
            }
            nextLayer = null;
            nextFade = null;
            collectGarbage();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (needsInit) {
            synchronized (lock) {
                // needsInit is checked again inside the lock because releaseLayers may hold it.
                // The frame returns after the lock whether or not setup ran, so nothing is cleared
                // or drawn on this frame.
                if (needsInit) {
                    nextFade = sceneManager.getBase().createBackground(sceneId);
                    nextFade.loadTexture(null);
                    nextFade.setVisible(true);
                    nextFade.setStaticMode(staticScene);
                    nextFade.alpha = 0.0f;
                    nextLayer = new ResourceBackground(nextFade.getName(), false);
                    nextFade.onLayerCreated();
                    nextLayer.loadTexture(gl);
                    nextLayer.alpha = 0.0f;
                    needsInit = false;
                }
                return;
            }
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        updateTransitions();
        // The base pair is skipped only when blur is on at 0.99 or more, where the blur layer is
        // drawn at near-full alpha.
        if (!blurEnabled || !(blurLevel >= 0.99f)) {
            currentLayer.draw(gl);  // 绘制当前天气背景
            if (currentFade != null) {
                currentFade.draw(gl);   // 绘制表面层（动画）
            }
        }
        if (blurEnabled) {
            ensureBlurLayer();
            blurLayer.alpha = blurLevel;
            blurLayer.draw(gl);
        }
        if (fadingIn) {
            blurLevel += 0.06f;
            if (blurLevel > 1) {
                blurLevel = 1;
                fadingIn = false;
            }
        }
        if (fadingOut) {
            if (blurLevel > 0.6f)
                blurLevel -= 0.02f;
            else blurLevel -= 0.08f;
            if (blurLevel <= 0) {
                blurLevel = 0;
                fadingOut = false;
                blurEnabled = false;
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The projection spans -1..1 on both axes and the eye sits at z=10 looking at the origin,
        // so a quad from -1 to 1 fills the whole viewport.
        GLES20.glViewport(0, 0, width, height);
        GlMatrix.setOrthographic(-1, 1, -1, 1, 0.0f, 10.0f);
        GlMatrix.setLookAt(0.0f, 0.0f, 10.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        GlMatrix.loadIdentity();
        collectGarbage();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GlMatrix.loadIdentity();
        GlMatrix.init();
        ShaderProgram.reset();
        ShaderProgram.getInstance();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE as the source factor means the blend expects colours already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // A new animation and image are built only when none exists or the scene id changed.
        // Otherwise the existing objects are kept and their textures are reloaded here on each
        // surface creation.
        boolean sceneChange = currentFade != null &&
                currentFade.getLayerIndex() != sceneId;
        if (currentFade == null || sceneChange) {
            currentFade = sceneManager.getBase().createBackground(sceneId);
        }
        currentFade.setVisible(true);
        currentFade.setStaticMode(staticScene);
        currentFade.loadTexture(gl);
        currentFade.alpha = 1.0f;
        if (currentLayer == null || sceneChange) {
            currentLayer = new ResourceBackground(currentFade.getName(), true);
            currentFade.onLayerCreated();
        }
        currentLayer.loadTexture(gl);
        currentLayer.alpha = 1.0f;
        needsInit = true;
    }

    /**
     * Blur is enabled from 0.1 upward, so 0.05 turns it off and the blur layer is not drawn. Any
     * running blur fade is cancelled.
     */
    public void setBlurLevel(float level) {
        blurLevel = level;
        blurEnabled = blurLevel >= 0.1f;
        fadingIn = false;
        fadingOut = false;
    }
}
