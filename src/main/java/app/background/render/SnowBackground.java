/*
 * Animates a snowfall overlay in OpenGL ES 2.0 that alternates between a falling phase and a reset
 * phase. Flakes are placed at random pixel positions drawn from per-axis pools, and each gets a
 * random life of 1 to 3. During the reset phase, a flake loses one life each time it would pass
 * the bottom edge. At zero life it is moved above the screen and is no longer drawn or moved. Once
 * every flake has been parked, lives are rerolled and falling resumes.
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
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class SnowBackground extends AnimatedBackground {

    /**
     * Stored from the constructor; getName does not use it.
     */
    boolean isDay = true;
    /**
     * Large flakes use layer 0, small flakes use layer 1.
     */
    private ArrayList<Sprite> particles = new ArrayList<>();

    private ArrayList<Integer> xPool;
    private ArrayList<Integer> yPool;

    /**
     * Created lazily by randomInt.
     */
    private Random random;

    SnowBackground(boolean isDay) {

        this.isDay = isDay;

        // This background always uses layer index 3.
        setLayerIndex(3);

        initSnowflakes();

    }

    /**
     * Despite its name, this sets each flake's life to a random value from 1 to r, so r = 3 gives
     * 1, 2 or 3 passes before the flake is parked.
     */
    private void randomizeSpeeds(int r) {
        for(Sprite cloud : particles) {

            cloud.setLife(randomInt(r)+1);

        }
    }

    /**
     * Frames counted in the current phase. down is true while flakes fall freely, and false during
     * the reset phase.
     */
    private int frameCount = 0;
    /**
     * Shared buffer that initBuffers fills and returns.
     */
    private int[] position = new int[2];
    private boolean down = true;
    // 尚未重新定位的雪花数量
    private int count = 0;
    /**
     * Speeds and scales grow with screen height. A height of 450 gives speeds 250 and 450 at scale
     * 1 by 1.5. A height of 0 or less keeps the defaults of 150 and 250 at 0.75 by 1.
     */
    private void initSnowflakes() {

        int large = 30;
        int small = 70;

        // 实例化一个雪花

        int speed = 150;
        int speedL = 250;
        float scaleX = 0.75f;
        float scaleY = 1.0f;
        if(0<height && height<=400) {
            speedL = 250;
            scaleX = 0.75f;
            scaleY = 1.0f;
        } else if(400<height && height<=500) {
            speed = 250;
            speedL = 450;
            scaleX = 1f;
            scaleY = 1.5f;
        } else if(500<height && height<=1000) {
            speed = 350;
            speedL = 700;
            scaleX = 1.5f;
            scaleY = 2.0f;
            // Screens taller than 500 pixels get 80 small and 32 large flakes instead of 70 and
            // 30.
            small = 80;
            large = 32;
        } else if(1000<height) {
            speed = 450;
            speedL = 900;
            small = 80;
            large = 32;
            scaleX = 2.0f;
            scaleY = 3.0f;
        }

        // Large flakes move at speedL and use layer 0.
        for (int j = 0; j < large; j++) {

            Sprite cloud = new CloudSprite();
            int[] xy = initBuffers();
            cloud.setPosition(xy[0], xy[1]);

            cloud.setScaleX(scaleX);
            cloud.setScaleY(scaleY);
            cloud.setTextureIndex(0);
            cloud.setRotation(-90);
            cloud.setSpeed((float) speedL);
            cloud.setTextureIndex(0);
            particles.add(cloud);

        }

        // Small flakes move at speed and use layer 1.
        for (int j = 0; j < small; j++) {

            Sprite cloud = new CloudSprite();
            int[] xy = initBuffers();
            cloud.setPosition(xy[0], xy[1]);
            cloud.setScaleX(scaleX);
            cloud.setScaleY(scaleY);
            cloud.setTextureIndex(0);
            cloud.setRotation(-90);
            cloud.setSpeed((float) speed);
            cloud.setTextureIndex(1);
            particles.add(cloud);

        }

        randomizeSpeeds(3);

        // This order must match the texture indices 0 and 1 used above.
        layers.clear();
        layers.add(new TextureInfo(R.drawable.scene_drop_medium, scaleX, scaleY, 0));
        layers.add(new TextureInfo(R.drawable.scene_drop_small, scaleX, scaleY, 0));


    }


    @Override
    public void draw(GL10 gl) {

        // 加载纹理
        if (!loaded) {
            loadTexture(gl);
            loaded = true;
        }

        // Phase timing is counted in draw calls, not wall time.
        frameCount++;

        if (!down) {
            // The reset phase ends only when at least 30 frames have passed and count is back to
            // 0. Then every flake gets a new life and becomes visible again.
            if (frameCount >= 30 && count == 0) {
                frameCount = 0;
                down = true;
                randomizeSpeeds(3);
                count = particles.size();
            }
        } else {
            // After 14 * 30 = 420 frames of falling, the reset phase starts, and count is set to
            // the number of flakes that still need to be parked.
            if (frameCount >= 14*30) {
                down = false;
                count = particles.size();
                frameCount = 0;
            }
        }

        GLES20.glUseProgram(programHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, vertices.length, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 3, GLES20.GL_FLOAT, false, texCoords.length, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);


        // 遍历所有雪花
        for (int i = 0; i < particles.size(); i++) {
            // 取出i雪花
            Sprite cloud = particles.get(i);
            // dt is 0 on a flake's first frame or after a gap of more than 100 ms, so flakes don't
            // jump after a pause.
            float dt = 0;
            if (cloud.getLastTime() != 0) {
                dt = (System.currentTimeMillis() - cloud.getLastTime()) / 1000.0f;
                if ((System.currentTimeMillis() - cloud.getLastTime()) > 100) {
                    dt = 0.0f;
                }
            }
            cloud.setLastTime(System.currentTimeMillis());

            if (!down) {
                if (cloud.getLife() > 0) {
                    // This predicts the next y position. With rotation -90, sin is -1, so dY = y +
                    // dt * speed, which means y grows downward here.
                    double dY = cloud.getY() - (dt * Math.sin(cloud.getRotation() * Math.PI / 180) * cloud.getSpeed());
                    if (dY > height) {
                        // Lives drop only in the reset phase, and only on a frame where the
                        // predicted y is past the bottom edge.
                        cloud.setLife(cloud.getLife() - 1);
                        if (cloud.getLife() <= 0) {
                            // 二次随机新位置
                            position = initBuffers();
                            // 重定位
                            cloud.setPosition(position[0], position[1] - height * (1 + i % 3));
                            // Flake i is parked 1 to 3 screen heights above its new random row.
                            // With height 800, a row of 200 and i = 4, the new y is 200 - 800 * 2
                            // = -1400.
                            count--;

                            if (count <= 0) {
                                // 切换滑落阶段
                                frameCount = 0;
                            }
                        }
                    }
                }
            }

            // Flakes with no life left are neither drawn nor moved, so parked flakes stay where
            // they are until lives are rerolled.
            if (cloud.getLife() > 0) {

                float[] d = GlMatrix.computePosition(cloud.getX(), cloud.getY(), width, height);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cloud.getTextureId());

                GlMatrix.push();
                GlMatrix.translate(d[0], d[1], 3);
                GlMatrix.scale(cloud.getWidth() / scaleFactor, cloud.getHeight() / scaleFactor, 1.0f);
                GLES20.glUniform1f(alphaHandle, alpha * 1.0f);
                GLES20.glUniformMatrix4fv(matrixHandle, 1, false, GlMatrix.getMatrix(), 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
                GlMatrix.pop();

                // 开始移动
                if (!staticMode) {
                    // Unlike the other scenes, a flake is drawn first and moved afterwards, so
                    // each frame shows the position from before that frame's step.
                    cloud.move(dt * cloud.getSpeed());
                }
            }

        }

    }


    @Override
    public int loadTexture(GL10 gl) {

        for (TextureInfo info : layers) {
            int id = SceneCache.getResourceId(info.resourceId, info.scaleX, info.scaleY, info.variant);
            // A cache miss is any negative id; with caching off, every layer is decoded and
            // uploaded.
            if (!cacheEnabled || id < 0) {
                Bitmap bmp = TextureLoader.loadBitmap(info.resourceId, info.scaleX, info.scaleY, info.variant);
                info.textureId = TextureLoader.uploadTexture(bmp);
                info.width = bmp.getWidth();
                info.height = bmp.getHeight();
                if (cacheEnabled) {
                    SceneCache.putEntry(info.resourceId, info.scaleX, info.scaleY, info.variant, info.textureId, (int) info.width, (int) info.height);
                }
                bmp.recycle();
            } else {
                info.textureId = id;
                info.width = SceneCache.getLayerType(info.resourceId, info.scaleX, info.scaleY, info.variant);
                info.height = SceneCache.getSceneType(info.resourceId, info.scaleX, info.scaleY, info.variant);
            }

        }


        // Sizes are set only on the first load, as bitmap size times sprite scale divided by layer
        // scale.
        for (Sprite sprite : particles) {
            TextureInfo info = layers.get(sprite.getTextureIndex());
            sprite.setTextureId(info.textureId);
            if (firstFrame) {
                sprite.setSize(info.width * sprite.getScaleX() / info.scaleX, info.height * sprite.getScaleY() / info.scaleY, true);
            }
        }

        firstFrame = false;
        loaded = true;
        return 0;
    }

    /**
     * Picks a random column and row without replacement, refilling each pool with 0 to width, or 0
     * to height, only when it is empty. The result is the shared position array, so the caller
     * must read both values before the next call overwrites them.
     */
    public int[] initBuffers() {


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
        position[0] = xPool.get(r_x);
        position[1] = yPool.get(r_y);
        xPool.remove(r_x);
        yPool.remove(r_y);

        return position;
    }

    /**
     * @param bound 上限（不含）
     * @return 生成随机数[0, bound)
     */

    private int randomInt(int bound) {

        // The generator is reseeded from System.nanoTime() on every call. bound must be positive,
        // because Random.nextInt throws for 0 or a negative value.
        if (random == null) {
            random = new Random(System.nanoTime());
        }

        random.setSeed(System.nanoTime());

        return random.nextInt(bound);

    }

    @Override
    public String getName() {

        // Fixed scene name, used for both day and night.
        return "bg_snow";

    }

    @Override
    public int getType() {

        // Always 0 for this background.
        return 0;
    }

}
