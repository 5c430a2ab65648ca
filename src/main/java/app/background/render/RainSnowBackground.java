/*
 * Draws rain or snow as 44 falling flake sprites in four groups, each group with its own texture,
 * scale and speed; the rain flag only selects the scene name. The constructor measures the first
 * rain bitmap, then places flakes at coordinates drawn without replacement from shared pools of
 * free x and y values. It also builds a four-entry layers list whose positions match the flakes'
 * texture indexes. The first draw call loads textures and then draws in the same call, and every
 * frame moves each flake by its own elapsed time before rendering it as a textured quad.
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
import app.background.sprite.FlakeSprite;
import app.background.sprite.Sprite;
import app.background.sprite.TextureInfo;

/**
 * 雨雪效果
 */
public class RainSnowBackground extends AnimatedBackground {

    /**
     * Drawn in list order: 3 flakes on layer 0, 6 on layer 1, 15 on layer 2 and 20 on layer 3.
     */
    private ArrayList<Sprite> flakes = new ArrayList<Sprite>();

    /**
     * Free x values not yet handed out; created lazily and refilled only when empty.
     */
    private ArrayList<Integer> freeXs;

    /**
     * Free y values, kept apart from freeXs, so x and y are picked independently.
     */
    private ArrayList<Integer> freeYs;
    /**
     * Selects bg_rain or bg_snow in getName.
     */
    boolean rain = true;

    RainSnowBackground(boolean rain) {
        this.rain = rain;
        setLayerIndex(5);
        initParticles();
    }

    private void initParticles() {
        // Clearing keeps a repeated call from doubling the flakes; the pools are not reset, so any
        // values left over carry into the next placement.
        flakes.clear();

        // These bitmaps are decoded and recycled right away; only the first one's size is read.
        Bitmap bitmap1 = TextureLoader.loadBitmap(R.drawable.scene_sleet_rain_1, 0.8f, 1.3f, 0);
        int flakeWidth = bitmap1.getWidth();
        int flakeHeight = bitmap1.getHeight();
        bitmap1.recycle();

        Bitmap bitmap11 = TextureLoader.loadBitmap(R.drawable.scene_sleet_rain_2, 0.8f, 1.3f, 0);
        bitmap11.recycle();

        Bitmap bitmap2 = TextureLoader.loadBitmap(R.drawable.scene_sleet_snow_1, 1.0f, 1.0f, 0);
        bitmap2.recycle();

        Bitmap bitmap22 = TextureLoader.loadBitmap(R.drawable.scene_sleet_snow_2, 1.0f, 1.0f, 0);
        bitmap22.recycle();

        Bitmap bitmap3 = TextureLoader.loadBitmap(R.drawable.scene_sleet_snow_3, 1.0f, 1.0f, 0);
        bitmap3.recycle();


        // Upper bounds for the first group, e.g. width 1080 and flakeWidth 60 give maxX 1020.
        int maxX = this.width - flakeWidth;
        int maxY = this.height - flakeHeight;

        // This call fills the empty pools with flakeWidth..maxX and flakeHeight..maxY. Later
        // initBuffers calls draw from what remains there and switch to the full screen range only
        // once a pool runs empty.
        for (int i = 0; i < 3; i++) {
            // First group: 3 flakes at scale 0.8 x 1.3 and speed 1200 on layer 0; the repeated
            // setTextureIndex(0) leaves the index at 0.
            Sprite flake = new FlakeSprite();
            int[] location = randomPositionInRange(flakeWidth, flakeHeight, maxX, maxY);
            flake.setPosition(location[0], location[1]);
            flake.setScaleX(0.8f);
            flake.setScaleY(1.3f);
            flake.setTextureIndex(0);
            flake.setSpeed(1200);
            flake.setTextureIndex(0);
            flakes.add(flake);
        }
        for (int i = 0; i < 6; i++) {
            Sprite flake = new FlakeSprite();
            int[] location = initBuffers();
            flake.setPosition(location[0], location[1]);
            flake.setScaleX(0.8f);
            flake.setScaleY(1.3f);
            flake.setTextureIndex(0);
            flake.setSpeed(1000);
            // The later setTextureIndex(1) replaces the 0 set above, so these 6 flakes at speed
            // 1000 use layer 1 (scene_sleet_rain_2).
            flake.setTextureIndex(1);
            flakes.add(flake);
        }
        for (int i = 0; i < 15; i++) {
            Sprite flake = new FlakeSprite();
            int[] location = initBuffers();
            flake.setPosition(location[0], location[1]);
            flake.setScale(1);
            flake.setTextureIndex(0);
            flake.setSpeed(800);
            // These 15 flakes at scale 1 and speed 800 end up on layer 2 (scene_sleet_snow_1).
            flake.setTextureIndex(2);
            flakes.add(flake);
        }
        for (int i = 0; i < 20; i++) {
            Sprite flake = new FlakeSprite();
            int[] location = initBuffers();
            flake.setPosition(location[0], location[1]);
            // Only scaleX is set for this group, so scaleY keeps whatever FlakeSprite starts with;
            // the 20 flakes at speed 600 use layer 3 (scene_sleet_snow_3).
            flake.setScaleX(1);
            flake.setTextureIndex(0);
            flake.setSpeed(600);
            flake.setTextureIndex(3);
            flakes.add(flake);
        }


        // Entry i must stay at position i for flakes with texture index i; scene_sleet_snow_2,
        // decoded above, has no layer here.
        layers.clear();
        layers.add(new TextureInfo(R.drawable.scene_sleet_rain_1, 0.8f, 1.3f));
        layers.add(new TextureInfo(R.drawable.scene_sleet_rain_2, 0.8f, 1.3f));
        layers.add(new TextureInfo(R.drawable.scene_sleet_snow_1));
        layers.add(new TextureInfo(R.drawable.scene_sleet_snow_3));
    }

