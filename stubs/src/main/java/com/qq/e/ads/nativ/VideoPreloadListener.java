// Stand-in for the GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the app calls.
package com.qq.e.ads.nativ;

public interface VideoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int errorCode, String msg);
}
