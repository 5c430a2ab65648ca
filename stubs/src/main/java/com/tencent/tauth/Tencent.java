/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth, served by no registry): only the
 * members the app calls. It answers as a device without the QQ app: no session, and a login
 * reports an error to its listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** Error code of every call that needs the QQ app. */
    public static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No QQ activity ever returns a result here, so no listener is called. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        return ERROR_QQ_NOT_INSTALLED;
    }

    public QQToken getQQToken() {
        return token;
    }
}
