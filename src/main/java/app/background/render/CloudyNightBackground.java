/*
 * Night cloud scene in which three CloudSprite instances use cloud layers 0 and 1, with speeds and
 * scales chosen from the screen density held in progress. The first draw only uploads textures and
 * sizes the sprites. Later draws move each sprite by its speed times the seconds since that sprite
 * was last drawn, then draw the shared quad for each sprite.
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
 * 夜间多云
 */
public class CloudyNightBackground extends AnimatedBackground {
    /**
     * Each sprite's texture index is a position in layers, so the two lists must stay in step.
     */
    private ArrayList<Sprite> sprites = new ArrayList<>();

    CloudyNightBackground() {
        setLayerIndex(101);
        initBuffers();
    }

    private void initBuffers() {
        sprites.clear();
        int cloudSize1 = 20;
        float alpha2 = 2f;
        int cloudSize2 = 15;
        float alpha1 = 1.5f;
        // The density bands are above 0 up to 1, above 1 up to 1.5, and otherwise the defaults,
        // which also covers density 0. Density 3 keeps speeds 20 and 15, alpha1 at 1.5 and alpha2
        // at 2.
        if (0 < progress && progress <= 1) {
            alpha1 = 0.8f;
            cloudSize1 = 10;
            alpha2 = 1f;
            cloudSize2 = 8;
        } else if (1 < progress && progress <= 1.5f) {
            cloudSize1 = 15;
            alpha2 = 1.5f;
            cloudSize2 = 10;
            alpha1 = 1.2f;
        }
        Sprite cloudSprite1 = new CloudSprite();
        cloudSprite1.setPosition(0, height * .15f);
        cloudSprite1.setSpeed(cloudSize1);
        cloudSprite1.setScale(alpha1);
        cloudSprite1.setTextureIndex(0);
        sprites.add(cloudSprite1);
        Sprite cloudSprite2 = new CloudSprite();
        cloudSprite2.setPosition(0, height * .35f);
        cloudSprite2.setSpeed(cloudSize2);
        // cloudSprite2's scale stays 1 at every density.
        cloudSprite2.setScale(1f);
        cloudSprite2.setTextureIndex(1);
        sprites.add(cloudSprite2);
        Sprite cloudSprite3 = new CloudSprite();
        cloudSprite3.setPosition(0, 0);
        // cloudSprite3 shares cloudSprite1's texture, speed and scale but sits at y 0, and
        // setOrigin is given -width.
        cloudSprite3.setOrigin(-this.width, 0, true, false);
        cloudSprite3.setSpeed(cloudSize1);
        cloudSprite3.setScale(alpha1);
        cloudSprite3.setTextureIndex(0);
        sprites.add(cloudSprite3);
        // Sprites index this list by position: 0 is scene_cloud_1, 1 is scene_cloud_2 and 2 is
        // scene_cloud_3.
        layers.clear();
        layers.add(new TextureInfo(R.drawable.scene_cloud_1, alpha1));
        layers.add(new TextureInfo(R.drawable.scene_cloud_2, alpha2));
        layers.add(new TextureInfo(R.drawable.scene_cloud_3, alpha2));
    }

    @Override
    public void draw(GL10 gl) {
        if (!loaded) {
            loadTexture(gl);
            return;
        }
        GLES20.glUseProgram(this.programHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 3, GLES20.GL_FLOAT, false, texCoords.length, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        for (int i = 0; i < sprites.size(); i++) {
            Sprite sprite = sprites.get(i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sprite.getTextureId());
            float mixed;
            // Timing is per sprite, measured from that sprite's own last draw. A gap over 100 ms,
            // or no earlier draw, gives 0, so nothing jumps. A 20 ms gap at speed 15 moves 15 ×
            // 0.02 = 0.3.
            if (sprite.getLastTime() != 0) {
                mixed = (System.currentTimeMillis() - sprite.getLastTime()) / 1000f;
                if (System.currentTimeMillis() - sprite.getLastTime() > 100) {
                    mixed = 0;
                }
            } else {
                mixed = 0;
            }
            sprite.setLastTime(System.currentTimeMillis());
            if (!this.staticMode) {
                sprite.move(mixed * sprite.getSpeed());
            }
            // World coordinates to screen coordinates
            float[] pos = GlMatrix.computePosition(sprite.getX(), sprite.getY(), this.width, this.height);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, vertices.length, vertexBuffer);
            GlMatrix.push();
            GlMatrix.translate(pos[0], pos[1], 3);
            // The z factor of -5 multiplies a z of 0, so the quad stays flat.
            GlMatrix.scale(sprite.getWidth() / this.scaleFactor, sprite.getHeight() / this.scaleFactor, -5);
            GLES20.glUniform1f(alphaHandle, 1 * alpha);
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, GlMatrix.getMatrix(), 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GlMatrix.pop();
        }
    }

    @Override
    public int loadTexture(GL10 gl) {
        // A cached id above 0 reuses the stored size. Otherwise the bitmap is decoded, uploaded,
        // cached when caching is enabled, and recycled.
        for (TextureInfo layer : layers) {
            int id = SceneCache.getResourceId(layer.resourceId , layer.scaleX, layer.scaleY, layer.variant);
            if (cacheEnabled && id > 0) {
                layer.textureId = id;
                layer.width = SceneCache.getLayerType(layer.resourceId , layer.scaleX, layer.scaleY, layer.variant);
                layer.height = SceneCache.getSceneType(layer.resourceId , layer.scaleX, layer.scaleY, layer.variant);
            } else {
                Bitmap bitmap = TextureLoader.loadBitmap(layer.resourceId ,layer.scaleX,layer.scaleY,layer.variant);
                layer.textureId = TextureLoader.uploadTexture(bitmap);
                layer.width = bitmap.getWidth();
                layer.height = bitmap.getHeight();
                if (cacheEnabled) SceneCache.putEntry(layer.resourceId ,layer.scaleX,layer.scaleY,layer.variant,layer.textureId, (int) layer.width, (int) layer.height);
                bitmap.recycle();
            }
        }
        for (int i = 0; i < sprites.size(); i++) {
            Sprite sprite = sprites.get(i);
            TextureInfo layer = layers.get(sprite.getTextureIndex());
            sprite.setTextureId(layer.textureId);
            // Sizes are fixed on the first load only. A reload after reset reassigns texture ids
            // but keeps the sizes.
            if (firstFrame) {
                sprite.setSize(layer.width * sprite.getScaleX() / layer.scaleX, layer.height * sprite.getScaleY() / layer.scaleY, true);
            }
        }
        firstFrame = false;
        // Once this is true, draw stops calling loadTexture and renders instead; without it, every
        // call would reload and draw nothing.
        loaded = true;
        return 0;
    }

    @Override
    public String getName() {
        return "bg_cloudy_night";
    }

    @Override
    public int getType() {
        return 0;
    }
}
