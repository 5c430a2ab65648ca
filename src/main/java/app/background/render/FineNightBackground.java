/*
 * Builds a night-sky scene from one fixed sprite, four groups of fading particle sprites and two
 * flash sprites, all drawn as textured quads. The sprites list and the layers list are linked by
 * texture index: each sprite's index selects the layer that supplies its texture and base size.
 * The first draw call only loads textures through loadTexture and returns without drawing. Later
 * calls move each sprite by the time since its previous draw and draw it with the shared shader
 * handles and buffers inherited from AnimatedBackground.
 */
package app.background.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.taltedex.weather.R;
import com.taltedex.weather.background.SceneCache;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import app.background.core.GlMatrix;
import app.background.core.TextureLoader;
import app.background.sprite.FlashSprite;
import app.background.sprite.ParticleSprite;
import app.background.sprite.Sprite;
import app.background.sprite.TextureInfo;

public class FineNightBackground extends AnimatedBackground {

    /**
     * Drawn in list order, so later entries paint over earlier ones; each entry's texture index
     * must be a valid position in layers.
     */
    private ArrayList<Sprite> sprites = new ArrayList<Sprite>();
    /**
     * loadTexture gives these sprites textures and sizes the same way as sprites, but draw does
     * not iterate them.
     */
    private ArrayList<Sprite> extraSprites = new ArrayList<Sprite>();

    FineNightBackground() {
        setLayerIndex(100);
        // Runs at construction, so positions and scales use the width, height and progress values
        // in effect at that moment.
        initBuffers();
    }

    private void initBuffers() {
        sprites.clear();
        extraSprites.clear();
        if (height > 0 && height <= 400) {
        } else if (400 < height && height <= 500) {
        } else if (500 < height && height <= 1000) {
        } else if (height > 1000) {
        }
        // A progress in (0, 1] gives scale 0.8 and sizeFactor 0.5, (1, 1.5] keeps scale 1.0 with
        // sizeFactor 0.6, and above 1.5 gives scale 1.2; zero or negative keeps both at 1.0.
        // sizeFactor reaches only the meteor layer.
        float scale = 1.0f;
        float sizeFactor = 1.0f;
        if (progress > 0 && progress <= 1) {
            sizeFactor = 0.5f;
            scale = 0.8f;
        } else if (progress > 1 && progress <= 1.5) {
            sizeFactor = 0.6f;
        } else if (progress > 1.5) {
            scale = 1.2f;
        }
        Sprite cloud;
        Sprite sprite;
        int fadeSpeed;
        int alpha;
        int x;
        int y;
        // Plain Sprite on texture 0 at 65% across and 17% down, e.g. (702, 326.4) on a 1080×1920
        // surface.
        cloud = new Sprite();
        cloud.setPosition(width * 0.65f, height * 0.17f);
        cloud.setTextureIndex(0);
        sprites.add(cloud);
        // The four particle loops add 12, 10, 6 and 6 sprites on textures 1 to 4, with speeds 2,
        // 5, 3 and 3.
        for (int i = 0; i < 12; i++) {
            sprite = new ParticleSprite();
            x = new Random().nextInt(width);
            // Particles land in the upper half; nextInt needs a positive bound, so width must be
            // at least 1 and height at least 2 or this throws.
            y = new Random().nextInt(height / 2);
            // A random start in 0..254 puts each particle at a different point of its fade.
            alpha = new Random().nextInt(255);
            fadeSpeed = 2;
            sprite.setAlpha(alpha);
            sprite.setSpeed(fadeSpeed);
            sprite.setScale(scale);
            sprite.setPosition(x, y);
            sprite.setTextureIndex(1);
            sprites.add(sprite);
        }
        for (int i = 0; i < 10; i++) {
            sprite = new ParticleSprite();
            x = new Random().nextInt(width);
            y = new Random().nextInt(height / 2);
            alpha = new Random().nextInt(255);
            fadeSpeed = 5;
            sprite.setAlpha(alpha);
            sprite.setSpeed(fadeSpeed);
            sprite.setScale(scale);
            sprite.setPosition(x, y);
            sprite.setTextureIndex(2);
            sprites.add(sprite);
        }
        for (int i = 0; i < 6; i++) {
            sprite = new ParticleSprite();
            x = new Random().nextInt(width);
            y = new Random().nextInt(height / 2);
            alpha = new Random().nextInt(255);
            fadeSpeed = 3;
            sprite.setAlpha(alpha);
            sprite.setSpeed(fadeSpeed);
            sprite.setScale(scale);
            sprite.setPosition(x, y);
            sprite.setTextureIndex(3);
            sprites.add(sprite);
        }
        for (int i = 0; i < 6; i++) {
            sprite = new ParticleSprite();
            x = new Random().nextInt(width);
            y = new Random().nextInt(height / 2);
            alpha = new Random().nextInt(255);
            fadeSpeed = 3;
            sprite.setAlpha(alpha);
            sprite.setSpeed(fadeSpeed);
            sprite.setScale(scale);
            sprite.setPosition(x, y);
            sprite.setTextureIndex(4);
            sprites.add(sprite);
        }
        for (int i = 0; i < 2; i++) {
            Sprite flash = new FlashSprite();
            x = new Random().nextInt(width);
            // y falls in [-height/10, height/4 - height/10), e.g. height 1920 gives nextInt(480) -
            // 192, so -192..287; height must be at least 4.
            y = new Random().nextInt(height / 4) - height / 10;
            flash.setScale(scale);
            flash.setDuration(900.0f);
            // Each flash starts a whole number of screens to the left, e.g. width 1080 and x 500
            // give -580 for i=0 and -1580 for i=1.
            flash.setPosition(x - width * (i + 1), y);
            flash.setInterval(75);
            flash.setSpeed(10);
            flash.setAlpha(0);
            flash.setTextureIndex(5);
            sprites.add(flash);
        }
        // Layer order is the texture-index contract: entries 0..5 match the indices set above, so
        // scene_night_3 appears twice to serve indices 0 and 1.
        layers.clear();
        layers.add(new TextureInfo(R.drawable.scene_night_3, scale));
        layers.add(new TextureInfo(R.drawable.scene_night_3, scale));
        layers.add(new TextureInfo(R.drawable.scene_night_4, scale));
        layers.add(new TextureInfo(R.drawable.scene_night_2, scale));
        layers.add(new TextureInfo(R.drawable.scene_night_1, scale));
        // Meteor layer is scaled by sizeFactor on both axes and carries variant 165.
        layers.add(new TextureInfo(R.drawable.scene_meteor, sizeFactor, sizeFactor, 165));
    }

