package com.taltedex.weather;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Runs the main looper until a condition holds (background work posts its answers there), for up to 10 s. */
public final class Waits {

    private Waits() {
    }

    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /**
     * Runs the main looper until a refresh thread has sent its update broadcast three times, the
     * last time to this receiver, and then delivers them. The thread addresses one intent anew
     * before each send, and Robolectric keeps the sent intents by reference: the intent counts as
     * sent to the receiver once it stands in the list three times.
     */
    static Intent untilSent(Application app, String action, Class<?> receiver) {
        Supplier<Intent> sent = () -> {
            List<Intent> intents = new ArrayList<>(shadowOf(app).getBroadcastIntents());
            return intents.stream().filter(intent -> action.equals(intent.getAction()) && intent.getComponent() != null
                    && receiver.getName().equals(intent.getComponent().getClassName())
                    && Collections.frequency(intents, intent) == 3).findFirst().orElse(null);
        };
        until(() -> sent.get() != null);
        idleMainLooper();
        return sent.get();
    }

    /**
     * Runs the main looper until each AsyncTask that the app started in this test has ended, its
     * result handed on: the weather loads and requests that a test's screens and broadcasts start
     * (from 05:00 on, the first weather update of a day also loads the weather notification's city).
     */
    public static void untilTasksEnd() {
        Application app = RuntimeEnvironment.getApplication();
        until(() -> ShadowTrackedAsyncTask.STARTED.entrySet().stream()
                .allMatch(task -> task.getValue() != app || task.getKey().getStatus() == AsyncTask.Status.FINISHED));
        ShadowTrackedAsyncTask.STARTED.clear();
    }
}
