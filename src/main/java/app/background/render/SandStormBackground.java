/*
 * Draws a sand-storm overlay made of two large cloud sprites drifting at fixed speeds, using
 * OpenGL ES 2.0. The constructor places both sprites at fractions of the base-class width and
 * height and fills layers with four cloud textures. The first draw only loads textures and
 * returns. Later draws move each sprite by elapsed time and render it through the shared program
 * and the GlMatrix stack.
 */
package app.background.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.background.core.GlMatrix;
import app.background.core.TextureLoader;
import app.background.sprite.CloudSprite;
import app.background.sprite.Sprite;
import app.background.sprite.TextureInfo;

import com.taltedex.weather.R;
import com.taltedex.weather.background.SceneCache;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class SandStormBackground extends AnimatedBackground {


    /**
     * Holds the two cloud sprites; each one's texture index points into layers.
     */
    private ArrayList<Sprite> particles = new ArrayList<>();

    SandStormBackground(int typeIndex) {

        // initLayers reads width and height, so sprite positions depend on the values the base
        // class holds during construction.
        setLayerIndex(typeIndex);

        initLayers(typeIndex);


    }



    private void initLayers(int type) {

        // 根据屏幕分辨率
        int w = 20;
        // Chooses a bound from the screen width: 300 gives 10, 500 gives 15, 800 gives 20, and a
        // width of 0 keeps the default of 20.
        if(0 < width && width <=450) {

            w = 10;

        } else if(450 < width && width <=650) {

            w = 15;

        } else if(650 < width) {

            w = 20;

        }

        if(0 < progress && progress <= 1.0f) {

        } else if(1.0 < progress) {
            if(progress <1.5f) {

            } else if(progress == 1.5f) {

            } else {

            }
        }

        randomInt(w);
        randomInt(w);
        randomInt(w);

        // The list is cleared first, so calling initLayers again replaces the sprites rather than
        // adding to them.
        particles.clear();

        // 两片沙尘
        Sprite cloud = new CloudSprite();
        // The first cloud starts at the left edge, 30% of the way down, moves at speed 30, and
        // uses layer 3, which is the second scene_cloud_1 entry.
        cloud.setPosition(width * 0.0f, height * 0.3f);
        cloud.setScale(1);
        cloud.setSpeed(1*30);
        cloud.setTextureIndex(3);
        particles.add(cloud);

        cloud = new CloudSprite();
        // The second cloud starts 90% across and 10% down, moves at speed 50, and uses layer 2.
        cloud.setPosition(width * 0.9f, height * 0.1f);
        cloud.setSpeed(50.0f);
        cloud.setScale(1);
        cloud.setTextureIndex(1);
        particles.add(cloud);


        // Index 3 repeats scene_cloud_1, so the list has four slots and index 3 is a valid
        // position. With caching on, both slots can resolve to the same cached texture.
        layers.clear();
        layers.add(new TextureInfo(R.drawable.scene_cloud_1));
        layers.add(new TextureInfo(R.drawable.scene_cloud_2));
        layers.add(new TextureInfo(R.drawable.scene_cloud_3));
        layers.add(new TextureInfo(R.drawable.scene_cloud_1));


    }

    /**
     * Returns an int in [0, bound) for a positive bound by truncating bound times Math.random(): a
     * bound of 10 with 0.57 gives 5.
     */
    public static int randomInt(int bound) {

        double value = Math.random();

        return (int) (bound * value);

    }

    @Override
    public void draw(GL10 gl) {

        // 加载纹理
        if (!loaded) {
            // On the frame that loads textures, nothing is drawn; drawing starts on the next
            // frame.
            loadTexture(gl);
            return;
        }

        GLES20.glUseProgram(programHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 3, GLES20.GL_FLOAT, false, texCoords.length, texCoordBuffer);

        // The position attribute pointer is set inside the loop for each cloud, just before its
        // draw call.
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);


        for (int i = 0; i < particles.size(); i++) {

            Sprite cloud = particles.get(i);
            // Elapsed time comes from the sprite's last timestamp. A first frame, or a gap of more
            // than 100 ms, gives dt 0, so the cloud does not jump. A 20 ms gap at speed 50 moves 1
            // unit.
            float dt = 0;
            if(cloud.getLastTime()!=0) {
                dt = (System.currentTimeMillis() - cloud.getLastTime()) / 1000.0f;
                if((System.currentTimeMillis() - cloud.getLastTime()) > 100) {
                    dt = 0.0f;
                }
            }
            // The timestamp is updated in static mode too, so motion resumes smoothly.
            cloud.setLastTime(System.currentTimeMillis());
            if(!staticMode) {
                cloud.move(dt * cloud.getSpeed());
            }
            // The pixel position is mapped to GL coordinates, drawn at depth 3, and scaled by the
            // sprite size divided by scaleFactor.
            float[] d = GlMatrix.computePosition(cloud.getX(), cloud.getY(), width, height);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cloud.getTextureId());
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, vertices.length, vertexBuffer);
            GlMatrix.push();
            GlMatrix.translate(d[0], d[1], 3);
            GlMatrix.scale(cloud.getWidth()/scaleFactor, cloud.getHeight()/scaleFactor, 1.0f);
            GLES20.glUniform1f(alphaHandle, alpha*1.0f);
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, GlMatrix.getMatrix(), 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GlMatrix.pop();

        }

    }


    @Override
    public int loadTexture(GL10 gl) {
        for (TextureInfo info : layers) {

            // Layer index 0 is always used for cache and loader here, whatever info.variant
            // holds. Only a negative id counts as a miss, so id 0 is taken as cached.
            int id = SceneCache.getResourceId(info.resourceId, info.scaleX, info.scaleY, 0);
            if (!cacheEnabled || id < 0) {
                Bitmap bmp = TextureLoader.loadBitmap(info.resourceId, info.scaleX, info.scaleY, 0);
                info.textureId = TextureLoader.uploadTexture(bmp);
                info.width = bmp.getWidth();
                info.height = bmp.getHeight();
                if(cacheEnabled)  {
                    SceneCache.putEntry(info.resourceId, info.scaleX, info.scaleY, 0, info.textureId, (int)info.width, (int)info.height);
                }
                bmp.recycle();
            } else {
                info.textureId = id;
                info.width = SceneCache.getLayerType(info.resourceId, info.scaleX, info.scaleY,0);
                info.height = SceneCache.getSceneType(info.resourceId, info.scaleX, info.scaleY,0);
            }

        }

        // Each cloud takes the texture id of its layer. Sizes are set only on the first load, as
        // bitmap size times sprite scale divided by layer scale.
        for(Sprite sprite : particles) {
            TextureInfo info = layers.get(sprite.getTextureIndex());
            sprite.setTextureId(info.textureId);
            if(firstFrame) {
                sprite.setSize(info.width*sprite.getScaleX()/info.scaleX, info.height*sprite.getScaleY()/info.scaleY, true);
            }
        }
        // Clearing firstFrame means a later reload rebinds texture ids but leaves sprite sizes as
        // they are.
        firstFrame = false;
        loaded = true;
        return 0;
    }

    @Override
    public String getName() {

        // Fixed scene name, with no day or night variant.
        return "bg_sand_storm";
    }

    @Override
    public int getType() {
        // Always 0 for this background.
        return 0;
    }




}