    @Override
    public void draw(GL10 gl) {

        // loaded is set only by loadTexture, so the first frame only uploads textures and draws
        // nothing.
        if (!loaded) {
            loadTexture(gl);
            return;
        }
        GLES20.glUseProgram(programHandle);

        GLES20.glVertexAttribPointer(texCoordHandle, 3, GLES20.GL_FLOAT, false, texCoords.length, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        for (int i = 0; i < sprites.size(); i++) {
            Sprite sprite = sprites.get(i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sprite.getTextureId());
            // dt is seconds since this sprite's last draw, e.g. 16 ms gives 0.016, and with speed
            // 5 move(0.08). It is 0 on the first draw (lastTime 0) and after gaps over 100 ms, so
            // sprites do not jump after a pause.
            float dt = 0;
            if (sprite.getLastTime() != 0) {
                dt = (System.currentTimeMillis() - sprite.getLastTime()) / 1000f;
                if (System.currentTimeMillis() - sprite.getLastTime() > 100) {
                    dt = 0;
                }
            }
            // Stamped even in static mode, so leaving static mode does not count the frozen time.
            sprite.setLastTime(System.currentTimeMillis());
            if (!staticMode) {
                sprite.move(dt * sprite.getSpeed());
            }

            float[] position = GlMatrix.computePosition(sprite.getX(), sprite.getY(), width, height);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, vertices.length, vertexBuffer);
            GlMatrix.push();
            GlMatrix.translate(position[0], position[1], 3f);
            GlMatrix.scale(sprite.getWidth() / scaleFactor, sprite.getHeight() / scaleFactor, -5.0f);
            // Uses the background-wide alpha, not the sprite's own alpha.
            GLES20.glUniform1f(alphaHandle, alpha * 1.0f);
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, GlMatrix.getMatrix(), 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GlMatrix.pop();
        }
    }

    @Override
    public int loadTexture(GL10 gl) {
        // When caching is on and SceneCache reports a non-negative id, the layer reuses it with
        // its cached dimensions. Otherwise the bitmap is decoded and uploaded, its size recorded,
        // the entry stored in the cache when enabled, and the bitmap recycled.
        for (TextureInfo info : layers) {
            int resourceId = SceneCache.getResourceId(info.resourceId, info.scaleX, info.scaleY, info.variant);
            if (cacheEnabled && resourceId >= 0) {
                info.textureId = resourceId;
                info.width = SceneCache.getLayerType(info.resourceId, info.scaleX, info.scaleY, info.variant);
                info.height = SceneCache.getSceneType(info.resourceId, info.scaleX, info.scaleY, info.variant);
            } else {
                Bitmap bitmap = TextureLoader.loadBitmap(info.resourceId, info.scaleX, info.scaleY, info.variant);
                info.textureId = TextureLoader.uploadTexture(bitmap);
                info.width = bitmap.getWidth();
                info.height = bitmap.getHeight();
                if (cacheEnabled) {
                    SceneCache.putEntry(info.resourceId, info.scaleX, info.scaleY,
                            info.variant, info.textureId, (int) info.width, (int) info.height);
                }
                // Recycled only after its width and height were read and its pixels uploaded.
                bitmap.recycle();
            }
        }

        for (Sprite sprite : sprites) {
            TextureInfo info = layers.get(sprite.getTextureIndex());
            sprite.setTextureId(info.textureId);
            if (firstFrame) {
                // Size is texture pixels × sprite scale ÷ layer scale, e.g. a 400 px texture
                // loaded at 0.8 for a sprite scaled 0.8 gives 400. It is set only on the first
                // load, so later reloads keep current sizes.
                sprite.setSize(info.width * sprite.getScaleX() / info.scaleX,
                        info.height * sprite.getScaleY() / info.scaleY, true);
            }
        }

        for (Sprite sprite : extraSprites) {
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
    public int getType() {
        return 0;
    }

    @Override
    public String getName() {
        return "bg_fine_night";
    }

}
