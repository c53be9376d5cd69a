package com.weibo.sdk.android;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): an error of the sign-in screen. */
public class WeiboDialogError extends Throwable {
    public WeiboDialogError(String message) {
        super(message);
    }
}
