/*
 * Gathers device state and reports it as one JSON object, with some values kept in static fields
 * or in the key-value store. getDeviceInfo builds that object from helper classes and from this
 * class's own probes: battery through a sticky broadcast, screen brightness, screen state, signal
 * strength, and MAC and IP addresses from network interfaces. The screen-state flag is updated by
 * a receiver that registerScreenReceiver installs, and is polled again while it reads off. The
 * signal reading is filled by a phone-state listener that getSignalStrength or
 * listenSignalStrength registers. cacheDeviceInfo separately writes storage and memory figures to
 * the store, and DataSchemeReceiver appends each matching broadcast to a JSON array kept there.
 */
package com.bytedance.sdk.openadsdk.core.device;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bykv.vk.openvk.preload.common.PreloadStrings;
import com.bykv.vk.openvk.preload.common.base.BaseStrings;
import com.bykv.vk.openvk.preload.common.base.shared.SharedStrings;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.component.utils.NetworkTools;
import com.bytedance.sdk.component.utils.SdCardUtils;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AppLogRuntimeDataProvider;
import com.bytedance.sdk.openadsdk.core.DeviceIdentifiers;
import com.bytedance.sdk.openadsdk.core.GlobalSettings;
import com.bytedance.sdk.openadsdk.core.KeyValueStore;
import com.bytedance.sdk.openadsdk.core.RuntimeStatus;
import com.bytedance.sdk.openadsdk.core.SdkGlobals;
import com.bytedance.sdk.openadsdk.core.data.DataCollector;
import com.bytedance.sdk.openadsdk.core.dislike.common.DislikeStrings;
import com.bytedance.sdk.openadsdk.core.general.GeneralStrings;
import com.bytedance.sdk.openadsdk.core.support.KeyStrings;
import com.bytedance.sdk.openadsdk.core.support.TextResources;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import codec.StringDecoder;

public class DeviceInfo {

    /**
     * Elapsed-realtime millis of the last PowerManager poll in isScreenOn. It starts at 0, so the
     * first poll happens as soon as uptime is at least ten seconds.
     */
    private static long lastScreenCheckTime;

    /**
     * Reads battery figures from the sticky battery broadcast, without keeping any receiver
     * registered.
     */
    public static class BatteryInfo {

        /**
         * Built once and reused. Passing a null receiver with it to registerReceiver returns the
         * current sticky intent and registers nothing.
         */
        private static final IntentFilter BATTERY_FILTER = new IntentFilter(GeneralStrings.decode(""));

        /**
         * Maps the status extra to three values: -1 when there is no intent, the extra is missing,
         * or anything throws; 1 when the status equals 2; and 0 for every other status.
         */
        public static int getChargeState(Context context) {
            try {
                Intent batteryStatus = context.registerReceiver(null, BATTERY_FILTER);
                if (batteryStatus != null) {
                    int status = batteryStatus.getIntExtra(PreloadStrings.decode(""), -1);
                    if (status == -1) {
                        return -1;
                    }
                    if (status == 2) {
                        return 1;
                    }
                    return 0;
                }
            } catch (Throwable ignored) {

            }
            return -1;
        }

        /**
         * Returns the level as a percentage of the scale, so level 45 with scale 50 gives 90.0. It
         * returns 0 rather than -1 when there is no intent or a call throws.
         */
        public static float getBatteryLevel(Context context) {
            try {
                Intent batteryStatus = context.registerReceiver(null, BATTERY_FILTER);
                if (batteryStatus != null) {
                    int level = batteryStatus.getIntExtra(PreloadStrings.decode(""), -1);
                    int scale = batteryStatus.getIntExtra(PreloadStrings.decode(""), -1);
                    // percentage of the full scale
                    return (float) (level * 100) / scale;
                }
            } catch (Throwable ignored) {

            }
            return 0;
        }
    }

