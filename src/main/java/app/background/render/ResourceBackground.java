/*
 * Full-screen background built from one drawable image and drawn as a quad spanning -1 to 1 on
 * both axes with the current GlMatrix matrix. The constructor resolves the image name to a
 * drawable id and copies shader locations from the shared ShaderProgram, and draw loads the
 * texture lazily on its first call. In blur mode loadTexture first tries a custom JPEG named after
 * the image, then falls back to the drawable. Texture ids are shared through SceneCache when
 * caching is on.
 */
package app.background.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.taltedex.weather.App;
import com.taltedex.weather.R;
import com.taltedex.weather.background.SceneCache;
import com.taltedex.weather.background.wallpaperservice.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.background.core.GlMatrix;
import app.background.core.TextureLoader;
import app.weather.SceneUtils;

/**
 * 由单张图片构成的全屏背景
 */
public class ResourceBackground {
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    ShortBuffer indexBuffer;
    public int programHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int matrixHandle;
    public int alphaHandle;
    public float alpha = 1;
    int indexCount = 6;
    /**
     * Stays 0 until a texture is uploaded or found in the cache, and release skips deletion while
     * it is 0.
     */
    private int textureId=0;
    /**
     * Holds the drawable id, which is 0 when the name is unknown. loadTexture replaces any value
     * of 0 or less with weather_default_bg but returns -1 for that call, so the default image
     * loads on the next draw.
     */
    public int resourceId = -1;
    private boolean blur=false;
    private boolean textureLoaded = false;
    private boolean cacheEnabled = true;

    /**
     * The corners sit at ±1, so with an identity matrix the quad fills the viewport.
     */
    private float vertices[] = new float[]{
            -1, -1, 0,
            1, -1, 0,
            -1, 1, 0,
            1, 1, 0
    };

    private float texCoords[] = new float[]{
            //bitmap memory layout
            0, 1, 0,
            1, 1, 0,
            0, 0, 0,
            1, 0, 0
    };

    private short indices[] = new short[]{
            0, 1, 2,
            2, 1, 3
    };
    private String imageName;

    public ResourceBackground(String imageName){
        init(imageName);
    }

    private void init(String imageName) {
        this.imageName = imageName;
        int w = ShaderProgram.getInstance().getScreenWidth();
        int h = ShaderProgram.getInstance().getScreenHeight();
        float d = ShaderProgram.getInstance().getDensity();
        updateHandles();
        // getIdentifier gives 0 when no drawable has this name.
        int id = App.getAppContext().getResources().getIdentifier(imageName, "drawable", App.getAppContext().getPackageName());
        this.resourceId = id;
        initBuffers();
    }

    public void draw(GL10 gl) {
        // There is no early return here, so the call that loads the texture also draws with it.
        if (!textureLoaded) {
            loadTexture(gl);
        }
        GLES20.glUseProgram(programHandle);
        // 设置透明度
        GLES20.glUniform1f(alphaHandle, 1 * alpha);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, GlMatrix.getMatrix(), 0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, vertices.length, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 3, GLES20.GL_FLOAT, false, texCoords.length, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GlMatrix.push();
        GlMatrix.translate(0, 0, 1);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GlMatrix.pop();
    }


    /**
     * The locations are copied as ints, so call this again if the shared program is rebuilt.
     */
    protected synchronized void updateHandles() {
        ShaderProgram shaderProgram = ShaderProgram.getInstance();
        programHandle = shaderProgram.getProgram();
        positionHandle = shaderProgram.getPositionLocation();
        texCoordHandle = shaderProgram.getTexCoordLocation();
        matrixHandle = shaderProgram.getMvpLocation();
        alphaHandle = shaderProgram.getAlphaLocation();
    }

    /**
     * 初始化顶点、纹理坐标和索引缓冲
     */
    public void initBuffers() {
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indexBuffer = ibb.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
    }

