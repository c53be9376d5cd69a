package com.weibo.sdk.android;

/** Stand-in for the Weibo app's SDK (the other app can't be had here):  an error Weibo answers, with its code. */
public class WeiboException extends Exception {
    private final int statusCode;

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