    /**
     * Sets the shared screenOn flag from two broadcast actions, true for the first and false for
     * the second, and ignores any other action.
     */
    static class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (GeneralStrings.decode("").equals(intent.getAction())) {
                screenOn = true;
                Logger.info(GeneralStrings.decode(""), GeneralStrings.decode(""));
            } else if (GeneralStrings.decode("").equals(intent.getAction())) {
                screenOn = false;
                Logger.info(GeneralStrings.decode(""), GeneralStrings.decode(""));
            }
        }
    }

    /**
     * On the matching action, appends {data string, current time} to the JSON array stored under a
     * key. This is a read-modify-write on the store.
     */
    static class DataSchemeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action throws here, and the catch below swallows it, so the event is
                // simply not recorded.
                if (intent.getAction().equals(BaseStrings.decode(""))) {
                    JSONObject obj = new JSONObject();
                    String packageName = intent.getDataString();
                    obj.put(BaseStrings.decode(""), packageName);
                    long time = System.currentTimeMillis();
                    obj.put(BaseStrings.decode(""), time);
                    //存起
                    JSONArray storedJson;
                    // The empty default makes the first event start a new array. A stored string
                    // that does not parse throws, and that event is dropped.
                    String jsonString = KeyValueStore.getInstance(context).getString(BaseStrings.decode(""), "");
                    if (!TextUtils.isEmpty(jsonString)) {
                        storedJson = new JSONArray(jsonString);
                    } else {
                        storedJson = new JSONArray();
                    }
                    storedJson.put(obj);
                    KeyValueStore.getInstance(context).putString(BaseStrings.decode(""), storedJson.toString());
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Keeps only the UI-mode type bits, so night-mode bits do not affect the test.
     */
    public static boolean isTelevision(Context context) {
        boolean isTv;
        try {
            int uiMode = context.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_TYPE_MASK;
            isTv = uiMode == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION;
        } catch (Throwable ignored) {
            isTv = false;
        }
        return isTv;
    }

    /**
     * Because of the >= test, both the large and the extra-large size classes count as a tablet.
     */
    public static boolean isTablet(Context context) {
        boolean isTablet;
        try {
            isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Throwable ignored) {
            isTablet = false;
        }
        return isTablet;
    }

    /**
     * 3 for a television, 2 for a tablet, 1 otherwise
     */
    public static int getDeviceType(Context context) {
        // The television check runs first, so a large-screen television reports 3 rather than 2.
        if (isTelevision(context)) {
            return 3;
        }
        if (isTablet(context)) {
            return 2;
        }
        return 1;
    }

    /**
     * Get current language info
     */

    public static String getLanguage2() {
        // On API 21 and above this gives a full language tag such as "zh-CN". Older versions fall
        // through to the bare language code, such as "zh".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String tag = Locale.getDefault().toLanguageTag();
            if (!TextUtils.isEmpty(tag)) {
                return tag;
            } else {
                return "";
            }
        }
        return Locale.getDefault().getLanguage();
    }


    /**
     * Scales the 0–255 system setting to 0–1 and rounds to one decimal, so 128 becomes 0.502, then
     * 5.02, rounds to 5, and gives 0.5. The result is -1 when there is no context, the setting is
     * missing or negative, or the read throws.
     */
    public static float getScreenBrightness() {
        int brightnessValue = -1;
        try {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return -1;
            }
            brightnessValue = Settings.System.getInt(context.getContentResolver(), GeneralStrings.decode(""), -1);
        } catch (Throwable t) {
            Logger.error(GeneralStrings.decode(""), t.getMessage());
        }
        return brightnessValue < 0 ? -1 : (Math.round(brightnessValue / 255.0f * 10)) / 10f;
    }

    /**
     * 获取signal
     */
    public static String getSignalStrength(Context context, int simIndex) {
        // When the network type is 4, only Wi-Fi RSSI is used: for SIM index 0, and only if no
        // controller is set or it allows Wi-Fi state. Otherwise the cellular reading needs
        // phone-state permission and a value already delivered to the listener.
        int simOperatorType = NetworkTools.getNetworkType(AppContextHolder.getContext());
        if (simOperatorType == 4) {
            try {
                if (simIndex == 0 && (GlobalSettings.customController == null
                        || GlobalSettings.customController.isCanUseWifiState())) {
                    WifiManager manager = (WifiManager) context.getSystemService(PreloadStrings.decode(""));
                    WifiInfo info = manager.getConnectionInfo();
                    if (info == null) {
                        return PreloadStrings.decode("");
                    }
                    // Appends a decoded suffix to the raw RSSI integer.
                    return info.getRssi() + PreloadStrings.decode("");
                }
                return PreloadStrings.decode("");
            } catch (Throwable t) {
                return PreloadStrings.decode("");
            }
        }
        if (!TelephonyInfo.isPhoneStateAllowed()) {
            return PreloadStrings.decode("");
        }
        // Registration is asynchronous. Until the listener's first callback, gsmSignalStrength
        // stays at its sentinel and the fallback string below is returned.
        listenSignalStrength(context);
        // Only SIM index 1 converts the cached reading. Types 1, 3, 5 and 6 subtract 140, so 50
        // gives -90; type 2 computes 2·v−113, so 15 gives -83.
        if (simIndex == 1 && Integer.MIN_VALUE != gsmSignalStrength) {
            switch (simOperatorType) {
                case 1:
                case 3:
                case 5:
                case 6:
                    return (gsmSignalStrength - 140) + PreloadStrings.decode("");
                case 2:
                    return (2 * gsmSignalStrength - 113) + PreloadStrings.decode("");
                default:
                    return PreloadStrings.decode("");
            }
        }
        return PreloadStrings.decode("");

    }

    /**
     * Integer.MIN_VALUE means no reading has arrived yet. The listener callback overwrites it with
     * each non-null SignalStrength.
     */
    private static int gsmSignalStrength = Integer.MIN_VALUE;

    /** One listener for the whole process; listening again with it replaces its registration. */
    private static PhoneStateListener signalListener;

    /**
     * Does nothing when a controller is set and forbids phone state, or when there is no telephony
     * service. Any failure is swallowed.
     */
    public static void listenSignalStrength(Context context) {
        try {
            if (GlobalSettings.customController != null
                    && !GlobalSettings.customController.isCanUsePhoneState()) {
                return;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(PreloadStrings.decode(""));
            if (null == tm) {
                return;
            }
            // Created lazily on first use and kept in the static field, so later calls pass the
            // same object to listen.
            if (signalListener == null) {
                signalListener = new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        super.onSignalStrengthsChanged(signalStrength);
                        if (null != signalStrength) {
                            gsmSignalStrength = signalStrength.getGsmSignalStrength();
                        }
                    }
                };
            }
            tm.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Throwable ignored) {
        }
    }


    /**
     * Returns -1 when no accessibility manager is available, 0 when accessibility is disabled, and
     * 1 when it is enabled.
     */
    public static int getAccessibilityStatus() {
        AccessibilityManager manager = (AccessibilityManager) AppContextHolder.getContext().getSystemService(DislikeStrings.decode(""));
        if (manager == null) {
            return -1;
        }

        if (!manager.isEnabled()) {
            return 0;
        }
        return 1;
    }

    /**
     * Fills the object key by key, with keys decoded at run time. Any throwable ends the filling,
     * and the object is returned holding only the keys put before the failure.
     */
    @Keep
    public static JSONObject getDeviceInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put(StringDecoder.decode(""), DeviceIdentifiers.getDeviceId(context));
            deviceInfo.put(StringDecoder.decode(""), DeviceIdentifiers.getDeviceName(context));
            deviceInfo.put(StringDecoder.decode(""), DeviceIdentifiers.getHardwareInfo(context));
            deviceInfo.put(StringDecoder.decode(""), DeviceIdentifiers.getBoardInfo(context));
            deviceInfo.put(StringDecoder.decode(""), DeviceIdentifiers.getBuildInfo(context));
            deviceInfo.put(StringDecoder.decode(""), DeviceIdentifiers.getRegionInfo(context));
            // Wall-clock time minus uptime gives the boot moment in epoch millis; for example, a
            // clock of 5,000,000 with uptime 3,000,000 gives 2,000,000. Both this and the uptime
            // are stored as strings.
            deviceInfo.put(StringDecoder.decode(""), System.currentTimeMillis() - SystemClock.elapsedRealtime() + "");
            deviceInfo.put(StringDecoder.decode(""), SystemClock.elapsedRealtime() + "");
            deviceInfo.put(StringDecoder.decode(""), LayeredBackground.getState());
            deviceInfo.put(StringDecoder.decode(""), DeviceIdentifiers.getCarrierInfo(context));
            deviceInfo.put(StringDecoder.decode(""), DeviceInfo.getDeviceType(context));
            deviceInfo.put(StringDecoder.decode(""), 1);
            deviceInfo.put(StringDecoder.decode(""), Build.VERSION.SDK_INT);
            deviceInfo.put(StringDecoder.decode(""), Build.VERSION.RELEASE + "");
            deviceInfo.put(StringDecoder.decode(""), Build.MANUFACTURER);
            deviceInfo.put(StringDecoder.decode(""), Build.MODEL);
            deviceInfo.put(StringDecoder.decode(""), Locale.getDefault().getLanguage());
            deviceInfo.put(StringDecoder.decode(""), NetworkTools.getNetworkState(context));
            deviceInfo.put(StringDecoder.decode(""), DeviceInfo.getDeviceMac());
            deviceInfo.put(StringDecoder.decode(""), DisplayInfo.getScreenWidth(context));
            deviceInfo.put(StringDecoder.decode(""), DisplayInfo.getScreenHeight(context));
            deviceInfo.put(StringDecoder.decode(""), SystemInfo.getSystemState());
            deviceInfo.put(StringDecoder.decode(""), DeviceMark.value);

            // The same status and runtime data are put again near the end, under keys decoded by
            // KeyStrings.
            deviceInfo.put(StringDecoder.decode(""), RuntimeStatus.getInstance().getStatus());
            deviceInfo.put(StringDecoder.decode(""), AppLogRuntimeDataProvider.getInstance().getRuntimeData());

            deviceInfo.put(StringDecoder.decode(""), DeviceInfo.getLanguage2());
            float screenBrightness = getScreenBrightness();
            // Rounds the already-rounded brightness up to one decimal. The -1 "unknown" value
            // stays -1.0.
            deviceInfo.put(StringDecoder.decode(""), Math.ceil(screenBrightness * 10) / 10d);
            // Inverted relative to isScreenOn: 0 when the screen counts as on and 1 when it is
            // off.
            deviceInfo.put(StringDecoder.decode(""), DeviceInfo.isScreenOn() ? 0 : 1);

            deviceInfo.put(StringDecoder.decode(""), DeviceStorageUtils.getInternalStorageState(context));
            deviceInfo.put(StringDecoder.decode(""), DeviceStorageUtils.getSdCardState(context));
            deviceInfo.put(StringDecoder.decode(""), DeviceStorageUtils.getStorageType(context));
            // The cast truncates, so 89.6 is reported as 89.
            deviceInfo.put(StringDecoder.decode(""), (int) BatteryInfo.getBatteryLevel(context));
            deviceInfo.put(StringDecoder.decode(""), BatteryInfo.getChargeState(context));

            final String availMemBuffer = DeviceStorageUtils.getAvailableMemory(context);

            // The helper's string is parsed and multiplied by 1024, so "2048" becomes "2097152". A
            // non-numeric string throws and stops the remaining puts.
            deviceInfo.put(StringDecoder.decode(""), String.valueOf(Long.parseLong(availMemBuffer) * 1024));
            deviceInfo.put(StringDecoder.decode(""), String.valueOf(DeviceStorageUtils.getTotalMemory(context)));
            deviceInfo.put(StringDecoder.decode(""), String.valueOf(DeviceStorageUtils.getInternalStorageSize(context)));
            deviceInfo.put(StringDecoder.decode(""), String.valueOf(DeviceStorageUtils.getSdCardSize(context)));
            deviceInfo.put(KeyStrings.decode(""), DeviceStorageUtils.getStorageDetails(context));
            deviceInfo.put(KeyStrings.decode(""), getAccessibilityStatus());

            deviceInfo.put(KeyStrings.decode(""), TelephonyInfo.getPhoneType());
            deviceInfo.put(KeyStrings.decode(""), TelephonyInfo.getPhoneState());
            deviceInfo.put(KeyStrings.decode(""), DataCollector.collect(context));
            deviceInfo.put(KeyStrings.decode(""), RuntimeStatus.getInstance().getStatus());
            deviceInfo.put(KeyStrings.decode(""), AppLogRuntimeDataProvider.getInstance().getRuntimeData());
        } catch (Throwable e) {

            // Only the stack trace is printed. The partly filled object still goes back to the
            // caller.
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Writes storage and memory figures to the key-value store when an application context exists,
     * and does nothing otherwise. The storage level is read afresh for each of the three level
     * entries, and the SD and available levels are derived from it.
     */
    public static void cacheDeviceInfo() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            final int deviceStorage = DeviceStorageUtils.getStorageLevel();
            KeyValueStore.getInstance(context).putInt(DislikeStrings.decode(""), deviceStorage);
            final int deviceSdStorage =
                    DeviceStorageUtils.getSdStorageLevel(DeviceStorageUtils.getStorageLevel());
            KeyValueStore.getInstance(context)
                    .putInt(DislikeStrings.decode(""), deviceSdStorage);
            final int deviceAvStorage = DeviceStorageUtils.getAvailableStorageLevel(DeviceStorageUtils.getStorageLevel());
            KeyValueStore.getInstance(context)
                    .putInt(DislikeStrings.decode(""), deviceAvStorage);

            String deviceMemory = DeviceStorageUtils
                    .getMemoryInfo(context, DislikeStrings.decode(""));
            // A null memory string skips the write, so any value stored earlier stays in place.
            if (deviceMemory != null) {
                KeyValueStore.getInstance(context)
                        .putString(DislikeStrings.decode(""), deviceMemory);
            }

            final long totalDeviceStorage = DeviceStorageUtils.getTotalStorage();
            KeyValueStore.getInstance(context)
                    .putLong(DislikeStrings.decode(""), totalDeviceStorage);

            final long totalSdStorage = SdCardUtils.getTotalSize();
            KeyValueStore.getInstance(context)
                    .putLong(DislikeStrings.decode(""), totalSdStorage);

            final long totalDeviceAvStorage = DeviceStorageUtils.getTotalAvailableStorage();
            KeyValueStore.getInstance(context)
                    .putLong(DislikeStrings.decode(""), totalDeviceAvStorage);

            // Stored as 1 or 0 because the store entry is an int.
            final int isInternalSdStorageTypeIsSameToExternalSdStorageType =
                    DeviceStorageUtils.isInternalSameAsExternal() ? 1 : 0;
            KeyValueStore.getInstance(context)
                    .putInt(DislikeStrings.decode(""),
                            isInternalSdStorageTypeIsSameToExternalSdStorageType);
        }
    }

    /**
     * Starts true, so before any receiver or poll updates it, the screen counts as on. It is
     * volatile because the receiver writes it and other callers read it.
     */
    private static volatile boolean screenOn = true;

    /**
     * Set only after registerReceiver succeeds, so a failed registration is tried again on the
     * next call.
     */
    private static volatile boolean dataReceiverRegistered;
    private static volatile boolean screenReceiverRegistered;

    /**
     * 注册接收与屏幕状态相关的广播
     */
    public static void registerScreenReceiver(Context context) {
        // The flag limits registration to once per process once it has succeeded.
        if (!screenReceiverRegistered) {
            try {
                PowerManager manager = (PowerManager)
                        context.getSystemService(StringDecoder.decode(""));
                if (manager != null) {
                    // Seeds the flag from PowerManager first, because the receiver only reports
                    // later on/off changes.
                    screenOn = manager.isScreenOn();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                ScreenStateReceiver mScreenReceiver = new ScreenStateReceiver();
                IntentFilter screenFilter = new IntentFilter();
                screenFilter.addAction(StringDecoder.decode(""));
                screenFilter.addAction(StringDecoder.decode(""));
                context.registerReceiver(mScreenReceiver, screenFilter);
                screenReceiverRegistered = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册接收data_scheme的广播
     */
    public static void registerDataReceiver(Context context) {
        // Registers the package-data receiver at most once per process once it has succeeded.
        // Failures are swallowed and retried on the next call.
        if (!dataReceiverRegistered) {
            try {
                DataSchemeReceiver dataSchemeReceiver = new DataSchemeReceiver();
                IntentFilter dataSchemeFilter = new IntentFilter();
                dataSchemeFilter.addAction(SharedStrings.decode(""));
                dataSchemeFilter.addDataScheme(SharedStrings.decode(""));
                context.registerReceiver(dataSchemeReceiver, dataSchemeFilter);
                dataReceiverRegistered = true;
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Minimum gap, in elapsed milliseconds, between PowerManager polls while the flag reads off.
     */
    private static final long ONE_SCREEN_CHECK_PERIOD = 10 * 1000L;

    /**
     * Trusts a true flag as it is. A false flag is re-checked against PowerManager at most once
     * per period: with the last check at 5 s, a call at 12 s does not poll, but a call at 15 s
     * does.
     */
    public static boolean isScreenOn() {

        if (!screenOn){
            long now = SystemClock.elapsedRealtime();
            if (now - lastScreenCheckTime >= ONE_SCREEN_CHECK_PERIOD){
                // The timestamp is set before the poll, so a poll that throws is still throttled
                // for the next ten seconds.
                lastScreenCheckTime = SystemClock.elapsedRealtime();
                try {
                    boolean realScreenOn = true;
                    PowerManager manager = (PowerManager)
                            AppContextHolder.getContext().getSystemService(StringDecoder.decode(""));
                    if (manager != null) {
                        // Uses isInteractive from API 20 onwards and falls back to isScreenOn on
                        // older versions. The flag changes only if a PowerManager was obtained.
                        if (android.os.Build.VERSION.SDK_INT >= 20) {
                            realScreenOn = manager.isInteractive();
                        } else {
                            realScreenOn = manager.isScreenOn();
                        }
                        screenOn = realScreenOn;
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return screenOn;
    }

    @SuppressLint("NewApi")
    @Keep
    private static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                if (interfaceName != null) {
                    if (!nif.getName().equalsIgnoreCase(interfaceName)) {
                        continue;
                    }
                }
                byte[] macBytes = nif.getHardwareAddress();
                // Stops at the first matching interface. If it has no hardware address, the result
                // is "" and later interfaces are not tried.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Formats each byte with the decoded pattern. The last character of the joined
                    // string is then removed.
                    res1.append(String.format(TextResources.Decoder.decode(""), b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Throwable t) {
            //ignore
        }
        return "";
    }


    /**
     * In-memory copy of the MAC result, checked before the SdkGlobals cache and filled from it.
     */
    private static String macAddress = null;

    @Keep
    @NonNull
    public static String getDeviceMac() {
        if (TextUtils.isEmpty(macAddress)) {
            // Falls back to the SdkGlobals cache, passing the key and the value 172,800,000.
            // Interfaces are read only when both caches are empty.
            macAddress = SdkGlobals.getCachedValue(DislikeStrings.decode(""), 172800000);
            if (TextUtils.isEmpty(macAddress)) {
                String mac = DislikeStrings.decode("");
                TTCustomController customController =
                        SdkGlobals.getConfig().getCustomController();
                // Interfaces are scanned only when a controller exists and it allows both Wi-Fi
                // state and location. The second interface name is tried only when the first gives
                // nothing.
                if (customController != null && customController.isCanUseWifiState()) {
                    if (customController.isCanUseLocation()) {
                        mac = getMacAddress(DislikeStrings.decode(""));
                        if (TextUtils.isEmpty(mac)) {
                            mac = getMacAddress(DislikeStrings.decode(""));
                        }
                    }
                }

                // An empty scan result is replaced by the decoded default. The value is then
                // written to the SdkGlobals cache, so later lookups find it there.
                macAddress = (TextUtils.isEmpty(mac)) ? DislikeStrings.decode("") : mac;
                SdkGlobals.putCachedValue(DislikeStrings.decode(""), macAddress);
            }
        }

        return macAddress;
    }

    /**
     * Get IP4 or IP6 address of current device
     */
    @Keep
    public static String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        boolean isIPv4 = addr instanceof Inet4Address;
                        String sAddr = addr.getHostAddress().toUpperCase();
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                // drop ip6 zone index suffix
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            //ignore
        }
        // Reached when no non-loopback address of the requested family exists or enumeration
        // throws.
        return "";
    }

}
