package com.taltedex.weather.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taltedex.weather.App;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * App and device facts; AppInfoUtils is the same helper under a shorter surface.
 */
public class AppUtils2 {

    public static String getMetaData(Context context, String key) {
        return App.getMetaData(context, key);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? "" : info.versionName;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Base64 of the MD5 digest of the first signing certificate, or "" when the package has none.
     */
    public static String getAppSignature(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Draws the status bar's background in the given colour, the content laid out beneath it.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        applyStatusBarStyleWithView(activity, color, false);
    }

    /**
     * As setStatusBarColor, with dark status-bar icons over a light colour when lightBar is set.
     */
    public static void applyStatusBarStyleWithView(Activity activity, int color, boolean lightBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightBar && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
    }

    /** Whether the device shows an on-screen navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    /** The navigation bar's height in pixels, 0 when the system names none. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether a service of this class name runs in this app's process list.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the app's page in the app market.
     */
    public static void openChannelMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The request payload encryption of MyUtils.encryptString, with the same public key: RSA
     * (PKCS#1) over 117-character pieces, each piece's Base64 joined by "#". A failing piece ends
     * it, keeping the pieces encrypted so far.
     */
    public static String encryptByPublicKey(String content) {
        StringBuilder out = new StringBuilder();
        try {
            StringBuilder modulus = new StringBuilder();
            modulus.append("11897").append("94998").append("213019").append("14185").append("9519984")
                    .append("56019941").append("8775").append("1589515").append("93166").append("251095")
                    .append("60414").append("154833").append("3489")
                    .append("9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897");
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(modulus.toString()), new BigInteger("65537")));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            for (int i = 0; i < content.length(); i += 117) {
                String piece = content.substring(i, Math.min(content.length(), i + 117));
                String encrypted = Base64.encodeToString(cipher.doFinal(piece.getBytes("UTF-8")), Base64.NO_WRAP);
                out.append(out.length() == 0 ? "" : "#").append(encrypted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toString();
    }
}
