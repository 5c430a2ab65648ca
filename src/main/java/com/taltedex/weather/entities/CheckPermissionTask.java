package com.taltedex.weather.entities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks whether the screen may use the fine location and tells its callback, handing on the
 * flag it was made with.
 */
public class CheckPermissionTask {

    private final Activity activity;
    private final boolean showNotPromptCheck;
    private final ResultCallback callback;

    public CheckPermissionTask(Activity activity, boolean showNotPromptCheck, ResultCallback callback) {
        this.activity = activity;
        this.showNotPromptCheck = showNotPromptCheck;
        this.callback = callback;
    }

    public void run() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermitted(showNotPromptCheck);
        } else {
            callback.onDenied(showNotPromptCheck);
        }
    }

    public interface ResultCallback {
        void onPermitted(Boolean showNotPromptCheck);

        void onDenied(Boolean showNotPromptCheck);
    }
}
