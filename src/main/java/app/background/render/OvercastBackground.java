/*
 * Draws an overcast sky as three cloud sprites whose speeds are chosen from the inherited progress
 * value; the day flag only selects the scene name. The constructor builds the sprites and a
 * matching three-entry layers list, in which a sprite's texture index is its position. The first
 * draw call only runs loadTexture, which resolves textures through SceneCache or by uploading
 * bitmaps, and any exception it raises is discarded. Later calls measure one frame interval shared
 * by all sprites, move them, and draw each one as a textured quad.
 */
package app.background.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.taltedex.weather.R;
import com.taltedex.weather.background.SceneCache;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import app.background.core.GlMatrix;
import app.background.core.TextureLoader;
import app.background.sprite.CloudSprite;
import app.background.sprite.Sprite;
import app.background.sprite.TextureInfo;

public class OvercastBackground extends AnimatedBackground {

    private ArrayList<Sprite> particles = new ArrayList<Sprite>();

    /**
     * Selects bg_overcast or bg_overcast_night in getName.
     */
    boolean day = true;

    /**
     * Wall-clock time of the previous drawn frame; 0 until then, which makes the first step 0.
     */
    private long lastDrawTime = 0;

    OvercastBackground(boolean day) {
        this.day = day;
        setLayerIndex(2);
        initBuffers();
    }

    private void initBuffers() {
        particles.clear();
        // Speeds by progress band: (0, 1] gives 40 and 25, (1, 1.5] gives 50 and 30, (1.5, 2]
        // gives 70 and 40, and anything else, including 0 or below, gives 60 and 50. durationTop
        // is used for sprite 2 and duration for sprites 1 and 3; e.g. progress 1.2 gives 50, 30,
        // 50.
        int duration = 50;
        int durationTop;

        if (progress > 0 && progress <= 1.0f) {
            durationTop = 25;
            duration = 40;
        } else if (progress > 1.0f && progress <= 1.5f) {
            durationTop = 30;
        } else if (progress > 1.5f && progress <= 2) {
            duration = 70;
            durationTop = 40;
        } else {
            durationTop = 50;
            duration = 60;
        }

        // Sprite 1 at 35% of height uses layer 0 (scene_cloud_2), sprite 2 at y 0 uses
        // scene_cloud_1, and sprite 3 at 15% uses scene_cloud_3; height is read at construction
        // time.
        CloudSprite cloudSprite1 = new CloudSprite();
        cloudSprite1.setPosition(0, this.height * 0.35f);
        cloudSprite1.setScale(1);
        cloudSprite1.setSpeed(duration);
        cloudSprite1.setTextureIndex(0);
        particles.add(cloudSprite1);

        CloudSprite cloudSprite2 = new CloudSprite();
        cloudSprite2.setPosition(0, 0);
        cloudSprite2.setSpeed(durationTop);
        cloudSprite2.setTextureIndex(1);
        cloudSprite2.setScale(1);
        particles.add(cloudSprite2);

        CloudSprite cloudSprite3 = new CloudSprite();
        cloudSprite3.setPosition(0, this.height * 0.15f);
        cloudSprite3.setSpeed(duration);
        cloudSprite3.setScale(1);
        cloudSprite3.setTextureIndex(2);
        particles.add(cloudSprite3);

        // The order here must match the texture indexes 0, 1 and 2 set above.
        layers.clear();

        layers.add(new TextureInfo(R.drawable.scene_cloud_2, 1.0f));
        layers.add(new TextureInfo(R.drawable.scene_cloud_1, 1.0f));
        layers.add(new TextureInfo(R.drawable.scene_cloud_3, 1.0f));
    }

    @Override
    public void draw(GL10 gl) {

        if (!loaded) {
            loadTexture(gl);
            return;
        }
        // Add program to OpenGL environment
        GLES20.glUseProgram(programHandle);

        // Prepare the triangle coordinate data
        GLES20.glVertexAttribPointer(texCoordHandle, 3, GLES20.GL_FLOAT, false,
                texCoords.length, texCoordBuffer);

        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // Set the renderBg texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);


        // One interval for all sprites, in seconds since lastDrawTime, e.g. 20 ms gives 0.02 and
        // moves a speed-40 cloud 0.8 units; gaps over 300 ms give 0, so clouds do not jump after a
        // pause.
        float timeCost = 0;
        if (lastDrawTime != 0) {
            timeCost = (System.currentTimeMillis() - lastDrawTime) / 1000f;
            float t = System.currentTimeMillis() - lastDrawTime;
            if (t > 300) {
                timeCost = 0;
            }
        }

        // Clamps a negative interval, such as one caused by the system clock moving backwards.
        timeCost = Math.max(0, timeCost);

        lastDrawTime = System.currentTimeMillis();

        for (int i = 0; i < particles.size(); i++) {
            Sprite particle = particles.get(i);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, particle.getTextureId());

            particle.setLastTime(System.currentTimeMillis());

            if (!staticMode) {
                particle.move(timeCost * particle.getSpeed());
            }

            // The sprite's x and y, together with the scene width and height, become the
            // translation applied below at depth 3.
            float[] pos = GlMatrix.computePosition(particle.getX(), particle.getY(), width, height);

            // 绑定顶点数据
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
                    vertices.length, vertexBuffer);

            GlMatrix.push();
            GlMatrix.translate(pos[0], pos[1], 3);
            GlMatrix.scale(particle.getWidth() / scaleFactor,
                    particle.getHeight() / scaleFactor, 1);

            // All three clouds share the scene-wide alpha.
            GLES20.glUniform1f(alphaHandle, 1.0f * alpha);
            GLES20.glUniformMatrix4fv(matrixHandle, 1,
                    false, GlMatrix.getMatrix(), 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount,
                    GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GlMatrix.pop();
        }
    }

    @Override
    public int loadTexture(GL10 gl) {

        // Any exception is discarded. If it occurs before loaded is set, the next draw calls
        // loadTexture again, and because firstFrame is still true, sizes are applied on that
        // retry. Layers resolved before the failure keep their new ids.
        try {
            for (TextureInfo info : layers) {
                int textureId = SceneCache.getResourceId(info.resourceId, info.scaleX, info.scaleY, info.variant);
                // A positive cached id is reused only when caching is on, with width and height
                // read from getLayerType and getSceneType.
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
                // Sizes are set only on the first successful load, as bitmap width times sprite
                // scale divided by texture scale, e.g. 1080 * 1 / 1.0 = 1080.
                if (firstFrame) {
                    float xCent = info.width * particle.getScaleX() / info.scaleX;
                    float yCent = info.height * particle.getScaleY() / info.scaleY;
                    particle.setSize(xCent, yCent, true);
                }
            }
            loaded = true;
            firstFrame = false;
        } catch (Exception ignored) {
        }

        return 0;
    }

    @Override
    public String getName() {
        if (day) {
            return "bg_overcast";
        }
        return "bg_overcast_night";
    }

    @Override
    public int getType() {
        return 0;
    }

}
