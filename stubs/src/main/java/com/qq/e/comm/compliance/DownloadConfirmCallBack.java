// Stand-in for the GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the app calls.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
