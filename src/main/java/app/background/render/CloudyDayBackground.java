/*
 * Daytime cloud scene in which four CloudSprite instances drift over three cloud textures, with
 * scale, speed and placement chosen by screen height. The first draw only uploads textures, from
 * SceneCache when possible, and gives each sprite its texture id and pixel size. Later draws move
 * every sprite by speed times the seconds since the previous frame, then draw the shared quad once
 * per sprite with that sprite's translate and scale.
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
 * 白天多云
 */

public class CloudyDayBackground extends AnimatedBackground {
    /**
     * Sprites are drawn in list order. Each sprite's texture index is a position in layers, so the
     * two lists must stay in step.
     */
    private ArrayList<Sprite> clouds = new ArrayList<>();
    /**
     * Holds the time of the previous draw and is shared by all sprites; 0 means no frame has been
     * drawn yet.
     */
    private long lastFrameTime = 0;

    CloudyDayBackground() {
        setLayerIndex(1);
        initBuffers();
    }

    private void initBuffers() {
        clouds.clear();
        int cloudSize1 = 30;
        int cloudSize2 = 25;
        int cloudSize3 = 15;
        float alpha1 = 0.4f;
        float alpha2 = 0.7f;
        float alpha3 = 1f;
        float pos1 = .12f;
        float pos2 = .36f;
        // The height bands are 1–400, 401–500, 501–1000, and everything else including 0. A
        // 1920-pixel-high screen takes the last band, giving alpha1, alpha2 and alpha3 all 1 and
        // speeds 30, 25 and 15.
        if (0 < this.height && this.height <= 400) {
            alpha2 = 0.3f;
            pos2 = .32f;
            pos1 = .15f;
            alpha3 = 0.4f;
        } else if (400 < this.height && this.height <= 500) {
            alpha1 = 0.6f;
            alpha2 = 0.6f;
            cloudSize1 = 20;
            cloudSize3 = 8;
            cloudSize2 = 15;
            pos1 = .15f;
            alpha3 = 0.8f;
        } else if (500 < this.height && this.height <= 1000) {
            alpha1 = 0.7f;
            cloudSize1 = 25;
            cloudSize3 = 12;
            cloudSize2 = 20;
            alpha3 = 0.7f;
        } else {
            alpha1 = 1f;
            alpha2 = 1f;
        }
        Sprite cloud1 = new CloudSprite();
        cloud1.setPosition(0, 0);
        cloud1.setScale(alpha1);
        cloud1.setSpeed(cloudSize1);
        cloud1.setTextureIndex(0);
        clouds.add(cloud1);
        Sprite cloud2 = new CloudSprite();
        cloud2.setPosition(-8, this.height * pos1);
        cloud2.setFlip(true, false);
        cloud2.setSpeed(cloudSize2);
        cloud2.setTextureIndex(1);
        cloud2.setScale(alpha2);
        clouds.add(cloud2);
        Sprite cloud3 = new CloudSprite();
        cloud3.setPosition(-25, pos2 * this.height);
        cloud3.setFlip(true, false);
        cloud3.setSpeed(cloudSize3);
        cloud3.setScale(alpha3);
        cloud3.setTextureIndex(2);
        clouds.add(cloud3);
        Sprite cloud4 = new CloudSprite();
        cloud4.setPosition(-8, pos1 * this.height);
        // cloud4 reuses cloud2's texture, speed, scale and y, but setOrigin is given -width, one
        // screen width to the left.
        cloud4.setOrigin(-width, 0, true, false);
        cloud4.setSpeed(cloudSize2);
        cloud4.setScale(alpha2);
        cloud4.setTextureIndex(1);
        clouds.add(cloud4);
        // The order matters because sprites index this list: 0 is scene_cloud_3, 1 is
        // scene_cloud_1 and 2 is scene_cloud_2.
        layers.clear();
        layers.add(new TextureInfo(R.drawable.scene_cloud_3, alpha2));
        layers.add(new TextureInfo(R.drawable.scene_cloud_1, alpha1));
        layers.add(new TextureInfo(R.drawable.scene_cloud_2, alpha3));
    }

    @Override
    public void draw(GL10 gl) {
        // The loading call draws nothing, so the clouds first appear on the next call.
        if (!loaded) {
            loadTexture(gl);
            return;
        }
        GLES20.glUseProgram(programHandle);
        GLES20.glVertexAttribPointer(this.texCoordHandle, 3, GLES20.GL_FLOAT, false, vertices.length, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        float mixed;
        // A gap over 300 ms, or the first frame, gives 0, so clouds do not jump after a pause. A
        // 16 ms gap moves a speed-30 sprite by 30 × 0.016 = 0.48.
        if (this.lastFrameTime != 0) {
            mixed = (System.currentTimeMillis() - lastFrameTime) / 1000f;
            if (System.currentTimeMillis() - lastFrameTime > 300) {
                mixed = 0;
            }
        } else {
            mixed = 0;
        }
        // Clamps the negative value that a wall clock moved backwards would give.
        mixed = Math.max(0, mixed);
        this.lastFrameTime = System.currentTimeMillis();
        for (int i = 0; i < clouds.size(); i++) {
            Sprite cloud = clouds.get(i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cloud.getTextureId());
            cloud.setLastTime(System.currentTimeMillis());
            if (!this.staticMode) {
                cloud.move(cloud.getSpeed() * mixed);
            }
            float[] pos = GlMatrix.computePosition(cloud.getX(), cloud.getY(), this.width, this.height);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, vertices.length, vertexBuffer);
            GlMatrix.push();
            GlMatrix.translate(pos[0], pos[1], 3);
            // The vertices already carry scaleFactor/width, so dividing by scaleFactor here
            // cancels it, and the drawn size follows the sprite size alone.
            GlMatrix.scale(cloud.getWidth() / this.scaleFactor, cloud.getHeight() / this.scaleFactor, 1);
            GLES20.glUniform1f(alphaHandle, 1 * alpha);
            // The matrix is uploaded after translate and scale so this sprite's transform applies.
            // pop then restores the matrix for the next sprite.
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, GlMatrix.getMatrix(), 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GlMatrix.pop();
        }
    }

    @Override
    public int loadTexture(GL10 gl) {
        for (TextureInfo layer : layers) {
            // A cached id above 0 reuses the texture and its stored size without decoding.
            // Otherwise the bitmap is decoded, uploaded, cached when caching is enabled, and
            // recycled, since GL holds its pixels after upload.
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
        for (int i = 0; i < clouds.size(); i++) {
            Sprite cloud = clouds.get(i);
            TextureInfo layer = layers.get(cloud.getTextureIndex());
            cloud.setTextureId(layer.textureId);
            // Sizes are set only on the first load, as texture size times sprite scale divided by
            // layer scale. For example, width 400, sprite scale 1 and layer scale 0.5 give 800.
            if (firstFrame) {
                cloud.setSize(layer.width * cloud.getScaleX() / layer.scaleX, layer.height * cloud.getScaleY() / layer.scaleY, true);
            }
        }
        loaded = true;
        firstFrame = false;
        return 0;
    }

    @Override
    public String getName() {
        return "bg_cloudy_day";
    }

    @Override
    public int getType() {
        return 0;
    }
}
