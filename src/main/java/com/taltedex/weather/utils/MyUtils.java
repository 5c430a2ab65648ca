package com.taltedex.weather.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.App;
import com.taltedex.weather.R;
import com.taltedex.weather.StartActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.alarm.WeatherPrefs;

public class MyUtils {

    static WeatherPrefs deviceHelper;

    /**
     * Every item gets left and bottom insets of the same spacing and no right inset. Only adapter
     * positions 0, 1 and 2 also get a top inset, so the top edge is padded just for those three
     * items.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = 0;
            outRect.bottom = spacing;
            // RecyclerView clears outRect before calling this, so items past position 2 keep a top
            // inset of 0 and their vertical gap comes only from bottom insets.
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1 || parent.getChildAdapterPosition(view) == 2)
                outRect.top = spacing;
        }
    }

    /**
     * Lower-cased with Locale.ROOT so the equals and contains checks against lower-case literals
     * below do not depend on the device locale.
     */
    public static final String manufacturer = android.os.Build.MANUFACTURER.toLowerCase(java.util.Locale.ROOT);

    /**
     * Shared by acquireWakeLock and releaseWakeLock: one lock object serves all callers, and
     * wakeLockCount counts acquires not yet matched by a release.
     */
    private static PowerManager.WakeLock wakeLock;
    private static int wakeLockCount;

