/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, served by no registry): the callback the app's
 * share and login listeners implement.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
