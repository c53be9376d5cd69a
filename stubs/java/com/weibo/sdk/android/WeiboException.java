package com.weibo.sdk.android;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): an error Weibo answers. */
public class WeiboException extends Exception {
    public WeiboException(String message, int statusCode) {
        // statusCode is dropped here; the real class keeps it.
        super(message);
    }
}
