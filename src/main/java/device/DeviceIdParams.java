package device;

import android.content.Context;

import com.taltedex.weather.utils.DeviceIdUtils;

/**
 * The device-id query parameters sent once the privacy agreement has been accepted.
 */
public class DeviceIdParams {

    public static String buildIdParam(Context context) {
        return "&uuid=" + DeviceIdUtils.getDeviceId(context) + "&idType=androidId";
    }
}
