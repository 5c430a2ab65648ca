/*
 * Stand-in for iFlytek's MSC speech SDK (not served by any registry): the engine-ready callback.
 */
package com.iflytek.cloud;

public interface InitListener {

    /** code 0: the engine is ready; any other value is an error code. */
    void onInit(int code);
}
