/*
 * Abstract base for OpenGL ES 2 scenes drawn as textured quads. The constructor reads screen size
 * and density from the shared ShaderProgram, copies its attribute and uniform locations, and
 * builds direct buffers for one quad that subclasses reuse for every sprite. Subclasses fill
 * layers, upload them in loadTexture, and use the loaded flag so that draw uploads on the first
 * call and renders on later calls. reset clears that flag, and recycle deletes the layer textures.
 */
package app.background.render;

import com.taltedex.weather.background.wallpaperservice.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import app.background.core.TextureLoader;
import app.background.sprite.TextureInfo;

/**
 * 由多张图层纹理组成的动画背景
 */
public abstract class AnimatedBackground {
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;
    protected ShortBuffer indexBuffer;
    public int programHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int matrixHandle;
    public int alphaHandle;
    protected int width;
    protected int height;
    protected ArrayList<TextureInfo> layers = new ArrayList();
    public float alpha = 1;

    protected int indexCount = 6;
    /**
     * The constructor sets this to the screen density, and the night cloud scene branches on it.
     */
    protected float progress = 0;
    protected boolean visible = false;
    protected boolean firstFrame = true;
    protected boolean loaded = false;
    protected boolean cacheEnabled = true;
    protected boolean staticMode = false;
    protected float scaleFactor = 1.0f;

    /**
     * The corner sits at the origin, and the quad spans 2 units to +x and 2 down to -y.
     * initBuffers multiplies x by scaleFactor/width and y by scaleFactor/height, so with
     * scaleFactor 1 and width 1080 the right edge lands at 2/1080 ≈ 0.00185.
     */
    protected float vertices[] = new float[]{
            0, -2, 0,
            2, -2, 0,
            -0, 0, 0,
            2, 0, 0
    };

    protected float texCoords[] = new float[]{
            //bitmap memory layout
            0, 1, 0,
            1, 1, 0,
            0, 0, 0,
            1, 0, 0
    };

    /**
     * Two triangles that share edge 1–2 cover the quad, and indexCount 6 must match this length.
     */
    protected short indices[] = new short[]{
            0, 1, 2,
            2, 1, 3
    };
    private int layerIndex = 0;


    public abstract int getType();

    public AnimatedBackground() {
        width = ShaderProgram.getInstance().getScreenWidth();
        height = ShaderProgram.getInstance().getScreenHeight();
        float d = ShaderProgram.getInstance().getDensity();
        progress = d;
        updateHandles();
        initBuffers();
    }

    private void initBuffers() {
        // GL reads these buffers through native pointers, so they are direct and in native byte
        // order, at 4 bytes per float and 2 per short.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        for (int i = 0; i < vertices.length; i++) {
            int d = i % 3;
            if ( d == 0) {
                vertexBuffer.put(vertices[i] * (scaleFactor / this.width));
            } else if(d == 1){
                vertexBuffer.put(vertices[i] * (scaleFactor / this.height));
            }else if (d ==2){
                vertexBuffer.put(0);
            }
        }
        // Rewinds after the puts so that GL reads from the first element.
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

    // 背景对应的类型编号
    public void setLayerIndex(int i) {
        this.layerIndex = i;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    /**
     * The locations are copied as ints, so after the shared program changes they keep their old
     * values until this runs again.
     */
    protected synchronized void updateHandles() {
        ShaderProgram shaderProgram = ShaderProgram.getInstance();
        programHandle = shaderProgram.getProgram();
        positionHandle = shaderProgram.getPositionLocation();
        texCoordHandle = shaderProgram.getTexCoordLocation();
        matrixHandle = shaderProgram.getMvpLocation();
        alphaHandle = shaderProgram.getAlphaLocation();
    }

    public abstract void draw(GL10 gl);

    public abstract int loadTexture(GL10 gl);

    public void reset() {
        loaded = false;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setStaticMode(boolean staticMode) {
        this.staticMode = staticMode;
    }

    public abstract String getName();

    public void recycle() {
        TextureLoader.deleteTextures(this.layers);
    }
}
