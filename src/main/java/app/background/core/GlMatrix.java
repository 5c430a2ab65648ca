package app.background.core;

import android.opengl.Matrix;

import java.util.ArrayDeque;

/**
 * The matrices the GL scenes draw with: projection, camera and a model matrix that push and pop
 * save and restore around each sprite. getMatrix gives their product for the shader's uMVPMatrix.
 * Pure arithmetic (android.opengl.Matrix), so it needs no GL context.
 */
public class GlMatrix {

    private static final float[] projection = identity();
    private static final float[] view = identity();
    private static float[] model = identity();
    private static final float[] mvp = new float[16];
    private static final ArrayDeque<float[]> stack = new ArrayDeque<>();

    private static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /** Starts over: identity model matrix and an empty stack. */
    public static void init() {
        stack.clear();
        loadIdentity();
    }

    public static void loadIdentity() {
        Matrix.setIdentityM(model, 0);
    }

    public static void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                                 float upX, float upY, float upZ) {
        Matrix.setLookAtM(view, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public static void setOrthographic(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(projection, 0, left, right, bottom, top, near, far);
    }

    public static float[] computeMvpMatrix() {
        Matrix.multiplyMM(mvp, 0, view, 0, model, 0);
        Matrix.multiplyMM(mvp, 0, projection, 0, mvp.clone(), 0);
        return mvp;
    }

    public static float[] getMatrix() {
        return computeMvpMatrix();
    }

    public static void push() {
        stack.push(model.clone());
    }

    public static void pop() {
        model = stack.pop();
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(model, 0, x, y, z);
    }

    public static void scale(float x, float y, float z) {
        Matrix.scaleM(model, 0, x, y, z);
    }

    /**
     * Screen pixels (origin top left, y down) of a surface width x height to the -1..1 square the
     * projection shows, e.g. (540, 960) on 1080 x 1920 is (0, 0).
     */
    public static float[] computePosition(float x, float y, int width, int height) {
        return new float[]{2f * x / width - 1f, 1f - 2f * y / height};
    }
}
