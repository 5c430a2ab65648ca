/*
 * Draws a haze layer as one sprite whose alpha cycles through an opaque hold, a fade-out and a
 * fade-in. The constructor loads the haze texture directly, sizes the sprite and starts the cycle
 * fully opaque. Each draw call advances the cycle once through initBuffers and writes the
 * resulting alpha into the sprite after drawing it. The first draw call only runs loadTexture,
 * which resolves the texture again through SceneCache. Drawing is skipped altogether while the
 * scene is visible and the SceneUtils flag for its name is set.
 */
package app.background.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.weather.SceneUtils;

import com.taltedex.weather.App;
import com.taltedex.weather.R;
import com.taltedex.weather.background.SceneCache;
import com.taltedex.weather.utils.MyUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import app.background.core.GlMatrix;
import app.background.core.TextureLoader;
import app.background.sprite.Sprite;
import app.background.sprite.TextureInfo;

public class HazeBackground extends AnimatedBackground {

    private ArrayList<Sprite> particles = new ArrayList<Sprite>();

    /**
     * fadeTimer value at which the opaque hold ends; set to 600 in initSprites.
     */
    private float fadeOutStart;

    /**
     * Length of both the fade-in and the fade-out in fadeTimer units; set to 1200.
     */
    private float fadeInDuration;

    /**
     * Counter for the current phase; grows by fadeStep on every draw and returns to 0 when the
     * phase changes.
     */
    private float fadeTimer;

    /**
     * Added once per draw call, so the fade speed follows the frame rate rather than wall time.
     */
    private float fadeStep = 15;

    private boolean fadingOut;

    /**
     * True while holding at full opacity after a fade-in; false during the fade-in itself.
     */
    private boolean fadedIn;

    /**
     * Alpha from 0 to 255 produced by the cycle and copied into the sprite after each draw.
     */
    private int alpha2;

    HazeBackground() {
        setLayerIndex(33);
        initSprites();
    }

    // Advances the fade-in / hold / fade-out cycle of the haze alpha
    private void initBuffers() {

        // With a step of 15 the hold lasts 41 calls (615 > 600), the fade-out 80 calls and the
        // fade-in 81 calls (1215 > 1200), after which the cycle repeats.
        fadeTimer += fadeStep;

        if (!fadingOut) {
            if (fadedIn) {
                alpha2 = 255;
                if (fadeTimer > fadeOutStart) {
                    fadingOut = true;
                    fadeTimer = 0;
                }
            } else {
                // Fade-in rises linearly, e.g. fadeTimer 300 gives 300 / 1200 * 255 = 63; the
                // clamp catches the last step past 1200, where 1215 would give 258.
                alpha2 = (int) (0 + (fadeTimer / fadeInDuration)
                        * 255);
                if (alpha2 > 255) {
                    alpha2 = 255;
                }
                if (fadeTimer > fadeInDuration) {
                    fadedIn = true;
                    fadeTimer = 0;
                }
            }
        } else {
            if (fadeTimer < fadeInDuration) {
                // Fade-out falls linearly, e.g. fadeTimer 300 gives 255 - 63.75 = 191.25,
                // truncated to 191.
                alpha2 = (int) (255 - (fadeTimer / fadeInDuration) * 255);
                if (alpha2 < 0) {
                    alpha2 = 0;
                }
            } else {
                // On this reset call alpha2 keeps its last fade-out value (3 for a step of 15),
                // and the next call starts the fade-in at 3, so the change is smooth.
                fadeTimer = 0;
                fadingOut = false;
                fadedIn = false;
            }
        }
    }

    private void initSprites() {

        // Starting with fadedIn true and alpha2 at 255 opens the cycle in the opaque hold phase.
        fadeInDuration = 1200f;

        fadeOutStart = fadeInDuration - 600f;

        alpha2 = 255;

        fadedIn = true;

        int navigationBarHeight = 0;

        if (MyUtils.hasNavigationBar()) {
            navigationBarHeight = MyUtils.getNavigationBarHeight();
        }

        layers.add(new TextureInfo(R.drawable.scene_haze, 0.5f));

        // Decoded with variant 0 and uploaded here without SceneCache; loadTexture later resolves
        // the texture again and overwrites textureId.
        for (TextureInfo info : layers) {
            Bitmap bm = TextureLoader.loadBitmap(info.resourceId, info.scaleX, info.scaleY, 0);
            info.textureId = TextureLoader.uploadTexture(bm);
            info.width = bm.getWidth();
            info.height = bm.getHeight();
            bm.recycle();
        }
        float layerWidth = layers.get(0).width;
        float layerHeight = layers.get(0).height;

        Sprite sprite = new Sprite();
        // Shifted by half the navigation bar height using integer division, e.g. a 125 px bar
        // gives y -62; with no bar, y stays 0.
        sprite.setPosition(0, (0 - navigationBarHeight / 2));
        sprite.setAlpha(255);
        sprite.setScale(0.5f);
        sprite.setTextureIndex(0);
        particles.add(sprite);
        for (Sprite particle : particles) {
            TextureInfo info = layers.get(particle.getTextureIndex());
            particle.setTextureId(info.textureId);
            // Sprite scale and texture scale are both 0.5, so the drawn size equals the loaded
            // bitmap size, e.g. 540 x 960 stays 540 x 960.
            float xCent = info.width
                    * particle.getScaleX() / info.scaleX;
            float yCent = info.height
                    * particle.getScaleY() / info.scaleY;
            particle.setSize(xCent, yCent, true);
        }
    }

