package com.taltedex.weather.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.taltedex.weather.R;

/**
 * Whether the GDT ad views ask the user before an ad's app download starts, and the listener that
 * asks. Off by default: the ad SDK then asks in its own way.
 */
public class DownloadConfirmHelper {

    public static boolean useConfirmListener = false;

    public static final DownloadConfirmListener confirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack callBack) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.ad_download_confirm)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callBack.onConfirm())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callBack.onCancel())
                    .show();
        }
    };
}