    @Override
    public void draw(GL10 gl) {
        // Unlike the other scenes, loading and the first draw happen in the same call.
        if (!loaded) {
            loadTexture(gl);
            loaded = true;
        }
        // Add program to OpenGL environment
        GLES20.glUseProgram(programHandle);



        // Prepare the triangle coordinate data
        GLES20.glVertexAttribPointer(positionHandle, 3,
                GLES20.GL_FLOAT, false,
                vertices.length, vertexBuffer);

        // Position data is bound once above, before the loop, because every flake reuses the same
        // quad.
        GLES20.glVertexAttribPointer(texCoordHandle, 3,
                GLES20.GL_FLOAT, false,
                texCoords.length, texCoordBuffer);

        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // Set the renderBg texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);



        for (int i = 0; i < flakes.size(); i++) {
            Sprite flake = flakes.get(i);

            float time = 0;
            // Per-flake elapsed seconds, 0 on a flake's first frame and after any gap over 100 ms;
            // e.g. 16 ms at speed 1200 moves a flake 19.2 units.
            if (flake.getLastTime() != 0) {
                time = (System.currentTimeMillis() - flake.getLastTime()) / 1000f;
                float time2 = System.currentTimeMillis() - flake.getLastTime();
                if (time2 > 100) {
                    time = 0;
                }
            }

            flake.setLastTime(System.currentTimeMillis());

            if (!staticMode) {
                float step = time * flake.getSpeed();
                flake.move(step);
            }

            // The flake's x and y, together with the scene width and height, become the
            // translation applied below.
            float[] pos = GlMatrix.computePosition(flake.getX(), flake
                    .getY(), width, height);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, flake.getTextureId());

            GlMatrix.push();
            GlMatrix.translate(pos[0], pos[1], 3);
            GlMatrix.scale(flake.getWidth() / scaleFactor,
                    flake.getHeight() / scaleFactor, 1);

            // All flakes share the scene-wide alpha.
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
            // A positive cached id is reused only when caching is on; otherwise the bitmap is
            // decoded, uploaded, cached if enabled, and recycled after its size is read.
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

        for (Sprite particle : flakes) {
            // Each flake's texture index must lie within the four layers.
            TextureInfo info = layers.get(particle.getTextureIndex());
            particle.setTextureId(info.textureId);
            // The drawn size is set only on the first load, as width * sprite scaleX / texture scaleX.
            if (firstFrame) {
                float xCent = info.width
                        * particle.getScaleX() / info.scaleX;
                float yCent = info.height
                        * particle.getScaleY() / info.scaleY;
                particle.setSize(xCent, yCent, true);
            }
        }

        // Clearing firstFrame keeps flake sizes fixed on any later reload.
        firstFrame = false;
        loaded = true;
        return 0;
    }

    // Takes a random unused x and y from the pools, refilling each pool with the whole screen range when empty
    public int[] initBuffers() {
        // Each call removes the values it picks, so no two positions share an x or a y until a
        // pool is refilled.
        int[] location = new int[2];
        if (freeXs == null) {
            freeXs = new ArrayList<Integer>();
        }
        if (freeXs.size() == 0) {
            // Refills with 0..width inclusive, e.g. width 1080 gives 1081 values, so the pool is
            // never empty for a width of 0 or more.
            for (int i = 0; i < this.width + 1; i++) {
                freeXs.add(i);
            }
        }
        if (freeYs == null) {
            freeYs = new ArrayList<Integer>();
        }
        if (freeYs.size() == 0) {
            for (int i = 0; i < this.height + 1; i++) {
                freeYs.add(i);
            }
        }
        int lengthY = freeYs.size();
        int lengthX = freeXs.size();
        // Math.random() is below 1, so each index falls in 0..length-1.
        int xIndex = (int) (Math.random() * lengthX);
        int yIndex = (int) (Math.random() * lengthY);

        location[0] = freeXs.get(xIndex);
        location[1] = freeYs.get(yIndex);
        // remove(int) removes by position, not by value, because xIndex is a primitive int.
        freeXs.remove(xIndex);
        freeYs.remove(yIndex);
        return location;
    }

    @Override
    public String getName() {
        return rain ? "bg_rain" : "bg_snow";
    }

    // Like initBuffers, but empty pools are refilled with the given start..end ranges
    public int[] randomPositionInRange(int xStart, int yStart, int width, int height) {
        // The width and height parameters shadow the fields and act as inclusive upper bounds,
        // e.g. xStart 60 and width 1020 give 961 values. If width is below xStart, the loop adds
        // nothing and freeXs.get throws IndexOutOfBoundsException.
        int[] location = new int[2];
        if (freeXs == null) {
            freeXs = new ArrayList<Integer>();
        }
        if (freeXs.size() == 0) {
            for (int i = xStart; i < width + 1; i++) {
                freeXs.add(i);
            }
        }
        if (freeYs == null) {
            freeYs = new ArrayList<Integer>();
        }
        if (freeYs.size() == 0) {
            for (int i = yStart; i < height + 1; i++) {
                freeYs.add(i);
            }
        }
        int lengthY = freeYs.size();
        int lengthX = freeXs.size();
        int xIndex = (int) (Math.random() * lengthX);
        int yIndex = (int) (Math.random() * lengthY);

        // Picked values are removed below, just as in initBuffers, so this call and that one share
        // one set of pools.
        location[0] = freeXs.get(xIndex);
        location[1] = freeYs.get(yIndex);
        freeXs.remove(xIndex);
        freeYs.remove(yIndex);
        return location;
    }

    @Override
    public int getType() {
        return 0;
    }
}
