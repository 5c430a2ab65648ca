// Stand-in for the GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the app calls.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
