package com.tencent.tauth;

/** Stand-in for the QQ app's SDK (the other app can't be had here): an error QQ answers. */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
