package device;

import android.content.Context;

import com.taltedex.weather.utils.DeviceIdUtils;

/**
 * Device tokens for the visit event. No IMEI is read (it needs a permission the app does not
 * hold), so both tokens come from the Android id.
 */
public class DisplayUtil {

    public static String getDeviceTokenImei(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }

    public static String getDeviceTokenAndroid(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }
}