    /**
     * Makes the next draw run loadTexture again; with caching on, it may simply pick up the cached
     * id.
     */
    public void markDirty() {
        textureLoaded = false;
    }

    public int loadTexture(GL10 gl) {
        if (blur) {
            // The flag is looked up without the _blur suffix, so sunny_blur and sunny read the
            // same flag.
            boolean sceneFlag = SceneUtils.getSceneFlag(App.getAppContext(),imageName.replace("_blur",""));
            if (sceneFlag) {
                // For sunny_blur this gives sunny_blur_custom.jpg, which is also the SceneCache
                // key.
                String backgroundPath = this.imageName + "_custom.jpg";
                SceneUtils.ensureBackgroundDir(backgroundPath);
                int cachedTextureId = SceneCache.getResourceId(backgroundPath);
                if (cachedTextureId > 0) {
                    textureId = cachedTextureId;
                    textureLoaded = true;
                    return textureId;
                }
                Bitmap bitmap = TextureLoader.loadBitmap(backgroundPath);
                if (bitmap != null) {
                    this.textureId = TextureLoader.uploadTexture(bitmap);
                    SceneCache.putEntry(backgroundPath, this.textureId,bitmap.getWidth(), bitmap.getHeight());
                    // 释放位图资源
                    bitmap.recycle();
                    textureLoaded = true;
                    return textureId;
                }
                // When there is no custom bitmap, clearing the flag sends control to the drawable
                // path below.
                sceneFlag= false;
            }
            if (!sceneFlag) {
                // Follows the same drawable path as the non-blur branch: the default image on a
                // bad id, the cached id when present, and otherwise decode, upload, cache and
                // recycle.
                if (resourceId <= 0) {
                    this.resourceId = R.drawable.weather_default_bg;
                    return -1;
                }
                if (cacheEnabled) {
                    int id = SceneCache.getResourceId(resourceId);
                    if (id > 0) {
                        textureId = id;
                        textureLoaded = true;
                        return textureId;
                    }
                }
                Bitmap bitmap = TextureLoader.loadBitmap(this.resourceId);
                this.textureId = TextureLoader.uploadTexture( bitmap);
                if (cacheEnabled) {
                    SceneCache.putEntry(resourceId, textureId);
                }
                // 释放位图资源
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                textureLoaded = true;
                return textureId;
            }
        }
        if (!blur) {
            if (resourceId <= 0) {
                this.resourceId = R.drawable.weather_default_bg;
                return -1;
            }
            if (cacheEnabled) {
                int id = SceneCache.getResourceId(resourceId);
                if (id > 0) {
                    textureId = id;
                    textureLoaded = true;
                    return textureId;
                }
            }
            Bitmap bitmap = TextureLoader.loadBitmap(this.resourceId);
            this.textureId = TextureLoader.uploadTexture(bitmap);
            if (cacheEnabled) {
                SceneCache.putEntry(resourceId, textureId);
            }
            // 释放位图资源
            bitmap.recycle();
            textureLoaded = true;
            return textureId;
        }
        return textureId;
    }

    /**
     * Turns on blur mode, which makes loadTexture look for the custom image first.
     */
    public ResourceBackground(String imageName,boolean blur) {
        this.blur = blur;
        init(imageName);
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
        int id = App.getAppContext().getResources().getIdentifier(imageName, "drawable", App.getAppContext().getPackageName());
        // Only a changed drawable id marks the texture for reload, though the new name is stored
        // either way.
        if (resourceId != id) {
            resourceId = id;
            textureLoaded = false;
        }
    }

    /**
     * Turning caching off makes loadTexture skip SceneCache lookups and stores for drawables,
     * while the custom-image path uses the cache either way.
     */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(0, new int[]{textureId}, 0);
        }
    }

    public String getImageName() {
        // Null or empty names report the default drawable's name.
        if (imageName == null || imageName.equals("")) {
            return "weather_default_bg";
        }
        return imageName;
    }
}
