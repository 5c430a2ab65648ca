/*
 * Runs posted Runnables one at a time, in posting order, on a single background thread that starts
 * when the class loads.
 */
package com.taltedex.weather.voice;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundHandler {
	
	private static final HandlerThread handlerThread = new HandlerThread("AsyncHandler");
	private static final Handler handler;

	static {
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}
	
	public static void postTask(Runnable task){
		handler.post(task);
	}
}
