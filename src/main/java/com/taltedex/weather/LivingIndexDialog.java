package com.taltedex.weather;

import android.content.Context;

import com.taltedex.weather.utils.StringUtils;

/**
 * The texts of the driving-limit ("限行") index that its detail dialog and day list show. The
 * server's limit codes are W, H, F and U for no limit, S for odd plates, D, DT and DTA for even
 * plates, or the restricted tail numbers, which the callers space out as "1  6".
 */
public class LivingIndexDialog {

    public static String getStatusText(Context context, String code) {
        if (StringUtils.isEmpty(code)) {
            return context.getString(R.string.waiting);
        }
        switch (code.replace(" ", "")) {
            case "W":
            case "H":
            case "F":
            case "U":
                return context.getString(R.string.uv_strong);
            case "S":
                return context.getString(R.string.uv_middle);
            case "D":
                return context.getString(R.string.uv_weak);
            case "DT":
                return context.getString(R.string.uv_weak1);
            case "DTA":
                return context.getString(R.string.uv_weak2);
            default:
                return code;
        }
    }
}
