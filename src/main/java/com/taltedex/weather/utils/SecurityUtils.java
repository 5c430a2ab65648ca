/*
 * Checks the running app at runtime: verifySignature ends its own process when the signature from
 * AppUtils2 differs from a fixed value, and isDebuggable reports the manifest's debuggable flag.
 */
package com.taltedex.weather.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SecurityUtils {

    public static void verifySignature(Context context) {
        String signature = AppUtils2.getAppSignature(context);
        // Only an exact string match lets execution continue; any other value kills the process
        // immediately instead of returning to the caller.
        if (!signature.equals("Dklb295gogyFVPaABDwHTA==")) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        int flags = info.flags;
        boolean debuggable = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable;
    }
}
