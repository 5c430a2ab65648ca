/*
 * Shows toasts one at a time: each new toast cancels the toast left over from the previous call
 * before it is shown.
 */
package com.taltedex.weather.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shared by all callers; it holds only the most recently shown toast, and that toast is what
     * the next call cancels.
     */
    private static Toast lastToast;

    public static void showToastRes(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        // The application context is preferred for loading the string and building the toast; the
        // given context is used only when getApplicationContext returns null.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            ToastUtils.showToast(context, context.getString(resId), duration);
        } else {
            ToastUtils.showToast(appContext, appContext.getString(resId), duration);
        }
    }

    public static void showToast(Context context, String text, int duration) {
        if (lastToast != null) {
            lastToast.cancel();
            lastToast = null;
        }
        // The new toast replaces the reference right away, so a later call cancels this one even
        // if it is still on screen.
        lastToast = Toast.makeText(context, text, duration);
        lastToast.show();
    }

}
