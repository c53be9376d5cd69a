package com.tencent.tauth;

/** Stand-in for the QQ app's SDK (the other app can't be had here): receives QQ's answer. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
