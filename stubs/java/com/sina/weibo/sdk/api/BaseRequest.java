package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): a request to Weibo. */
public abstract class BaseRequest {
    public String transaction;
}
