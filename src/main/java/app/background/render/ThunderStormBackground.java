/*
 * Renders a storm scene: a rain background drawn first, then two cloud sprites and a lightning
 * sprite. The constructor builds sprites and layers, then creates the rain layer with caching off.
 * Each draw forwards to the rain layer, loads textures on the first call, and afterwards draws
 * each sprite through drawSprite. There a cloud whose alpha has just risen past 200 raises the
 * lightning sprite's alpha. Static mode is forwarded to the rain layer so both stop together.
 */
package app.background.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.taltedex.weather.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import app.background.core.GlMatrix;
import app.background.core.TextureLoader;
import app.background.sprite.CloudSprite2;
import app.background.sprite.LightningSprite;
import app.background.sprite.Sprite;
import app.background.sprite.TextureInfo;

public class ThunderStormBackground extends AnimatedBackground {

    private Sprite lightning;
    private ArrayList<Sprite> sprites = new ArrayList<Sprite>();
    private RainBackground rainLayer;
    /**
     * Flipped once at the end of every frame that draws sprites.
     */
    boolean flashOn = true;

    ThunderStormBackground(boolean isDay) {
        setLayerIndex(4);
        initBuffers();
        // Created after initBuffers; the rain layer always loads its own bitmaps, because its
        // cache is disabled.
        rainLayer = new RainBackground(8, isDay);
        rainLayer.setCacheEnabled(false);
    }

    private void initBuffers() {
        // Height picks the scale; only heights above 1000 consult progress, e.g. height 1920 and
        // progress 2.5 give 1.3. Progress 0 or below gives 1.0, and height 0 or below keeps 0.75.
        int speed = 20;
        float scale = 0.75f;
        if (height > 0 && height <= 400) {
            scale = 0.4f;
        } else if (400 < height && height <= 500) {
            scale = 0.6f;
        } else if (500 < height && height <= 1000) {
            scale = 1f;
        } else if (height > 1000) {
            if (progress > 0 && progress <= 1) {
                scale = 0.75f;
            } else if (progress > 1 && progress <= 1.5) {
                scale = 1.0f;
            } else if (progress > 1.5 && progress <= 2) {
                scale = 1.1f;
            } else if (progress > 2 && progress < 3) {
                scale = 1.3f;
            } else if (progress >= 3) {
                scale = 1.5f;
            } else {
                scale = 1.0f;
            }
        }

        sprites.clear();
        Sprite cloud;
        cloud = new CloudSprite2();
        cloud.setPosition(width * 0f, 0f);
        cloud.setAlpha(0);
        cloud.setScale(scale);
        cloud.setTextureIndex(0);
        cloud.setSpeed(speed);
        sprites.add(cloud);
        cloud = new CloudSprite2();
        cloud.setPosition(width * 0f, 0f);
        // Both clouds share position, scale and speed; the second starts at alpha -500, so its
        // fade lags the first by 500 units.
        cloud.setAlpha(0 - 500);
        cloud.setScale(scale);
        cloud.setSpeed(speed);
        cloud.setTextureIndex(1);
        sprites.add(cloud);
        lightning = new LightningSprite();
        lightning.setPosition(0.0f, 0.0f);
        // Lightning receives the screen size, starts transparent and moves with speed -40.
        lightning.setScreenWidth(width);
        lightning.setScreenHeight(height);
        lightning.setTextureIndex(2);
        lightning.setAlpha(0);
        lightning.setSpeed(0 - 40);
        sprites.add(lightning);
        layers.clear();
        layers.add(new TextureInfo(R.drawable.scene_storm_cloud_1, scale));
        layers.add(new TextureInfo(R.drawable.scene_storm_cloud_2, scale));
        // A resource id of -1 marks this layer as generated in loadTexture instead of loaded from
        // a drawable.
        layers.add(new TextureInfo(-1));
    }

    @Override
    public void draw(GL10 gl) {
        // Rain is drawn or loaded before the loaded check, so it runs every frame and sits under
        // the clouds.
        rainLayer.draw(null);
        if (!loaded) {
            loadTexture(gl);
            return;
        }
        GLES20.glUseProgram(programHandle);

        GLES20.glVertexAttribPointer(texCoordHandle, 3, GLES20.GL_FLOAT, false, texCoords.length, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        for (int i = 0; i < sprites.size(); i++) {
            drawSprite(i);
        }
        flashOn = !flashOn;
    }

    @Override
    public int loadTexture(GL10 gl) {
        rainLayer.loadTexture(null);
        for (TextureInfo info : layers) {
            if (info.resourceId == -1) {
                int[] pixels = new int[]{Color.WHITE, Color.BLACK, Color.BLUE};
                // A 1×1 bitmap uses only the first array entry, so lightning gets a single white
                // pixel stretched to width × height.
                Bitmap bitmap = Bitmap.createBitmap(pixels, 1, 1, Bitmap.Config.ARGB_8888);
                info.textureId = TextureLoader.uploadTexture(bitmap);
                info.width = width;
                info.height = height;
                bitmap.recycle();
            } else {
                // Storm layers always decode with variant 0 and bypass SceneCache.
                Bitmap bitmap = TextureLoader.loadBitmap(info.resourceId, info.scaleX, info.scaleY, 0);
                info.textureId = TextureLoader.uploadTexture(bitmap);
                info.width = bitmap.getWidth();
                info.height = bitmap.getHeight();
                bitmap.recycle();
            }
        }

        for (Sprite sprite : sprites) {
            TextureInfo info = layers.get(sprite.getTextureIndex());
            sprite.setTextureId(info.textureId);
            if (firstFrame) {
                sprite.setSize(info.width * sprite.getScaleX() / info.scaleX,
                        info.height * sprite.getScaleY() / info.scaleY, true);
            }
        }
        firstFrame = false;
        loaded = true;
        return 0;
    }

    @Override
    public void setStaticMode(boolean staticMode) {
        super.setStaticMode(staticMode);
        // Guards against a call made before the constructor has assigned rainLayer.
        if (rainLayer != null) {
            rainLayer.setStaticMode(staticMode);
        }
    }

    @Override
    public int getType() {
        return 2131034364;
    }

    @Override
    public String getName() {
        return "bg_thunder_storm";
    }

    private void drawSprite(int i) {
        Sprite sprite = sprites.get(i);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sprite.getTextureId());
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, vertices.length, vertexBuffer);
        GlMatrix.push();
        float[] position = GlMatrix.computePosition(sprite.getX(), sprite.getY(), width, height);
        GlMatrix.translate(position[0], position[1], 3f);
        GlMatrix.scale(sprite.getWidth() / scaleFactor, sprite.getHeight() / scaleFactor, 1.0f);
        // Sprite alpha on the 0..255 scale is normalised and multiplied by the background alpha,
        // e.g. 128 with alpha 1.0 gives about 0.5.
        GLES20.glUniform1f(alphaHandle, sprite.getAlpha() / 255f * alpha);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, GlMatrix.getMatrix(), 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GlMatrix.pop();

        // a cloud crossing the alpha threshold lights up the lightning layer
        if (sprite != lightning && sprite.getAlpha() >= 200 && sprite.getAlpha() - sprite.getFadeOffset() < 200) {
            // Triggers on the step where alpha reaches 200 but alpha minus the fade offset is
            // still below 200, e.g. 210 with offset 15. Lightning then gets a quarter of it, about
            // 52.
            lightning.setAlpha(sprite.getAlpha() / 4);
        }

        if (!staticMode) {
            // Passes 0 instead of elapsed time; any motion comes from the sprite's own move logic
            // each drawn frame.
            sprite.move(0.0f);
        }
    }
}
