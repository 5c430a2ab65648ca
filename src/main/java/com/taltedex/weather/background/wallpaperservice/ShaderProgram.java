/*
 * Holds one lazily built GL ES 2.0 program that draws a textured quad scaled by a single alpha
 * value, plus the screen size and density read when it is built. getInstance compiles and links it
 * on first use and caches the attribute and uniform locations. reset drops the instance so the
 * next getInstance builds a fresh one, as the renderer does on every new GL surface. Both must run
 * on a thread with a current GL context.
 */
package com.taltedex.weather.background.wallpaperservice;

import android.opengl.GLES20;

import com.taltedex.weather.App;

import util.ShaderCompiler;

public class ShaderProgram {

    protected float density = 0f;   //屏幕密度
    protected int screenWidth = 0; //手机宽度
    protected int screenHeight = 0; //手机高度

    public static ShaderProgram instance;

    public int program;

    public String vertexSource;
    public String fragmentSource;

    public int positionLocation;
    public int texCoordLocation;
    public int mvpLocation;
    public int alphaLocation;

    private ShaderProgram() {
    }

    public static void reset() {
        instance = null;
    }

    public static synchronized ShaderProgram getInstance() {
        if (instance == null) {
            instance = new ShaderProgram();
            instance.init();
        }
        return instance;
    }

    // 初始化设备信息，加载program
    private void init() {
        // Metrics are read once here and keep their values until reset and getInstance rebuild the
        // instance.
        screenWidth = App.getAppContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = App.getAppContext().getResources().getDisplayMetrics().heightPixels;
        density = App.getAppContext().getResources().getDisplayMetrics().density;
        loadProgram();
    }

    private synchronized void loadProgram() {

        vertexSource = vertexShader();
        fragmentSource = fragmentShader();

        int loaded = 0;

        program = 0;
        // A result of 0 counts as failure and is retried up to 10 times; program stays 0 if every
        // try fails.
        while (program == 0 && loaded < 10) {
            loaded++;
            program = ShaderCompiler.createProgram(vertexSource, fragmentSource);
        }

        // These names must match the shader variables below; sTexture is never looked up, so it
        // keeps its default texture unit 0.
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");

        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoor");

        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");

        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");

    }

    // 片段着色器
    private String fragmentShader() {
        // Multiplies all four channels by alpha, which suits the renderer's GL_ONE,
        // GL_ONE_MINUS_SRC_ALPHA blending.
        return "precision mediump float;           \n" //声明精度
                + "varying vec2 vTextureCoord;         \n"
                + "uniform sampler2D sTexture;         \n"
                + "uniform float alpha;               \n"
                + "void main()                       \n"
                + "{                                 \n"
                + "\tvec4 finalColor = texture2D(sTexture, vTextureCoord); \n"
                + "\tfinalColor = finalColor * alpha;                                 \n"
                + "    gl_FragColor = finalColor;                             \n"
                + "}                                                          \n";
    }

    // 顶点着色器
    private String vertexShader() {
        // Extends the position with w = 1, transforms it by uMVPMatrix and passes the texture
        // coordinate through.
        return "uniform mat4 uMVPMatrix;  \n"
                + "attribute vec3 aPosition;  \n"
                + "attribute vec2 aTexCoor;   \n"
                + "varying vec2 vTextureCoord;  \n"
                + "void main()    \n"
                + "{  \n"
                + "   gl_Position = uMVPMatrix * vec4(aPosition,1); \n"
                + "   vTextureCoord = aTexCoor;  \n"
                + "}   \n";
    }


    public int getAlphaLocation() {
        return alphaLocation;
    }

    public float getDensity() {
        return density;
    }

    public int getMvpLocation() {
        return mvpLocation;
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getProgram() {
        return program;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }
}
