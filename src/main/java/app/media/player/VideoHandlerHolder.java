/*
 * Keeps one process-wide Handler for video work. setHandler stores an injected one; otherwise
 * getHandler lazily starts a dedicated HandlerThread.
 */
package app.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

public class VideoHandlerHolder {
    private static volatile Handler handler = null;
    public static void setHandler(Context context, String idDirectory, Executor executorService, Handler futureHandler) {
        handler = futureHandler; // 将注入的 Handler 赋值给静态变量
    }
    public static Handler getHandler() {
        if (handler == null) {
            // The second null check inside the lock stops two racing callers from starting two
            // threads.
            synchronized (VideoHandlerHolder.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("tt_pangle_thread_video_handler_thread");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }
}
