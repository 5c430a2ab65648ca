/*
 * Builds and animates a rain overlay drawn as textured quads with OpenGL ES 2.0. The constructor
 * reads drop counts, speeds and scales for the weather type, then creates one sprite per drop at a
 * random pixel position. Each sprite's texture index selects an entry in the inherited layers
 * list. On the first draw, loadTexture uploads or reuses each layer's texture and sizes the
 * sprites. Each draw then moves every drop by elapsed time times its speed and draws it with the
 * shared program, buffers and GlMatrix stack.
 */
package app.background.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.background.core.GlMatrix;
import app.background.core.TextureLoader;
import app.background.sprite.CloudSprite;
import app.background.sprite.Sprite;
import app.background.sprite.TextureInfo;
import app.weather.ScaleConfig;

import com.taltedex.weather.App;
import com.taltedex.weather.R;
import com.taltedex.weather.background.SceneCache;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class RainBackground extends AnimatedBackground {

    /**
     * Only affects getName, which chooses between the day and night scene names.
     */
    boolean isDay = true;
    /**
     * One sprite per raindrop; each sprite's texture index must be a valid position in layers.
     */
    private ArrayList<Sprite> particles = new ArrayList<>();
    /**
     * Pixel columns not yet handed out by initBuffers; yPool does the same for rows.
     */
    private ArrayList<Integer> xPool;
    private ArrayList<Integer> yPool;

    /**
     * initParticles runs inside the constructor, so initBuffers sees whatever width and height the
     * base class holds at that point.
     */
    RainBackground(int typeIndex, boolean isDay) {

        this.isDay = isDay;

        setLayerIndex(typeIndex);

        initParticles(typeIndex);

    }


    private void initParticles(int type) {

        // 配置初始值
        ScaleConfig config = ScaleConfig.getInstance(App.getAppContext());

        // Types 7 to 10 each have their own parameter map; any other type, or a getter returning
        // null, falls back to the heavy-rain parameters.
        HashMap<String, Object> params = null;
        switch (type) {
            case 7:
                params = config.getHeavyRainParams();
                break;
            case 8:
                params = config.getRainLightningParams();
                break;
            case 9:
                params = config.getStormParams();
                break;
            case 10:
                params = config.getTrafficRainParams();
                break;
        }
        if (params == null) {
            params = config.getHeavyRainParams();
        }
        // Each cast unboxes a map value, so the keys must be present and hold an Integer or Float
        // of the matching kind.
        int largeCnt = (int) params.get("largeRainNum");
        int mediumCnt = (int) params.get("mediumRainNum");
        int tinyCnt = (int) params.get("tinyRainNum");
        int largeSpeed = (int) params.get("largeRainSpeed");
        int mediumSpeed = (int) params.get("mediumRainSpeed");
        int tinySpeed = (int) params.get("tinyRainSpeed");
        float rainScaleX = (float) params.get("rainScaleX");
        float rainScaleY = (float) params.get("rainScaleY");
        // Compound assignment on an int truncates the product: a speed of 25 becomes 20, and a
        // speed of 13 becomes 10.4, which is stored as 10.
        largeSpeed *= 0.8f;
        mediumSpeed *= 0.8f;
        tinySpeed *= 0.8f;

        // Only for type 7, drops are shortened and the medium and tiny counts are cut, for example
        // 50 medium drops become 40.
        if (type == 7) {

            // 缩短雨滴，降低中雨和小雨的密度
            rainScaleY *= 0.8f;
            mediumCnt *= 0.8;
            tinyCnt *= 0.8;

        }


        Math.random();

        // 两种大雨混合
        int halfLarge = largeCnt / 2;

        // First large group uses layer 0 at the base large speed.
        for (int j = 0; j < halfLarge; j++) {

            Sprite cloud = new CloudSprite();
            int[] xy = initBuffers();
            cloud.setPosition(xy[0], xy[1]);

            cloud.setScaleX(rainScaleX);
            cloud.setScaleY(rainScaleY);

            cloud.setTextureIndex(0);
            cloud.setSpeed((float) largeSpeed);
            cloud.setTextureIndex(0);
            // All drops share a -90 degree rotation, the same angle used for every sprite in this
            // file.
            cloud.setRotation(-90);

            particles.add(cloud);
        }

        // Second large group uses layer 1 and moves faster than the first.
        for (int j = 0; j < halfLarge; j++) {

            Sprite cloud = new CloudSprite();
            int[] xy = initBuffers();
            cloud.setPosition(xy[0], xy[1]);

            cloud.setScaleX(rainScaleX);
            cloud.setScaleY(rainScaleY);

            cloud.setTextureIndex(0);
            // The speed is 1.5 times the large speed, truncated to an int: 20 gives 30, and 15
            // gives 22.5, which becomes 22.
            cloud.setSpeed((float) (int) (largeSpeed * 1.5f));
            cloud.setTextureIndex(1);
            cloud.setRotation(-90);

            particles.add(cloud);
        }


        // Medium drops use layer 2.
        for (int j = 0; j < mediumCnt; j++) {

            Sprite cloud = new CloudSprite();
            int[] xy = initBuffers();
            cloud.setPosition(xy[0], xy[1]);

            cloud.setScaleX(rainScaleX);
            cloud.setScaleY(rainScaleY);

            cloud.setTextureIndex(0);
            cloud.setSpeed((float) mediumSpeed);
            cloud.setTextureIndex(2);
            cloud.setRotation(-90);

            particles.add(cloud);
        }

        // 添加小雨
        for (int j = 0; j < tinyCnt; j++) {

            // Tiny drops use layer 3.
            Sprite cloud = new CloudSprite();
            int[] xy = initBuffers();
            cloud.setPosition(xy[0], xy[1]);

            cloud.setScaleX(rainScaleX);
            cloud.setScaleY(rainScaleY);
            cloud.setTextureIndex(0);
            cloud.setSpeed((float) tinySpeed);
            cloud.setTextureIndex(3);
            cloud.setRotation(-90);
            particles.add(cloud);
        }


        // The order of these entries must match the texture indices 0 to 3 set above, because
        // loadTexture resolves each sprite through layers.get(textureIndex).
        layers.clear();
        layers.add(new TextureInfo(R.drawable.scene_drop_large, rainScaleX, rainScaleY, 0));
        layers.add(new TextureInfo(R.drawable.scene_drop_large_fast, rainScaleX, rainScaleY, 0));
        layers.add(new TextureInfo(R.drawable.scene_drop_medium, rainScaleX, rainScaleY, 0));
        layers.add(new TextureInfo(R.drawable.scene_drop_small, rainScaleX, rainScaleY, 0));

    }


    @Override
    public void draw(GL10 gl) {

        // 加载纹理
        if (!loaded) {
            // Textures are loaded on the first draw, and that same frame still goes on to draw the
            // drops.
            loadTexture(gl);
            loaded = true;
        }


        // The program, attribute pointers and texture unit are set once per frame, and every drop
        // below shares them.
        GLES20.glUseProgram(programHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, vertices.length, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 3, GLES20.GL_FLOAT, false, texCoords.length, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);


        for (int i = 0; i < particles.size(); i++) {

            Sprite cloud = particles.get(i);
            // A sprite with no previous timestamp moves 0 on its first frame.
            float dt = 0;
            if(cloud.getLastTime()!=0) {
                dt = (System.currentTimeMillis() - cloud.getLastTime()) / 1000.0f;
                // If more than 100 ms pass between frames, dt is reset to 0 so drops don't jump
                // after a pause. A 16 ms gap gives dt 0.016, so a speed of 200 moves 3.2 units.
                if((System.currentTimeMillis() - cloud.getLastTime()) > 100) {
                    dt = 0.0f;
                }
            }
            // The timestamp is refreshed even in static mode, so leaving static mode does not
            // produce one large step.
            cloud.setLastTime(System.currentTimeMillis());
            if(!staticMode) {
                cloud.move(dt* cloud.getSpeed());
            }
            // The drop's pixel position is converted into GL coordinates and drawn at depth 3. The
            // quad is scaled by the sprite's size divided by scaleFactor.
            float[] d = GlMatrix.computePosition(cloud.getX(), cloud.getY(), width, height);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cloud.getTextureId());
            GlMatrix.push();
            GlMatrix.translate(d[0], d[1], 3);
            GlMatrix.scale(cloud.getWidth()/scaleFactor, cloud.getHeight()/scaleFactor, 1.0f);
            GLES20.glUniform1f(alphaHandle, alpha*1.0f);
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, GlMatrix.getMatrix(), 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GlMatrix.pop();

        }

    }

    public int[] initBuffers() {


        // Returns a random column and row, taking each from its pool without replacement. A pool
        // is refilled with 0 to width, or 0 to height, inclusive, only when it is empty. Until a
        // pool runs out, no two drops share an x, and no two share a y.
        int[] xy = new int[2];

        if (xPool == null) {
            xPool = new ArrayList<>();
        }
        if (xPool.size() == 0) {
            for (int i = 0; i < width + 1; i++) {
                xPool.add(i);
            }
        }

        if (yPool == null) {
            yPool = new ArrayList<>();
        }
        if (yPool.size() == 0) {
            for (int i = 0; i < height + 1; i++) {
                yPool.add(i);
            }
        }


       int y_size = yPool.size();
        int x_size = xPool.size();
       int r_x = (int) (Math.random() * x_size);
       int r_y = (int) (Math.random() * y_size);
        xy[0] = xPool.get(r_x);
        xy[1] = yPool.get(r_y);
        // Removing by int index takes out the chosen slot, not the value, which is what keeps each
        // pick unique.
        xPool.remove(r_x);
        yPool.remove(r_y);

        return xy;
    }

    @Override
    public int loadTexture(GL10 gl) {

        // Each layer counts as cached only when caching is on and the cache returns a positive id;
        // an id of 0 or below causes the bitmap to be decoded and uploaded again.
        for (TextureInfo info : layers) {

            int id = SceneCache.getResourceId(info.resourceId, info.scaleX, info.scaleY, info.variant);
            if (!cacheEnabled || id <= 0) {
                Bitmap bmp = TextureLoader.loadBitmap(info.resourceId, info.scaleX, info.scaleY, info.variant);
                info.textureId = TextureLoader.uploadTexture(bmp);
                info.width = bmp.getWidth();
                info.height = bmp.getHeight();
                if (cacheEnabled) {
                    SceneCache.putEntry(info.resourceId, info.scaleX, info.scaleY, info.variant, info.textureId, (int) info.width, (int) info.height);
                }
                // The bitmap is recycled once its size has been read and it has been passed to
                // uploadTexture; the cache keeps only the texture id and the dimensions.
                bmp.recycle();
            } else {
                info.textureId = id;
                info.width = SceneCache.getLayerType(info.resourceId, info.scaleX, info.scaleY, info.variant);
                info.height = SceneCache.getSceneType(info.resourceId, info.scaleX, info.scaleY,info.variant);
            }

        }

        // Each drop receives the GL texture id of its layer.
        for (Sprite sprite : particles) {
            TextureInfo info = layers.get(sprite.getTextureIndex());
            sprite.setTextureId(info.textureId);
            // Sizes are set only on the first load. Here the sprite scale equals the layer scale,
            // so a 40-pixel-wide bitmap at scale 1.5 gives a width of 40 * 1.5 / 1.5 = 40.
            if (firstFrame) {
                sprite.setSize(info.width * sprite.getScaleX() / info.scaleX, info.height * sprite.getScaleY() / info.scaleY, true);
            }
        }

        firstFrame = false;
        loaded = true;
        return 0;
    }

    @Override
    public String getName() {

        // Returns the scene name for day or night, depending on isDay from the constructor.
        if(isDay) {
            return "bg_rain";

        } else {
            return "bg_rain_night";
        }

    }

    @Override
    public int getType() {
        // Always 0 for this background.
        return 0;
    }



}