    /**
     * The order is: the app's own alarm package if installed; then a choice driven by the
     * distribution channel; then a scan of system packages whose name contains "clock"; then
     * getSystemClockPackage; then "com.android.deskclock". The manufacturer check at the end
     * overrides every result except the early return, even a package chosen by the channel.
     */
    public static String getClockPackage(Context context) {

        if (isAppInstalled(context, "com.taltedex.alarmcolck")) {
            return "com.taltedex.alarmcolck";
        }

        String packName = "";
        // getChannel can return null, and the isEmpty guards keep equals from running on null.
        String channel = getChannel(context);
        if (!StringUtils.isEmpty(channel) && channel.equals("vivo")) {
            packName = getSystemClockPackage(context);
        } else if (!StringUtils.isEmpty(channel) && channel.equals("jide_chinamobile")) {
            packName = "com.android.deskclock.overlay";
        } else {
            // The installed-package list is cached in App.installedPackages and is only queried
            // when the privacy agreement has been accepted. When it is not allowed, the list stays null and the
            // brand table below decides.
            List<PackageInfo> packs = App.installedPackages;
            if (packs == null) {
                PackageManager pm = context.getPackageManager();

                boolean canUse = !new WeatherPrefs(context).isShowAgreement();
                if (canUse) {
                    packs = pm.getInstalledPackages(0);
                    App.installedPackages = packs;
                }
            }
            // Only system or updated-system apps are candidates, so user-installed clock apps are
            // never picked by this scan.
            List<PackageInfo> clockInfoList = new ArrayList<PackageInfo>();
            if (packs != null && !packs.isEmpty()) {
                for (PackageInfo pi : packs) {
                    if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        clockInfoList.add(pi);
                    }
                }
            }
            if (clockInfoList.size() > 0) {
                // The first candidate in package-manager order whose name contains "clock" wins.
                // packName is reset to "" after each miss so a non-matching name never survives
                // the loop. Example: candidates a.launcher, b.clock, c.clock give b.clock.
                for (int i = 0; i < clockInfoList.size(); i++) {

                    PackageInfo clockInfo = clockInfoList.get(i);
                    if (clockInfo != null) {
                        packName = clockInfo.packageName;
                        if (packName.indexOf("clock") != -1) {
                            break;
                        }
                        packName = "";
                    }
                }
            }
        }
        // The brand table is tried first, and the generic desk clock name is used when the brand
        // table has no entry.
        if (StringUtils.isEmpty(packName)) {
            packName = getSystemClockPackage(context);
        }
        if (StringUtils.isEmpty(packName)) {
            packName = "com.android.deskclock";
        }
        if (manufacturer.equals("huawei")) {
            packName = "com.huawei.deskclock";
        }
        return packName;
    }

    /**
     * Returns this app's own versionCode, or 0 if the package manager cannot find it.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns this app's versionName, or "" if lookup fails. A manifest without versionName yields
     * null instead.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void openMarket(Context context, String appPackageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAppMarket(Context context) {
        openAppDetail(context, context.getPackageName());
    }

    /**
     * Routes by manufacturer using equals on the lower-cased string. Unmatched manufacturers go
     * through getAppMarketPackage, which uses contains, so a manufacturer string that only
     * contains a known name still gets a targeted store.
     */
    public static void openAppDetail(Context context, String appPackageName) {
        if (manufacturer.equals("samsung")) {
            openSamsungMarket(context, appPackageName);
        } else if (manufacturer.equals("huawei")) {
            String market = "com.huawei.appmarket";
            String action = "com.huawei.appmarket.intent.action.AppDetail";
            startIntentWithPackage(context, appPackageName, market, action);
        } else if (manufacturer.equals("honor")) {
            openHonorMarket(context, appPackageName);
        } else {
            openMarketWithPackage(context, appPackageName, getAppMarketPackage());
        }
    }

    /**
     * getHonorMarketVersion returns 0 below API 28 or when that store is absent, and then the
     * search URI is kept. From version 160036301 up, the comment URI is used instead. Any launch
     * failure falls back to openMarket.
     */
    public static void openHonorMarket(Context context, String pkgName) {
        try {
            long version = getHonorMarketVersion(context);
            Uri uri = Uri.parse("honormarket://search?id=" + pkgName);
            if (version >= 160036301) {
                uri = Uri.parse("market://comment?id=" + pkgName);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openMarket(context, pkgName);
        }
    }

    /**
     * Fires an action aimed at one store package, passing the target app in the APP_PACKAGENAME
     * extra. If the store is missing or rejects the intent, openMarket is tried.
     */
    public static void startIntentWithPackage(Context context, String pkgName, String market, String action) {
        try {
            Intent intent = new Intent(action);
            intent.setPackage(market);
            intent.putExtra("APP_PACKAGENAME", pkgName);
            context.startActivity(intent);
        } catch (Exception e) {
            openMarket(context, pkgName);
        }
    }

    public static void openSamsungMarket(Context context, String pkgName) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the framework's config_showNavigationBar boolean by name. An id of 0 means the
     * resource is absent and gives false.
     */
    public static boolean hasNavigationBar() {
        Resources rs = App.getAppContext().getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && rs.getBoolean(id);
    }

    /**
     * Maps a request code to the permissions it needs and reports whether all are granted: 1 is
     * coarse location, 2 and 6 are phone state, 3 and 7 are both, 5 is fine location. Any other
     * code, including 4, returns true without checking.
     */
    public static boolean checkPermissions(Activity activity, int requestCode) {
        switch (requestCode) {
            case 1:
                String coarseLocation = Manifest.permission.ACCESS_COARSE_LOCATION;
                return hasAllPermissions(activity, new String[]{
                        coarseLocation});

            case 2:
            case 6:
                String phoneState = Manifest.permission.READ_PHONE_STATE;
                return hasAllPermissions(activity, new String[]{
                        phoneState});

            case 3:
            case 7:
                coarseLocation = Manifest.permission.ACCESS_COARSE_LOCATION;
                phoneState = Manifest.permission.READ_PHONE_STATE;
                return hasAllPermissions(activity, new String[]{
                        coarseLocation,
                        phoneState});

            case 5:
                String fineLocation = Manifest.permission.ACCESS_FINE_LOCATION;
                return hasAllPermissions(activity, new String[]{
                        fineLocation});
        }
        return true;
    }

    /**
     * Stops at the first permission not granted, and an empty array returns true.
     */
    private static boolean hasAllPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the permission list from the bits of App.permissionFlags, drops those already granted
     * and asks for the rest with request code 101. The result arrives in the activity's permission
     * callback. Bit value 4 and bits above 16 add nothing.
     */
    public static void requestAppPermissions(Activity activity) {
        final int requestCode = 101;
        List<String> phonePermissions = new ArrayList<>();
        int appPermission = App.permissionFlags;
        // each set bit of the app's permission flags selects one runtime permission
        for (int i = 0; i < appPermission; i++) {
            // The loop bound is the flag value itself. Flags 3 test bits 1 and 2 (fine location,
            // phone state) and stop after i = 2, while flags 8 run to i = 3 and add camera.
            int a = 1 << i;
            if ((appPermission & a) == a) {
                if (a == 1) {
                    phonePermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                } else if (a == 2) {
                    phonePermissions.add(Manifest.permission.READ_PHONE_STATE);
                } else if (a == 8) {
                    phonePermissions.add(Manifest.permission.CAMERA);
                } else if (a == 16) {
                    phonePermissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
        }

        List<String> permissionsList = new ArrayList<>();
        for (String per : phonePermissions) {
            if (ContextCompat.checkSelfPermission(activity, per) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(per);
            }
        }
        // Nothing is requested when every listed permission is already granted, so no dialog
        // appears.
        String[] newPermissions = new String[permissionsList.size()];
        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(newPermissions), requestCode);
        }
    }

    /**
     * On API 21 and up, the translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
     * added so that setStatusBarColor takes effect. The first content child then fits system
     * windows and is padded below the bar. On API 19 and 20, a translucent bar is used and a plain
     * View of status-bar height tinted statusColor is added to the content view. Below API 19
     * nothing changes.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(statusColor);
            // Call this after setContentView so the first child exists. With no child, the
            // fits-system-windows step is skipped.
            ViewGroup mContentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);

            // getStatusBarHeight returns 0 when its reflection fails, which makes the added bar
            // View zero pixels tall.
            int statusHeight = getStatusBarHeight(activity);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
            View ll = new View(activity);
            ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusHeight));
            ll.setBackgroundColor(statusColor);
            mContentView.addView(ll);
        }
    }

    /**
     * Same as setStatusBarColor plus icon tone: with isLightBg the light-status-bar flag asks for
     * dark icons on a light background. LAYOUT_STABLE is left out of that branch.
     */
    public static void setStatusBarStyle(Activity activity, int statusColor, boolean isLightBg) {

        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (isLightBg) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(statusColor);
            ViewGroup mContentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);

            int statusHeight = getStatusBarHeight(activity);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
            View ll = new View(activity);
            ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusHeight));
            ll.setBackgroundColor(statusColor);
            // On API 19–20 the bar View is appended after the existing children of the content
            // view.
            mContentView.addView(ll);
        }
    }

    /**
     * Applies only the API 21+ window flags and color of setStatusBarStyle and does not touch the
     * content view. Below API 21 the call does nothing.
     */
    public static void setStatusBarFlags(Activity activity, int statusColor, boolean isLightBg) {

        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (isLightBg) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(statusColor);
        }
    }

    /**
     * A null context reports true. Before the privacy agreement is accepted, this
     * reports false without querying.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        if (context == null) {
            return true;
        }

        boolean canUse = !new WeatherPrefs(context).isShowAgreement();
        if (!canUse) {
            return false;
        }

        // Lists every installed package on each call and compares names exactly. Unlike
        // getClockPackage it does not use App.installedPackages, and unlike isAppInstalled it does
        // not look the name up directly.
        List<PackageInfo> appInfoList = context.getPackageManager().getInstalledPackages(0);
        if (appInfoList != null) {
            for (int i = 0; i < appInfoList.size(); i++) {
                PackageInfo p = appInfoList.get(i);
                if (p.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null context, or any orientation other than landscape, reports false.
     */
    public static boolean isLandscape(Context context) {

        boolean isLandscape = false;

        if (context == null) {
            return isLandscape;
        }

        int ori = context.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }

        return isLandscape;
    }

    /**
     * The running-service list is cached in App.runningServices and filled only when that cache is
     * null or empty. This method never refreshes a non-empty cache, so a service started after the
     * first fill is not found through it. Matching is exact on the service class name.
     */
    public static boolean isServiceRunning(Context context, String className) {

        if (StringUtils.isEmpty(className)) {
            return false;
        }

        if (App.runningServices == null || App.runningServices.size() == 0) {
            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            App.runningServices = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(Integer.MAX_VALUE);
        }

        if (App.runningServices == null || App.runningServices.size() == 0) {
            return false;
        }

        for (int i = 0; i < App.runningServices.size(); i++) {
            String name = App.runningServices.get(i).service.getClassName().toString();
            if (name.equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the large and xlarge screen-size classes of the current configuration. Normal and
     * small screens, and a null context, give false.
     */
    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        boolean xlarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean large = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

        boolean isTable = false;

        if (xlarge || large) {
            isTable = true;
        }
        return isTable;
    }

    /**
     * Decrements the shared count and releases only when it reaches 0 or below, then resets both
     * fields so the next acquire creates a fresh lock. A lock acquired with a timeout can already
     * have lapsed, and any exception from release is swallowed. With no lock present the count is
     * left unchanged.
     */
    @SuppressWarnings({"deprecation"})
    public static void releaseWakeLock() {
        if (wakeLock != null) {
            if (--wakeLockCount <= 0) {
                try {
                    wakeLock.release();
                } catch (Exception ex) {
                }
                wakeLock = null;
                wakeLockCount = 0;
            }
        }
    }

    /**
     * Encrypts one block with RSA/ECB/PKCS1Padding. Returns null for null or empty data, a null
     * key, or any caught cipher exception, such as data longer than one block allows.
     */
    public static byte[] rsaEncrypt(byte[] plainTextData, Key key) {
        Cipher cipher;
        byte[] cipherData = null;
        if (plainTextData == null || plainTextData.length <= 0 || key == null) {
            return null;
        }
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipherData = cipher.doFinal(plainTextData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return cipherData;
    }

    /**
     * overridePendingTransition is called right after finish so the given exit animations apply to
     * this close.
     */
    public static void finishWithAnimation(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_stop_in,
                R.anim.activity_stop_out);
    }

    /**
     * Cuts content into pieces of at most maxBytes UTF-8 bytes without splitting a code point, so
     * surrogate pairs stay together. Example with maxBytes 4 and "a€b": a adds 1 byte and € adds 3
     * for a total of 4, then b would make 5, so the pieces are "a€" and "b". Empty content gives
     * an empty array.
     */
    private static String[] splitUtf8(String content, int maxBytes) {
        List<String> pieces = new ArrayList<>();
        int start = 0;
        int bytes = 0;
        for (int i = 0; i < content.length(); ) {
            int len = Character.charCount(content.codePointAt(i));
            int size = content.substring(i, i + len).getBytes(StandardCharsets.UTF_8).length;
            // A new piece starts only when the next code point would exceed the limit. A single
            // code point larger than maxBytes at the start would add an empty first piece, which
            // cannot happen at 117 because UTF-8 uses at most 4 bytes per code point.
            if (bytes + size > maxBytes) {
                pieces.add(content.substring(start, i));
                start = i;
                bytes = 0;
            }
            bytes += size;
            i += len;
        }
        if (start < content.length()) {
            pieces.add(content.substring(start));
        }
        return pieces.toArray(new String[0]);
    }

    public static void initLibrary(Context context) {
        ChannelHelper.init(ChannelHelper.getInstance(), context);
    }

    /**
     * Top of the window's visible display frame in pixels. Areas covered by system windows are
     * excluded from that frame.
     */
    public static int getVisibleTop(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int visibleTop = r.top;
        return visibleTop;
    }

    /**
     * Increments the shared count on every call but creates and acquires the lock only when none
     * exists. The partial lock keeps the CPU running, and acquire(10000) makes it time out after
     * 10 seconds even if releaseWakeLock is never called.
     */
    @SuppressLint({"Wakelock", "InvalidWakeLockTag"})
    public static void acquireWakeLock(Context context) {
        ++wakeLockCount;
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, "MixedAlarm");
            if (wakeLock != null) {
                wakeLock.acquire(10000);
            }
        }
    }

    /**
     * Deletes root/apk/<id>.apk, where root is the external files dir when external storage is
     * mounted and the internal files dir otherwise; for id 42 that is apk/42.apk. The apk
     * directory is created if missing, and every exception is printed and swallowed.
     */
    public static void deleteApk(Context context, int id) {

        try {
            String rootPath;
            boolean canUseSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (canUseSDCard) {
                rootPath = context.getExternalFilesDir(null) + "/" + "apk";
            } else {
                rootPath = context.getFilesDir() + "/" + "apk";
            }

            File apkDir = new File(rootPath);
            if (!apkDir.exists() || !apkDir.isDirectory()) {
                apkDir.mkdirs();
            }
            File apk = new File(apkDir, (id + ".apk"));
            if (apk.exists()) {
                apk.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the app's own calendar package if installed, else "".
     */
    public static String getCalendarPackage(Context context) {

        String packName = "";
        if (isAppInstalled(context, "com.taltedex.calendar")) {
            return "com.taltedex.calendar";
        }
        return packName;
    }

    /**
     * Rounds half up by adding 0.5 before the int cast: at density 2.75, 10dp is 27.5 and becomes
     * 28.
     */
    public static int dpToPx(Context mContext, float dp) {
        Resources r = mContext.getResources();
        int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()) + 0.5f);
        return px;
    }

    /**
     * Uses the scaled density, so the result follows the user's font size setting, and rounds as
     * dpToPx does.
     */
    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Uses the system-wide display density rather than a context's, and truncates: at density
     * 2.75, 10dp gives 27, not 28.
     */
    public static int dpToPxSystem(int dipValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale);
    }

    /**
     * Math.round turns 27.5 into 28, matching dpToPx for positive values.
     */
    public static int dpToPxRounded(Context mContext, float dp) {
        Resources r = mContext.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return Math.round(px);
    }

    /**
     * Channel name stored in the manifest meta-data under a fixed key, or null when absent.
     */
    public static String getChannel(Context context) {
        return getMetaData(context, "BaiduMobAd_CHANNEL");
    }

    /**
     * One channel literal selects the alternate forecast layout. Any other channel, including
     * null, gets the default layout.
     */
    public static int getLayoutResId(Context context) {
        if ("jide_chinamobile".equals(getChannel(context))) {
            return R.layout.weather_forecast_view_2;
        } else {
            return R.layout.weather_forecast_view_1;
        }
    }

    /**
     * Returns the string meta-data value for key from this app's manifest. It returns null for a
     * null context, an empty key, a missing meta-data block or a package-not-found error.
     * Bundle.getString also gives null when the stored value is not a string, such as a numeric
     * meta-data entry.
     */
    public static String getMetaData(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (null != packageManager) {
                    ApplicationInfo app_info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (null != app_info && null != app_info.metaData) {
                        return app_info.metaData.getString(key);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Asks the package manager for the named package directly. GET_UNINSTALLED_PACKAGES also finds
     * packages removed with their data kept. Unlike isPackageInstalled, no agreement check is made
     * here.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The id comes from DeviceIdUtils; the prefs are built from the first context passed.
     */
    public static String getDeviceId(Context context) {

        if (deviceHelper == null) {
            deviceHelper = new WeatherPrefs(context);
        }
        return DeviceIdUtils.getDeviceId(context);
    }

    /**
     * Prefers this package's launcher intent and falls back to an explicit StartActivity
     * component. setFlags then replaces any flags that intent carried with NEW_TASK alone, which a
     * non-activity caller such as a widget needs.
     */
    public static Intent getWidgetIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (null == intent) {
            intent = new Intent();
            intent.setComponent(new ComponentName(context, StartActivity.class));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A new DisplayMetrics holds zeros, so when no WindowManager is available the density returned
     * is 0.
     */
    public static float getDensity(Context context) {
        float density;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
        }
        density = metrics.density;
        return density;
    }

    /**
     * Raw Build.BRAND in the device's own casing; getSystemClockPackage matches it string by
     * string.
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Returns that store package's long version code on API 28 and up, where getLongVersionCode
     * exists. Below API 28, or when the package is absent, it returns 0.
     */
    public static long getHonorMarketVersion(Context context) {
        long versionCode = 0;
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = context.getPackageManager().getPackageInfo("com.hihonor.appmarket", 0).getLongVersionCode();
            }
        } catch (Exception e2) {
        }
        return versionCode;
    }

    /**
     * 1920 is returned only for a null context, and with no WindowManager the empty metrics give
     * 0. Height is that of the default display as getMetrics reports it, which can exclude system
     * decorations.
     */
    public static int getScreenHeight(Context context) {
        int screenHeight = 1920;


        if (null == context) {
            return screenHeight;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
        }

        screenHeight = dm.heightPixels;

        return screenHeight;
    }

    /**
     * 1080 is returned only for a null context. Otherwise this works like getScreenHeight,
     * including 0 when no WindowManager is available.
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 1080;

        if (null == context) {
            return screenWidth;
        }


        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
        }

        screenWidth = dm.widthPixels;

        return screenWidth;
    }

    /**
     * Returns the leading decimal digits of the RSA modulus used by encryptString, which appends
     * more digits before parsing the whole string as a BigInteger. Changing any piece changes the
     * key.
     */
    public static String getPublicKeyModulus() {
        StringBuilder sb = new StringBuilder();
        sb.append("11897");
        sb.append("94998");
        sb.append("213019");
        sb.append("14185");
        sb.append("9519984");
        sb.append("56019941");
        sb.append("8775");
        sb.append("1589515");
        sb.append("93166");
        sb.append("251095");
        sb.append("60414");
        sb.append("154833");
        sb.append("3489");
        sb.append("29126");
        sb.append("542511");
        sb.append("17082");
        sb.append("210488");
        sb.append("19410");
        sb.append("5324");
        sb.append("342101");
        sb.append("453178");
        sb.append("28625801");
        sb.append("071666");
        sb.append("71387");
        sb.append("58016");
        sb.append("87486");
        sb.append("12608");
        sb.append("93726");
        sb.append("330213");
        sb.append("70666");
        sb.append("9207120");
        return sb.toString();
    }

    /**
     * Returns SignatureUtils' digest of the first signing certificate in character form, or ""
     * when the package is not found.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(
                            context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            return SignatureUtils.getDigest(sign.toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads status_bar_height from the framework's internal dimen class by reflection, then
     * converts it to pixels with this context's resources. Any failure is printed and gives 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Looks up navigation_bar_height by name in the framework resources and gives 0 when it is
     * absent. It does not check whether a bar is shown; hasNavigationBar does that.
     */
    public static int getNavigationBarHeight() {
        Resources rs = App.getAppContext().getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return rs.getDimensionPixelSize(id);
        }
        return 0;
    }

    public static boolean checkFeature(Context context, String featureName) {
        return false;
    }

    /**
     * Maps the lower-cased manufacturer to a store package by substring. No match gives "", which
     * openMarketWithPackage treats as having no targeted store. The order of checks matters only
     * when a string contains two names.
     */
    public static String getAppMarketPackage() {
        String market;
        if (manufacturer.contains("huawei")) {
            market = "com.huawei.appmarket";
        } else if (manufacturer.contains("xiaomi")) {
            market = "com.xiaomi.market";
        } else if (manufacturer.contains("oppo")) {
            market = "com.heytap.market";
        } else if (manufacturer.contains("vivo")) {
            market = "com.bbk.appstore";
        } else if (manufacturer.contains("meizu")) {
            market = "com.meizu.mstore";
        } else if (manufacturer.contains("honor")) {
            market = "com.hihonor.appmarket";
        } else if (manufacturer.contains("unisoc")) {
            market = "com.jide.jideos.appmall";
        } else {
            market = "";
        }

        return market;
    }

    public static boolean openMarketWithPackage(Context context, String appPackageName, String marketPkg) {
        boolean openMarket = false;

        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (!StringUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
                context.startActivity(intent);
                openMarket = true;
            } else {
                openMarket(context, appPackageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            openMarket(context, appPackageName);
        }

        return openMarket;
    }

    /**
     * Table of system clock packages keyed by exact brand strings, mostly in lower, upper and
     * capitalized form. Any other casing, or a brand not listed, gives "".
     */
    public static String getSystemClockPackage(Context context) {

        String sysclk = "";
        String brand = getBrand();

        if (StringUtils.isEmpty(brand)) {
            return sysclk;
        }
        if (brand.equals("vivo") || brand.equals("VIVO") || brand.equals("Vivo")) {
            sysclk = "com.android.BBKClock";
        } else if (brand.equals("SMARTISAN") || brand.equals("smartisan") || brand.equals("Smartisan")) {
            sysclk = "com.smartisanos.clock";
        } else if (brand.equals("google") || brand.equals("GOOGLE") || brand.equals("Google")) {
            sysclk = "com.google.android.deskclock";
        } else if (brand.equals("xiaomi") || brand.equals("XIAOMI") || brand.equals("Xiaomi") || brand.equals("Honor") || brand.equals("HUAWEI") || brand.equals("huawei") || brand.equals("Huawei")) {
            sysclk = "com.android.deskclock";
        } else if (brand.equals("oppo") || brand.equals("OPPO") || brand.equals("Oppo")) {
            sysclk = "com.coloros.alarmclock";
        } else if (brand.equals("samsung") || brand.equals("SAMSUNG") || brand.equals("Samsung")) {
            sysclk = "com.sec.android.app.clockpackage";
        }

        return sysclk;
    }

    /**
     * Collapses the notification shade by reflection on StatusBarManager, using collapse up to API
     * 16 and collapsePanels after. A missing service returns early, and lookup or invoke failures
     * are only printed.
     */
    public static void collapseStatusBar(Context context) {
        Object service = context.getSystemService("statusbar");
        if (service == null) {
            return;
        }
        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusbarManager.getMethod("collapse");
            } else {
                collapse = statusbarManager.getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(service);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the two decimal strings as modulus and exponent of an RSA public key. A non-numeric
     * string or a key-factory failure is printed and gives null.
     */
    public static PublicKey buildPublicKey(String modulus, String publicException) {
        PublicKey key = null;
        try {
            BigInteger mod = new BigInteger(modulus);
            BigInteger exp = new BigInteger(publicException);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(mod, exp);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Encrypts content with a fixed RSA public key (exponent 65537) and returns the Base64 pieces
     * separated by "#". Empty content gives zero pieces and an empty string; null content throws
     * from splitUtf8.
     */
    public static String encryptString(String content) {
        String webEncrypt = "";
        // Each chunk goes through one PKCS#1 v1.5 block, which holds at most the modulus length in
        // bytes minus 11. The content is cut into pieces of at most 117 UTF-8 bytes against that
        // limit, and the encrypted pieces are joined in the same order.
        String[] webEncryptcontent = splitUtf8(content, 117);

        String modulus = getPublicKeyModulus();
        // The full modulus is the digits from getPublicKeyModulus followed by this literal, and
        // together they form one decimal number for buildPublicKey.
        String modulusStr = modulus + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897";

        String exponent = "65537";
        PublicKey publicKey = buildPublicKey(modulusStr, exponent);
        try {
            // Pieces are encrypted in order: the first is written without a separator and each
            // later one after "#". With 200 ASCII characters the pieces hold 117 and 83 bytes, so
            // the result is two Base64 strings joined as A#B. If an exception stops the loop, the
            // pieces finished so far are returned.
            for (String parm : webEncryptcontent) {
                if (webEncrypt.equals("")) {
                    webEncrypt = webEncrypt + Base64.encodeToString(rsaEncrypt(parm.getBytes("UTF-8"), publicKey), Base64.NO_WRAP);
                } else {
                    webEncrypt = webEncrypt + "#";
                    webEncrypt = webEncrypt + Base64.encodeToString(rsaEncrypt(parm.getBytes("UTF-8"), publicKey), Base64.NO_WRAP);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webEncrypt;
    }

    /**
     * Opens the package installer on the file at path, and a missing file returns silently. On API
     * 24 and up, a content URI from the FileProvider authority is used with a read grant; setFlags
     * must come before addFlags because it replaces earlier flags. Below API 24, a file URI is
     * passed directly.
     */
    public static void installApk(Context context, String path) {

        try {
            File file = new File(path);

            if (!file.exists()) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {

                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(context,
                        "com.taltedex.weather.fileprovider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the installer fails, the id is taken from the file name and that APK is
            // deleted: /x/apk/42.apk gives 42.apk, then 42. A name that is not a number throws,
            // and the error is only printed.
            try {
                String[] downloadOp = path.split("/");
                MyUtils.deleteApk(context, Integer.valueOf(downloadOp[downloadOp.length - 1].split("\\.")[0]));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Shows a toast and returns when there is no network. Otherwise it registers the IWXAPI client
     * and shows a toast if the messaging app is not installed. If it is installed, it asks the app
     * to open the release build of the configured mini program.
     */
    public static void openWeChatMiniProgram(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_net_work_error, Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_REGISTER_APP_ID_PLACEHOLDER");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.not_install_wechat, Toast.LENGTH_SHORT).show();
        } else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        }
    }

}
