/*
 * Draws a fog scene as two cloud sprites that drift at different speeds, each textured from its
 * own entry in the inherited layers list. The constructor sets the layer index, then builds the
 * sprites and the layers together. A sprite's texture index is a position in that list, so both
 * must be added in matching order. The first draw call only runs loadTexture, which resolves each
 * layer's GL texture through SceneCache or by decoding and uploading a bitmap, then hands the ids
 * and sizes to the sprites. Later calls move each sprite by its elapsed time and draw it as a
 * textured quad.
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

/**
 * 雾气
 */
public class FogBackground extends AnimatedBackground {

    /**
     * Sprites drawn in list order each frame; rebuilt from scratch by initBuffers.
     */
    private ArrayList<Sprite> particles = new ArrayList<Sprite>();

    FogBackground() {
        setLayerIndex(18);
        initBuffers();
    }

    private void initBuffers() {
        // Clearing first keeps a repeated call from doubling the sprites; layers is cleared
        // further down for the same reason.
        particles.clear();

        int index = -1;
        if (this.height > 0 && this.height <= 400) {
            index = 0;
        } else if (400 < this.height && this.height <= 500) {
            index = 1;
        } else if (500 < this.height && this.height <= 1000) {
            index = 2;
        } else {
            index = 3;
        }

        // Heights are read from this.height at construction time, e.g. a height of 1000 places the
        // two clouds at y 100 and y 300, moving at speeds 30 and 50.
        Sprite cloudSprite1 = new CloudSprite();
        cloudSprite1.setScale(1);
        cloudSprite1.setPosition(0, this.height * 0.1f);
        cloudSprite1.setSpeed(30);
        cloudSprite1.setTextureIndex(0);
        particles.add(cloudSprite1);

        Sprite cloudSprite2 = new CloudSprite();
        cloudSprite2.setScale(1);
        cloudSprite2.setTextureIndex(1);
        cloudSprite2.setPosition(0, this.height * 0.3f);
        cloudSprite2.setSpeed(50);
        particles.add(cloudSprite2);

        // Entry i of layers textures every sprite whose texture index is i, so sprite 1 gets
        // scene_cloud_1 and sprite 2 gets scene_cloud_2.
        layers.clear();
        layers.add(new TextureInfo(R.drawable.scene_cloud_1, 1.0f));
        layers.add(new TextureInfo(R.drawable.scene_cloud_2, 1.0f));
    }

    @Override
    public void draw(GL10 gl) {

        // The call that triggers loading draws nothing; sprites appear from the next call, once
        // loaded is true.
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

        for (int i = 0; i < particles.size(); i++) {
            Sprite particle = particles.get(i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, particle.getTextureId());

            float time2 = 0;
            // Elapsed seconds since this sprite was last drawn, e.g. 16 ms gives 0.016; a sprite
            // never drawn before (last time 0) and any gap over 100 ms both give 0, so clouds do
            // not jump after a pause.
            if (particle.getLastTime() != 0) {
                time2 = (System.currentTimeMillis() - particle.getLastTime()) / 1000f;
                float time3 = System.currentTimeMillis() - particle.getLastTime();
                if (time3 > 100) {
                    time2 = 0;
                }
            }

            // Stamped every frame, in static mode too.
            particle.setLastTime(System.currentTimeMillis());

            if (!staticMode) {
                // Distance is seconds times speed, e.g. 0.016 s at speed 30 moves the sprite 0.48
                // units.
                float step = time2 * particle.getSpeed();
                particle.move(step);
            }
            // The sprite's x and y, together with the scene width and height, become the
            // translation used below.
            float[] pos = GlMatrix.computePosition(particle.getX(), particle
                    .getY(), width, height);

            // 绑定顶点数据
            GLES20.glVertexAttribPointer(positionHandle, 3,
                    GLES20.GL_FLOAT, false,
                    vertices.length, vertexBuffer);

            // push and pop bracket each sprite so its translate and scale do not carry over to the
            // next one.
            GlMatrix.push();
            GlMatrix.translate(pos[0], pos[1], 3);
            GlMatrix.scale(particle.getWidth() / scaleFactor,
                    particle.getHeight() / scaleFactor, 1);

            // Both clouds share the scene-wide alpha.
            GLES20.glUniform1f(alphaHandle, 1.0f * alpha);
            GLES20.glUniformMatrix4fv(matrixHandle, 1,
                    false, GlMatrix.getMatrix(), 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                    indexCount, GLES20.GL_UNSIGNED_SHORT,
                    indexBuffer);
            GlMatrix.pop();
        }
    }

    @Override
    public int loadTexture(GL10 gl) {
        for (TextureInfo info : layers) {
            int textureId = SceneCache.getResourceId(info.resourceId, info.scaleX, info.scaleY, info.variant);
            // A cached id is used only when caching is on and the id is positive; the cached width
            // and height come from getLayerType and getSceneType.
            if (cacheEnabled && textureId > 0) {
                info.textureId = textureId;
                info.width = SceneCache.getLayerType(info.resourceId, info.scaleX, info.scaleY, info.variant);
                info.height = SceneCache.getSceneType(info.resourceId, info.scaleX, info.scaleY, info.variant);
            } else {
                Bitmap bm = TextureLoader.loadBitmap(info.resourceId, info.scaleX, info.scaleY, info.variant);
                textureId = TextureLoader.uploadTexture(bm);
                info.width = bm.getWidth();
                info.height = bm.getHeight();

                // On a miss the new id and bitmap size are stored under the same resource, scale
                // and variant key, so a later load can skip decoding.
                if (cacheEnabled) {
                    SceneCache.putEntry(info.resourceId, info.scaleX, info.scaleY, info.variant, textureId, (int) info.width, (int) info.height);
                }
                // Recycled only after the upload and after its size has been read.
                bm.recycle();

                info.textureId = textureId;
            }
        }

        for (Sprite particle : particles) {
            // Each sprite's texture index must lie within layers, or get throws.
            TextureInfo info = layers.get(particle.getTextureIndex());
            particle.setTextureId(info.textureId);
            // The drawn size is set only on the first load, e.g. width 800, sprite scale 0.5,
            // texture scale 1 gives 400.
            if (firstFrame) {
                float xCent = info.width
                        * particle.getScaleX() / info.scaleX;
                float yCent = info.height
                        * particle.getScaleY() / info.scaleY;
                particle.setSize(xCent, yCent, true);
            }
        }
        // Clearing firstFrame keeps sprite sizes fixed on later reloads.
        firstFrame = false;
        loaded = true;
        return 0;
    }

    @Override
    public String getName() {
        return "bg_fog";
    }

    @Override
    public int getType() {
        return 0;
    }

}
