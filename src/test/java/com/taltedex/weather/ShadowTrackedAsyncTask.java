package com.taltedex.weather;

import android.app.Application;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** Robolectric's AsyncTask, keeping each task that the app starts so that a test can wait for its end. */
@Implements(AsyncTask.class)
public class ShadowTrackedAsyncTask<Params, Progress, Result> extends ShadowPausedAsyncTask<Params, Progress, Result> {

    /** Each started task, with the application of the test that started it. */
    static final Map<AsyncTask<?, ?, ?>, Application> STARTED = new ConcurrentHashMap<>();

    @RealObject
    private AsyncTask<Params, Progress, Result> task;

    @Implementation
    @Override
    @SafeVarargs
    protected final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        STARTED.put(task, RuntimeEnvironment.getApplication());
        return super.executeOnExecutor(executor, params);
    }
}
