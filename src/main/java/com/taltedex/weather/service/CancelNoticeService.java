/*
 * Bindable service with no behaviour of its own: each bind returns a new, empty LocalBinder that
 * exposes nothing to the client.
 */
package com.taltedex.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class CancelNoticeService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {

    }

}
