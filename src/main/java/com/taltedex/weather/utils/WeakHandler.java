/*
 * Passes each message to a callback that is held only through a WeakReference, so the handler does
 * not keep the callback from being garbage collected.
 */
package com.taltedex.weather.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private WeakReference<MessageCallback> listenerRef;

    public WeakHandler(MessageCallback listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        if (listenerRef == null) {
            return;
        }
        MessageCallback listener = listenerRef.get();
        // After the callback has been collected, get returns null and the message is dropped
        // without notice.
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

}
