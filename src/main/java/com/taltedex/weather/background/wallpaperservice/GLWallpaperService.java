/*
 * Lets a wallpaper engine render with OpenGL by embedding a GLSurfaceView whose getHolder returns
 * the engine's own surface holder, so the GL thread draws onto the wallpaper surface. The view is
 * built in onCreate, so setGlVersion, setRenderer and setRenderMode only work after that.
 * setGlVersion has to come before setRenderer, as GLSurfaceView requires. Visibility changes pause
 * and resume the GL thread only once a renderer is set.
 */
package com.taltedex.weather.background.wallpaperservice;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {

    interface GLHost {
    }

    public class GLEngine extends Engine implements GLHost {

        // GLSurfaceView
        private GLView glView;
        // Renderer设置
        private boolean rendererSet;
        // 渲染模式
        private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

        // 构造函数
        public GLEngine() {
        }

        /**
         * Marks the engine as having a renderer, which gates the pause and resume in
         * onVisibilityChanged.
         */
        public void setRenderer(GLSurfaceView.Renderer renderer) {
            glView.setRenderer(renderer);
            rendererSet = true;
        }

        // 设置渲染模式
        public void setRenderMode(int renderMode) {
            // Kept in a field so getRenderMode can report it without asking the view.
            this.renderMode = renderMode;
            glView.setRenderMode(renderMode);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            glView = new GLView(GLWallpaperService.this);
        }

        @Override
        public void onDestroy() {
            glView.destroyDrawingCache();
            // Runs GLSurfaceView's detach handling, which stops its render thread, before the
            // reference is dropped.
            glView.detachView();
            glView = null;
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (rendererSet) {
                if (visible) {
                    glView.onResume();
                } else {
                    glView.onPause();
                }
            }
        }

        // GlsurfaceView
        class GLView extends GLSurfaceView {
            GLView(Context context) {
                super(context);
            }

            /**
             * This is pretty easy: simply return the Engine's holder
             */
            @Override
            public SurfaceHolder getHolder() {
                return GLEngine.this.getSurfaceHolder();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                       int h) {
                super.surfaceChanged(holder, format, w, h);
            }


            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                super.surfaceCreated(holder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                super.surfaceDestroyed(holder);
            }

            // 释放内存
            public void detachView() {
                super.onDetachedFromWindow();
            }
        }

        // 设置OpenGL版本
        public void setGlVersion(int version) {
            glView.setEGLContextClientVersion(version);
            // false asks for a config without a depth buffer.
            glView.setEGLConfigChooser(false);
        }

        // 手动渲染
        public void requestFrame() {
            // Matters in RENDERMODE_WHEN_DIRTY, where frames are drawn only on request.
            glView.requestRender();
        }

        public int getRenderMode() {
            return renderMode;
        }
    }
}
