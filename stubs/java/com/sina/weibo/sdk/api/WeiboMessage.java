package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): a post with one object. */
public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