    @Override
    public void draw(GL10 gl) {
        // The flag key is getName() with any "_blur" removed, which is bg_haze here; when the
        // scene is visible and the flag is set, the method returns before drawing anything.
        if (visible && SceneUtils.getSceneFlag(App.getAppContext(), getName().replace("_blur", ""))) {
            return;
        }
        // The call that triggers loading draws nothing.
        if (!loaded) {
            loadTexture(gl);
            return;
        }
        // Add program to OpenGL environment
        GLES20.glUseProgram(programHandle);

        // Prepare the triangle coordinate data
        GLES20.glVertexAttribPointer(texCoordHandle, 3,
                GLES20.GL_FLOAT, false,
                texCoords.length, texCoordBuffer);

        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // Set the renderBg texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Advanced once per frame, before the loop, so there is a single step no matter how many
        // sprites are drawn.
        initBuffers();

        for (int i = 0; i < particles.size(); i++) {
            Sprite particle = particles.get(i);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, particle.getTextureId());

            // 绑定顶点数据
            GLES20.glVertexAttribPointer(positionHandle, 3,
                    GLES20.GL_FLOAT, false,
                    vertices.length, vertexBuffer);

            GlMatrix.push();
            float[] pos = GlMatrix.computePosition(particle.getX(), particle
                    .getY(), width, height);
            GlMatrix.translate(pos[0], pos[1], 3);
            GlMatrix.scale(particle.getWidth() / scaleFactor,
                    particle.getHeight() / scaleFactor, 1);

            // The sprite alpha from 0 to 255 is normalised and multiplied by the scene-wide alpha,
            // e.g. 191 with a scene alpha of 1.0 gives about 0.75.
            float alpha = particle.getAlpha() / 255.0f;
            GLES20.glUniform1f(alphaHandle, alpha * this.alpha);
            GLES20.glUniformMatrix4fv(matrixHandle, 1,
                    false, GlMatrix.getMatrix(), 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                    indexCount, GLES20.GL_UNSIGNED_SHORT,
                    indexBuffer);
            GlMatrix.pop();

            // The alpha is written after the draw call, so each frame shows the value computed on
            // the previous one; static mode pins it at 255 while the cycle keeps running.
            if (staticMode) {
                particle.setAlpha(255);
            } else {
                particle.setAlpha(alpha2);
            }
        }
    }

    @Override
    public int loadTexture(GL10 gl) {
        for (TextureInfo info : layers) {
            int textureId = SceneCache.getResourceId(info.resourceId, info.scaleX, info.scaleY, info.variant);
            // A positive cached id is reused only when caching is on; otherwise the bitmap is
            // decoded, uploaded, stored in the cache if enabled, and recycled.
            if (cacheEnabled && textureId > 0) {
                info.textureId = textureId;
                info.width = SceneCache.getLayerType(info.resourceId, info.scaleX, info.scaleY, info.variant);
                info.height = SceneCache.getSceneType(info.resourceId, info.scaleX, info.scaleY, info.variant);
            } else {
                Bitmap bm = TextureLoader.loadBitmap(info.resourceId, info.scaleX, info.scaleY, info.variant);
                textureId = TextureLoader.uploadTexture(bm);
                info.width = bm.getWidth();
                info.height = bm.getHeight();
                if (cacheEnabled) {
                    SceneCache.putEntry(info.resourceId, info.scaleX, info.scaleY, info.variant, textureId, (int) info.width, (int) info.height);
                }
                bm.recycle();
                info.textureId = textureId;
            }
        }
        for (Sprite particle : particles) {
            TextureInfo info = layers.get(particle.getTextureIndex());
            particle.setTextureId(info.textureId);
            // Unlike the other scenes, the drawn size is reapplied on every load.
            float xCent = info.width
                    * particle.getScaleX() / info.scaleX;
            float yCent = info.height
                    * particle.getScaleY() / info.scaleY;
            particle.setSize(xCent, yCent, true);
        }
        // Setting loaded lets draw render from the next call onward.
        firstFrame = false;
        loaded = true;
        return 0;
    }

    @Override
    public String getName() {
        return "bg_haze";
    }

    @Override
    public int getType() {
        return 0;
    }

}
