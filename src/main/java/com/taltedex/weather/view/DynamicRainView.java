/*
 * A transparent SurfaceView drawn on top that records its own size and forwards size and alpha
 * changes to a RainRenderer chosen through setType. onSizeChanged passes the size on only when a
 * renderer is already set, and surfaceDestroyed stops the drawing thread if one exists.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DynamicRainView extends SurfaceView implements SurfaceHolder.Callback {

    private RainRenderer renderer;

    // 宽高
    private int width, height;
    // 绘图表面
    private SurfaceHolder holder;
    // 绘图线程
    private RainThread rainThread;
    // 上下文
    private Context context;

    /**
     * A renderer implements this to receive the value passed to setAlpha and the size from each
     * layout change.
     */
    public interface RainRenderer {
        void onAlphaChanged(int alpha);

        void onSizeAvailable(Context context, int width, int height);
    }

    public DynamicRainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Placed above the window with a translucent format so content beneath shows through
        // wherever nothing is painted.
        setZOrderOnTop(true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    public DynamicRainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getViewHeight() {
        return height;
    }

    public int getViewWidth() {
        return width;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // A renderer set after layout gets no call until the size changes again; getViewWidth and
        // getViewHeight return the stored size.
        if (renderer != null) {
            renderer.onSizeAvailable(context, width, height);
        }
    }

    /**
     * An int overload beside View's float setAlpha; it leaves the view untouched and only passes
     * the value to the renderer.
     */
    public void setAlpha(int a) {
        if (renderer != null) {
            renderer.onAlphaChanged(a);
        }
    }

    public void setType(RainRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (rainThread != null) {
            rainThread.setRunning(false);
            rainThread = null;
        }
    }

    private class RainThread extends Thread {


        public void setRunning(boolean isRunning) {
        }

    }


}
